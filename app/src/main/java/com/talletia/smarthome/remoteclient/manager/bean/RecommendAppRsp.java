package com.talletia.smarthome.remoteclient.manager.bean;

import java.util.List;

/**
 * Gson model of the recommend server's answer: parallel lists, one per field, read by position.
 * JSON keys: name, packageName, storeUrl, imageUrl, description.
 */
public class RecommendAppRsp
{
    private List<String> name;

    private List<String> packageName;

    private List<String> storeUrl;

    private List<String> imageUrl;

    private List<String> description;

    public List<String> getName()
    {
        return name;
    }

    public List<String> getPackageName()
    {
        return packageName;
    }

    public List<String> getStoreUrl()
    {
        return storeUrl;
    }

    public List<String> getImageUrl()
    {
        return imageUrl;
    }

    public List<String> getDescription()
    {
        return description;
    }
}
