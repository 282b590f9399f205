/*
 * Shares local files with a set-top box and relays its playback status. A bound service supplies
 * an HttpServerProxy that serves files from the app's files directory. Each file added to it
 * yields a URL, which goes to the box in an "uploadstart" JSON request through STBConnector. init
 * must run first, because mProxy is set only in onServiceConnected; until then the proxy-using
 * methods do nothing and addTask returns "". Replies arrive in onSendMesReturn and are passed to
 * the PushMediaListener. Upload progress arrives in onNotify, which rearms a ten-second timeout on
 * mHandler and tells the FileServerListener.
 */
package com.talletia.smarthome.remoteclient.socket.http;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServerMgr implements STBConnector.ISendMesCallBack {
	private HttpServerProxy mProxy;
	private static final String TAG = "FileServerMgr";
	private static FileServerMgr mInstance = null;
	private static String mCurTaskId = "";

	private FileServerListener mListener = null;
	private PushMediaListener mMediaListener = null;

	private Context mContext;

	/**
	 * Message code that onNotify queues 10000 ms ahead, removing any earlier one each time, so it
	 * stays pending only while progress notifications stop arriving.
	 */
	private static final int MESSAGE_TIMEOUT = 1;

	private static final String STATUS_DOWNLOADING = "downloading";
	private static final String STATUS_FINISH = "finish";

	private static final int STATUS_WAITING = 0;
	private static final int STATUS_UPLOADING = 1;

	/**
	 * Starts at STATUS_WAITING and moves to STATUS_UPLOADING on the first "downloading"
	 * notification; nothing shown sets it back.
	 */
	private int mUploadStatus = STATUS_WAITING;

	private static final int POOL_SIZE = 5;

	/**
	 * Latest count reported by the box, from a "finish" notification's threadcount or from a
	 * numeric upload start or stop reply.
	 */
	private int mUploadingCount = 0;

	private static final String STATUS_NETERROR = "neterror";
	private static final String STATUS_ERROR_NOSPACE = "nospace";
	private static final String STATUS_ERROR = "error";

	private FileServerMgr() {

	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static FileServerMgr getInstance() {
		if (null == mInstance) {
			mInstance = new FileServerMgr();
		}
		return mInstance;
	}

	/**
	 * Binding is asynchronous: mProxy stays null until onServiceConnected runs, and
	 * BIND_AUTO_CREATE creates the service if needed. The context is kept for later
	 * files-directory lookups and for unbinding.
	 */
	public void init(Context context) {
		mContext = context;
		Intent fileService = new Intent();
		fileService.setClass(context, FileServerService.class);
		mContext.bindService(fileService, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Deletes every shared item before restarting the server rooted at the files directory, so
	 * URLs handed out earlier are no longer listed.
	 */
	public void startServer() {
		LogEx.e(TAG, "startServer");
		if (mContext != null && null != mProxy) {
			mProxy.deleteAllItem();
			mProxy.stopHttpServer();
			mProxy.startHttpServer(mContext.getFilesDir().getAbsolutePath());
		}
	}

	public void stopServer() {
		LogEx.e(TAG, "stopServer");
		if (mContext != null && null != mProxy) {
			mProxy.stopHttpServer();
			mProxy.startHttpServer(mContext.getFilesDir().getAbsolutePath());
		}
	}

	/**
	 * Items are deleted and the server stopped before unbinding, while the binder can still be
	 * called.
	 */
	public void destroy() {
		LogEx.e(TAG, "destroy");
		if (mContext != null && null != mProxy) {
			mProxy.deleteAllItem();
			mProxy.stopHttpServer();
			mContext.unbindService(conn);
		}

	}

	public void setListener(FileServerListener listener) {
		mListener = listener;
	}

	public void setMediaListener(PushMediaListener lisener) {
		mMediaListener = lisener;
	}

	public void removeMediaListener() {
		mMediaListener = null;
	}

	public void stopAll() {

	}

	public void resumeTask(String strTaskId) {
	}

	public void removeTask(String strTaskId) {
	}

	public void removeFile(String path) {
	}

	public void removeAll() {
	}

	/**
	 * Returns the string the proxy produces for the path, or "" before the service connects;
	 * sendPushFile puts either value into the request's "url" field.
	 */
	public String addTask(String strPath) {

		if (null != mProxy) {
			return mProxy.addItemIntoHttpServer(strPath);
		} else {
			return "";
		}

	}

	/**
	 * The reply to this request comes back through onSendMesReturn, because this object is passed
	 * as the callback. If a put throws JSONException, the remaining fields are skipped, but the
	 * partly filled object is still sent.
	 */
	public void sendPushFile(String strTag, String strLocalPath, String strFileName, int uploadtype, int filesize,
			int filetype) {

		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("requesttype", "uploadstart");

			jsObj.put("filetype", filetype);
			jsObj.put("uploadtype", uploadtype);
			jsObj.put("size", filesize);
			jsObj.put("filename", strFileName);
			jsObj.put("fileurl", strLocalPath);
			jsObj.put("url", addTask(strLocalPath));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strReq = jsObj.toString();
		LogEx.d(TAG, "开始发送推送消息 req= " + strReq);
		STBConnector.getInstance().sendMessage(strTag, MessageConst.MESSAGE_PUSH_CMD, strReq, this);

	}

	/**
	 * iType 1 sends start, 2 sends pause, and 6 sends seek with iTime as decimal text, for example
	 * 90000 becomes "90000"; any other value sends nothing.
	 */
	public void pushPlayCmd(String strTag, String strDstPath, int iType, long iTime) {
		String strReq = "";
		LogEx.i(TAG, "strTag= " + strTag + " iType= " + iType);

		if (2 == iType) {
			STBConnector.getInstance().sendMessage(strTag, MessageConst.MESSAGE_PUSHPLAY_PAUSE, strReq, this);
		} else if (1 == iType) {
			STBConnector.getInstance().sendMessage(strTag, MessageConst.MESSAGE_PUSHPLAY_START, strReq, this);
		} else if (6 == iType) {
			STBConnector.getInstance().sendMessage(strTag, MessageConst.MESSAGE_PUSHPLAY_SEEK, iTime + "", this);
		}

	}

	/**
	 * An empty id or a proxy that is not yet connected makes this a no-op.
	 */
	void removeFilesFromHttpServer(String strID) {
		if (!StringUtil.isEmptyString(strID) && mProxy != null) {
			mProxy.deleteItemFromHttpServer(strID);
		}
	}

	/**
	 * A null or empty list is ignored; otherwise each id is deleted in list order.
	 */
	void removeFilesFromHttpServer(List<String> strIDs) {
		if (strIDs != null && strIDs.size() >= 1 && mProxy != null) {
			for (int i = 0; i < strIDs.size(); i++) {
				mProxy.deleteItemFromHttpServer(strIDs.get(i));
			}
		}
	}

	/**
	 * Only messages with a "status" key are acted on. "downloading" rearms the timeout, reads the
	 * task list, notifies the listener and marks the upload as running. "finish" stores
	 * threadcount. Any status other than "stop" or "fail" is logged as an error. Malformed JSON is
	 * caught and printed, leaving all state as it was.
	 */
	public void onNotify(String strMsg) {
		LogEx.i(TAG, "notify is " + strMsg);
		String strType, strCurUrl;
		int iCount;
		String strConnectedUrl;
		try {
			JSONObject json = new JSONObject(strMsg);
			if (json.has("status")) {
				strType = json.getString("status");

				if (STATUS_DOWNLOADING.equals(strType)) {
					// restart the upload timeout on every progress notification
					mHandler.removeMessages(MESSAGE_TIMEOUT);
					mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, 10000);
					// A missing "tasklist" key, or an entry without "fileurl" or "downloadsize",
					// throws here, after the timeout was rearmed but before the listener is told.
					JSONArray array = json.getJSONArray("tasklist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject single = array.getJSONObject(i);
						strCurUrl = single.getString("fileurl");
						iCount = single.getInt("downloadsize");
						strConnectedUrl = strCurUrl.replace("\\/", "/");
					}

					if (mListener != null) {
						mListener.onTaskUpdate();
					}
					mUploadStatus = STATUS_UPLOADING;
				} else if (STATUS_FINISH.equals(strType)) {
					// Both "fileurl" and "threadcount" are required; if either is missing, the
					// JSONException leaves mUploadingCount unchanged.
					strConnectedUrl = json.getString("fileurl");
					iCount = json.getInt("threadcount");
					mUploadingCount = iCount;

				} else if (!"stop".equals(strType) && !"fail".equals(strType)) {
					LogEx.e(TAG, "receive upload error: " + strMsg);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * All four keys are required: if any one is missing, parsing throws before the listener is
	 * called. Example: {"status":1,"url":"u","duration":300,"progress":20} reaches the listener as
	 * (u, 1, 20, 300).
	 */
	public void onPlayerNotify(String strMsg) {
		try {
			JSONObject json = new JSONObject(strMsg);
			int istatus = json.getInt("status");
			String strUrl = json.getString("url");
			int iDuration = json.getInt("duration");
			int iProgress = json.getInt("progress");

			if (mMediaListener != null) {
				mMediaListener.onPushMediaStatusChange(strUrl, istatus,
						iProgress, iDuration);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public interface FileServerListener {
		public void onTaskUpdate();

		public void onTaskUpdate(String strSrcPath, String path, int status);

		public void onTaskUpdate(String strSrcPath, int currentSize,
				int totalSize);

		public void onTaskFinish(String path);

		public void onTaskError(int errorCode);
	}

	public interface PushMediaListener {
		public void onPushMediaStatusChange(String url, int status,
				int progress, int duration);

		public void onSeekFinish(String time);
	}

	/**
	 * arg1 carries the error code and obj a numeric reply string. Example: an upload-start reply
	 * with arg1 0 and obj "3" sets mUploadingCount to 3, while arg1 5 reports error 5 to the
	 * listener.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			String strRsp;
			int iErrcode;
			int iCount;
			LogEx.i(TAG, "消息返回：" + msg.what);
			switch (msg.what) {
			case MessageConst.MESSAGE_UPLOAD_CMD_STOP:
				iErrcode = msg.arg1;
				strRsp = (String) msg.obj;
				if (iErrcode == 0) {
					// A null or non-numeric reply throws NumberFormatException here, and it is not
					// caught.
					iCount = Integer.valueOf(strRsp);

					mUploadingCount = iCount;
				}

				break;
			case MessageConst.MESSAGE_UPLOAD_CMD_START:
				iErrcode = msg.arg1;
				strRsp = (String) msg.obj;
				if (iErrcode == 0) {
					if (!StringUtil.isEmptyString(strRsp)) {
						iCount = Integer.valueOf(strRsp);
						mUploadingCount = iCount;
					}
				} else {
					UpdateTaskError(iErrcode);
				}

				break;
			case MessageConst.MESSAGE_SEND_TASKERROR:
				// The message code itself is passed on as the error code.
				UpdateTaskError(MessageConst.MESSAGE_SEND_TASKERROR);
				break;

			default:
				break;
			}

		};

	};

	/**
	 * The cast requires the service's binder to implement HttpServerProxy; otherwise it throws
	 * ClassCastException. The server is started as soon as the connection arrives, using the
	 * context stored by init.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			LogEx.e(TAG, "onServiceConnected");
			mProxy = (HttpServerProxy) service;
			mProxy.startHttpServer(mContext.getFilesDir().getAbsolutePath());
		}
	};

	public void RemovePushFiles(List<String> strSrcPathList) {
		removeFilesFromHttpServer(strSrcPathList);

	}

	/**
	 * A null value is ignored, and only HashMap values are handled. The "RSP" string is parsed as
	 * a player status, while "STBIP" is only logged.
	 */
	@Override
	public void onSendMesReturn(ActionData actionData) {
		LogEx.i(TAG, "onSendMesReturn actionData str= " + actionData.getStrMsg() + " value= " + actionData.getValue());

		String strResponse = null;

		if (null == actionData.getValue()) {
			return;
		}

		if (actionData.getValue() instanceof HashMap) {
			strResponse = (String) ((Map) actionData.getValue()).get("RSP");
			String strIP = (String) ((Map) actionData.getValue()).get("STBIP");
			LogEx.e(TAG, "rsp= " + strResponse + "; stbip = " + strIP);
			onPlayerNotify(strResponse);
		}
	}

	/**
	 * Without a registered FileServerListener, the error is dropped.
	 */
	private void UpdateTaskError(int errorCode) {
		if (mListener != null) {
			mListener.onTaskError(errorCode);
		}
	}

}
