/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android;

public final class R {
    public static final class style {
        public static final int Theme_Black_NoTitleBar_Fullscreen = 0x01030007;
    }
}
