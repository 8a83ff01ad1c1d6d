/*
 * A map point built from latitude and longitude in millionths of a degree.
 */
package com.norvivel.eq.bean.eq;

public class GeoPoint {
    public GeoPoint(int latitudeE6, int longitudeE6) {
    }

    public double getValue() {
        return 0;
    }
}
