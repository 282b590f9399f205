package com.talletia.smarthome.remoteclient.manager.bean;

/** A local media file from the MediaStore: its row id, display name and file path. */
public class MediaInfo
{
    private int imageId;

    private String displayName;

    private String path;

    /** The MediaStore _ID of the row. */
    public int getImageId()
    {
        return imageId;
    }

    public void setImageId(int imageId)
    {
        this.imageId = imageId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
