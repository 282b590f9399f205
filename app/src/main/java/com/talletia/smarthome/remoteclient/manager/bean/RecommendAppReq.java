package com.talletia.smarthome.remoteclient.manager.bean;

/** Request for the recommended-app list: the address of the list on the recommend server. */
public class RecommendAppReq
{
    private String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
