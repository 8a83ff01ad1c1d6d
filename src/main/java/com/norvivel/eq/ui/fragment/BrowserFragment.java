/*
 * Shows web pages in an in-app WebView. onCreateView reads the URL, the hide-bar flag, an optional
 * script and the share flag from the activity intent's bundle, then sets up the WebView, bar
 * animations and buttons, and loads the URL. BrowserWebViewClient intercepts links: tel:, share:,
 * the app's own apk download and quake links are handled natively. Other links load in the WebView
 * after the stored cookie is set. A double tap toggles the bottom bar unless it is hidden.
 * isRefreshable acts as back: it steps back in history or finishes the activity.
 */
package com.norvivel.eq.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.services.http.UserAgentBuilder;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.ProgressWheel;
import com.norvivel.eq.R;
import com.norvivel.eq.service.AppUpgradeService;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.utils.MiscUtils;
import com.norvivel.core.utils.URLsUtils;

@SuppressLint("NewApi")
public class BrowserFragment extends BaseFragment {

    /**
     * Bundle keys read by initData.
     */
    public static final String KEY_URL = "browser_url";
    public static final String KEY_HIDE_BAR = "browser_hide_bar";
    public static final String KEY_OPEN_SHARE = "browser_open_share";
    public static final String KEY_JS = "browser_js";
    /**
     * Used when the intent carries no argument bundle.
     */
    public static final String DEFAULT_URL = "http://portal.example/";

    public static final String THEME_WHITE = "white";

    /**
     * The parity picks show or hide. It starts odd, so the first double tap hides the bar.
     */
    private int clickCount = 1;
    private Activity hostActivity;

    private CookieManager cookieManager;

    private GestureDetector gestureDetector;

    /**
     * Updated on each followed link and finished page. The system-browser button and sharing use
     * it.
     */
    private String currentUrl = DEFAULT_URL;

    private boolean hideBar = false;
    private boolean openShare;

