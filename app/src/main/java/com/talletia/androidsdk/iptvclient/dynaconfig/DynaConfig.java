package com.talletia.androidsdk.iptvclient.dynaconfig;

/**
 * One dynamic config item of the server's reply: a key and its value.
 */
public class DynaConfig
{
    private String key;

    private String value;

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
