/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

import java.io.File;

/** The box's partitions, as folders of this machine: system property, else environment variable, else the box's path. */
public class Environment {
    public static final String MEDIA_REMOVED = "removed";
    public static final String MEDIA_UNMOUNTED = "unmounted";
    public static final String MEDIA_MOUNTED = "mounted";
    public static final String MEDIA_MOUNTED_READ_ONLY = "mounted_ro";

    static File dir(String prop, String env, String def) {
        String p = System.getProperty(prop);
        if (p == null) p = System.getenv(env);
        return new File(p == null ? def : p);
    }

    public static File getRootDirectory() { return dir("android.root", "ANDROID_ROOT", "/system"); }
    public static File getDataDirectory() { return dir("android.data", "ANDROID_DATA", "/data"); }
    public static File getDownloadCacheDirectory() { return dir("android.cache", "DOWNLOAD_CACHE", "/cache"); }
    public static File getExternalStorageDirectory() { return dir("android.external", "EXTERNAL_STORAGE", "/storage/sdcard0"); }
}
