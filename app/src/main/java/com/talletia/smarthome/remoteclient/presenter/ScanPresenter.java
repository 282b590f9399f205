/*
 * Wraps the RemoteModelMgr singleton for finding and connecting to set-top boxes. The scan,
 * single-scan and connect calls pass callbacks that pack each result into a Message. A main-looper
 * handler unpacks it and calls the matching IScanCallback method on the main thread. The status
 * queries and clear call the singleton directly on the caller's thread, so they share its state
 * with any other user of RemoteModelMgr.
 */
package com.talletia.smarthome.remoteclient.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;

/**
 * 连接机顶盒的业务逻辑
 */
public class ScanPresenter {

    /**
     * Instance constants used only as what-codes between these callbacks and mHandler; they must
     * stay distinct.
     */
    private final int INT_STB_SCAN_RETURN = 0;  //扫描机顶盒返回
    private final int INT_STB_SCAN_END = 1;  //扫描机顶盒结束
    private final int INT_STB_CONNECT_RETURN = 2; //连接机顶盒返回
    private final int INT_SINGLE_STB_SCAN_RETURN = 3;  // 单扫机顶盒返回

    private IScanCallback mScanView;
    private Handler mHandler;

    public ScanPresenter(IScanCallback scanView) {

        // Built in the constructor on the main looper, so view callbacks run on the UI thread
        // whichever thread RemoteModelMgr replies on.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Dispatch is by what alone; a code matching none of the four branches is ignored.
                if (msg.what == INT_STB_SCAN_RETURN) {
                    StbInfo stbInfo = (StbInfo) msg.obj;
                    mScanView.onSTBListScanResponse(stbInfo);
                } else if (INT_STB_SCAN_END == msg.what) {
                    // arg1 carries the end return code; the error message is dropped.
                    mScanView.onSTBScanEnd(msg.arg1);
                } else if (INT_STB_CONNECT_RETURN == msg.what) {
                    int code = msg.arg1;
                    StbInfo info = (StbInfo)msg.obj;
                    mScanView.onSTBConnectResponse(code, info);
                } else if (INT_SINGLE_STB_SCAN_RETURN == msg.what) {
                    LogEx.i("Remote ", "onSTBSingleScanResponse ");
                    // obj is passed on untyped; the view decides how to read the single-scan
                    // result.
                    mScanView.onSTBSingleScanResponse(msg.arg1, msg.obj);
                }
            }

        };

        mScanView = scanView;
    }


    //扫描机顶盒列表
    public void scanSTBList() {
        // Each found box is posted as its own message, so the view gets one onSTBListScanResponse
        // per box, and the end is reported separately with only its code.
        RemoteModelMgr.getInstance().scanerSTBList(new RemoteModelMgr.IScanerSTBLstCallBack() {
            @Override
            public void onScanerSTBReturn(StbInfo stbInfo) {
                Message msg = Message.obtain();
                msg.what = INT_STB_SCAN_RETURN;
                msg.obj = stbInfo;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onScanerSTBEnd(int returncode, String errmsg) {
                Message msg = Message.obtain();
                msg.what = INT_STB_SCAN_END;
                msg.arg1 = returncode;
                mHandler.sendMessage(msg);
            }
        });
    }

    // 扫描单台机顶盒
    public void scanSingleSTB(String ip) {
        // Scans the given IP only; the return code and result object go to the view unchanged.
        RemoteModelMgr.getInstance().scanerOneSTB(ip, new RemoteModelMgr.IScanerOneSTBCallBack() {
            @Override
            public void onScanerOneSTBReturn(int returncode, String errmsg, Object obj) {
                LogEx.i("Remote ","onScanerOneSTBReturn return= "+returncode);
                Message msg = Message.obtain();
                msg.what = INT_SINGLE_STB_SCAN_RETURN;
                msg.arg1 = returncode;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }

    //连接机顶盒
    public void connectSTB(StbInfo stbInfo) {
        RemoteModelMgr.getInstance().connectSTB(stbInfo, new RemoteModelMgr.IConnectSTBCallBack() {
            @Override
            public void onConnectSTBReturn(int returncode, String errmsg) {
                Message msg = Message.obtain();
                msg.what = INT_STB_CONNECT_RETURN;
                msg.arg1 = returncode;
                // The box sent on is the one RemoteModelMgr holds when the reply arrives, not the
                // stbInfo argument passed in.
                msg.obj = RemoteModelMgr.getInstance().getCurSTBInfo();
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Read straight from the singleton on the caller's thread, without going through the handler.
     */
    public StbInfo getCurConnectSTB() {
        return RemoteModelMgr.getInstance().getCurSTBInfo();
    }

    /**
     * Delegates to RemoteModelMgr.clear, so it acts on the singleton's shared state rather than on
     * anything this presenter holds.
     */
    public void clear() {
        RemoteModelMgr.getInstance().clear();
    }

    /**
     * Reflects the singleton's current scan state; it may change while a scan callback is still
     * queued on the handler.
     */
    public boolean isScanSTBEnd() {
        return RemoteModelMgr.getInstance().isScanerSTBEnd();
    }

    public boolean isSTBConnect() {
        return RemoteModelMgr.getInstance().isConnected();
    }

    public interface IScanCallback {

        void onSTBListScanResponse(StbInfo stbInfo);

        void onSTBSingleScanResponse(int returnCode, Object object);

        void onSTBScanEnd(int returnCode);

        void onSTBConnectResponse(int returnCode, StbInfo stbInfo);
    }

}
