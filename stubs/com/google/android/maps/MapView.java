// Stand-in for Google Maps v1 (the Google APIs add-on), which can't be had here: a plain view that
// keeps its centre, zoom, map type and overlays and draws the overlays on a flat
// (equirectangular) world around the centre; child views sit at their points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomButtonsController zoomButtons;
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtons == null) {
            zoomButtons = new ZoomButtonsController(this);
        }
        return zoomButtons;
    }

    /** Shows the zoom buttons, when built-in zoom controls are on. */
    public void displayZoomControls(boolean takeFocus) {
        if (builtInZoomControls && getWindowToken() != null) {
            getZoomButtonsController().setVisible(true);
        }
    }

    /** Pixels a degree: 2^zoom world widths across 256 px. */
    private double scale() {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    /**
     * Latitude maps linearly to pixels here, not by the Mercator projection Maps v1 uses.
     */
    public Projection getProjection() {
        return new Projection() {
            @Override
            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale() * 1e6),
                        (int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale() * 1e6));
            }

            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point p = out != null ? out : new Point();
                p.set((int) (getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale()),
                        (int) (getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * scale()));
                return p;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Point p = lp.point != null ? getProjection().toPixels(lp.point, null) : new Point(getWidth() / 2, getHeight() / 2);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // alignment is ignored: children always sit bottom-centred, where Maps v1 honours it.
            child.layout(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Satellite only darkens the flat background here; Maps v1 shows imagery.
        canvas.drawColor(satellite ? Color.rgb(0x3b, 0x4a, 0x3a) : Color.rgb(0xe8, 0xf0, 0xe0));
        for (Overlay overlay : overlays) {
            // Overlays get only the shadow-false pass; Maps v1 draws a shadow pass first.
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts are handled, each as a tap even after a drag; Maps v1 also pans and
        // zooms by touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    return true;
                }
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * A child's place: its bottom centre at point, or at the map's centre without one.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
