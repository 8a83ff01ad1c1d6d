package com.norvivel.core.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * The bitmap scaled by factor; factors below 1 leave it as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int factor) {
        if (factor <= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * factor, bitmap.getHeight() * factor, true);
    }
}
