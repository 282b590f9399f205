/*
 * Stores and reads IPTV account details, home-page and platform addresses as keyed values in two
 * config sections through one ClientManager proxy. Most getters read one key and their setters
 * write that same key back. The home page and the account name are the exceptions: setServerAddr
 * can copy the home page from another key, and getAccountName may read one of two keys.
 * FactoryReset relies on the static phone-number and service-user accessors to save these values
 * before a reset and restore them after it.
 */
package com.android.settings.porting;

/**
 * All instances and static methods share a single static config proxy, so FactoryReset can call
 * the static accessors without an instance.
 */
class IptvInfo implements PrivateSettingCommon.IptvInterface {
    /**
     * Section for the service provider, home page, config server, service user and both passwords.
     */
    private final static String KEY_SECTION_COMMON = "Common";
    /**
     * Section for the platform URLs, the HDC URL and the mobile phone number.
     */
    private final static String KEY_SECTION_OTT = "ott";
    private static ClientManager clientManagerProxy = new ClientManager();

    /**
     * Callers get instances only through getIPTVInfoInstance, which builds a new one each time;
     * since all state lives in the config, any two instances see the same values.
     */
    private IptvInfo() {
    }

    public static PrivateSettingCommon.IptvInterface getIPTVInfoInstance() {
        return new IptvInfo();
    }

    @Override
    public int getServiceProvider() {
        // Whatever integer the config returns is passed on unchecked.
        return clientManagerProxy.GetConfigInteger(KEY_SECTION_COMMON,
                "ServiceProvider");
    }

    @Override
    public int setServiceProvider(int mainServerFlag) {
        // The setter returns the proxy's own status code unchanged.
        return clientManagerProxy.SetConfigInteger(KEY_SECTION_COMMON,
                "ServiceProvider", mainServerFlag);
    }

    /**
     * Flag 0 and flag 1 read separate platform home pages. Any other flag reads the common home
     * page.
     */
    @Override
    public String getServerAddr(int flag) {

        String addr;
        if (flag == 0) {
            addr = clientManagerProxy.GetConfigString("Pltm_option",
                    "ZTEEPG2HomePage");
        } else if (flag == 1) {
            addr = clientManagerProxy.GetConfigString("Pltm_option",
                    "HWEPG2HomePage");
        } else {
            addr = clientManagerProxy
                    .GetConfigString(KEY_SECTION_COMMON, "HomePage");
        }
        return addr;
    }

    /**
     * For flags 0 and 1 the common home page is copied from that platform's key, and addr is
     * ignored. addr is stored only for flag 4, and other flags return false without writing
     * anything.
     */
    @Override
    public boolean setServerAddr(String addr, int flag) {
        boolean ret = true;

        if ((flag == 0) || (flag == 1) || (flag == 4)) {
            String homePage = addr;
            if (flag == 0) {
                homePage = clientManagerProxy.GetConfigString("Pltm_option",
                        "ZTEEPG2HomePage");
            } else if (flag == 1) {
                homePage = clientManagerProxy.GetConfigString("Pltm_option",
                        "HWEPG2HomePage");
            }

            // One write serves all three accepted flags, and ret stays true whatever
            // SetConfigString reports.
            clientManagerProxy.SetConfigString(KEY_SECTION_COMMON, "HomePage",
                    homePage);
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public String getSubServerAddr() {
        return clientManagerProxy
                .GetConfigString(KEY_SECTION_COMMON, "ConfigServer");
    }

    @Override
    public void setSubServerAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION_COMMON, "ConfigServer", addr);
    }

    /**
     * Only for one market and operator pair is the phone number tried first. Null or empty falls
     * back to the service user name.
     */
    @Override
    public String getAccountName() {
        String accountName = null;
        if ((PrivateSettingCommon.Utils.getMarketCode() == PrivateSettingCommon.Utils.JIANGSU)
                && (PrivateSettingCommon.Utils.getOperatorsCode() == PrivateSettingCommon.Utils.CHINA_YIDONG)) {
            accountName = getMobilePhoneNumber();
        }
        if ((accountName == null)
                || accountName.isEmpty()) {
            accountName = getServiceUser();
        }
        return accountName;
    }

    @Override
    public void setAccountName(String accountName) {
        // Only ServiceUser is written, so for the market and operator pair checked in
        // getAccountName a non-empty stored phone number still wins on the next read.
        setServiceUser(accountName);
    }

    @Override
    public String getAccountPassword() {
        // ServicePwd holds the account password and is kept apart from IPTVPassword below.
        return clientManagerProxy.GetConfigString(KEY_SECTION_COMMON,
                "ServicePwd");
    }

    @Override
    public void setAccountPassword(String pwd) {
        clientManagerProxy.SetConfigString(KEY_SECTION_COMMON, "ServicePwd",
                pwd);
    }

    @Override
    public String getIPTVPassword() {
        return clientManagerProxy.GetConfigString(KEY_SECTION_COMMON, "IPTVPassword");
    }

    @Override
    public void setIPTVPassword(String pwd) {
        clientManagerProxy.SetConfigString(KEY_SECTION_COMMON, "IPTVPassword", pwd);
    }

    @Override
    public String getMainEGPAddr() {
        // getMainEGPAddr and setMainEPGAddr read and write the same PlatformURL key, as do the Sub
        // pair with PlatformURLBackup.
        return clientManagerProxy.GetConfigString(KEY_SECTION_OTT,
                "PlatformURL");
    }

    @Override
    public void setMainEPGAddr(String addr) {
        clientManagerProxy
                .SetConfigString(KEY_SECTION_OTT, "PlatformURL", addr);
    }

    @Override
    public String getSubEGPAddr() {
        return clientManagerProxy.GetConfigString(KEY_SECTION_OTT,
                "PlatformURLBackup");
    }

    @Override
    public void setSubEPGAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION_OTT,
                "PlatformURLBackup", addr);
    }

    @Override
    public String getHDCAddr() {
        return clientManagerProxy.GetConfigString(KEY_SECTION_OTT, "HDCURL");
    }

    @Override
    public void setHDCAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION_OTT, "HDCURL", addr);
    }

    /**
     * Being static, this is callable both from getAccountName and from FactoryReset without an
     * instance.
     */
    public static String getMobilePhoneNumber() {
        return clientManagerProxy.GetConfigString(KEY_SECTION_OTT,
                "MobilePhoneNumber");
    }

    public static void setMobilePhoneNumber(String phoneNumber) {
        clientManagerProxy.SetConfigString(KEY_SECTION_OTT, "MobilePhoneNumber",
                			           phoneNumber);
    }
    
    /**
     * ServiceUser is written here whether the caller is setAccountName or FactoryReset restoring
     * it after a reset.
     */
    public static void setServiceUser(String userName) {
        clientManagerProxy.SetConfigString(KEY_SECTION_COMMON, "ServiceUser",
                                           userName);
    }

    public static String getServiceUser() {
        return clientManagerProxy.GetConfigString(KEY_SECTION_COMMON,
                "ServiceUser");
    }
}
