/*
 * Application entry point that, on create, builds a main-thread handler, logs out through the
 * activity manager, configures the SDK and fonts, and then publishes itself as the static
 * instance. The SDK setup covers the log server, log level, request timeout and image limits. A
 * debug-log upload runs through a java.util.Timer: startUploadLogTimeoutTimer schedules a one-shot
 * task that stops debug logging and calls uploadLogDebug, which reports the start and the result
 * as toast text through uiHandler. uiHandler and mUploadLogTimer are the shared state, and
 * onCreate creates the handler first so it exists before any toast or upload uses it.
 */
package com.talletia.smarthome.remoteclient.comm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.player.download.WorldToast;
import com.talletia.iptvclient.android.androidsdk.ui.ConfirmDialog;
import com.talletia.iptvclient.android.androidsdk.ui.InputDialog;
import com.talletia.iptvclient.android.androidsdk.uiframe.ActivityMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.BaseApplication;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.util.AppUtil;
import com.talletia.smarthome.remoteclient.util.FontTypefaceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用入口
 */
public class IPTVClientBaseApplication extends BaseApplication {
	
	private static final String TAG = "IPTVClientBaseApplicati";

    /**
     * ui线程会话
     */
    private Handler uiHandler;

    
    @Override
    public void onCreate() {
    	
    	// Created before anything else so that WorldToast and any later upload report find a
    	// non-null handler.
    	createhandler();
    	
    	ActivityMgr.getActivityMgr().logout();
    	
        super.onCreate();

        // Set only after super.onCreate, so getInstance returns null until this point.
        instance = this;

        initAndroidSDK();

        FontTypefaceUtil.init(getApplicationContext());

        ConfirmDialog.setButtonTypeface(FontTypefaceUtil.getTypeFaceRegular());
        InputDialog.setButtonTypeface(FontTypefaceUtil.getTypeFaceRegular());

        WorldToast.getInstance().setHandler(uiHandler);
    }

    private static IPTVClientBaseApplication instance;
    
    
    public static IPTVClientBaseApplication getInstance() {
        return instance;
    }
    
    /**
     * 设置日志服务器的ip、port
     */
    public void initSDKLogMgr(String ipport)
    {
        // Expects "host:port"; a value that splits into anything other than exactly two parts,
        // such as one with no colon, returns early and leaves the log server unset.
        String tmp[] = ipport.split(":");
        if(tmp !=null && tmp.length != 2)
        {
            return;
        }
        SDKLogMgr.createInstance().setSeverAndPort(tmp[0], tmp[1]);
    }
    
    private void initAndroidSDK()
    {
        AndroidSDKMgr.initSDK(getApplicationContext(), "aphone");
        
        String ipport = ConfigMgr.readPropertie("Log_Server_Address");
        initSDKLogMgr(ipport);
        
        AndroidSDKMgr.setUseQCS(false);

        
        AndroidSDKMgr.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_INFO);

        
        // The timeout is 40 s unless LogEx reports the DEBUG level, in which case it is 120 s.
        if (LogEx.LogLevelType.TYPE_LOG_LEVEL_DEBUG != LogEx.getLogLevel())
        {
	        // 正式版默认超时时间是40秒，测试版默认超时时间是120秒
    	    AndroidSDKMgr.setDefaultRequestTimeoutInterval(40 * 1000);
        }
        else
        {
            AndroidSDKMgr.setDefaultRequestTimeoutInterval(120 * 1000);
        }
        /**
         *  当前的规格设置为： 最大宽度：720  最大高度 1280 压缩图片最大容量：10M
         */
        AndroidSDKMgr.setReferenceDisplayMaxWidthHeight(720, 1280);

        // 设置上传照片文件最大值 （单位byte） 10M
        AndroidSDKMgr.setMaxBitmapFileSize(10*1024*1024);
    }
    
    /**
     * Holds at most one pending upload timer; each start replaces it and clear sets it back to
     * null.
     */
    private Timer mUploadLogTimer;

    /**
     * 开启上传日志申请后的计时器
     *
     * @param time
     */
    public void startUploadLogTimeoutTimer(String time) {
        // Cancels any earlier timer first, so only the deadline of the latest request fires.
        clearUploadLogTimeoutTimer();
        long lDelay;
        if (!TextUtils.isEmpty(time)) {
            // time is in minutes as a decimal string: "1.5" gives 1.5*60*1000 = 90000 ms; a
            // non-numeric string makes Float.valueOf throw NumberFormatException, after the old
            // timer has already been cancelled.
            lDelay = (long) (Float.valueOf(time) * 60 * 1000);
        } else {
            // A null or empty time falls back to 10 minutes, which is 600000 ms.
            lDelay = 10 * 60 * 1000;
        }

        mUploadLogTimer = new Timer();
        mUploadLogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once on the Timer's own thread after the delay, stopping debug logging
                // before the upload starts.
                SDKLogMgr.createInstance().stopDebugLog();
                uploadLogDebug();
            }
        }, lDelay);
    }

    /**
     * 清除上传计时器
     */
    public void clearUploadLogTimeoutTimer() {
        if (mUploadLogTimer != null) {
            mUploadLogTimer.cancel();
            mUploadLogTimer = null;
        }
    }
    
    
    /**
     * 上传日志
     */
    private void uploadLogDebug() {
        // 在计时器线程中调用，提示需交给ui线程显示
        Message beginMsg = uiHandler.obtainMessage();
        // what 0 is the only code uiHandler acts on; the string becomes a short toast on the main
        // thread.
        beginMsg.what = 0;
        beginMsg.obj = getResources().getString(R.string.upload_debug_log_begin);
        uiHandler.sendMessage(beginMsg);

        DebugLogReq debugLogReq = new DebugLogReq();
        debugLogReq.setTerminalType("aphone");
        debugLogReq.setAppName(getResources().getString(R.string.app_name));
        debugLogReq.setAppVersion(AppUtil.getVersion(this));

        SDKLogMgr.createInstance().uploadDebugLog(debugLogReq, new SDKLogMgr.OnDebugLogUploadReturnListener() {
            @Override
            public void OnDebugLogUploadReturn(String strErrorCode, String strErrorMsg) {
                LogEx.e(TAG, "OnDebugLogUploadReturn code= " + strErrorCode + " errMsg= " + strErrorMsg);
                String text;
                // Only the error code "0" counts as success; any other code shows the failure
                // text.
                if (StringUtil.isSameString("0", strErrorCode)) {
                    text = getResources().getString(R.string.upload_debug_log_success);
                } else {
                    text = getResources().getString(R.string.upload_debug_log_fail);
                }

                Message msg = uiHandler.obtainMessage();
                msg.what = 0;
                msg.obj = text;
                uiHandler.sendMessage(msg);
            }
        });
    }
    
    @Override
    public void onTerminate() {
        // Destroys the SDK and cancels any pending upload timer, so no upload task runs after
        // termination.
        AndroidSDKMgr.destroySDK();

        clearUploadLogTimeoutTimer();
        super.onTerminate();
    }
    
    private void createhandler()
    {
    	// Bound to the main looper, so handleMessage and the toast inside it run on the UI thread,
    	// whichever thread sends the message.
    	uiHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 0:
                    // A message with no text is ignored, and any other what value falls through to
                    // default and does nothing.
                    if (msg.obj != null)
                    {
                        String text = (String) msg.obj;
                        LogEx.i(TAG, "uiHandler text= " + text);
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                	break;
                }
            }
        };
    }
    
}
