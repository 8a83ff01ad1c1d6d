/*
 * Base for fragments with a pull-to-refresh layout and an empty/error view over data of type T.
 * onViewCreated binds both views, then calls initViews and initData in that order. onRefreshStart
 * and onRefreshComplete set loadingState to 1 and 3 and lock or unlock the swipe. updateEmptyView
 * either hides the empty layout or shows the no-data state.
 */
package com.norvivel.eq.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.services.listener.LifecycleListener;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.R;

public abstract class BaseRefreshFragment<T> extends BaseFragment implements
        View.OnClickListener, LifecycleListener {

    @BindView(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.error_layout)
    protected EmptyLayout mEmptyLayout;

    protected T data;

    protected int getLayoutId() {
        return AppConstants.REFRESH_LAYOUT_ID;
    }

    public String getNoDataText() {
        return getString(R.string.no_data_to_refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onRefreshComplete() {
        // loadingState is written through the class name, so it is a static field of BaseFragment
        // and this value is shared by every fragment.
        BaseFragment.loadingState = 3;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    protected void onRefreshStart() {
        loadingState = 1;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // The swipe is disabled while refreshing, so a second pull cannot start until
            // onRefreshComplete enables it again.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * By default shouldShowEmptyView returns true, which hides the layout. Subclasses return false
     * to show the no-data state (NODATA).
     */
    protected void updateEmptyView() {
        mEmptyLayout.setNoDataContent(getNoDataText());
        if (shouldShowEmptyView()) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            mEmptyLayout.setNoDataContent(getNoDataText());
        }
    }

    public boolean shouldShowEmptyView() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first, so initViews and initData see both required views.
        ButterKnife.bind(this, view);
        initViews(view);
        initData();
    }
}
