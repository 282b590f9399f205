/*
 * Plain bean that adds two long fields to MediaInfo; both start at 0 and the setters store any
 * value unchecked.
 */
package com.talletia.smarthome.remoteclient.manager.bean;

/** A video: date taken and duration, both in ms. */
public class MediaVideoInfo extends MediaInfo
{
    private long date;

    private long duration;

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
