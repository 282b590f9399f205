/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;

/** Reads the file system holding a real folder of this machine. */
public class StatFs {
    private long mBlockSize, mTotal, mAvail;

    public StatFs(String path) {
        try {
            FileStore fs = Files.getFileStore(new File(path).toPath());
            long bs = 4096;
            try {
                bs = fs.getBlockSize();
            } catch (UnsupportedOperationException e) {
                // keep the common block size
            }
            mBlockSize = bs;
            mTotal = fs.getTotalSpace();
            mAvail = fs.getUsableSpace();
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid path: " + path, e);
        }
    }

    public int getBlockSize() { return (int) mBlockSize; }
    public int getBlockCount() { return (int) (mTotal / mBlockSize); }
    public int getAvailableBlocks() { return (int) (mAvail / mBlockSize); }
}
