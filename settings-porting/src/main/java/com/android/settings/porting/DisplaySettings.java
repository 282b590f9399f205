/*
 * Adapts the display settings interface onto a display helper object and two system service
 * proxies. The helper reads and stores the output standard, scan frequency, screen rectangle and
 * display ratio. The resolution codes used here combine a standard with a 50 or 60 Hz rate:
 * getResolution builds one from readOutputMode and getScanFreq, and setResolution(int) splits one
 * back into a standard and a rate for setResolution(int, int), which sends the change to both
 * service proxies. Font size is kept as a scale in the activity manager configuration. An
 * auto-output flag is kept in a config store under section "Common".
 */
package com.android.settings.porting;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.SurfaceControl;

import com.mediatek.common.cfgmanager.IMtkCfgManager;
import com.mediatek.common.hdmi.IMtkHdmiManager;

public class DisplaySettings implements PrivateSettingCommon.DisplayInterface {
    private static final String TAG = "DisplaySettings";
    /**
     * Config store that isAutoResolution and setAutoOutputModeCfg read and write under section
     * "Common", key "AutoOutputFlag".
     */
    private ClientManager mDisplayClient = new ClientManager();
    /**
     * Both service proxies are looked up once per instance in the constructor, and
     * setResolution(int, int) sends each change to both of them.
     */
    private IMtkHdmiManager mHdmiManager;
    private IMtkCfgManager mCfgManager;
    private Context mContext;
    private ZTEDisplaySetting mZTEDisplaySetting;

    /**
     * Font scales indexed by font size type: writeFontSize reads an entry by index, and
     * floatToIndex maps a scale back to the nearest index.
     */
    private final float[] entryvalues_font_size =
    {
        0.85f, 1.0f, 1.15f, 1.3f
    };

    /**
     * Both constructors look up the same two services; they differ only in whether a component
     * name is passed to the helper.
     */
    private DisplaySettings(String compName) {
        mHdmiManager = IMtkHdmiManager.Stub.asInterface(
            ServiceManager.getService("mtkhdmi"));
        mCfgManager = IMtkCfgManager.Stub.asInterface(
            ServiceManager.getService("mtkcvbsdrv"));
        mZTEDisplaySetting = new ZTEDisplaySetting(compName);
    }

    private DisplaySettings() {
        mHdmiManager = IMtkHdmiManager.Stub.asInterface(
            ServiceManager.getService("mtkhdmi"));
        mCfgManager = IMtkCfgManager.Stub.asInterface(
            ServiceManager.getService("mtkcvbsdrv"));
        mZTEDisplaySetting = new ZTEDisplaySetting();
    }

    /**
     * Every call builds a new instance and repeats the service lookups, so no state is shared
     * between callers.
     */
    public static PrivateSettingCommon.DisplayInterface getDisplayInstance(String compName) {
        return new DisplaySettings(compName);
    }

    public static PrivateSettingCommon.DisplayInterface getDisplayInstance() {
        return new DisplaySettings();
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
        mZTEDisplaySetting.setContext(context);
    }

    @Override
    public int getScanFreq() {
        return mZTEDisplaySetting.getScanFreq();
    }

    @Override
    public boolean setScanFreq(int scanFreq) {
        // The helper reports success as 0, so any other return value becomes false;
        // writeOutputMode converts its result the same way.
        return mZTEDisplaySetting.setScanFreq(scanFreq) == 0;
    }

    @Override
    public int readOutputMode() {
        int curMode = mZTEDisplaySetting.getOutputMode();
        // fold variant modes onto the base output modes
        switch (curMode) {
        case PrivateSettingCommon.STANDERD_PAL:
        case PrivateSettingCommon.STANDERD_NTSC:
        case PrivateSettingCommon.STANDERD_720P:
        case PrivateSettingCommon.STANDERD_1080I:
        case PrivateSettingCommon.STANDERD_1080P:
            break;
        case 3:
            curMode = PrivateSettingCommon.STANDERD_720P;
            break;
        case 5:
            curMode = PrivateSettingCommon.STANDERD_1080I;
            break;
        case 7:
            curMode = PrivateSettingCommon.STANDERD_1080P;
            break;
        // Any other value, including one the helper does not define, becomes 720P, so this method
        // only returns one of the five base standards. For example, 7 becomes 1080P and 9 becomes
        // 720P.
        default:
            curMode = PrivateSettingCommon.STANDERD_720P;
            break;
        }
        return curMode;
    }

