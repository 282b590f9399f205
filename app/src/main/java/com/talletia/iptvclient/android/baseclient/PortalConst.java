/*
 * Holds the string keys used to look up portal configuration values, such as server addresses and
 * ports, launcher URLs, feature visibility and ad-support flags, and column codes. Each constant's
 * value is the key text itself, so code matches settings by that string and not by the constant
 * name.
 */
package com.talletia.iptvclient.android.baseclient;

/**
 * portal配置常量
 */
public class PortalConst {
	/**
	 * Server address and port are stored under separate keys, so each server needs both an IP key
	 * and a port key.
	 */
	public static final String STR_ADVERTISE_SERVER_IP = "Advertise_Server_IP";
	
	public static final String STR_SEARCH_SERVER_IP = "Search_Server_IP";
	
	public static final String STR_ADVERTISE_SERVER_PORT = "Advertise_Server_Port";
	public static final String STR_SEARCH_SERVER_PORT = "Search_Server_Port";
	
	public static final String STR_USE_SEARCH_SERVER = "Use_Search_Server";
	/**
	 * The primary and backup launcher auth URLs are read from two distinct keys.
	 */
	public static final String STR_LAUNCHER_AUTH_URL = "LauncherAuthURL";
	public static final String STR_LAUNCHER_AUTH_BACKUP_URL = "LauncherAuthBackupURL";
	public static final String STR_LAUNCHER_OPEN_URL_ACTION = "LauncherOpenURLAction";

	/**
	 * This key is the lowercase word "rate", unlike the capitalised multi-word keys around it.
	 */
	public static final String STR_FEE_RATE = "rate";
	
	public static final String STR_HELP_IS_HIDE = "Help_Is_Hide";
	public static final String STR_COUNTRY_INFO_IS_HIDE = "Country_Info_Is_Hide";
	
	public static final String STR_TVOD_IS_HIDE = "TVOD_PPV_Is_Hide";
	public static final String STR_NPVR_IS_HIDE = "NPVR_Is_Hide";

	public static final String STR_PLAY_USE_CONFIG_URL = "Play_Use_Config_URL";

	public static final String STR_RATING_ID_MODE = "Rating_ID_Mode";
	
	// TV直播数据，支持广告投放
	public static final String STR_TV_SUPPORT_ADS = "TV_Support_Ads";
	
	/**
	 * Ad support is switched per service, with separate keys for TV, VOD and TVOD.
	 */
	public static final String STR_VOD_SUPPORT_ADS = "VOD_Support_Ads";
	
	public static final String STR_TVOD_SUPPORT_ADS = "TVOD_Support_Ads";


	// 回看是否在一级导航显示
	public static final String STR_TVOD_ARCHIVE_SHOW_ON_FIRST_NAVIG = "TVOD_Archive_Show_On_First_Navigation";
	
	/**
	 * Has the same key text as Support_Guide_Recommend at the end of the class, so both constants
	 * refer to one setting.
	 */
	public static final String STR_SUPPORT_GUIDE_RECOMMEND = "Support_Guide_Recommend";
	
	// 点播回看列表没有数据时的提示语
	public static final String TVOD_ARCHIVE_NO_DATA_HINT = "TVOD_Archive_No_Data_Hint";
	//1-STB承载介质（带TV直播业务），2-OTA承载介质（不带TV直播业务）
	public final static String STR_MEDIA_SERVICE_TYPE = "TV_Data_Media_Service_Type";
	
	/**
	 * The user ID and the team ID near the end of the class are two independent keys.
	 */
	public final static String STR_USER_ID = "UserID";
	
	public final static String STR_IS_MU_VERSION = "Is_MU_Version";

	public static final String STR_COLUMN_CODE_SEARCH = "Column_Code_Search"; // 搜索按钮所在的栏目编号
	public static final String STR_COLUMN_CODE_ARCHIVE = "Column_Code_Archive";

	/**
	 * Column_Code_SVOD and Column_Code_TVOD are different keys from Column_Code_VideoClub and
	 * Column_Code_VideoTeka below, even though the constant names differ only by the _LIST suffix.
	 */
	public static final String STR_COLUMN_CODE_SVOD_LIST = "Column_Code_SVOD";

	public static final String STR_COLUMN_CODE_TVOD_LIST = "Column_Code_TVOD";

	/**
	 * Whether STB data is used is set separately for TV and VOD.
	 */
	public static final String STR_TV_USE_STBDATA = "TV_Use_STBData";

	public static final String STR_VOD_USE_STBDATA = "VOD_Use_STBData";

	public static final String STR_PORTAL_AUTO_UPDATE_TIME = "LauncherAutoUpdataTime";
	
	public static final String STR_INTERACTIVE_WITH_STB = "Interactive_With_STB";
	
	/** 播放器最大带宽列表 */
	public static final String STR_MAX_PLAYER_BANDWIDTH = "MaxPlayerBandwidthList";
	

	// SVOD分类
	public static final String STR_COLUMN_CODE_SVOD = "Column_Code_VideoClub";
	// TVOD分类
	public static final String STR_COLUMN_CODE_TVOD = "Column_Code_VideoTeka";
	// 直播分类
	public static final String STR_COLUMN_CODE_TV = "Column_Code_TV";
	// VOD:电影->推荐
	public static final String STR_COLUMN_CODE_SVOD_MOVIES_RECOMMENDED = "Column_Code_VideoClub_Movies_Recommeded";
	// VOD:电影
	public static final String STR_COLUMN_CODE_SVOD_MOVIES = "Column_Code_VideoClub_Movies";
	// VOD:电视剧
	public static final String STR_COLUMN_CODE_SVOD_TVSHOWS = "Column_Code_VideoClub_TVShows";
	// VOD:儿童
	public static final String STR_COLUMN_CODE_SVOD_KIDS = "Column_Code_VideoClub_Kids";
	// VOD:音乐
	public static final String STR_COLUMN_CODE_SVOD_MUSIC = "Column_Code_VideoClub_Music";
	/** A-Z栏目编号前缀 */
	public static final String STR_COLUMN_AZ_PREFIX = "Column_Code_AZ_";
	/**
	 * 系统来源类型
	 */
	public static final String STR_SYSTEM_STYPEURL = "StypeUrl";
	/**
	 * 用户归属团队编号
	 */
	public static final String STR_USER_TEAM_ID = "TeamID";

	/**
	 * Duplicates STR_SUPPORT_GUIDE_RECOMMEND's key text exactly, so reading through either name
	 * returns the same setting.
	 */
	public static final String Support_Guide_Recommend = "Support_Guide_Recommend";
}
