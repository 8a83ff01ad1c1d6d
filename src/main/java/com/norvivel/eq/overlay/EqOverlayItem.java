package com.norvivel.eq.overlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A place marked on the old map screens: its point, its name and its coordinates' text.
 */
public class EqOverlayItem extends OverlayItem {

    public EqOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}
