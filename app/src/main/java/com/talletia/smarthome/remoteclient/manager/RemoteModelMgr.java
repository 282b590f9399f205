/*
 * Discovers set-top boxes and manages a single connection to one of them. A lazily created
 * singleton owns an STBScaner and the shared STBConnector, and passes itself to both as their
 * callback. It relays their events to whichever caller callbacks the latest scan or connect call
 * registered. Scan hits pile up in a list that doubles as the cached discovery result, while
 * connection events update the current STB record and the connected IP. clear() tears down both
 * transports and drops the instance, so callers must obtain a new one through getInstance()
 * afterwards.
 */
package com.talletia.smarthome.remoteclient.manager;

import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.socket.client.STBScaner;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteModelMgr implements STBConnector.IStbConnectorCallBack, STBScaner.IStbScanerCallBack {

	private static final String STR_TAG = RemoteModelMgr.class.getSimpleName();

	/**
	 * Result codes handed to caller callbacks; scan and connect outcomes both use 0 for success.
	 */
	private static final int INT_SCAN_SUCCESS = 0;
	private static final int INT_SCAN_FAILED = 1;

	private static final int INT_CONNECT_SUCCESS = 0;
	private static final int INT_CONNECT_FAILED = 1;
	private static final int INT_CONNECT_INTERRUPTED = 2;

	private static RemoteModelMgr mInstance = null;

	private STBScaner mSTBScaner = null;
	private STBConnector mSTBConnector = null;
	private List<StbInfo> mlstSTBInfo = new ArrayList<StbInfo>();// 扫描的结果
	private StbInfo mCurSTBInfo = null;// 当前连接的stb
	/**
	 * Set to the reported IP by onConncetSuccess and reset to null on failure or interruption,
	 * whether or not that IP matches mCurSTBInfo.
	 */
	private String mCurConnectIp = null;// 保存STB的ip

	private IScanerSTBLstCallBack mIScanerSTBLstCallBack = null;// 搜索STB回调函数
	private IScanerOneSTBCallBack mIScanerOneSTBCallBack = null;// 搜索一个STB回调函数，根据IP搜索指定的STB
	private IConnectSTBCallBack mIConnectSTBCallBack = null;// 连接STB回调函数

	private RemoteModelMgr() {
		mSTBScaner = new STBScaner();
		mSTBConnector = STBConnector.getInstance();
	}

	public String getCurConnectIp() {
		return mCurConnectIp;
	}

	public void setCurConnectIp(String curIp) {
		mCurConnectIp = curIp;
	}

	/**
	 * Builds the instance on first use, and again after clear() has nulled mInstance, which yields
	 * a fresh scanner and connector.
	 */
	public static RemoteModelMgr getInstance() {
		if (mInstance == null) {
			mInstance = new RemoteModelMgr();
		}
		return mInstance;

	}

	/**
	 * Closes the UDP scanner first, then disconnects the connector before destroying it, and
	 * finally nulls every reference including the singleton; this instance's scan, connect and
	 * send methods would then hit null transports.
	 */
	public void clear() {
		LogEx.d(STR_TAG, "start.");
		mlstSTBInfo.clear();
		if (mSTBScaner != null) {
			mSTBScaner.UdpClose();
		}
		mCurSTBInfo = null;
		if (mSTBConnector != null) {
			mSTBConnector.disconnect(true);
			mSTBConnector.destory();
		}

		mSTBScaner = null;
		mSTBConnector = null;

		mIScanerSTBLstCallBack = null;
		mIScanerOneSTBCallBack = null;
		mIConnectSTBCallBack = null;

		mInstance = null;

	}

	// 判断当前是否扫描完毕
	public boolean isScanerSTBEnd() {
		if (mSTBScaner != null) {
			return mSTBScaner.isSTBScanerEnd();
		}
		return true;
	}

	// 判断当前是否已连接
	public boolean isConnected() {
		if (mSTBConnector != null) {
			return mSTBConnector.isConnected();
		}
		return false;
	}

	// 扫描当前局域网所有的STB
	public void scanerSTBList(IScanerSTBLstCallBack callback) {
		LogEx.d(STR_TAG, "start.");
		mIScanerSTBLstCallBack = callback;
		// Replaces any earlier list callback, so only the latest caller receives hits; the result
		// list is not emptied here, so hits from earlier scans remain in it.
		mSTBScaner.startScaner(this);
	}

	public void scanerOneSTB(String ip, IScanerOneSTBCallBack callback) {
		LogEx.d(STR_TAG, "start.");
		mIScanerOneSTBCallBack = callback;
		mSTBScaner.getStbInfoByIP(ip, this);
	}

	// 先连接stb,再发消息
	public void connectSTB(StbInfo stbinfo, IConnectSTBCallBack callback) {
		LogEx.d(STR_TAG, "start.");
		if (mCurSTBInfo == null || !mCurSTBInfo.getIp().equals(stbinfo.getIp()) || !isConnected()) {
			disconnectSTB();
			// The target is recorded before connecting so the connector callbacks can match their
			// reported IP against it.
			mCurSTBInfo = stbinfo;
			mIConnectSTBCallBack = callback;
			mSTBConnector.connect(stbinfo, this);
		}
	}

	// 断开与stb连接
	public void disconnectSTB() {
		LogEx.d(STR_TAG, "start.");
		mSTBConnector.disconnect(true);
	}

	// 发送消息至键模式服务器
	public void sendMesKeyMode(int action, String value) {
		LogEx.i(STR_TAG, "start. action = " + action + "; value = " + value);
		// Messages are silently dropped while not connected; all four send methods forward to the
		// same sendMessage and differ only in their names.
		if (mSTBConnector.isConnected()) {
			mSTBConnector.sendMessage(action, value);
		}
	}

	// 发送消息至鼠标模式服务器
	public void sendMesMouseMode(int action, String value) {
		LogEx.i(STR_TAG, "start. action = " + action + "; value = " + value);
		if (mSTBConnector.isConnected()) {
			mSTBConnector.sendMessage(action, value);
		}
	}

	// 发送消息至触控模式服务器
	public void sendMesTouchMode(int action, String value) {
		LogEx.i(STR_TAG, "start. action = " + action + "; value = " + value);
		if (mSTBConnector.isConnected()) {
			mSTBConnector.sendMessage(action, value);
		}
	}

	// 发送消息至语音模式服务器
	public void sendMesASR(int action, String value) {
		LogEx.i(STR_TAG, "start. action = " + action + "; value = " + value);
		if (mSTBConnector.isConnected()) {
			mSTBConnector.sendMessage(action, value);
		}
	}

	// 获取扫描stb返回的结果
	public List<StbInfo> getSTBInfoLst() {
		return mlstSTBInfo;
	}

	public void setSTBInfoLst(List<StbInfo> lst) {
		// Copies the entries in, so later changes to lst do not affect this list; the copy is
		// taken first, as lst may be this very list.
		List<StbInfo> copy = new ArrayList<StbInfo>(lst);
		mlstSTBInfo.clear();
		mlstSTBInfo.addAll(copy);
	}

	// 设置当前连接的stb
	public void setCurSTBInfo(StbInfo stbinfo) {
		mCurSTBInfo = stbinfo;
	}

	// 获取当前连接的stb
	public StbInfo getCurSTBInfo() {
		return mCurSTBInfo;
	}

	public interface IScanerSTBLstCallBack {
		void onScanerSTBReturn(StbInfo stbinfo);

		void onScanerSTBEnd(int code, String message);
	}

	public interface IScanerOneSTBCallBack {
		void onScanerOneSTBReturn(int code, String message, Object stbinfo);
	}

	public interface IConnectSTBCallBack {
		void onConnectSTBReturn(int code, String message);
	}

	@Override
	public void onConncetSuccess(String curIP) {
		LogEx.i(STR_TAG, "onConncetSuccess. ");
		setCurConnectIp(curIP);
		// Results for an earlier target, or with no STB current, are dropped.
		if (mCurSTBInfo != null && TextUtils.equals(curIP, mCurSTBInfo.getIp())) {
			mCurSTBInfo.setConnected("true");
			mIConnectSTBCallBack.onConnectSTBReturn(INT_CONNECT_SUCCESS, "connect stb success.");
		}
	}

	@Override
	public void onConncetFailed(String curIP) {
		LogEx.i(STR_TAG, "onConncetFailed. ");
		setCurConnectIp(null);
		// Same IP filter as on success; a matching failure marks the record disconnected.
		if (mCurSTBInfo != null && TextUtils.equals(curIP, mCurSTBInfo.getIp())) {
			mCurSTBInfo.setConnected("false");
			mIConnectSTBCallBack.onConnectSTBReturn(INT_CONNECT_FAILED, "connect stb fail.");
		}
	}

	@Override
	public void onConncetInterrupted(String curIP) {
		LogEx.i(STR_TAG, "onConncetInterrupted. ");
		setCurConnectIp(null);
		if (mCurSTBInfo != null && TextUtils.equals(curIP, mCurSTBInfo.getIp())) {
			mCurSTBInfo.setConnected("false");
			mIConnectSTBCallBack.onConnectSTBReturn(INT_CONNECT_INTERRUPTED, "connect stb interrupted.");
		}
	}

	@Override
	public void onStbScannerOver(StbInfo stbInfo) {
		LogEx.i(STR_TAG, "onStbScannerOver. ");
		// Each reported STB is appended with no duplicate check before being forwarded to the list
		// callback.
		mlstSTBInfo.add(stbInfo);
		mIScanerSTBLstCallBack.onScanerSTBReturn(stbInfo);
	}

	@Override
	public void onStbScannerEnd() {
		LogEx.i(STR_TAG, "onStbScannerEnd. ");
		// The end of a scan is always reported with the success code, whether or not any STB was
		// found.
		mIScanerSTBLstCallBack.onScanerSTBEnd(INT_SCAN_SUCCESS, "scan success.");
	}

	@Override
	public void onObtainInformationSuccess(StbInfo stbInfo) {
		LogEx.i(STR_TAG, "onObtainInformationSuccess. ");
		mIScanerOneSTBCallBack.onScanerOneSTBReturn(INT_SCAN_SUCCESS, "scan stb success.", stbInfo);
	}

	@Override
	public void onObtainInformationFail(String IP) {
		LogEx.i(STR_TAG, "onObtainInformationFail. ");
		// On failure the Object argument carries the queried IP string instead of an StbInfo, so
		// receivers must check the code before casting.
		mIScanerOneSTBCallBack.onScanerOneSTBReturn(INT_SCAN_FAILED, "scan stb failed.", IP);
	}
}
