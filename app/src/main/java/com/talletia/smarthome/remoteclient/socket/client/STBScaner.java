/*
 * Finds set-top boxes on the local network over UDP. startScaner opens a fresh socket and starts a
 * receiver thread. A Timer then sends the scan datagram to port 7003 at the configured address, or
 * at the broadcast address. Each reply is parsed as JSON into an StbInfo and reported once per IP
 * through the callback. When the sends run out, the timer reports the end and calls UdpClose.
 * UdpClose sets isClosed, clears the callback and stops the timer, socket and thread, which all
 * three threads depend on. getStbInfoByIP instead queries one address on its own socket and
 * thread.
 */
package com.talletia.smarthome.remoteclient.socket.client;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.socket.info.DeviceEntity;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;
import com.talletia.smarthome.remoteclient.util.JsonTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class STBScaner
{
    private static final String TAG = STBScaner.class.getSimpleName();

    /**
     * Destination port of every scan datagram, both broadcast and single-address.
     */
    private static int IPTVCLIENT_UDPPORT = 7003;

    /**
     * Size of the reusable scan reply buffer; a longer datagram is truncated to this many bytes
     * before parsing.
     */
    private static final int MAX_DATA_PACKET_LEN = 500;

    private static final String UDP_CLIENT_SCAN = "amlogic-client-scan";

    private DatagramSocket mUdpSocket;


    private DatagramPacket mScanPacket;

    private DatagramPacket mScanRecvPacket;

    private ScanerReceiverThread mScanerReceiver;

    private Timer mTimer;

    private int mSendCount;

    private IStbScanerCallBack mStbScanerCallBack;


    /**
     * IPs already reported in the current scan; cleared by startScaner so each scan reports every
     * box again.
     */
    private List<String> listServerIPs = new ArrayList<String>();

    /**
     * Read by the Timer and receiver threads as their stop flag; set by UdpClose and reset by
     * init.
     */
    private boolean isClosed = false;

    /**
     * onStbScannerEnd runs on the Timer thread, onStbScannerOver on the receiver thread, and the
     * two obtain-information methods on the thread started by getStbInfoByIP, so implementations
     * must handle calls off the caller's thread.
     */
    public interface IStbScanerCallBack
    {
        public void onStbScannerEnd();

        public void onStbScannerOver(StbInfo stbInfo);
        
        public void onObtainInformationSuccess(StbInfo stbInfo);
        
        public void onObtainInformationFail(String ip);
    }

    public STBScaner() {
        mScanerReceiver = null;

        init();
    }

    public void startScaner(IStbScanerCallBack scanerCallBack)
    {

        mStbScanerCallBack = scanerCallBack;

        listServerIPs.clear();

        // Re-running init gives each scan a new socket, because UdpClose at the end of a previous
        // scan closed and nulled the old one.
        init();
        
        if (null == mScanerReceiver) {
            mScanerReceiver = new ScanerReceiverThread();

        }

        mScanerReceiver.start();

        mTimer = new Timer();

        mSendCount = 0;

        // Broadcast the scan request up to 6 times, then end the scan
        mTimer.schedule(new TimerTask() {
            public void run() {
                // Timing example: the first run is at 100 ms, then every 5000 ms. Counts 0 through
                // 5 send at 0.1, 5.1 and so on up to 25.1 s. The run at 30.1 s finds mSendCount at
                // 6 and ends the scan.
                if ((!isClosed) && (mSendCount < 6)) {
                    // The property is read on every tick, so a changed scan address takes effect
                    // on the next send.
                    String scanAddress = ConfigMgr.readPropertie("STBScanAddress");
                    UdpIpsend(StringUtil.isEmptyString(scanAddress) ? "255.255.255.255" : scanAddress);
                    mSendCount += 1;
                } else {
                    // This runs on the Timer thread. It fires before UdpClose clears the callback,
                    // so it is skipped when UdpClose already ran; the callback is read once, as
                    // another thread may clear it meanwhile.
                    IStbScanerCallBack callBack = mStbScanerCallBack;
                    if (null != callBack) {
                        LogEx.e(TAG, "mStbScanerCallBack: onStbScannerEnd");
                        callBack.onStbScannerEnd();
                    }
                    UdpClose();
                }
            }
        }, 100L, 5000L);
    }

    @SuppressWarnings("deprecation")
	private void init() {

        mSendCount = 0;

        isClosed = false;
        try {
            // The socket of an earlier init (the constructor's) is closed before it is replaced.
            if (mUdpSocket != null) {
                mUdpSocket.close();
            }
            mUdpSocket = new DatagramSocket();
            mUdpSocket.setReuseAddress(true);
            // The 5 s receive timeout makes getStbInfo return null regularly, which lets the
            // receiver loop recheck isClosed.
            mUdpSocket.setSoTimeout(5000);

            byte[] arrayOfByte = UDP_CLIENT_SCAN.getBytes();
            int len = arrayOfByte.length;
            mScanPacket = new DatagramPacket(arrayOfByte, len);
            mScanPacket.setPort(IPTVCLIENT_UDPPORT);

            byte[] signalRecvMsg = new byte[MAX_DATA_PACKET_LEN];
            mScanRecvPacket = new DatagramPacket(signalRecvMsg,
                    MAX_DATA_PACKET_LEN);

            if (mUdpSocket != null) {
                LogEx.d(TAG, "init success");
            }
        } catch (SocketException e) {
            e.printStackTrace();
            LogEx.e(TAG, e.getMessage());
        }

    }

    /**
     * Blocks for one reply on the shared socket and returns null on timeout, on a closed socket or
     * on a missing sender address. An empty reply still yields an StbInfo built from a default
     * DeviceEntity. The IP comes from the packet's sender, not from the JSON.
     */
    private StbInfo getStbInfo() {
        StbInfo stbInfo = null;
        DeviceEntity mDeviceEntity;

        if (null == mUdpSocket) {
            return stbInfo;
        }
        try {
            LogEx.d(TAG, "getStbInfo start");

            mUdpSocket.receive(mScanRecvPacket);

            if (null == mScanRecvPacket.getAddress()) {
                LogEx.e(TAG, "mScanRecvPacket.getAddress() is null");
                return stbInfo;
            }

            String recvHostAddress = mScanRecvPacket.getAddress()
                    .getHostAddress();

            LogEx.d(TAG, "getStbInfo  recvHostAddress:" + recvHostAddress);
            LogEx.d(TAG, "mScanRecvPacket port =" + mScanRecvPacket.getPort());

            byte[] arrayOfByte = mScanRecvPacket.getData();

            // The length of this datagram is used, not the buffer length, because the 500-byte
            // buffer is reused and may hold bytes from an earlier, longer reply.
            int len = mScanRecvPacket.getLength();

            LogEx.e(TAG, "arrayOfByte:" + arrayOfByte + "; len:" + len);

            if (arrayOfByte != null) {

                String strRsp = new String(arrayOfByte, 0, len);

                LogEx.e(TAG, "strrsp=" + strRsp);

                mDeviceEntity = new DeviceEntity();

                if (!StringUtil.isEmptyString(strRsp)) {
                    mDeviceEntity = JsonTool.getDeviceInfo(strRsp);
                }
                LogEx.d(TAG, "device:" + mDeviceEntity.toString());
                stbInfo = new StbInfo(recvHostAddress, mDeviceEntity.mPort, mDeviceEntity.mUploadPort, mDeviceEntity.mName,
                        mDeviceEntity.mWidth, mDeviceEntity.mHeight, "","",mDeviceEntity.canUpload);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            LogEx.e(TAG, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e(TAG, e.getMessage());
        }
        return stbInfo;

    }

    /**
     * Resolves the address on each send and points the shared scan packet at it. Returns true only
     * if send completed; it returns false without sending when UdpClose has nulled the socket.
     */
    private boolean UdpIpsend(String ip) {
        LogEx.e(TAG, "UdpIpsend");
        boolean ret = false;
        if (mUdpSocket != null) {
            try {
                InetAddress targetAddress = InetAddress.getByName(ip);

                mScanPacket.setAddress(targetAddress);

                LogEx.d(TAG, ip);
                mUdpSocket.send(mScanPacket);
                ret = true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogEx.e(TAG, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogEx.e(TAG, e.getMessage());
            }
        }
        return ret;
    }
    
	/**
	 * UdpClose runs first so a running scan stops and its callback cannot fire. The query then
	 * runs on a new thread, and the result goes to the given callback, not the scan callback.
	 */
	public void getStbInfoByIP(final String IPStr,
			final IStbScanerCallBack stbScanerCallBack){
		UdpClose();
		LogEx.i(TAG, "STBScaner getStbInfoByIP isSTBScanerEnd() = "+isSTBScanerEnd());
		// Right after UdpClose, mScanerReceiver is null, so this passes unless another thread
		// started a scan in between.
		if(isSTBScanerEnd()){
			new Thread() {
				@Override
				public void run() {
					StbInfo stbInfo = getStbInfoByIP(IPStr);
					if (stbInfo != null) {
						if (stbScanerCallBack != null) {
							stbScanerCallBack.onObtainInformationSuccess(stbInfo);
						}
					} else {
						if (stbScanerCallBack != null) {
							stbScanerCallBack.onObtainInformationFail(IPStr);
						}
					}
				}
			}.start();
			
		}
	}
	
    /**
     * Uses a private socket with a 10 s timeout and a 300-byte buffer. It sends one scan datagram
     * and waits for exactly one reply. Any socket, lookup or I/O failure returns null, and the
     * finally block always closes the socket.
     */
    private StbInfo getStbInfoByIP(String IPStr){
		DatagramSocket client = null;
		StbInfo stbInfo = null;
		try{
			LogEx.i(TAG, "UdpIpRecvByIP IPStr = "+IPStr);
			client = new DatagramSocket();
			client.setReuseAddress(true);
			client.setSoTimeout(10000);
			
			DeviceEntity mDeviceEntity = new DeviceEntity();

			byte[] arrayOfByte = UDP_CLIENT_SCAN.getBytes();
			
			InetAddress targetAddress = InetAddress.getByName(IPStr);
			
			DatagramPacket sendPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length, targetAddress, IPTVCLIENT_UDPPORT);
			client.send(sendPacket);
		
			byte[] revBuffer = new byte[300];
		    DatagramPacket revPacket = new DatagramPacket(revBuffer, revBuffer.length);
		    
		    client.receive(revPacket);
		    if (null == revPacket.getAddress()) {
		        LogEx.e(TAG, "mScanRecvPacket.getAddress() is null");
		        return stbInfo;
		    }
		    
		    String recvHostAddress = revPacket.getAddress()
		    .getHostAddress();
	
		    LogEx.d(TAG, "getStbInfo  recvHostAddress:" + recvHostAddress);
		    
			byte[] arrayRecvByte = revPacket.getData();
		
			if(arrayRecvByte != null){
				String strRsp = new String(arrayRecvByte, 0, revPacket.getLength());
				LogEx.i(TAG, "strrsp=" + strRsp);
		
				if (!StringUtil.isEmptyString(strRsp)) {
					mDeviceEntity = JsonTool.getDeviceInfo(strRsp);
				}
				LogEx.i(TAG, "device:" + recvHostAddress);
				stbInfo = new StbInfo(recvHostAddress, mDeviceEntity.mPort, mDeviceEntity.mUploadPort, mDeviceEntity.mName,
	                        mDeviceEntity.mWidth, mDeviceEntity.mHeight, "","",mDeviceEntity.canUpload);
			}
		}catch (SocketException e) {
			LogEx.e(TAG, "UdpIpRecvByIP SocketException = "+e.getMessage());
		}catch (UnknownHostException e) {
			LogEx.e(TAG, "UdpIpRecvByIP UnknownHostException = "+e.getMessage());
		}catch (IOException e) {
			LogEx.e(TAG, "UdpIpRecvByIP IOException = "+e.getMessage());
		}finally{
			if(client != null){
				client.close();
			}
		}
		return stbInfo;
	}
    
    /**
     * True when no receiver thread exists or it has finished; a thread created but not yet started
     * counts as running.
     */
    public boolean isSTBScanerEnd(){
    	return ((null == mScanerReceiver) || (Thread.State.TERMINATED == mScanerReceiver.getState()));
    }

    public void UdpClose() {
        LogEx.e(TAG, "UdpClose");
        // Seven fails the timer's less-than-six test, so a tick that has already passed the
        // isClosed check still cannot send again.
        mSendCount = 7;
        isClosed = true;
        
        mStbScanerCallBack = null;
        
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUdpSocket != null) {
            // Closing the socket makes a blocked receive in getStbInfo throw, so the receiver
            // wakes at once instead of waiting for the 5 s timeout.
            mUdpSocket.close();
            mUdpSocket = null;
        }
        if (mScanerReceiver != null) {
            // The interrupt cuts short the receiver's 100 ms sleep; the thread then ends when it
            // next sees isClosed.
            mScanerReceiver.interrupt();
            mScanerReceiver = null;
        }
    }

    private class ScanerReceiverThread extends Thread {

        public void run() {
        	
        	
            StbInfo stbInfo = null;
            String strServerIP = null;
            // Loops until UdpClose. A null result (timeout or error) sleeps 100 ms before the next
            // receive, so a closed socket does not spin.
            while (!isClosed) {
                stbInfo = getStbInfo();

                if (stbInfo != null) {
                    strServerIP = stbInfo.getIp();

                    if (!listServerIPs.contains(strServerIP)) {
                        LogEx.d(TAG, "mScanerReceiver strServerIP: "
                                + strServerIP);

                        IStbScanerCallBack callBack = mStbScanerCallBack;
                        // isClosed is checked again because UdpClose may run while a reply is
                        // being parsed. The IP is recorded only when the callback is actually
                        // invoked.
                        if ((!isClosed) && (null != callBack)) {

                            listServerIPs.add(strServerIP);
                            callBack.onStbScannerOver(stbInfo);
                        }
                    }
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogEx.e(TAG,
                                "mScanerReceiver InterruptedException: "
                                        + e.getMessage());
                    }

                }

            }

        }

    }

}
