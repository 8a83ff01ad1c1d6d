/*
 * Abstract paged-list fragment that gets each page either from the network or from mCacheManager
 * and then renders it into mAdapter. loadData picks the source: network responses go through
 * dataCallback and handleResponse into a background DataLoadTask, while cached data goes through
 * CacheLoadTask. A good parsed page is saved to the cache and shown, while a failed parse falls
 * back to loading the cache. Each start method cancels the previous task of its kind first, so
 * only the newest request delivers results. showPage drops duplicate items and sets the adapter's
 * state from how many new items arrived.
 */
package com.norvivel.eq.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;

import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.handler.ResponseHandler;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.DeviceUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.AppContext;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class BasePageFragment<T extends Entity> extends
		BaseListFragment<T> implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	protected ResponseHandler dataCallback = new ResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			handleResponse(content);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody,
				Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	};

	private AsyncTask<String, Void, Page<T>> cacheLoadTask;
	private DataLoadTask parseTask;

	@Override
	protected void loadData(boolean isRefresh) {
		String url = getCacheKey();
		// Calls the network when skipCache() is true or the cache is not usable. Otherwise the
		// cache is read, but only while the fragment is attached.
		if (skipCache() || !isCacheValid(url, isRefresh)) {
			sendRequestData();
		} else if (isAdded()) {
			startCacheLoad(url);
		}
	}

	// 无网络时或首页已有缓存且非刷新时读取缓存
	private boolean isCacheValid(String url, boolean isRefresh) {
		// && binds tighter than ||, so having no internet always chooses the cache. When online,
		// the cache is used only for page 1, on a non-refresh load, when an entry exists. For
		// example, a load of page 2 while online returns false and goes to the network.
		return !DeviceUtils.hasInternet() || mCacheManager.readObject(url) != null && !isRefresh && mCurrentPage == 1;
	}

	protected void handleResponse(Object raw) {
		if (mCurrentPage == 1) {
			if (needSaveRefreshTime()) {
				AppContext.saveRefreshTime(getCacheKey(), DateUtils.getNowTime());
			}
		}

		if (!isAdded()) {
			return;
		}

		if (mState == 1) {
			setRefreshLoadedState();
		}
		startParse(raw);

	}

	private void startParse(Object raw) {
		// Cancelling first means a slower earlier parse can never overwrite the newer result.
		cancelParse();
		parseTask = new DataLoadTask(raw);
		parseTask.execute();
	}

	private void cancelParse() {
		if (parseTask != null) {
			parseTask.cancel(true);
			parseTask = null;
		}
	}

	class DataLoadTask extends AsyncTask<Void, Void, String> {

		private Page<T> page;
		private Object raw;
		private boolean error;

		public DataLoadTask(Object raw) {
			this.raw = raw;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				page = parsePage((String) raw);
				// Only a good page is kept, so a failed one still falls back to the last good one.
				if (page != null && page.OK()) {
					new CacheSaveTask(getActivity(), page, getCacheKey()).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String t) {
			super.onPostExecute(t);
			// On an exception or a bad page, the cached copy is shown instead. If there is none,
			// CacheLoadTask reports the load error.
			if (error || page == null || !page.OK()) {
				startCacheLoad(getCacheKey());
			} else {
				showPage(page);
				onLoadFinished();
			}
		}

	}

	private class CacheSaveTask extends AsyncTask<Void, Void, Void> {

		private final WeakReference<Context> contextRef;
		private final Page<T> page;
		private final String url;

		private CacheSaveTask(Context context, Page<T> page, String url) {
			contextRef = new WeakReference<Context>(context);
			this.page = page;
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveToCache();
			return null;
		}

		protected void saveToCache() {
			// Uses the fixed PAGE_CACHE_TIME, not getCacheExpireTime().
			mCacheManager.saveObject(url, page,
					com.norvivel.eq.Constants.PAGE_CACHE_TIME);
		}
	}

	private class CacheLoadTask extends AsyncTask<String, Void, Page<T>> {

		private final WeakReference<Context> contextRef;

		private CacheLoadTask(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		protected Page<T> doInBackground(String... params) {
			return loadFromCache(params);
		}

		@Override
		protected void onPostExecute(Page<T> page) {
			handleLoadedPage(page);
		}

		protected Page<T> loadFromCache(String... strings) {
			Object o = mCacheManager
					.readObject(strings[0]);
			return readPage((Serializable) o);
		}

		protected void handleLoadedPage(Page<T> page) {
			super.onPostExecute(page);
			// A null page becomes a load error, and onLoadFinished is called in both cases.
			if (page != null) {
				showPage(page);
			} else {
				onLoadError(null);
			}
			onLoadFinished();
		}


	}

	private void startCacheLoad(String url) {
		cancelCacheLoad();
		cacheLoadTask = new CacheLoadTask(getActivity()).execute(url);
	}

	private void cancelCacheLoad() {
		if (cacheLoadTask != null) {
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}
	}

	protected void showPage(Page<T> page) {
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		// For the first page the adapter is cleared, so a refresh replaces the list instead of
		// appending to it.
		if (mCurrentPage == 1) {
			mAdapter.clearData();
		}

		// 去掉已在列表中的数据
		for (int i = 0; i < page.getResult().size(); i++) {
			if (containsItem(mAdapter.getData(), page.getResult().get(i))) {
				// This removes items from the page's own list in place. The i-- makes the loop
				// check the item that shifts into index i: with [a, b] where a is a duplicate, a
				// is removed, i goes back to 0, and b is checked next.
				page.getResult().remove(i);
				i--;
			}
		}
		int state;
		// State is 0 when the adapter and the page are both empty, and 2 when fewer than
		// getPageSize() new items arrived (for example 7 with a page size of 20). Otherwise it is
		// 1.
		if (mAdapter.getCount() + page.getResult().size() == 0) {
			state = 0;
		} else if (page.getResult().size() == 0
				|| page.getResult().size() < getPageSize()) {
			state = 2;
			mAdapter.notifyDataSetChanged();
		} else {
			state = 1;
		}
		mAdapter.setState(state);
		mAdapter.addData(page.getResult());
		// When the adapter reports exactly one item after adding, either the NODATA layout is
		// shown and onEmpty runs, or, with the empty layout disabled, the state is reset to 0.
		if (mAdapter.getCount() == 1) {
			if (isEmptyLayoutEnabled()) {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
				onEmpty();
			} else {
				mAdapter.setState(0);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Subclasses receive the page after its duplicates have been removed.
		onPageReady(page);
	}

	protected void onEmpty() {

	}

	protected void onPageReady(Page page) {

	}

}
