/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.provider;

import android.content.ContentResolver;
import java.util.concurrent.ConcurrentHashMap;

/** The box's settings provider: name/value tables kept in memory for the life of the JVM. */
public final class Settings {
    /**
     * Backs System and Global with two separate static maps, and every accessor ignores its
     * ContentResolver, whereas Android reads and writes the settings provider through it.
     */
    private static String get(ConcurrentHashMap<String, String> t, String name) { return t.get(name); }

    private static int getInt(ConcurrentHashMap<String, String> t, String name, int def) {
        String v = t.get(name);
        try {
            return v != null ? Integer.parseInt(v) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean put(ConcurrentHashMap<String, String> t, String name, String value) {
        if (value == null) t.remove(name); else t.put(name, value);
        // Always reports success, whereas Android's put methods return false when the provider
        // write fails.
        return true;
    }

    public static final class System {
        public static final String DATE_FORMAT = "date_format";
        public static final String TIME_12_24 = "time_12_24";
        private static final ConcurrentHashMap<String, String> TABLE = new ConcurrentHashMap<String, String>();

        public static String getString(ContentResolver cr, String name) { return get(TABLE, name); }
        public static boolean putString(ContentResolver cr, String name, String value) { return put(TABLE, name, value); }
        public static int getInt(ContentResolver cr, String name, int def) { return Settings.getInt(TABLE, name, def); }
        public static boolean putInt(ContentResolver cr, String name, int value) { return put(TABLE, name, Integer.toString(value)); }
    }

    public static final class Global {
        private static final ConcurrentHashMap<String, String> TABLE = new ConcurrentHashMap<String, String>();

        public static String getString(ContentResolver cr, String name) { return get(TABLE, name); }
        public static boolean putString(ContentResolver cr, String name, String value) { return put(TABLE, name, value); }
        public static int getInt(ContentResolver cr, String name, int def) { return Settings.getInt(TABLE, name, def); }
        public static boolean putInt(ContentResolver cr, String name, int value) { return put(TABLE, name, Integer.toString(value)); }
    }
}
