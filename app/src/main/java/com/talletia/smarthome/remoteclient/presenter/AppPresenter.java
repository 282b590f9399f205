/*
 * Connects the app screens to one AppModelMgr per set-top box. Each list request builds a key from
 * this presenter's tag plus the currently connected IP, then reuses or creates the manager for
 * that key and asks it for the recommended or STB app list. Replies are turned into message codes
 * and posted to a main-looper Handler, which calls the matching IAppCallback method on the main
 * thread. Install, uninstall, open and top commands go to whichever manager the latest get call
 * selected, so a get call has to come first.
 */
package com.talletia.smarthome.remoteclient.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.fragment.BaseAppFragment;
import com.talletia.smarthome.remoteclient.manager.AppModelMgr;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.BaseAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppReq;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;

import java.util.HashMap;
import java.util.List;

/**
 * 处理依赖于连接的STB业务逻辑
 */
public class AppPresenter {

    private static final String STR_TAG = "AppPresenter";

    /**
     * These seven what-codes only route messages inside mHandler. Each must stay distinct, because
     * the switch picks the view callback by value alone.
     */
    private final static int INT_MSG_RECOMMEND_APP_LIST_SUCCESS = 0;//消息:获取推荐应用列表成功
    private final static int INT_MSG_RECOMMEND_APP_LIST_FAILED = 1;//消息:获取推荐应用列表失败
    private final static int INT_MSG_RECOMMEND_APP_NOTITY = 2;//消息:推荐应用列表数据已更新，需要接口去重新获取

    private final static int INT_MSG_STB_APP_LIST_SUCCESS = 3;//消息:获取STB应用列表成功
    private final static int INT_MSG_STB_APP_LIST_FAILED = 4;//消息:获取STB应用列表失败
    private final static int INT_MSG_STB_APP_NOTITY = 5;//消息:机顶盒应用列表数据已更新，需要界面去重新获取
    private final static int INT_MSG_STB_APP_REGET = 6;//消息:机顶盒应用列表需要重新获取

    /**
     * The manager chosen by the latest get call. The send methods act on it, and it stays null
     * until one of the get methods has run.
     */
    private AppModelMgr mAppModelMgr;
    /**
     * Keyed by "tag-ip", so each box gets its own manager per presenter tag. Entries stay until
     * destory clears the map.
     */
    private HashMap<String, AppModelMgr> mMgrHashMap = new HashMap<>();
    private IAppCallback mAppCallback;
    private String mstrTag;
    /**
     * Bound to the main looper, so every IAppCallback method runs on the UI thread whatever thread
     * the manager replied on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogEx.i(STR_TAG, "handleMessage msg.what= " + msg.what);
            switch (msg.what) {
                case INT_MSG_RECOMMEND_APP_LIST_SUCCESS:
                    // Unchecked cast. The list-type obj is only set by the recommend reply, so it
                    // holds that manager's recommend list.
                    List<RecommendAppInfo> lst = (List<RecommendAppInfo>) msg.obj;
                    mAppCallback.onRecommendAppListResponse(lst);
                    break;

                case INT_MSG_RECOMMEND_APP_LIST_FAILED:
                    mAppCallback.onRecommendAppListError();
                    break;

                case INT_MSG_RECOMMEND_APP_NOTITY:
                    mAppCallback.onRecommendAppListRefresh();
                    break;

                case INT_MSG_STB_APP_LIST_SUCCESS:
                    // The obj was set in onMesRevReturn from mMgr.getlstSTBAppInfo().
                    List<STBAppInfo> lstSTB = (List<STBAppInfo>) msg.obj;
                    mAppCallback.onSTBAppListResponse(lstSTB);
                    break;

                case INT_MSG_STB_APP_LIST_FAILED:
                    mAppCallback.onSTBAppListError();
                    break;

                case INT_MSG_STB_APP_NOTITY:
                    mAppCallback.onSTBAppListRefresh();
                    break;

                case INT_MSG_STB_APP_REGET:
                    mAppCallback.onSTBAppListReget();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The tag becomes the prefix of every manager key. The callback must also be a
     * BaseAppFragment, because getRecommendAppList casts it to get a Context.
     */
    public AppPresenter(String tag, IAppCallback appCallback) {
        mstrTag = tag;
        mAppCallback = appCallback;
    }

