/*
 * Keeps operator settings for the remote client in one SharedPreferences file named "operation",
 * which more than one process can use. It stores server addresses for authentication, updates,
 * dynamic configuration, upgrades, recommendations and log upload, plus an install-package mode, a
 * version-code string and an upload flag. Callers get the single instance from getInstance, then
 * use paired setters and getters over fixed keys. Getters fall back to an empty string, except the
 * authentication address, which falls back to a value from the client init config. readSharePre
 * fills four of these keys from ConfigMgr properties while they are still empty, so it belongs
 * before the first reads of those values.
 */
package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.iptvclient.android.baseclient.ClientSwithConfig;
import com.talletia.iptvclient.android.baseclient.util.BaseClientUtil;

public class OperationSharePre
{
    private static final String TAG = "OperationSharePre";

    /**
     * Kept from the first getInstance call; getVersionCode reuses it to reach the PackageManager
     * and the package name.
     */
    private Context mContext = null;

    private SharedPreferences mSharedPre = null;

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static volatile OperationSharePre mInstance = null;

    public static final String SET_SWITCH_FILE = "operation";

    public static final String oper_auther = "auther";

    public static final String oper_update = "update";

    public static final String oper_versioncode = "versioncode";

    public static final String setting_supportupload = "supportupload";

    public static final String oper_loglevel = "loglevel";

    /**
     * Private so that instances come only from getInstance; the preferences file is opened here
     * once, and every accessor shares that handle.
     */
    private OperationSharePre(Context context)
    {
        mContext = context;

        // MODE_MULTI_PROCESS makes Android check the file on disk for changes made by other
        // processes when the preferences are fetched again.
        mSharedPre = mContext.getSharedPreferences(SET_SWITCH_FILE, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
    }

    public static OperationSharePre getInstance(Context context)
    {
        if (null == mInstance)
        {
            mInstance = new OperationSharePre(context);
        }
        return mInstance;
    }

    // 获取鉴权服务器的访问地址
    public String getAutherUrl()
    {
        // The init-config value is only the fallback: once setAutherUrl has stored anything under
        // "auther", even an empty string, the stored value wins.
        String autherUrl = BaseClientUtil.getIptvClientInitConfig("autherUrl");
        String content = mSharedPre.getString(oper_auther, autherUrl);
        LogEx.d(TAG, "content=" + content + ",autherUrl=" + autherUrl);
        return content;
    }

    public void setVerisonCode(String versioncode)
    {

        LogEx.d(TAG, "setVerisonCode content=" + versioncode);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_versioncode, versioncode);
        // commit writes to disk on the calling thread before it returns; its success result is
        // discarded here.
        editor.commit();
        return;
    }

