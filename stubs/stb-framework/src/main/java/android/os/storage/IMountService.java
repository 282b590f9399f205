/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os.storage;

import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.io.File;

public interface IMountService extends IInterface {
    int mountVolume(String mountPoint) throws RemoteException;
    void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException;

    /** The mount service itself (service "mount"). */
    class Stub extends Binder implements IMountService {
        public static IMountService asInterface(IBinder obj) { return (IMountService) obj; }

        public IBinder asBinder() { return this; }

        /** Mounts a volume whose folder exists: 0; no media there: -1. */
        public int mountVolume(String mountPoint) {
            if (!new File(mountPoint).isDirectory()) {
                StorageManager.setState(mountPoint, Environment.MEDIA_REMOVED);
                return -1;
            }
            StorageManager.setState(mountPoint, Environment.MEDIA_MOUNTED);
            return 0;
        }

        public void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) {
            String s = StorageManager.state(mountPoint);
            if (Environment.MEDIA_MOUNTED.equals(s) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(s)) {
                StorageManager.setState(mountPoint, Environment.MEDIA_UNMOUNTED);
            }
        }
    }
}
