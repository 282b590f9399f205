/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.util;

public final class Log {
    public static final int VERBOSE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6;

    /**
     * Prints to stdout (stderr for W and E), not Android's log buffer, and returns the line's
     * character count rather than bytes written.
     */
    private static int println(String level, String tag, String msg, Throwable tr) {
        String line = level + "/" + tag + ": " + msg;
        (level.equals("E") || level.equals("W") ? System.err : System.out).println(line);
        if (tr != null) tr.printStackTrace();
        return line.length();
    }

    public static int d(String tag, String msg) { return println("D", tag, msg, null); }
    public static int i(String tag, String msg) { return println("I", tag, msg, null); }
    public static int w(String tag, String msg) { return println("W", tag, msg, null); }
    public static int w(String tag, String msg, Throwable tr) { return println("W", tag, msg, tr); }
    public static int e(String tag, String msg) { return println("E", tag, msg, null); }
    public static int e(String tag, String msg, Throwable tr) { return println("E", tag, msg, tr); }
    public static int v(String tag, String msg) { return println("V", tag, msg, null); }
}
