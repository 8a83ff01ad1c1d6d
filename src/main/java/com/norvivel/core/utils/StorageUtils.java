package com.norvivel.core.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtils {

    /**
     * The app's own folder on external storage, or its internal files folder when there is none.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
