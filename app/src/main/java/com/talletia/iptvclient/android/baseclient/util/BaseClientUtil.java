/*
 * Reads client config values and JSON strings, and works out a set-top-box device ID. getSTBIDMain
 * caches the ID in the "DeviceInfo" preferences under "deviceid". On a cache miss it asks the
 * "data" system service for "STBSN", falls back to the Android id, appends "_jtxc" and stores the
 * result. getSTBIDSub and getSTBIDSubFromFile read that same entry from another package's
 * preferences, so they find a value only after that package has stored one. getSTBID asks the
 * service directly and caches nothing.
 */
package com.talletia.iptvclient.android.baseclient.util;

import android.app.DevInfoManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.iptvclient.android.androidsdk.common.AndroidUniqueCode;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseClient工具类
 *
 */
public class BaseClientUtil
{
    private static final String LOG_TAG = "BaseClientUtil";
    
    /**
     * 获取客户端配置项
     * @return
     */
    public static String getIptvClientInitConfig(String strConfigName)
    {
        // Stays empty and ConfigMgr is not consulted when the name is null or empty, so callers
        // get "" rather than null.
        String strConfigValue = "";
        if (StringUtil.isEmptyString(strConfigName))
        {
            LogEx.w(LOG_TAG, "strConfigName is null");
        }
        else
        {
            strConfigValue = ConfigMgr.readPropertie(strConfigName);
        }
        
        return strConfigValue;
    }

    /**
     * get value of the key from json
     * @param objJson
     * @param strKey
     * @return
     */
    public static String getJSONObjectValue(JSONObject objJson,String strKey) 
    {
        
        // A null object or an empty key returns null before the lookup, the same result a missing
        // key gives after getString throws and is logged.
        if (null == objJson || StringUtil.isEmptyString(strKey)) 
        {
            return null;
        }

        String strValue = null;
        try 
        {
            strValue = objJson.getString(strKey);
        } 
        catch (JSONException e) 
        {
            LogEx.e(LOG_TAG, e.getMessage() + "; key is "+ strKey);
        }
        
        return strValue;
    }

    /**
     * get STBID/DevID
     * @param ctx
     * @return
     */
    public static String getSTBID(Context ctx)
    {
        // Returns null when the "data" service is not available.
        String strSTBID = null;
        
        DevInfoManager mDevInfoManager = (DevInfoManager)ctx.getSystemService("data");
        if(null!=mDevInfoManager)
        {
            // 终端ID获取:返回key所对应的值
            strSTBID = mDevInfoManager.getValue("STBSN");
            LogEx.d(LOG_TAG, "strSTBID =" + strSTBID);
        }
        else
        {
            LogEx.w(LOG_TAG, "mDevInfoManager is null");
        }
        
        return strSTBID;
    }
    
    /**
     * get STBID from the cached preferences; otherwise from DevInfoManager or the Android id,
     * suffixed with "_jtxc" and cached
     */
    public static String getSTBIDMain(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // A cached value is returned as is, so once an ID is stored the device service and the
        // Android id are not consulted again until the preference is cleared.
        String strSTBID = settings.getString("deviceid", null);
        if(!StringUtil.isEmptyString(strSTBID)){
            LogEx.d(LOG_TAG, "strSTBID =" + strSTBID);
            return strSTBID;
        }
        // The type is checked before the cast; any other type only logs and leaves strSTBID null
        // so the Android-id fallback runs.
        Object object = ctx.getSystemService("data");
        if(null!=object){
            if (object instanceof DevInfoManager){
                DevInfoManager mDevInfoManager = (DevInfoManager) object;
                strSTBID = mDevInfoManager.getValue("STBSN");    
                LogEx.d(LOG_TAG, "strSTBID =" + strSTBID);
            }else{
                LogEx.w(LOG_TAG, "not DevInfoManager type!");
            }
        }else{
            LogEx.w(LOG_TAG, "mDevInfoManager is null");
        }
        // Falls back to the Android id when STBSN is missing or empty.
        if(StringUtil.isEmptyString(strSTBID)){
           strSTBID = AndroidUniqueCode.getAndroidId(ctx);
           LogEx.d(LOG_TAG, "mac strSTBID =" + strSTBID);
        }
        // The suffix is added only to a freshly derived ID, and the cached copy already carries
        // it: "ABC123" is stored and returned as "ABC123_jtxc" on the first call, and later calls
        // return that stored string unchanged. commit writes synchronously.
        if(!StringUtil.isEmptyString(strSTBID)){
            strSTBID = strSTBID + "_jtxc";
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceid", strSTBID);
            editor.commit();
        }
        // Can be null or empty when both sources fail; then nothing is cached and the next call
        // tries again.
        LogEx.i(LOG_TAG, "strSTBID =" + strSTBID);
        return strSTBID;
    }
    
    public static String getSTBIDSub(Context ctx, String strMainPackageName){
        String strSTBID = null;
        try {
            // Any failure, such as the package not being installed, is caught and yields null.
            Context otherContext = ctx.createPackageContext(strMainPackageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = otherContext.getSharedPreferences(
                "DeviceInfo", Context.MODE_PRIVATE);
            strSTBID = sharedPreferences.getString("deviceid", null);
        } catch (Exception e) {
            LogEx.e(LOG_TAG, "find package error!");
        }
        LogEx.d(LOG_TAG, "strSTBID =" + strSTBID);
        return strSTBID;
    }
    
    /**
     * Same steps as getSTBIDSub: opens the other package's context and reads "deviceid" from its
     * "DeviceInfo" preferences.
     */
    public static String getSTBIDSubFromFile(Context ctx, String strMainPackageName){
        String strSTBID = null;
        try {
            Context otherContext = ctx.createPackageContext(strMainPackageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = otherContext.getSharedPreferences(
                "DeviceInfo", Context.MODE_PRIVATE);
            strSTBID = sharedPreferences.getString("deviceid", null);
        } catch (Exception e) {
            LogEx.e(LOG_TAG, "find package error!");
        }
        LogEx.d(LOG_TAG, "strSTBID =" + strSTBID);
        return strSTBID;
    }
}
