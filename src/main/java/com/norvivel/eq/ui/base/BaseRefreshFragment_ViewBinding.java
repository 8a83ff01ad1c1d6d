/*
 * Binds BaseRefreshFragment's swiperefreshlayout and error_layout views onto its fields from the
 * root view, and clears both on unbind. Both views are required, so a layout missing either makes
 * the constructor throw instead of leaving a null field. A second unbind throws
 * IllegalStateException.
 */
package com.norvivel.eq.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;

public class BaseRefreshFragment_ViewBinding implements Unbinder {
  private BaseRefreshFragment target;

  @UiThread
  public BaseRefreshFragment_ViewBinding(BaseRefreshFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRefreshFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mEmptyLayout = null;
  }
}
