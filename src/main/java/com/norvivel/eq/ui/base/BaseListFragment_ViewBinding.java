/*
 * Binds BaseListFragment's three optional views by id from the inflated layout, leaving a field
 * null when its view is absent. unbind clears those fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.norvivel.eq.ui.base;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id and fails when the view has another
    // type; the string names the field in that error.
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mErrorLayout = Utils.findOptionalViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mErrorLayout = null;
  }
}
