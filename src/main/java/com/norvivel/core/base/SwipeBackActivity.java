/*
 * Adds a swipe-to-go-back gesture to an activity through a SwipeBackHelper, which is created in
 * onCreate and completed in onPostCreate. View lookups that fail in the normal hierarchy fall back
 * to the helper.
 */
package com.norvivel.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.core.utils.ActivityUtils;
import com.norvivel.core.utils.StatusBarUtil;

/**
 * @description: 侧滑finish Activity
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackCallback {

    private SwipeBackHelper swipeBackHelper;

    /**
     * 设置是否允许滑动返回
     */
    @Override
    public void setSwipeBackEnabled(boolean enable) {
        // On an unsupported device the gesture is turned off, whatever enable is.
        if (StatusBarUtil.isSupportedDevice()) {
            getSwipeBackLayout().setEnableGesture(enable);
        } else {
            getSwipeBackLayout().setEnableGesture(false);
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The helper is null before onCreate runs, so early lookups search only the normal
        // hierarchy.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Depends on the helper created in onCreate; the platform calls onPostCreate after
        // onCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent first, so the screen below shows while the layout
        // slides away.
        ActivityUtils.convertToTranslucent(SwipeBackActivity.this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
