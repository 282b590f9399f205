/*
 * Keeps one TCP link from this client to a set-top box and routes messages both ways. connect
 * opens the socket on its own thread, gives it to a single-thread reader and arms a ten-second
 * heartbeat; sendMessage queues each outgoing message on a five-thread pool. Incoming data arrives
 * in mMesRecvCallBack, where heartbeat replies rearm the timer and every other message goes to
 * each registered ISendMesCallBack. A send exception or the third heartbeat timeout in a row calls
 * disconnect(false), which stops both pools, drops the connection listener and closes the socket.
 */
package com.talletia.smarthome.remoteclient.socket.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;
import com.talletia.smarthome.remoteclient.socket.server.TCPClientServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class STBConnector {

    private static final String TAG = STBConnector.class.getSimpleName();
    private static final String TAG_M = "STBConnector" + "0";

    private static STBConnector instance;
    /**
     * The notification server starts with each connector, on getInstance() after none or after
     * destory(), and reports to the same mMesRecvCallBack as the socket reader.
     */
    private STBConnector() {
        mNotifServer = new TCPClientServer(0, mMesRecvCallBack);
        mNotifServer.start();
    }

    /** 通知STB的TCP连接默认的端口 */
    private static final int INT_DEFAULT_PORT           = 7004;
    /**
     * Handler message id for the heartbeat timer, distinct from the action code 88 that the
     * heartbeat actually sends.
     */
    private static final int INT_CHECK_SOCKET           = 100;
    private static final int TOTAL_CHECK_CONNECT_TIMES = 3;
    private static final int INT_SEND_THREAD_NUM        = 5;
    /**
     * Timeouts count from 1 against TOTAL_CHECK_CONNECT_TIMES = 3: 1 to 2, then 2 to 3, so the
     * third timeout in a row disconnects; a heartbeat reply or a new connection starts the count
     * again.
     */
    private int mSocketTimeoutTiems = 1;

    private TCPClientServer mNotifServer =  null;
    /** 连接成功标识，用于判断是否连接 */
    private boolean bisConnected = false;

    private StbInfo mCurStb = null;
    private Socket mTcpSocket = null;

    private ExecutorService mRecvThreadPool = null;
    private ExecutorService mSendThreadPool = null;
    /**
     * Set by every disconnect and cleared only by a successful connect, so a network loss reports
     * onConncetInterrupted at most once per connection.
     */
    private boolean isInterruptForDisconnect; // 是否是在结束的时候中断重连


    public static STBConnector getInstance() {
        if (instance == null) {
            instance = new STBConnector();
        }
        return instance;
    }

    /**
     * 判断当前是否已经连接上STB
     * @return
     */
    public boolean isConnected() {
        return bisConnected;
    }

    /**
     * 连接至STB
     *
     * @param mStb
     */
    public void connect(final StbInfo mStb, IStbConnectorCallBack callBack) {

        // Both are stored before the null check, so connect(null, cb) replaces the current box and
        // listener and then returns without calling either listener method.
        mCurStb = mStb;
        mStbConnectorCallBack = callBack;

        if (mCurStb == null) return;

        // Socket.connect blocks for up to 3.5 s, and Android forbids network calls on the main
        // thread, so the work runs on a new thread and the listener is called on that thread.
        new Thread() {
            @Override
            public void run() {
                connect(mCurStb.getIp(), mCurStb.getPort());
            }
        }.start();
    }

    /**
     * 连接至STB
     *
     * @param strStbIP
     * @param istbPort
     */
    private void connect(String strStbIP, int istbPort) {
        LogEx.i(TAG_M, "Connect to " + strStbIP + ":" + istbPort);
        // A null or empty IP returns quietly: no listener call, and bisConnected keeps its old
        // value.
        if (null == strStbIP || TextUtils.isEmpty(strStbIP))
            return;

        String strTargetHost = strStbIP;
        // A port of 0 or less falls back to the default, e.g. getPort() 0 gives 7004 while 8000
        // stays 8000.
        int targetPort = istbPort > 0 ? istbPort : INT_DEFAULT_PORT;

        try {
            // 1.get server by name/ipaddress
            InetSocketAddress stbAddress = new InetSocketAddress(strTargetHost, targetPort);

            // 2 connection to server!
            mTcpSocket = new Socket();
            // Reads never time out, so the reader blocks until data arrives or the socket closes;
            // liveness is judged by the heartbeat instead.
            mTcpSocket.setSoTimeout(0);
            mTcpSocket.connect(stbAddress, 3500);
            LogEx.e(TAG_M, "连接成功:  " + mCurStb.getIp());
            // Reset so the next network loss reports onConncetInterrupted again, and a new link
            // counts its heartbeat misses from the start.
            isInterruptForDisconnect = false;
            mSocketTimeoutTiems = 1;
            if (mRecvThreadPool == null) {
                mRecvThreadPool = Executors.newSingleThreadExecutor();
            }
            mRecvThreadPool.execute(new SocketRecvHandler(mTcpSocket, mMesRecvCallBack));
            checkSocketDelayed(10 * 1000);

            if (mStbConnectorCallBack != null) {
                mStbConnectorCallBack.onConncetSuccess(strTargetHost);
            }
            // Set only after onConncetSuccess returns, so isConnected() is still false inside that
            // callback.
            bisConnected = true;
        }
        catch (Exception e) {
            // Any failure lands here, including an exception thrown by onConncetSuccess itself,
            // which is then also reported as onConncetFailed.
            LogEx.e(TAG, "连接发送异常 " + "Exception:" + e.getMessage());
            if (mStbConnectorCallBack != null) {
                mStbConnectorCallBack.onConncetFailed(strTargetHost);
            }
            bisConnected = false;
        }
    }

    /**
     * <br>功能简述: 断开Socket连接
     * <br>功能详细描述:
     * <br>isNormalDisconnect true:正常断开 false:网络断开
     */
    public void disconnect(boolean isNormalDisconnect) {
        // Only a network loss is reported, and only once: the flag set below suppresses later
        // reports until the next successful connect.
        if (!isNormalDisconnect && mStbConnectorCallBack != null && !isInterruptForDisconnect) {
            mStbConnectorCallBack.onConncetInterrupted(mCurStb.getIp());
        }
        LogEx.i(TAG,"tcpDisconnect!");

        isInterruptForDisconnect = true;
        bisConnected = false;

        if (null != mSendThreadPool) {
            mSendThreadPool.shutdownNow();
        }

        if (null != mRecvThreadPool) {
            mRecvThreadPool.shutdownNow();
        }
        // From here on no connection events reach the old listener until connect supplies a new
        // one.
        mStbConnectorCallBack = null;
        mSendThreadPool = null;
        mRecvThreadPool = null;

        // Input, output and socket are closed in separate try blocks so one failure does not skip
        // the rest; the field keeps the closed socket, so isSocketClosed() then returns true.
        if (null != mTcpSocket) {
            InputStream is = null;
            try {
                is = mTcpSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            OutputStream os = null;
            try {
                os = mTcpSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                mTcpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public StbInfo getCurStbInfo() {
        return mCurStb;
    }

    public boolean isSocketClosed() {
        return mTcpSocket != null ? mTcpSocket.isClosed() : true;
    }

    /**
     * Uses whatever socket is current, even null or closed after disconnect; the pool is rebuilt
     * here if disconnect cleared it.
     */
    public void sendMessage(int action, String message) {

        if (null == mSendThreadPool) {
            mSendThreadPool = Executors.newFixedThreadPool(INT_SEND_THREAD_NUM);
        }

        mSendThreadPool.execute(
                new SocketSendHandler(mTcpSocket, action, message, mSendMessageCallback));
    }

    public void sendMessage(String key, int action, String message,
                            ISendMesCallBack callBack) {
        // The first listener for a key stays, and registering the same key again is ignored; with
        // a null key or listener the message is still sent, unregistered.
        if (key != null && callBack != null && !mMapSendMesCallBack.containsKey(key)) {
            mMapSendMesCallBack.put(key, callBack);
        }
        sendMessage(action, message);
    }

    public void removeSendMesCallBack(String key) {
        if (mMapSendMesCallBack.containsKey(key)) {
            mMapSendMesCallBack.remove(key);
        }
    }

    public void removeSendMesCallBack() {
        mMapSendMesCallBack.clear();
    }

    /**
     * 销毁流程
     */
    public void destory(){
        // Does not call disconnect, so the socket and pools stay open unless disconnect ran first.
        mMapSendMesCallBack.clear();
        mNotifServer.destory();
        instance = null;
    }

    private SocketSendHandler.ISendDataCallback mSendMessageCallback = new SocketSendHandler.ISendDataCallback() {
        @Override
        public void onException() {
            disconnect(false);
        }

        @Override
        public void onTimeout() {
            LogEx.i(TAG,"mSocketTimeoutTiems:"+mSocketTimeoutTiems);
            if (mSocketTimeoutTiems >= TOTAL_CHECK_CONNECT_TIMES) {
                disconnect(false);
            }
            else {
                mSocketTimeoutTiems++;
                // A timed-out heartbeat is resent at once rather than after ten seconds.
                checkSocketDelayed(0);
            }
        }
    };

    /**
     * Bound to the looper of the thread that first calls getInstance, which is where heartbeat
     * timers fire.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogEx.i(TAG,"handleMessage what= " + msg.what);
            switch(msg.what) {
                case INT_CHECK_SOCKET:
                    STBConnector.this.sendMessage(MessageConst.ACTION_CHECK_SOCKET_TIMEOUT, "");
                    break;
            }
        }
    };

    private IMesRecvCallBack mMesRecvCallBack = new IMesRecvCallBack() {
        @Override
        public void onMesRecvReturn(ActionData data) {
            LogEx.e(TAG, "onMesRecvReturn actiondata msg= " + data.getStrMsg());
            // Heartbeat replies are consumed here and never reach the registered listeners.
            if (MessageConst.ACTION_CHECK_SOCKET_TIMEOUT == data.getAction()) {
                mSocketTimeoutTiems = 1;
                checkSocketDelayed(10 * 1000);
            }
            // 广播分发
            else {
                // Every listener gets every other message, not only replies to its own send; a
                // listener must not add or remove keys during this loop, as HashMap iteration
                // would throw ConcurrentModificationException.
                for (ISendMesCallBack callBack : mMapSendMesCallBack.values()) {
                    callBack.onSendMesReturn(data);
                }
            }
        }

        @Override
        public void onSocketInterruptedReturn(String strStbIP) {
            // Unlike disconnect, this only clears the flag and reports; the socket and pools stay
            // as they are, and isInterruptForDisconnect does not hold the report back.
            bisConnected = false;
            if (mStbConnectorCallBack != null) {
                mStbConnectorCallBack.onConncetInterrupted(strStbIP);
            }
        }
    };

    // 延时发送心跳检测消息
    private void checkSocketDelayed(long delayMillis) {
        // A new heartbeat replaces a pending one, so a reconnect keeps a single chain.
        mHandler.removeMessages(INT_CHECK_SOCKET);
        mHandler.sendEmptyMessageDelayed(INT_CHECK_SOCKET, delayMillis);
    }

    /**
     * STB连接
     *
     */
    public interface IStbConnectorCallBack {
        void onConncetSuccess(String ip);
        void onConncetFailed(String ip);
        void onConncetInterrupted(String ip);
    }

    /**
     * 收包回调
     *
     */
    public interface IMesRecvCallBack {
        void onMesRecvReturn(ActionData data);
        void onSocketInterruptedReturn(String strStbIP);
    }

    /**
     * 发包回调
     *
     */
    public interface ISendMesCallBack {
        void onSendMesReturn(ActionData data);
    }

    private STBConnector.IStbConnectorCallBack mStbConnectorCallBack;
    private Map<String, ISendMesCallBack> mMapSendMesCallBack = new HashMap<String, ISendMesCallBack>();
}
