/*
 * A map view that zooms in on a double tap and turns a long press into a map point for a caller's
 * handler. Each touch takes two paths. onInterceptTouchEvent watches down events for a second
 * press within 250 ms. onTouchEvent feeds the gesture detector, whose long-press callback converts
 * the pixel to a map point and sends it to the handler given to setHandler. The long-click
 * listener consumes the long click.
 */
package com.norvivel.core.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapView;
import com.norvivel.core.utils.LogUtils;

public class LongPressMapView extends MapView {
    private long lastClickTime = -1L;
    /**
     * Stays null until setHandler is called; long presses are dropped until then.
     */
    Handler handler;

    private View.OnLongClickListener longClickListener = new LongClickListener(this);

    public LongPressMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    
        setBuiltInZoomControls(true);
        
        setLongClickable(true);
        setClickable(true);
        LogUtils.error("OnLongClickListener isLongClickable():"+isLongClickable());
        setOnLongClickListener(longClickListener);
    	// Java runs all field initializers before the constructor body, so gestureListener is
    	// already set here even though it is declared further down.
    	gestureDetector= new GestureDetector(gestureListener); 
    }
    
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // 250ms内的第二次按下视为双击，放大地图
            if (now - this.lastClickTime < 250L) {
                getController().zoomInFixing((int)e.getX(), (int)e.getY());
                // Clearing the time makes a third quick press start a new pair instead of zooming
                // again.
                this.lastClickTime = -1L;
            }
            else {
                this.lastClickTime = now;
            }
        }
        
        // The press is still passed on, so the map handles it as usual as well.
        return super.onInterceptTouchEvent(e);
    }
    
    
    //---- For Long Click ----
    GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
    GestureDetector gestureDetector;  
    
    @Override 
    public boolean onTouchEvent(MotionEvent ev){ 
        // The detector sees every event, but only the map's own handling decides the return value.
        gestureDetector.onTouchEvent(ev); 
        return super.onTouchEvent(ev); 
    } 

    /**
     * Takes the long press, so that no click follows it; the pressed point comes through
     * GestureListener.
     */
    static class LongClickListener implements View.OnLongClickListener {
        LongClickListener(LongPressMapView mapView) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * A long press sends the pressed point to the handler (message 1, the GeoPoint as obj).
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final LongPressMapView mapView;

        GestureListener(LongPressMapView mapView) {
            this.mapView = mapView;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mapView.handler != null) {
                mapView.handler.obtainMessage(1, mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()))
                        .sendToTarget();
            }
        }
    }
}
