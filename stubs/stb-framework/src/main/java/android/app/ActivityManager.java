/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import com.android.internal.util.MemInfoReader;

public class ActivityManager {
    public static class MemoryInfo {
        public long availMem;
        public long totalMem;
        public long threshold;
        public long secondaryServerThreshold;
        public boolean lowMemory;
    }

    /** From this machine's /proc/meminfo; thresholds as the box's low-memory killer sets them (1/32 and 1/16 of RAM). */
    public void getMemoryInfo(MemoryInfo outInfo) {
        MemInfoReader r = new MemInfoReader();
        r.readMemInfo();
        outInfo.totalMem = r.getTotalSize();
        outInfo.availMem = r.getFreeSize() + r.getCachedSize();
        outInfo.threshold = outInfo.totalMem / 32;
        outInfo.secondaryServerThreshold = outInfo.totalMem / 16;
        outInfo.lowMemory = outInfo.availMem < outInfo.threshold;
    }
}
