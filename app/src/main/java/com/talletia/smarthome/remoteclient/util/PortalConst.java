/*
 * Collects the names of portal and EPG configuration entries as public string constants. They
 * cover server hosts and ports, column codes, feature switches, time and guide-range settings,
 * authentication hints and home-page counts. The class holds no state or logic. Each constant is
 * the exact key text, so case, underscores and spelling all count. Several constants share one key
 * string, so reading through either name reaches the same entry.
 */
package com.talletia.smarthome.remoteclient.util;

public class PortalConst
{
    public static final String STR_IMP_HOST_IP = "IMP_Host_IP";

    public static final String STR_IMP_HOST_PORT = "IMP_Host_Port";

    // 终端默认开启节目一级ID
    public static final String STR_STB_DEFAULT_CHANNEL_MIXNO = "StartChannelMixNo";

    // 终端默认开启Vod一级ID
    public static final String STR_VOD_USERMIXNO = "VodChannelMixNo";

    // 终端默认开启LiveTV一级ID
    public static final String STR_VOD_USERMIXNO_LIVETV = "VodChannelMixNo_LiveTV";

    /**
     * "ColumnVod" and "FeaturedColumnVod" are two separate entries; the featured one is not
     * derived from the plain one.
     */
    public static final String STR_VOD_COLUMNCODE = "ColumnVod";

    public static final String STR_VOD_FEATURED_COLUMNCODE = "FeaturedColumnVod";

    public static final String STR_POSTER_PATH = "PosterPath";

    // 用于标识的验证服务器地址和端口
    public static final String DRM_SERVER_IP = "DRM_Boot_Host_IP";

    /**
     * The DRM port and company-name keys follow the same "DRM_" naming as DRM_SERVER_IP, and each
     * is read as its own entry.
     */
    public static final String DRM_SERVER_PORT = "DRM_Boot_Host_Port";

    public static final String DRM_SERVER_COMPANY = "DRM_Company_Name";

    /**
     * Not the same entry as STR_SCHEDULE_SERVERIP further down: "ScheduleServerIP" and
     * "Schedule_ServerIP" differ by an underscore, so they name different keys.
     */
    public static final String STR_SCHEDULESERVER_IP = "ScheduleServerIP";

    public static final String STR_SCHEDULESERVER_PORT = "ScheduleServerPort";

    public static final String STR_SERVICE_CODE = "ServiceCode";

    // 私有语言配置
    public static final String STR_LANGUAGE_TYPE = "LanguageType";

    // 广告服务
    public static final String STR_ADVERTISE_SERVER_IP = "Advertise_Server_IP";

    /**
     * IP, port and URL for the advertising server are three independent keys.
     */
    public static final String STR_ADVERTISE_SERVER_PORT = "Advertise_Server_Port";

    public static final String STR_ADVERTISE_SERVER_URL = "Advertise_Server_URL";

    // DLNA代理配置
    public static final String STR_GWPROXY_ENABLE = "DLNAproxyEnable";

    public static final String STR_GWPROXY_IP = "DLNAproxyHost";

    /**
     * These keys use the "DLNAproxy" prefix although the constants say GWPROXY, so search by the
     * key text when tracing them.
     */
    public static final String STR_GWPROXY_PORT = "DLNAproxyPort";

    public static final String STR_GWPROXY_NEEDAUTH = "DLNAproxyNeedAuth";

    public static final String STR_GWPROXY_USERNAME = "DLNAproxyUserName";

    public static final String STR_GWPROXY_PASSWORD = "DLNAproxyPassword";

    // 节目单一级ID
    public static final String STR_GUIDE_ROOT_COLUMNID = "ColumnRoot";

    // 节目单二级ID（在Live TV一级ID下）
    public static final String STR_GUIDE_SUB_COLUMN_ROOT = "categoryCode";

    // 搜索服务器的IP
    public static final String STR_SERVICE_SEARCHSERVERIP = "Search_Server_IP";

    // 搜索服务器的端口
    public static final String STR_SERVICE_SEARCHSERVERPORT = "Search_Server_Port";

    // 搜索设备类型
    public static final String STR_SCHEDULE_DEVICES_TYPR = "Search_devices_type";

    /**
     * Keep this apart from STR_SCHEDULESERVER_IP and STR_SCHEDULESERVER_PORT. Here the port key is
     * "Schedule_serverPort" with a lowercase "s", while the other one is "ScheduleServerPort", so
     * mixing the two reads a different entry.
     */
    public static final String STR_SCHEDULE_SERVERIP = "Schedule_ServerIP";

    public static final String STR_SCHEDULE_SERVERPORT = "Schedule_serverPort";

    // 推荐节目服务器访问地址
    public static final String STR_RECOMMEND_SERVER = "Recommend_Server";

    // 推荐节目服务器配置内容节目Code字段
    public static final String STR_RECOMMEND_ENABLE_GENRE = "Recommend_Enable_Genre";

