/*
 * Holds the integer codes that identify request and response messages, grouped by feature. In many
 * groups the request takes a base value or an even offset from a *_BEGIN constant, and its
 * response takes the next number. All fields are compile-time constants, so classes that use them
 * get the values inlined and only see a change after they are recompiled. A few codes are equal
 * across groups, which matters wherever codes are compared or used as switch cases.
 */
package com.talletia.iptvclient.android.baseclient;

/**
 * Message Const
 *
 */
public final class MessageConst {

	// *************	session超时消息	******************
	public static final int MSG_SESSION_TIMEOUT = 1;
	
	// *************	message transfer	******************
	public static final int MSG_MESSAGE_TRANSFER = 1000;	
	
	/************		heart beat	*************/
	public static final int MSG_HEARTBEAT_RESULT_RSP = 1300;
	
	/************		jsc链路管理请求	*************/
	public static final int MSG_IMAGE_RSP = 500;
	/**
	 * Start and stop refresh are standalone requests; no response codes for them are defined in
	 * this class.
	 */
	public static final int MSG_START_REFRESH_REQ = 504;
	public static final int MSG_STOP_REFRESH_REQ = 505;
	
	/************		解析错误	*************/
	public static final int MSG_COMMON_REQ = 502;
	/**
	 * 502 and 503 sit between the image response (500) and the refresh requests (504/505), so the
	 * codes in this range are interleaved rather than grouped.
	 */
	public static final int MSG_COMMON_RSP = 503;

	// ************* 业务消息开始  ******************
	// 前端登陆
	public static final int MSG_LOGIN_REQ = 1000;
	/**
	 * The login request above is 1000, the same value as MSG_MESSAGE_TRANSFER, so Java rejects the
	 * two as separate case labels in one switch, and a receiver of 1000 cannot tell them apart by
	 * code alone.
	 */
	public static final int MSG_LOGIN_RSP = 1100;

	// 前端退出消息
	public static final int MSG_LOGOUT_RSP = 1200;

	/************ 获取发布地址 */
	public static final int MSG_MEDIASERVICE_REQ = 1400;
	/**
	 * Media service, language type and STB list pairs use consecutive numbers (1400/1401,
	 * 1410/1411, 1412/1413), while login, logout and heartbeat step by 100 from 1000 to 1300.
	 */
	public static final int MSG_MEDIASERVICE_RSP = 1401;

	/************ 获取版本信息 */
	public static final int MSG_VERSIONINFO_REQ = 1440;
	public static final int MSG_VERSIONINFO_RSP = 1441;

	/************ Portal构建请求消息	*************/
	public static final int MSG_PRELOGIN_STARTSESSION = 1450;
	/**
	 * The prelogin codes step by 10 from 1450 to 1490, and no response constants for them are
	 * defined in this class.
	 */
	public static final int MSG_PRELOGIN_GETCREDENTIALS = 1460;
	public static final int MSG_PRELOGIN_DESTROYSESSION = 1470;
	public static final int MSG_PRELOGIN_GETCONTRACTS = 1480;
	public static final int MSG_PRELOGIN_GETACCOUNTS = 1490;

	// 端点语言类型
	public static final int MSG_LANGUAGETYPE_REQ = 1410;
	public static final int MSG_LANGUAGETYPE_RSP = 1411;

	// STB设备类型
	public static final int MSG_STB_LIST_QUERY_REQ = 1412;
	public static final int MSG_STB_LIST_QUERY_RSP = 1413;

