/*
 * Connects the fragment's annotated fields to their views and its click handler to the tips row.
 * The constructor looks up each view by id inside the given source view, fails if one is missing
 * or has the wrong type, and stores it in the fragment; the tips row calls onClick through a
 * listener that ignores rapid repeated clicks. unbind clears every field and removes the listener.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;

public class EqNearViewPageFragment_ViewBinding implements Unbinder {
  private EqNearViewPageFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View rlTipsView;

  @UiThread
  public EqNearViewPageFragment_ViewBinding(final EqNearViewPageFragment target, View source) {
    this.target = target;

    View view;
    target.sbMg = Utils.findRequiredViewAsType(source, R.id.sb_mg, "field 'sbMg'", SeekBar.class);
    target.tipsMg = Utils.findRequiredViewAsType(source, R.id.sb_mg_tips, "field 'tipsMg'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
    target.tipsDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance_tips, "field 'tipsDistance'", TextView.class);
    target.filterTips = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'filterTips'", TextView.class);
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_filters, "field 'llFilter'", LinearLayout.class);
    target.filterArrow = Utils.findRequiredViewAsType(source, R.id.filter_btn, "field 'filterArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_tips, "method 'onClick'");
    rlTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EqNearViewPageFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbMg = null;
    target.tipsMg = null;
    target.sbDistance = null;
    target.tipsDistance = null;
    target.filterTips = null;
    target.llFilter = null;
    target.filterArrow = null;

    rlTipsView.setOnClickListener(null);
    rlTipsView = null;
  }
}
