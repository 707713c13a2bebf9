/*
 * Measures and empties the internal cache folder, and the external one when storage is mounted.
 * The size is summed recursively and formatted with two decimals as KB, MB or GB.
 */
package com.mg.aldwebsite.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external cache).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted; a null folder adds 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the folder holds, the folder itself too when it is a sub folder.
     */
    private static boolean deleteDir(File dir) {
        // A null folder counts as nothing to delete.
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File f = new File(dir, child);
                    // Stops at the first failure, leaving the remaining entries in place.
                    if (!deleteDir(f)) {
                        return false;
                    }
                    // A sub folder was only emptied by the recursive call, so it is deleted here.
                    // The folder passed in by clearAllCache is never deleted itself.
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
            return true;
        }
        return dir.delete();
    }

    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles gives null for a plain file or an unreadable folder; a file is counted by
            // its length.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Bytes as text: "0KB", "12.5KB", "3.25MB", "1.5GB".
     */
    public static String getFormatSize(double size) {
        // Sizes under 1024 bytes give "0KB". 12800 bytes is 12.5 KB, and trailing zeros are
        // stripped, so 2048 bytes gives "2KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB";
    }
}
