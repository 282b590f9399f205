/*
 * Collects the device's descriptive and version strings for a settings About screen from three
 * sources: text files under /etc and /system/etc, config strings and a synchronous request through
 * ClientManager, and the Android build release. Each getter reads its source again on every call
 * and stores the result in a matching field before returning it. The two static line readers scan
 * key=value lines. ReadVersion packs a module ID into a four-byte request and turns a fixed
 * 32-byte reply into a trimmed string.
 */
package com.android.settings.porting;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class AboutSetting implements PrivateSettingCommon.AboutInterface {

	/**
	 * Shared by getDeviceSerialId, getCfgVersion and ReadVersion for config lookups and
	 * synchronous requests.
	 */
	private ClientManager clientManagerProxy = new ClientManager();

	private static final String TAG = "AboutSetting";

	/**
	 * Module IDs that ReadVersion sends as its request payload to pick which component's version
	 * comes back.
	 */
	private static final int RECOVERY_ID = 0x10;
	private static final int UBOOT_ID = 0x11;
	private static final int LOGO_ID = 0x12;
	private static final int OTA_ID = 0x13;
	private static final int STBCFG_ID = 0x14;
	private static final int APPS_ID = 0x15;

	private String mDeviceModel;
	private String mSoftVersion;
	private String mHardVersion;
	private String mAndroidVersion;
	private String mAppsVersion;
	private String mRecoveryVersion;
	private String mUbootVersion;
	private String mLogoVersion;
	private String mCfgVersion;

	private AboutSetting() {

	}

	public static PrivateSettingCommon.AboutInterface getAboutInstance() {
		return new AboutSetting();
	}

	@Override
	public String getDeviceModel() {

		try {
			String swinfo;
			BufferedReader swin = new BufferedReader(new FileReader(
					"/etc/ver.inf"));
			try {
				swinfo = swin.readLine();
				// Every line is scanned, so if several lines contain Software the last one decides
				// the model. If none does, mDeviceModel keeps its earlier value, which is null on
				// a fresh instance. For example, a line Software=V728 yields B760D.
				while (swinfo != null) {

					if (-1 != swinfo.indexOf("Software", 0)) {

						if (-1 != swinfo.indexOf("V711", 0)) {

							mDeviceModel = "B700V2D";
						} else if (-1 != swinfo.indexOf("V728", 0)) {

							mDeviceModel = "B760D";
						} else if (-1 != swinfo.indexOf("V719", 0)) {

							mDeviceModel = "B700V2E";
						} else if (-1 != swinfo.indexOf("V729", 0)) {

							mDeviceModel = "B760E";
						} else if (-1 != swinfo.indexOf("V734", 0)) {

							mDeviceModel = "B760H";
							// For a V734 line, the market and operator codes choose between
							// B760EV2 and B760H, replacing the value set just above.
							if (PrivateSettingCommon.Utils.YINNI_MARKET == PrivateSettingCommon.Utils.getMarketCode()
									&& 2 == PrivateSettingCommon.Utils.getOperatorsCode())
								mDeviceModel = "B760EV2";
							else
								mDeviceModel = "B760H";
						} else if (-1 != swinfo.indexOf("V739", 0)) {
							mDeviceModel = "B760EA";
						} else {

							mDeviceModel = "B700V2D";
						}

					}

					swinfo = swin.readLine();
				}

			} finally {
				swin.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException when read ");
		}

		return mDeviceModel;
	}

	@Override
	public String getDeviceSerialId() {
		return clientManagerProxy.GetConfigString("Common", "ProductID");
	}

	@Override
	public String getSWVersion() {
		mSoftVersion = this.readFileByLines("/etc/ver.inf");
		String softVersionDate = this.readDateByLines("/etc/ver.inf");
		// For this market and operator, version 1.2.3 with date D becomes ZT1P2P3 D; otherwise it
		// becomes 1.2.3 D.
		if((PrivateSettingCommon.Utils.SICHUAN == PrivateSettingCommon.Utils.getMarketCode()) && (PrivateSettingCommon.Utils.CHINA_DIANXIN == PrivateSettingCommon.Utils.getOperatorsCode())){
			// replace dots with 'P' and add the "ZT" prefix
			mSoftVersion = mSoftVersion.replace(".", "P");
			mSoftVersion = "ZT" + mSoftVersion + " " +softVersionDate;
		}else{
			mSoftVersion = mSoftVersion + " " + softVersionDate;
		}
		return mSoftVersion;
	}

	@Override
	public String getHWVersion() {

		mHardVersion = this.readFileByLines("/etc/hw.inf");

		return mHardVersion;
	}

	@Override
	public String getRecoveryVersion() {
		mRecoveryVersion = ReadVersion(RECOVERY_ID);
		return mRecoveryVersion;
	}

	@Override
	public String getUbootVersion() {
		mUbootVersion = ReadVersion(UBOOT_ID);
		return mUbootVersion;
	}

	@Override
	public String getLogoVersion() {

		mLogoVersion = ReadVersion(LOGO_ID);
		return mLogoVersion;
	}

	@Override
	public String getAppsVersion() {

		try {
			// If the file or its Software= line is missing, the null result makes the split below
			// throw. The exception is caught and null is returned. For example, V1.05.2 with date
			// D becomes V1 D.
			mAppsVersion = this.readFileByLines("/system/etc/apps_ver.inf");
			// keep only the first dot-separated part of the version
			String[] versionParts = mAppsVersion.split("\\.");
			String appsVersionDate = this.readDateByLines("/system/etc/apps_ver.inf");
			mAppsVersion = versionParts[0] + " " +appsVersionDate;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mAppsVersion;
	}

	@Override
	public String getCfgVersion() {
		mCfgVersion = clientManagerProxy.GetConfigString("Version",
				"CfgVersion");
		return mCfgVersion;
	}

	@Override
	public String getAndroidVersion() {
		mAndroidVersion = Build.VERSION.RELEASE;
		return mAndroidVersion;
	}

	// Returns the "Software=" value (or the first line of hw.inf), or null if not found.
	private static String readFileByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		String targetString = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			targetString = reader.readLine();
			while (targetString != null) {
				// Only these exact paths match; for any other file name the loop runs to the end
				// and null is returned. The hw.inf branch stops at the first line, whatever it
				// holds.
				if (fileName.equals("/etc/ver.inf")) {
					if (targetString.startsWith("Software=")) {
						// Nine is the length of the Software= prefix, so only the value remains.
						targetString = targetString.substring(9);
						break;
					}
				} else if (fileName.equals("/etc/hw.inf")) {
					break;
				} else if (fileName.equals("/system/etc/apps_ver.inf")) {
					if (targetString.startsWith("Software=")) {
						targetString = targetString.substring(9);
						break;
					}
				}
				targetString = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return targetString;
	}
	
	// Returns the "Date=" value, or null if not found.
	private static String readDateByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		String targetString = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			targetString = reader.readLine();
			while (targetString != null) {
				if (fileName.equals("/etc/ver.inf")) {
					if (targetString.startsWith("Date=")) {
						// Five characters strip the Date= prefix.
						targetString = targetString.substring(5);
						break;
					}
				} else if (fileName.equals("/system/etc/apps_ver.inf")) {
					if (targetString.startsWith("Date=")) {
						targetString = targetString.substring(5);
						break;
					}
				}
				targetString = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return targetString;
	}

	private String ReadVersion(int moduleID) {
		// The module ID is copied as a four-byte payload, in whatever byte order
		// UtilsInstance.intToByte produces.
		int iDataLen = 4;
		byte[] aData = new byte[iDataLen];
		System.arraycopy(UtilsInstance.intToByte(moduleID), 0, aData, 0,
				iDataLen);

		final int BUFFERLEN = 32;
		byte[] bReply = new byte[BUFFERLEN];
		// A one-element array lets cc_syncSend report the reply length back; it goes in holding
		// the buffer size.
		int[] iReplyLen = new int[1];
		iReplyLen[0] = BUFFERLEN;
		String s;

		int iRet = this.clientManagerProxy.cc_syncSend("AP_C_UP",
				21057541,
				aData, iDataLen, bReply, iReplyLen);

		// A negative return or an empty reply yields null instead of a string.
		if (iRet < 0 || 0 == iReplyLen[0]) {
			Log.e(TAG, "====== Sync operation return null, show default.");
			s = null;
		} else {

			byte[] bVersion = new byte[BUFFERLEN];
			// All 32 bytes are copied whatever length came back. They are decoded with the
			// platform default charset, and trim then drops zero bytes and spaces at both ends,
			// since it removes every char up to U+0020.
			System.arraycopy(bReply, 0, bVersion, 0, BUFFERLEN);
			s = new String(bVersion).trim();

		}

		return s;
	}
}
