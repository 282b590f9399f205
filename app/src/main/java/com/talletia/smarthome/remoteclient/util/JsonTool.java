package com.talletia.smarthome.remoteclient.util;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.socket.info.DeviceEntity;
import com.talletia.smarthome.remoteclient.socket.info.InstallEntity;
import com.talletia.smarthome.remoteclient.socket.info.UninstallEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON texts the STB sends: the discovery reply and the app-management notifies.
 * Callers use the results without null checks, so text that is not JSON gives an entity with its
 * default fields; a missing key leaves its field at the default too.
 */
public class JsonTool
{
    private static final String TAG = JsonTool.class.getSimpleName();

    /**
     * Discovery reply, e.g. {"name":"Box","port":7004,"uploadport":8080,"width":1920,"height":1080,
     * "canupload":true,"mac":"..","ip":"..","hc100httpsport":0}.
     */
    public static DeviceEntity getDeviceInfo(String strJson)
    {
        DeviceEntity entity = new DeviceEntity();
        try
        {
            JSONObject json = new JSONObject(strJson);
            entity.mName = json.optString("name", null);
            entity.mIP = json.optString("ip", null);
            entity.mPort = json.optInt("port");
            entity.mUploadPort = json.optInt("uploadport");
            entity.mMac = json.optString("mac", null);
            entity.mWidth = json.optInt("width");
            entity.mHeight = json.optInt("height");
            entity.hc100httpsport = json.optInt("hc100httpsport");
            entity.canUpload = json.optBoolean("canupload");
        }
        catch (JSONException e)
        {
            LogEx.e(TAG, "getDeviceInfo: " + e.getMessage());
        }
        return entity;
    }

    /** The "requesttype" of a notify, or "" when it has none. */
    public static String getRequestType(String strJson)
    {
        try
        {
            return new JSONObject(strJson).optString("requesttype");
        }
        catch (JSONException e)
        {
            LogEx.e(TAG, "getRequestType: " + e.getMessage());
            return "";
        }
    }

    /**
     * installingnotify / installnotify, e.g. {"requesttype":"installingnotify","packagename":"a.b",
     * "errorcode":0,"progress":40,"url":"http://..."}.
     */
    public static InstallEntity getInstallNotity(String strJson)
    {
        InstallEntity entity = new InstallEntity();
        try
        {
            JSONObject json = new JSONObject(strJson);
            entity.mRequestType = json.optString("requesttype");
            entity.mPackageName = json.optString("packagename");
            entity.iErrorCode = json.optInt("errorcode");
            entity.iProgress = json.optInt("progress");
            entity.mURL = json.optString("url");
        }
        catch (JSONException e)
        {
            LogEx.e(TAG, "getInstallNotity: " + e.getMessage());
        }
        return entity;
    }

    /** uninstallnotify, e.g. {"requesttype":"uninstallnotify","packagename":"a.b","errorcode":0,"progress":100}. */
    public static UninstallEntity getUninstallNotity(String strJson)
    {
        UninstallEntity entity = new UninstallEntity();
        try
        {
            JSONObject json = new JSONObject(strJson);
            entity.mRequestType = json.optString("requesttype");
            entity.mPackageName = json.optString("packagename");
            entity.iErrorCode = json.optInt("errorcode");
            entity.iProgress = json.optInt("progress");
        }
        catch (JSONException e)
        {
            LogEx.e(TAG, "getUninstallNotity: " + e.getMessage());
        }
        return entity;
    }
}
