/*
 * Main screen of a phone app that controls a set-top box (STB) over WiFi. It hosts the
 * remote-control, media-push, app-manager and settings fragments in one content frame, switched
 * from a side drawer and a mode popup. A ScanPresenter finds and connects boxes and reports back
 * through the IScanCallback methods. Those callbacks fill a list shared with the STB popup's
 * adapter and drive a retry loop that rescans one IP every 10 s through mScanHandler. Alongside
 * this, onCreate queries a remote dynamic configuration, stores the upgrade and recommendation
 * URLs, and then runs an app version check whose result may offer to uninstall an older remote
 * client.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigReq;
import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.adapter.STBListAdapter;
import com.talletia.smarthome.remoteclient.comm.RemoteModeConst;
import com.talletia.smarthome.remoteclient.fragment.AppMgrFragment;
import com.talletia.smarthome.remoteclient.fragment.BaseRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.KeyRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaPushFragment;
import com.talletia.smarthome.remoteclient.fragment.MouseRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.SettingsFragment;
import com.talletia.smarthome.remoteclient.fragment.TouchRemoteFragment;
import com.talletia.smarthome.remoteclient.presenter.ScanPresenter;
import com.talletia.smarthome.remoteclient.service.FloatieService;
import com.talletia.smarthome.remoteclient.socket.http.FileServerMgr;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;
import com.talletia.smarthome.remoteclient.util.AppUtil;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;
import com.talletia.smarthome.remoteclient.util.Utils;
import com.talletia.smarthome.remoteclient.view.UninstallDialog;
import com.talletia.updateofapp.UpdateOfAppOpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面 <br/>
 */
