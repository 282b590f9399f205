/*
 * Holds the client's shared constants: storage paths and file names, keys for values in the
 * configuration map, build flags, companion package names and the broadcast actions built from
 * them, time and size limits, and integer codes for the kinds of file entrance. All but one are
 * compile-time constants; the SSO login flag is a mutable static field.
 */
package com.talletia.iptvclient.android.baseclient;

public class ClientConst {
    public static final String STR_IMAGE_CACHE_PATH = "/iptvclient/.images/"; 
	public static final String STR_EXCEPTION_FILE_PATH = "/iptvclient/exceptions/"; 
	
	//平台文件夹下的文件名
	public static final String STR_CONFIG_FILE_NAME = "iptvclientsys.ini"; //配置文件名称	
	
	//map的key定义
	public static final String MODULE_NAME_COMMON = "Common";
	/**
	 * The string values, not the field names, are what the map is keyed by, so changing a value
	 * such as "RegisterCount" means lookups under the old string no longer match.
	 */
	public static final String STR_IPTVCLIENTSYS_IS_REGISTEREDPAGE = "IsRegisteredPage";  //是否注册帐号已注册页面
	public static final String STR_IPTVCLIENTSYS_REGISTERPAGE = "RegisterPage";            //注册帐号页面
	public static final String STR_IPTVCLIENTSYS_REGISTER_COUNT = "RegisterCount";         //帐号登录失败次数
	public static final String STR_IPTVCLIENTSYS_LOGIN_HOMEPAGE = "HomePage";             //首页地址  group链接后面加上该字段，作为请求链接
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_ACTION = "Action";               //LauncherActivity载入网页触发的动作
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_GUILDPAGE = "GuildPage";        //启动页  	
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_LAUNCHER_XML   = "LauncherXml"; //启动页存入配置文件名称
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_LAUNCHER_TIMER_STAP = "LauncherXmlTimeStap"; //启动页xml配置文件时间戳

	public static final String STR_IPTVCLIENTSYS_LAUNCHER_LAUNCHER_NAVBAR_XML   = "LauncherNavbar"; //启动页导航按钮存入配置文件名称
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_LAUNCHERNAVBAR_TIMER_STAP = "LauncherNavbarXmlTimeStap"; //启动页导航按钮xml配置文件时间戳

	public static final String STR_IPTVCLIENTSYS_LAUNCHER_MODE = "LoginMode"; //登录方式
	//STB接口中URL链接
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_STB_VAS_LINK_URL = "StbVasLinkURL";  //地址
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_STB_VOD_LINK_URL = "StbVodLinkURL";
	public static final String STR_IPTVCLIENTSYS_LAUNCHER_STB_TV_LINK_URL = "StbTVLinkURL";
	public static final String STR_REQUEST_CONFIG_FILE_NAME = "requestconfig.xml"; //请求配置文件名称
	
	public static final String STR_LAUNCHER_FILE_NAME = "launcher.xml"; //门户配置文件名称

    /**
     * Static final booleans with literal values are inlined by the Java compiler into every class
     * that reads them, so a changed flag takes effect only after those classes are recompiled.
     */
    public static final boolean IS_RELEASE_VERSION = true ;//是否是正式版本
	public static final boolean IS_TESTING_VERSION = false ;//是否是测试版本
	//测试版本标记，等于!IS_RELEASE_VERSION
	public static final boolean IS_TEST_VERSION = false;

    public static final boolean IS_UI_DEMO_VERSION = false;//是否是UI的demo版本
	
	public static final boolean IS_TRACEVIEW_PERFORMANCE_TEST = false;//是否使用traceView进行性能测试
	/**
	 * Not final, so it is read at run time and can be reassigned; it starts as true, the SSO mode.
	 */
	public static boolean IS_SSO_LOGIN_VERSION = true;//true  SSO，false IDS认证
	public static final boolean NEED_X86_SO=false;//是否需要x86的so
	public static final String PACKAGE_NAME_TVALBUM = "com.talletia.iptvclient.android.tvalbum";
	public static final String PACKAGE_NAME_MSGSERVICE = "com.talletia.iptvclient.android.msgservice";
	/**
	 * 40*1000 is 40000, which is 40 seconds when read as milliseconds like the click interval
	 * below.
	 */
	public static final int INT_REQUEST_INTERVAL = 40*1000;
	/**
	 * 1*1024*1024 is 1048576 bytes.
	 */
	public static final int INT_MAX_BITMAP_FILE_SIZE = 1*1024*1024;	//默认最大文件图片下载最大文件限制为1M
	public static final String STR_POSTER_PREFIX              = "../" ;  
	public static final String STR_POSTER_SEPERATOR           = ";" ;  
	public static final String BROADCAST_ACTION_HTC_QUICKBOOT_POWEROFF="android.intent.action.QUICKBOOT_POWEROFF";
	public static final String SHARED_PREFERENCES_NAME = "DeviceInfo";
	public static final String SHARED_PREFERENCES_KEY_DEVICEID = "deviceid";
	/**
	 * The entrance codes run from 1 to 13 with no gaps or repeats; a new kind should take 14 so
	 * that no two kinds share a code.
	 */
	public static final int FILE_ENTRANCE_TYPE_MEMORY = 1;
	public static final int FILE_ENTRANCE_TYPE_SD = 2;
	public static final int FILE_ENTRANCE_TYPE_FAMILY = 3;
	public static final int FILE_ENTRANCE_TYPE_STROAGE = 4;
	public static final int FILE_ENTRANCE_TYPE_TF = 5;
	public static final int FILE_ENTRANCE_TYPE_STROAGE_2 = 6;
	public static final int FILE_ENTRANCE_TYPE_NAS = 7;
	public static final int FILE_ENTRANCE_TYPE_NAS_FLODER = 8;
	public static final int FILE_ENTRANCE_TYPE_LOCAL = 9;
	public static final int FILE_ENTRANCE_TYPE_TV = 10;
	public static final int FILE_ENTRANCE_TYPE_FAVORITE = 11;
	public static final int FILE_ENTRANCE_TYPE_DLNA = 12;
	public static final int FILE_ENTRANCE_TYPE_BACKUP = 13;
	public static final String FILE_FAMILY_NAME = "FamilyAlbum";
	public static final int INT_MIN_CLICK_INTERVAL = 2000;//点击间隔 2000ms
	/**
	 * Built by concatenation, so with the package name above this becomes
	 * com.talletia.iptvclient.android.msgservice.pushmsg, and renaming that package changes both
	 * action strings.
	 */
	public static final String STR_MESSAGE_SERVICE_PUSH_MSG_ACTION          = PACKAGE_NAME_MSGSERVICE + ".pushmsg" ; //消息推送时发出广播
	public static final String STR_MESSAGE_SERVICE_PUSH_MSG_CONTENT         = PACKAGE_NAME_MSGSERVICE + ".content";
	public static final String MODULE_NAME_LAUNCHER = "Launcher";
	public static final String MODULE_NAME_DLNAMANAGER = "DLNAManager";
}
