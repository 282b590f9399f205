/*
 * Keeps the box's TV output settings (output standard, scan frequency, aspect ratio, display
 * rectangle and CVBS mode) in a config store, mirrors the chosen resolution codes into Android
 * system settings, and posts change events over a component channel. The config manager and event
 * channel are created only by init, which the no-argument and name constructors call. The content
 * resolver is set only by the Context constructor or setContext. Callers must therefore build the
 * instance with a component name (or no argument) and then call setContext before any method that
 * reaches Settings, such as setOutputMode, setScanFreq or getScanFreq. Position values always pass
 * through checkPosition, which swaps an invalid rectangle for per-standard defaults.
 */
package com.android.settings.porting;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import common.android.mscpcfg.McspCfgmanager;
import common.mcspevtmanager.McspCompCommun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZTEDisplaySetting {

	private static final String TAG = "ZTEDisplaySetting";
	/**
	 * Read once when the class loads and prepended to "cvbsmode" to form both the system property
	 * name and the config key used by getCvbsMode and setCvbsMode.
	 */
	private static final String PREFIX = SystemProperties.get("ro.config.prefix");

	/**
	 * Opens the event channel under TAG as the component name but sets no Context, so setContext
	 * must follow before any Settings-backed call.
	 */
	public ZTEDisplaySetting() {
		init(TAG);
	}

	/**
	 * Sets only the resolver; mCompCom and mCfgManager stay null on this path, so the config and
	 * event methods cannot be used on an instance built this way.
	 */
	public ZTEDisplaySetting(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	/**
	 * The init result is only logged; the object is returned whether or not the channel opened.
	 */
	public ZTEDisplaySetting(String compName) {
		int ret = 0;
		ret = init(compName);
		if (ret == 0) {
			Log.i(TAG, "ZTEDisplaySetting init success!");
		} else {
			Log.e(TAG, "ZTEDisplaySetting init failed!");
		}

	}

	public void setContext(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	/**
	 * A return of -1 means the channel failed to open, and the config manager is then never
	 * created. Any other value counts as success: the config manager is built and bound to the
	 * channel so its reads and writes go through it. The raw return value is passed back to the
	 * caller.
	 */
	private int init(String compName) {
		int iRet;
		mCompCom = new McspCompCommun(compName);
		Log.i(TAG, "COMPNAME:" + compName);
		iRet = mCompCom.MCSP_SrvEvt_Init();
		if (iRet == -1) {
			Log.e(TAG, "open CompCommun error " + iRet);
		} else {
			Log.d(TAG, "" + iRet);
			mCfgManager = new McspCfgmanager();
			mCfgManager.newComoCommun(mCompCom);
		}
		return iRet;
	}

	/**
	 * For PAL and NTSC the given code goes to the CVBS key and the HDMI key is pinned to the
	 * matching SD value (MtkMode_Hdmi_PAL or MtkMode_Hdmi_NTSC). For every other standard only the
	 * HDMI key is written, and the CVBS key keeps its old value.
	 */
	private void setMtkMode(int TVStandard, int mtkMode) {
		if (TVSTANDARD_PAL == TVStandard) {
			Settings.System.putInt(mContentResolver,
					"cvbs_video_resolution", mtkMode);
			Settings.System.putInt(mContentResolver,
					"hdmi_video_resolution",
					MtkMode_Hdmi_PAL);
		} else if (TVSTANDARD_NTSC == TVStandard) {
			Settings.System.putInt(mContentResolver,
					"cvbs_video_resolution", mtkMode);
			Settings.System.putInt(mContentResolver,
					"hdmi_video_resolution",
					MtkMode_Hdmi_NTSC);
		} else {
			Settings.System.putInt(mContentResolver,
					"hdmi_video_resolution", mtkMode);
		}
	}

	/**
	 * Reads the stored standard and picks the CVBS key for PAL or NTSC, otherwise the HDMI key.
	 * Missing keys fall back to MtkMode_Cvbs_NTSC or MtkMode_720P_60HZ, both of which equal 2.
	 */
	private int getMtkMode() {
		int iMtkMode;
		int iTVStandard = mCfgManager.GetInteger("Common", "TVStandard", 0);
		Log.d(TAG, "getMtkMode --> " + "iTVStandard = " + iTVStandard);

		if ((TVSTANDARD_PAL == iTVStandard) || (TVSTANDARD_NTSC == iTVStandard)) {// sd
			iMtkMode = Settings.System.getInt(mContentResolver,
					"cvbs_video_resolution",
					MtkMode_Cvbs_NTSC);
		} else {
			iMtkMode = Settings.System.getInt(mContentResolver,
					"hdmi_video_resolution",
					MtkMode_720P_60HZ);
		}
		Log.d(TAG, "getMtkMode --> " + "iMtkMode = " + iMtkMode);
		return iMtkMode;
	}

	/**
	 * Validates the standard, stores it, posts a display-change event with the standard as
	 * payload, then derives the resolution code from the stored scan frequency and writes it to
	 * Settings.
	 */
	public int setOutputMode(int TVStandard, boolean reboot) {
		Log.i(TAG, "OUTPUTMODE = " + TVStandard);
		if (checkOutputModeValid(TVStandard)) {
			// The store happens before getScanFreq runs below, so getMtkMode, which is called from
			// getScanFreq, already sees the new standard in its log line.
			int iResult = mCfgManager.putInteger("Common", "TVStandard",
					TVStandard);
			if (iResult != 0) {
				Log.e(TAG, "putInteger() failed,iResult: " + iResult);
				return iResult;
			}
			// An empty key gives the payload '{', ':', the 4-byte value, '}', 0, padded with zeros
			// to 50 bytes.
			final char[] type = {};
			byte[] para = generateParaInfo(type, TVStandard);
			// The post result is only logged; the method still returns 0 if the post fails.
			int result = mCompCom.MCSP_EVTPost(EVENT_ZTEDISPLAYSETTING_POST_DISPLAYCHANGE,
					para, para.length);
			Log.i(TAG, "post setTVStandard event! result = " + result);

			Log.i(TAG, "OUTPUTMODE = " + TVStandard);
			// Example: TVStandard 6 (1080I) with ScanFreq flag 1 (50Hz) gives code 4 shifted to 5.
			int iMode = convertTVStandard2Mtkmode(TVStandard, getScanFreq());
			setMtkMode(TVStandard, iMode);

			// Starting display_reset goes through the ctl.start property; the status read right
			// afterwards only decides whether a log line is written.
			if (reboot) {
				SystemProperties.set("ctl.start", "display_reset");
				String ret = SystemProperties.get(
						"init.svc.display_reset", "");
				if (ret != null && ret.equals("stopped")) {
					Log.i(TAG, "reboot android");
				}
			}
			
		} else {
			Log.e(TAG, "invalid TVStandard!");
			return -1;
		}
		return 0;

	}

	/**
	 * Returns 0 when the key is missing. Note that 0 is outside the range accepted by
	 * checkOutputModeValid.
	 */
	public int getOutputMode() {
		int iMode = mCfgManager.GetInteger("Common", "TVStandard", 0);

		Log.i(TAG, "getOutputMode ===============> " + "iMode = " + iMode);
		return iMode;
	}

	// Maps a TVStandard to the 60Hz mtk mode, moved to the 50Hz variant
	// when the scan frequency is 50Hz.
	public int convertTVStandard2Mtkmode(int TVStandard, int scanFreq) {
		Log.d(TAG, "" + TVStandard);
		int iMtkMode = 2;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			iMtkMode = MtkMode_Cvbs_PAL;
			break;
		case TVSTANDARD_NTSC:
			iMtkMode = MtkMode_Cvbs_NTSC;
			break;
		case TVSTANDARD_720P_50HZ:
		case TVSTANDARD_720P:
			// MtkMode_Cvbs_NTSC has the same value (2) as MtkMode_720P_60HZ, so 720P standards end
			// up with the 720P 60Hz code.
			iMtkMode = MtkMode_Cvbs_NTSC;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			iMtkMode = MtkMode_1080I_60HZ;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			iMtkMode = MtkMode_1080P_60HZ;
			break;
		default:
			iMtkMode = MtkMode_Cvbs_NTSC;
			break;
		}
		Log.d(TAG, "" + iMtkMode);
		
		// At 50Hz each 60Hz code steps to the next value, which is its 50Hz partner: 2→3, 4→5 and
		// 11→12. NTSC is excluded so that it keeps code 2, while PAL is already 3 and is left
		// alone. Example: TVSTANDARD_720P_50HZ with scanFreq 50 gives 2, then 3.
		if(SCAN_FREQ_50 == scanFreq) {
			if((MtkMode_1080I_60HZ == iMtkMode) || (MtkMode_1080P_60HZ == iMtkMode) || (MtkMode_Cvbs_NTSC == iMtkMode && TVSTANDARD_NTSC != TVStandard)) {
				iMtkMode = iMtkMode + 1;
			}
		}
		Log.d(TAG, "" + iMtkMode + ", scanfreq: " + scanFreq);
		
		return iMtkMode;
	}

	/**
	 * Folds each resolution code back to a 60Hz standard code (720P, 1080I or 1080P); any other
	 * code yields NTSC. Because codes 2 and 3 are shared, CVBS values 2 and 3 also come back as
	 * 720P.
	 */
	public int convertMtkmode2TVStandard(int iHdmi) {

		int TVStandard = TVSTANDARD_NTSC;
		Log.d(TAG, "" + iHdmi);
		switch (iHdmi) {
		case MtkMode_720P_60HZ:
		case MtkMode_720P_50HZ:
			TVStandard = TVSTANDARD_720P;
			break;
		case MtkMode_1080I_50HZ:
		case MtkMode_1080I_60HZ:
			TVStandard = TVSTANDARD_1080I;
			break;
		case MtkMode_1080P_50HZ:
		case MtkMode_1080P_60HZ:
			TVStandard = TVSTANDARD_1080P;
			break;
		default:
			TVStandard = TVSTANDARD_NTSC;
			break;

		}
		return TVStandard;

	}

	/**
	 * Derives the SD standard (576P or 480P) that sits beside the current output. PAL gives 576P
	 * and NTSC gives 480P. HD modes, and a stored 0, choose by the scan frequency.
	 */
	public int getSdOutputMode() {
		int mode = getOutputMode();
		int freq = getScanFreq();

		int TVStandard;

		if (mode == TVSTANDARD_PAL)
			TVStandard = TVSTANDARD_576P;
		else if (mode == TVSTANDARD_NTSC)
			TVStandard = TVSTANDARD_480P;
		else {
			// Example: a 1080P output at 60Hz gives 480P; at 50Hz, or any frequency other than 60,
			// it gives 576P.
			if (freq == SCAN_FREQ_60) {
				TVStandard = TVSTANDARD_480P;
			} else {
				TVStandard = TVSTANDARD_576P;
			}
		}

		return TVStandard;

	}

	/**
	 * Reads the CVBS mode from the system property, not from the config store; an unset property
	 * yields the empty default.
	 */
	public String getCvbsMode() {

		Log.i(TAG, PREFIX + STR_CVBS_MODE);
		return SystemProperties.get(PREFIX + STR_CVBS_MODE, "");

	}

	/**
	 * Writes to the config store first and then to the system property under the same prefixed
	 * key.
	 */
	public void setCvbsMode(String cvbsMode) {

		int iResult = mCfgManager.putString("Common", PREFIX + STR_CVBS_MODE,
				cvbsMode);
		if (iResult != 0) {
			Log.e(TAG, "putString() failed,iResult: " + iResult);
		}
		Log.i(TAG, "CVBSMODE = " + cvbsMode);
		Log.i(TAG, "KEY:" + PREFIX + STR_CVBS_MODE);
		// The property is set even when the config write failed, so the two can differ until the
		// next successful write.
		SystemProperties.set(PREFIX + STR_CVBS_MODE, cvbsMode);
	}

	/**
	 * The 50Hz and 60Hz variants share one string. Every other code, including 576P, 480P and
	 * out-of-range values, maps to the SD string.
	 */
	public String convertTVStandard2String(int TVStandard) {

		String result;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			result = STR_TVSTANDARD_PAL;
			break;

		case TVSTANDARD_NTSC:
			result = STR_TVSTANDARD_NTSC;
			break;
		case TVSTANDARD_720P_50HZ:
		case TVSTANDARD_720P:
			result = STR_TVSTANDARD_720P;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			result = STR_TVSTANDARD_1080I;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			result = STR_TVSTANDARD_1080P;
			break;
		default:
			result = STR_TVSTANDARD_SD;
			break;
		}
		return result;
	}

	/**
	 * Tests the string constants in order and returns the first match; if nothing matches the
	 * result is 720P. The mode must be non-null, because equals is called on it.
	 */
	public int convertMode2TVStandard(String mode) {
		int result = TVSTANDARD_720P;

		if (mode.equals(STR_TVSTANDARD_PAL)) {
			result = TVSTANDARD_PAL;
		} else if (mode.equals(STR_TVSTANDARD_NTSC)) {
			result = TVSTANDARD_NTSC;

		} else if (mode.equals(STR_TVSTANDARD_720P)) {
			result = TVSTANDARD_720P;

		} else if (mode.equals(STR_TVSTANDARD_1080I)) {
			result = TVSTANDARD_1080I;

		} else if (mode.equals(STR_TVSTANDARD_1080P)) {
			result = TVSTANDARD_1080P;
		}
		return result;
	}

	/**
	 * Validates the rectangle against the SD standard from getSdOutputMode and, only when save2CFG
	 * is set, stores it under the NTSC keys for 480P or the PAL keys for 576P. Without save2CFG
	 * nothing is stored and 0 is returned.
	 */
	public int setSdOutputProperties(int set_outputx, int set_outputy,
			int set_outputwidth, int set_outputheight, boolean save2CFG) {
		// posX, posY, posWidth, posHeight
		int iRet1 = -1;
		int iRet2 = -1;
		int iRet3 = -1;
		int iRet4 = -1;

		// set display area value
		int TVStandard = getSdOutputMode();
		// getDefault* have no case for 576P or 480P, so an invalid rectangle here is replaced by
		// the 720P defaults.
		int[] retPosition = checkPosition(TVStandard, set_outputx, set_outputy,
				set_outputwidth, set_outputheight);
		int posX = retPosition[0];
		int posY = retPosition[1];
		int posWidth = retPosition[2];
		int posHeight = retPosition[3];

		Log.i(TAG, "setOutputProperties: " + posX + " " + posY + " " + posWidth
				+ " " + posHeight);
		final String outputmode = convertTVStandard2String(TVSTANDARD_576P);
		final String key = PREFIX + outputmode;
		if (save2CFG) {
			if (TVSTANDARD_480P == TVStandard) {
				Log.i(TAG, "setSdOutputProperties: NTSC TVStandard = "
						+ TVStandard);
				iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_X, posX);
				iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_Y, posY);
				iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_WIDTH, posWidth);
				iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_HEIGHT, posHeight);
			} else {
				Log.i(TAG, "setSdOutputProperties: PAL TVStandard = "
						+ TVStandard);
				iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_X, posX);
				iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_Y, posY);
				iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_WIDTH, posWidth);
				iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_HEIGHT, posHeight);
			}

			// Any failed write returns -1; writes that already succeeded stay in the store.
			if ((iRet1 != 0) || (iRet2 != 0) || (iRet3 != 0) || (iRet4 != 0)) {
				Log.e(TAG, "failed in save cfg! \n" + "iRet1 = " + iRet1 + ""
						+ iRet2 + "" + iRet3 + "" + iRet4);
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Validates the rectangle and stores it in one of four key groups chosen by standard: 720P,
	 * 1080 (interlaced and progressive together), PAL or NTSC. Only after all four writes succeed
	 * does it post the set-output-properties event.
	 */
	public int setOutputProperties(int TVStandard, int set_outputx,
			int set_outputy, int set_outputwidth, int set_outputheight,
			boolean reboot) {
		// set display area value
		int[] retPosition = checkPosition(TVStandard, set_outputx, set_outputy,
				set_outputwidth, set_outputheight);
		int posX = retPosition[0];
		int posY = retPosition[1];
		int posWidth = retPosition[2];
		int posHeight = retPosition[3];

		Log.i(TAG, "setOutputProperties: TVStandard=" + TVStandard + ", "
				+ posX + " " + posY + " " + posWidth + " " + posHeight);
		final String outputmode = convertTVStandard2String(TVStandard);
		int iRet1 = -1;
		int iRet2 = -1;
		int iRet3 = -1;
		int iRet4 = -1;
		if ((TVSTANDARD_720P_50HZ == TVStandard) || (TVSTANDARD_720P == TVStandard)) {
			Log.i(TAG, "setOutputProperties: 720p(i) TVStandard = "
					+ TVStandard);
			iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_X, posX);
			iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_Y, posY);
			iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_WIDTH, posWidth);
			iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_HEIGHT, posHeight);
		} else if ((TVSTANDARD_1080I_50HZ == TVStandard)
				|| (TVSTANDARD_1080I == TVStandard)
				|| (TVSTANDARD_1080P_50HZ == TVStandard)
				|| (TVSTANDARD_1080P == TVStandard)) {
			Log.i(TAG, "setOutputProperties: 1080p(i) TVStandard = "
					+ TVStandard);
			iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_1080_X, posX);
			iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_1080_Y, posY);
			iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_1080_WIDTH, posWidth);
			iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_1080_HEIGHT, posHeight);
		} else if (TVSTANDARD_PAL == TVStandard) {
			Log.i(TAG, "setOutputProperties: PAL TVStandard = " + TVStandard);
			iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_X, posX);
			iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_Y, posY);
			iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_WIDTH, posWidth);
			iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_PAL_HEIGHT, posHeight);
		} else if (TVSTANDARD_NTSC == TVStandard) {
			Log.i(TAG, "setOutputProperties: NTSC TVStandard = " + TVStandard);
			iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_X, posX);
			iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_Y, posY);
			iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_WIDTH, posWidth);
			iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_NTSC_HEIGHT, posHeight);
		} else {
			Log.i(TAG, "setOutputProperties: 720p(i) else TVStandard = "
					+ TVStandard);
			iRet1 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_X, posX);
			iRet2 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_Y, posY);
			iRet3 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_WIDTH, posWidth);
			iRet4 = mCfgManager.putInteger("Common", CFG_MANAGER_OUTPUT_HEIGHT, posHeight);
		}
		if ((iRet1 != 0) || (iRet2 != 0) || (iRet3 != 0) || (iRet4 != 0)) {
			Log.e(TAG, "failed in save cfg! \n" + "iRet1 = " + iRet1 + ""
					+ iRet2 + "" + iRet3 + "" + iRet4);
			return -1;
		}
		// The event carries no payload. Its result is only logged, so 0 is returned once the
		// config writes succeed.
		int result = mCompCom
				.MCSP_EVTPost(EVENT_ZTEDISPLAYSETTING_POST_SETOUTPUTPROPERTIES,
						null, 0);
		Log.i(TAG, "post setoutputproperties event! result = " + result);
		return 0;
	}

	/**
	 * Uses the stored output standard, so the rectangle goes to the key group of the current mode.
	 */
	public int setOutputProperties(int set_outputx, int set_outputy,
			int set_outputwidth, int set_outputheight, boolean reboot) {
		int TVStandard = getOutputMode();
		return setOutputProperties(TVStandard, set_outputx, set_outputy,
				set_outputwidth, set_outputheight, reboot);

	}

	/**
	 * Starts from the per-standard defaults, then reads each stored value with the default as
	 * fallback. The key group is chosen the same way as in setOutputProperties, so a rectangle
	 * saved there is read back here.
	 */
	public DisplayProperties getOutputPropertiesByCfg(int TVStandard) {

		Log.i(TAG, "getOutputPropertiesByCfg: TVStandard=" + TVStandard);

		// get display area value
		int set_outputx;
		int set_outputy;
		int set_outputwidth;
		int set_outputheight;
		set_outputx = getDefaultX(TVStandard);
		set_outputy = getDefaultY(TVStandard);
		set_outputwidth = getDefaultWidth(TVStandard);
		set_outputheight = getDefaultHeight(TVStandard);
		Log.i(TAG, "getOutputPropertiesByCfg: default values: set_outputx="
				+ set_outputx + ";set_outputy=" + set_outputy
				+ ";set_outputwidth=" + set_outputwidth + ";set_outputheight="
				+ set_outputheight);
		if (TVSTANDARD_PAL == TVStandard) {
			set_outputx = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_PAL_X, set_outputx);
			set_outputy = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_PAL_Y, set_outputy);
			set_outputwidth = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_PAL_WIDTH, set_outputwidth);
			set_outputheight = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_PAL_HEIGHT, set_outputheight);
		} else if (TVSTANDARD_NTSC == TVStandard) {
			set_outputx = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_NTSC_X, set_outputx);
			set_outputy = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_NTSC_Y, set_outputy);
			set_outputwidth = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_NTSC_WIDTH, set_outputwidth);
			set_outputheight = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_NTSC_HEIGHT, set_outputheight);
		} else if ((TVSTANDARD_720P == TVStandard)
				|| (TVSTANDARD_720P_50HZ == TVStandard)) {

			set_outputx = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_X, set_outputx);
			set_outputy = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_Y, set_outputy);
			set_outputwidth = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_WIDTH, set_outputwidth);
			set_outputheight = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_HEIGHT, set_outputheight);
		} else if ((TVSTANDARD_1080I_50HZ == TVStandard)
				|| (TVSTANDARD_1080I == TVStandard)
				|| (TVSTANDARD_1080P_50HZ == TVStandard)
				|| (TVSTANDARD_1080P == TVStandard)) {
			set_outputx = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_1080_X, set_outputx);
			set_outputy = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_1080_Y, set_outputy);
			set_outputwidth = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_1080_WIDTH, set_outputwidth);
			set_outputheight = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_1080_HEIGHT, set_outputheight);

		} else {
			set_outputx = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_X, set_outputx);
			set_outputy = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_Y, set_outputy);
			set_outputwidth = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_WIDTH, set_outputwidth);
			set_outputheight = mCfgManager.GetInteger("Common", CFG_MANAGER_OUTPUT_HEIGHT, set_outputheight);
		}
		Log.i(TAG,
				"getOutputPropertiesByCfg: after get cfg: set_outputx="
						+ set_outputx + ";set_outputy=" + set_outputy
						+ ";set_outputwidth=" + set_outputwidth
						+ ";set_outputheight=" + set_outputheight);
		// check value
		int[] retPosition = checkPosition(TVStandard, set_outputx, set_outputy,
				set_outputwidth, set_outputheight);
		set_outputx = retPosition[0];
		set_outputy = retPosition[1];
		set_outputwidth = retPosition[2];
		set_outputheight = retPosition[3];

		DisplayProperties displayProperties = new DisplayProperties();
		displayProperties.outputMode = TVStandard;
		displayProperties.outputX = set_outputx;
		displayProperties.outputY = set_outputy;
		displayProperties.outputWidth = set_outputwidth;
		displayProperties.outputHeight = set_outputheight;
		Log.d(TAG, "getOutputPropertiesByCfg: " + displayProperties.outputX
				+ " " + displayProperties.outputY + " "
				+ displayProperties.outputWidth + " "
				+ displayProperties.outputHeight);

		return displayProperties;
	}

	/**
	 * Same as getOutputPropertiesByCfg; the sysfs reader is not used here.
	 */
	public DisplayProperties getOutputProperties(int TVStandard) {
		return getOutputPropertiesByCfg(TVStandard);
	}

	/**
	 * Parses the first line of the display axis file as space-separated integers x, y, width and
	 * height. An IOException is logged and the object is returned with only the fields set before
	 * the failure.
	 */
	private DisplayProperties getXYWHFromFile() {

		// get display area value from display axis file
		String DisplayAxisFile = "/sys/class/display/axis";

		DisplayProperties displayProperties = new DisplayProperties();
		BufferedReader displayAxisFile_in;
		try {
			displayAxisFile_in = new BufferedReader(new FileReader(
					DisplayAxisFile)
					);
			try {
				String buf;
				buf = displayAxisFile_in.readLine();

				// The limit of 8 caps the number of pieces; only the first four are read, so the
				// line must start with at least four integers.
				final String[] array = buf.split(" ", 8);
				displayProperties.outputX = Integer.parseInt(array[0]);
				displayProperties.outputY = Integer.parseInt(array[1]);
				displayProperties.outputWidth = Integer.parseInt(array[2]);
				displayProperties.outputHeight = Integer.parseInt(array[3]);
				Log.d(TAG, " " + displayProperties.outputX + " "
						+ displayProperties.outputY + " "
						+ displayProperties.outputWidth + " "
						+ displayProperties.outputHeight);
			} finally {

				// Closing in finally releases the reader even when parsing throws.
				displayAxisFile_in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException when read " + DisplayAxisFile);
		}
		return displayProperties;
	}

	/**
	 * There is no 720P case because the starting value is already the 720P default. 576P, 480P and
	 * unknown codes also keep it. getDefaultY, getDefaultWidth and getDefaultHeight follow the
	 * same pattern.
	 */
	public int getDefaultX(int TVStandard) {
		int value = DisplayProperties.DEFAULT720PX;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			value = DisplayProperties.DEFAULT576IX;
			break;
		case TVSTANDARD_NTSC:
			value = DisplayProperties.DEFAULT480IX;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			value = DisplayProperties.DEFAULT1080IX;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			value = DisplayProperties.DEFAULT1080PX;
			break;
		default:
			break;
		}
		return value;
	}

	public int getDefaultY(int TVStandard) {
		int value = DisplayProperties.DEFAULT720PY;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			value = DisplayProperties.DEFAULT576IY;
			break;
		case TVSTANDARD_NTSC:
			value = DisplayProperties.DEFAULT480IY;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			value = DisplayProperties.DEFAULT1080IY;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			value = DisplayProperties.DEFAULT1080PY;
			break;
		default:
			break;
		}
		return value;
	}

	public int getDefaultWidth(int TVStandard) {
		int value = DisplayProperties.DEFAULT720PWIDTH;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			value = DisplayProperties.DEFAULT576IWIDTH;
			break;
		case TVSTANDARD_NTSC:
			value = DisplayProperties.DEFAULT480IWIDTH;
			break;
		case TVSTANDARD_720P_50HZ:
		case TVSTANDARD_720P:
			value = DisplayProperties.DEFAULT720PWIDTH;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			value = DisplayProperties.DEFAULT1080IWIDTH;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			value = DisplayProperties.DEFAULT1080PWIDTH;
			break;
		default:
			break;
		}
		return value;
	}

	public int getDefaultHeight(int TVStandard) {
		int value = DisplayProperties.DEFAULT720PHEIGHT;
		switch (TVStandard) {
		case TVSTANDARD_PAL:
			value = DisplayProperties.DEFAULT576IHEIGHT;
			break;
		case TVSTANDARD_NTSC:
			value = DisplayProperties.DEFAULT480IHEIGHT;
			break;
		case TVSTANDARD_1080I_50HZ:
		case TVSTANDARD_1080I:
			value = DisplayProperties.DEFAULT1080IHEIGHT;
			break;
		case TVSTANDARD_1080P_50HZ:
		case TVSTANDARD_1080P:
			value = DisplayProperties.DEFAULT1080PHEIGHT;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Returns a new array {x, y, w, h}. Checks run in order and stop at the first failure: each
	 * value against its own range, then the right edge x+w and bottom edge y+h against 1000. On
	 * any failure all four values are replaced by the standard's defaults, not just the one that
	 * failed.
	 */
	public int[] checkPosition(int TVStandard, int x, int y, int w, int h) {
		final int[] curPosition = new int[4];
		boolean valid = false;
		if ((x < X_POSITION_MIN) || (x > X_POSITION_MAX)) {
			Log.i(TAG, "checkX: values is invalid! value = " + x + "!");
		} else if ((y < Y_POSITION_MIN) || (y > Y_POSITION_MAX)) {
			Log.i(TAG, "checkY: values is invalid! value = " + y + "!");
		} else if ((w < WIDTH_POSITION_MIN) || (w > WIDTH_POSITION_MAX)) {
			Log.i(TAG, "checkW: values is invalid! value = " + w + "!");
		} else if ((h < HEIGHT_POSITION_MIN) || (h > HEIGHT_POSITION_MAX)) {
			Log.i(TAG, "checkH: values is invalid! value = " + h + "!");
		} else if (x + w > WIDTH_POSITION_MAX) {
			Log.i(TAG, "check X+W: values is invalid! x+w = " + (x + w)
					+ " > 1000!");
		} else if (y + h > HEIGHT_POSITION_MAX) {
			Log.i(TAG, "check Y+H: values is invalid! y+h = " + (y + h)
					+ " > 1000!");
		} else {
			valid = true;
		}
		if (valid) {
			curPosition[0] = x;
			curPosition[1] = y;
			curPosition[2] = w;
			curPosition[3] = h;
			Log.i(TAG, "value is valid! x=" + curPosition[0] + ""
					+ curPosition[1] + "" + curPosition[2] + ""
					+ curPosition[3]);
		} else {
			curPosition[0] = getDefaultX(TVStandard);
			curPosition[1] = getDefaultY(TVStandard);
			curPosition[2] = getDefaultWidth(TVStandard);
			curPosition[3] = getDefaultHeight(TVStandard);
			Log.i(TAG, "value is invalid! fix x=" + curPosition[0] + ""
					+ curPosition[1] + "" + curPosition[2] + ""
					+ curPosition[3]);
		}
		return curPosition;
	}

	// ///////////////////////////
	// outputmode valid range check
	public boolean checkOutputModeValid(int TVStandard) {
		boolean ret = false;
		if ((TVStandard > TVSTANDARD_EDGE_START)
				&& (TVStandard < TVSTANDARD_EDGE_END)) {
			ret = true;
		} else {
			ret = false;
			Log.e(TAG, "invalid outputmode: " + TVStandard);
		}
		return ret;
	}

	// ///////////////////////////
	// aspectratio valid check
	public boolean checkAspectRatioValid(int ratio) {
		boolean ret = true;
		if (ratio != PrivateSettingCommon.DISPLAYSCALE_16TO9
				&& ratio != PrivateSettingCommon.DISPLAYSCALE_4TO3
				&& ratio != PrivateSettingCommon.DISPLAYSCALE_FULL) {
			ret = false;
			Log.e(TAG, "invalid aspectratio: " + ratio);
		}
		return ret;
	}

	/**
	 * Values outside 0 to 2, and a missing key, read as 0.
	 */
	public int getDisplayRatio() {
		int iResult = mCfgManager.GetInteger("Common", "aspectratio", 0);
		if (iResult < 0
				|| iResult > 2) {
			iResult = 0;
		}
		return iResult;
	}

	/**
	 * Stores the ratio, then posts it as a display-change event. It returns -1 at the first
	 * failure: invalid ratio, config write or event post.
	 */
	public int setDisplayRatio(int displayRatio) {

		int result = -1;
		int iResult = -1;
		int iRet = -1;
		byte[] para;
		if (!checkAspectRatioValid(displayRatio)) {
			Log.e(TAG, "invalid display ratio: " + String.valueOf(displayRatio));
			return result;
		}

		Log.i(TAG, "set display ratio to " + displayRatio);
		iResult = mCfgManager.putInteger("Common", "aspectratio", displayRatio);

		if (iResult != 0) {
			Log.e(TAG, "mCfgManager.putInteger displayRatio failed");
			return result;
		}

		// Only the event payload uses 5 in place of DISPLAYSCALE_FULL; the config store keeps the
		// constant itself.
		int set = displayRatio;
		if (set == PrivateSettingCommon.DISPLAYSCALE_FULL)
			set = 5;

		para = generateParaInfo(new char[] {}, set);
		iRet = mCompCom.MCSP_EVTPost(
				EVENT_ZTEDISPLAYSETTING_POST_DISPLAYCHANGE, para, para.length);
		// Only -1 from the post is treated as failure.
		if (iRet == -1) {
			Log.e(TAG, "mCompCom.MCSP_EVTPost SETDISPLAYRATIO failed");
			return result;
		}

		Log.i(TAG, "set display ratio over!");
		result = 0;

		return result;
	}

	/**
	 * A stored flag of ZTE_50HZ_YES (1) gives 50. Anything else, including a missing key, gives
	 * 60. The getMtkMode call is used only for logging, but it still needs the content resolver.
	 */
	public int getScanFreq() {
		int mHdmiMode = getMtkMode();

		Log.d(TAG, "getScanFreq --> " + "iHdmi = " + mHdmiMode);
		int freq, iResult = 0;
		iResult = mCfgManager.GetInteger("Common", "ScanFreq", 0);
		if (ZTE_50HZ_YES == iResult) {
			freq = SCAN_FREQ_50;
		} else {
			freq = SCAN_FREQ_60;
		}
		Log.d(TAG, "getScanFreq --> " + "iFreq = " + freq);

		if ((freq != SCAN_FREQ_50) && (freq != SCAN_FREQ_60)) {
			int defaultFreq = SCAN_FREQ_60;
			freq = iDefaultScanFreq;
			mCfgManager.putInteger("Common", "ScanFreq", defaultFreq);
		}
		return freq;
	}

	/**
	 * Rejected while the stored mode is PAL or NTSC. Otherwise it stores the flag, rewrites the
	 * resolution code in Settings and posts a display-change event.
	 */
	public int setScanFreq(int scanFreq) {

		int result = 0;
		// only support "50Hz" and "60Hz"
		int TVStandard = getOutputMode();
		if ((TVSTANDARD_PAL == TVStandard) || (TVSTANDARD_NTSC == TVStandard)) {
			Log.e(TAG, "setting scanfreq doesn't support in sdmode!");
			return -1;
		}
		if ((scanFreq != SCAN_FREQ_60) && (scanFreq != SCAN_FREQ_50)) {
			result = -1;
			Log.e(TAG, "invalid scan frequency: " + String.valueOf(scanFreq));
			return result;
		}
		Log.i(TAG, "set scan freq to " + scanFreq);

		// The frequency is stored as a flag, 0 for 60Hz and 1 for 50Hz, which is the form
		// getScanFreq reads back.
		int iResult = mCfgManager.putInteger("Common", "ScanFreq",
				(scanFreq == SCAN_FREQ_60) ? ZTE_50HZ_NO : ZTE_50HZ_YES);

		if (iResult != 0) {
			Log.e(TAG, "mCfgManager.putInteger ScanFreq failed");
			return -1;
		}

		// Example: stored 1080P (8) with 50 gives code 11 stepped to 12.
		int iHdmi = convertTVStandard2Mtkmode(TVStandard, scanFreq);
		setMtkMode(TVStandard, iHdmi);
		byte[] para;

		// The payload carries the frequency itself (50 or 60), not the stored flag.
		para = generateParaInfo(new char[] {}, scanFreq);
		int iRet = mCompCom.MCSP_EVTPost(EVENT_ZTEDISPLAYSETTING_POST_DISPLAYCHANGE, para,
				para.length);
		if (iRet == -1) {
			Log.e(TAG, "mCompCom.MCSP_EVTPost SETSCANFREQ failed");
			return -1;

		}

		Log.i(TAG, "set scan freq over ");
		return result;
	}

	/**
	 * Builds the event payload: '{', each char of info cut to its low byte, ':', the value as a
	 * 4-byte int, '}', then a terminating 0. A null info returns null.
	 */
	private byte[] generateParaInfo(char[] info, int value) {
		byte[] para;
		if (info == null) {
			Log.e(TAG, "info is null");
			para = null;
			return para;
		}
		// Fixed capacity: the payload needs info.length + 8 bytes, so a key longer than 42 chars
		// would overflow the buffer.
		ByteBuffer paraBuffer = ByteBuffer
		.allocate(
				50);
		// Native order affects only the 4-byte int; the single bytes are placed the same either
		// way.
		paraBuffer.order(ByteOrder.nativeOrder());
		paraBuffer.put((byte) '{');
		for (int i = 0; i < info.length; i++) {
			paraBuffer.put((byte) info[i]);
		}
		paraBuffer.put((byte) ':');
		paraBuffer.putInt(value);
		paraBuffer.put((byte) '}');
		paraBuffer.put((byte) 0);// \0
		// The whole backing array is returned, so on this path the length is always 50, with
		// unused bytes left at zero.
		para = paraBuffer.array();

		return para;
	}

	/**
	 * Writes only to a file that already exists; a missing path is skipped silently. An
	 * IOException is logged and not passed on.
	 */
	public void writeFile(String file, String value) {
		final File OutputFile = new File(file);
		if (OutputFile.exists()) {
			BufferedWriter out;
			try {
				out = new BufferedWriter(new FileWriter(OutputFile), 32);
				try {
					Log.d(TAG, "set" + file + ": " + value);
					out.write(value);
				} finally {
					out.close();
				}

			} catch (IOException e) {
				Log.e(TAG, "IOException when write " + OutputFile + " " + e);
			}
		}
	}

	/**
	 * Writes the standard's string to the display mode file, with "50" appended at 50Hz. Any other
	 * frequency leaves the string unchanged.
	 */
	public void setTVMode(int TVStandard, int scanfreq) {
		String mode = convertTVStandard2String(TVStandard);

		if (scanfreq == SCAN_FREQ_50) {
			mode = mode + scanfreq + "";
		}

		writeFile(TVMode, mode);
	}

	/**
	 * Codes 1 to 8 are the output modes that can be stored; 576P and 480P come only from
	 * getSdOutputMode.
	 */
	private static final int TVSTANDARD_PAL = 1;
	private static final int TVSTANDARD_NTSC = 2;
	private static final int TVSTANDARD_720P_50HZ = 3;
	private static final int TVSTANDARD_720P = 4;
	private static final int TVSTANDARD_1080I_50HZ = 5;
	private static final int TVSTANDARD_1080I = 6;
	private static final int TVSTANDARD_1080P_50HZ = 7;
	private static final int TVSTANDARD_1080P = 8;
	private static final int TVSTANDARD_576P = 9;
	private static final int TVSTANDARD_480P = 10;

	private static final String STR_TVSTANDARD_PAL = "";

	private static final String STR_TVSTANDARD_NTSC = "";

	private static final String STR_TVSTANDARD_720P = "";

	private static final String STR_TVSTANDARD_1080I = "";

	private static final String STR_TVSTANDARD_1080P = "";

	private static final String STR_TVSTANDARD_SD = "";

	/**
	 * Exclusive bounds used by checkOutputModeValid.
	 */
	private static final int TVSTANDARD_EDGE_START = 0;
	private static final int TVSTANDARD_EDGE_END = 9;

	private static final String CFG_MANAGER_OUTPUT_PAL_X = "SLeftOffsetPAL";
	private static final String CFG_MANAGER_OUTPUT_PAL_Y = "STopOffsetPAL";
	private static final String CFG_MANAGER_OUTPUT_PAL_WIDTH = "WidthPAL";
	private static final String CFG_MANAGER_OUTPUT_PAL_HEIGHT = "HeightPAL";
	private static final String CFG_MANAGER_OUTPUT_NTSC_X = "SLeftOffsetNTSC";
	private static final String CFG_MANAGER_OUTPUT_NTSC_Y = "STopOffsetNTSC";
	private static final String CFG_MANAGER_OUTPUT_NTSC_WIDTH = "WidthNTSC";
	private static final String CFG_MANAGER_OUTPUT_NTSC_HEIGHT = "HeightNTSC";
	private static final String CFG_MANAGER_OUTPUT_X = "ScreenLeftOffset";
	private static final String CFG_MANAGER_OUTPUT_Y = "ScreenTopOffset";
	private static final String CFG_MANAGER_OUTPUT_WIDTH = "EpgWidth";
	private static final String CFG_MANAGER_OUTPUT_HEIGHT = "EpgHeight";
	private static final String CFG_MANAGER_OUTPUT_1080_X = "SLeftOffset1080";
	private static final String CFG_MANAGER_OUTPUT_1080_Y = "STopOffset1080";
	private static final String CFG_MANAGER_OUTPUT_1080_WIDTH = "Width1080";
	private static final String CFG_MANAGER_OUTPUT_1080_HEIGHT = "Height1080";

	/**
	 * Offsets may be 0 to 200 and sizes 600 to 1000. The size maximums also cap the right edge x+w
	 * and the bottom edge y+h in checkPosition.
	 */
	private static final int X_POSITION_MIN = 0;
	private static final int X_POSITION_MAX = 200;
	private static final int Y_POSITION_MIN = 0;
	private static final int Y_POSITION_MAX = 200;
	private static final int WIDTH_POSITION_MIN = 600;
	private static final int WIDTH_POSITION_MAX = 1000;
	private static final int HEIGHT_POSITION_MIN = 600;
	private static final int HEIGHT_POSITION_MAX = 1000;

	/**
	 * Created by init; it stays null on the Context-only constructor or when init fails.
	 */
	protected McspCompCommun mCompCom = null;
	/**
	 * Created by init only when the channel opened.
	 */
	protected McspCfgmanager mCfgManager = null;
	private Context mContext;
	/**
	 * Needed by setMtkMode and getMtkMode; set by the Context constructor or setContext.
	 */
	private ContentResolver mContentResolver;

	private static final int ZTEDISPLAYSETTING_COMP_CMD_OFFSET = 0x40010000;
	private static final int ZTEDISPLAYSETTING_COMP_EVT_OFFSET = 0x40000000;

	/**
	 * Shared by setOutputMode, setDisplayRatio and setScanFreq. The same event id and payload
	 * format carry a standard, a ratio or a frequency, depending on the caller.
	 */
	public static final int EVENT_ZTEDISPLAYSETTING_POST_DISPLAYCHANGE = ZTEDISPLAYSETTING_COMP_EVT_OFFSET + 0;
	public static final int EVENT_ZTEDISPLAYSETTING_POST_SETOUTPUTPROPERTIES = ZTEDISPLAYSETTING_COMP_EVT_OFFSET + 1;

	/**
	 * Flag form of the scan frequency kept under the ScanFreq config key.
	 */
	private static final int ZTE_50HZ_NO = 0;
	private static final int ZTE_50HZ_YES = 1;
	private static final int SCAN_FREQ_60 = 60;
	private static final int SCAN_FREQ_50 = 50;
	private static final int iDefaultScanFreq = SCAN_FREQ_60;
	
	private final boolean ZTEDisplaySettingDebug = true;

	// mtk parse msg
	private static final int MtkMode_Hdmi_NTSC = 0;
	private static final int MtkMode_Hdmi_PAL = 1;
	/**
	 * The CVBS codes 2 and 3 have the same values as the 720P codes 2 and 3, which is why the
	 * conversions above can treat them alike.
	 */
	private static final int MtkMode_Cvbs_NTSC = 2;
	private static final int MtkMode_Cvbs_PAL = 3;
	private static final int MtkMode_720P_60HZ = 2;
	private static final int MtkMode_720P_50HZ = 3;
	private static final int MtkMode_1080I_60HZ = 4;
	private static final int MtkMode_1080I_50HZ = 5;
	private static final int MtkMode_1080P_60HZ = 11;
	private static final int MtkMode_1080P_50HZ = 12;
	
	private static final int HDMI_VIDEO_RESOLUTION_DEFAULT = 100;
	
	private static final String STR_OUTPUT_MODE = "outputmode";
	private static final String STR_OUTPUT_WIDTH = "outputwidth";
	private static final String STR_OUTPUT_HEIGHT = "outputheight";
	private static final String STR_OUTPUT_X = "outputx";
	private static final String STR_OUTPUT_Y = "outputy";
	private static final String STR_CVBS_MODE = "cvbsmode";
	private static final String STR_SCAN_FREQ = "defaulttvfrequency";
	private static final String SECTION = "Common";

	private static final String VideoDisbaleFile = "/sys/class/video/disable_video";
	private static final String VideoAxisFile = "/sys/class/video/axis";
	private static final String PpscalerFile = "/sys/class/ppmgr/ppscaler";
	private static final String FreeScaleOsd0File = "/sys/class/graphics/fb0/free_scale";
	private static final String FreeScaleOsd1File = "/sys/class/graphics/fb1/free_scale";
	/**
	 * Written by setTVMode through writeFile.
	 */
	private static final String TVMode = "/sys/class/display/mode";
}
