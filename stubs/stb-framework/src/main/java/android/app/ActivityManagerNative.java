/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.res.Configuration;
import java.util.Locale;

/** The box's activity manager: keeps the system-wide configuration (font scale, locale). */
public abstract class ActivityManagerNative {
    private static final IActivityManager DEFAULT = new IActivityManager() {
        private final Configuration mConfig = new Configuration();

        public synchronized Configuration getConfiguration() { return new Configuration(mConfig); }

        public synchronized void updatePersistentConfiguration(Configuration values) {
            mConfig.fontScale = values.fontScale;
            if (values.locale != null && !values.locale.equals(mConfig.locale)) {
                mConfig.locale = values.locale;
                Locale.setDefault(values.locale);
            }
        }
    };

    public static IActivityManager getDefault() { return DEFAULT; }
}
