// Stand-in for Google Maps' marker icon factory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Only two of Maps' factory methods here.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
