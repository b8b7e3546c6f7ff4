/*
 * Static helpers for the external storage path and for walking the file tree. Size and delete both
 * recurse into directories, and a null or missing file is a no-op.
 */
package com.teltetra.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** SD卡根目录, 以分隔符结尾 */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /** 文件或目录是否存在 */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 创建目录(含上级目录) */
    public static File createSDDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    /** 文件或整个目录的字节数, 不存在为0 */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete cannot remove a directory that still has
        // entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
