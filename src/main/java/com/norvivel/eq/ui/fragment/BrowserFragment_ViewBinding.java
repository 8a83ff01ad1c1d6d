/*
 * Binds the browser screen's WebView, the forward, refresh and system-browser buttons, the bottom
 * bar and the progress wheel. The constructor looks each one up in the inflated view and assigns
 * it to the fragment's field. unbind clears those fields once. The fragment reads these fields
 * from initViews onward, so the binding must run before initViews.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.core.widget.ProgressWheel;
import com.norvivel.eq.R;

public class BrowserFragment_ViewBinding implements Unbinder {
  private BrowserFragment target;

  @UiThread
  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view is not of the named
    // class, so a layout change fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mImgForward = Utils.findRequiredViewAsType(source, R.id.browser_forward, "field 'mImgForward'", ImageView.class);
    target.mImgRefresh = Utils.findRequiredViewAsType(source, R.id.browser_refresh, "field 'mImgRefresh'", ImageView.class);
    target.mImgSystemBrowser = Utils.findRequiredViewAsType(source, R.id.browser_system_browser, "field 'mImgSystemBrowser'", ImageView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.browser_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.mWebView = null;
    target.mImgForward = null;
    target.mImgRefresh = null;
    target.mImgSystemBrowser = null;
    target.mLayoutBottom = null;
    target.mProgress = null;
  }
}
