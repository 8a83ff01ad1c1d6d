package com.norvivel.eq.ui;

/**
 * What a PullToRefreshListView asks of its screen.
 */
public interface PullListener {

    void onRefresh();

    void onLoadMore();
}