	/************ VOD消息	*************/
	public static final int MSG_VOD_BEGIN = 1500;
	/**
	 * Aliased to the group base, so both names give 1500; moving MSG_VOD_BEGIN moves this request
	 * but not the literal codes that follow.
	 */
	public static final int MSG_VOD_DETAIL_QUERY_BY_PROGRAM_REQ = MSG_VOD_BEGIN;	//根据节目单ID获取节目详情请求
	public static final int MSG_VOD_DETAIL_QUERY_BY_PROGRAM_RSP = 1501;
	public static final int MSG_VOD_DETAIL_QUERY_BY_CONTENT_REQ = 1502;	//根据内容ID获取节目详情请求
	public static final int MSG_VOD_DETAIL_QUERY_BY_CONTENT_RSP = 1503;
	public static final int MSG_VOD_DETAIL_QUERY_BY_PARENT_REQ = 1504;
	public static final int MSG_VOD_DETAIL_QUERY_BY_PARENT_RSP = 1505;
	public static final int MSG_VOD_LIST_QUERY_REQ = 1506;
	public static final int MSG_VOD_LIST_QUERY_RSP = 1507;
	public static final int MSG_VOD_SEARCH_QUERY_REQ = 1508;
	public static final int MSG_VOD_SEARCH_QUERY_RSP = 1509;
	public static final int MSG_VOD_SERIES_HEAD_QUERY_REQ = 1510;
	public static final int MSG_VOD_SERIES_HEAD_QUERY_RSP = 1511;
	public static final int MSG_VOD_SERIES_CHILD_QUERY_REQ = 1512;
	public static final int MSG_VOD_SERIES_CHILD_QUERY_RSP = 1513;
	public static final int MSG_VOD_DETAIL_BATCH_QUERY_REQ = 1514;	//批量根据内容ID获取节目详情请求(可以实现对自定义节目单进行批量查询)
	public static final int MSG_VOD_DETAIL_BATCH_QUERY_RSP = 1515;
	/**
	 * 1516 follows the batch response 1515 and has no request code of its own here.
	 */
	public static final int MSG_VOD_CHILD_DETAIL_BATCH_QUERY_RSP = 1516;
	
	/**
	 * Declared before the column list pair but numerically after it (1518/1519 come first), and no
	 * constant in this class takes 1517.
	 */
	public static final int MSG_VOD_RECOMMEND_QUERY_RSP = 1520;
	public static final int MSG_COLUMN_LIST_QUERY_REQ = 1518;	//获取栏目列表
	public static final int MSG_COLUMN_LIST_QUERY_RSP = 1519;
	public static final int MSG_COLUMN_DETAIL_QUERY_REQ = 1521;	//获取栏目详情请求
	public static final int MSG_COLUMN_DETAIL_QUERY_RSP = 1522;
	public static final int MSG_COUNTRY_LIST_QUERY_REQ = 1523;	//获取国家列表请求
	public static final int MSG_COUNTRY_LIST_QUERY_RSP = 1524;
	public static final int MSG_GENRE_LIST_QUERY_REQ = 1525;	//获取节目类型列表请求
	public static final int MSG_GENRE_LIST_QUERY_RSP = 1526;
	public static final int MSG_VOD_BASIC_QUERY_BY_CODE_REQ = 1527;	//获取栏目及其下的子栏目
	public static final int MSG_VOD_BASIC_QUERY_BY_CODE_RSP = 1528;
	
	/**
	 * 1529 is skipped between the basic query pair (1527/1528) and this child column pair.
	 */
	public static final int MSG_COLUMN_CHILD_LIST_QUERY_REQ = 1530;	//获取子栏目列表
	public static final int MSG_COLUMN_CHILD_LIST_QUERY_RSP = 1531;

	/**
	 * This pair (1538/1539) is distinct from MSG_VOD_RECOMMEND_QUERY_RSP (1520), so handlers must
	 * match the exact code they expect.
	 */
	public static final int MSG_VOD_RECOMMEND_REQ = 1538;//点播推荐位获取    
	public static final int MSG_VOD_RECOMMEND_RSP = 1539;//1539
	
	public static final int MSG_VOD_HOT_REQ = 1548;//点播1548
	public static final int MSG_VOD_HOT_RSP = 1549;//点播1549

	
	/************ Order鉴权消息	*************/
	public static final int MSG_ORDER_AUTH_BEGIN = 4000;
	/**
	 * Order auth has a single request, the base 4000, followed by five response codes from 4001 to
	 * 4005.
	 */
	public static final int MSG_ORDER_AUTH_REQ = MSG_ORDER_AUTH_BEGIN;
	public static final int MSG_ORDER_AUTH_RSP = 4001;
	public static final int MSG_ORDER_SD_AUTH_RSP = 4002;
	public static final int MSG_ORDER_HD_AUTH_RSP = 4003;
	public static final int MSG_ORDER_SD_H_AUTH_RSP = 4004;
	public static final int MSG_ORDER_OTHER_AUTH_RSP = 4005;

