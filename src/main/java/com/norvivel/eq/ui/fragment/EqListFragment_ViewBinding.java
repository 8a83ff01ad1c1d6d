/*
 * Butter Knife view binding for EqListFragment. On top of the base list binding it adds only one
 * click: error_layout, forwarded to the fragment's onClick through a debouncing listener. unbind
 * removes that listener and then calls the base unbind. A second call throws because the target is
 * already nulled.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;
import com.norvivel.eq.ui.base.BaseListFragment_ViewBinding;

public class EqListFragment_ViewBinding extends BaseListFragment_ViewBinding {
  /**
   * Null once unbind has run, which is how a repeated unbind is caught.
   */
  private EqListFragment target3;

  private View errorLayoutView;

  @UiThread
  public EqListFragment_ViewBinding(final EqListFragment target,
                                           View source) {
    super(target, source);

    this.target3 = target;

    View view;
    view = Utils.findRequiredView(source, R.id.error_layout, "method 'onClick'");
    errorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EqListFragment target = this.target3;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target3 = null;

    // The listener is cleared before the base class unbinds its own views.
    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;

    super.unbind();
  }
}
