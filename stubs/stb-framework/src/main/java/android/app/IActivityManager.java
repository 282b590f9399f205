/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.res.Configuration;
import android.os.RemoteException;

public interface IActivityManager {
    Configuration getConfiguration() throws RemoteException;
    void updatePersistentConfiguration(Configuration values) throws RemoteException;
}
