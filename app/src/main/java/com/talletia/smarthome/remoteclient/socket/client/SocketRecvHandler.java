/*
 * Reads framed JSON replies from a connected TCP socket on its own thread and delivers the ones
 * that match a pending session. Each frame has a two-byte marker, a four-byte length decoded by
 * Utils.bytesToInt, and that many UTF-8 body bytes parsed as ActionData. A reply is delivered only
 * if SessionMgr holds a valid session for its sessionid. The stored MyMessage text is then copied
 * onto the reply, the session is finished, and onMesRecvReturn is called. Any exception, including
 * end of stream, ends the loop, reports the peer IP through onSocketInterruptedReturn and closes
 * the socket.
 */
package com.talletia.smarthome.remoteclient.socket.client;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.socket.info.MyMessage;
import com.talletia.smarthome.remoteclient.util.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;

public class SocketRecvHandler implements Runnable
{

    private Socket socket;
    
    private Gson mGson = null;

    private static final String TAG = SocketRecvHandler.class.getSimpleName();

    private STBConnector.IMesRecvCallBack mCallBack = null;
    
    private String strLocalPath = null;
    
    
    public SocketRecvHandler(Socket socket, STBConnector.IMesRecvCallBack callBack)
    {
        this.socket = socket;
        mCallBack = callBack;
        
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.disableHtmlEscaping();// 防止特殊字符被转化
        mGson = gsonb.create();
        
        // Path under external storage, built once per handler.
        strLocalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/M-Remote";
    }

    @Override
    public void run()
    {
        try {

            int ilength = 0;
            int iRealHeadLength = 0;
            while (true) {

                LogEx.e(TAG, "SocketRecvHandler running...");
                if (null == socket) {
                    LogEx.e(TAG, "socket is null,break");
                    return;
                }

                InputStream is = socket.getInputStream();
                if (is == null) {
                    LogEx.e(TAG, "socket inputstream is null");
                    return;
                }
                DataInputStream dis = new DataInputStream(is);

                byte[] byHeadCheck = new byte[2];

                int iHeadCheckLength = 0;
                // A two-byte read returns -1 at end of stream, and otherwise blocks until at least
                // one byte arrives.
                iHeadCheckLength = dis.read(byHeadCheck, 0, byHeadCheck.length);

                LogEx.w(TAG, "head check:" + "iHeadCheckLength:" + iHeadCheckLength);
                
                if(-1 == iHeadCheckLength){
                    LogEx.w(TAG, "Stream closed");
                    // End of stream is turned into an exception so the shared catch block reports
                    // the disconnect and closes the socket.
                    throw new Exception();
                }
                // TCP may split the marker across reads, so a short read waits for its second byte.
                if (1 == iHeadCheckLength) {
                    dis.readFully(byHeadCheck, 1, 1);
                }
                LogEx.w(TAG, "head :"+ new String(byHeadCheck));
                // Frames start with the marker bytes 0xFF 0xFE
                if (byHeadCheck[0] != -1
                        || byHeadCheck[1] != -2) {
                    LogEx.w(TAG,
                            "Invalid head check,"
                                    + byHeadCheck[0] + byHeadCheck[1]);
                    // On a wrong marker these two bytes are dropped, and the next two are tested
                    // as a marker.
                    continue;
                }
                byte[] byHeadLength = new byte[4];
                // TCP may split the length bytes across reads; readFully waits for all four.
                dis.readFully(byHeadLength);
                LogEx.w(TAG, "Invalid head check:" + "byHeadLength:" + byHeadLength.length);

                int iHeadLength = Utils.bytesToInt(byHeadLength);
                LogEx.i(TAG, "body length is " + iHeadLength);
                // Lengths from 1 to 10240 are accepted. For any other value the frame is skipped
                // and the bytes that follow are scanned for a marker.
                if (iHeadLength <= 0 || iHeadLength > 1024 * 10) {
                    LogEx.w(TAG,
                            "Invalid length,must less than 4096!"
                                    + "iHeadLength=" + iHeadLength);
                    continue;
                }
                byte[] byHead = new byte[iHeadLength];
                iRealHeadLength = 0;
                iRealHeadLength = dis.read(byHead, 0, byHead.length);
                LogEx.i(TAG, "body length is " + iHeadLength);
                // The loop keeps reading into the remaining part of the buffer until the full
                // declared body has arrived.
                while (iRealHeadLength != byHead.length) {
                    ilength = byHead.length - iRealHeadLength;
                    iRealHeadLength += dis.read(byHead, iRealHeadLength,
                            ilength);
                }

                String strMsg = new String(byHead, "UTF-8");
                LogEx.e(TAG, "recv strMsg: "+strMsg);
                if (TextUtils.isEmpty(strMsg)) {
                    LogEx.w(TAG, "strMsg is empty!");
                    continue;
                }
                
                ActionData aData = null;
                try{
                	aData = mGson.fromJson(strMsg,ActionData.class);
                }catch (JsonSyntaxException e) {
                	e.printStackTrace();
                	LogEx.e(TAG, "gson failed!");
					continue;
				}
                
                // A null parse result waits 50 ms before the next frame is read.
                if (null == aData) {
                    LogEx.w(TAG,
                            "Invalid head,not a json:" + strMsg);
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        LogEx.e(TAG, e.toString());
                    }

                    continue;
                }
                String sessionid = aData.getSessionid();

                // Replies whose sessionid has no valid pending session are dropped without a
                // callback.
                if (!SessionMgr.getInstance().isSessionValid(sessionid)) {
                    LogEx.w(TAG,
                            "Invalid session code=" + sessionid);
                    continue;
                }
                // 取出会话数据
                SessionMgr.SessionData datasession = SessionMgr.getInstance()
                        .getSessionData(sessionid);
                if (null == datasession) {
                    LogEx.w(TAG,
                            "session data is null,Invalid sessionid="
                                    + sessionid);
                    continue;
                }
                // The session's user data must be a MyMessage; any other type throws
                // ClassCastException, which ends the loop through the outer catch.
                aData.setStrMsg(((MyMessage)datasession.m_objUserData).getStrMsg());

                // 结束当前会话
                SessionMgr.getInstance().finishSession(sessionid);
                if (mCallBack != null) {
                  mCallBack.onMesRecvReturn(aData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogEx.w(TAG, "socket exception");
            // getInetAddress is null when the socket never connected, and then no disconnect is
            // reported.
            if (mCallBack != null && socket.getInetAddress() != null) {
                String ip = socket.getInetAddress().getHostAddress();
                LogEx.i(TAG, "socket ip:"+ip);
                mCallBack.onSocketInterruptedReturn(ip);
            }
            try {
                socket.close();
                socket = null;
            }catch (Exception e1) {
                LogEx.w(TAG, e.toString());
            }
        }

    }
}
