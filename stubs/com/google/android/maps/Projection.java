// Stand-in for Google Maps v1 (the Google APIs add-on), which can't be had here: screen pixels to
// points and back on its MapView's flat world.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint point, Point out);
}
