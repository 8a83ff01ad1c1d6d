package com.norvivel.core.utils;

import android.os.Build;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * Translucent windows, which swipe-back needs, came with Android 4.4.
     */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
