/*
 * Reports storage sizes and volume details for settings screens, relays storage events to one
 * caller listener, and sends mount and unmount requests through the mount service. Sizes for the
 * system, cache, data and primary external storage partitions come from StatFs block counts.
 * Per-volume sizes come from File space queries on fixed mount paths, and USB disks are summed
 * across their numbered partitions. The StorageManager and mount-service binder are looked up once
 * at construction and shared by every method. Each factory call builds a new instance, so listener
 * registration is per instance.
 */
package com.android.settings.porting;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.storage.IMountService;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

class StorageInstance implements PrivateSettingCommon.StorageInfo {
    private static final String TAG = "StorageInstance";

    private Context mContext = null;
    private StorageManager mStorageManager = null;
    /**
     * May be null if the "mount" lookup fails, which is why every mount and unmount method checks
     * it first.
     */
    private final IMountService mMountService;

    /**
     * The only listener events are relayed to; registerListener replaces it.
     */
    private PrivateSettingCommon.StorageListener mMyListener;

    /**
     * Reads mMyListener when each event arrives, so swapping the listener takes effect without
     * re-registering this adapter.
     */
    private StorageEventListener mStorageListener = new StorageEventListener() {
        @Override
        public void onStorageStateChanged(final String path, final String oldState,
                final String newState) {
            Log.d(TAG, "onStorageStateChanged path=" + path + ", oldState=" + oldState
                    + ",newState=" + newState + ";mMyListener=" + mMyListener);
            if (mMyListener != null) {
                mMyListener.onStorageStateChanged(path, oldState, newState);
            }
        }

        @Override
        public void onUsbMassStorageConnectionChanged(boolean connected) {
            Log.d(TAG, "onUsbMassStorageConnectionChanged connected=" + connected
                    + ";mMyListener=" + mMyListener);
            if (mMyListener != null) {
                mMyListener.onUsbMassStorageConnectionChanged(connected);
            }
        }
    };

    private StorageInstance(Context context) {
        mContext = context;
        if (mStorageManager == null) {
            mStorageManager = (StorageManager)mContext.getSystemService(Context.STORAGE_SERVICE);
        }
        mMountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
    }

    public static PrivateSettingCommon.StorageInfo getStorageInfoInstance(Context context) {
        return new StorageInstance(context);
    }

    /**
     * Unregisters the adapter before the swap so StorageManager never holds it twice; passing null
     * leaves it unregistered and stops relaying.
     */
    @Override
    public void registerListener(PrivateSettingCommon.StorageListener l) {
        Log.d(TAG, "registerListener mMyListener=" + l);
        if (mMyListener != null) {
            mStorageManager.unregisterListener(mStorageListener);
        }
        mMyListener = l;
        if (mMyListener != null) {
            mStorageManager.registerListener(mStorageListener);
        }
    }

    @Override
    public long getRomTotalSize() {
        return checkStbTotalSize();
    }

    /**
     * Free ROM counts only the system and cache partitions; the data partition is not included.
     */
    @Override
    public long getRomAvailableSize() {
        return getSystemAvailableSize() + getCacheAvailableSize();
    }


    /**
     * Returns fixed mount points; getVolumeTotalSize and getVolumeAvailableSize then map these to
     * their /storage/sdcardN paths.
     */
    @Override
    public String getSDPath(boolean removable) {
        Log.d(TAG, "getSDPath removable " + removable);
        return removable ? "/mnt/sdcard2" : "/mnt/sdcard";
    }


    @Override
    public long getSDTotalSize(boolean removable) {
        return getVolumeTotalSize(getSDPath(removable));
    }


    @Override
    public long getSDAvailableSize(boolean removable) {
        return getVolumeAvailableSize(getSDPath(removable));
    }

