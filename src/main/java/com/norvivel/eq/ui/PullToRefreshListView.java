package com.norvivel.eq.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with one header row that tells when it was updated and which page it shows. Pulled down
 * from its top, it asks its listener to refresh; scrolled to its end while a next page exists,
 * to load more.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_DISTANCE = 120;

    private TextView header;
    private ListAdapter shown;
    private PullListener listener;
    private String lastUpdated = "";
    private String pageInfo = "";
    private boolean hasNext;
    private boolean loaded;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        header = new TextView(getContext());
        header.setPadding(16, 16, 16, 16);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(PullListener listener) {
        this.listener = listener;
    }

    /**
     * loaded: whether the adapter holds rows that a next page may follow. The adapter already
     * shown is kept, so the list keeps its place when rows are added to it.
     */
    public void setAdapter(ListAdapter adapter, boolean loaded) {
        this.loaded = loaded;
        if (adapter != shown) {
            shown = adapter;
            setAdapter(adapter);
        }
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
        showHeader();
    }

    /**
     * info: the total, the page shown and the pages there are.
     */
    public void setPageInfo(String[] info, boolean hasNext) {
        this.pageInfo = info[1] + "/" + info[2] + " (" + info[0] + ")";
        this.hasNext = hasNext;
        showHeader();
    }

    public void onRefreshComplete() {
        refreshing = false;
        showHeader();
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    private void showHeader() {
        header.setText(refreshing ? "…" : lastUpdated + "  " + pageInfo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0
                && event.getY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
            refreshing = true;
            showHeader();
            listener.onRefresh();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loaded && hasNext && !loadingMore && listener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
