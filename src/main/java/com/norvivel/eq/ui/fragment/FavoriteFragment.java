/*
 * Lists the user's saved earthquakes one page at a time, reading them from EarthQuakeStore on a
 * background task, even though the hook it fills is the base class's network request. Each load
 * puts the current pageIndex into one reused Page before querying, then renders the result and
 * ends the loading state on the main thread. A tap opens the quake's detail screen. A long press
 * asks for confirmation, then deletes the quake from both the store and the adapter.
 */
package com.norvivel.eq.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Page;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.adapter.EqListAdapter;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.base.CachedPageListFragment;

import lib.ui.dialog.listener.OnBtnClickListener;

public class FavoriteFragment extends CachedPageListFragment<EarthQuake> implements AdapterView.OnItemLongClickListener{
	private static final String TAG = "eq_favorite";
	/**
	 * Every load reuses this object and changes only its page number, so the page size stays at
	 * the base class's value.
	 */
	private Page<EarthQuake> page = new Page<>(getPageSize());

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.left_fav);
	}
	
	@Override
	protected String getCacheKeyPrefix() {
		// Includes catalog and category so that cached pages for different filters don't overwrite
		// each other.
		return TAG+"_"+catalog+"_"+category;
	}	

    @Override
    public void onClick(View view) {

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		EarthQuake earthQuake = (EarthQuake) adapter.getItem(position);
        PageNavigator.openQuakeDetail(getActivity(), earthQuake);
	}
	
	class FavoriteLoadTask extends AsyncTask<Void, Integer, Page<EarthQuake>> {
		private Context context;

		FavoriteLoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected Page<EarthQuake> doInBackground(Void... params) {
			// Set on the worker thread just before the query, so the page fetched is whichever
			// pageIndex holds when the task runs.
			page.setPageNo(pageIndex);
			return EarthQuakeStore.loadPage(context,page);
		}

		@Override
		protected void onPostExecute(Page<EarthQuake> page) {
			renderPage(page);
			finishLoading();
		}
	}

	@Override
	protected void requestNetworkData() {
		new FavoriteLoadTask(activity).execute();
	}

	@Override
	protected boolean isForceNetwork() {
		return true;
	}
		
	@Override
	protected EqListAdapter createAdapter() {
		return new EqListAdapter(activity,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setOnItemLongClickListener(this);
	}

		@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final EarthQuake quake = (EarthQuake) adapter.getItem(position);
		DialogUtils.createChoiceSheet(getActivity(),
                getString(R.string.fav_del_one_confirm), new OnBtnClickListener() {
					@Override
					public void onBtnClick() {
						EarthQuakeStore.deleteQuake(activity,quake);
						adapter.removeItem(quake);
						BaseApplication.showToast(FavoriteFragment.this.getString(R.string.fav_del));
					}
				});
		// Returning true consumes the long press, so the list does not also deliver a normal click
		// that would open the detail screen.
		return true;
	}
}
