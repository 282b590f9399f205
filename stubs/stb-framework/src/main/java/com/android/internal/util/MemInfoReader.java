/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package com.android.internal.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads /proc/meminfo of this machine (sizes in bytes). */
public final class MemInfoReader {
    private long mTotal, mFree, mCached;

    public void readMemInfo() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("[:\\s]+");
                if (f.length < 2) continue;
                long bytes = Long.parseLong(f[1]) * 1024;
                if (f[0].equals("MemTotal")) mTotal = bytes;
                else if (f[0].equals("MemFree")) mFree = bytes;
                else if (f[0].equals("Cached")) mCached = bytes;
            }
        } catch (IOException | NumberFormatException e) {
            mTotal = mFree = mCached = 0;
        }
    }

    public long getTotalSize() { return mTotal; }
    public long getFreeSize() { return mFree; }
    public long getCachedSize() { return mCached; }
}
