package com.norvivel.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具: paths are relative to the external storage root.
 */
public class FileUtils {

    /**
     * The file name under dir; dir is made when missing.
     */
    public static File getFile(String dir, String name) {
        File folder = getFileByPath(dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    public static File getFileByPath(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFileText(String path) {
        try {
            return StringUtils.readStream(new FileInputStream(getFileByPath(path)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Bytes in the folder and all below it.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + units[unit];
    }

    /**
     * The part after the last dot of a file name or path, "" when there is none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