	/************ 儿童锁消息 *************/
	public static final int MSG_CHILDLOCK_BEGIN = 4500;
	// Favorite 收藏夹消息	*************/
	public static final int MSG_FAVORITE_BEGIN = 5000;
	/**
	 * Favorite requests take even offsets from 5000 and each response the following odd value, for
	 * example add is 5006/5007 and delete 5008/5009.
	 */
	public static final int MSG_FAVORITE_QUERY_REQ = MSG_FAVORITE_BEGIN;	//查询收藏夹请求
	public static final int MSG_FAVORITE_QUERY_RSP = 5001;
	public static final int MSG_FAVORITE_UPDATE_REQ = 5002;
	public static final int MSG_FAVORITE_UPDATE_RSP = 5003;
	public static final int MSG_FAVORITE_CHECK_REQ = 5004;
	public static final int MSG_FAVORITE_CHECK_RSP = 5005;
	public static final int MSG_FAVORITE_ADD_REQ = 5006;
	public static final int MSG_FAVORITE_ADD_RSP = 5007;
	public static final int MSG_FAVORITE_DEL_REQ = 5008;
	public static final int MSG_FAVORITE_DEL_RSP = 5009;

	// ordered鉴权消息	*************/
	public static final int MSG_ORDERED_BEGIN = 5500;
	/**
	 * Aliased to the base, so the query request is 5500 and its response 5501.
	 */
	public static final int MSG_ORDERED_QUERY_REQ = MSG_ORDERED_BEGIN;
	public static final int MSG_ORDERED_QUERY_RSP = 5501;

	/************ Archive回看的消息	*************/
	public static final int MSG_ARCHIVE_BEGIN = 6000;
	public static final int MSG_ARCHIVE_QUERY_REQ = MSG_ARCHIVE_BEGIN;	//查询回看列表请求
	public static final int MSG_ARCHIVE_QUERY_RSP = 6001;

	/************ Record录制的消息	*************/
	public static final int MSG_RECORD_BEGIN = 6500;
	/**
	 * Record codes keep the even-request, odd-response pairing from 6500 through 6513, including
	 * the two series record pairs.
	 */
	public static final int MSG_RECORD_ADD_REQ = MSG_RECORD_BEGIN;	//添加录制请求
	public static final int MSG_RECORD_ADD_RSP = 6501;
	public static final int MSG_RECORD_DELETE_REQ = 6502;
	public static final int MSG_RECORD_DELETE_RSP = 6503;
	public static final int MSG_RECORD_LIST_REQ = 6504;
	public static final int MSG_RECORD_LIST_RSP = 6505;
	public static final int MSG_RECORD_TIME_REQ = 6506;
	public static final int MSG_RECORD_TIME_RSP = 6507;
	public static final int MSG_RECORD_SPACE_REQ = 6508;
	public static final int MSG_RECORD_SPACE_RSP = 6509;
	
	public static final int MSG_SERIES_RECORD_ADD_REQ = 6510;
	public static final int MSG_SERIES_RECORD_ADD_RSP = 6511;

	public static final int MSG_SERIES_RECORD_DELETE_REQ = 6512;	//删除定时录制-（通过定时录制Id）请求
	public static final int MSG_SERIES_RECORD_DELETE_RSP = 6513;	//删除定时录制-（通过定时录制Id）响应

	/************ Play播放器的消息	*************/
	public static final int MSG_PLAY_BEGIN = 3500;
	/**
	 * Derived from MSG_PLAY_BEGIN: 3500 + 2 = 3502 and 3500 + 3 = 3503, so changing the base
	 * shifts every play code below that uses it.
	 */
	public static final int MSG_VOD_WATCH_REQ = MSG_PLAY_BEGIN + 2;
	public static final int MSG_VOD_WATCH_RSP = MSG_PLAY_BEGIN + 3;

	public static final int MSG_VOD_WATCH_TRAILER_REQ = MSG_PLAY_BEGIN + 4;
	public static final int MSG_VOD_WATCH_TRAILER_RSP = MSG_PLAY_BEGIN + 5;

	public static final int MSG_TVOD_WATCH_REQ = MSG_PLAY_BEGIN + 6;
	public static final int MSG_TVOD_WATCH_RSP = MSG_PLAY_BEGIN + 7;

