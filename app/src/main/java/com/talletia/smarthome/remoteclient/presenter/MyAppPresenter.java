/*
 * Serves the favourite-app screen from locally built data. getMyAppList hands a fixed list
 * straight to the callback on the caller's thread. sendUninstallApp waits two seconds on a
 * background thread, then the main-looper handler reports onUninstallFinished.
 */
package com.talletia.smarthome.remoteclient.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理"我的最爱"app列表数据类
 */
public class MyAppPresenter {

    private static final String STR_TAG = "MyAppPresenter";
    //异步线程与主线程沟通的Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // msg.what is not checked, so any message posted here, not only code 1, ends in
        // onUninstallFinished.
        @Override
        public void handleMessage(android.os.Message msg) {
            //模拟写的卸载假数据
            mMyAppCallback.onUninstallFinished();
        }

    };
    //view回调接口
    private IMyAppCallback mMyAppCallback;

    /**
     * The callback is used unchecked from both getMyAppList and the handler, so it must be
     * non-null.
     */
    public MyAppPresenter(IMyAppCallback myAppCallback) {
        mMyAppCallback = myAppCallback;
    }

    /**
     * 收藏的机顶盒中的app列表
     */
    public void getMyAppList() {
        //模拟看数据，这里先写假数据
        List<STBAppInfo> listUserAppInfo = new ArrayList<>();
        // Builds ten entries that are identical except for the version, which runs "0" to "9" from
        // i + "".
        for (int i = 0; i < 10; i++) {
            STBAppInfo appInfo = new STBAppInfo();
            appInfo.setName("兴兴K歌");
            appInfo.setApkflag(0);
            appInfo.setApksize("20MB");
            appInfo.setVersion(i + "");
            listUserAppInfo.add(appInfo);
        }
        //通过回调返回给view层
        mMyAppCallback.onDataResponse(listUserAppInfo);
    }

    /**
     * 打开app(收藏列表或推荐列表)
     */
    public void sendOpenApp(STBAppInfo appInfo) {
        LogEx.i(STR_TAG,"sendOpenApp");
    }

    /**
     * 卸载app
     */
    public void sendUninstallApp(STBAppInfo appInfo) {
        LogEx.i(STR_TAG,"sendUninstallApp");
        //模拟写的卸载假数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block posts even when the sleep is interrupted, so the view
                    // always receives onUninstallFinished.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    public interface IMyAppCallback {

        void onDataResponse(List<STBAppInfo> ls);

        void onDataError(int errorCode, String msg);

        void onUninstallStart();

        void onUninstallFinished();

        void onUninstallFailed();
    }

}
