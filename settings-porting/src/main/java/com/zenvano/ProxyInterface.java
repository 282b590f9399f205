/*
 * Wraps two native libraries behind Java methods that start and stop an HTTP server and add,
 * delete or query its items. It relays add and delete result strings to one registered client
 * callback. Results that arrive before a callback is set are only printed.
 */
package com.zenvano;

public class ProxyInterface
{

	static
	{
		// Both libraries load once, when the class initializes and before any native method runs.
		// A missing library makes class initialization fail.
		System.loadLibrary("SmallHttpProxyServer");
		System.loadLibrary("smallhttpserver-jni");
	}

	public interface ClientToProxyCallBack
	{
		void ReportDeleteFileResult(String s);
		void ReportAddFileResult(String s);

	}

	/**
	 * Holds one callback at a time. Each set replaces the last, and null is accepted.
	 */
	private ClientToProxyCallBack ClientObject;

	public void setCallBackObject(ClientToProxyCallBack clienttoproxyobject)
	{
		System.out.println("setCallBackObject");
		ClientObject = clienttoproxyobject;
	}

	// Forwards a delete result to the registered client callback
	public void ReportDeleteFileResult(String s)
	{		
		if(ClientObject != null)
		{
			ClientObject.ReportDeleteFileResult(s);
		}
		else
		{
			System.out.println("ClientObject is null");
		}
	}

	// Forwards an add result to the registered client callback
	public void ReportAddFileResult(String s)
	{		
		if(ClientObject != null)
		{
			ClientObject.ReportAddFileResult(s);
		}
		else
		{
			System.out.println("ClientObject is null");
		}
	}

	public native int StartHttpServer(String para);
	public native void InitJavaCallBack();
	public native int StopHttpServer();

	public native String AddItemIntoHttpServer(String para);
	public native int DeleteItemFromHttpServer(String para);
	public native int DeleteAllItem();
	public native String QueryVideoInfo(String para);
	
}
