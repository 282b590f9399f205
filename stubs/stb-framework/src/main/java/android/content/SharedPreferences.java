/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content;

import java.util.HashMap;
import java.util.Map;

/** One preferences file, kept in memory for the life of the JVM. */
public class SharedPreferences {
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    SharedPreferences() { }

    public synchronized String getString(String key, String defValue) {
        Object v = mValues.get(key);
        return v == null ? defValue : (String) v;
    }

    public synchronized int getInt(String key, int defValue) {
        Object v = mValues.get(key);
        return v == null ? defValue : (Integer) v;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mValues.get(key);
        return v == null ? defValue : (Boolean) v;
    }

    public Editor edit() { return new Editor(); }

    /** Changes are applied together on commit. */
    public class Editor {
        private final Map<String, Object> mChanges = new HashMap<String, Object>();

        public Editor putString(String key, String value) { mChanges.put(key, value); return this; }
        public Editor putInt(String key, int value) { mChanges.put(key, value); return this; }
        public Editor putBoolean(String key, boolean value) { mChanges.put(key, value); return this; }
        public Editor remove(String key) { mChanges.put(key, null); return this; }

        public boolean commit() {
            synchronized (SharedPreferences.this) {
                for (Map.Entry<String, Object> e : mChanges.entrySet()) {
                    if (e.getValue() == null) mValues.remove(e.getKey());
                    else mValues.put(e.getKey(), e.getValue());
                }
            }
            return true;
        }
    }
}
