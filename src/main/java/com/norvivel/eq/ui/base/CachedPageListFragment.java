/*
 * Loads pages of list items either from a local cache or from the network, parses network
 * responses on a background task, and falls back to the cached page when a fetch or parse fails.
 * loadData chooses the source. Network text arrives in pageResponseHandler, passes through
 * onDataReceived to FetchPageTask, and is then either rendered or replaced by a cache read in
 * LoadCacheTask. Good pages are written back to the cache by SavePageTask. Starting a fetch or
 * cache task cancels the previous one of the same kind, so an older result's onPostExecute does
 * not run. renderPage merges each page into the adapter and sets the adapter's footer state.
 */
package com.norvivel.eq.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.AppConstants;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 列表对象基类,在Fragment基础上增加列表相关功能和下拉刷新
 */
@SuppressLint("NewApi")
public abstract class CachedPageListFragment<T extends Entity> extends BaseListFragment<T> implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Latest cache read. It is replaced by loadFromCache and cleared by cancelCacheTask.
     */
    private AsyncTask<String, Void, Page<T>> cacheTask;
    private FetchPageTask fetchTask;

    /**
     * Handler for page requests. Success text goes to onDataReceived for background parsing.
     */
    protected JsonResponseHandler pageResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(final int statusCode, final Header[] headers, String response) {
            onDataReceived(response);
        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers, final String rawData,
                              final Throwable throwable) {
            super.onFailure(statusCode, headers, rawData, throwable);
            // As a failed parse: the cached page or the error, and the loading ends.
            loadFromCache(buildCacheKey());
        }
    };

    /**
     * Cancels any earlier parse first, so only the newest response reaches renderPage.
     */
    private void parseInBackground(Object data) {
        cancelFetchTask();
        fetchTask = (FetchPageTask) new FetchPageTask(data).execute();
    }

    /**
     * 从缓存中读取List并转换成Page
     */
    private void loadFromCache(String cacheKey) {
        // A cancelled AsyncTask skips onPostExecute, so an older cache read can't render over a
        // newer one.
        cancelCacheTask();
        cacheTask = new LoadCacheTask(getActivity()).execute(cacheKey);
    }

    private void cancelFetchTask() {
        if (null != fetchTask) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    /**
     * Nulls the field after cancelling, so calling it again is a no-op.
     */
    public void cancelCacheTask() {
        if (null != cacheTask) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
    }

    /**
     * Writes one page under the given key with AppConstants.CACHE_TIME, off the UI thread. It is
     * not tracked, so nothing cancels it.
     */
    private class SavePageTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<Context> contextRef;
        private final Page<T> page;
        private final String cacheKey;

        private SavePageTask(Context context, Page<T> page, String key) {
            contextRef = new WeakReference<>(context);
            this.page = page;
            this.cacheKey = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            accountManager.saveObject(cacheKey, page, AppConstants.CACHE_TIME);
            return null;
        }

    }

    /**
     * Reads the object stored under the key on a background thread and turns it into a Page with
     * parsePage.
     */
    private class LoadCacheTask extends AsyncTask<String, Void, Page<T>> {

        private final WeakReference<Context> contextRef;

        private LoadCacheTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Page<T> doInBackground(String... params) {
            // params[0] is the cache key passed by loadFromCache.
            return parsePage((Serializable) accountManager.readObject(params[0]));
        }

        @Override
        protected void onPostExecute(Page<T> result) {
            super.onPostExecute(result);
            // A null page, for example when nothing is cached, shows the error layout. Either
            // branch then ends the load with finishLoading.
            if (result != null) {
                renderPage(result);
            } else {
                showError(null);
            }
            finishLoading();
        }

    }

    /**
     * The refresh time is recorded only for page 1 with caching on. Parsing runs only while the
     * fragment is added, so no task touches the adapter of a detached fragment. When the shared
     * BaseFragment.loadingState equals 1, onRefreshStart runs before parsing.
     */
    protected void onDataReceived(final Object response) {
        if (pageIndex == 1 && isCacheEnabled()) {
            BaseApplication.setRefreshTime(buildCacheKey(), StringUtils.getCurrentTimeStr());
        }
        if (isAdded()) {
            if (BaseFragment.loadingState == 1) {
                onRefreshStart();
            }
            parseInBackground(response);
        }
    }

    @Override
    protected void loadData(boolean refresh) {
        // Example: offline, any page goes to the cache. Online, page 1 without refresh and with a
        // cached entry goes to the cache. Online, page 2 goes to the network. isForceNetwork
        // overrides the cache in every case.
        String key = buildCacheKey();
        if (!isForceNetwork() && shouldUseCache(key, refresh)) {
            if (isAdded()) {
                loadFromCache(key);
            }
        } else {
            requestNetworkData();
        }
    }

    /**
     * Parses the raw response off the UI thread, then renders on it. page and failed carry the
     * result from doInBackground to onPostExecute.
     */
    class FetchPageTask extends AsyncTask<Void, Void, String> {
        private Page<T> page;
        private boolean failed;
        private Object data;

        public FetchPageTask(Object data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The data must be a String. Any other type throws a ClassCastException, which the
                // catch below turns into failed.
                page = fetchPage((String) data);
                // Only a good page is kept, so a failed one still falls back to the last good one.
                if (page != null && page.OK()) {
                    SavePageTask savePageTask = new SavePageTask(getActivity(), page, buildCacheKey());
                    savePageTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An exception, a null page or a page that is not OK all fall back to the cached copy
            // of the same key.
            if (failed || page == null || !page.OK()) {
                loadFromCache(buildCacheKey());
            } else {
                renderPage(page);
                finishLoading();
            }
        }
    }

    /**
     * Runs on the UI thread. Page 1 replaces the adapter contents, and later pages are appended.
     */
    protected void renderPage(Page<T> page) {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // 如果是第一页先清除数据
        if (pageIndex == 1) {
            adapter.clear();
        }

        // 去除重复数据; a short page is judged by what the server sent
        int sent = page.getResult().size();
        // Removes duplicates in place. i-- makes the item shifted into slot i get checked next.
        // Example: with [a, b] where a is a duplicate, a is removed, i returns to 0 and b is
        // checked.
        for (int i = 0; i < page.getResult().size(); i++) {
            if (containsEntity(adapter.getData(), page.getResult().get(i))) {
                page.getResult().remove(i);
                i--;
            }
        }

        // 判断等于哪一种状态
        int state = -1;
        // Example with a page size of 20. Nothing shown and nothing new gives EMPTY. 12 sent gives
        // NO_MORE. 20 sent gives MORE even if duplicates were removed, because sent is counted
        // before removal.
        if (adapter.getCount() + page.getResult().size() == 0) {
            state = BaseListAdapter.STATE_EMPTY;
        } else if (sent == 0
                || sent < getPageSize()) {
            state = BaseListAdapter.STATE_NO_MORE;
            adapter.notifyDataSetChanged();
        } else if (sent >= getPageSize()) {
            state = BaseListAdapter.STATE_MORE;
        }
        adapter.setState(state);
        adapter.addData(page.getResult());
        // 第一页并且没有数据的显示空页面
        if (adapter.getCount() == 1) {
            if (shouldShowEmptyView()) {
                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                // 加载完成后初始化监听放在这个地方
                initScrollListener();
            } else {
                adapter.setState(BaseListAdapter.STATE_EMPTY);
                adapter.notifyDataSetChanged();
            }
        }
        onPageRendered(page);
    }

    /**
     * Hook run after every adapter update of renderPage. The default does nothing.
     */
    protected void onPageRendered(Page page) {

    }

    /**
     * Offline always uses the cache. Online, the cache is read synchronously on the calling thread
     * just to test that an entry exists.
     */
    private boolean shouldUseCache(String key, boolean refresh) {
        if (!DeviceInfo.isNetworkAvailable()) {
            return true;
        } else {
            return accountManager.readObject(key) != null && !refresh
                    && pageIndex == 1;
        }
    }

    /**
     * Hook called only from the empty-view branch of renderPage. The default does nothing.
     */
    protected void initScrollListener() {}
}
