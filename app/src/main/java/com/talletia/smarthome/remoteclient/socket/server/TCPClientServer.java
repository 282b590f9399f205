package com.talletia.smarthome.remoteclient.socket.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the STB's notifications (app install/uninstall progress and results, player status).
 * The STB connects to this phone on the notification port and sends frames laid out like the
 * control link's: the marker bytes 0xFF 0xFE, the 4-byte body length, then an ActionData JSON
 * body whose "value" is the notify JSON text, e.g.
 * {"action":16,"errorcode":0,"value":"{\"requesttype\":\"installnotify\",...}"}.
 * Each frame reaches the callback as ActionData whose value is a HashMap holding that text under
 * "RSP" and the sender's address under "STBIP".
 */
public class TCPClientServer {
    private static final String TAG = TCPClientServer.class.getSimpleName();

    /** Used when the port given is zero or less. */
    public static final int DEFAULT_PORT = 7005;

    private final int mPort;
    private final STBConnector.IMesRecvCallBack mCallBack;
    private final Gson mGson;
    private final List<Socket> mClients = new ArrayList<Socket>();
    private ServerSocket mServerSocket;
    private volatile boolean isStoped = false;

    public TCPClientServer(int port, STBConnector.IMesRecvCallBack callBack) {
        mPort = port > 0 ? port : DEFAULT_PORT;
        mCallBack = callBack;
        mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    /** Listens on the port from a thread of its own; each STB connection gets a reader thread. */
    public void start() {
        new Thread(TAG) {
            @Override
            public void run() {
                ServerSocket serverSocket = null;
                try {
                    serverSocket = new ServerSocket();
                    serverSocket.setReuseAddress(true);
                    serverSocket.bind(new InetSocketAddress(mPort));
                    mServerSocket = serverSocket;
                    LogEx.i(TAG, "notify server listens on " + mPort);
                    while (!isStoped) {
                        final Socket client = serverSocket.accept();
                        synchronized (mClients) {
                            mClients.add(client);
                        }
                        new Thread(TAG + "-client") {
                            @Override
                            public void run() {
                                readNotifies(client);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    LogEx.w(TAG, "notify server stopped: " + e.getMessage());
                } finally {
                    // Also closes a socket bound after destory() ran.
                    try {
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (IOException e) {
                        LogEx.w(TAG, e.toString());
                    }
                }
            }
        }.start();
    }

    /** Stops listening and closes every STB connection. */
    public void destory() {
        isStoped = true;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            LogEx.w(TAG, e.toString());
        }
        synchronized (mClients) {
            for (Socket client : mClients) {
                try {
                    client.close();
                } catch (IOException e) {
                    LogEx.w(TAG, e.toString());
                }
            }
            mClients.clear();
        }
    }

    private void readNotifies(Socket client) {
        String strStbIP = client.getInetAddress().getHostAddress();
        try {
            DataInputStream dis = new DataInputStream(client.getInputStream());
            byte[] byHeadCheck = new byte[2];
            byte[] byHeadLength = new byte[4];
            while (!isStoped) {
                dis.readFully(byHeadCheck);
                // Anything but the marker 0xFF 0xFE is dropped two bytes at a time.
                if (byHeadCheck[0] != -1 || byHeadCheck[1] != -2) {
                    continue;
                }
                dis.readFully(byHeadLength);
                int iLength = Utils.bytesToInt(byHeadLength);
                if (iLength <= 0 || iLength > 1024 * 10) {
                    LogEx.w(TAG, "Invalid length " + iLength);
                    continue;
                }
                byte[] byBody = new byte[iLength];
                dis.readFully(byBody);
                String strMsg = new String(byBody, "UTF-8");
                LogEx.i(TAG, "notify from " + strStbIP + ": " + strMsg);

                ActionData aData;
                try {
                    aData = mGson.fromJson(strMsg, ActionData.class);
                } catch (JsonSyntaxException e) {
                    LogEx.e(TAG, "gson failed!");
                    continue;
                }
                if (aData == null) {
                    continue;
                }
                Object value = aData.getValue();
                HashMap<String, String> mapValue = new HashMap<String, String>();
                mapValue.put("RSP", value instanceof String || value == null ? (String) value : mGson.toJson(value));
                mapValue.put("STBIP", strStbIP);
                aData.setValue(mapValue);
                if (mCallBack != null) {
                    mCallBack.onMesRecvReturn(aData);
                }
            }
        } catch (IOException e) {
            LogEx.i(TAG, "notify connection from " + strStbIP + " closed: " + e.getMessage());
        } finally {
            synchronized (mClients) {
                mClients.remove(client);
            }
            try {
                client.close();
            } catch (IOException e) {
                LogEx.w(TAG, e.toString());
            }
        }
    }
}
