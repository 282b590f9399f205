/*
 * Holds the IPTV client's feature switches and service settings as process-wide static strings,
 * and exposes them through getters and boolean predicates. readSwitchConfig pulls the start-up
 * group from BaseClientUtil.getIptvClientInitConfig, looking up each item by its key constant. It
 * should run before the getters, because until then they return the field initializers. A second
 * group of portal switches starts at fixed defaults that resetPortal restores. The predicates turn
 * the stored strings into booleans, mostly by testing for the exact value "1". Nothing here
 * synchronizes access to the shared fields.
 */
package com.talletia.iptvclient.android.baseclient;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.baseclient.util.BaseClientUtil;

public class ClientSwithConfig {
	private static final String LOG_TAG = "ClientSwithConfig";

	// 客户端开关配置项名称
	public static final String STR_IPTVCLIENTSYS_LOGIN_MODE = "LoginMode";
	public static final String STR_IPTVCLIENTSYS_UPGRADE_SERVER_IP_PORT = "UpgradeServerIpPort";
	public static final String STR_IPTVCLIENTSYS_REGISTER_SERVER_IP_PORT = "RegisterServerIpPort";
	public static final String STR_IPTVCLIENTSYS_ADVERTISE_SERVER_IP_PORT = "AdvertiseServerIpPort";
	public static final String STR_IPTVCLIENTSYS_GUEST_NAME = "GuestName";
	public static final String STR_IPTVCLIENTSYS_GUEST_PASSWORD = "GuestPassword";
	public static final String STR_IPTVCLIENTSYS_FLURRY_API_KEY = "FlurryAPIKey";
	public static final String STR_IPTVCLIENTSYS_SINABLOG_APP_KEY = "SinaBlogAppKey";
	public static final String STR_IPTVCLIENTSYS_SINABLOG_APP_SECRET = "SinaBlogAppSecret";
	public static final String STR_IPTVCLIENTSYS_WECHAT_APP_KEY = "WeChatAppKey";
	public static final String STR_IPTVCLIENTSYS_WECHAT_APP_SECRET = "WeChatAppSecret";
	public static final String STR_IPTVCLIENTSYS_WECHAT_REDIRECT_URL = "WeChatRedirectURL";
	public static final String STR_IPTVCLIENTSYS_SHOW_TOVD_SWITCH = "ShowTVODSwitch";
	public static final String STR_IPTVCLIENTSYS_INTERACTIVE_FUCTION_SWITCH = "InteractiveFunctionSwitch";
	public static final String STR_IPTVCLIENTSYS_HLS_FALSE_DATA_SWITCH = "HLSFalseDataSwitch";
	public static final String STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG = "ShowLogoFlag";
	public static final String STR_IPTVCLIENTSYS_HOW_TO_IS_HIDE = "HowToIsHide";
	public static final String STR_IPTVCLIENTSYS_VOL_AUTOSEND_TIME = "VolAutoSendTime";
	public static final String STR_IPTVCLIENTSYS_VOL_SCROLL_AUTOSEND_STEP = "VolScrollAutoSendStep";

	// 客户端启动器更新配置项名称
	public static final String STR_LAUNCHER_UPDATE_INTERVAL = "LauncherAutoUpdateInterval";

	// 客户端播放器配置项名称
	public static final String STR_IPTVCLIENTSYS_PLAYER = "Player";
	public static final String STR_IPTVCLIENTSYS_DIRECTION_AUTOSEND_TIME = "DirectionAutoSendTime";
	public static final String STR_IPTVCLIENTSYS_CHANNEL_AUTOSEND_TIME = "ChannelAutoSendTime";

	/**
	 * Known player names, but getPlayer returns whatever string the config held and nothing checks
	 * it against these two values.
	 */
	public static final String STR_IPTVCLIENTSYS_PLAYER_MEDIAPLAYER = "MediaPlayer";
	public static final String STR_IPTVCLIENTSYS_PLAYER_NEXPLAYER = "NexPlayer";

	// 配置的登录模式，可选的如下，根据需要修改
	public static final String STR_IPTVCLIENTSYS_LOGIN_MODE_SSO = "SSO";
	/**
	 * The login-mode check compares case-insensitively, so the lowercase default "sso" still
	 * counts as SSO, and "epg" or "Epg" count as EPG.
	 */
	public static final String STR_IPTVCLIENTSYS_LOGIN_MODE_EPG = "EPG";
	public static final String STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_ZTE = "ZTE"; // 配置显示ZTE的logo，其他的不显示
	/**
	 * Only the ZTE flag is tested, by isShowZTELogo, so any other logo value, including this one,
	 * makes that method return false.
	 */
	public static final String STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_MTEL = "MTEL"; // 配置显示MTEL的logo，其他的不显示

