/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A context of one package on the box. The system services, the registered receivers and the shared preferences
 * are the one set of this JVM (the box), as on a device.
 */
public class Context {
    public static final String ACTIVITY_SERVICE = "activity";
    public static final String ALARM_SERVICE = "alarm";
    public static final String AUDIO_SERVICE = "audio";
    public static final String CONNECTIVITY_SERVICE = "connectivity";
    public static final String DISPLAY_SERVICE = "display";
    public static final String STORAGE_SERVICE = "storage";
    public static final String WIFI_SERVICE = "wifi";
    public static final String WIFI_P2P_SERVICE = "wifip2p";
    public static final String BLUETOOTH_SERVICE = "bluetooth";
    public static final String INPUT_METHOD_SERVICE = "input_method";
    public static final int MODE_PRIVATE = 0;
    public static final int MODE_WORLD_READABLE = 1;
    public static final int MODE_WORLD_WRITEABLE = 2;
    public static final int CONTEXT_INCLUDE_CODE = 1;
    public static final int CONTEXT_IGNORE_SECURITY = 2;

    private static final Map<String, Object> SERVICES = new HashMap<String, Object>();
    private static final List<Object[]> RECEIVERS = new ArrayList<Object[]>();
    private static final Map<String, SharedPreferences> PREFS = new HashMap<String, SharedPreferences>();
    private static final Map<String, Context> APP_CONTEXTS = new HashMap<String, Context>();

    private final String mPackageName;
    private final ContentResolver mResolver = new ContentResolver();

    /** A context of the box's settings package. */
    public Context() { this("com.android.settings"); }

    public Context(String packageName) { mPackageName = packageName; }

    public String getPackageName() { return mPackageName; }

    public Context getApplicationContext() {
        synchronized (APP_CONTEXTS) {
            Context c = APP_CONTEXTS.get(mPackageName);
            if (c == null) {
                c = new Context(mPackageName);
                APP_CONTEXTS.put(mPackageName, c);
            }
            return c;
        }
    }

    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Any package name succeeds here, whereas Android throws NameNotFoundException for a
        // package that is not installed.
        return new Context(packageName);
    }

    public ContentResolver getContentResolver() { return mResolver; }

    public Resources getResources() { return Resources.forPackage(mPackageName); }

    public PackageManager getPackageManager() { return (PackageManager) service("package"); }

    public Object getSystemService(String name) { return service(name); }

    private static Object service(String name) {
        synchronized (SERVICES) {
            Object s = SERVICES.get(name);
            if (s == null) {
                s = newService(name);
                if (s != null) SERVICES.put(name, s);
            }
            return s;
        }
    }

    private static Object newService(String name) {
        Context system = new Context("android");
        if (name.equals(ACTIVITY_SERVICE)) return new android.app.ActivityManager();
        if (name.equals(ALARM_SERVICE)) return new android.app.AlarmManager(system);
        if (name.equals(AUDIO_SERVICE)) return new android.media.AudioManager();
        if (name.equals(CONNECTIVITY_SERVICE)) return new android.net.ConnectivityManager();
        if (name.equals(DISPLAY_SERVICE)) return new android.hardware.display.DisplayManager(system);
        if (name.equals(STORAGE_SERVICE)) return new android.os.storage.StorageManager();
        if (name.equals(WIFI_SERVICE)) return new android.net.wifi.WifiManager(system);
        if (name.equals("package")) return new PackageManager();
        // Names not listed, such as bluetooth or input_method, give null here, where Android
        // returns a manager for them.
        return null;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The mode is ignored and nothing is written to disk, so values last only for this JVM,
        // unlike Android's per-file XML store.
        String key = mPackageName + "/" + name;
        synchronized (PREFS) {
            SharedPreferences sp = PREFS.get(key);
            if (sp == null) {
                sp = new SharedPreferences();
                PREFS.put(key, sp);
            }
            return sp;
        }
    }

    /** Sticky broadcasts are not kept, so this returns null. */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (RECEIVERS) {
            RECEIVERS.add(new Object[] {receiver, filter, this});
        }
        return null;
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (RECEIVERS) {
            for (int i = 0; i < RECEIVERS.size(); i++) {
                if (RECEIVERS.get(i)[0] == receiver && RECEIVERS.get(i)[2] == this) {
                    RECEIVERS.remove(i);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Receiver not registered: " + receiver);
    }

    /** Delivers at once, on the calling thread, to every receiver whose filter has the intent's action. */
    public void sendBroadcast(Intent intent) {
        List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (RECEIVERS) {
            for (Object[] r : RECEIVERS) {
                if (((IntentFilter) r[1]).hasAction(intent.getAction())) targets.add(r);
            }
        }
        for (Object[] r : targets) ((BroadcastReceiver) r[0]).onReceive((Context) r[2], intent);
    }
}
