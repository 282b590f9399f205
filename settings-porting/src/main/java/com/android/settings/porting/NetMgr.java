/*
 * Reads and writes the network-management client's settings as keys of the "NetMgr" section of the
 * config store, through a ClientManager that each instance creates. Each getter and setter is a
 * single call on that store and nothing is cached, so two instances see each other's writes at
 * once, as netMgrSettingsStored relies on. Flags are stored as the integers 1 and 0. Strings and
 * periods are stored exactly as given.
 */
package com.android.settings.porting;

import android.content.Context;

/**
 * Settings of the network-management (CMS) client, kept in the config store like IptvInfo's.
 * The server and backup server addresses are the values FactoryReset keeps across a reset.
 */
class NetMgr implements PrivateSettingCommon.NetMgrInterface {
    /**
     * Section name shared by every key of this class; the reset clear file used in the tests lists
     * CMSURL and CMSURLBackup under a section of the same name.
     */
    private final static String KEY_SECTION = "NetMgr";
    private ClientManager clientManagerProxy = new ClientManager();

    private NetMgr() {
    }

    /**
     * Returns a fresh object on each call and does not use context; this works because all state
     * sits in the config store rather than in the object.
     */
    public static PrivateSettingCommon.NetMgrInterface getNetmgrInstance(Context context) {
        return new NetMgr();
    }

    @Override
    public boolean isNetMgrEnabled() {
        // Only a stored 1 reads as enabled; 0, including the 0 a missing key reads as, and any
        // other number count as disabled.
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "Enable") == 1;
    }

    @Override
    public void setNetMgrEnable(boolean enabled) {
        // Writes 1 or 0 so the exact match in isNetMgrEnabled reads it back.
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "Enable", enabled ? 1 : 0);
    }

    @Override
    public String getNetUserName() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "UserName");
    }

    @Override
    public void setNetUserName(String username) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "UserName", username);
    }

    @Override
    public String getNetPassword() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "Password");
    }

    @Override
    public void setNetPassword(String password) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "Password", password);
    }

    @Override
    public String getNetMgrAddr() {
        // CMSURL holds the primary address and CMSURLBackup the backup one; no URL syntax is
        // checked on either side.
        return clientManagerProxy.GetConfigString(KEY_SECTION, "CMSURL");
    }

    @Override
    public void setNetMgrAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "CMSURL", addr);
    }

    @Override
    public String getNetMgrSubAddr() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "CMSURLBackup");
    }

    @Override
    public void setNetMgrSubAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "CMSURLBackup", addr);
    }

    @Override
    public boolean isHeartBeatEnabled() {
        // Same rule as isNetMgrEnabled: only an exact 1 counts as on.
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "HeartBeatEnable") == 1;
    }

    @Override
    public void setHeartBeatEnable(boolean enabled) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "HeartBeatEnable", enabled ? 1 : 0);
    }

    @Override
    public int getMinHeartBeatPeriod() {
        // The minimum, maximum and current heartbeat periods are three separate keys; this class
        // does not require min <= current <= max, so any check of that belongs to the caller.
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "HeartBeatMin");
    }

    @Override
    public void setMinHeartBeatPeriod(int time) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "HeartBeatMin", time);
    }

    @Override
    public int getMaxHeartBeatPeriod() {
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "HeartBeatMax");
    }

    @Override
    public void setMaxHeartBeatPeriod(int time) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "HeartBeatMax", time);
    }

    @Override
    public int getHeartBeatPeriod() {
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "HeartBeat");
    }

    @Override
    public void setHeartBeatPeriod(int time) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "HeartBeat", time);
    }

    @Override
    public String getEndUserName() {
        // The end-user credentials are kept under their own keys, apart from UserName and
        // Password, and the two pairs change independently.
        return clientManagerProxy.GetConfigString(KEY_SECTION, "EndUserName");
    }

    @Override
    public void setEndUserName(String username) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "EndUserName", username);
    }

    @Override
    public String getEndPassword() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "EndUserPwd");
    }

    @Override
    public void setEndPassword(String password) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "EndUserPwd", password);
    }
}