    //获取推荐的APP列表
    public void getRecommendAppList() {
        // For a tag "home", connecting to another box changes the IP half of the key, so useMgrOf
        // then picks or creates a different manager.
        String tag = mstrTag + "-" + RemoteModelMgr.getInstance().getCurConnectIp();
        LogEx.e(STR_TAG, "getRecommendAppList tag= " + tag);

        useMgrOf(tag);

        RecommendAppReq req = new RecommendAppReq();
        // A callback that is not a BaseAppFragment fails here with a ClassCastException before any
        // request is sent.
        String url = OperationSharePre.getInstance(((BaseAppFragment) mAppCallback).getContext()).getRecommendUrl();
        req.setUrl(url);
        final AppModelMgr mgr = mAppModelMgr;
        mAppModelMgr.getRecommendApp(req, new AppModelMgr.IRecommendAppCallBack() {
            @Override
            public void onRecommendAppReturn(String returncode, String errmsg) {
                Message msg = Message.obtain();
                // Only the exact string "0" counts as success; any other code, including null,
                // fails. errmsg is not passed on to the view.
                if ("0".equals(returncode)) {
                    msg.what = INT_MSG_RECOMMEND_APP_LIST_SUCCESS;
                    // The list of the manager that answered, even if a later fetch switched boxes.
                    msg.obj = mgr.getlstRecommendAppInfo();
                } else {
                    msg.what = INT_MSG_RECOMMEND_APP_LIST_FAILED;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    //用户收藏STB应用列表
    public void getSTBAppList() {
        String tag = mstrTag + "-" + RemoteModelMgr.getInstance().getCurConnectIp();
        LogEx.e(STR_TAG, "getSTBAppList tag= " + tag);

        useMgrOf(tag);

        // No per-call callback here: the reply comes back through
        // MyAppModeMgrCallBack.onMesRevReturn for the manager created in useMgrOf.
        mAppModelMgr.getSTBApp(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, "");
    }

    // The manager of the tag's box, made on first use, whose callback keeps it.
    private void useMgrOf(String tag) {
        if (mMgrHashMap.containsKey(tag)) {
            mAppModelMgr = mMgrHashMap.get(tag);
        } else {
            MyAppModeMgrCallBack callBack = new MyAppModeMgrCallBack();
            mAppModelMgr = new AppModelMgr(tag, callBack);
            // The callback is built before the manager it belongs to, so the link back is set
            // right after construction. Later STB list replies read this manager's list through
            // it.
            callBack.mMgr = mAppModelMgr;
            mMgrHashMap.put(tag, mAppModelMgr);
        }
    }

    //发送安装应用
    public void sendInstallApp(RecommendAppInfo appInfo) {
        // Goes to the manager of the last get call; before any get call mAppModelMgr is null and
        // this throws.
        mAppModelMgr.installApp(appInfo);
    }

    //发送卸载应用
    public void sendUninstallApp(STBAppInfo appInfo) {
        mAppModelMgr.uninstallApp(appInfo);
    }

    //发送启动应用
    public void sendOpenApp(BaseAppInfo appInfo) {
        mAppModelMgr.openApp(appInfo);
    }

    //发送置顶应用
    public void sendTopApp(STBAppInfo appInfo) {
        mAppModelMgr.topApp(appInfo);
    }

    //清理资源
    public void destory() {
        // Managers for other boxes are only dropped from the map; onDestroy is called on the
        // current one alone.
        mMgrHashMap.clear();
        // Without Wi-Fi no list was asked for, so there may be no manager yet.
        if (mAppModelMgr != null) {
            mAppModelMgr.onDestroy();
        }
    }

    //父接口回调
    public interface IAppCallback {

        /**
         * All methods here are invoked from mHandler, so they run on the main thread.
         */
        void onRecommendAppListError();

        void onRecommendAppListResponse(List<RecommendAppInfo> lst);

        void onRecommendAppListRefresh();

        void onSTBAppListError();

        void onSTBAppListResponse(List<STBAppInfo> lst);

        void onSTBAppListRefresh();

        void onSTBAppListReget();
    }

    //具体实现接口类
    class MyAppModeMgrCallBack implements AppModelMgr.IAppModeMgrCallBack {
        // The manager this callback belongs to, whose list a reply hands on even after a switch of box.
        AppModelMgr mMgr;

        /**
         * Only GETAPPLIST replies are forwarded; every other action falls to the default and is
         * ignored.
         */
        @Override
        public void onMesRevReturn(int action, String returncode, String errmsg) {
            switch (action) {
                case MessageConst.MESSAGE_SENDTYPE_GETAPPLIST:
                    Message msg = Message.obtain();
                    if ("0".equals(returncode)) {
                        msg.what = INT_MSG_STB_APP_LIST_SUCCESS;
                        msg.obj = mMgr.getlstSTBAppInfo();
                    } else {
                        msg.what = INT_MSG_STB_APP_LIST_FAILED;
                    }
                    mHandler.sendMessage(msg);
                    break;

                default:
                    break;
            }
        }

        /**
         * Maps the three manager notifications onto handler codes. The refresh codes ask the view
         * to request the list again, and any other action is dropped.
         */
        @Override
        public void onAppStatusNotify(int action, String returncode, String errmsg) {

            LogEx.i(STR_TAG, "onAppStatusNotify action= "+action);
            switch (action){

                case AppModelMgr.INT_REFRESH_STB:
                    mHandler.sendEmptyMessage(INT_MSG_STB_APP_NOTITY);
                    break;

                case AppModelMgr.INT_REFRESH_RECOMMEND:
                    mHandler.sendEmptyMessage(INT_MSG_RECOMMEND_APP_NOTITY);
                    break;

                case AppModelMgr.INT_REGET_STB:
                    mHandler.sendEmptyMessage(INT_MSG_STB_APP_REGET);

                    break;
            }
        }
    }
}
