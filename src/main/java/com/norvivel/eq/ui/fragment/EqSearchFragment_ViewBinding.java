/*
 * Binds the search fragment's result layout and sends clicks from five views (search button, clear
 * button, start date, end date, error layout) to the fragment's single onClick method, on top of
 * the bindings the base list binding sets up. The constructor calls super first, then finds each
 * view in source and keeps it so unbind can later detach its listener. unbind clears the fragment
 * field and the listeners, then hands off to the base class. Because target is set to null on the
 * first unbind, a second call throws IllegalStateException.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;
import com.norvivel.eq.ui.base.BaseListFragment_ViewBinding;

public class EqSearchFragment_ViewBinding extends BaseListFragment_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses the null check on it to detect a
   * repeated call.
   */
  private EqSearchFragment target;

  private View searchBtnView;

  private View clearBtnView;

  private View startDateView;

  private View endDateView;

  private View errorLayoutView;

  @UiThread
  public EqSearchFragment_ViewBinding(final EqSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if rl_result is missing from the layout or is not a RelativeLayout, so the layout
    // must keep both that id and that type.
    target.rlResult = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rlResult'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
    this.searchBtnView = view;
    // Each anonymous listener captures the final target parameter and passes the clicked view on,
    // so EqSearchFragment.onClick has to tell the five sources apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'onClick'");
    this.clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sdate, "method 'onClick'");
    this.startDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edate, "method 'onClick'");
    this.endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The error layout is clickable too and goes through the same onClick path as the buttons.
    view = Utils.findRequiredView(source, R.id.error_layout, "method 'onClick'");
    this.errorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EqSearchFragment target = this.target;
    // Fails fast on a second unbind, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlResult = null;

    // Listeners are removed before the references are dropped, because each listener holds the
    // fragment and would keep it reachable through the view.
    this.searchBtnView.setOnClickListener(null);
    this.searchBtnView = null;
    this.clearBtnView.setOnClickListener(null);
    this.clearBtnView = null;
    this.startDateView.setOnClickListener(null);
    this.startDateView = null;
    this.endDateView.setOnClickListener(null);
    this.endDateView = null;
    this.errorLayoutView.setOnClickListener(null);
    this.errorLayoutView = null;

    // The base binding is cleared last, after this class's own views.
    super.unbind();
  }
}
