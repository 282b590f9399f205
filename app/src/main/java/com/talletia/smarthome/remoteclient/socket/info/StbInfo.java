/*
 * Describes one set-top box: its IP, name, connection state, a mark flag, screen size, and control
 * and upload ports. Both constructors fall back to 800x600 unless both dimensions come out
 * positive, then store the size as "WxH" text. The first constructor takes numbers; the second
 * parses resolution text through getWH and keeps the default ports 7004 and 8080.
 */
package com.talletia.smarthome.remoteclient.socket.info;

import android.text.TextUtils;

import java.util.StringTokenizer;

public class StbInfo {
	private String connected = null;
	private String ip = null;
	private String name = null;
	private boolean mark = false;
	private String resolution = null;
	private int width = 0;
	private int height = 0;
	/**
	 * Kept whenever the first constructor receives an upload port of zero or less.
	 */
	private int iUploadPort = 8080;
	private int iPort = 7004;
	private boolean canUpload = true;
	
	
	public static final String SERVER_CONNECTED = "connected";
	public static final String SERVER_IDLE = "idle";
	public static final String SERVER_USED = "used";
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	public StbInfo(String strIp, int iPort, int iUploadPort, String strName,
			int iScreenWidth, int iScreenHeight, String strConnected,
			String strMark, boolean canUpload) {
		this.ip = strIp;
		this.name = strName;
		// Example: 1920 and 0 give width 800, height 600 and resolution "800x600".
		if (iScreenWidth > 0 && iScreenHeight > 0) {

			this.height = iScreenHeight;
			this.width = iScreenWidth;
		} else {
			this.width = 800;
			this.height = 600;
		}

		this.resolution = Integer.toString(width) + "x"
				+ Integer.toString(height);
		this.iPort = iPort ;
		if (iUploadPort > 0) {
			this.iUploadPort = iUploadPort;		}
		
		this.connected = strConnected;
		// strMark must not be null, or this throws NullPointerException; only the exact text
		// "true" sets the mark.
		mark = strMark.equals(TRUE);
		this.canUpload = canUpload;
	}

	public StbInfo(String strIP, String strName, String strResolution,
			String connected, String strMark, boolean canUpload) {
		this.ip = strIP;
		this.name = strName;
		this.connected = connected;
		// The result is not checked, because the size test below covers failure. Example:
		// "1280x720" gives 1280x720, while "abc" leaves both at 0, which becomes 800x600.
		this.getWH(strResolution);
		if (width > 0 && height > 0) {

		} else {
			width = 800;
			this.height = 600;
		}

		this.resolution = Integer.toString(width) + "x"
				+ Integer.toString(height);
		mark = strMark.equals(TRUE);
		this.canUpload = canUpload;
	}



	public String getConnected() {
		return this.connected;
	}

	public String getIp() {
		return this.ip;
	}
	public int getPort(){
		return this.iPort;
	}
	

	public void setPort(int iPort) {
		this.iPort = iPort;
	}

	public int getUploadPort() {
		return this.iUploadPort;
	}

	public int getHeigt() {
		return this.height;
	}

	public String getName() {
		return this.name;
	}

	public boolean getMark() {
		return this.mark;
	}

	public String getResolution() {
		return this.resolution;
	}

	/**
	 * Returns true only when the text splits on 'x' into exactly two numbers, which become width
	 * and height. "1280xx720" also counts, because empty tokens are skipped. Null text throws.
	 */
	public boolean getWH(String strRelution) {
		StringTokenizer st = new StringTokenizer(strRelution, "x");
		if (2 == st.countTokens()) {
			try {
				// Width is held in a local until height parses as well, so a bad second number
				// leaves both fields unchanged.
				int w = Integer.parseInt(st.nextToken().trim());
				height = Integer.parseInt(st.nextToken().trim());
				width = w;
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	public int getWidth() {
		return this.width;
	}

	public void setConnected(String connected) {
		this.connected = connected;
	}

	/**
	 * Null or empty text leaves the mark as it was; any other text except "true" clears it.
	 */
	public void setMark(String isMark) {
		if (null != isMark) {
			if(!TextUtils.isEmpty(isMark)){
				this.mark = isMark.equals(TRUE);
			}
		}
	}

	public void setMark(boolean isMark) {
		this.mark = isMark;
	}

	public boolean isCanUpload() {
		return canUpload;
	}

	public void setCanUpload(boolean canUpload) {
		this.canUpload = canUpload;
	}

}