	// IPTVClient关键参数的配置机制
	// 把关键参数设置到客户端的工程配置(feature)文件中
	public static String strLoginMode = "sso"; // 默认为SSO登录方式，如果要设为EPG的方式，需要修改成EPG的字符串
	/**
	 * An empty key turns Flurry off, because IsUseFlurry tests only for a non-empty value.
	 */
	public static String strFlurryAPIKey = "";
	/**
	 * An empty address makes IsUseUpgradeServerIpPort and IsUseRegisterServerIpPort return false.
	 */
	public static String strUpgradeServerIpPort = "";
	public static String strRegisterServerIpPort = "";
	public static String strGuestName = "";
	public static String strGuestPassword = "";
	public static String strShowTVODSwitch = "1"; //默认是显示时移vod
	public static String strInteractiveFunctionSwitch = "1"; //默认带互动功能
	public static String strShowLogoFlag = "mtel"; //默认显示MTEL的logo
	public static String strHLSFalseDataSwitch = "0";
	public static String strHowToIsHide = "0"; // 默认是显示“如何观看”
	/**
	 * Private, and changed only by readSwitchConfig when the config value is non-empty, so a
	 * missing Player entry leaves it at "NexPlayer".
	 */
	private static String strPlayer = STR_IPTVCLIENTSYS_PLAYER_NEXPLAYER;
	/**
	 * These four fields stay "" unless readSwitchConfig finds a non-empty value for their keys.
	 */
	public static String strDirectionAutoSendTime = "";
	public static String strChannelAutoSendTime = "";
	public static String strVolAutoSendTime = "";
	public static String strVolScrollAutoSendStep = "";
	/**
	 * These start out equal to their own key names, but readSwitchConfig overwrites them without
	 * an empty check, so afterwards they hold exactly what the config returned.
	 */
	public static String strSinaBlogAppKey = STR_IPTVCLIENTSYS_SINABLOG_APP_KEY;
	public static String strSinaBlogAppSecret = STR_IPTVCLIENTSYS_SINABLOG_APP_SECRET;
	public static String strWeChatAppKey = STR_IPTVCLIENTSYS_WECHAT_APP_KEY;
	public static String strWeChatAppSecret = STR_IPTVCLIENTSYS_WECHAT_APP_SECRET;
	public static String strWeChatRedirectURL = STR_IPTVCLIENTSYS_WECHAT_REDIRECT_URL;

