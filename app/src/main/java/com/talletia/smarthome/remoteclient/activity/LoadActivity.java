/*
 * Splash screen that configures StatService reporting, then after one second opens
 * MainHomeActivity with a fade and finishes. While it waits, a background thread uploads the crash
 * log file, but only on Wi-Fi and only when a log server address is configured.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.iptvclient.android.androidsdk.log.bean.CrashFileUpLoadReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends BaseActivity {

    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        StatService.setForTv(this, false);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,false);
        StatService.setDebugOn(false);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs once, 1000 ms after onCreate, on the Timer's own thread.
                skipToMainActivity();
            }
        };
        timer.schedule(timerTask, 1000L);
        // Runs on its own thread, so the splash timing does not wait for the network.
        uploadCrash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early opens no main screen, and the timer's thread ends.
        timer.cancel();
    }

    private void skipToMainActivity(){
        Intent intent=new Intent(this,MainHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        LoadActivity.this.finish();
    }

    private void uploadCrash(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // No upload at all unless Wi-Fi is available.
                boolean isWifi = ClientNetworkInfo.isWifiNetworkAvailable(cm);
                if(isWifi){
                    // The property must be exactly "host:port"; "host:8080" splits into two parts
                    // and is used, while a value with no colon or more than one is skipped.
                    String[] tmp = ConfigMgr.readPropertie("Log_Server_Address").split(":");
                    if(tmp!=null&& tmp.length==2){
                        SDKLogMgr.createInstance().setSeverAndPort(tmp[0],tmp[1]);
                        CrashFileUpLoadReq  req=new CrashFileUpLoadReq();
                        req.setTerminalType("aphone");
                        req.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
                        req.setAppVersion(getVersionName());
                        req.setFilePath(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
                        // The request carries terminal type "aphone", the app name, the version
                        // from getVersionName and the exception log path from ConfigMgr.
                        SDKLogMgr.createInstance().uploadCrashFile(req);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns versionName. On any exception it returns "".
     */
    private String getVersionName() {
        PackageManager manager;
        PackageInfo info;
        String versionName = "";
        try {
            manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
