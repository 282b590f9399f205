package com.android.settings.porting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.android.internal.util.MemInfoReader;

/**
 * Wraps memory totals and package size queries. A new instance is made on every getAppMgrInstance
 * call.
 */
class AppMgr implements PrivateSettingCommon.IAppMgr {
	private Context mContext;
	private final PackageManager mPm;
	private ActivityManager mAm;

	private MemInfoReader mMemInfoReader = new MemInfoReader();
	private long SECONDARY_SERVER_MEM;

	private AppMgr(Context context) {
		mContext = context;
		mPm = mContext.getPackageManager();
	}

	public static PrivateSettingCommon.IAppMgr getAppMgrInstance(Context context) {
		return new AppMgr(context);
	}

	@Override
	public void getMemoryInfo(PrivateSettingCommon.MemInfo outMemInfo) {

		// Fetched on every call and is not needed before this point.
		mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		mMemInfoReader.readMemInfo();
		outMemInfo.totalSize = mMemInfoReader.getTotalSize();

		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		mAm.getMemoryInfo(memInfo);

		// available = free + cached - secondary server threshold, never below zero
		SECONDARY_SERVER_MEM = memInfo.secondaryServerThreshold;
		outMemInfo.availMem = mMemInfoReader.getFreeSize()
				+ mMemInfoReader.getCachedSize() - SECONDARY_SERVER_MEM;
		// For example, 100 MB free + 50 MB cached - 200 MB threshold = -50 MB, which is reported
		// as 0.
		if (outMemInfo.availMem < 0)
			outMemInfo.availMem = 0;

	}

	@Override
	public void getPackageSizeInfo(String packageName, final PrivateSettingCommon.PackageStatsListener listener) {
		// Each request has its own observer, so its result goes to its own listener. The result
		// arrives through binder, not necessarily on the thread that made the request.
		mPm.getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
			@Override
			public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
				// With no listener set, the result is dropped.
				if (null != listener) {
					listener.onGetStatsCompleted(stats, succeeded);
				}
			}
		});
	}
	
}
