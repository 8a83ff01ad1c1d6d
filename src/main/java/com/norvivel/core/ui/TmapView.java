/*
 * A map view that zooms in at the touched point when a second press comes within 250 ms of the
 * first. The time is cleared after a zoom, so three quick presses zoom only once. Every event
 * still goes on to the map's own handling.
 */
package com.norvivel.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class TmapView extends MapView {
    private long lastTapTime = -1L;

    public TmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // 250ms内的第二次按下视为双击，放大地图
            if (now - this.lastTapTime < 250L) {
                getController().zoomInFixing(
                        (int) event.getX(),
                        (int) event.getY());
                this.lastTapTime = -1L;
            }else {
                this.lastTapTime = now;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