    // 搜索接口的PageNum
    public static final String STR_SEARCH_PAGE_NUM = "Search_Page_Num";

    // 服务配置
    public static final String STR_IS_SUPPPORT_HOMEPAGE = "IsSupportHomePage";

    /**
     * Its key text is "RecommendServer_Support_Enable", not the "IsSupport..." form its neighbours
     * use, so a search for IsSupport will miss it.
     */
    public static final String STR_IS_SUPPPORT_RECOMMENDATION = "RecommendServer_Support_Enable";

    /**
     * The EPG feature switches below each have their own "IsSupport..." key; none of them is
     * derived from STR_IS_SUPPPORT_HOMEPAGE.
     */
    public static final String STR_EPG_IS_SUPPPORT_GUIDE = "IsSupportGuide";

    public static final String STR_EPG_IS_SUPPPORT_LIVE_TV = "IsSupportLiveTv";

    public static final String STR_EPG_IS_SUPPPORT_VIDEO_ON_DEMAND = "IsSupportVideoOnDemand";

    public static final String STR_EPG_IS_SUPPPORT_RECORDING = "IsSupportRecording";

    public static final String STR_EPG_IS_SUPPPORT_MUTI_TIME_ZONE = "IsSupportMutiTimeZone";

    public static final String STR_EPG_IS_SUPPPORT_PLAY_NOW = "IsSupportPlayNow";

    // 时间相关
    public static final String STR_EPG_TIME_OFFSET = "TimeOffset";

    /**
     * Zone offset, zone ID and the summer start and end times are separate keys, each read on its
     * own.
     */
    public static final String STR_EPG_ZONE_OFFSET = "ZoneOffset";

    public static final String STR_EPG_ZONE_ID = "ZoneID";

    public static final String STR_EPG_SUMMER_START_TIME = "SummerStartTime";

    public static final String STR_EPG_SUMMER_END_TIME = "SummerEndTime";

    // 回看时间间隔
    public static final String STR_PREDAY_OF_LOOKBACK = "PreDayOfLookBack";

    // 当前时间前一天
    public static final String STR_PRE_VALUE = "PreDayOfGuide";

    // 当前时间后一天
    public static final String STR_NEXT_VALUE = "AfterDayOfGuide";

    /**
     * User ID and team ID are distinct keys; STR_FATHER_USER_ID further down is yet another entry,
     * not an alias of "UserID".
     */
    public static final String STR_USER_ID = "UserID";

    public static final String STR_USER_TEAM_ID = "TeamID";

    public static final String STR_FAVORITES_MAX_NUM = "FavoriteMaxNumCount";

    public static final String STR_LIVETV_ROOT_COLUMNID = "Column_Code_LiveTV";

    /**
     * The lowercase "categoryCode_LiveTV" mirrors the "categoryCode" key of
     * STR_GUIDE_SUB_COLUMN_ROOT with a LiveTV suffix; the case of both must match exactly.
     */
    public static final String STR_LIVETV_SUB_COLUMN_ROOT = "categoryCode_LiveTV";

    public static final String STR_LIVETV_ROOT_ALL_COLUMNID = "Column_Code_LiveTV_All";

    /**
     * Holds the short text "ALL" and is independent of STR_LIVETV_ROOT_ALL_COLUMNID, whose key is
     * "Column_Code_LiveTV_All".
     */
    public static final String STR_LIVETV_ROOT_ALL_NAME = "ALL";

    public static final String STR_LIVETV_PREVIOUS_DAYS = "Live_Tv_Previous_Days";

    public static final String STR_LIVETV_NEXT_DAYS = "Live_Tv_Next_Days";

    // 同TV_Auth_Fail_Hint，都是对于鉴权失败的一些鉴权提示信息
    public static final String STR_TVOD_DOAUTH = "TVOD_Auth_Fail_Hint";

    // 鉴权失败的提示信息
    public static final String STR_TV_DOAUTH = "TV_Auth_Fail_Hint";

    public static final String STR_PLAYNOW_PERIODTYPE = "PlayNow_PeriodType";

    public static final String STR_NPVR_DOAUTH = "NPVR_Auth_Fail_Hint";

    // NPVR相关字段
    public static final String STR_VAS_NPVR_A = "VAS_NPVR_A";

    // NPVR相关字段
    public static final String STR_VAS_NPVR_B = "VAS_NPVR_B";

    public static final String STR_SIGN_UP_URL = "Sign_Up_Url";

    // TVOD相关字段
    public static final String STR_VAS_TVOD_A = "VAS_TVOD_A";

    // TVOD相关字段
    public static final String STR_VAS_TVOD_B = "VAS_TVOD_B";

    // PlayNow的ColumnCode
    public static final String STR_PLAYNOW_COLUMNCODE = "Column_Code_PlayNow";

    /**
     * TVOD_QUERY_DAYS and STR_TVOD_DATE_NUM hold the same key "TVOD_Query_Days", so both names
     * reach one entry.
     */
    public static final String TVOD_QUERY_DAYS = "TVOD_Query_Days";;