	/**
	 * Each value is read by its key constant, stored in the matching static field and logged.
	 * Secret values are logged only as asterisks, or as "" when empty. The first block replaces
	 * its fields unconditionally. The last five reads only replace a field when the value is
	 * non-empty, so their initializers act as fallbacks. Calling the method again re-reads every
	 * key.
	 */
	public static void readSwitchConfig() {
		String strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_LOGIN_MODE);
		LogEx.i(LOG_TAG, "IPTVClientBaseApplication strLoginMode=" + strValue);
		// The default "sso" is replaced by whatever the lookup returns, even an empty value, in
		// which case isEPGLoginMode reports false.
		strLoginMode = strValue;
		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_FLURRY_API_KEY);
		strFlurryAPIKey = strValue;
		LogEx.i(LOG_TAG, "set flurry api key:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_UPGRADE_SERVER_IP_PORT);
		strUpgradeServerIpPort = strValue;
		LogEx.i(LOG_TAG, "set UpgradeServerIpPort:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_GUEST_NAME);
		strGuestName = strValue;
		LogEx.i(LOG_TAG, "set GuestName:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_GUEST_PASSWORD);
		strGuestPassword = strValue;
		// 不在日志中输出密码
		LogEx.i(LOG_TAG, "set GuestPassword:" + (StringUtil.isEmptyString(strValue) ? "" : "******"));

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_REGISTER_SERVER_IP_PORT);
		strRegisterServerIpPort = strValue;
		LogEx.i(LOG_TAG, "set RegisterServerIpPort:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_SINABLOG_APP_KEY);
		strSinaBlogAppKey = strValue;
		LogEx.i(LOG_TAG, "set strSinaBlogAppKey:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_SINABLOG_APP_SECRET);
		strSinaBlogAppSecret = strValue;
		// Like the password, a non-empty secret is logged as a fixed "******" whatever its length;
		// an empty secret is logged as "".
		LogEx.i(LOG_TAG, "set strSinaBlogAppSecret:" + (StringUtil.isEmptyString(strValue) ? "" : "******"));

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_WECHAT_APP_KEY);
		strWeChatAppKey = strValue;
		LogEx.i(LOG_TAG, "set strWeChatAppKey:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_WECHAT_APP_SECRET);
		strWeChatAppSecret = strValue;
		LogEx.i(LOG_TAG, "set strWeiChatAppSecret:" + (StringUtil.isEmptyString(strValue) ? "" : "******"));

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_WECHAT_REDIRECT_URL);
		strWeChatRedirectURL = strValue;
		LogEx.i(LOG_TAG, "set strWeChatRedirectURL:" + strValue);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG);
		// This assignment is unconditional, so a missing entry replaces the "mtel" default, and
		// isShowZTELogo then returns false.
		strShowLogoFlag = strValue;
		LogEx.i(LOG_TAG, "strShowLogoFlag:" + strValue);
		
		// Read straight into the field with no empty check; isHowToIsHide treats anything other
		// than "1" as shown.
		strHowToIsHide = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_HOW_TO_IS_HIDE);
		LogEx.i(LOG_TAG, "strHowToIsHide:" + strHowToIsHide);

		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_PLAYER);
		// Guarded read: for example, a missing or empty Player entry keeps the "NexPlayer"
		// default, while "MediaPlayer" replaces it.
		if (!StringUtil.isEmptyString(strValue)) {
			strPlayer = strValue;
		}
		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_DIRECTION_AUTOSEND_TIME);
		if (!StringUtil.isEmptyString(strValue)) {
			strDirectionAutoSendTime = strValue;
		}
		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_CHANNEL_AUTOSEND_TIME);
		if (!StringUtil.isEmptyString(strValue)) {
			strChannelAutoSendTime = strValue;
		}
		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_VOL_AUTOSEND_TIME);
		if (!StringUtil.isEmptyString(strValue)) {
			strVolAutoSendTime = strValue;
		}
		strValue = BaseClientUtil.getIptvClientInitConfig(ClientSwithConfig.STR_IPTVCLIENTSYS_VOL_SCROLL_AUTOSEND_STEP);
		if (!StringUtil.isEmptyString(strValue)) {
			strVolScrollAutoSendStep = strValue;
		}

		
		// Logged after the guarded reads, so the log shows the effective player, the default
		// included.
		LogEx.i(LOG_TAG, "strPlayer is： " + strPlayer);
	}

	public static boolean isEPGLoginMode() {
		// The null guard matters because readSwitchConfig may store whatever the lookup returned.
		// The comparison ignores case.
		return((strLoginMode != null) && strLoginMode.equalsIgnoreCase(ClientSwithConfig.STR_IPTVCLIENTSYS_LOGIN_MODE_EPG));
	}

	public static boolean isShowZTELogo() {
		return((strShowLogoFlag != null) && strShowLogoFlag.equalsIgnoreCase(ClientSwithConfig.STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_ZTE));
	}
	
	public static boolean isHowToIsHide() {
		// Only the exact string "1" hides the item; "0", "" and "true" all leave it shown.
		return((strHowToIsHide != null) && strHowToIsHide.equalsIgnoreCase("1"));
	}

	public static boolean IsUseFlurry() {
		return !StringUtil.isEmptyString(strFlurryAPIKey);
	}

	public static String getFlurryAPIKey() {
		return strFlurryAPIKey;
	}

	public static String getSinaBlogAppKey() {
		return strSinaBlogAppKey;
	}

	public static String getSinaBlogAppSecret() {
		return strSinaBlogAppSecret;
	}

	public static String getWeChatAppKey() {
		return strWeChatAppKey;
	}

	public static String getWeChatAppSecret() {
		return strWeChatAppSecret;
	}

	public static String getWeChatRedirectURL() {
		return strWeChatRedirectURL;
	}

	/**
	 * Presence test only; the address format is not checked.
	 */
	public static boolean IsUseUpgradeServerIpPort() {
		return !StringUtil.isEmptyString(strUpgradeServerIpPort);
	}

	public static boolean IsUseRegisterServerIpPort() {
		return !StringUtil.isEmptyString(strRegisterServerIpPort);
	}

	public static String getUpgradeServerIpPort() {
		return strUpgradeServerIpPort;
	}

	public static String getRegistereServerIpPort() {
		return strRegisterServerIpPort;
	}

	public static boolean IsUseGuestName() {
		return !StringUtil.isEmptyString(strGuestName);
	}

	public static String getGuestName() {
		return strGuestName;
	}

	/**
	 * Returns the raw password; only the log in readSwitchConfig masks it.
	 */
	public static String getGuestPassword() {
		return strGuestPassword;
	}
	
	public static String getPlayer() {
		return strPlayer;
	}

	public static String getDirectionAutoSendTime() {
		return strDirectionAutoSendTime;
	}

	public static String getChannelAutoSendTime() {
		return strChannelAutoSendTime;
	}

	public static String getVolAutoSendTime() {
		return strVolAutoSendTime;
	}
	public static String getVolScrollAutoSendStep() {
		return strVolScrollAutoSendStep;
	}

	/**
	 * Unlike the other settings, this one is looked up from the config on every call rather than
	 * cached, and resetPortal does not touch it.
	 */
	public static String getInstallPackageSwitch() {
		return BaseClientUtil.getIptvClientInitConfig("SupportInstallPackageMode");
	}

	/**
	 * Portal switches. Nothing in this class sets them except resetPortal, which writes these same
	 * defaults back, so the initializers and resetPortal must be kept identical.
	 */
	private static String strTVUseSTBData = "0";
	private static String strVODUseSTBData = "0";
	private static String strPlayUseConfigURL = "0";
	private static String strInteractiveWithSTB = "0";
	private static String strSupportGuideRecommend = "0";
	private static String strSupportSNSWeChat = "1";
	private static String strSupportSNSWeiBo = "1";
	private static String strSupportSNSShare = "0";
	private static String strSupportSNSFriend = "1";
	private static String strSupportGuestWatch = "0";
	private static String strTVODPPVIsHide = "0";
	private static String strHelpIsHide = "0";
	private static String strNPVRIsHide = "0";
	private static String strAboutIsHide = "0";
	private static String strChangeChildLockIsHide = "1";
	private static String strMediaServiceType = "2";
	private static String strCountryInfoIsHide = "0";
	private static String strTvodArchiveShowOnFirstNav = "0";
	/**
	 * Public, unlike the switches around it, so other code can assign it directly; resetPortal
	 * still puts it back to "0".
	 */
	public static String strTvodArchiveNoDataHint = "0";
	private static String strRatingIDMode = "0";

	private static String strUserSearchServer = "0";
	private static String strVODSupportAds = "0";
	private static String strTVSupportAds = "0";
	private static String strTVODSupportAds = "0";
	private static String strAdvertiseServerIP = "";
	private static String strAdvertiseServerPort = "";

	/**
	 * These advertising addresses and the tab and column lists below are public, start empty, and
	 * are cleared again by resetPortal.
	 */
	public static String strAdvertiseServerIpPort = "";
	public static String strAdvertiseServerURL = "";

	public static String strTabList = "";
	public static String strTabNameListEn = "";
	public static String strTabNameListBg = "";
	public static String strColumnCodeSVOD = "";
	public static String strColumnCodeTVOD = "";
	public static String strColumnLockList = "";

	/**
	 * Each portal predicate returns true only for the exact string "1", so "0", "", "true" and "1
	 * " all give false.
	 */
	public static boolean isTVUseSTBData() {
		return !StringUtil.isEmptyString(strTVUseSTBData) && strTVUseSTBData.equals("1"); }

	public static boolean isVODUseSTBData() {
		return !StringUtil.isEmptyString(strVODUseSTBData) && strVODUseSTBData.equals("1"); }

	public static boolean isPlayUseConfigURL() {
		return !StringUtil.isEmptyString(strPlayUseConfigURL) && strPlayUseConfigURL.equals("1"); }

	public static boolean isInteractiveWithSTB() {
		return !StringUtil.isEmptyString(strInteractiveWithSTB) && strInteractiveWithSTB.equals("1"); }

	public static boolean isSupportGuideRecommend() {
		 return !StringUtil.isEmptyString(strSupportGuideRecommend) && strSupportGuideRecommend.equals("1"); }

	public static boolean isSupportSNSWeChat() {
		 return !StringUtil.isEmptyString(strSupportSNSWeChat) && strSupportSNSWeChat.equals("1"); }

	public static boolean isSupportSNSWeiBo() {
		 return !StringUtil.isEmptyString(strSupportSNSWeiBo) && strSupportSNSWeiBo.equals("1"); }

	public static boolean isSupportSNSShare() {
		 return !StringUtil.isEmptyString(strSupportSNSShare) && strSupportSNSShare.equals("1"); }

	public static boolean isSupportSNSFriend(){
		return !StringUtil.isEmptyString(strSupportSNSFriend) && strSupportSNSFriend.equals("1"); }

	public static boolean isSupportGuestWatch() {
		return !StringUtil.isEmptyString(strSupportGuestWatch) && strSupportGuestWatch.equals("1"); }

	public static boolean isTVODPPVIsHide() {
		return !StringUtil.isEmptyString(strTVODPPVIsHide) && strTVODPPVIsHide.equals("1"); }

	public static boolean isHelpIsHide() {
		return !StringUtil.isEmptyString(strHelpIsHide) && strHelpIsHide.equals("1"); }

	public static boolean isNPVRIsHide() {
		return !StringUtil.isEmptyString(strNPVRIsHide) && strNPVRIsHide.equals("1"); }

	public static boolean isAboutIsHide() {
		return !StringUtil.isEmptyString(strAboutIsHide) && strAboutIsHide.equals("1"); }

	public static boolean isChangeChildLockIsHide() {
		// Defaults to "1", so the change-child-lock item starts hidden, unlike most switches here.
		return !StringUtil.isEmptyString(strChangeChildLockIsHide) && strChangeChildLockIsHide.equals("1"); }

	/**
	 * Returned as the raw string, default "2", without interpretation.
	 */
	public static String getMediaServiceType() {
		return strMediaServiceType;
	}

	public static boolean isCountryInfoIsHide() {
		return !StringUtil.isEmptyString(strCountryInfoIsHide) && strCountryInfoIsHide.equals("1"); }

	public static boolean isTvodArchiveShowOnFirstNav() {
		return !StringUtil.isEmptyString(strTvodArchiveShowOnFirstNav) && strTvodArchiveShowOnFirstNav.equals("1"); }

	public static boolean isTvodArchiveNoDataHint() {
		return !StringUtil.isEmptyString(strTvodArchiveNoDataHint) && strTvodArchiveNoDataHint.equals("1"); }

	public static String getRatingIdMode() {
		return strRatingIDMode;
	}

	public static boolean isUseSearchServer() {
		return !StringUtil.isEmptyString(strUserSearchServer) && strUserSearchServer.equals("1"); }

	public static boolean isVODSupportAds() {
		return !StringUtil.isEmptyString(strVODSupportAds) && strVODSupportAds.equals("1");
	}

	public static boolean isTVSupportAds() {
		return !StringUtil.isEmptyString(strTVSupportAds) && strTVSupportAds.equals("1");
	}

	public static boolean isTVODSupportAds() {
		return !StringUtil.isEmptyString(strTVODSupportAds) && strTVODSupportAds.equals("1");
	}

	public static String getAdvertiseServerIpPort() {
		return strAdvertiseServerIpPort;
	}

	public static String getAdvertiseServerURL() {
		return strAdvertiseServerURL;
	}

	public static String getStrTabList() {
		return strTabList;
	}

	public static String getStrTabNameListEn() {
		return strTabNameListEn;
	}

	public static String getStrTabNameListBg() {
		return strTabNameListBg;
	}

	public static String getStrColumnCodeSVOD() {
		return strColumnCodeSVOD;
	}

	public static String getStrColumnCodeTVOD() {
		return strColumnCodeTVOD;
	}

	public static String getStrColumnLockList() {
		return strColumnLockList;
	}

	/**
	 * Restores every portal switch, advertising address and tab or column list to its declared
	 * default. It leaves the start-up settings from readSwitchConfig and the player and auto-send
	 * values unchanged.
	 */
	public static void resetPortal() {
		strTVUseSTBData = "0";
		strVODUseSTBData = "0";
		strPlayUseConfigURL = "0";
		strInteractiveWithSTB = "0";
		strSupportGuideRecommend = "0";
		// The three social switches go back to "1", not "0", to match their declarations.
		strSupportSNSWeChat = "1";
		strSupportSNSWeiBo = "1";
		strSupportSNSShare = "0";
		strSupportSNSFriend = "1";
		strSupportGuestWatch = "0";
		strTVODPPVIsHide = "0";
		strHelpIsHide = "0";
		strNPVRIsHide = "0";
		strAboutIsHide = "0";
		strChangeChildLockIsHide = "1";
		strMediaServiceType = "2";
		strCountryInfoIsHide = "0";
		strTvodArchiveShowOnFirstNav = "0";
		strTvodArchiveNoDataHint = "0";
		strRatingIDMode = "0";
		strUserSearchServer = "0";
		strVODSupportAds = "0";
		strTVSupportAds = "0";
		strTVODSupportAds = "0";
		strAdvertiseServerIP = "";
		strAdvertiseServerPort = "";
		strAdvertiseServerIpPort = "";
		strAdvertiseServerURL = "";

		strTabList = "";
		strTabNameListEn = "";
		strTabNameListBg = "";
		strColumnCodeSVOD = "";
		strColumnCodeTVOD = "";
		strColumnLockList = "";
	}
}
