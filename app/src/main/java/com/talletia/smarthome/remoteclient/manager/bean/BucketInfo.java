package com.talletia.smarthome.remoteclient.manager.bean;

/**
 * A media folder (MediaStore bucket): id, the path of one file in it, display name, file count,
 * and the song and album ids of its first song for the artwork (-1 = none).
 */
public class BucketInfo
{
    private int id;

    private String path;

    private String displayName;

    private int itemCount;

    private long firstItemId = -1;

    private long firstItemAlbumId = -1;

    public void setId(int id)
    {
        this.id = id;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    public long getFirstItemId()
    {
        return firstItemId;
    }

    public void setFirstItemId(long firstItemId)
    {
        this.firstItemId = firstItemId;
    }

    public long getFirstItemAlbumId()
    {
        return firstItemAlbumId;
    }

    public void setFirstItemAlbumId(long firstItemAlbumId)
    {
        this.firstItemAlbumId = firstItemAlbumId;
    }
}
