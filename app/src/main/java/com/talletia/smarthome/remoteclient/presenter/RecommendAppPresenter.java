/*
 * Drives the recommended-app screen through a simulated install. sendInstallApp starts a thread
 * that posts a progress value to a main-looper handler once a second. The handler turns each value
 * into onInstallProgress, or into onInstallFinished once it reaches 100.
 */
package com.talletia.smarthome.remoteclient.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.manager.AppModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;

import java.util.List;

/**
 * 处理推荐的app列表数据类
 */
public class RecommendAppPresenter {

    private static final String STR_TAG = "RecommendAppPresenter";

    private AppModelMgr mAppModelMgr;

    //view回调接口
    private IRecommendCallback mRecommendCallback;

    //异步线程与主线程沟通的Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {

            // Progress arrives in arg1. Any value below 100 is a step; 100 or more ends the
            // install.
            int progress = msg.arg1;
            if (progress<100){
                //模拟写的下载假数据
                mRecommendCallback.onInstallProgress(progress);
            }else {
                //模拟写的下载假数据
                mRecommendCallback.onInstallFinished();
            }
        }
    };

    /**
     * The callback is only called from mHandler, so the view receives progress on the main thread.
     */
    public RecommendAppPresenter(IRecommendCallback recommendCallback) {
        mRecommendCallback = recommendCallback;
    }

    public void getRecommendAppList() {
    }

    /**
     * 打开app(收藏列表或推荐列表)
     */
    public void sendOpenApp(RecommendAppInfo appInfo) {
        LogEx.i(STR_TAG,"sendOpenApp");
    }

    /**
     * 安装app
     */
    public void sendInstallApp(RecommendAppInfo appInfo) {
        // Each call starts its own thread, so two installs in a row interleave their progress
        // posts on the same handler.
        LogEx.i(STR_TAG,"sendInstallApp");
        //模拟写的下载假数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Six passes post 0, 20, 40, 60, 80 and 100. That is five progress calls, then the
                // finish about five seconds after the start; the thread sleeps one more second
                // after the last post.
                for (int i = 0; i < 6; i++) {
                    Message msg = Message.obtain();
                    msg.arg1 = i*20;
                    mHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public interface IRecommendCallback {

        void onDataResponse(List<RecommendAppInfo> ls);

        void onDataError(int errorCode, String msg);

        void onInstallStart();

        void onInstallFinished();

        void onInstallFailed();

        void onInstallProgress(int progress);
    }
}
