/*
 * Wires SettingFragment's layout into the fragment and later undoes the wiring. The constructor
 * copies thirteen labels and toggles into the fragment's fields and routes taps on thirteen
 * setting rows to the fragment's single onClick. The row views are kept in this object only so
 * their listeners can be detached later, since the fragment has no fields for them. Construct it
 * once per inflated view and call unbind exactly once, when that view goes away; a second call
 * throws. Every lookup is required, so a layout that lacks any of these ids fails at bind time
 * rather than leaving a null field.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.core.widget.togglebutton.ToggleButton;
import com.norvivel.eq.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here is what marks the bindings as released.
   */
  private SettingFragment target;

  /**
   * Rows that carry click listeners, held only so unbind can remove those listeners.
   */
  private View typeView;

  private View mgView;

  private View regionView;

  private View noticeMgView;

  private View noticeRegionView;

  private View unitView;

  private View acceptView;

  private View doubleClickExitView;

  private View cleanCacheView;

  private View checkUpgradeView;

  private View timeView;

  private View mapTypeView;

  private View showFeltRangeView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Reused for each row: the row is looked up, stored in its field, then given a listener.
    View view;
    // The quoted text names the field in the error that a missing view, or a view of the wrong
    // type, produces.
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvMg = Utils.findRequiredViewAsType(source, R.id.tv_mg, "field 'mTvMg'", TextView.class);
    target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mTvRegion'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvMap = Utils.findRequiredViewAsType(source, R.id.tv_map, "field 'mTvMap'", TextView.class);
    target.mTvNoticeMg = Utils.findRequiredViewAsType(source, R.id.tv_notice_mg, "field 'mTvNoticeMg'", TextView.class);
    target.mTvNoticeRegion = Utils.findRequiredViewAsType(source, R.id.tv_notice_region, "field 'mTvNoticeRegion'", TextView.class);
    // The felt-range, double-click-exit and notification toggles are bound as the project's
    // ToggleButton, so the layout must use that widget for these ids.
    target.mTbFeltRange = Utils.findRequiredViewAsType(source, R.id.tb_show_feltRange, "field 'mTbFeltRange'", ToggleButton.class);
    target.mTbDoubleClickExit = Utils.findRequiredViewAsType(source, R.id.tb_double_click_exit, "field 'mTbDoubleClickExit'", ToggleButton.class);
    // The id tb_accept fills mTbNotification and pairs with the rl_accept row bound below.
    target.mTbNotification = Utils.findRequiredViewAsType(source, R.id.tb_accept, "field 'mTbNotification'", ToggleButton.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    target.mTvVersionStatus = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersionStatus'", TextView.class);
    // Every row hands its own view to target.onClick, so the fragment tells the rows apart by the
    // view's id.
    view = Utils.findRequiredView(source, R.id.rl_type, "method 'onClick'");
    typeView = view;
    // The debouncing listener drops further taps that arrive before the main thread has handled
    // the first one, so a quick double tap on a row runs its action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mg, "method 'onClick'");
    mgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_region, "method 'onClick'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notice_mg, "method 'onClick'");
    noticeMgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notice_region, "method 'onClick'");
    noticeRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_unit, "method 'onClick'");
    unitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_accept, "method 'onClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_double_click_exit, "method 'onClick'");
    doubleClickExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean_cache, "method 'onClick'");
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_upgrade, "method 'onClick'");
    checkUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onClick'");
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_mapTyp is the id exactly as the layout declares it; renaming it there requires the same
    // change here.
    view = Utils.findRequiredView(source, R.id.rl_mapTyp, "method 'onClick'");
    mapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_show_feltRange, "method 'onClick'");
    showFeltRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment's fields can still be nulled
    // below.
    SettingFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the row views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind sees the released state even if a step below throws.
    this.target = null;

    // Dropping these references stops the fragment from keeping a destroyed view tree alive. Any
    // use of these fields after unbind then fails with a null reference.
    target.mTvType = null;
    target.mTvMg = null;
    target.mTvRegion = null;
    target.mTvTime = null;
    target.mTvUnit = null;
    target.mTvMap = null;
    target.mTvNoticeMg = null;
    target.mTvNoticeRegion = null;
    target.mTbFeltRange = null;
    target.mTbDoubleClickExit = null;
    target.mTbNotification = null;
    target.mTvCacheSize = null;
    target.mTvVersionStatus = null;

    // Each listener captures the fragment, so it is removed from its row before the row reference
    // is dropped.
    typeView.setOnClickListener(null);
    typeView = null;
    mgView.setOnClickListener(null);
    mgView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    noticeMgView.setOnClickListener(null);
    noticeMgView = null;
    noticeRegionView.setOnClickListener(null);
    noticeRegionView = null;
    unitView.setOnClickListener(null);
    unitView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    doubleClickExitView.setOnClickListener(null);
    doubleClickExitView = null;
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
    checkUpgradeView.setOnClickListener(null);
    checkUpgradeView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    mapTypeView.setOnClickListener(null);
    mapTypeView = null;
    showFeltRangeView.setOnClickListener(null);
    showFeltRangeView = null;
  }
}
