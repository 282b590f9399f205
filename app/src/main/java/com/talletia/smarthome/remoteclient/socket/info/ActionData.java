/*
 * Holds one request or reply exchanged with the box: an action code, request type, session id,
 * error code and message, free text and an untyped value. FileServerMgr reads the value only when
 * it is a HashMap with "RSP" and "STBIP" keys.
 */
package com.talletia.smarthome.remoteclient.socket.info;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class ActionData {
	static final String lOG_TAG = ActionData.class.getSimpleName();
	private Object value;
	private String strMsg = "";
	private String sessionid = "";
	private String requesttype = "";
	private int errorcode = 0;
	private int action = 0;
	private String errormsg = "";

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getRequesttype() {
		return requesttype;
	}

	public void setRequesttype(String requesttype) {
		this.requesttype = requesttype;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String strSessionId) {
		this.sessionid = strSessionId;
	}

	/**
	 * A new Gson is built on each call. HTML escaping is disabled, so characters such as < and =
	 * stay literal. The static lOG_TAG is left out because Gson skips static fields by default.
	 */
	public String getJsonString() {

		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();

		String strJson = gson.toJson(this);

		return strJson;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getStrMsg() {
		return strMsg;
	}

	public void setStrMsg(String strStrMsg) {
		this.strMsg = strStrMsg;
	}

	/**
	 * Leaves out errorcode and strMsg, and writes the text to the log on every call as well as
	 * returning it.
	 */
	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("iAction= ").append(action).append(",strRequestType= ")
				.append(requesttype)
				.append(",value= ").append(value).append(",strSessionId= ")
				.append(sessionid).append(",errormsg= ").append(errormsg);
		LogEx.d(lOG_TAG, buffer.toString());
		return buffer.toString();
	}

}
