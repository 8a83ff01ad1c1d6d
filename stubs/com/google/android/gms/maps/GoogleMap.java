// Stand-in for Google Maps' GoogleMap: keeps the markers, circles, camera and map type it is given
// and draws them on its MapView. There are no tiles and no location layer.
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored here; the real map shows the location layer, and throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view.getContext());
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * What a tap on the marker's info window does.
     */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.invalidate();
    }

    /**
     * Moves at once and calls onFinish before returning; the real map animates over durationMs and
     * reports later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Calls back before returning; the real map hands over its image asynchronously.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        callback.onSnapshotReady(view.snapshot());
    }
}
