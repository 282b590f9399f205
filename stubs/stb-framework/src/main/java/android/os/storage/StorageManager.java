/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os.storage;

import android.os.Environment;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The box's volumes: the external storage folder plus any volume mounted through the mount service. */
public class StorageManager {
    private static final Map<String, String> STATES = new LinkedHashMap<String, String>();
    private static final List<StorageEventListener> LISTENERS = new ArrayList<StorageEventListener>();

    public StorageManager() {
        synchronized (STATES) {
            String ext = Environment.getExternalStorageDirectory().getPath();
            if (!STATES.containsKey(ext)) STATES.put(ext, null);
        }
    }

    public String[] getVolumePaths() {
        synchronized (STATES) {
            return STATES.keySet().toArray(new String[0]);
        }
    }

    public String getVolumeState(String mountPoint) { return state(mountPoint); }

    public void registerListener(StorageEventListener listener) {
        synchronized (LISTENERS) { LISTENERS.add(listener); }
    }

    public void unregisterListener(StorageEventListener listener) {
        synchronized (LISTENERS) { LISTENERS.remove(listener); }
    }

    /** A volume is mounted while its folder exists, unless it was unmounted. */
    static String state(String path) {
        synchronized (STATES) {
            String s = STATES.get(path);
            if (s != null) return s;
            return new File(path).isDirectory() ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED;
        }
    }

    static void setState(String path, String newState) {
        String old = state(path);
        synchronized (STATES) { STATES.put(path, newState); }
        if (old.equals(newState)) return;
        List<StorageEventListener> ls;
        synchronized (LISTENERS) { ls = new ArrayList<StorageEventListener>(LISTENERS); }
        for (StorageEventListener l : ls) l.onStorageStateChanged(path, old, newState);
    }
}
