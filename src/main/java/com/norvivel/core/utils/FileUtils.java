package com.norvivel.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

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
        try (InputStream in = new FileInputStream(getFileByPath(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
