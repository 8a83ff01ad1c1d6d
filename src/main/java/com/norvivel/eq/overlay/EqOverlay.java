package com.norvivel.eq.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;

/**
 * One marked place, drawn with the given marker; a tap on it focuses it and shows the popup,
 * when there is one.
 */
public class EqOverlay extends ItemizedOverlay<EqOverlayItem> {
    private final EqOverlayItem item;
    private final View popup;

    public EqOverlay(Drawable marker, EqOverlayItem item, View popup, Context context) {
        super(marker);
        this.item = item;
        this.popup = popup;
        populate();
    }

    @Override
    protected EqOverlayItem createItem(int i) {
        return item;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    protected boolean onTap(int index) {
        if (popup != null) {
            popup.setVisibility(View.VISIBLE);
        }
        return super.onTap(index);
    }
}
