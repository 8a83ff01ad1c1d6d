package com.norvivel.core.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * The bitmap scaled by factor; factors of 1 or below leave it as it is.
     */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        if (factor <= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                Math.round(bitmap.getHeight() * factor), true);
    }
}