    @Override
    public boolean writeOutputMode(int TVStanderd) {
        boolean result = false;
        // STANDERD_AUTO is rejected without calling the helper, and the method returns false.
        if (TVStanderd == PrivateSettingCommon.STANDERD_AUTO) {
            Log.e(TAG, "writeOutputMode fail, B760H not support STANDERD_AUTO!");
        } else {
            int iret = mZTEDisplaySetting.setOutputMode(TVStanderd, false);

            result = (iret == 0 ? true : false);
        }

        return result;
    }

    @Override
    public int getResolution() {
        // readOutputMode only returns the five standards handled below, so each call assigns a
        // named resolution code rather than leaving 0.
        int resolution = 0;
        int curMode = readOutputMode();
        int curFreq = getScanFreq();
        switch (curMode) {
        case PrivateSettingCommon.STANDERD_PAL:
            resolution = PrivateSettingCommon.RESOLUTION_PAL;
            break;
        case PrivateSettingCommon.STANDERD_NTSC:
            resolution = PrivateSettingCommon.RESOLUTION_NTSC;
            break;
        case PrivateSettingCommon.STANDERD_720P:
            // Any frequency other than FREQ_50HZ picks the 60 Hz variant. For example, 720P with
            // FREQ_60HZ or an unknown rate gives RESOLUTION_720P60HZ.
            resolution = (PrivateSettingCommon.FREQ_50HZ == curFreq) ? PrivateSettingCommon.RESOLUTION_720P50HZ : PrivateSettingCommon.RESOLUTION_720P60HZ;
            break;
        case PrivateSettingCommon.STANDERD_1080I:
            resolution = (PrivateSettingCommon.FREQ_50HZ == curFreq) ? PrivateSettingCommon.RESOLUTION_1080I50HZ : PrivateSettingCommon.RESOLUTION_1080I60HZ;
            break;
        case PrivateSettingCommon.STANDERD_1080P:
            resolution = (PrivateSettingCommon.FREQ_50HZ == curFreq) ? PrivateSettingCommon.RESOLUTION_1080P50HZ : PrivateSettingCommon.RESOLUTION_1080P60HZ;
            break;
        default:
            break;
        }
        return resolution;
    }

