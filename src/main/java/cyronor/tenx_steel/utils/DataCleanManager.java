/*
 * Static helpers that measure and empty app storage directories. Sizing walks a directory tree and
 * adds up file lengths. Deletion walks the tree depth-first, so each directory is emptied before
 * its own delete, and a null or unreadable directory is skipped.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的大小与清除：内部缓存、外部缓存、数据库、files 目录和自定义目录
 */
public class DataCleanManager {

    /**
     * 缓存大小：内部缓存加外部缓存（SD 卡已挂载时），如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存 /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除本应用所有数据库 /data/data/包名/databases
     */
    public static void cleanDatabases(Context context) {
        // Asking for the path of a database under any name and taking its parent gives the
        // databases directory itself.
        deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
    }

    /**
     * 清除外部缓存 /mnt/sdcard/Android/data/包名/cache
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除 /data/data/包名/files
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 清除自定义路径下的文件
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 删除 dir 下（含子目录）最后修改早于 time（毫秒时间戳）的文件和目录
     */
    public static void clearCacheFolder(File dir, long time) {
        File[] children = dir == null ? null : dir.listFiles();
        // listFiles returns null when the path is missing or unreadable, or is not a directory.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recursing first removes old entries inside the directory, so its own delete can
                // succeed; File.delete fails on a directory that is not empty.
                clearCacheFolder(child, time);
            }
            if (child.lastModified() < time) {
                // A directory that still holds newer files stays in place, because its delete
                // fails.
                child.delete();
            }
        }
    }

    /**
     * 删除目录里的全部内容，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are removed first, because File.delete cannot remove a directory that
                // is not empty.
                deleteFilesByDirectory(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            // A directory counts as the sum of its contents, not its own entry size.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 0 显示为 "0MB"，不足 1MB 以 KB、不足 1GB 以 MB、其余以 GB 显示，保留两位小数
     */
    private static String getFormatSize(long size) {
        if (size == 0) {
            return "0MB";
        }
        String[] units = {"KB", "MB", "GB"};
        // For example, 1310720 bytes is 1280 KB; that is at least 1024, so it is divided once more
        // to 1.25 and printed as "1.25MB".
        double value = size / 1024.0;
        int unit = 0;
        // GB is the top unit, so 2048 GB prints as "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The result always keeps two decimal places; 500 bytes is 0.488 KB, which rounds half-up
        // to "0.49KB".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
