/*
 * Creates a SwipeBackLayout for an activity and later moves the activity's content into it;
 * onActivityCreate must run before onPostCreate, which uses the layout it made.
 */
package com.norvivel.core.base;

import android.app.Activity;
import android.view.View;

/**
 * Puts a SwipeBackLayout between an activity's window and its content.
 */
public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public View findViewById(int id) {
        // Null until onActivityCreate has made the layout.
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }
}