    @Override
    public boolean setResolution(int TVStanderd, int scanFreq) {
        boolean result = false;
        boolean cvbsFlag = true;
        boolean hdmiFlag = true;

        Log.d(TAG, "setResolution --> setVideoResolution -- TVStanderd = " + TVStanderd +
              ", scanFreq = " + scanFreq);
        if (TVStanderd == PrivateSettingCommon.STANDERD_AUTO) {
            Log.e(TAG, "B760H not support STANDERD_AUTO!");
        } else {
            // For PAL and NTSC the converted mode goes to mCfgManager, and mHdmiManager gets a
            // fixed 1 or 0. For HD standards the converted mode goes to mHdmiManager, and
            // mCfgManager gets a fixed 3 at 50 Hz or 2 at 60 Hz.
            int iHdmi = mZTEDisplaySetting.convertTVStandard2Mtkmode(TVStanderd, scanFreq);
            try {
                if (TVStanderd == PrivateSettingCommon.STANDERD_PAL) {
                    cvbsFlag = mCfgManager.setVideoResolution(iHdmi);
                    hdmiFlag = mHdmiManager.setVideoResolution(1);
                } else if (TVStanderd == PrivateSettingCommon.STANDERD_NTSC) {
                    cvbsFlag = mCfgManager.setVideoResolution(iHdmi);
                    hdmiFlag = mHdmiManager.setVideoResolution(0);
                } else if ((scanFreq == PrivateSettingCommon.FREQ_50HZ) &&
                           ((TVStanderd == PrivateSettingCommon.STANDERD_720P) || (TVStanderd == PrivateSettingCommon.STANDERD_1080I)
                            || (TVStanderd == PrivateSettingCommon.STANDERD_1080P))) {
                    // results of the HD modes are not checked
                    Log.d(TAG, "720P/1080I/1080P 50HZ");
                    mCfgManager.setVideoResolution(3);
                    mHdmiManager.setVideoResolution(iHdmi);
                } else if ((scanFreq == PrivateSettingCommon.FREQ_60HZ) &&
                           ((TVStanderd == PrivateSettingCommon.STANDERD_720P) || (TVStanderd == PrivateSettingCommon.STANDERD_1080I)
                            || (TVStanderd == PrivateSettingCommon.STANDERD_1080P))) {
                    Log.d(TAG, "720P/1080I/1080P 60HZ");
                    mCfgManager.setVideoResolution(2);
                    mHdmiManager.setVideoResolution(iHdmi);
                }
            } catch (RemoteException e) {
                Log.d(TAG, "setResolution --> RemoteException: " + e.getMessage());
                // A RemoteException from either service clears cvbsFlag, so the method returns
                // false even when the first call has already gone through.
                cvbsFlag = false;
            }

            // The flags start as true and are assigned only for standards 1 and 2 or on a remote
            // exception, so only those can produce false here.
            if (cvbsFlag && hdmiFlag) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean setResolution(int resolution) {
        // Both defaults are replaced: the rate right away by the helper's current rate, and the
        // standard by the switch.
        int TVStanderd = PrivateSettingCommon.STANDERD_NTSC;
        int scanFreq = PrivateSettingCommon.FREQ_60HZ;
        mZTEDisplaySetting.getOutputMode();
        // PAL and NTSC keep this current rate, while the HD codes replace it. For example,
        // RESOLUTION_1080I50HZ ends as setResolution(STANDERD_1080I, FREQ_50HZ).
        scanFreq = mZTEDisplaySetting.getScanFreq();
        switch (resolution) {
        case PrivateSettingCommon.RESOLUTION_NTSC:
            TVStanderd = PrivateSettingCommon.STANDERD_NTSC;
            break;
        case PrivateSettingCommon.RESOLUTION_PAL:
            TVStanderd = PrivateSettingCommon.STANDERD_PAL;
            break;
        case PrivateSettingCommon.RESOLUTION_720P60HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_720P;
            scanFreq = PrivateSettingCommon.FREQ_60HZ;
            break;
        case PrivateSettingCommon.RESOLUTION_720P50HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_720P;
            scanFreq = PrivateSettingCommon.FREQ_50HZ;
            break;
        case PrivateSettingCommon.RESOLUTION_1080I60HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_1080I;
            scanFreq = PrivateSettingCommon.FREQ_60HZ;
            break;
        case PrivateSettingCommon.RESOLUTION_1080I50HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_1080I;
            scanFreq = PrivateSettingCommon.FREQ_50HZ;
            break;
        case PrivateSettingCommon.RESOLUTION_1080P60HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_1080P;
            scanFreq = PrivateSettingCommon.FREQ_60HZ;
            break;
        case PrivateSettingCommon.RESOLUTION_1080P50HZ:
            TVStanderd = PrivateSettingCommon.STANDERD_1080P;
            scanFreq = PrivateSettingCommon.FREQ_50HZ;
            break;
        default:
            Log.w(TAG, "can not support resolution " + resolution);
            // An unknown code returns false without contacting either service.
            return false;
        }

        return setResolution(TVStanderd, scanFreq);
    }

    @Override
    public void setOsdDisplayRect(int startX, int startY, int width, int height, boolean instantSave) {
        // The current standard decides which limits the helper's checkPosition applies to the
        // requested rectangle.
        int TVStandard = readOutputMode();
        //adjust logic.
        // 1.set screen position use Surface Control, check if it changed.
        // 2.save result to Config.
        int[] curScreenSize = SurfaceControl.getScreenSize(0);
        if (curScreenSize[0] != startX
                || curScreenSize[1] != startY
                || curScreenSize[2] != (startX+width)
                || curScreenSize[3] != (startY+height)) {
            // The screen is changed only when the rectangle differs. The helper may adjust the
            // position and size, which are turned back into right and bottom edges before they are
            // applied.
            int retPosition[] = mZTEDisplaySetting.checkPosition(TVStandard, startX, startY, width, height);
            SurfaceControl.setScreenSize(0, retPosition[0], retPosition[1], retPosition[0]+retPosition[2], retPosition[1]+retPosition[3]);
        }

        // The requested values are stored, not the adjusted ones, and they are stored even when
        // the screen was not changed.
        if (instantSave) {
            mZTEDisplaySetting.setOutputProperties(startX, startY, width, height, false);
        }
    }

    @Override
    public int[] getOsdDisplayRect() {
        int TVStandard = readOutputMode();
        return getOsdDisplayRect(TVStandard);
    }

    @Override
    public int[] getOsdDisplayRect(int TVStanderd) {
        // All four placeholder values are overwritten, so the result is the stored rectangle as x,
        // y, width, height for the given standard.
        int[] curPosition = { 0, 0, 1280, 720 };
        DisplayProperties dispInfo = mZTEDisplaySetting.getOutputProperties(TVStanderd);
        curPosition[0] = dispInfo.outputX;
        curPosition[1] = dispInfo.outputY;
        curPosition[2] = dispInfo.outputWidth;
        curPosition[3] = dispInfo.outputHeight;
        Log.d(TAG, "getOsdDisplayRect TVStandard=" + TVStanderd + ";x=" + curPosition[0]
                + ";y=" + curPosition[1] + ";width=" + curPosition[2] + ";height=" + curPosition[3]);
        return curPosition;
    }

    /*
     * get default Position x
     *
     * @return  default Position X
     */
    @Override
    public int getDefaultX(int TVStanderd) {
        return mZTEDisplaySetting.getDefaultX(TVStanderd);
    }

    /*
     * get default Position y
     *
     * @return  default Position y
     */
    @Override
    public int getDefaultY(int TVStanderd) {
        return mZTEDisplaySetting.getDefaultY(TVStanderd);
    }

    /*
     * get default Position width
     *
     * @return  default Position width
     */
    @Override
    public int getDefaultWidth(int TVStanderd) {
        return mZTEDisplaySetting.getDefaultWidth(TVStanderd);
    }

    /*
     * get default Position height
     *
     * @return  default Position height
     */
    @Override
    public int getDefaultHeight(int TVStanderd) {
        return mZTEDisplaySetting.getDefaultHeight(TVStanderd);
    }

    @Override
    public int getDefaultResolutionX(int resolution) {
        // Unknown codes resolve to 720P, and the 50 and 60 Hz variants share one standard, so the
        // defaults do not depend on the rate.
        int TVStanderd = convertResolutionToTVStanderd(resolution);
        return mZTEDisplaySetting.getDefaultX(TVStanderd);
    }

    @Override
    public int getDefaultResolutionY(int resolution) {
        int TVStanderd = convertResolutionToTVStanderd(resolution);
        return mZTEDisplaySetting.getDefaultY(TVStanderd);
    }

    @Override
    public int getDefaultResolutionWidth(int resolution) {
        int TVStanderd = convertResolutionToTVStanderd(resolution);
        return mZTEDisplaySetting.getDefaultWidth(TVStanderd);
    }

    @Override
    public int getDefaultResolutionHeight(int resolution) {
        int TVStanderd = convertResolutionToTVStanderd(resolution);
        return mZTEDisplaySetting.getDefaultHeight(TVStanderd);
    }

    @Override
    public void writeFontSize(int fontSizeType) {
        try {
            Configuration curConfig = ActivityManagerNative.getDefault().getConfiguration();
            // fontSizeType must be 0 to 3. Other values throw ArrayIndexOutOfBoundsException,
            // which the RemoteException handler does not catch.
            Log.d(TAG, "write font = " + entryvalues_font_size[fontSizeType]);
            curConfig.fontScale = entryvalues_font_size[fontSizeType];
            // Only fontScale is changed in the fetched configuration before the whole
            // configuration is pushed back.
            ActivityManagerNative.getDefault().updatePersistentConfiguration(curConfig);
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to save font size");
        }
    }

    @Override
    public int readFontSize() {
        // If the configuration cannot be read, the result is index 0.
        int index = 0;
        try {
            Configuration curConfig = ActivityManagerNative.getDefault().getConfiguration();
            Log.d(TAG, "now the font fontScale = " + curConfig.fontScale);
            index = floatToIndex(curConfig.fontScale);
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to retrieve font size");
        }
        return index;
    }

    @Override
    public void setDisplayRatio(int ratio) {
        mZTEDisplaySetting.setDisplayRatio(ratio);
    }

    @Override
    public int getDisplayRatio() {
        return mZTEDisplaySetting.getDisplayRatio();
    }

    private boolean isAutoResolution(){
        int asutoOutputFlag = mDisplayClient.GetConfigInteger("Common", "AutoOutputFlag");
        // Only 2 and 3 count as auto; 0, 1 and any other value do not.
        if (asutoOutputFlag == 2 || asutoOutputFlag == 3) {
            return true;
        }
        return false;
    }

    private void setAutoOutputModeCfg(boolean openAuto) {
        int autoOutputFlag = mDisplayClient.GetConfigInteger("Common", "AutoOutputFlag");
        Log.i(TAG, "----setAutoOutputModeCfg--->autoOutputFlag:" + autoOutputFlag + ";openAuto=" + openAuto);
        // Values pair up as 1 with 3 and 0 with 2. Turning auto on maps 1 to 3 and anything else
        // to 2; turning it off maps 3 to 1 and anything else to 0. For example, 1 becomes 3 when
        // switched on and 1 again when switched off.
        if (openAuto) {
            // set auto flag
            if (autoOutputFlag == 1) {
                mDisplayClient.SetConfigInteger("Common", "AutoOutputFlag", 3);
            } else {
                mDisplayClient.SetConfigInteger("Common", "AutoOutputFlag", 2);
            }
        } else {
            if (autoOutputFlag == 3) {
                mDisplayClient.SetConfigInteger("Common", "AutoOutputFlag", 1);
            } else {
                mDisplayClient.SetConfigInteger("Common", "AutoOutputFlag", 0);
            }
        }
    }

    /**
     * Returns the index of the nearest entry by testing each midpoint in turn. For 1.1: the
     * midpoint 0.925 fails, then 1.075 fails, then 1.1 is below 1.225, so the result is 2.
     */
    int floatToIndex(float val) {
        float[] indices = entryvalues_font_size;
        float lastVal = indices[0];

        for (int i = 1; i < indices.length; i++) {
            float thisVal = indices[i];
            if (val < (lastVal + (thisVal - lastVal) * 0.5f)) {
                return i - 1;
            }
            lastVal = thisVal;
        }
        // Any value at or above 1.225 gives 3, and any value below 0.925, including 0 or a
        // negative value, gives 0.
        return indices.length - 1;
    }

    private int convertResolutionToTVStanderd(int resolution) {
        // Unknown resolution codes keep the 720P default, and each pair of 50 and 60 Hz codes maps
        // to one standard.
        int TVStanderd = PrivateSettingCommon.STANDERD_720P;
        switch (resolution) {
            case PrivateSettingCommon.RESOLUTION_NTSC:
                TVStanderd = PrivateSettingCommon.STANDERD_NTSC;
                break;
            case PrivateSettingCommon.RESOLUTION_PAL:
                TVStanderd = PrivateSettingCommon.STANDERD_PAL;
                break;
            case PrivateSettingCommon.RESOLUTION_720P60HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_720P;
                break;
            case PrivateSettingCommon.RESOLUTION_720P50HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_720P;
                break;
            case PrivateSettingCommon.RESOLUTION_1080I60HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_1080I;
                break;
            case PrivateSettingCommon.RESOLUTION_1080I50HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_1080I;
                break;
            case PrivateSettingCommon.RESOLUTION_1080P60HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_1080P;
                break;
            case PrivateSettingCommon.RESOLUTION_1080P50HZ:
                TVStanderd = PrivateSettingCommon.STANDERD_1080P;
                break;
        }
        return TVStanderd;
    }
}
