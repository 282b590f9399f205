/* Stand-in for the box vendor's HDMI service interface (service "mtkhdmi"); keeps the video resolution it is set to. */
package com.mediatek.common.hdmi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMtkHdmiManager extends IInterface {
    boolean setVideoResolution(int resolution) throws RemoteException;

    /** The service itself (one process here, so the binder is the implementation). */
    class Stub extends Binder implements IMtkHdmiManager {
        /** HDMI modes the box drives: 0 NTSC, 1 PAL, 2/3 720p60/50, 4/5 1080i60/50, 11/12 1080p60/50. */
        private static final int[] MODES = {0, 1, 2, 3, 4, 5, 11, 12};
        /** The resolution the output runs at; -1 until one is set. */
        public volatile int resolution = -1;

        public static IMtkHdmiManager asInterface(IBinder obj) { return (IMtkHdmiManager) obj; }

        public IBinder asBinder() { return this; }

        public boolean setVideoResolution(int res) {
            for (int m : MODES) {
                if (m == res) {
                    resolution = res;
                    return true;
                }
            }
            return false;
        }
    }
}
