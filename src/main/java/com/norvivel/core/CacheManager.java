/*
 * One file per cache key, in an objects folder under the app's cache directory.
 */
package com.norvivel.core;

import android.content.Context;

import java.io.File;

/**
 * 对象缓存文件: one file a key under the app's cache dir.
 */
public class CacheManager {

    public static File getCacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "objects");
        dir.mkdirs();
        // A hex hash prefix separates keys that clean to one name: a/b and a:b both become a_b.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public static boolean isCacheExist(Context context, String key) {
        return getCacheFile(context, key).exists();
    }
}
