/*
 * Exposes upgrade settings stored in a ClientManager config under the "Common" section, and asks
 * an upgrade service about new versions through the same proxy. The server address and
 * force-upgrade flag are plain config reads and writes. Detection is started by a broadcast, while
 * hasNewUpgradeVersion sends the configured address synchronously and reads a four-byte reply.
 * Each factory call builds a new instance that registers itself with its own ClientManager.
 */
package com.android.settings.porting;

import android.content.Context;
import android.content.Intent;

class SysUpgrade implements PrivateSettingCommon.ISysUpgrade {
    private ClientManager clientManagerProxy = new ClientManager();

    /**
     * Registration happens here, before any config access through the proxy.
     */
    private SysUpgrade() {
        String className = this.getClass().getName();
        clientManagerProxy.cc_registerMethod(this, className, "", "");
    }

    public static PrivateSettingCommon.ISysUpgrade getSysUpgradeInstance() {
        return new SysUpgrade();
    }

    @Override
    public String getUpgradeServerAddr() {
        return clientManagerProxy.GetConfigString("Common", "VersionServer");
    }

    @Override
    public void setUpgradeServerAddr(String addr) {
        clientManagerProxy.SetConfigString("Common", "VersionServer", addr);
    }

    @Override
    public boolean forceUpgradeEnabled() {
        // Only the exact value 99 counts as enabled; any other stored value reads as disabled.
        int result = clientManagerProxy.GetConfigInteger("Common", "AcceptCookie");
        if (result == 99) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setForceUpgradeEnable(boolean enable) {
        // Disabling writes 30 rather than removing the entry, so forceUpgradeEnabled then returns
        // false.
        if (enable == true) {
            clientManagerProxy.SetConfigInteger("Common", "AcceptCookie", 99);
        } else {
            clientManagerProxy.SetConfigInteger("Common", "AcceptCookie", 30);
        }
    }

    @Override
    public void settingDetectUpgrage(Context context) {
        Intent updateIntent = new Intent();
        updateIntent.setAction("ACTION_SETTING_TO_UPGRADE");
        context.sendBroadcast(updateIntent);
    }

    @Override
    public boolean hasNewUpgradeVersion(Context context) {
        // The reply buffer and its length holder are both sized 4 to match the four bytes
        // converted below.
        byte[] bReply = new byte[4];
        int[] iReplyLen = { 4 };

        String versionServerAddr = clientManagerProxy.GetConfigString("Common", "VersionServer");
        byte[] upgradeURL = versionServerAddr.getBytes();
        int iRet = clientManagerProxy.cc_syncSend("AP_C_UP", 0x01415001, upgradeURL,
                upgradeURL.length, bReply, iReplyLen);
        // A negative return from the send reports no new version; otherwise the first four reply
        // bytes are converted by UtilsInstance.byteToInt, and any nonzero value means true.
        if (iRet < 0) {
            return false;
        } else {
            byte[] iUpgradeResult = new byte[4];
            System.arraycopy(bReply, 0, iUpgradeResult, 0, 4);
            int result = UtilsInstance.byteToInt(iUpgradeResult);
            return (result != 0) ? true : false;
        }
    }
}
