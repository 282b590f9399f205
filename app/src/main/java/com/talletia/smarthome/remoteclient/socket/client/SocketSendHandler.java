/*
 * Frames a message and writes it over a shared TCP socket, and first opens a SessionMgr session so
 * that a reply that never comes can time out. A handler is built with the socket, an action code
 * and a payload, then run on a thread. run hands the message to SendValue, which creates and
 * starts the session with a timeout that depends on the action, and only then writes.
 * sendDataWithTcp turns the action into a JSON request through getRequest, then writes a two-byte
 * marker, the length bytes and the body while holding the socket's lock. Timeouts and write
 * failures are reported through ISendDataCallback.
 */
package com.talletia.smarthome.remoteclient.socket.client;

import com.talletia.iptvclient.android.androidsdk.common.DigitalUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.socket.info.MyMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketSendHandler implements SessionMgr.ISessionTimeOut, Runnable {
    private static final String TAG = SocketSendHandler.class.getSimpleName();

    /**
     * Timeout in milliseconds. SendValue overwrites the initial 5000 with 100000, 10000 or 30000
     * before any session starts.
     */
    private int miTimeoutInterval = 5000;
    private Socket mScocket = null;
    /**
     * Message built in the constructor; run sends it.
     */
    private MyMessage mSendData = null;
    /**
     * Session id created by each SendValue call. onSessionTimeOut looks up this field, not its
     * argument.
     */
    private String mstrSessionId;

    private ISendDataCallback mCallback;

    public SocketSendHandler(Socket socket, int what, String msg, ISendDataCallback listener) {
        mScocket = socket;
        mCallback = listener;
        mSendData = new MyMessage(what, msg);
    }

    public void SendValue(MyMessage data) {
        LogEx.d(TAG, "send content: " + data);
        // The session is created, given the message as user data and started before any byte is
        // written, so the session code is already set on the message and travels inside the JSON.
        mstrSessionId = SessionMgr.getInstance().createSession(this);
        data.setMstrSessionCode(mstrSessionId);
        SessionMgr.SessionData sessiondata = new SessionMgr.SessionData();
        sessiondata.m_objUserData = data;
        SessionMgr.getInstance().setSessionData(mstrSessionId, this, sessiondata);

        // Example: a GETAPPLIST request waits 100 s, a socket check 10 s, and any other action 30
        // s.
        if(data.getiAction()==MessageConst.MESSAGE_SENDTYPE_GETAPPLIST){
            miTimeoutInterval=100000;
        }else if(data.getiAction()==MessageConst.ACTION_CHECK_SOCKET_TIMEOUT){
            miTimeoutInterval=10000;
        }else{
            miTimeoutInterval=30000;
        }

        SessionMgr.getInstance().startSession(mstrSessionId, miTimeoutInterval);
        sendDataWithTcp(data);
    }

    @Override
    public boolean onSessionTimeOut(String strSessionId) {
        boolean bFinishSesion = false;

        LogEx.e(TAG, "mstrCurrentHost : ，会话 超时了sessionid=" + mstrSessionId);
        if (!SessionMgr.getInstance().isSessionValid(mstrSessionId)) {
            LogEx.w(TAG, "check Invalid sessionid=" + mstrSessionId);
        } else {
            SessionMgr.SessionData dataSession = SessionMgr.getInstance().getSessionData(mstrSessionId);
            if (dataSession == null) {
                LogEx.w(TAG, "session data is null,Invalid sessionid=" + mstrSessionId);
            } else {
                MyMessage myMessage = (MyMessage) dataSession.m_objUserData;
                if (myMessage != null) {
                    if (myMessage.getiAction() == MessageConst.ACTION_CHECK_SOCKET_TIMEOUT && mCallback!=null) {
                        mCallback.onTimeout();
                    }
                }
                SessionMgr.getInstance().finishSession(mstrSessionId);
                bFinishSesion = true;
            }

        }
        return bFinishSesion;
    }

    /**
     * Frame layout: bytes 0xFF 0xFE, then DigitalUtil's encoding of the body length, then the body
     * in the platform default charset. If the stream is null or a write throws, onException is
     * called and the stream is closed, but the session started in SendValue is not finished here.
     */
    private void sendDataWithTcp(MyMessage data) {
        String strMsg = getRequest(data.getiAction(), data.getStrMsg(), data.getMstrSessionCode());
        LogEx.e(TAG, "send cmd: json msg = " + strMsg);
        // The length counts encoded bytes, not characters, so multi-byte text is measured by its
        // real size on the wire.
        byte[] msgBytes = strMsg.getBytes();
        OutputStream outputStream = null;
        try {
            outputStream = mScocket.getOutputStream();
            if (outputStream != null) {
                byte[] lengthBytes = DigitalUtil.int2Bytes(msgBytes.length);
                LogEx.i(TAG, "paramArrayOfByte length: " + msgBytes.length);
                // Cast to bytes, -1 and -2 are 0xFF and 0xFE, the marker that starts every frame.
                byte[] byHeadCheck={(byte) -1,(byte) -2};

                // The pool's threads share the socket: one frame is written whole before the next.
                synchronized (mScocket) {
                    outputStream.write(byHeadCheck);
                    outputStream.write(lengthBytes, 0, lengthBytes.length);
                    outputStream.write(msgBytes, 0, msgBytes.length);
                    outputStream.flush();
                }
                LogEx.i(TAG, "after flush");

            } else {
                if(mCallback!=null){
                    mCallback.onException();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            String errMsg = ex.getMessage();
            LogEx.e(TAG, "sendDataWithTcp fail:" + errMsg);
            if(mCallback!=null){
                mCallback.onException();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps an action code to the requesttype string in the JSON. An action not listed keeps
     * strvalue as its requesttype; e.g. an unlisted action with payload "abc" sends requesttype
     * "abc" and value "abc". The five upload commands share "UploadCmd", and the action code is
     * sent too, so the receiver can tell them apart.
     */
    private String getRequest(int action, String strvalue, String strid) {
        String requestType = strvalue;
        switch (action) {
            case MessageConst.MESSAGE_SENDTYPE_GETAPPLIST:
                requestType = "getapplist";
                break;
            case MessageConst.ACTION_CHECK_SOCKET_TIMEOUT:
                requestType = "checksocket";
                break;
            case MessageConst.ACTION_VOICE_RESULT:
                requestType = "voicerecog";
                break;
            case MessageConst.ACTION_VOICE_STATE_CHANGED:
                requestType = "ASRStatus";
                break;
            case MessageConst.MESSAGE_SENDTYPE_UPLOAD_START:
                requestType = "UploadStart";
                break;
            case MessageConst.MESSAGE_SENDTYPE_PUSH_START:
                requestType = "PushStart";
                break;
            case MessageConst.MESSAGE_SENDTYPE_UPLOAD_FINISH:
                requestType = "UploadFinish";
                break;
            case MessageConst.MESSAGE_SENDTYPE_PUSH_FINISH:
                requestType = "PushFinish";
                break;
            case MessageConst.MESSAGE_UPLOAD_CMD:
            case MessageConst.MESSAGE_UPLOAD_CMD_STOP:
            case MessageConst.MESSAGE_UPLOAD_CMD_RESUME:
            case MessageConst.MESSAGE_UPLOAD_CMD_REMOVE:
            case MessageConst.MESSAGE_UPLOAD_CMD_START:
                requestType = "UploadCmd";
                break;
            case MessageConst.MESSAGE_PUSH_CMD:
                requestType = "PushCmd";
                break;
            case MessageConst.MESSAGE_SENDTYPE_UNINSTALL:
                requestType = "uninstall";
                break;
            case MessageConst.MESSAGE_SENDTYPE_INSTALL:
                requestType = "download";
                break;
            case MessageConst.MESSAGE_SENDTYPE_OPENAPP:
                requestType = "start";
                break;
            case MessageConst.MESSAGE_SENDTYPE_GETAPPICON:
                requestType = "geticon";
                break;

        }

        ActionData actionData = new ActionData();
        actionData.setAction(action);
        actionData.setRequesttype(requestType);
        actionData.setValue(strvalue);
        actionData.setSessionid(strid);

        String strJson = actionData.getJsonString();
        LogEx.d(TAG, "strJson: " + strJson);

        return strJson;
    }

    @Override
    public void run() {
        SendValue(mSendData);
    }

    /**
     * onTimeout fires only for socket-check messages; onException fires on a null stream or an
     * IOException while writing.
     */
    public interface ISendDataCallback {
        void onTimeout();
        void onException();
    }
}
