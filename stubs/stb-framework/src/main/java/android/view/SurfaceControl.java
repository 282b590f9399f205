/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.view;

/** The output window (overscan) of each display, {left, top, right, bottom}; the UI plane is 1280x720. */
public class SurfaceControl {
    private static final int[][] SCREEN = { {0, 0, 1280, 720}, {0, 0, 1280, 720} };

    public static int[] getScreenSize(int display) {
        synchronized (SCREEN) { return SCREEN[display].clone(); }
    }

    public static void setScreenSize(int display, int left, int top, int right, int bottom) {
        synchronized (SCREEN) { SCREEN[display] = new int[] {left, top, right, bottom}; }
    }
}
