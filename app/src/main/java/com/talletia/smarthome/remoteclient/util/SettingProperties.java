/*
 * Typed getters and setters for the remote client's local settings, built on LocalProperties. Each
 * call fetches the store through getInstance(context) rather than this object's own state and uses
 * a SettingConstants key. When an entry is missing, the defaults are vibrate on, assistant on,
 * screen-always-on off, remote mode 0 and an empty last IP.
 */
package com.talletia.smarthome.remoteclient.util;

import android.content.Context;

public class SettingProperties extends LocalProperties
{

    
    public SettingProperties()
    {}
    
    public boolean getViberateProperties(Context context)
    {
        return getInstance(context).getProperties(SettingConstants.IS_VIBERATE, true);
    }
    
    public boolean getAsisstentProperties(Context context)
    {
        return getInstance(context).getProperties(SettingConstants.IS_REMOTE_ASISSTENT, true);
    }
    
    public boolean getLightProperties(Context context)
    {
        return getInstance(context).getProperties(SettingConstants.IS_SCREEN_ALWAYS_LIGHT, false);
    }
    
    /**
     * The int default 0 selects the int overload of getProperties, so this entry is read as an
     * int.
     */
    public int getRemoteModeProperties(Context context)
    {
        return getInstance(context).getProperties(SettingConstants.INT_FIRST_REMOTE_MODE, 0);
    }
    
    public String getLastConnectIP(Context context)
    {
        return getInstance(context).getProperties(SettingConstants.STR_LAST_CONNECT_IP, "");
    }

    public void saveViberateProperties(Context context,Boolean isViberate)
    {
        // booleanValue() unboxes the argument, so passing a null Boolean throws
        // NullPointerException before anything is saved.
        getInstance(context).saveProperties(SettingConstants.IS_VIBERATE, isViberate.booleanValue());
    }
    
    public void saveAsisstentProperties(Context context,Boolean isAsisstent)
    {
        getInstance(context).saveProperties(SettingConstants.IS_REMOTE_ASISSTENT, isAsisstent.booleanValue());
    }
    
    public void saveLightProperties(Context context,Boolean isLight)
    {
        getInstance(context).saveProperties(SettingConstants.IS_SCREEN_ALWAYS_LIGHT, isLight.booleanValue());
    }
    
    public void saveRemoteModeProperties(Context context,int mode)
    {
        getInstance(context).saveProperties(SettingConstants.INT_FIRST_REMOTE_MODE, mode);
    }
    
    public void saveLastConnectIP(Context context,String ip)
    {
        getInstance(context).saveProperties(SettingConstants.STR_LAST_CONNECT_IP, ip);
    }
    
    
}
