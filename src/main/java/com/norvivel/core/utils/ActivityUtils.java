package com.norvivel.core.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Activity 工具
 */
public class ActivityUtils {

    /**
     * Makes the window translucent, so the screen below shows while this one slides away.
     */
    public static void convertToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
