/*
 * Sends HTTP requests and hands each result to a caller's listener on the main thread. Requests go
 * either through the talletia SDK's DataDownload (startRequest) or through OkHttp
 * (startPostRequestByOKHttp, startGetRequestByOKHttp). Each network callback packs its outcome
 * into a Message and posts it to mhandlerInUIHandler. That handler sends what == 0 to onDataReturn
 * and any other value to onFailReturn. Headers stored by setHeader are sent with startRequest, and
 * their "charset" entry sets the encoding the OkHttp methods use.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SDKNetHTTPRequest {
	private final static String LOG_TAG = "SDKNetHTTPRequest";
	/**
	 * Keys are stored lowercased and trimmed by setHeader, so the OkHttp methods' lookup of
	 * "charset" matches a header set as "Charset".
	 */
	private Map<String, String> headerMap = null;// HTTP请求头map
	private IHTTPRequestReturnListener mListener = null;
	/**
	 * Shared by every request on this instance and overwritten by each response that gets a body.
	 */
	private String mContent = "";// 返回内容

	/**
	 * 异步回调结果处理器
	 */
	private Handler mhandlerInUIHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so listeners are always called on the UI thread. The success
		// path passes the content the network callback put in the message.
		public void handleMessage(Message msg) {

			// 请求成功
			if (msg.what == 0) {
				// 回调该接口，然后在调用程序中去处理
				if (null != mListener) {
					mListener.onDataReturn((String) msg.obj);
				}
			} else// 请求失败
			{
				if (null != mListener) {
					// For the SDK path the failure code is 1720000103; the OkHttp paths use -1.
					mListener.onFailReturn(msg.what, (String) msg.obj);
				}
			}

		};
	};

	public SDKNetHTTPRequest() {
		headerMap = new HashMap<String, String>();
	}

	/**
	 * 发起http请求
	 * 
	 * @param url
	 *            请求url
	 * @param method
	 *            GET/POST
	 * @param param
	 *            参数
	 * @param listener
	 *            完成后回调listener
	 */
	public void startRequest(String url, String method, String param, IHTTPRequestReturnListener listener) {
		LogEx.d(LOG_TAG, "start request");// 启动请求
		// Each start call replaces the listener, so a result still pending from an earlier call
		// goes to the newest listener.
		this.mListener = listener;

		String httpMethod = getRealMethod(method);
		String localurl = url;

		HttpAttribute attribute = new HttpAttribute();

		// getRealMethod has already mapped empty input to "Get" and any text containing post or
		// get to "Post" or "Get"; other methods reach the request lowercased, e.g. "PUT" becomes
		// "put".
		if (httpMethod == null) {
			httpMethod = "Get";
		} else {
			httpMethod = httpMethod.toLowerCase();
			if (-1 != httpMethod.indexOf("post")) {
				httpMethod = "Post";
			} else if (-1 != httpMethod.indexOf("get")) {
				httpMethod = "Get";
			}
		}

		LogEx.d(LOG_TAG, "url=" + localurl);// 发起请求
		LogEx.d(LOG_TAG, "body=" + param);

		HttpRequest req = new HttpRequest(httpMethod, localurl, param);

		req.setHeaderMap(headerMap);

		// The callbacks post Messages instead of calling the listener directly, so the listener
		// always runs on the main looper.
		HttpRequestParams httpRequestParams = new HttpRequestParams(null, attribute, req, new IHttpDownloadListener() {
			@Override
			public void onError(Exception exception) {
				LogEx.exception(exception);// 请求异常
				Message msg = mhandlerInUIHandler.obtainMessage();
				msg.obj = "exception";
				msg.what = 1720000103;
				mhandlerInUIHandler.sendMessage(msg);
			}

			public void onData(HttpRequest httpRequest, HttpResponse httpResponse) {
				if (httpRequest == null) { // 请求不存在
					LogEx.e(LOG_TAG, "HttpRequest is null");
					Message msg = mhandlerInUIHandler.obtainMessage();
					msg.obj = "param is null";
					msg.what = 1720000103;
					mhandlerInUIHandler.sendMessage(msg);

				} else {
					LogEx.d(LOG_TAG, httpRequest.getUrl() + " back");// 返回请求
					LogEx.d(LOG_TAG, "start request1");
					// A cancelled request posts nothing, so the listener is never called for it.
					if (httpRequest.isCanceled()) {// 请求被中断
						LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
					} else {
						if (httpResponse == null) {// 无响应
							LogEx.d(LOG_TAG, "HomePage " + httpRequest.getUrl() + " not response!");
							Message msg = mhandlerInUIHandler.obtainMessage();
							msg.obj = "get data failed";
							msg.what = 1720000103;
							mhandlerInUIHandler.sendMessage(msg);

						} else if (200 == httpResponse.getStatusCode()) {
							// 维护时间
							Map<String, String> getHeader = httpResponse.getHeaderMap();
							// The server's Date header is passed to ServerDate before the body is
							// read, on every 200 response that has one.
							if (getHeader != null) {
								String epgTimeStr = getHeader.get("Date");
								if (epgTimeStr != null)// 服务器时间值
								{
									ServerDate.setEpgTimeOffset(epgTimeStr);
								}
							}

							String body = httpResponse.getBody();
							// With a null body, mContent keeps its earlier value, "" on the first
							// response, and that value is posted as success.
							if (body != null) {// 请求正常
								mContent = body.trim();
							}
							LogEx.d(LOG_TAG, "content is: " + mContent);
							Message msg = mhandlerInUIHandler.obtainMessage();
							msg.obj = mContent;
							msg.what = 0;
							mhandlerInUIHandler.sendMessage(msg);

						} else {// 结果异常
							LogEx.d(LOG_TAG, "response: status code = " + httpResponse.getStatusCode());
							Message msg = mhandlerInUIHandler.obtainMessage();
							msg.obj = "get data failed : response statuscode =" + httpResponse.getStatusCode();
							msg.what = 1720000103;
							mhandlerInUIHandler.sendMessage(msg);
						}
					}
				}

			}

			// Left empty, so a cancel through this path sends no message and the listener hears
			// nothing.
			@Override
			public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse) {
			}

		});
		DataDownload.getInstance().sendHttpRequest(httpRequestParams);
	}

	public void startPostRequestByOKHttp(String requestUrl, String param, IHTTPRequestReturnListener listener) {

		LogEx.w(LOG_TAG, "url=" + requestUrl + ", body=" + param);// 发起请求

		this.mListener = listener;

		String encoding = "UTF-8";
		// The charset header falls back to UTF-8 when absent or blank; e.g. setHeader("Charset", "
		// GBK ") yields encoding "GBK" and media type "application/json; charset=gbk".
		if (null != this.headerMap && !StringUtil.isEmptyString(this.headerMap.get("charset"))) {
			encoding = this.headerMap.get("charset");
		}
		LogEx.w(LOG_TAG, "encoding = " + encoding);
		String url = HttpDownloadHelper.encodeURL(requestUrl, encoding);
		LogEx.w(LOG_TAG, "url = " + url);

		MediaType JSON = MediaType.parse("application/json; charset=" + encoding.toLowerCase());

		OkHttpClient okhttpclient = new OkHttpClient();

		// The raw param string is sent as a JSON body in the chosen charset; the headerMap entries
		// are not added to OkHttp requests.
		RequestBody reqbody = RequestBody.create(JSON, param);

		Request req = new Request.Builder().url(url).post(reqbody).build();

		okhttpclient.newCall(req).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				LogEx.w(LOG_TAG, "onResponse back");
				// The body is read and stored before the status is checked, so mContent changes on
				// error responses too.
				mContent = response.body().string().trim();
				LogEx.w(LOG_TAG, "content is: " + mContent);
				Message msg = mhandlerInUIHandler.obtainMessage();
				msg.obj = response.isSuccessful() ? mContent : "get data failed : response statuscode =" + response.code();
				// isSuccessful covers 2xx codes; a 404, for example, posts what -1 with obj "get
				// data failed : response statuscode =404".
				msg.what = response.isSuccessful() ? 0 : -1;
				mhandlerInUIHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.w(LOG_TAG, "onFailure back, errmsg: " + e.toString());
				Message msg = mhandlerInUIHandler.obtainMessage();
				msg.obj = "get data failed";
				msg.what = -1;
				mhandlerInUIHandler.sendMessage(msg);
			}
		});

	}

	public void startGetRequestByOKHttp(String requestUrl, IHTTPRequestReturnListener listener) {

		LogEx.w(LOG_TAG, "url=" + requestUrl);// 发起请求

		this.mListener = listener;

		String encoding = "UTF-8";
		if (null != this.headerMap && !StringUtil.isEmptyString(this.headerMap.get("charset"))) {
			encoding = this.headerMap.get("charset");
		}
		LogEx.w(LOG_TAG, "encoding = " + encoding);
		String url = HttpDownloadHelper.encodeURL(requestUrl, encoding);
		LogEx.w(LOG_TAG, "url = " + url);

		MediaType JSON = MediaType.parse("application/json; charset=" + encoding.toLowerCase());

		OkHttpClient okhttpclient = new OkHttpClient();

		// The builder's default method is GET, so no body is attached.
		Request req = new Request.Builder().url(url).build();

		okhttpclient.newCall(req).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				LogEx.w(LOG_TAG, "onResponse back");
				mContent = response.body().string().trim();
				LogEx.w(LOG_TAG, "content is: " + mContent);
				Message msg = mhandlerInUIHandler.obtainMessage();
				msg.obj = response.isSuccessful() ? mContent : "get data failed : response statuscode =" + response.code();
				msg.what = response.isSuccessful() ? 0 : -1;
				mhandlerInUIHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.w(LOG_TAG, "onFailure back, errmsg: " + e.toString());
				Message msg = mhandlerInUIHandler.obtainMessage();
				msg.obj = "get data failed";
				msg.what = -1;
				mhandlerInUIHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * 获取有效的请求方式
	 * 
	 * @param method
	 * @return
	 */
	private String getRealMethod(String method) {
		String httpMethod = method;

		// Empty or null input yields "Get". Otherwise the text is lowercased and checked for
		// "post" before "get", so "GET_OR_POST" maps to "Post".
		if (StringUtil.isEmptyString(method)) {
			httpMethod = "Get";
		} else {
			httpMethod = httpMethod.toLowerCase();
			if (-1 != httpMethod.indexOf("post")) {
				httpMethod = "Post";
			} else if (-1 != httpMethod.indexOf("get")) {
				httpMethod = "Get";
			}
		}
		return httpMethod;
	}

	/**
	 * 设置请求头
	 */
	public void setHeader(String key, String value) {
		// A null or blank key or value is ignored. A repeat key replaces the earlier value,
		// because the map holds one value per key.
		if (key != null && !("".equals(key.trim()))) {// 属性名不能为空
			if (value != null && !("".equals(value.trim()))) {
				// 保存请求头
				key = key.toLowerCase();// 都转为小写
				headerMap.put(key.trim(), value.trim());
				LogEx.d(LOG_TAG, "headerMap put : key = " + key + ",value=" + value);
			}
		}
	}

	/**
	 * 取消请求结果回调
	 */
	public void cancelRequest() {
		// Only the callback is dropped, and the request keeps running. When its result arrives,
		// the handler finds no listener and discards it.
		if (null != this.mListener) {
			this.mListener = null;
		}
	}

	/**
	 * Implemented by callers. Both methods run on the main thread, and onFailReturn receives the
	 * path's failure code as state.
	 */
	public interface IHTTPRequestReturnListener {

		/**
		 * 请求数据返回
		 * 
		 * @param content
		 *            返回内容
		 */
		public abstract void onDataReturn(String content);

		public abstract void onFailReturn(int state, String reason);

	}
}
