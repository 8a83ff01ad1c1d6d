// Stand-in for Google Maps v1 (the Google APIs add-on), which can't be had here: marked points,
// each drawn with the marker it is given; a tap near one focuses it and tells the listener.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int TAP_PIXELS = 24;

    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
    }

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;
    private OnFocusChangeListener focusListener;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    public Item getFocus() {
        return focus;
    }

    public void setFocus(Item item) {
        focus = item;
        if (focusListener != null) {
            focusListener.onFocusChanged(this, item);
        }
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    protected boolean onTap(int index) {
        setFocus(items.get(index));
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Shadows are never drawn here, unlike Maps v1.
        if (shadow || defaultMarker == null) {
            return;
        }
        for (Item item : items) {
            Point p = mapView.getProjection().toPixels(item.getPoint(), null);
            int w = defaultMarker.getIntrinsicWidth() / 2, h = defaultMarker.getIntrinsicHeight();
            // Bounds are reset bottom-centred on each draw; Maps v1 keeps the bounds the caller
            // set.
            defaultMarker.setBounds(new Rect(p.x - w, p.y - h, p.x + w, p.y));
            defaultMarker.draw(canvas);
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        for (int i = 0; i < items.size(); i++) {
            Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
            // A fixed 24-pixel square here, not Maps v1's hit test on the marker's bounds.
            if (Math.abs(p.x - tap.x) < TAP_PIXELS && Math.abs(p.y - tap.y) < TAP_PIXELS) {
                return onTap(i);
            }
        }
        return false;
    }
}
