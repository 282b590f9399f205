/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

public class Process {
    public static int myPid() {
        String name = java.lang.management.ManagementFactory.getRuntimeMXBean().getName();
        return Integer.parseInt(name.substring(0, name.indexOf('@')));
    }
    public static int myTid() { return (int) Thread.currentThread().getId(); }
    public static int myUid() {
        try {
            return (Integer) java.nio.file.Files.getAttribute(java.nio.file.Paths.get(System.getProperty("user.home")), "unix:uid");
        } catch (Exception e) {
            return -1;
        }
    }
}
