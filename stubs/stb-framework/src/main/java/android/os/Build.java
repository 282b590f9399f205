/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

public class Build {
    public static class VERSION {
        /** The box's Android release, from its build property. */
        public static final String RELEASE = SystemProperties.get("ro.build.version.release", "4.4.2");
    }
}
