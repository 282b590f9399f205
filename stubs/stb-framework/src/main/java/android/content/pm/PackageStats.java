/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.pm;

public class PackageStats {
    public String packageName;
    public long codeSize;
    public long dataSize;
    public long cacheSize;

    public PackageStats(String pkgName) { packageName = pkgName; }
}
