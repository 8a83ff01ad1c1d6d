/*
 * Shows a pull-to-refresh list of notifications for one catalog and opens a tapped notification's
 * URL through PageNavigator.openBrowser. initData reads the catalog from the fragment arguments
 * and calls loadData. loadData asks EqApi.getNotifications for that catalog; its callback replaces
 * the adapter contents, keeps the response for the empty-view check and ends the refresh
 * indicator. Reloads are also started by a swipe, by a tap on the error layout, by a
 * PAGE_CHANGE_ACTION broadcast caught by a receiver on the host activity, and by an OK activity
 * result for request code 5.
 */
package com.norvivel.eq.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.RespNotification;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.base.BaseListFragment;
import com.norvivel.eq.ui.adapter.NotificationAdapter;
import com.norvivel.eq.ui.base.BaseRefreshFragment;

public class NotificationFragment extends BaseRefreshFragment<RespNotification>
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * First part of the key that getCacheKey builds.
     */
    public static final String CACHE_KEY_PREFIX = "unipus_notification_list";

    @BindView(R.id.listview)
    ListView listview;

    private NotificationAdapter mAdapter;
    /**
     * Last response received; it stays null until the first callback, and shouldShowEmptyView
     * reads it.
     */
    protected RespNotification mResponse;

    /**
     * Catalog id sent with every request; it stays "0" when there are no arguments or the key is
     * missing.
     */
    private String mCatalog = "0";
    private long mLastLoadTime = 0;

    @Override
    public void initViews(View view) {

        // The receiver is registered on the host activity, and onDestroy unregisters it from the
        // same activity.
        getActivity().registerReceiver(mPageChangeReceiver,
                new IntentFilter(PageNavigator.PAGE_CHANGE_ACTION));

        // Runs before any data arrives, while mResponse is still null, so shouldShowEmptyView
        // returns false at this point.
        updateEmptyView();

        mAdapter = new NotificationAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
    }

    private void resetState() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldShowEmptyView() {
        // The empty view is allowed only after a successful response; a null or failed response
        // returns false.
        return mResponse != null && mResponse.OK();
    }

    @Override
    public void onRefresh() {
        // 触发刷新
        onRefreshStart();
        // onRefreshStart starts the indicator, and the handler's onFinish ends it with
        // onRefreshComplete.
        loadData(true);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mCatalog = args.getString(BaseListFragment.CATALOG_KEY, "0");
        }
        loadData(false);
    }

    protected String getCacheKey() {
        // With catalog "0" and userId 42 this yields CACHE_KEY_PREFIX + "_0_42".
        return CACHE_KEY_PREFIX + "_" + mCatalog + "_" + String.valueOf(userId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pull_refresh_listview;
    }

    @Override
    @OnClick(R.id.error_layout)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // A tap on the error layout retries the same catalog.
                loadData(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews.
        getActivity().unregisterReceiver(mPageChangeReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RespNotification.Notification notify = mAdapter.getItem(position);
        // getItem may hand back null, so only a non-null item opens its URL.
        if (notify != null) {
            PageNavigator.openBrowser(getActivity(), notify.getUrl(), false, true);
        }
    }

    private final BroadcastReceiver mPageChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent i) {
            // Only PAGE_CHANGE_ACTION triggers a reload, matching the filter used at registration.
            if (i.getAction().equals(PageNavigator.PAGE_CHANGE_ACTION)) {
                loadData(true);
            }
        }
    };

    public void loadData(boolean refresh) {
        EqApi.getNotifications(mCatalog, new JsonResponseHandler<RespNotification>() {
            @Override
            public void onResult(int resultCode, RespNotification resp) {
                mResponse = resp;
                // The list is cleared on every result, so a failed response leaves it empty; a
                // successful response with a null result also leaves it empty but shows no toast.
                mAdapter.clear();
                if (resp.OK() && resp.getResult() != null) {
                    mAdapter.addData(resp.getResult().getNotifications());
                } else if (!resp.OK()) {
                    // A failed response shows its reason as a toast.
                    BaseApplication.showToast(resp.getReason());
                }
                updateEmptyView();
            }

            @Override
            public void onError(String message) {
                // On a network error the adapter is left unchanged and only the error layout
                // switches to NETWORK_ERROR.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            @Override
            public void onFinish() {
                onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is RESULT_OK and the request code is 5; every other
        // combination is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    loadData(true);
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

}
