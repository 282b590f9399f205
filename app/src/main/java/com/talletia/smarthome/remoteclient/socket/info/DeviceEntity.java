/*
 * Plain record of one device, kept in public fields: its name, IP, control and upload ports, MAC,
 * screen size, hc100httpsport and whether it accepts uploads.
 */
package com.talletia.smarthome.remoteclient.socket.info;

public class DeviceEntity {
	public String mName;

	public String mIP;

	public int mPort;

	public int mUploadPort;

	public String mMac;

	public int mWidth;

	public int mHeight;

    public int hc100httpsport;

	public boolean canUpload;

    public int getHc100httpsport() {
        return hc100httpsport;
    }

    public void setHc100httpsport(int hc100httpsport) {
        this.hc100httpsport = hc100httpsport;
    }

    /**
     * hc100httpsport does not appear in this text.
     */
    @Override
	public String toString() {
		return "DeviceEntity [mName=" + mName + ", mIP=" + mIP + ", mPort=" + mPort + ", mUploadPort=" + mUploadPort
				+ ", mMac=" + mMac
				+ ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", canUpload=" + canUpload + "]";
	}
	
	

}