	/**
	 * 3500 + 8 = 3508, a single code with no paired request or response.
	 */
	public static final int MSG_PLAY_URL_INVALID = MSG_PLAY_BEGIN + 8;
	
	/**
	 * 3500 + 10 = 3510, declared before the VOD ads request even though that one has the lower
	 * value, 3509.
	 */
	public static final int MSG_TV_ADS_REQ = MSG_PLAY_BEGIN + 10;
	
	public static final int MSG_VOD_ADS_REQ = MSG_PLAY_BEGIN + 9;

	/**
	 * Built from MSG_VOD_ADS_REQ rather than the base: 3509 + 3 = 3512, so it follows any change
	 * to that request's offset.
	 */
	public static final int MSG_ADS_URL_REQ = MSG_VOD_ADS_REQ + 3;

	/**
	 * 3500 + 11 = 3511, which fills the gap between the TV ads request (3510) and the ads URL
	 * request (3512).
	 */
	public static final int MSG_TVOD_ADS_REQ = MSG_PLAY_BEGIN + 11;
	
	/************ 端上的LIVE TV 消息 *************/
	public static final int MSG_TV_BEGIN = 3000;
	/**
	 * Aliased to the live TV base, so the channel query is 3000. The pairs up to 3011 keep the
	 * even-request, odd-response pattern.
	 */
	public static final int MSG_TV_CHANNEL_QUERY_REQ = MSG_TV_BEGIN;	//查询频道列表请求
	public static final int MSG_TV_CHANNEL_QUERY_RSP = 3001;
	public static final int MSG_TV_PREVUE_QUERY_REQ = 3002;				//查询直播节目单请求
	public static final int MSG_TV_PREVUE_QUERY_RSP = 3003;
	public static final int MSG_TV_CHANNEL_INFO_QUERY_REQ = 3004;
	public static final int MSG_TV_CHANNEL_INFO_QUERY_RSP = 3005;
	public static final int MSG_TV_PREVUE_DETAIL_INFO_QUERY_REQ = 3006;	//查询直播节目单详情请求
	public static final int MSG_TV_PREVUE_DETAIL_INFO_QUERY_RSP = 3007;
	public static final int MSG_TV_SEARCH_QUERY_REQ = 3008;
	public static final int MSG_TV_SEARCH_QUERY_RSP = 3009;
	public static final int MSG_SERVER_SEARCH_QUERY_REQ = 3010;			//根据关键字搜索请求
	public static final int MSG_SERVER_SEARCH_QUERY_RSP = 3011;	
	
	/**
	 * 3500 equals MSG_PLAY_BEGIN, so this pair overlaps the start of the play range, just below
	 * MSG_VOD_WATCH_REQ (3502).
	 */
	public static final int MSG_TV_CHANNEL_PLAY_REQ = 3500;
	public static final int MSG_TV_CHANNEL_PLAY_RSP = 3501;

	/************ 加载器消息 *************/
	public static final int MSG_LOADER_PREPARE_ALL_DATA = 2;
	/**
	 * Loader codes are small numbers from 2 to 7. MSG_SESSION_TIMEOUT (1) is the only code in this
	 * class below them.
	 */
	public static final int MSG_LOADER_PREPARE_FIRST_DATA = 3;
	public static final int MSG_LOADER_GET_DATA = 4;
	public static final int MSG_LOADER_GET_DATA_BY_PAGE = 5;
	/**
	 * Same value as MSG_LOADER_GET_DATA_BY_PAGE (5), so the two cannot be separate case labels in
	 * one switch.
	 */
	public static final int MSG_LOADER_LOADER_DATA = 5; //自定义导航加载资源
	public static final int MSG_LOADER_SUB_GET_DATA = 6; //根据parent_id 得到子节点
	public static final int MSG_LOADER_TIME_OUT = 7;
	
