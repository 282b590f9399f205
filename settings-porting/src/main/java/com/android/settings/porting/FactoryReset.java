/*
 * Carries out a factory reset. For one market and operator pair, it first captures the account,
 * portal and management server values. It then applies a clear config file through ClientManager,
 * sets a fixed time zone and sets the music volume to half its maximum. After that it restores the
 * captured values, sends a broadcast with a reboot action and finally sends a synchronous message
 * through the same ClientManager. The constructor caches market and operator codes and the IPTV,
 * network management and locale interfaces that masterClear uses.
 */
package com.android.settings.porting;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.util.Log;

import java.io.File;
import java.util.List;

class FactoryReset implements PrivateSettingCommon.IFactoryReset {
    private static final String TAG = "FactoryReset";
    private Context mContext;
    private PrivateSettingCommon.IptvInterface mIptvInfo;
    private PrivateSettingCommon.NetMgrInterface mNetMgr;
    private int mMarketCode;
    private int mOperatorsCode;
    private ClientManager clientManagerProxy = new ClientManager();
    PrivateSettingCommon.LocaleInputInterface mLocaleInput;

    /**
     * The codes cached here are used by unInstallUserApk, while masterClear reads them again at
     * call time.
     */
    private FactoryReset(Context context) {
        mMarketCode = PrivateSettingCommon.Utils.getMarketCode();
        mOperatorsCode = PrivateSettingCommon.Utils.getOperatorsCode();
        mLocaleInput = PrivateSettingCommon.getLocaleInfoInstance();
        mContext = context;
        mIptvInfo = PrivateSettingCommon.getIPTVInfoInstance(context);
        mNetMgr = PrivateSettingCommon.getNetmgrInstance(context);
    }

    /**
     * Each call builds a new instance, which repeats the lookups for the helper interfaces.
     */
    public static PrivateSettingCommon.IFactoryReset getFactoryInstance(Context context) {
        return new FactoryReset(context);
    }

    /**
     * Saved account and server values must be read before the clear config file is applied and
     * written back after it, before the reboot is requested. Otherwise the reset would wipe them.
     */
    @Override
    public void masterClear() {
        Log.d(TAG, "###===> resetData begin..");

        String MobilePhoneNumber = null;
        String AccountPassword = null;
        String Account = null;
        String PlatformURL = null;
        String PlatformURLBackup = null;
        String HDCRURL = null;
        String CMSURL = null;
        String CMSURLBackup = null;

        // keep the account and server settings across the reset for this market/operator
        int marketCode = PrivateSettingCommon.Utils.getMarketCode();
        int operatorCode = PrivateSettingCommon.Utils.getOperatorsCode();
        if ((marketCode == PrivateSettingCommon.Utils.JIANGSU)
                && (PrivateSettingCommon.Utils.CHINA_YIDONG == operatorCode)) {
            // The phone number and service user go through static IptvInfo calls, while the other
            // values go through the mIptvInfo and mNetMgr instances.
            MobilePhoneNumber = IptvInfo.getMobilePhoneNumber();
            PlatformURL = mIptvInfo.getMainEGPAddr();
            PlatformURLBackup = mIptvInfo.getSubEGPAddr();
            HDCRURL = mIptvInfo.getHDCAddr();
            Account = IptvInfo.getServiceUser();
            AccountPassword = mIptvInfo.getAccountPassword();
            CMSURL = mNetMgr.getNetMgrAddr();
            CMSURLBackup = mNetMgr.getNetMgrSubAddr();
            Log.d(TAG, "resetData MobilePhoneNumber= " + MobilePhoneNumber + " Account=" + Account + " AccountPassword=***" + " PlatformURL=" + PlatformURL + " PlatformURLBackup=" + PlatformURLBackup + " CMSURL=" + CMSURL + " CMSURLBackup" + CMSURLBackup + " HDCRURL=" + HDCRURL);
        }
        // The return code is only logged, and the reset continues whatever it is.
        int ret = clientManagerProxy.UpdateConfigFromFs("/cache/reset/stbconfig_clear.ini");
        Log.i(TAG, "cfgmanager.UpdateConfigFromFs return = " + ret);

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.setTimeZone("Asia/Shanghai");
        Log.i(TAG, "set Time Zone!");

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int iMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.i(TAG, "###==>iMaxVolume = " + iMaxVolume);
            // The volume is set by integer division: a maximum of 15 gives 7.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iMaxVolume / 2, 16);
        }

        // The same test as the capture step, so only captured values are written back; for other
        // markets the locals stay null and nothing is restored.
        if ((marketCode == PrivateSettingCommon.Utils.JIANGSU)
                && (PrivateSettingCommon.Utils.CHINA_YIDONG == operatorCode)) {
            IptvInfo.setMobilePhoneNumber(MobilePhoneNumber);
            mIptvInfo.setMainEPGAddr(PlatformURL);
            mIptvInfo.setSubEPGAddr(PlatformURLBackup);
            mIptvInfo.setHDCAddr(HDCRURL);
            IptvInfo.setServiceUser(Account);
            mIptvInfo.setAccountPassword(AccountPassword);

            mNetMgr.setNetMgrAddr(CMSURL);
            mNetMgr.setNetMgrSubAddr(CMSURLBackup);
        }

        Intent intent = new Intent();
        intent.setAction("mc.test.reboot");
        mContext.sendBroadcast(intent);

        {
            // A 4-byte request whose first byte is 1. The reply length travels in a one-element
            // array so the callee can update it, and the reply is not read afterwards.
            byte[] aData = new byte[4];
            int aDataLen = 4;
            byte[] aReply = new byte[4];
            int[] aReplyLen = new int[1];
            aReplyLen[0] = 4;

            aData[0] = 1;
            aData[1] = 0;
            aData[2] = 0;
            aData[3] = 0;

            clientManagerProxy.cc_syncSend("AP_C_MC", 0x01405006,
                                           aData, aDataLen, aReply, aReplyLen);
        }
    }

    /**
     * For the cached market and operator only, deletes every installed package whose flags lack
     * FLAG_SYSTEM.
     */
    private void unInstallUserApk() {
        Log.d(TAG, "###===> unInstallUserApk begin..");
        if (mOperatorsCode == PrivateSettingCommon.Utils.CHINA_YIDONG
            && mMarketCode == PrivateSettingCommon.Utils.JIANGSU)
        {
            PackageInfo packageInfo;
            List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
            int iPackageNum = packages.size();
            Log.d(TAG, "###===> iPackageNum = " + iPackageNum);
            for (int i = 0; i < iPackageNum; i++) {
                packageInfo = packages.get(i);
                // not a system app
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)  {
                    Log.d(TAG, "###===> " + packageInfo.packageName + ", user apk, uninstall it.");
                    // A null observer and flags of 0 mean no completion callback and no result
                    // check for each removal.
                    mContext.getPackageManager().deletePackage(packageInfo.packageName, null, 0);
                }
            }
        }
        Log.d(TAG, "###===> unInstallUserApk end.");
    }

    /**
     * The file is deleted only if it exists and is a regular file, and any exception during
     * deletion is logged and swallowed.
     */
    private static void delStbNameFile() {
        File file = new File("/data/etc/PrivateSetting.ini");

        if (file.exists()) {
            try {
                if (file.isFile()) {
                    Log.i("stbcfg", "----delete stb name file.");
                    file.delete();
                }
            } catch (Exception e) {
                Log.i("stbcfg", "----delete stb name file fail.");
                e.printStackTrace();
            }
        }
    }
}
