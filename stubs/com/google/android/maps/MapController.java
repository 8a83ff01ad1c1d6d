// Stand-in for Google Maps v1 (the Google APIs add-on), which can't be had here: moves and zooms
// its MapView at once.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoom) {
        mapView.zoom = Math.max(1, Math.min(21, zoom));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /**
     * One level closer, keeping the point under x, y where it is.
     */
    public boolean zoomInFixing(int x, int y) {
        GeoPoint fixed = mapView.getProjection().fromPixels(x, y);
        GeoPoint c = mapView.getMapCenter();
        setZoom(mapView.zoom + 1);
        setCenter(new GeoPoint(fixed.getLatitudeE6() + (c.getLatitudeE6() - fixed.getLatitudeE6()) / 2,
                fixed.getLongitudeE6() + (c.getLongitudeE6() - fixed.getLongitudeE6()) / 2));
        return true;
    }
}
