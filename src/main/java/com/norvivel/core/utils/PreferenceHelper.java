/*
 * Reads and writes single int and boolean values in a private SharedPreferences file named by the
 * caller, opening that file afresh on every call.
 */
package com.norvivel.core.utils;

import android.content.Context;

/**
 * Values kept in a named preferences file of their own.
 */
public class PreferenceHelper {

    public static int readInt(Context context, String file, String key, int defValue) {
        // A read returns defValue when the key has never been written.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String file, String key, boolean value) {
        // apply makes the value visible to later reads at once, while the write to disk goes on in
        // the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void writeInt(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
