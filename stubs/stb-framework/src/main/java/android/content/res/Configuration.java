/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.res;

import java.util.Locale;

public class Configuration {
    public float fontScale = 1.0f;
    public Locale locale = Locale.getDefault();

    public Configuration() { }

    public Configuration(Configuration o) {
        fontScale = o.fontScale;
        locale = o.locale;
    }
}
