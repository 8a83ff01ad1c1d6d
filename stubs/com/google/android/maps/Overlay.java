// Stand-in for Google Maps v1 (the Google APIs add-on), which can't be had here: what a MapView
// draws over its world and asks about taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
