/*
 * Base for screens that show one item's detail in a WebView beside a list, with a favorite action
 * and a font-size picker. Subclasses supply the URLs, the comment type and the favorite type. The
 * shared jsonHandler parses each response into an entity. It passes the entity to onEntityLoaded
 * only while the fragment is attached, and stores OK entities in accountManager under
 * buildCacheKey() when their statusCode is not 1. The WebView is set up in initExtraViews, gets
 * the saved font-size script after each page finishes, and is destroyed in onDestroyView.
 */
package com.norvivel.eq.ui.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivel.core.AppException;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.FontSizeUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;

import cz.msebera.android.httpclient.Header;

@SuppressLint("NewApi")
public abstract class BaseCommentFragment<T extends Entity,THeader extends Entity> extends
		BaseListFragment<T> implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	protected LinearLayout webContainer;

	protected WebView webView;

	/**
	 * The favorite call reads header's id, so it must be set before addToFavorite runs for a
	 * logged-in user.
	 */
	protected THeader header;

	/**
	 * Kept as a field so the choice listener can dismiss the same dialog it belongs to.
	 */
	AlertDialog fontSizeDialog;

	/**
	 * 获取列表的Url
	 *
	 * @return
	 */
	protected abstract String getListUrl();

	/**
	 * 获取列表头部的URL
	 *
	 * @return
	 */
	protected String getHeaderUrl() {
		return null;
	}

	/**
	 * 获取详情的url
	 *
	 * @return
	 */
	protected abstract String getDetailUrl();

	/**
	 * 获取评论类型
	 *
	 * @return
	 */
	protected abstract String getCommentType();

	protected abstract String getFavoriteType();

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_comment_detail;
	}

	/**
	 * Parses statusCode 1 bodies with toEntity and never writes them back to the cache. Any other
	 * code goes through fetchEntity and, when OK, is cached for getCacheTime().
	 */
	protected JsonResponseHandler jsonHandler = new JsonResponseHandler() {
		@SuppressWarnings("unchecked")
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				Entity entity;
				if (statusCode == 1) {
					entity = toEntity(responseString);
				} else {
					entity = fetchEntity(responseString);
				}

				// Stamps the current time under the cache key for page 1 whenever caching is on,
				// before the entity is checked or the attached state is known.
				if (pageIndex == 1 && isCacheEnabled()) {
					BaseApplication.setPref(buildCacheKey(), StringUtils.getCurrentTime());
				}

				// Responses are applied only when isAdded() is true; otherwise they are dropped.
				if (isAdded()) {
					// A load started with loadingState 1, as the error-layout retry sets it, shows
					// the refresh indicator before the entity is applied.
					if (loadingState == 1) {
						onRefreshStart();
					}
					if (entity != null && entity.OK()) {
						onEntityLoaded((T)entity);
						finishLoading();
						if (statusCode != 1) {
							accountManager.put(buildCacheKey(), entity, getCacheTime());
						}
					} else {
						// A null entity, or one whose OK() is false, ends in the generic error.
						showError((String) null);
					}
				}
			} catch (Exception e) {
				// Any exception from parsing or from onEntityLoaded ends in the same generic
				// error.
				e.printStackTrace();
				showError((String) null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
			// Only the layout type changes here; the AppException is built just so its stack
			// trace, with the status code and message, is printed.
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			try {
				throw AppException.http(statusCode, throwable.getMessage());
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Empty hook. Subclasses receive the "fav" attribute from a successful favorite result here,
	 * with notify set to true.
	 */
	protected void setFavorite(String fav, boolean notify) {
	}

	/**
	 * Logged-in users send the header id and getFavoriteType() to EqApi; anyone else is sent to
	 * the login page and no request is made.
	 */
	private void addToFavorite() {
		if (BaseAppContext.getInstance().isLogin()) {
			EqApi.addFavorite(header.getId(), getFavoriteType(), favoriteHandler);
		} else {
			PageNavigator.openLogin(this.getActivity());

		}
	}

	private JsonResponseHandler<Result> favoriteHandler = new JsonResponseHandler<Result>() {

		@Override
		public void onFinish() {
			// The loading dialog is hidden on every finish, success or failure.
			super.onFinish();
			hideLoadingDialog();
		}

		@Override
		public void onResult(int statusCode, Result result) {
			if (result != null && result.OK()) {
				setFavorite((String)result.getAttrs().get("fav"), true);
				// After a change, the entry under the same cache key the list handler uses is
				// refreshed.
				accountManager.refresh(buildCacheKey());
			} else if (result != null) {
				BaseApplication.showToast(result.getReason());
			}
		}


		@Override
		public void onError(String message) {
			// The incoming message is replaced by the fixed fav_error text before the default
			// error handling runs.
			super.onError(BaseCommentFragment.this.getString(R.string.fav_error));
		}
	};


	public WebViewClient createWebViewClient() {
		return new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {
				LogUtils.info("onPageFinished [URL:" + url + "]");
				// Applies the saved font size to every page that finishes loading.
				webView.loadUrl(FontSizeUtils.getFontSizeScript());
				// After 300 ms, hides the loading/error layout and turns on automatic and network
				// image loading; the container below is shown at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

						if (!view.getSettings().getLoadsImagesAutomatically())
						{
							view.getSettings().setLoadsImagesAutomatically(true);
						}
						view.getSettings().setBlockNetworkImage(false);

				}}, 300);

				webContainer.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.info("onPageStarted [URL:" + url + "]");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
				LogUtils.info("onReceivedError [Failed URL:" + failingUrl + "]");
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				// Tapping retries the load with loadingState set to 1.
				mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingState = 1;
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
						loadData(true);
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link is handed to PageNavigator, and returning true keeps the WebView
				// itself from navigating.
				PageNavigator.handleUrl(view.getContext(), url);

				return true;
			}

		};
	}

	/**
	 * Nulling the field makes later calls do nothing. The view is hidden and its children removed
	 * before destroy().
	 */
	protected void clearWebView() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * 从缓存刷新
	 */
	public void refreshFromCache() {
		accountManager.refresh(buildCacheKey());
	}

	@Override
	public void initViews() {
		// Starts the network request as soon as the views are set up.
		requestNetworkData();
	}

	@Override
	protected void loadData() {

		// Builds and shows the font-size single-choice dialog with the saved index preselected.
		// Picking index which stores it, runs that size's script in webView and closes the dialog.
		String[] fontSizes = getResources().getStringArray(R.array.font_size);
		fontSizeDialog = DialogUtils
				.createSingleChoiceDialog(getActivity(), fontSizes,
						FontSizeUtils.getFontSize(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								FontSizeUtils.setFontSize(which);
								webView.loadUrl(FontSizeUtils
										.buildFontSizeScript(which));
								fontSizeDialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void initExtraViews(View root) {
		// webView must already be assigned here. The client set last carries the font-size script,
		// the error retry and the link routing.
		PageNavigator.configureWebView(webView);
		PageNavigator.addWebScript(getActivity(), webView);
		webView.setWebViewClient(createWebViewClient());
	}

	@Override
	public void onDestroyView() {
		// The WebView is destroyed before the parent's view teardown.
		clearWebView();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
