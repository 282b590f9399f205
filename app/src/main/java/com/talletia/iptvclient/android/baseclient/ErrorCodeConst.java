/*
 * Integer error-code constants and helpers. getErrCode packs an operation code and an error number
 * into one int, and the getString overloads format an error number into a description template.
 */
package com.talletia.iptvclient.android.baseclient;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class ErrorCodeConst {

	public static final int ERRCODE_OK = 0;
	public static final int ERRCODE_PARAM_IS_NULL = 1;
	public static final int ERRCODE_INVALID_PARAM = 2;
	public static final int ERRCODE_SESSION_TIME_OUT = 3;
	public static final int ERRCODE_GET_DATA_FAILED = 4;
	public static final int ERRCODE_PARSE_RESULT_FAILED = 5;
	public static final int ERRCODE_SESSION_INVALID = 6;
	public static final int ERRCODE_GET_REQUEST_NULL = 7;
    public static final int ERRCODE_ALREADY_BE_PROCESSED = 8;
    public static final int ERRCODE_NETWORK_NOT_AVAILABLE = 9;
    
    
	/**
	 * Values are reused across groups; for example, 101 means different errors for child lock,
	 * images, playback, ordering and DLNA, so a code needs its context.
	 */
	public static final int ERR_CODE_EPG_RSP_DATA_IS_NULL	= 50991021; // rsp中的xml为空
	

	public static final int ERRCODE_CHILDLOCK_PASSWD_WRONG	= 101; // 儿童锁密码错误

	
	public static final int ERRCODE_GET_NPVRROOM_NOT_ENOUGH		= 70112505;	//录制空间不足
	public static final int ERRCODE_NPVR_HAS_BEEN		= 70112503;	//已经存在该NPVR录像
	
	
	//点播收藏
	public static final int ERRCODE_FAVORITE_RETURN_APPOINT_CODE 		= 70118910;
	
	// 说明：服务器返回的错误码和标准错误码可能同时存在，
	// 以下为增加收藏和删除收藏时服务器返回的错误码，显示时需要根据错误码进行处理；
	// 增加收藏
	public static final int ERRCODE_FAVORITE_PROGRAM_HAS_BEEN 	= 70116905;
	public static final int ERRCODE_FAVORITE_HAS_BEEN_DEL		= 70116906;

	// 删除收藏
	public static final int ERRCODE_FAVORITE_DEL_NOTEXISTENT_COLLECTION	= 80118904;
	public static final int ERRCODE_FAVORITE_FATHER_ACCOUNT_SHARE 		= 80118910;

	//image
	public static final int ERRCODE_VOD_GET_IMAGE_PARAM_NULL	= 101;
	
	//vod
	public static final int ERRCODE_VOD_GET_COLUMN_LIST_ERROR	= 102;
	
	
	public static final int ERRCODE_PLAY_URL_WRONG	= 101;
	public static final int ERRCODE_PLAY_PROGRAMECODE_NULL	= 102;
	public static final int ERRCODE_PLAY_PORTAP_URL_NULL	= 103;
	
	public static final int ERRCODE_ORDERED_DATA_NULL	= 101;
	public static final int ERRCODE_ORDERED_REQ_EXCEPTION	= 102;
	public static final int ERRCODE_ORDERED_PARSE_EXCEPTION	= 103;
	public static final int ERRCODE_ORDERED_TOTALCOUNT_ZERO	= 104;

	public static final int ERRCODE_DLNA_DEVOFFLINE = 101;
	
	public static final int ERRCODE_FAVORITE_FULLED_NEED_DEL 			= 80118909;
	public static final int ERRCODE_FAVORITE_FATHER_COLLECTION_FULLED   = 80118905;
	public static final int ERRCODE_FAVORITE_USER_COLLECTION_FULLED 	= 80118906;
	
	
	public static final String LOG_TAG = "ErrCode";

	//
	// 获取错误码
	//
	public static final int INT_OPERCODE_ID_ANDROID = 1700000000;
	/**
	 * Packs the codes as 1700000000 + iOpercode*1000 + iErrNo. For example, operation 12 with
	 * error 5 gives 1700012005. iErrNo of 1000 or more spills into the operation digits: operation
	 * 1 with error 1000 equals operation 2 with error 0. An iOpercode above 447483 overflows int.
	 */
	public static int getErrCode(int iOpercode, int iErrNo)
	{
		return INT_OPERCODE_ID_ANDROID + iOpercode * 1000 + iErrNo;
	}
	
	//
	// 获取错误描述字符串
	//
	public static String getString(Context context, int iResID, int iErrNo)
	{
		String strRet = "";
		if (null != context)
		{
			String str = context.getResources().getString(iResID);
			if (null != str)
			{
				// The template takes the number through a format specifier, for example "Error %d"
				// with 5 gives "Error 5". A template with no specifier ignores the number.
				strRet = String.format(str, iErrNo);
			}
			else
			{
				LogEx.w(LOG_TAG, "Failed to get string with resid " + iResID + "from resource!");	
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "activity is null!");
		}
		// Returns "" when context is null, so callers get an empty string rather than null.
		return strRet;
	}
	
	public static String getString(String strError, int iErrNo)
	{
		String strRet = "";
		if (null != strError)
		{
			// A template whose specifier does not accept an int makes String.format throw instead
			// of returning.
			strRet = String.format(strError, iErrNo);
		}
		else
		{
			LogEx.w(LOG_TAG, "strErrorDescription is null!");
		}
		return strRet;
	}
	
}
