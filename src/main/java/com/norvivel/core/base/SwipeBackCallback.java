package com.norvivel.core.base;

/**
 * 侧滑返回: what a swipe-back screen offers.
 */
public interface SwipeBackCallback {

    void setSwipeBackEnabled(boolean enable);

    SwipeBackLayout getSwipeBackLayout();

    void scrollToFinishActivity();
}