    // 设置鉴权服务器的访问地址
    public void setAutherUrl(String auther)
    {
        LogEx.d(TAG, "setAutherUrl content=" + auther);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_auther, auther);
        editor.commit();
        return;
    }

    // 设置应用升级信息地址
    public void setUpdateUrl(String update)
    {
        LogEx.d(TAG, "setUpdateUrl update=" + update);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_update, update);
        editor.commit();
        return;
    }

    // 获取应用升级信息地址
    public String getUpdateUrl()
    {
        String content = mSharedPre.getString(oper_update, "");

        LogEx.d(TAG, "content=" + content);
        return content;
    }

    public void setDynaUrl(String url)
    {
        LogEx.d(TAG, "setDynaUrl url=" + url);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getDynaUrl already sees the new URL.
        mSharedPre.edit().putString("DynaConfigServerAddr", url).apply();
    }

    public String getDynaUrl()
    {
        String url = mSharedPre.getString("DynaConfigServerAddr", "");
        LogEx.d(TAG, "getDynaUrl url=" + url);
        return url;
    }

    public void setUpgradeUrl(String url)
    {
        LogEx.d(TAG, "setUpgradeUrl url=" + url);
        mSharedPre.edit().putString("UpgradeServerIpPort", url).apply();
    }

    public String getUpgradeUrl()
    {
        String url = mSharedPre.getString("UpgradeServerIpPort", "");
        LogEx.d(TAG, "getUpgradeUrl url=" + url);
        return url;
    }

    public void setRecommendUrl(String url)
    {
        LogEx.d(TAG, "setRecommendUrl url=" + url);
        mSharedPre.edit().putString("RecommendUrl", url).apply();
    }

    public String getRecommendUrl()
    {
        String url = mSharedPre.getString("RecommendUrl", "");
        LogEx.d(TAG, "getRecommendUrl url=" + url);
        return url;
    }

    public void setLogServerAddress(String address)
    {
        LogEx.d(TAG, "setLogServerAddress url=" + address);
        mSharedPre.edit().putString("Log_Server_Address", address).apply();
    }

    public String getLogServerAddress()
    {
        String address = mSharedPre.getString("Log_Server_Address", "");
        LogEx.d(TAG, "getLogServerAddress address=" + address);
        return address;
    }

    public void setSupportInstallPackageMode(String mode)
    {
        LogEx.d(TAG, "setSupportInstallPackageMode mode=" + mode);
        mSharedPre.edit().putString("SupportInstallPackageMode", mode).apply();
    }

    public String getSupportInstallPackageMode()
    {
        String mode = mSharedPre.getString("SupportInstallPackageMode", "");
        LogEx.d(TAG, "getSupportInstallPackageMode mode=" + mode);
        return mode;
    }

    /**
     * Writes any key into the same file, so passing "UpgradeServerIpPort" replaces the value that
     * setUpgradeUrl stores and getUpgradeUrl returns.
     */
    public void setDynaConfig(String key, String value)
    {
        LogEx.d(TAG, "setDynaConfig key= " + key + " ,value= " + value);
        mSharedPre.edit().putString(key, value).apply();;
    }

    /**
     * Reports the level currently held by LogEx, not anything stored in this file.
     */
    public LogEx.LogLevelType getLogLevel()
    {
        return LogEx.getLogLevel();
    }

    public void setLogLevel(LogEx.LogLevelType eLogLevelType)
    {
        LogEx.e(TAG, "setLogLevel LogLevelType=" + eLogLevelType);
        LogEx.setLogLevel(eLogLevelType);
    }

    @SuppressWarnings(
    { "deprecation", "unused" })
    public int getVersionCode()
    {
        // Stays -1 when the package lookup throws, so a failed lookup can be told apart from a
        // real version code.
        int iVersionCode = -1;
        PackageManager packageManager = mContext.getPackageManager();

        PackageInfo packInfo = null;
        try
        {
            // Flags 0 asks only for basic package info, which already includes versionCode.
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
            LogEx.e(TAG, "Exception occured,msg=" + ex.getMessage());
        }
        if (null != packInfo)
        {
            iVersionCode = packInfo.versionCode;
        }
        LogEx.i(TAG, "iVersionCode=" + iVersionCode);
        return iVersionCode;
    }

    public void setSupportUplaod(boolean issupportupload)
    {
        LogEx.d(TAG, "setSupportUplaod issupportupload=" + issupportupload);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putBoolean(setting_supportupload, issupportupload);
        editor.commit();
        return;
    }

    /**
     * Returns false until setSupportUplaod has stored a value.
     */
    public boolean getSupportUpload()
    {

        boolean supportupload = mSharedPre.getBoolean(setting_supportupload, false);
        LogEx.d(TAG, "supportupload=" + supportupload);
        return supportupload;
    }

    public String getInstallPackageSwitch()
    {
        String installPackageSwitch = ClientSwithConfig.getInstallPackageSwitch();

        return installPackageSwitch;
    }

    /**
     * Each of the four keys is filled from ConfigMgr only when its stored value is null or empty,
     * so values set earlier through the setters are kept. If the property is also empty, the key
     * stays empty and the check runs again on the next call.
     */
    public void readSharePre()
    {
        if (TextUtils.isEmpty(getUpgradeUrl()))
        {
            String upgrade = ConfigMgr.readPropertie("UpgradeServerIpPort");
            setUpgradeUrl(upgrade);
        }

        if (TextUtils.isEmpty(getRecommendUrl()))
        {
            String recommend = ConfigMgr.readPropertie("RecommendUrl");
            setRecommendUrl(recommend);
        }
        
        if (TextUtils.isEmpty(getLogServerAddress()))
        {
            String address = ConfigMgr.readPropertie("Log_Server_Address");
            setLogServerAddress(address);
        }
        
        if (TextUtils.isEmpty(getSupportInstallPackageMode()))
        {
            String mode = ConfigMgr.readPropertie("SupportInstallPackageMode");
            setSupportInstallPackageMode(mode);
        }
    }
}
