package com.talletia.smarthome.remoteclient.manager.bean;

/** A song: singer (null when unknown) and duration in ms. */
public class MediaMusicInfo extends MediaInfo
{
    private String singer;

    private long duration;

    public String getSinger()
    {
        return singer;
    }

    public void setSinger(String singer)
    {
        this.singer = singer;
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
