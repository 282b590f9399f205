/*
 * Holds one message. The only constructor sets its action code and text. Type, subtype, sequence
 * number, extension text and session code are set through plain setters and stay at 0 or null
 * until set. Every getter and setter reads or writes its own field directly, with no checks or
 * conversion, so each value comes back exactly as stored.
 */
package com.talletia.smarthome.remoteclient.socket.info;

public class MyMessage {
	private int iMsgType;
	
	private int iSubType;
	
	private int iSeq;
	
	private String strExt;
	
	private int iAction;
	private String strMsg;
	
	
	
	private String mstrSessionCode;
	public MyMessage(int iAction, String strMsg) {
		this.strMsg = strMsg;
		this.iAction = iAction;
	}
	public String getStrMsg() {
		return strMsg;
	}

	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}

	public int getiAction() {
		return iAction;
	}

	public void setiAction(int iAction) {
		this.iAction = iAction;
	}

	public int getiMsgType() {
		return iMsgType;
	}

	public void setiMsgType(int iMsgType) {
		this.iMsgType = iMsgType;
	}

	public int getiSubType() {
		return iSubType;
	}

	public void setiSubType(int iSubType) {
		this.iSubType = iSubType;
	}

	public int getiSeq() {
		return iSeq;
	}

	public void setiSeq(int iSeq) {
		this.iSeq = iSeq;
	}

	public String getStrExt() {
		return strExt;
	}

	public void setStrExt(String strExt) {
		this.strExt = strExt;
	}
	public String getMstrSessionCode() {
		return mstrSessionCode;
	}
	public void setMstrSessionCode(String mstrSessionCode) {
		this.mstrSessionCode = mstrSessionCode;
	}

}
