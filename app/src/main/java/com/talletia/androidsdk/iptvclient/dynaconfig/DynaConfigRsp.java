package com.talletia.androidsdk.iptvclient.dynaconfig;

import java.util.List;

/**
 * The dynamic config server's reply: {"returncode": "0", "errormsg": "...", "data": [{"key", "value"}]}.
 */
public class DynaConfigRsp
{
    private String returncode;

    private String errormsg;

    private List<DynaConfig> data;

    public String getReturncode()
    {
        return returncode;
    }

    public String getErrormsg()
    {
        return errormsg;
    }

    public List<DynaConfig> getData()
    {
        return data;
    }
}