	/************ 远控器消息定义 *************/
	public static final int MSG_DLNA_BEGIN = 8500;	//手机推送机顶盒
	/**
	 * Each DLNA code is the base plus an offset, with requests on even offsets and responses on
	 * the next odd one. For example, set volume is 8500 + 20 = 8520 and 8500 + 21 = 8521.
	 */
	public static final int MSG_DLNA_GETDMRLIST_REQ = MSG_DLNA_BEGIN;
	public static final int MSG_DLNA_GETDMRLIST_RSP = MSG_DLNA_BEGIN + 1;
	public static final int MSG_DLNA_GETDMSLIST_REQ = MSG_DLNA_BEGIN + 2;
	public static final int MSG_DLNA_GETDMSLIST_RSP = MSG_DLNA_BEGIN + 3;
	public static final int MSG_DLNA_SENDDMRKEYCODE_REQ = MSG_DLNA_BEGIN + 4;
	public static final int MSG_DLNA_SENDDMRKEYCODE_RSP = MSG_DLNA_BEGIN + 5;
	public static final int MSG_DLNA_SENDDMRTXT_REQ = MSG_DLNA_BEGIN + 6;
	public static final int MSG_DLNA_SENDDMRTXT_RSP = MSG_DLNA_BEGIN + 7;
	public static final int MSG_DLNA_SENDDMRSETTRANSPORTURI_REQ = MSG_DLNA_BEGIN + 8;
	public static final int MSG_DLNA_SENDDMRSETTRANSPORTURI_RSP = MSG_DLNA_BEGIN + 9;
	public static final int MSG_DLNA_SENDDMRPLAY_REQ = MSG_DLNA_BEGIN +10;
	public static final int MSG_DLNA_SENDDMRPLAY_RSP = MSG_DLNA_BEGIN +11;
	public static final int MSG_DLNA_GETVOLUMN_REQ = MSG_DLNA_BEGIN +12;
	public static final int MSG_DLNA_GETVOLUMN_RSP = MSG_DLNA_BEGIN +13;	
	public static final int MSG_DLNA_GETCURRCHANNELINFO_REQ = MSG_DLNA_BEGIN + 14;
	public static final int MSG_DLNA_GETCURRCHANNELINFO_RSP = MSG_DLNA_BEGIN + 15;	
	public static final int MSG_DLNA_SENDDMSCMD_REQ = MSG_DLNA_BEGIN + 16;
	public static final int MSG_DLNA_SENDDMSCMD_RSP = MSG_DLNA_BEGIN + 17;	
	public static final int MSG_DLNA_GETBOOKMARK_REQ = MSG_DLNA_BEGIN + 18;
	public static final int MSG_DLNA_GETBOOKMARK_RSP = MSG_DLNA_BEGIN + 19;
	public static final int MSG_DLNA_SENDDMRSETVOLUME_REQ = MSG_DLNA_BEGIN + 20;
	public static final int MSG_DLNA_SENDDMRSETVOLUME_RSP = MSG_DLNA_BEGIN + 21;
	
	/************ 书签消息*************/
	public static final int MSG_BOOKMARK_BEGIN = 7000;
	/**
	 * Bookmark codes start at base + 1, so requests are odd and responses even, the reverse of
	 * most groups: query is 7001/7002, and 7000 itself is never used as a message.
	 */
	public static final int MSG_BOOKMARK_QUERY_REQ = MSG_BOOKMARK_BEGIN + 1;
	public static final int MSG_BOOKMARK_QUERY_RSP = MSG_BOOKMARK_BEGIN + 2;
	
	//查询书签列表请求
	public static final int MSG_BOOKMARK_LIST_QUERY_REQ = MSG_BOOKMARK_BEGIN + 3;
	public static final int MSG_BOOKMARK_LIST_QUERY_RSP = MSG_BOOKMARK_BEGIN + 4;
	
	//添加书签请求
	public static final int MSG_BOOKMARK_ADD_REQ = MSG_BOOKMARK_BEGIN + 5;
	public static final int MSG_BOOKMARK_ADD_RSP = MSG_BOOKMARK_BEGIN + 6;
	
	//删除书签请求
	public static final int MSG_BOOKMARK_DELETE_REQ = MSG_BOOKMARK_BEGIN + 7;
	/**
	 * Delete ends the range at 7008.
	 */
	public static final int MSG_BOOKMARK_DELETE_RSP = MSG_BOOKMARK_BEGIN + 8;

	/**
	 * The empty private constructor keeps this constants-only class from being instantiated, and
	 * final keeps it from being subclassed.
	 */
	private MessageConst() {}
}
