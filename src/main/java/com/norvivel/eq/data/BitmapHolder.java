package com.norvivel.eq.data;

import android.graphics.Bitmap;

/**
 * The picture handed to the next screen that shows it.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
