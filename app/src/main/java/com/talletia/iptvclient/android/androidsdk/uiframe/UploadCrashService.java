/*
 * Uploads crash log files to a server while the service runs. The first start creates a timer that
 * waits 3 seconds and then, every 5 minutes, sends each file in the crash directory as its own
 * multipart POST with user, version and device fields. A file is deleted once a response comes
 * back. The timer field is the only state: it is set on the first start and cleared on destroy, so
 * a later start schedules a fresh timer.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.androidsdk.http.FormDataBuilder;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.util.AndroidUtils;
import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UploadCrashService extends Service {
	
	private static final String LOG_TAG = UploadCrashService.class.getSimpleName();
	
	private static final String CRASH_SERVER = "CrashServerUrl";

	Timer timer;
	/**
	 * Returning null means the service cannot be bound and works only as a started service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A repeated start keeps the timer already running, so uploads never run side by side.
		if (timer != null) {
			return;
		}
		timer = new Timer();
		// The task runs on the Timer's own background thread, so the network sends do not block
		// the main thread; the delay is 3000 ms and the period 300000 ms, i.e. 5 minutes.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				uploadCrashLog();
			}
		}, 3 * 1000, 1000 * 60 * 5);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field lets a later start pass the null check and schedule again.
			timer = null;
		}
		super.onDestroy();
	}

	private void uploadCrashLog(){
		File crashDir = CrashHandler.getInstance(
				ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath)).getCrashDir();
		String url = ConfigMgr.readPropertie(CRASH_SERVER);
		// Without a configured server URL the whole run is skipped and every file waits for the
		// next tick.
		if(url == null){
			return;
		}
		
		String userLogin = (String) GlobalDataMgr.getInstance().getData(
				"userLogin");
		String terminalType = (String) GlobalDataMgr.getInstance().getData(
				"terminalType");
		if(terminalType == null){
			terminalType = "UNKNOW";
		}

		File[] crashList = crashDir.listFiles();

		// listFiles returns null when the path is not a directory or cannot be listed, and then
		// nothing is sent.
		if (crashList != null) {
			for(File f : crashList){
				FormDataBuilder fdb = FormDataBuilder.create();
				fdb.addPartParameter("userLogin", userLogin);
				fdb.addPartParameter("appVersion", getAppVersionName(this));
				fdb.addPartParameter("terminalType", terminalType);
				fdb.addPartParameter("manufacturer", AndroidUtils.getManufacturer());
				fdb.addPartParameter("model", AndroidUtils.getModel());
				fdb.addPartParameter("osVersion", AndroidUtils.getReleaseVersion());
				
				try {
					fdb.addPartFile("file", f);
				} catch (IOException e) {
					e.printStackTrace();
					// A file that cannot be attached is kept and tried again on the next tick.
					continue;
				}

				String body = fdb.build();

				HttpRequest req = new HttpRequest("Post", url, body);
				req.addHeader("Content-Type", fdb.getContentTypeHeader());
				HttpResponse rsp = HttpDownloadHelper.send(req);
				// Only a null response counts as failure; any other response deletes the file,
				// while a failed file stays for the next run.
				if(rsp == null){
					LogEx.e(LOG_TAG, "upload crash failed!\n" + body);
				}else{
					f.delete();
				}
			}
		}
	}

	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// A null or empty version name yields an empty string, as does a failed lookup.
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
