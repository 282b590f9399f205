// Stand-in for android.app.DevInfoManager, a class of the set-top box's firmware (the "data" system
// service) that phones and the public SDK do not have. It answers getValue from the values it is given.
package android.app;

import java.util.HashMap;
import java.util.Map;

/** The box's device-information service: named values such as "STBSN". */
public class DevInfoManager {
    private final Map<String, String> mValues;

    public DevInfoManager(Map<String, String> values) {
        mValues = new HashMap<String, String>(values);
    }

    /** The value stored under name, or null when there is none. */
    public String getValue(String name) {
        return mValues.get(name);
    }
}
