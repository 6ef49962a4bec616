/*
 * Formats byte counts and reads capacity and free space from the file system with StatFs. It also
 * finds storage volumes: getStoragePath walks the system volume list through reflection and keeps
 * the first volume whose removable flag matches and whose capacity is not zero.
 * getCacheDirectories builds on it and lists primary storage first, then a secondary location.
 * Path-based queries return 0 for a path that does not exist, so callers need no extra checks.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Bytes and K print with no decimals, M and G with one. For example, 3145728 bytes prints as
     * 3.0M and 500 bytes prints as 500B.
     */
    public static String formatBytes(double size) {
        // Thresholds are powers of 1024; 1536 bytes prints as 2K, since %.0f rounds.
        if (size < 1024) {
            return String.format("%.0fB", size);
        } else if (size >= 1024 && size < 1048576L) {
            return String.format("%.0fK", size / 1024);
        } else if (size >= 1048576L && size < 1073741824L) {
            return String.format("%.1fM", size / 1048576L);
        } else if (size >= 1073741824L) {
            return String.format("%.1fG", size / 1073741824L);
        } else {
            // Reached only for NaN, since every other value meets one of the branches above.
            return String.format("%.1f bytes", size);
        }
    }

    /**
     * Each value passes exactly one of the four range tests, and negative values fall into the
     * byte range. Size is cast to float before dividing. For example, 1000000 bytes is 976.56 K
     * and prints as 976.6K, and 1030000 bytes is 1005.86 K and prints as 1005K. NaN passes no
     * test, so it prints as 0.0 with no unit.
     */
    public static String formatBytesCompact(double size) {
        float fLen = 0;
        String unitStr = "";
        if (size < 1024) {
            unitStr = "B";
            fLen = (float) size;
        }

        if (size >= 1024 && size < 1048576L) {
            unitStr = "K";
            fLen = (float) size / 1024;
        }

        if (size >= 1048576L && size < 1073741824L) {
            unitStr = "M";
            fLen = (float) size / 1048576L;
        }

        if (size >= 1073741824L){
            unitStr = "G";
            fLen = (float) size / 1073741824L;
        }

        String resultStr;
        // Values of 1000 or more in a unit drop the decimal: 1023 K prints as 1023K, 512.4 K as
        // 512.4K.
        if (fLen >= 1000) {
            resultStr = String.format("%d", (long) fLen) + unitStr;
        } else {
            resultStr = String.format("%.1f", fLen) + unitStr;
        }

        return resultStr;
    }

    /**
     * Reads the primary external storage directory directly, without the existence check that
     * getAvailableBytes uses.
     */
    public static long getExternalAvailableBytes() {
        File external = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(external.getPath());
        // Both values are held in long variables before they are multiplied.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block counts are multiplied as long to avoid int overflow on large volumes.
        return availableBlocks * blockSize;
    }

    public static boolean hasEnoughSpace() {
        // The threshold is 200 MiB, 209715200 bytes, still within int range.
        return getExternalAvailableBytes() > 200 * 1024 * 1024;
    }

    /**
     * Capacity is block size times block count. For example, 4096-byte blocks times 1000000 blocks
     * gives 4096000000 bytes.
     */
    public static long getTotalBytes(String path) {
        long total = 0;
        // Missing or unreadable paths report 0 rather than throwing from StatFs.
        if (!pathExists(path)) {
            return total;
        }

        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return blockSize * totalBlocks;
    }

    /**
     * The long total widens to double for formatting, and a missing path prints as 0B.
     */
    public static String formatTotalSize(String path) {
        long total = getTotalBytes(path);

        return formatBytes(total);
    }

    public static String formatAvailableSize(String path) {
        long total = getAvailableBytes(path);

        return formatBytes(total);
    }

    /**
     * Counts only blocks free to the app, not all free blocks, so the result can be smaller than
     * the free space reported elsewhere.
     */
    public static long getAvailableBytes(String path) {
        long available = 0;
        if (!pathExists(path)) {
            return available;
        }

        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    public static boolean pathExists(String path) {
        boolean exists = false;
        try {
            // Catches a null path too, treating it as absent.
            exists = new File(path).exists();
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Returns null when no volume matches or when any reflective lookup or call fails. A volume
     * that reports a null path gives 0 from getTotalBytes, so it is skipped and does not throw.
     */
    public static String getStoragePath(Context context, boolean is_removale) {
        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            // Uses reflection on StorageVolume because getVolumeList and its methods are reached
            // by name; any lookup failure is logged and null returned.
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);

            // The list comes back as a plain Object, so java.lang.reflect.Array reads its length
            // and elements.
            final int length = Array.getLength(result);

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removale == removable) {
                    // Only volumes with nonzero capacity count, which skips listed but unmounted
                    // volumes.
                    if (getTotalBytes(path) > 0) {
                        return path;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The non-removable volume comes first when it is found. The list may be empty, holding
     * neither entry, and callers must handle that.
     */
    public static List<String> getCacheDirectories(Context context) {
        List<String> directoryList = new ArrayList<String>();
        if (getStoragePath(context, false) != null) {
            directoryList.add(getStoragePath(context, false));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final File[] files = context.getExternalCacheDirs();
            // On KitKat and later, the second external cache dir is taken as the secondary volume;
            // index 0 is the primary.
            if (files != null && files.length > 1 && files[1] != null) {
                directoryList.add(files[1].getAbsolutePath());
            }
        } else {
            if (getStoragePath(context, true) != null) {
                directoryList.add(getStoragePath(context, true));
            }
        }
        return directoryList;
    }

}
