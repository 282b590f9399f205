/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content;

import java.util.HashMap;
import java.util.Map;

public class Intent {
    public static final String ACTION_TIME_CHANGED = "android.intent.action.TIME_SET";
    public static final String ACTION_TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";

    private String mAction;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public Intent() { }

    public Intent(String action) { mAction = action; }

    public String getAction() { return mAction; }

    public Intent setAction(String action) {
        mAction = action;
        return this;
    }

    /**
     * This takes any Object, where Android offers only typed overloads, so getParcelableExtra
     * returns whatever was stored, unchecked.
     */
    public Intent putExtra(String name, Object value) {
        mExtras.put(name, value);
        return this;
    }

    public int getIntExtra(String name, int defaultValue) {
        Object v = mExtras.get(name);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        Object v = mExtras.get(name);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public String getStringExtra(String name) {
        Object v = mExtras.get(name);
        return v instanceof String ? (String) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParcelableExtra(String name) { return (T) mExtras.get(name); }
}
