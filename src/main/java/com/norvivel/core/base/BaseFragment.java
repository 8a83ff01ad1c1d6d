/*
 * Base fragment that forwards loading and progress dialogs to the host activity when it implements
 * DialogHost, and otherwise does nothing and returns null. onCreate caches the account manager,
 * the logged-in user id and the host cast to BaseActivity, then sets the action bar title.
 * onCreateView stores the inflater that inflateView needs later. Subclasses override the empty
 * hooks such as initViews, initData and loadData, and each destroyed fragment clears the image
 * loader caches.
 */
package com.norvivel.core.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvivel.core.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.services.account.AccountManager;
import com.norvivel.core.services.listener.LifecycleListener;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.ImageLoaderUtils;
import com.norvivel.core.widget.dialog.DialogHost;
import com.norvivel.core.widget.dialog.LoadingDialog;

/**
 * 基础Fragment
 */
public class BaseFragment<T> extends Fragment implements View.OnClickListener, LifecycleListener {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_EMPTY = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_NO_NETWORK = 4;
	protected AccountManager accountManager;
	protected BaseActivity activity;

	/**
	 * Throws ClassCastException if the application object is not a BaseAppContext.
	 */
	public BaseAppContext getAppContext() {
		return (BaseAppContext)getActivity().getApplication();
	}
	protected String title;
	protected boolean initialized = false;
	protected boolean refreshing = false;
	protected LayoutInflater inflater;
	protected Long userId;
	public String getTitle() {
		// Never returns null: an empty or unset title becomes "".
		return StringUtils.isNotEmpty(title) ? title : "";
	}
	@Override
	public void setupViews(View view){

	}

	@Override
	public void onClick(View v) {

	}

	public boolean isRefreshable(){
		return false;
	}

	public boolean isBackEnabled(){
		return false;
	}


	/**
	 * Does nothing if the host activity does not implement DialogHost.
	 */
	public void hideLoadingDialog() {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogHost) {
			((DialogHost) activity).dismissLoadingDialog();
		}
	}
	protected void showLoadingDialog() {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogHost) {
			((DialogHost) activity).showLoadingDialog();
		}
	}

	protected String getToolbarTitle(){
		return null;
	}

	protected int getLayoutResId(){
		return 0;
	}

	public void initViews(View view){

	}

	public void initData(){
	}

	public void loadData(){
	}

	/**
	 * Callers must handle null, which is returned when the host is not a DialogHost.
	 */
	protected LoadingDialog createDialog(String msg) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogHost) {
			return ((DialogHost) activity).showLoadingDialog(msg);
		}
		return null;
	}

	/**
	 * inflater is set only in onCreateView(), so calling this earlier throws NullPointerException; a null
	 * root also drops the layout's root params.
	 */
	protected View inflateView(int resId) {
		return inflater.inflate(resId, null);
	}

	public LoadingDialog createDefaultDialog() {
		return createDialog(null);
	}

	protected ProgressDialog createProgressDialog(int resId) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogHost) {
			return ((DialogHost) activity).showProgressDialog(resId);
		}
		return null;
	}

	/**
	 * Uses the shared R.string.loading text for the progress dialog.
	 */
	protected ProgressDialog createLoadingDialog() {
		return createProgressDialog(R.string.loading);
	}

	protected ProgressDialog createProgressDialog(String msg) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogHost) {
			return ((DialogHost) activity).showProgressDialog(msg);
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stores the inflater for later inflateView calls, so that call works only after this
		// method has run.
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These steps need the host activity, which is set by the time onCreate runs. The cast on
		// the activity line throws if the host is not a BaseActivity.
		accountManager = AccountManager.getInstance(getActivity());
		userId = BaseAppContext.getInstance().getLoginUserId();
		activity = (BaseActivity) getActivity();
		// Lets this fragment add items to the options menu.
		setHasOptionsMenu(true);
		// getToolbarTitle is called twice, so an override should return the same value on each
		// call.
		if(getToolbarTitle() != null){
			((BaseActivity) getActivity()).setActionBarTitle(getToolbarTitle());
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every fragment destroy, so destroying any one fragment clears the caches while
		// other screens are still visible.
		ImageLoaderUtils.clearAllCaches();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Static, so all instances and subclasses share one value.
	 */
	public static int loadingState;

}
