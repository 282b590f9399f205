/*
 * Gives settings code one entry point to a component event channel and a configuration store, and
 * uses that channel for synchronous network commands. Every instance shares the static channel,
 * its opened flag, the configuration manager and the connect flag. Construction opens the channel
 * once per process, binds it to the configuration manager and pings the store. After that, event
 * methods forward to the channel, configuration methods forward to the manager, and network
 * methods pack byte buffers for the "MCSP_NetAccess" service and decode its replies. Destroy
 * clears the opened flag, so the next construction opens a fresh channel.
 */
package com.android.settings.porting;

import android.os.Process;
import android.util.Log;

import common.android.mscpcfg.McspCfgmanager;
import common.mcspevtmanager.McspCompCommun;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ClientManager {
	public static final String defaultStbConfig = "/system/etc/stbconfig_bak";

	public static final String PRODUCT_NetAccess = "MCSP_NetAccess";

	public static final String NETACCESS = "MCSP_NetAccess";
	public static final String WIRELESSKEY = "MCSP_KeyManager";

	/**
	 * Set by the one-argument constructor; the shown methods do not read it.
	 */
	private String mDestCompName = "cfg";  // 用于构造函数

	private static String TAG = "ClientManager";

	/**
	 * Created only inside init, so the event and network methods throw NullPointerException if
	 * called before any instance has been constructed.
	 */
	private static McspCompCommun compCom; // 组件间通信

	/**
	 * Set to 1 only when MCSP_SrvEvt_Init does not return -1, so after a failed init the next
	 * constructor builds a new channel and tries again.
	 */
	private static int cc_opened = 0;  // flag for init after system start
	private static McspCfgmanager cfgmanager = new McspCfgmanager();
	/**
	 * Becomes true once any instance gets a 0 from Ping; Destroy leaves it unchanged.
	 */
	private static boolean connect_ok = false;  //flag for 本地接口判断

	/**
	 * 将此类作为所有调用的接口，公共接口均定义在此。
	 */
	public ClientManager() {
		init();
	}

	public ClientManager(String destCompName) {
		mDestCompName = destCompName;
		init();
	}

	private void init() {
		// Opens at most one channel per process until Destroy resets the flag.
		if (0 == cc_opened) {
			int pid = Process.myPid();
			Log.d(TAG, "pid=" + Process.myPid() + ",tid = " + Process.myTid());

			// The channel name joins the tag and the process id, e.g. pid 1234 gives
			// "ClientManager1234".
			compCom = new McspCompCommun(TAG + pid);

			int ret = ClientManager.compCom.MCSP_SrvEvt_Init();
			Log.d(TAG, "compcom first open,ret=" + ret);
			if (-1 != ret) {
				cc_opened = 1;
			}
		}
		// Runs on every construction, even when the channel was already open, so the configuration
		// manager is always bound to the current channel.
		cfgmanager.newComoCommun(compCom);
		// Tries Ping up to five times and stops at the first 0; if all five fail, connect_ok keeps
		// its earlier value, which another instance may have set.
		for (int i = 0; i < 5; i++) {
			if (Ping() == 0) {
				connect_ok = true;
				break;
			}
		}
	}

	/**
	 * Also affects every other instance, because the channel and its flag are static.
	 */
	public void Destroy() {
		Log.d(TAG, "before Destroy()......");
		compCom.MCSP_SrvEvt_Uninit();
		cc_opened = 0;
		Log.d(TAG, "after Destroy()......");
	}
	/****下面是通用接口*****/
	public int cc_evtSubscribe(int[] aEvents, int iNum) {

		// 事件订阅
		return compCom.MCSP_EVTSubscribe(aEvents, iNum);
	}

	public int cc_evtUnsubscribe(int[] aEvents, int iNum) {
		// 取消事件的订阅

		return compCom.MCSP_EVTUnsubscribe(aEvents, iNum);
	}

	public int cc_evtPost(int iEventId, byte[] aEventPara, int lEventParaLen) {
		// 发送事件给组件

		return compCom.MCSP_EVTPost(iEventId, aEventPara, lEventParaLen);
	}
	
	/**
	 * Logs and returns the raw status from MCSP_InvokeService; reply handling is left to the
	 * caller.
	 */
	public int cc_syncSend(String pServName, int lEventID, byte[] aData,
			int lDataLen, byte[] aReplyBuf, int[] lReplyBufLen) {
		// 调用MCSP_InvokeService函数同步调用组件的方法

		int iRet = compCom.MCSP_InvokeService(pServName, lEventID, aData,
				lDataLen, aReplyBuf, lReplyBufLen);

		Log.d(TAG, "cc_syncSend......" + "ret = " + iRet);

		return iRet;
	}

	public int cc_registerMethod(Object thisObj, String pEventClassName,
			String pNotifyEventCbName, String pSyncProcCbName) {

		return compCom.MCSP_RegisterMethod(thisObj, pEventClassName,
				pNotifyEventCbName, pSyncProcCbName);
	}


/****下面是配置相关接口*****/
	public int Ping() {
		return cfgmanager.PingCfg();
	}

	public boolean contains(String szSection, String szKey) {
		return cfgmanager.contains(szSection, szKey);
	}
	public byte[] GetConfigBytes(String szSection, String szKeyName) {
		// Passes a fresh one-byte array as the third argument, as the string and integer getters
		// below pass "" and 0.
		return cfgmanager.GetBytes(szSection, szKeyName, new byte[1]);
	}

	public int SetConfigBytes(String szSection, String szKeyName, byte[] szValue) {
		return cfgmanager.putBytes(szSection, szKeyName, szValue);
	}

	public String GetConfigString(String szSection, String szKeyName) {
		return cfgmanager.GetString(szSection, szKeyName, "");
	}

	public int GetConfigInteger(String szSection, String szKeyName) {
		return cfgmanager.GetInteger(szSection, szKeyName, 0);
	}

	public int SetConfigString(String szSection, String szKeyName,
			String szValue) {
		return cfgmanager.putString(szSection, szKeyName, szValue);
	}

	public int SetConfigInteger(String szSection, String szKeyName, int iValue) {
		Log.d(TAG,"section = "+szSection+", Key = "+szKeyName+"value = "+iValue);
		return cfgmanager.putInteger(szSection, szKeyName, iValue);
	}

	public int UpdateConfigFromFs(String szFsFileName) {
		return cfgmanager.UpdateConfigFromFs(szFsFileName);
	}
	
	/***********************以下为网络相关的函数**********************/
	/*
	 * For enum type
	 */
	public static final int NET_MODE_WIRE = 0;
	public static final int NET_MODE_WIRELESS = 1;
	public static final int NET_MODE_BOTHCARD = 2;
	public static final int EVT_NET_CONNECT = 0x414001;
	public static final int EVT_NET_DISCONNECT = 0x414002;

	/* for enum type */
	public static final int CMD_WIRELESSKEY_LEARNKEY_MAP = 0x465004;

	public static final int CMD_NA_STARTNETLINK_WPS = 0x415010;
	public static final int CMD_NA_BUILDWIFICONFIG = 0x415011;
	public static final int WIRELESSKEY_COMP_CMD_OFFSET = 0x465000;
	public static final int NET_FAIL_NO_WIRE = 0x76;
	public static final int NET_FAIL_NO_WIRELESS_CARD = 0x75;
	public static final int NET_HARDWARE_OK = 0x00;
	
	/**
	 * Sends nettype encoded by UtilsInstance.intToByte and reads a 12-byte reply as three ints.
	 * Returns the third int, or -1 on a failed invoke or any exception, so a state of -1 cannot be
	 * told apart from an error.
	 */
	public int getConnectState(int nettype) {
		int ret = -1;
		try {
			byte[] input = UtilsInstance.intToByte(nettype);
			byte[] output = new byte[12];
			int[] outlen = { 12 };
			Log.d(TAG, "Before getConnectState()......" + "pid="
					+ Process.myPid() + ",tid = " + Process.myTid()
					+ ",uid=" + Process.myUid() + ", McspEvt.CMD_NA_GETCONNECTSTATE = 0x"
					+ Integer.toHexString(4280324));
			int iRet = compCom.MCSP_InvokeService(
					"MCSP_NetAccess",
					4280324 /* CMD_NA_GETCONNECTSTATE */, input, input.length, output,
					outlen);

			if (-1 == iRet) {
				Log.e(TAG, "compCom.MCSP_InvokeService error!!!");
				ret = -1;
			} else {
				// Decode return data from the NATIVE C layer
				ByteBuffer wrap = ByteBuffer.wrap(output);
				// The native C layer writes the reply, so it is decoded in native byte order; the
				// default big-endian order would misread it on a little-endian device.
				wrap.order(ByteOrder.nativeOrder());
				// The first two ints, app_id and cmd_id, are read only to move past them to the
				// state value at byte offset 8.
				wrap.getInt(); // app_id
				wrap.getInt(); // cmd_id
				int state = wrap.getInt();
				Log.d(TAG, "After getConnectState()......" + "NetState=" + state);
				ret = state;
			}
		} catch (Exception e) {
			Log.e(TAG, "catch Exception!!!");
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * The request is four zero bytes. The reply layout matches getConnectState, and -1 again
	 * covers both failure cases.
	 */
	public int getNetHardwareState() {  
			int ret=-1;
		try {

			byte[] input=new byte[4];
			byte[] output=new byte[12];
			int [] outlen={12};		
			Log.d(TAG, "begin getNetHardwareState()......"
							+ "pid=" + Process.myPid() + ",tid = " + Process.myTid()
							+ ",uid=" + Process.myUid());
			int iRet = compCom.MCSP_InvokeService(NETACCESS,4280325 /* CMD_NA_GETNETHARDWARESTATE */, input, input.length, output, outlen);
			if (-1 == iRet) {
				Log.e(TAG, "getNetHardwareState compCom.MCSP_InvokeService error!!!");
				ret = -1;
			}else{
				ByteBuffer wrap = ByteBuffer.wrap(output);
				wrap.order(ByteOrder.nativeOrder());
				wrap.getInt();   // app_id
				wrap.getInt();   // cmd_id
				int netHardwareState = wrap.getInt();
				Log.d(TAG, "normal end getNetHardwareState()......" + "netHardwareState="+netHardwareState);
				ret=netHardwareState;
			}
		} catch (Exception e) {
			Log.e(TAG, "getNetHardwareState catch Exception!!!");
			e.printStackTrace();
			ret=-1;
		}
		return ret;
	}
	
	
	/**
	 * Accepts only NET_MODE_WIRE, NET_MODE_WIRELESS or NET_MODE_BOTHCARD; any other value returns
	 * -1 without calling the service.
	 */
	public int startnet(int nettype) { 
				Log.d(TAG, "Before startnet()......");
				int ret=-1;
				
		try {

			if (nettype != NET_MODE_WIRE && nettype != NET_MODE_WIRELESS && nettype != NET_MODE_BOTHCARD)
			{
				ret=-1;
				Log.d(TAG, "input parameter error!!!");
			}else{
				byte[] input=new byte[1024+64]; // nettype in the first 4 bytes, 1088 bytes in total
				byte[] output=new byte[1024];
				int [] outlen={1024};
				// Copies as many bytes as intToByte returns into the start of the zeroed 1088-byte
				// buffer; the remaining bytes stay zero.
				System.arraycopy(UtilsInstance.intToByte(nettype), 0, input, 0, UtilsInstance.intToByte(nettype).length);               		
				Log.d(TAG, "pid="+ Process.myPid() + ",tid = " + Process.myTid()+",uid="+Process.myUid()+" McspEvt.CMD_NA_STARTNETLINK=0x"+Integer.toHexString(4280321) + ",nettype = " + nettype);
				int iRet = compCom.MCSP_InvokeService(NETACCESS,4280321 /* CMD_NA_STARTNETLINK */, input, input.length, output, outlen);
				if (-1 == iRet) {
					Log.e(TAG, "compCom.MCSP_InvokeService error!!!");
					return -1;
				}else{
					// The reply is decoded with the platform default charset, but any reply that
					// follows a status other than -1 counts as success.
					String strReply = new String(output);
					String strData = strReply.toString().trim();
					if (strData == null ) {
						Log.d(TAG, "return data error!!!,strData= null");
						return -1;
					}
					Log.d(TAG,"After startnet()......");
					ret = 0;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "catch Exception!!!");
			e.printStackTrace();
			return -1;
		}
		 return ret;
	}
	
	
	
	/*stop net*/
	public int stopnet(int nettype) { //stop net
		     // Same flow as startnet, with the stop command: the same mode check, the same
		     // 1088-byte request and the same result rules.
		     Log.d(TAG, "Before stopnet()......");
			int ret=-1;
		try {

			if (nettype != NET_MODE_WIRE && nettype != NET_MODE_WIRELESS && nettype != NET_MODE_BOTHCARD){
				ret=-1;
				Log.d(TAG, "input parameter err!!!");
			}else{
				byte[] input = new byte[1024+64];  // nettype in the first 4 bytes, 1088 bytes in total
				byte[] output = new byte[1024];
				int[] outlen = {1024};
				System.arraycopy(UtilsInstance.intToByte(nettype), 0, input, 0, UtilsInstance.intToByte(nettype).length);               		
				Log.d(TAG, "pid="+ Process.myPid() + ",tid = " + Process.myTid()+",uid="+Process.myUid()+ "McspEvt.CMD_NA_STOPNETLINK=0x"+Integer.toHexString(4280322) + ",nettype = " + nettype);
				int iRet = compCom.MCSP_InvokeService(NETACCESS,4280322 /* CMD_NA_STOPNETLINK */, input, input.length, output, outlen);
				if (-1 == iRet) {
					Log.e(TAG, "compCom.MCSP_InvokeService error iRet = -1 ");
					return -1;
				}else{
					String strReply = new String(output);
					String strData = strReply.toString().trim();
					 if (strData == null ) {
						Log.e(TAG,"return data = null !!!");
						 return -1;
					}
					Log.d(TAG, "After stopnet()......");
					ret = 0;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "catch Exception!!!");
			e.printStackTrace();
			return -1;
		}
		return ret;
	}
	
	
	/**
	 * Sends the reply capacity 2048 as a four-byte int and returns one array entry per
	 * newline-separated line of the decoded reply. Returns null for a blank reply or an
	 * unsupported charset.
	 */
	public String[] getApList(){ //apinfo
		String[] apSinInfo=null;
		// EVENT ID
		int iEventId = 4280330;
		Log.d(TAG, "iEventId=0x"+Integer.toHexString(4280328));
		// EVENT PARA
		byte[] aData = new byte[4];
		int MaxLen =2048;
		ByteBuffer bbBuffer = ByteBuffer.wrap(aData);
		// Written with ByteBuffer's default big-endian order, unlike the replies above, which are
		// decoded in native order.
		bbBuffer.putInt(MaxLen);
		int aDataLen=4;

		// 接收数据缓冲区

		int iApListReplyLenSize = MaxLen;
		byte[] pAPlist = new byte[iApListReplyLenSize];
		// 同步接口调用返回的数据长度
		int[] iDataLen = { iApListReplyLenSize };
		// 同步调用

		compCom.MCSP_InvokeService("MCSP_NetAccess", // pServName,
				iEventId, // CMD
				aData, // event param
				aDataLen, // event param length
				pAPlist, // reply data
				iDataLen);
		String strtemp;
		try {
			UtilsInstance.bytes2HexString(pAPlist);
			// Skips the first 8 bytes, the size of the two-int header decoded in getConnectState,
			// and decodes the remaining 2040 bytes as GBK; 8 + 2040 covers the full 2048-byte
			// buffer.
			strtemp=new String(pAPlist,8, 2040, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, "change code error ap_info");
			e.printStackTrace();
			return null;
		}

		Log.d(TAG, "strtemp="+strtemp);
		String []strap_info = strtemp.split("\n");
		// Blank text is handled separately because "".split("\n") would return a one-element array
		// holding "", not an empty result.
		if( strtemp.trim().equals(""))
		{
			apSinInfo=null;
		}
		else
		{
			Log.d(TAG, "=====apSinInfo length======"+strap_info.length);
			apSinInfo = strtemp.split("\n");
		}
	
			return apSinInfo;

	}
}