    public static final String STR_TVOD_DATE_NUM = "TVOD_Query_Days";

    public static final String STR_IS_SUPPORT_FAV_DIR = "IsSupportFavDir";

    // 构建FatherID时使用的内容
    public static final String STR_FATHER_USER_ID = "FatherUserID";

    public static final String STR_SYSTEM_LOCKRATING = "SystemLockRating";

    public static final String STR_BLOCK_RATINGS_LEVEL = "BlockRatingsLevel";

    public static final String STR_RATINGID_VALUE_LIST = "RatingId_Value_List";

    public static final String STR_LOCALE_LANG = "LocaleLang";

    public static final String STR_COLUMN_LOCK_LIST = "LockColumnList";

    public static final String STR_RECORDED_LIST_OBJECT_ID = "RecordListRootNodeId";

    public static final String STE_ORDER_PHONE_NUMBER = "CustomerServiceTel";

    public static final String MSG_PUSH_SYSTEM_DOMAIN = "MsgPushSystemDomain";

    public static final String STR_STOP_HEARTBEAT_TIMER_PEROID = "StopHeartBeatTimerPeroid";

    public static final String STR_SEARCH_CLASSIFY_COUNT = "SearchClassifyCount";

    public static final String STR_LOOKBACKSWITCH = "LookBackSwitch";

    public static final String STR_SEARCH_FILTERCHANNEL_PREFIX = "FilterChannel";

    public static final String STR_INTERACTIVE_WITH_STB = "Interactive_With_STB";

    /**
     * STR_HOME_HOTCOLUMN_CODES and STR_HOMEPAGE_HOTCOLUMN_CODES share "Home_HotColumn_Codes"; the
     * two title constants below likewise share "Home_HotColumn_Titles".
     */
    public static final String STR_HOME_HOTCOLUMN_CODES = "Home_HotColumn_Codes";

    public static final String STR_HOMEPAGE_HOTCOLUMN_CODES = "Home_HotColumn_Codes";

    public static final String STR_HOME_HOTCOLUMN_TITLES = "Home_HotColumn_Titles";

    public static final String STR_HOMEPAGE_HOTCOLUMN_TITLES = "Home_HotColumn_Titles";

    public static final String STR_HOMEPAGE_IS_SUPPPORT_RTSP_OR_HLS = "Home_RTSPorHLS";

    public static final String STR_SYSTEM_STYPEURL = "StypeUrl";

    /**
     * STR_SD_HD_RATE and STR_VOD_BITRATE both hold "BitRate", so they name the same entry.
     */
    public static final String STR_SD_HD_RATE = "BitRate";

    public static final String STR_HOMEPAGE_IS_SUPPPORT_EPG_OR_SEARCH = "Home_EPGorSearch";

    /**
     * These three "_Num" keys are separate from the "Column_Code_Featured_" keys that follow. Hot
     * and new have one count key each but separate movie and series column keys.
     */
    public static final String STR_HOME_HOT_COUNT = "Featured_Hot_Num";

    public static final String STR_HOME_NEW_COUNT = "Featured_New_Num";

    public static final String STR_HOME_RRCOMMEND_COUNT = "Featured_Recommend_Num";

    public static final String STR_HOME_HOT_MOVIES_COLUMNCODE = "Column_Code_Featured_Hot_Movies";

    public static final String STR_HOME_HOT_SERIES_COLUMNCODE = "Column_Code_Featured_Hot_Series";

    public static final String STR_HOME_RRCOMMEND_COLUMNCODE = "Column_Code_Featured_Recommend";

    public static final String STR_HOME_NEW_ARRIVAL_MOVIES_COLUMNCODE = "Column_Code_Featured_New_Movies";

    public static final String STR_HOME_NEW_ARRIVAL_SERIES_COLUMNCODE = "Column_Code_Featured_New_Series";

    public static final String STR_MOVIES_ROOT_COLUMNID = "Column_Code_Movies";

    public static final String STR_SERIES_ROOT_COLUMNID = "Column_Code_Series";

    /**
     * Unlike most keys here, this one is all lowercase ("adultcolumncode"), which matters because
     * Java string matching is case-sensitive.
     */
    public static final String STR_VOD_ADULT_COLUMNCODES = "adultcolumncode";

    /**
     * VOD, TVOD and TV each have their own ads-support key, so one can be switched on without the
     * others.
     */
    public static final String STR_VOD_SUPPORT_ADS = "VOD_Support_Ads";

    public static final String STR_TVOD_SUPPORT_ADS = "TVOD_Support_Ads";

    public static final String STR_TV_SUPPORT_ADS = "TV_Support_Ads";

    public static final String STR_VOD_BITRATE = "BitRate";

    public static final String STR_SUPPORT_GUIDE_RECOMMEND = "Support_Guide_Recommend";
}