public class MainHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View
        .OnClickListener, View.OnTouchListener, ScanPresenter.IScanCallback, UpdateOfAppOpt.ICallbackCheckVersionResult
{

    /**
     * 模块 - 远程控制
     */
    private static final int INT_MODULE_REMOTE = 100;

    /**
     * 模块 - 媒体推送
     */
    private static final int INT_MODULE_MEDIA = 101;

    /**
     * 模块 - APP管理
     */
    private static final int INT_MODULE_APP = 102;

    /**
     * 模块 - 设置
     */
    private static final int INT_MODULE_SETTINGS = 103;

    /**
     * 机顶盒重新扫描消息
     */
    private static final int INT_SCAN_REPEAT = 1000;

    /**
     * 母窗布局
     */
    private DrawerLayout mdlayHome;

    /**
     * 内容布局，用于展示Fragment
     */
    private FrameLayout mflayContent;

    /**
     * 映射按键Fragment
     */
    private BaseRemoteFragment mKeyRemoteFragment;

    /**
     * 映射鼠标Fragment
     */
    private BaseRemoteFragment mMouseRemoteFragment;

    /**
     * 触屏操作Fragment
     */
    private BaseRemoteFragment mTouchRemoteFragment;

    /**
     * 媒体推送Fragment
     */
    private MediaPushFragment mMediaPushFragment;

    /**
     * APP管理Fragment
     */
    private AppMgrFragment mAppMgrFragment;

    /**
     * 设置Fragment
     */
    private SettingsFragment mSettingsFragment;

    /**
     * 当前模块（默认为-1）
     */
    private int miModule = -1;

    /**
     * 侧滑导航
     */
    private NavigationView navigationView;

    /**
     * 当前工作模式
     */
    private int miRemoteMode;

    /**
     * 模式选择Popup布局
     */
    private ViewGroup mvgrpRemoteMode;

    /**
     * 模式选择Popup
     */
    private PopupWindow mpwndRemoteMode;

    /**
     * 标题栏
     */
    private RelativeLayout mrlayTitle;

    /**
     * 连接状态进度条
     */
    private ProgressBar mprobarSTBScan;

    /**
     * 连接状态文本提示
     */
    private TextView mtxtSTBStatus;

    /**
     * 机顶盒信息列表
     */
    private List<StbInfo> mlstStbInfo = new ArrayList<>();

    /**
     * 机顶盒列表Popup布局
     */
    private ViewGroup mvgrpSTBList;

    /**
     * 机顶盒列表Popup
     */
    private PopupWindow mpwndSTBList;

    /**
     * 机顶盒列表
     */
    private ListView mlvewSTBList;

    /**
     * 机顶盒列表Apapter
     */
    private STBListAdapter mAdapterSTBList;

    /**
     * 模式选择图标
     */
    private ImageView mimgRemoteModeIcon;

    /**
     * 模式选择文本
     */
    private TextView mtxtSelectMode;

    /**
     * 当前连接网络
     */
    private ConnectivityManager mConnectivityManager;

    /**
     * 上次点击返回按钮时间,用于判断在多长时间内点击为二次点击,为2秒
     */
    private long mlExitTime;

    /**
     * ScanPresenterクラスのアクセス
     */
    private ScanPresenter mScanPresenter;

    /**
     * 接続失敗時の再scan回数
     */
    private int miConnectFailRepeatCount = 0;

    /**
     * STBスキャンInteruptフラグ、Connect失敗時にServerIpのみDiscoverできるフラグ
     */
    private boolean mbInterrupt = false;

    /**
     * Version-check helper built in onCreate; queryDynaConfig's callback calls its checkVersion,
     * and its result arrives in checkVersionResult because this activity is passed as the
     * callback.
     */
    private UpdateOfAppOpt updateOfAppOpt;

    /**
     * 機能: STB接続失敗時に、10 S インタバールで再scan再接続する機能実現用
     * 用途: 再接続用のscanIpをセットするための変数
     */
    private String mStrScanIp = "";

    /**
     * 機能: STB接続失敗時に、10 S インタバールで再scan再接続する機能実現用
     * 用途: 10 S 後に再接続用、scan動作処理を実施
     */
    private Handler mScanHandler = new Handler()
    {
        // Runs a delayed single-IP rescan queued by onSTBSingleScanResponse. After onDestroy has
        // nulled mScanPresenter, a retry that is still pending does nothing.
        public void handleMessage(Message msg)
        {
            LogEx.i("STB", "msg what= " + msg.what + " mStrScanIp= " + mStrScanIp);
            switch (msg.what)
            {
                case INT_SCAN_REPEAT:

                    if (null != mScanPresenter)
                    {
                        LogEx.i("STB", "scanSingleSTB ip= " + (String)msg.obj);
                        // A failed single scan may report a null object, so the IP saved when the
                        // box dropped (mStrScanIp) is used instead.
                        if (null == msg.obj)
                        {
                            msg.obj = mStrScanIp;
                        }
                        mScanPresenter.scanSingleSTB((String)msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 機能: 悬浮帮助控制显示/隐藏
     * 用途: 使用悬浮帮助控制显示/隐藏做控制
     */
    private FloatieService.FloatServiceBinder mFloatServiceBinder;

    /**
     * 機能: 悬浮帮助控制显示/隐藏
     * 用途: 使用悬浮帮助控制显示/隐藏做服务绑定
     */
    private ServiceConnection mFloatServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Stored for showFloatWindow and hideFloatWindow, which do nothing while this is still
            // null.
            mFloatServiceBinder = (FloatieService.FloatServiceBinder)service;
        }
    };

    private static final String STR_TAG = "MainHomeActivity";

    /**
     * Timer for the delayed repeat of queryDynaConfig; cancelled in onDestroy.
     */
    private Timer mDynaTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);

        mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Must run before the popups or title are used: it creates the STB list adapter that
        // scanSTB, clearSTB and every scan callback rely on.
        bindWidget();

        //机能: 悬浮帮助控制显示/隐藏
        //用途: 使用悬浮帮助控制显示/隐藏做服务绑定
        Intent intent = new Intent(this, FloatieService.class);
        bindService(intent, mFloatServiceConnection, BIND_AUTO_CREATE);

        // Created before queryDynaConfig, because the config callback calls checkVersion on this
        // object.
        updateOfAppOpt = new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, R.mipmap.ic_launcher, this);

        queryDynaConfig(this);

        // Cancels any earlier timer so that at most one scheduled query exists.
        if (null != mDynaTimer)
        {
            mDynaTimer.cancel();
        }

        mDynaTimer = new Timer();
        // The two-argument schedule runs the task a single time, after 24 * 60 * 60 * 1000 =
        // 86,400,000 ms, which is one day after onCreate.
        mDynaTimer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                queryDynaConfig(MainHomeActivity.this);
            }

        }, 24 * 60 * 60 * 1000);

        // The presenter is created after bindWidget, and the network receiver is registered right
        // after it. The receiver can then call scanSingleSTB and scanSTB on it from the first
        // connectivity broadcast.
        mScanPresenter = new ScanPresenter(this);
        registerNetReceiver();

        //启动FileService
        FileServerMgr.getInstance().init(this);
    }

    /**
     * Builds a dynamic-config request for two keys and stores the returned values in shared
     * preferences. It then starts the version check in every case, whether the request succeeded
     * or not.
     */
    public void queryDynaConfig(Context context)
    {
        String appName = "zRemote";
        String strVer = "V" + AppUtil.getVersion(context);
        String strType = ConfigMgr.readPropertie("VersionType");
        // For example, if getVersion gives "1.2" and the VersionType property is "Release", the
        // version string is "zRemote_Release_ANDROID_V1.2".
        String version = appName + "_" + strType + "_" + "ANDROID" + "_" + strVer;

        LogEx.i(STR_TAG, "queryDynaConfig start  version= " + version);
        DynaConfigReq req = new DynaConfigReq(appName, version);

        List<String> keys = new ArrayList<>();
        keys.add("VersionUpgradeCfg");
        keys.add("RecommendSvrCfg");
        req.setKey(keys);

        req.setMac(ClientNetworkInfo.getMacAddressByWifi(context));
        // The WiFi MAC address is sent both as the MAC and as the device id.
        req.setDeviceid(ClientNetworkInfo.getMacAddressByWifi(context));

        // A stored dynamic-config URL overrides the request's default one. When nothing is stored,
        // the request keeps its own URL.
        if (!TextUtils.isEmpty(OperationSharePre.getInstance(context).getDynaUrl()))
        {
            req.setUrl(OperationSharePre.getInstance(context).getDynaUrl());
        }

        DynaConfigMgr.getInstance().getDynaConfig(req, new DynaConfigMgr.IDynaConfig()
        {
            @Override
            public void onDynaConfigReturn(String strResult, String msg)
            {
                LogEx.i(STR_TAG, "onDynaConfigReturn code= " + strResult + " err= " + msg);
                // Values are stored only when the result code is "0" and at least one config came
                // back. Keys other than the two requested ones are ignored.
                if ("0".equals(strResult) && DynaConfigMgr.getInstance().getDynaConfigs().size() > 0)
                {
                    // 解析动态配置
                    List<DynaConfig> result = DynaConfigMgr.getInstance().getDynaConfigs();
                    for (DynaConfig config : result)
                    {
                        LogEx.i(STR_TAG, "key = " + config.getKey() + " value = " + config.getValue());
                        if ("VersionUpgradeCfg".equals(config.getKey()))
                        {
                            OperationSharePre.getInstance(context).setUpgradeUrl(config.getValue());
                        }
                        else if ("RecommendSvrCfg".equals(config.getKey()))
                        {
                            OperationSharePre.getInstance(context).setRecommendUrl(config.getValue());
                        }
                    }

                }
                else
                {
                    // When the query fails, the previously stored preferences are reloaded, so the
                    // version check below uses the last known URLs.
                    OperationSharePre.getInstance(context).readSharePre();
                }

                // getCheckVersionUrl reads the preferences just written in the success branch, so
                // a freshly returned upgrade URL is used when no update URL is set.
                updateOfAppOpt.checkVersion(getCheckVersionUrl(), true);
            }
        });
    }

    @Override
    protected void onStart()
    {
        LogEx.i(STR_TAG, "onStart");
        super.onStart();
    }

    /**
     * Returns the stored update URL, or the upgrade URL from dynamic config when the update URL is
     * empty.
     */
    private String getCheckVersionUrl()
    {
        String strUrl = OperationSharePre.getInstance(this).getUpdateUrl();
        if (TextUtils.isEmpty(strUrl))
        {
            strUrl = OperationSharePre.getInstance(this).getUpgradeUrl();
        }
        return strUrl;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. This pairing keeps the receiver from
     * outliving the activity.
     */
    private void registerNetReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterNetReceiver()
    {
        unregisterReceiver(mReceiver);
    }

    /**
     * 当前是否有可用WiFi网络
     * @return 是否可用
     */
    public boolean isWifiNetworkAvailable()
    {
        return ClientNetworkInfo.isWifiNetworkAvailable(mConnectivityManager);
    }

    /**
     * Reacts to connectivity changes. With WiFi it reconnects and rescans; without WiFi it clears
     * the box list and the connection.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogEx.e(STR_TAG, "broadcast onreceive action= " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                if (isWifiNetworkAvailable())
                {
                    // The last connected IP is tried first with a direct single-box scan. scanSTB
                    // then runs a full list scan. scanSTB does nothing while an earlier scan has
                    // not finished.
                    if ((null != mScanPresenter) && (!TextUtils.isEmpty(mSettingProperties.getLastConnectIP
                            (MainHomeActivity.this))))
                    {
                        mScanPresenter.scanSingleSTB(mSettingProperties.getLastConnectIP(MainHomeActivity.this));
                    }
                    scanSTB();
                }
                else
                {
                    // Losing WiFi wipes the list and the presenter state. The title then shows the
                    // no-network message instead of a box name.
                    clearSTB();
                }
            }
        }
    };

    /**
     * 函数名称: showFloatWindow
     * 功能描述: 展示悬浮窗口
     * 是否相关同步处理: 否
     * 进入条件（前置条件）：NA
     * 退出条件(后置条件):  NA
     * 处理过程: NA
     * 时间模型: NA
     * 并发度和轻重度评估：NA
     *
     * @param : NA
     *
     * @return NA
     */
    public void showFloatWindow()
    {
        if (mFloatServiceBinder != null)
        {
            mFloatServiceBinder.getFloatieService().showFloatIcon();
        }
    }

    /**
     * 函数名称: hideFloatWindow
     * 功能描述: 关闭悬浮窗口
     * 是否相关同步处理: 否
     * 进入条件（前置条件）：NA
     * 退出条件(后置条件):  NA
     * 处理过程: NA
     * 时间模型: NA
     * 并发度和轻重度评估：NA
     *
     * @param : NA
     *
     * @return NA
     */
    public void hideFloatWindow()
    {
        if (mFloatServiceBinder != null)
        {
            mFloatServiceBinder.getFloatieService().hideFloatIcon();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();//悬浮帮助控制显示/隐藏
        // The floating helper icon appears on resume only when the assistant setting is on. Before
        // the service connection has delivered its binder, showFloatWindow does nothing.
        if (mSettingProperties.getAsisstentProperties(this))
        {
            showFloatWindow();//悬浮帮助控制显示
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogEx.i(STR_TAG, "onStop");
    }

    /**
     * 绑定所有需要绑定的控件
     */
    private void bindWidget()
    {
        mdlayHome = (DrawerLayout)findViewById(R.id.drawer_layout);
        mflayContent = (FrameLayout)findViewById(R.id.content_main_home);
        mrlayTitle = (RelativeLayout)findViewById(R.id.main_head_rl_title);
        mprobarSTBScan = (ProgressBar)findViewById(R.id.main_head_progress_bar);
        mtxtSTBStatus = (TextView)findViewById(R.id.main_head_text_status);
        mimgRemoteModeIcon = (ImageView)findViewById(R.id.main_head_iv_mode);
        mtxtSelectMode = (TextView)findViewById(R.id.main_head_tv_select);

        //Init SlideMenu（初始化侧滑菜单）
        navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_remote_control);

        View view = findViewById(R.id.main_head_btn_menu);
        view.setOnClickListener(this);

        // The remote mode saved in settings picks the starting fragment, the header icon and the
        // highlighted popup row.
        miRemoteMode = mSettingProperties.getRemoteModeProperties(this);
        setModeImgSource(miRemoteMode);
        setFragment(miRemoteMode);

        //initPopupView
        initPwndSTBList();
        initPwndRemoteMode();

        mimgRemoteModeIcon.setOnClickListener(this);
        mtxtSTBStatus.setOnClickListener(this);
        // Needs mvgrpRemoteMode, so it must come after initPwndRemoteMode.
        setPwndRemoteModeSelected(miRemoteMode);

        // Any touch on the root layout dismisses both popups; see onTouch.
        findViewById(R.id.main_home).setOnTouchListener(this);

        mtxtSelectMode.setOnClickListener(this);
    }

    /**
     * 添加Fragment对应模式
     *
     * @param mode 模式
     */
    private void setFragment(int mode)
    {

        miRemoteMode = mode;
        switch (mode)
        {
            //if mode is key 用映射按键模式
            case RemoteModeConst.INT_REMOTE_MODE_KEY:
                if (null == mKeyRemoteFragment)
                {
                    mKeyRemoteFragment = new KeyRemoteFragment();
                }
                replace(mKeyRemoteFragment);
                break;
            //if mode is mouse 映射鼠标
            case RemoteModeConst.INT_REMOTE_MODE_MOUSE:
                if (null == mMouseRemoteFragment)
                {
                    mMouseRemoteFragment = new MouseRemoteFragment();
                }
                replace(mMouseRemoteFragment);
                break;
            //if mode is touch 触屏操作
            case RemoteModeConst.INT_REMOTE_MODE_TOUCH:
                if (null == mTouchRemoteFragment)
                {
                    mTouchRemoteFragment = new TouchRemoteFragment();
                }
                replace(mTouchRemoteFragment);
                break;

        }
    }

    /**
     * 替换当前显示Fragment
     *
     * @param fragment 目标Fragment
     */
    private void replace(Fragment fragment)
    {
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where a plain commit would throw IllegalStateException.
        if (mflayContent != null)
        {
            getSupportFragmentManager().beginTransaction().replace(mflayContent.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 搜索机顶盒
     */
    private void scanSTB()
    {
        if ((null != mScanPresenter) && (mScanPresenter.isScanSTBEnd()) && isWifiNetworkAvailable())
        {

            // When a box is already connected, its name stays in the title during the rescan.
            // Otherwise the title shows the scanning progress and the adapter forgets the
            // connected IP.
            if (!mScanPresenter.isSTBConnect())
            {
                setTitleStatus(true, R.string.scan_stbs);
                mAdapterSTBList.setConnectedIp("");
            }

            // The list is emptied before scanning because onSTBListScanResponse appends each box
            // found. Without this, boxes would appear twice.
            mlstStbInfo.clear();
            mScanPresenter.scanSTBList();
        }
    }

    /**
     * 无网络时，清空数据与连接, 并将状态设置为无网络
     */
    private void clearSTB()
    {
        // onDestroy sets mScanPresenter to null, so this check makes the method a no-op after
        // destruction.
        if (null == mScanPresenter)
        {
            return;
        }

        setTitleStatus(false, R.string.wifi_not_available_message_errorcode);
        mlstStbInfo.clear();
        mAdapterSTBList.notifyDataSetChanged();
        mScanPresenter.clear();
    }

    /**
     * 初始化STB列表(要求所有组件写在xml中)
     */
    private void initPwndSTBList()
    {
        //Init ViewGroup
        mvgrpSTBList = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.layout_popup_stb_list, null);
        mlvewSTBList = (ListView)mvgrpSTBList.findViewById(R.id.stbLv);

        // The adapter is given mlstStbInfo itself, so every change to that list must be followed
        // by notifyDataSetChanged.
        mAdapterSTBList = new STBListAdapter(this, mlstStbInfo);

        mlvewSTBList.setAdapter(mAdapterSTBList);
        mlvewSTBList.setOnItemClickListener(new STBListItemClickListener());

        //Init Popup
        mpwndSTBList = new PopupWindow(mvgrpSTBList);
        mpwndSTBList.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        mpwndSTBList.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable gives the popup a background. Together with setFocusable
        // it lets a back press close the list before it reaches onBackPressed.
        mpwndSTBList.setBackgroundDrawable(new ColorDrawable());
        mpwndSTBList.setOutsideTouchable(false);
        mpwndSTBList.setFocusable(true);
    }

    /**
     * 初始化模式选择Popup
     */
    private void initPwndRemoteMode()
    {
        mvgrpRemoteMode = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.layout_popup_remote_mode, null);

        // Only these three rows get touch handling, so only they can switch modes through onTouch.
        mvgrpRemoteMode.findViewById(R.id.popup_mode_key_ll).setOnTouchListener(this);
        mvgrpRemoteMode.findViewById(R.id.popup_mode_mouse_ll).setOnTouchListener(this);
        mvgrpRemoteMode.findViewById(R.id.popup_mode_touch_ll).setOnTouchListener(this);

        mpwndRemoteMode = new PopupWindow(mvgrpRemoteMode);
        // Fixed width of 140 dp, converted to pixels for the current screen density.
        mpwndRemoteMode.setWidth(Utils.dip2px(this, 140.0F));
        mpwndRemoteMode.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mpwndRemoteMode.setBackgroundDrawable(new ColorDrawable());
        mpwndRemoteMode.setOutsideTouchable(false);
    }

    /**
     * Closes an open drawer first. Otherwise the activity exits only if back is pressed again
     * within 2000 ms.
     */
    @Override
    public void onBackPressed()
    {
        if (mdlayHome.isDrawerOpen(GravityCompat.START))
        {
            mdlayHome.closeDrawer(GravityCompat.START);
        }
        else
        {
            // For example, with a first press at t = 0 the toast is shown and mlExitTime = 0. A
            // second press at t = 1500 gives 1500 <= 2000 and exits; a press at t = 2500 shows the
            // toast again.
            if (System.currentTimeMillis() - mlExitTime > 2000)
            {
                Toast.makeText(this, R.string.toast_back_again, Toast.LENGTH_SHORT).show();
                mlExitTime = System.currentTimeMillis();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    /**
     * 侧滑选项键点击事件
     *
     * @param item
     *
     * @return Item点击事件处理
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // Each item records its module in miModule and sets which header control is visible: the
        // mode icon for remote, the select-all text for media, neither for the others. It then
        // reuses or creates the module's fragment.
        switch (item.getItemId())
        {
            case R.id.nav_remote_control:
                miModule = INT_MODULE_REMOTE;
                setModeImgSource(miRemoteMode);
                mimgRemoteModeIcon.setVisibility(View.VISIBLE);
                mtxtSelectMode.setVisibility(View.GONE);
                // Returning to remote control restores the fragment for the last chosen mode, not
                // always the default one.
                setFragment(miRemoteMode);
                break;
            case R.id.nav_media:
                miModule = INT_MODULE_MEDIA;
                mimgRemoteModeIcon.setVisibility(View.GONE);
                mtxtSelectMode.setVisibility(View.VISIBLE);
                if (null == mMediaPushFragment)
                {
                    mMediaPushFragment = new MediaPushFragment();
                }
                replace(mMediaPushFragment);
                break;
            case R.id.nav_app:
                miModule = INT_MODULE_APP;
                mimgRemoteModeIcon.setVisibility(View.GONE);
                mtxtSelectMode.setVisibility(View.GONE);
                if (null == mAppMgrFragment)
                {
                    mAppMgrFragment = new AppMgrFragment();
                }
                replace(mAppMgrFragment);
                break;
            case R.id.nav_settings:
                miModule = INT_MODULE_SETTINGS;
                mimgRemoteModeIcon.setVisibility(View.GONE);
                mtxtSelectMode.setVisibility(View.GONE);
                if (null == mSettingsFragment)
                {
                    mSettingsFragment = new SettingsFragment();
                }
                replace(mSettingsFragment);
                break;
            default:
                break;
        }
        // The drawer closes for every item, and returning true marks the item as selected in the
        // navigation view.
        mdlayHome.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_head_btn_menu://打开Menu菜单
                // Both popups are closed before the drawer opens so that neither stays on top of
                // it.
                if (mpwndSTBList != null && mpwndSTBList.isShowing())
                {
                    mpwndSTBList.dismiss();
                }

                if (mpwndRemoteMode != null && mpwndRemoteMode.isShowing())
                {
                    mpwndRemoteMode.dismiss();
                }

                mdlayHome.openDrawer(GravityCompat.START);
                break;

            case R.id.main_head_text_status://点击展示STB信息列表
                // Tapping the status text toggles the STB list under the title bar.
                if (!mpwndSTBList.isShowing())
                {
                    mpwndSTBList.showAsDropDown(mrlayTitle);
                }
                else
                {
                    mpwndSTBList.dismiss();
                }
                break;
            case R.id.main_head_iv_mode://点击展示模式选择
                if (!mpwndRemoteMode.isShowing())
                {
                    mpwndRemoteMode.showAsDropDown(v);
                }
                else
                {
                    mpwndRemoteMode.dismiss();
                }
                break;
            case R.id.main_head_tv_select:
                // The listener is set by whichever fragment registered through
                // setAllSelectListener. With none registered, the tap does nothing.
                if (null != mAllSelectListener)
                {
                    mAllSelectListener.onAllSelectCallBack();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Mode rows use two phases: ACTION_DOWN previews the mode by updating the icon and
        // highlight, and ACTION_UP dismisses the popup and switches the fragment. Returning false
        // leaves the events for the views' normal handling.
        switch (v.getId())
        {
            case R.id.main_home:
                if (mpwndSTBList != null && mpwndSTBList.isShowing())
                {
                    mpwndSTBList.dismiss();
                }

                if (mpwndRemoteMode != null && mpwndRemoteMode.isShowing())
                {
                    mpwndRemoteMode.dismiss();
                }
                break;
            case R.id.popup_mode_key_ll:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setModeImgSource(RemoteModeConst.INT_REMOTE_MODE_KEY);
                    setPwndRemoteModeSelected(RemoteModeConst.INT_REMOTE_MODE_KEY);
                }
                else if (MotionEvent.ACTION_UP == event.getAction())
                {
                    if (null != mpwndRemoteMode)
                    {
                        mpwndRemoteMode.dismiss();
                    }
                    setFragment(RemoteModeConst.INT_REMOTE_MODE_KEY);
                }
                break;
            case R.id.popup_mode_mouse_ll:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setModeImgSource(RemoteModeConst.INT_REMOTE_MODE_MOUSE);
                    setPwndRemoteModeSelected(RemoteModeConst.INT_REMOTE_MODE_MOUSE);
                }
                else if (MotionEvent.ACTION_UP == event.getAction())
                {
                    if (null != mpwndRemoteMode)
                    {
                        mpwndRemoteMode.dismiss();
                    }
                    setFragment(RemoteModeConst.INT_REMOTE_MODE_MOUSE);
                }
                break;
            case R.id.popup_mode_touch_ll:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setModeImgSource(RemoteModeConst.INT_REMOTE_MODE_TOUCH);
                    setPwndRemoteModeSelected(RemoteModeConst.INT_REMOTE_MODE_TOUCH);
                }
                else if (MotionEvent.ACTION_UP == event.getAction())
                {
                    if (null != mpwndRemoteMode)
                    {
                        mpwndRemoteMode.dismiss();
                    }
                    setFragment(RemoteModeConst.INT_REMOTE_MODE_TOUCH);
                }
                break;
            // The sensor row updates the icon and highlight but never calls setFragment, so the
            // content and miRemoteMode stay unchanged.
            case R.id.popup_mode_sensor_ll:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setModeImgSource(RemoteModeConst.INT_REMOTE_MODE_SENSOR);
                    setPwndRemoteModeSelected(RemoteModeConst.INT_REMOTE_MODE_SENSOR);
                }
                else if (MotionEvent.ACTION_UP == event.getAction())
                {
                    if (null != mpwndRemoteMode)
                    {
                        mpwndRemoteMode.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onSTBListScanResponse(StbInfo stbInfo)
    {
        // Called once per box found, so the list and adapter grow one entry at a time during a
        // scan.
        mlstStbInfo.add(stbInfo);
        mAdapterSTBList.notifyDataSetChanged();
        // The list opens by itself only on a first-time setup: popup hidden, no connected IP in
        // the adapter and no saved last IP. Otherwise a box is expected to reconnect on its own.
        if (!mpwndSTBList.isShowing() && TextUtils.isEmpty(mAdapterSTBList.getStrConnectedIp()) && TextUtils.isEmpty(
                mSettingProperties.getLastConnectIP(this)))
        {
            mpwndSTBList.showAsDropDown(mrlayTitle);
        }
    }

    @Override
    public void onSTBScanEnd(int result)
    {
        // When the scan ends with the list open and nothing connected, the title asks the user to
        // pick a box.
        if (mpwndSTBList != null && mpwndSTBList.isShowing() && !mScanPresenter.isSTBConnect())
        {
            setTitleStatus(false, R.string.stb_list_select_tips);
            mAdapterSTBList.setConnectedIp("");
        }
    }

    /**
     * Handles connect results: 0 success, 1 failure, 2 the box dropped the connection. Every path
     * except a drop without WiFi then closes the STB list popup.
     */
    @Override
    public void onSTBConnectResponse(int result, final StbInfo stbInfo)
    {
        switch (result)
        {
            //0: 连接成功
            case 0:
                // Success ends any reconnect cycle by clearing the drop flag, the saved IP and the
                // retry counter. It also saves the IP so the next WiFi change reconnects to this
                // box first.
                mbInterrupt = false;
                mStrScanIp = "";
                setTitleStatus(false, stbInfo.getName());
                mSettingProperties.saveLastConnectIP(this, stbInfo.getIp());
                mAdapterSTBList.setConnectedIp(stbInfo.getIp());
                miConnectFailRepeatCount = 0;
                // The app manager list is refreshed only when that module is showing. Before any
                // drawer choice miModule is -1, so no refresh happens.
                if ((INT_MODULE_APP == miModule) && (null != mAppMgrFragment))
                {
                    mAppMgrFragment.refresh();
                }
                break;

            //1: 连接失败
            case 1:
                setTitleStatus(false, R.string.stb_connect_failed);
                break;

            //2: STB已断开
            case 2:
                // On a drop the IP is saved and its row removed. The single scan below starts the
                // retry loop, and a successful scan re-adds the row through addStbInfo because
                // mbInterrupt is set.
                mbInterrupt = true;
                mStrScanIp = stbInfo.getIp();
                removeDisconnectIp(mStrScanIp);

                if (isWifiNetworkAvailable())
                {
                    setTitleStatus(true, R.string.stb_connecting);
                    mScanPresenter.scanSingleSTB(mStrScanIp);
                }
                else
                {
                    // Without WiFi no scan is started and the method returns before the popup
                    // check. The receiver's clearSTB handles the no-network state.
                    return;
                }
                break;
            default:
                break;
        }
        if (mpwndSTBList.isShowing())
        {
            mpwndSTBList.dismiss();
        }

    }

    /**
     * 机能: STB接続失败时に、10 Sごとscan再Connectの機能の実現用
     * 用途: 接続失敗 (もしくはsocket切れた）状態で10 Sごとscanのためにそのip対応するListViewのアイテムが先に削除されて
     *
     * @param strIP 削除対象のIP
     */
    private void removeDisconnectIp(String strIP)
    {
        LogEx.i(STR_TAG, "removeDisconnectIp ip= " + strIP);
        /// 接続失敗につき削除対象を表示させない。
        if (null != strIP)
        {
            for (int iCount = 0; iCount < mlstStbInfo.size(); iCount++)
            {
                StbInfo info = mlstStbInfo.get(iCount);
                // Null entries are skipped. Every entry whose IP matches is removed, not just the
                // first one.
                if (null != info)
                {
                    if (info.getIp().equals(strIP))
                    {
                        LogEx.i(STR_TAG, "removeDisconnectIp i= " + iCount);
                        mlstStbInfo.remove(iCount);
                        // 削除後は次の要素が同じ位置に来るため、インデックスを戻す
                        iCount--;
                    }
                }
            }
            // Called once after the loop, even when nothing matched.
            mAdapterSTBList.notifyDataSetChanged();
        }
    }

    /**
     * 機能: STB接続失敗時に、そのlist内容を再追加する動作のための実現用
     * 用途: socket断再接続が成功する場合に、listviewのそのIp表示を再追加させる
     *
     * @param info
     */
    private void addStbInfo(StbInfo info)
    {
        if (null != info)
        {
            mlstStbInfo.add(info);
            mAdapterSTBList.notifyDataSetChanged();
        }
    }

    //ServerIpのみDiscoverInteruptフラグ使う
    @Override
    public void onSTBSingleScanResponse(int result, Object obj)
    {
        LogEx.i("Remote ", "onSTBSingleScanResponse return= " + result);
        // Single-scan results: 0 found, with obj the StbInfo; 1 not found, with obj the IP that
        // was scanned.
        switch (result)
        {
            //0: scan成功
            case 0:
                // A box found by a rescan is re-added only when it dropped earlier. Otherwise it
                // would already be in the list.
                if (mbInterrupt)
                {
                    addStbInfo((StbInfo)obj);
                }

                // A connect is requested only when no box is connected yet. This keeps a late scan
                // result from replacing an active connection.
                if (!mScanPresenter.isSTBConnect())
                {
                    mScanPresenter.connectSTB((StbInfo)obj);
                }
                break;
            //1: scan失敗
            case 1:

                // Up to 7 retries are queued, each 10 s after the last failure. With the counter
                // at 0 through 6 another scan is queued, so reconnection stops after about 70 s.
                if (miConnectFailRepeatCount < 7)
                {
                    Message msg = Message.obtain();
                    msg.what = INT_SCAN_REPEAT;
                    msg.obj = obj;
                    mScanHandler.sendMessageDelayed(msg, 10 * 1000);
                    miConnectFailRepeatCount++;
                }
                else
                {
                    // On the failure after the seventh retry the counter resets to 0. If still
                    // nothing is connected, the title asks the user to choose and the list opens.
                    miConnectFailRepeatCount = 0;
                    if (!mScanPresenter.isSTBConnect())
                    {
                        setTitleStatus(false, R.string.stb_list_select_tips);
                        if ((null != mpwndSTBList) && (!mpwndSTBList.isShowing()))
                        {
                            mpwndSTBList.showAsDropDown(mrlayTitle);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        LogEx.i(STR_TAG, "onDestroy");
        super.onDestroy();
        // The receiver is removed before the presenter is cleared and nulled, so no later
        // broadcast reaches it.
        unregisterNetReceiver();

        unbindService(mFloatServiceConnection);
        // Clearing the presenter and setting it to null turns any pending mScanHandler retries and
        // later clearSTB calls into no-ops.
        mScanPresenter.clear();
        mScanPresenter = null;

        FileServerMgr.getInstance().destroy();
        // The daily config query ends with the activity, and its timer thread with it.
        mDynaTimer.cancel();
    }

    /**
     * 设置模式选择Popup的ViewGroup的选择状态
     *
     * @param mode 需要高亮显示的模式
     */
    private void setPwndRemoteModeSelected(int mode)
    {
        for (int i = 0; i < mvgrpRemoteMode.getChildCount(); i++)
        {
            ViewGroup vgroup = (ViewGroup)mvgrpRemoteMode.getChildAt(i);
            boolean selected = mode == i;
            vgroup.getChildAt(0).setSelected(selected);
            vgroup.getChildAt(1).setSelected(selected);
        }
    }

    /**
     * 设置对应远程控制模式png资源路径
     *
     * @param mode 模式
     */
    private void setModeImgSource(int mode)
    {
        switch (mode)
        {
            case RemoteModeConst.INT_REMOTE_MODE_KEY:
                mimgRemoteModeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable
                        .selector_head_mode_key_icon));
                break;
            case RemoteModeConst.INT_REMOTE_MODE_MOUSE:
                mimgRemoteModeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable
                        .selector_head_mode_mouse_icon));
                break;
            case RemoteModeConst.INT_REMOTE_MODE_TOUCH:
                mimgRemoteModeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable
                        .selector_head_mode_touch_icon));
                break;
            case RemoteModeConst.INT_REMOTE_MODE_SENSOR:
                mimgRemoteModeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable
                        .selector_head_mode_sensor_icon));
                break;
            default:
                break;
        }
    }

    /**
     * 机顶盒列表列表拦截器
     */
    class STBListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Clicks are ignored unless the popup is open.
            if (mpwndSTBList == null || !mpwndSTBList.isShowing())
            {
                return;
            }

            // The adapter's view type tells a box row from the rescan row.
            switch (mAdapterSTBList.getItemViewType(position))
            {
                //机顶盒item被点击
                case STBListAdapter.TYPE_STB:
                    // The click position indexes mlstStbInfo directly, so box rows must occupy the
                    // first positions in list order.
                    StbInfo stbInfo = mlstStbInfo.get(position);
                    mScanPresenter.connectSTB(stbInfo);
                    mpwndSTBList.dismiss();
                    break;
                //重新扫描按钮item被点击
                case STBListAdapter.TYPE_SCAN:
                    // A rescan runs only when the previous scan has ended. Otherwise a toast says
                    // a scan is already running.
                    if (mScanPresenter.isScanSTBEnd())
                    {
                        scanSTB();
                    }
                    else
                    {
                        Toast.makeText(MainHomeActivity.this, R.string.scan_stbs, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows or hides the progress bar and sets the status text from a string resource.
     */
    private void setTitleStatus(boolean probarVisible, int text)
    {
        mprobarSTBScan.setVisibility(probarVisible ? View.VISIBLE : View.GONE);
        mtxtSTBStatus.setText(text);
    }

    /**
     * Same as the resource overload, but takes a plain string such as a box name.
     */
    private void setTitleStatus(boolean probarVisible, String text)
    {
        mprobarSTBScan.setVisibility(probarVisible ? View.VISIBLE : View.GONE);
        mtxtSTBStatus.setText(text);
    }

    /**
     * 版本检查结果回调，已安装旧版遥控器时提示卸载
     *
     * @param msgTyep msgTyep
     */
    @Override
    public void checkVersionResult(int msgTyep)
    {
        // Searches the installed applications for the older remote client's package and stops at
        // the first match.
        List<ApplicationInfo> mlstPackageInfo = getPackageManager().getInstalledApplications(PackageManager
                .GET_UNINSTALLED_PACKAGES);
        int iLength = mlstPackageInfo.size();
        for (int i = 0; i < iLength; i++)
        {
            String packagename = mlstPackageInfo.get(i).packageName;
            LogEx.i(STR_TAG, "packagename = " + packagename);
            if (StringUtil.isSameString(mlstPackageInfo.get(i).packageName, "com.talletia.iptvclient.android" +
                    ".remoteclient"))
            {
                UninstallDialog mUninstallDlog = new UninstallDialog(MainHomeActivity.this, new UninstallDialog
                        .IUninstallCallback()
                {
                    @Override
                    public void onUninstallOK()
                    {
                        // The "package:" URI with ACTION_DELETE opens the system uninstall screen
                        // for that package. FLAG_ACTIVITY_NEW_TASK is required because the
                        // activity is started from the application context.
                        Uri packageURI = Uri.parse("package:com.talletia.iptvclient.android.remoteclient");
                        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });
                break;
            }
        }
    }

    /**
     * Set by a fragment that handles select-all; onClick forwards title taps to it.
     */
    private IAllSelectListener mAllSelectListener;

    public void setAllSelectListener(IAllSelectListener listener)
    {
        mAllSelectListener = listener;
    }

    public void setAllSelectStatus(boolean isAllSelect)
    {
        // The title text shows "cancel" while everything is selected and "select all" otherwise.
        mtxtSelectMode.setText(isAllSelect ? R.string.cancel : R.string.selectall);
    }

    public interface IAllSelectListener
    {
        void onAllSelectCallBack();
    }
}
