/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

import java.util.concurrent.ConcurrentHashMap;

/** The box's property store, kept in memory for the life of the JVM; "ctl.start" runs the named init service at once. */
public class SystemProperties {
    private static final ConcurrentHashMap<String, String> PROPS = new ConcurrentHashMap<String, String>();

    public static String get(String key) { return get(key, ""); }

    public static String get(String key, String def) {
        String v = PROPS.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public static void set(String key, String val) {
        if (val == null) val = "";
        if (key.equals("ctl.start")) {
            // init runs the one-shot service and marks it stopped when it has finished
            PROPS.put("init.svc." + val, "running");
            PROPS.put("init.svc." + val, "stopped");
            return;
        }
        PROPS.put(key, val);
    }
}