    private String jsScript;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.browser_forward)
    ImageView mImgForward;
    @BindView(R.id.browser_refresh)
    ImageView mImgRefresh;
    @BindView(R.id.browser_system_browser)
    ImageView mImgSystemBrowser;
    @BindView(R.id.browser_bottom)
    LinearLayout mLayoutBottom;
    @BindView(R.id.progress)
    ProgressWheel mProgress;
    private Animation showBottomAnim;
    private Animation hideBottomAnim;

    /**
     * Needs hostActivity, which onCreateView sets before initViews calls this.
     */
    private void initAnimations() {
        showBottomAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_bottom_in);
        hideBottomAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_bottom_out);
        showBottomAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutBottom.setVisibility(View.VISIBLE);
                if (hideBar) {
                    mLayoutBottom.setVisibility(View.GONE);
                }
            }
        });
        hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutBottom.setVisibility(View.GONE);
            }
        });
    }

    private void initWebView() {
        // cookieManager must be set here before any link reaches onPageLoading.
        cookieManager = CookieManager.getInstance();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Online a page follows its cache headers; offline the kept copy is shown.
        settings.setCacheMode(DeviceInfo.isNetworkAvailable() ? WebSettings.LOAD_DEFAULT
                : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // 开启地理位置定位
        settings.setGeolocationEnabled(true);
        // 开启DomStorage缓存
        settings.setDomStorageEnabled(true);
        // 添加脚本
        PageNavigator.addWebScript(getActivity(), mWebView);
        // The plugin and zoom-control settings apply only on Honeycomb and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }
        // Appends the app's own agent to the WebView default, so page servers see both.
        settings.setUserAgentString(settings.getUserAgentString() + "; "
                + UserAgentBuilder.buildUserAgent(getAppContext()));
        mWebView.setWebViewClient(new BrowserWebViewClient());
        mWebView.setWebChromeClient(new BrowserChromeClient());
    }

    /**
     * If there is history, goes back one page and returns true. Otherwise finishes the host
     * activity and returns false.
     */
    @Override
    public boolean isRefreshable() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        getActivity().finish();
        return false;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (clickCount % 2 == 0) {
                clickCount++;
                mLayoutBottom.startAnimation(showBottomAnim);
            } else {
                clickCount++;
                mLayoutBottom.startAnimation(hideBottomAnim);
            }
            return super.onDoubleTap(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser_back:
                mWebView.goBack();
                break;
            case R.id.browser_forward:
                mWebView.goForward();
                break;
            case R.id.browser_refresh:
                // Reloads by loading the WebView's current URL again.
                mWebView.loadUrl(mWebView.getUrl());
                break;
            case R.id.browser_system_browser:
                // If the URL can't be parsed or no app handles it, the exception becomes a toast.
                try {
                    Uri uri = Uri.parse(currentUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    hostActivity.startActivity(intent);
                } catch (Exception e) {
                    BaseApplication.showToast(getString(R.string.href_error));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy runs after super.onDestroy. The WebView must not be used after this.
        mWebView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume so the WebView stops and resumes its own work with the
        // fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item exists only when openShare inflated the share menu.
        if (item.getItemId() == R.id.m_share) {
            MiscUtils.shareContent(null, activity, "web", currentUrl,
                    null, mWebView.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageDone records the finished URL. With a script set, the view hidden in
            // onPageStarted is shown again here.
            onPageDone(view, url);
            if (StringUtils.isNotEmpty(jsScript)) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While a script is set, the page stays invisible from start to finish, and the script
            // string is loaded into the view.
            if (StringUtils.isNotEmpty(jsScript)) {
                mWebView.setVisibility(View.INVISIBLE);
                view.loadUrl(jsScript);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果是拨打电话
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("share:")) {
                //如果是分享
                MiscUtils.shareContent(null, activity, "web", currentUrl,
                        null, mWebView.getTitle());
            } else if (url.contains("app-release.apk") && url.startsWith(EqApi.serviceUrl)) {
                //如果是本站的app-release.apk则下载安卓包
                Intent service = new Intent(BrowserFragment.this.activity, AppUpgradeService.class);
                service.putExtra("downloadUrl", url);
                BrowserFragment.this.activity.startService(service);
                BaseApplication.showToast("健康汇APP已经开始下载，请耐心等待下哈~");
            } else {
                URLsUtils urlsUtils = URLsUtils.parseURL(url);
                // Links that parse as an earthquake object open the native detail screen instead
                // of a web page.
                if (urlsUtils != null && urlsUtils.getObjType() == URLsUtils.URL_OBJ_TYPE_EARTHQUAKE) {
                    PageNavigator.openQuakeDetail(BrowserFragment.this.activity, urlsUtils.getObjKey(), urlsUtils.getObjId() + "", 0);
                } else {
                    // The progress and cookie are set, and currentUrl is updated, only for links
                    // loaded here, not for the first load in initViews.
                    onPageLoading(view, url);
                    boolean state = super.shouldOverrideUrlLoading(view, url);
                    currentUrl = url;
                    return state;
                }
            }
            return true;
        }
    }

    /**
     * The title comes from mWebView.getTitle, not the title argument. It is skipped before
     * onCreateView sets hostActivity.
     */
    protected void updateTitle(WebView view, String title) {
        if (hostActivity != null && mWebView!=null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            actionBar.setTitle(mWebView.getTitle());
        }
    }

    /**
     * Hook for the page icon. The default does nothing.
     */
    protected void onIconReceived(WebView view, Bitmap icon) {
    }

    private class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            onIconReceived(view, icon);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Only the app's own site is given the location, and only for this time.
            callback.invoke(origin, EqApi.serviceUrl.startsWith(origin + "/"), false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The progress wheel hides once loading passes 90, before onPageDone hides it too.
            if (newProgress > 90) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // With no bundle, the defaults stay, including DEFAULT_URL. KEY_URL is read without
        // containsKey, so a bundle lacking it sets currentUrl to null.
        Bundle bundle = getActivity().getIntent().getBundleExtra(
                "BUNDLE_KEY_ARGS");
        if (bundle == null) {
            return;
        }
        currentUrl = bundle.getString(KEY_URL);
        hideBar = bundle.getBoolean(KEY_HIDE_BAR);
        if (bundle.containsKey(KEY_JS)) {
            jsScript = bundle.getString(KEY_JS);
        }
        if (bundle.containsKey(KEY_OPEN_SHARE)) {
            openShare = bundle.getBoolean(KEY_OPEN_SHARE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // openShare is set by initData, which onCreateView calls.
        if (openShare) {
            inflater.inflate(R.menu.browser_share_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_browser, container,
                false);
        // hostActivity is set and the views are bound before initData and initViews, because the
        // animations, gesture detector and bound fields depend on them.
        hostActivity = getActivity();
        ButterKnife.bind(this, view);
        initData();
        initViews(view);
        return view;
    }

    /**
     * Shows the progress wheel and copies the stored cookie onto the URL about to load.
     */
    protected void onPageLoading(WebView view, String url) {
        mProgress.setVisibility(View.VISIBLE);
        // No cookie until a login.
        String cookie = BaseAppContext.getInstance().getProperty(ConfigManager.COOKIE_KEY);
        if (cookie != null) {
            cookieManager.setCookie(url, cookie);
        }
    }

    protected void onPageDone(WebView view, String url) {
        // Keeps currentUrl on the page actually finished, which covers redirects.
        currentUrl = url;
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void initViews(View view) {
        // Settings and clients are applied before loadUrl below, so the first page already uses
        // them.
        initWebView();
        initAnimations();
        view.findViewById(R.id.browser_back).setOnClickListener(this);
        mImgForward.setOnClickListener(this);
        mImgRefresh.setOnClickListener(this);
        mImgSystemBrowser.setOnClickListener(this);
        mWebView.loadUrl(currentUrl);
        LogUtils.logUrl(currentUrl);
        // With the bar hidden, no touch listener is set, so a double tap does nothing.
        if (hideBar) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            gestureDetector = new GestureDetector(hostActivity,
                    new DoubleTapListener());
            mWebView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns the detector's result, so touches it does not consume still reach
                    // the WebView.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }
}
