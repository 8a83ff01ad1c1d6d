/*
 * Abstract base for list fragments that show a header entity in a WebView, with favourite and
 * font-size actions on it. initViews configures the WebView and installs a client that sends every
 * link to EarthQuakeNavigator, reveals the content when a page finishes, and offers a tap-to-retry
 * error layout when loading fails. dataCallback turns cached or network responses into an entity,
 * shows it, and caches network results under getCacheKey(). favoriteCallback reports favourite
 * changes through onFavoriteChanged and evicts that same cache entry. Subclasses supply the type
 * name, the list and detail URLs, and the favourite type.
 */
package com.norvivel.eq.ui.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norvivel.core.AppException;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.handler.ResponseHandler;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.FontSizeUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.AppContext;
import com.norvivel.eq.R;
import com.norvivel.eq.service.FavoriteService;
import com.norvivel.eq.ui.EarthQuakeNavigator;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

@SuppressLint("NewApi")
public abstract class BaseListHeaderFragment<T extends Entity, THeader extends Entity>
        extends BaseListFragment<T> implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    protected WebView webView;
    protected LinearLayout contentLayout;
    protected THeader header;

    /**
     * On a null or non-OK result, the reason is shown only when a Result exists, and the cache is
     * left untouched. On success, the "fav" attribute is passed to onFavoriteChanged, and the
     * cached entry is removed so the next load does not reuse the old favourite state.
     */
    private ResponseHandler<Result> favoriteCallback = new ResponseHandler() {

        @Override
        public void onResult(int statusCode, Object response) {
            handleResult(statusCode, (Result) response);
        }

        public void handleResult(int statusCode, Result res) {
            if (res == null || !res.OK()) {
                if (res != null) {
                    AppContext.showToast(res.getReason());
                }
                return;
            }
            onFavoriteChanged((String) res.getAttrs().get("fav"), true);
            mCacheManager.removeObject(getCacheKey());
        }

        @Override
        public void onError(String strMsg) {
            // Any failure message is replaced by the fav_error string.
            super.onError(getString(R.string.fav_error));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and error, so the wait dialog is always hidden.
            hideWaitDialog();
        }
    };

    /**
     * Held in a field so the choice listener can dismiss the dialog it belongs to.
     */
    AlertDialog fontSizeDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        // webView is dereferenced here without a check, so it must already be assigned when
        // initViews runs.
        EarthQuakeNavigator.initWebView(webView);
        EarthQuakeNavigator.addWebScript(getActivity(), webView);
        webView.setWebViewClient(createWebViewClient());
    }

    public WebViewClient createWebViewClient() {

        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EarthQuakeNavigator.openUrl(view.getContext(), url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.log("onPageStarted [URL:" + url + "]");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                LogUtils.log("onPageFinished [URL:" + url + "]");
                webView.loadUrl(FontSizeUtils.getPageFinishedScript());
                // After a 300 ms delay the error layout is hidden and image loading is switched
                // back on, including network images. The content layout below is shown at once,
                // without waiting for that delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        // 重新允许加载图片
                        if (!view.getSettings().getLoadsImagesAutomatically()) {
                            view.getSettings().setLoadsImagesAutomatically(true);
                        }
                        view.getSettings().setBlockNetworkImage(false);
                    }
                }, 300);
                contentLayout.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtils.log("onReceivedError [Failed URL:" + failingUrl + "]");
                // Tapping the error layout sets the shared BaseFragment.mState to 1, which
                // dataCallback checks to call setRefreshLoadedState, and then reloads with
                // isRefresh set to true.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mErrorLayout
                        .setOnLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseFragment.mState = 1;
                                mErrorLayout
                                        .setErrorType(EmptyLayout.NETWORK_LOADING);
                                loadData(true);
                            }
                        });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
    }

    /**
     * Setting webView to null after destroy makes later calls a no-op.
     */
    protected void destroyWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        // When not logged in, only the login screen is opened and no request is sent. When logged
        // in, header must be non-null, because its id is read here.
        if (!AppContext.getInstance().isLogin()) {
            EarthQuakeNavigator.showLogin(getActivity());
        } else {
            FavoriteService.addFavorite(header.getId(), getFavoriteType(), favoriteCallback);
        }
    }


    /**
     * Default hook does nothing; subclasses override it to update their favourite UI.
     */
    protected void onFavoriteChanged(String favId, boolean fav) {

    }


    @Override
    public void reloadData() {
        // Goes straight to sendRequestData, with no cache check.
        sendRequestData();
    }

    @Override
    public void showFontSizeDialog() {
        final String[] items = getResources().getStringArray(
                R.array.font_size);
        // The saved font-size index is preselected. Picking an item saves that index, applies the
        // matching script to the WebView and closes the dialog.
        fontSizeDialog = DialogUtils.getSingleChoiceDialog(getActivity(), items,
                FontSizeUtils.getSavedFontSize(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FontSizeUtils.saveFontSize(which);
                        webView.loadUrl(FontSizeUtils.getFontSizeScript(which));
                        fontSizeDialog.dismiss();
                    }
                }).show();
    }

    protected String getExtraUrl() {
        return null;
    }

    protected abstract String getTypeName();

    protected abstract String getListUrl();

    protected abstract String getDetailUrl();

    protected abstract String getFavoriteType();

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the parent view teardown runs.
        destroyWebView();
        super.onDestroyView();
    }


    protected ResponseHandler dataCallback = new ResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            try {
                Entity e;
                // 1: 数据来自缓存
                if (statusCode == 1) {
                    // Cached content goes through readEntity; network text goes through
                    // parseEntity.
                    e = readEntity((Serializable) content);
                } else {
                    e = parseEntity(content);
                }
                // The refresh time for the first page is saved before the isAdded check, so it is
                // recorded even when the fragment has already been detached.
                if (mCurrentPage == 1) {
                    if (needSaveRefreshTime()) {
                        AppContext.saveRefreshTime(getCacheKey(), DateUtils.getNowTime());
                    }
                }
                // Stops before touching any views once the fragment is no longer attached.
                if (!isAdded()) {
                    return;
                }
                if (BaseFragment.mState == 1) {
                    setRefreshLoadedState();
                }
                // A null or non-OK entity is reported as a load error and is never cached.
                if (null == e || !e.OK()) {
                    onLoadError(null);
                    return;
                }
                showEntity((T) e);
                onLoadFinished();
                // Only network results are written back, so showing a cached entity does not save
                // it again.
                if (statusCode != 1) {
                    mCacheManager.saveObject(getCacheKey(), e,
                            getCacheExpireTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing or showing the entity ends as a load error.
                onLoadError(null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content,
                      Throwable error) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            try {
                // The exception is built and thrown here only to be caught and printed; the user
                // sees the NETWORK_ERROR layout set above.
                throw AppException.http(statusCode, error.getMessage());
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    };

    public void refreshFavorite() {
        // Evicts the cached entry for this fragment's cache key.
        mCacheManager.removeObject(getCacheKey());
    }

}