    /**
     * StatFs gives block counts, so bytes are block size times count, e.g. 4096-byte blocks times
     * 262144 blocks gives 1073741824 bytes.
     */
    private long getSystemTotalSize() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        Log.i("luff", "------SystemTotalSize--->" + blockSize * totalBlocks);
        return blockSize * totalBlocks;
    }

    private long getSystemAvailableSize() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("luff", "------SystemAvailableSize--->" + blockSize * availableBlocks);
        return blockSize * availableBlocks;
    }

    private long getCacheTotalSize() {
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        Log.i("luff", "------CacheTotalSize--->" + blockSize * totalBlocks);
        return blockSize * totalBlocks;
    }

    private long getCacheAvailableSize() {
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("luff", "------CacheAvailableSize--->" + blockSize * availableBlocks);
        return blockSize * availableBlocks;
    }

    @Override
    public long getDataTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        Log.i("luff", "------DataTotalSize--->" + blockSize * totalBlocks);
        return blockSize * totalBlocks;
    }

    @Override
    public long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("luff", "------DataAvailableSize--->" + blockSize * availableBlocks);
        return blockSize * availableBlocks;
    }

    /**
     * Primary external storage totals take part in the nominal-capacity rounding in
     * checkStbTotalSize.
     */
    public long getInternalSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    public long getInternalSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    // Rounds the combined size up to the next nominal capacity (4, 8 or 16 GB)
    // and reports it as system + cache + the remaining gap.
    private long checkStbTotalSize() {
        long resultSize = getSystemTotalSize() + getCacheTotalSize()
                + getDataTotalSize() + getInternalSDTotalSize();
        // Sizes are converted in decimal units of 10^9 bytes, e.g. 5200000000 bytes becomes 5.2,
        // which is below 8, so the gap is 2.8.
        double temSize = resultSize / 1000.0 / 1000.0 / 1000.0;
        double leaveSize = 0;
        if (temSize < 4) {
            leaveSize = 4 - temSize;
        } else if (temSize < 8) {
            leaveSize = 8 - temSize;
        } else if (temSize < 16) {
            leaveSize = 16 - temSize;
        }
        // At 16 or more units no branch matches, the gap stays 0, and the result is just system
        // plus cache.
        leaveSize = leaveSize * 1000 * 1000 * 1000;
        // The totals are read again rather than reused. With system plus cache 1.2e9, data 3e9 and
        // external 1e9, the sum 5.2e9 gives a gap of 2.8e9, so 4.0e9 is returned: the nominal size
        // minus the data and external totals.
        resultSize = getSystemTotalSize() + getCacheTotalSize()
                + (long)leaveSize;
        return resultSize;
    }

    /**
     * Adds the two USB first-partition mount points when StorageManager does not list them. The
     * array is sized by how many are missing, e.g. three reported paths with neither USB path give
     * five entries: the three, then /mnt/sda1, then /mnt/sdb1.
     */
    @Override
    public String[] getVolumePaths() {
        boolean USB1Exist = false;
        boolean USB2Exist = false;
        String[] paths = mStorageManager.getVolumePaths();
        int i, length = paths.length;
        for (i = 0; i < length; i++) {
            if ("/mnt/sda1".equals(paths[i])) {
                USB1Exist = true;
            } else if ("/mnt/sdb1".equals(paths[i])) {
                USB2Exist = true;
            }
        }

        String[] resultPaths;
        if (!USB1Exist && !USB2Exist) {
            resultPaths = new String[length + 2];
        } else if (USB1Exist && USB2Exist) {
            resultPaths = new String[length];
        } else {
            resultPaths = new String[length + 1];
        }
        i = 0;
        try {
            // Reported paths are copied first so they keep their order, and the added USB paths
            // follow at index i.
            for (; i < length; i++) {
                resultPaths[i] = paths[i];
            }
            if (!USB1Exist) {
                resultPaths[i++] = "/mnt/sda1";
            }

            if (!USB2Exist) {
                resultPaths[i++] = "/mnt/sdb1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPaths;
    }


    @Override
    public String getVolumeState(String mountPoint) {
        return mStorageManager.getVolumeState(mountPoint);
    }


    /**
     * For a USB first-partition path the trailing "1" is dropped and every partition of that disk
     * is summed. The two sdcard aliases map to /storage/sdcard0 and sdcard1, and any other path is
     * queried as given. File.getTotalSpace returns 0 for a path that names no partition, so an
     * absent card reports 0.
     */
    @Override
    public long getVolumeTotalSize(String path) {
        long multiPartitionTotalSize;
        String tmpPath = null;
        if ("/mnt/sda1".equals(path)) {
            tmpPath = "/mnt/sda";
        } else if ("/mnt/sdb1".equals(path)) {
            tmpPath = "/mnt/sdb";
        }

        if (tmpPath != null) {
            multiPartitionTotalSize = getMultiPartitionTotalSize(tmpPath);
        } else {
            tmpPath = path;
            if ("/mnt/sdcard".equals(path)) {
                tmpPath = "/storage/sdcard0";
            } else if ("/mnt/sdcard2".equals(path)) {
                tmpPath = "/storage/sdcard1";
            }
            File file = new File(tmpPath);
            multiPartitionTotalSize = file.getTotalSpace();
        }
        return multiPartitionTotalSize;
    }

    /**
     * Follows the same path mapping as getVolumeTotalSize, but reports usable rather than total
     * space.
     */
    @Override
    public long getVolumeAvailableSize(String path) {
        long multiPartitionAvailSize;
        String tmpPath = null;
        if ("/mnt/sda1".equals(path)) {
            tmpPath = "/mnt/sda";
        } else if ("/mnt/sdb1".equals(path)) {
            tmpPath = "/mnt/sdb";
        }
        if (tmpPath != null) {
            multiPartitionAvailSize = getMultiPartitionAvailSize(tmpPath);
        } else {
            tmpPath = path;
            if ("/mnt/sdcard".equals(path)) {
                tmpPath = "/storage/sdcard0";
            } else if ("/mnt/sdcard2".equals(path)) {
                tmpPath = "/storage/sdcard1";
            }
            File file = new File(tmpPath);
            multiPartitionAvailSize = file.getUsableSpace();
        }
        return multiPartitionAvailSize;
    }


    // -1: unknown, 0: internal SD card, 1: external SD card, 2: USB disk
    @Override
    public int getVolumeType(String volumePath) {
        // Exact card paths are checked before the USB prefixes, so any path starting with
        // /mnt/sda, such as /mnt/sda5, counts as a USB disk.
        int volumeType = -1;
        if (volumePath == null) {
            Log.e(TAG, "getVolumeType volumePath is null");
            volumeType = -1;
        } else if (volumePath.equals("/mnt/sdcard") || volumePath.equals("/storage/sdcard0")) {
            volumeType = 0;
        } else if (volumePath.equals("/mnt/sdcard2") || volumePath.equals("/storage/sdcard1")
                || volumePath.equals("/mnt/sdcard_ext")
                || volumePath.equals("/storage/external_storage/sdcard1")) {
            volumeType = 1;
        } else if (volumePath.startsWith("/mnt/sda") || volumePath.startsWith("/mnt/sdb")
                || volumePath.startsWith("/mnt/vold/usbdisk")) {
            volumeType = 2;
        }
        return volumeType;
    }


    /**
     * Always targets the second card path; the outcome is only logged, and a RemoteException falls
     * through to the failure log.
     */
    public void mountSD() {
        String SdPath = "/storage/sdcard1";
        if (mMountService != null) {
            try {
                mMountService.mountVolume(SdPath);
                Log.d(TAG, "mountSD success");
                return;
            } catch (RemoteException e) {
            }
        }
        Log.d(TAG, "mountSD fail");
    }

    /**
     * Sends the unmount request only when the card reads as mounted or mounted read-only; in any
     * other state nothing is sent.
     */
    public void unmountSD() {
        String SdPath = "/storage/sdcard1";
        String status = mStorageManager.getVolumeState(SdPath);
        Log.d(TAG, "unmountSD status=" + status);
        if (mMountService != null
                && (Environment.MEDIA_MOUNTED.equals(status) || Environment.MEDIA_MOUNTED_READ_ONLY
                        .equals(status))) {
            try {
                mMountService.unmountVolume(SdPath, true, false);
            } catch (RemoteException e) {
                // Not much we can do here...
                Log.w(TAG, "Failed talking with mount service", e);
            }
        }
    }

    /**
     * Works like mountSD but for any path; success or failure is only logged.
     */
    public void mountVolume(String path) {
        if (mMountService != null) {
            try {
                mMountService.mountVolume(path);
                Log.d(TAG, "mount " + path + " success");
                return;
            } catch (RemoteException e) {
            }
        }
        Log.d(TAG, "mount " + path + " fail");
    }

    /**
     * Unlike unmountSD, does not check the volume state before sending the request.
     */
    public void unmountVolume(String path) {
        if (mMountService != null) {
            try {
                mMountService.unmountVolume(path, true, false);
            } catch (RemoteException e) {
                // Not much we can do here...
                Log.w(TAG, "Failed talking with mount service", e);
            }
        }
    }

    /**
     * The unit is chosen from integer quotients, while the shown value is the matching double. For
     * example, 5368709120 gives 5242880 KB, then 5120 MB, then 5 GB, and is formatted as "5.00GB".
     */
    private String formatSize(long size) {
        long lstKBSize = size;
        long lstMBSize = lstKBSize;
        long lstGBSize;
        String tail = null;
        double lstSize = 0.0;
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuilder resultBuffer = null;
        if (size >= 1024) {
            tail = "KB";
            lstKBSize = lstKBSize / 1024;
            lstSize = size / 1024.0;
            if (lstKBSize >= 1024) {
                tail = "MB";
                lstMBSize = lstKBSize / 1024;
                lstSize = lstSize / 1024.0;
                if (lstMBSize >= 1024) {
                    tail = "GB";
                    lstGBSize = lstMBSize / 1024;
                    lstSize = lstSize / 1024.0;
                }
            }
        }
        resultBuffer = new StringBuilder(df.format(lstSize));
        if (tail != null) {
            resultBuffer.append(tail);
        }
        return resultBuffer.toString();
    }

    /**
     * Sums partitions path+1 through path+19, e.g. /mnt/sda1 to /mnt/sda19; partitions that do not
     * exist add 0.
     */
    private long getMultiPartitionTotalSize(String path) {
        Log.d(TAG, "getMultiPartitionTotalSize begin path=" + path);
        long totalSize = 0;
        int i = 1;
        String filepath = path + i;
        while (i < 20) {
            File file = new File(filepath);
            totalSize += file.getTotalSpace();
            ++i;
            filepath = path + i;
        }
        Log.d(TAG, "getMultiPartitionTotalSize end totalSize=" + totalSize);
        return totalSize;
    }

    /**
     * Probes the same nineteen partition paths as getMultiPartitionTotalSize, summing usable space
     * instead.
     */
    private long getMultiPartitionAvailSize(String path) {
        Log.d(TAG, "getMultiPartitionAvailSize begin path=" + path);
        long totalAvailSize = 0;
        int i = 1;
        String filepath = path + i;
        while (i < 20) {
            File file = new File(filepath);
            totalAvailSize += file.getUsableSpace();
            ++i;
            filepath = path + i;
        }
        Log.d(TAG, "getMultiPartitionAvailSize end totalSize=" + totalAvailSize);
        return totalAvailSize;
    }

}
