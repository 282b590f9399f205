package com.talletia.smarthome.remoteclient.manager.bean;

import android.text.TextUtils;

/**
 * A recommended app from the recommend server. Status 0 = not installed, 1 = installing (with
 * progress 0-100), 2 = waiting in the install queue, 3 = installed.
 * Two entries are equal when they describe the same app (name, package, store, image and
 * description), whatever their status, progress or expand state: the install queue keeps copies
 * and looks them up in the shown list.
 */
public class RecommendAppInfo extends BaseAppInfo
{
    private String imageUrl;

    private String description;

    private String storeUrl;

    private int progress;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getStoreUrl()
    {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl)
    {
        this.storeUrl = storeUrl;
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof RecommendAppInfo))
        {
            return false;
        }
        RecommendAppInfo other = (RecommendAppInfo) o;
        return TextUtils.equals(getName(), other.getName())
                && TextUtils.equals(getPackagename(), other.getPackagename())
                && TextUtils.equals(storeUrl, other.storeUrl)
                && TextUtils.equals(imageUrl, other.imageUrl)
                && TextUtils.equals(description, other.description);
    }

    @Override
    public int hashCode()
    {
        String pkg = getPackagename();
        return pkg == null ? 0 : pkg.hashCode();
    }

    @Override
    public String toString()
    {
        return "RecommendAppInfo{name=" + getName() + ", packagename=" + getPackagename() + ", status=" + getStatus()
                + ", progress=" + progress + ", storeUrl=" + storeUrl + "}";
    }
}
