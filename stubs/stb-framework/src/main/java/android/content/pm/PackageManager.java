/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.pm;

import android.os.Environment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The box's installed packages, as on its file system: system apps are ROOT/app/PKG.apk, user apps
 * DATA/app/PKG-N.apk, their data DATA/data/PKG (see android.os.Environment for ROOT and DATA).
 */
public class PackageManager {
    public static class NameNotFoundException extends Exception {
        public NameNotFoundException() { }
        public NameNotFoundException(String name) { super(name); }
    }

    private static String packageOf(File apk) {
        return apk.getName().replaceFirst("(-\\d+)?\\.apk$", "");
    }

    private static void list(File dir, boolean system, List<PackageInfo> out) {
        File[] apks = dir.listFiles();
        if (apks == null) return;
        for (File apk : apks) {
            if (!apk.getName().endsWith(".apk")) continue;
            PackageInfo pi = new PackageInfo();
            pi.packageName = packageOf(apk);
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.sourceDir = apk.getPath();
            pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            out.add(pi);
        }
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> out = new ArrayList<PackageInfo>();
        list(new File(Environment.getRootDirectory(), "app"), true, out);
        list(new File(Environment.getDataDirectory(), "app"), false, out);
        return out;
    }

    private File apkOf(String packageName) {
        for (PackageInfo pi : getInstalledPackages(0)) {
            if (pi.packageName.equals(packageName)) return new File(pi.applicationInfo.sourceDir);
        }
        return null;
    }

    private static long sizeOf(File f) {
        if (f.isFile()) return f.length();
        long n = 0;
        File[] files = f.listFiles();
        if (files != null) for (File c : files) n += sizeOf(c);
        return n;
    }

    /** Sizes of the package's apk, its data folder (without cache) and its cache folder; fails for an unknown package. */
    public void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) {
        PackageStats stats = new PackageStats(packageName);
        File apk = apkOf(packageName);
        if (apk != null) {
            File data = new File(Environment.getDataDirectory(), "data/" + packageName);
            stats.codeSize = apk.length();
            stats.cacheSize = sizeOf(new File(data, "cache"));
            stats.dataSize = sizeOf(data) - stats.cacheSize;
        }
        if (observer != null) observer.onGetStatsCompleted(stats, apk != null);
    }

    /** Removes a user app's apk and data; system apps stay. */
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        File apk = apkOf(packageName);
        boolean ok = apk != null && apk.getPath().startsWith(new File(Environment.getDataDirectory(), "app").getPath())
                && apk.delete();
        if (ok) delete(new File(Environment.getDataDirectory(), "data/" + packageName));
        if (observer != null) observer.packageDeleted(packageName, ok ? 1 : -1);
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }
}
