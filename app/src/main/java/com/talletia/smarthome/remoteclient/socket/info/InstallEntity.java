/*
 * Public-field record of one install request's type, package, URL, progress and error code.
 */
package com.talletia.smarthome.remoteclient.socket.info;

public class InstallEntity {
	
	public int iProgress;
	
	public int iErrorCode;
	
	public String mRequestType;
	
	public String mPackageName;
	
	public String mURL;

	
	
}
