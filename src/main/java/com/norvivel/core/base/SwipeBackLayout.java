/*
 * Moves an activity's content out of the window decor into this layout and turns left-edge drags
 * into a sideways shift of it. No drag starts until attachToActivity has set content. downX and
 * dragging carry the down event's decision through the moves to the release.
 */
package com.norvivel.core.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; a drag from the left edge moves it right, and letting go past a
 * third of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private boolean dragging;
    private float downX;
    private final int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        // 20dp in pixels; at density 3 the strip is 60 pixels.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the content; it moves in here and this layout takes its
        // place.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The choice is made only on down and holds until up or cancel.
            dragging = enableGesture && content != null && downX < edgeSize;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Clamped at 0, so dragging left never moves the content left.
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // e.g. 1080 pixels wide: release past 360 to finish.
                if (dx > getWidth() / 3f) {
                    scrollToFinishActivity();
                } else {
                    content.animate().translationX(0).start();
                }
                break;
        }
        return true;
    }

    public void scrollToFinishActivity() {
        if (content == null) {
            activity.finish();
            return;
        }
        content.animate().translationX(getWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                // No window animation: the content has already slid off.
                activity.overridePendingTransition(0, 0);
            }
        }).start();
    }
}
