package com.norvivel.core;

import java.io.File;

/**
 * The app's folders on external storage, under ConfigManager's root.
 */
public class AppPaths {

    /**
     * The folder, made when missing.
     */
    public static File getDir(String name) {
        File dir = ConfigManager.getFile(name);
        dir.mkdirs();
        return dir;
    }

    public static String getDirPath(String name) {
        return getDir(name).getPath();
    }
}
