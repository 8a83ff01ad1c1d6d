/*
 * A page's hooks to set up its views and to refresh it.
 */
package com.norvivel.core.services.listener;

import android.view.View;

/**
 * 页面生命周期回调
 */
public interface LifecycleListener {

    void setupViews(View view);

    void update();
}
