/* Stand-in for the box vendor's composite-video (CVBS) service interface (service "mtkcvbsdrv"); keeps the mode it is set to. */
package com.mediatek.common.cfgmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMtkCfgManager extends IInterface {
    boolean setVideoResolution(int resolution) throws RemoteException;

    /** The service itself (one process here, so the binder is the implementation). */
    class Stub extends Binder implements IMtkCfgManager {
        /** The CVBS mode the output runs at (2 NTSC, 3 PAL); -1 until one is set. */
        public volatile int resolution = -1;

        public static IMtkCfgManager asInterface(IBinder obj) { return (IMtkCfgManager) obj; }

        public IBinder asBinder() { return this; }

        public boolean setVideoResolution(int res) {
            if (res != 2 && res != 3) return false;
            resolution = res;
            return true;
        }
    }
}
