/*
 * Connects the side-menu fragment to its layout. It finds each view by id and stores it in the
 * fragment's package-visible fields. Clickable items are wired to the fragment's single
 * onClick(View), which switches on the view id. Each clickable view is also kept in a private
 * field so unbind can detach its listener after clearing the fragment's fields. The constructor
 * must run once on the UI thread after the layout is inflated, and unbind must be called once,
 * when the fragment's views go away.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.core.widget.AvatarView;
import com.norvivel.eq.R;

public class MainLeftFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private MainLeftFragment target;

  /**
   * Each view field below holds a clickable view only so unbind can later remove its listener.
   */
  private View viewMenuItemList;

  private View viewMenuItemMap;

  private View viewMenuItemSearch;

  private View viewMenuItemNear;

  private View viewMenuItemFav;

  private View viewMenuItemShare;

  private View viewMenuItemAbout;

  private View viewMenuItemFeedback;

  private View viewMenuItemSetting;

  private View viewMenuItemStats;

  private View viewDownloadJkh;

  private View viewMenuItemPro;

  @UiThread
  public MainLeftFragment_ViewBinding(final MainLeftFragment target, View source) {
    // The target is stored first so the anonymous listeners below can call back into it.
    this.target = target;

    // One temporary is reused for every lookup; its value is copied into both the fragment field
    // and the private field before the next lookup overwrites it.
    View view;
    // Butter Knife's required lookups throw if the id is absent from the source view. The quoted
    // text only names the field in that error, and the class check makes a view of the wrong type
    // fail here instead of later.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", AvatarView.class);
    target.dot = Utils.findRequiredViewAsType(source, R.id.notify_dot, "field 'dot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_item_list, "field 'mMenu_item_list' and method 'onClick'");
    target.mMenu_item_list = view;
    viewMenuItemList = view;
    // The debouncing listener ignores further clicks until it re-arms on the main thread, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_map, "field 'mMenu_item_map' and method 'onClick'");
    target.mMenu_item_map = view;
    viewMenuItemMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_search, "field 'mMenu_item_search' and method 'onClick'");
    target.mMenu_item_search = view;
    viewMenuItemSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_near, "field 'mMenu_item_near' and method 'onClick'");
    target.mMenu_item_near = view;
    viewMenuItemNear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_fav, "field 'mMenu_item_fav' and method 'onClick'");
    target.mMenu_item_fav = view;
    viewMenuItemFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_share, "field 'mMenu_item_share' and method 'onClick'");
    target.mMenu_item_share = view;
    viewMenuItemShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_about, "field 'mMenu_item_about' and method 'onClick'");
    target.mMenu_item_about = view;
    viewMenuItemAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_feedback, "field 'mMenu_item_feedback' and method 'onClick'");
    target.mMenu_item_feedback = view;
    viewMenuItemFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_setting, "field 'mMenu_item_setting' and method 'onClick'");
    target.mMenu_item_setting = view;
    viewMenuItemSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This item gets a fragment field but no listener, so it needs no cleanup entry below.
    target.jkh = Utils.findRequiredView(source, R.id.menu_item_jkv, "field 'jkh'");
    // The last three items are click targets only; the fragment has no field for them, only this
    // class's private references.
    view = Utils.findRequiredView(source, R.id.menu_item_stats, "method 'onClick'");
    viewMenuItemStats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_jkh, "method 'onClick'");
    viewDownloadJkh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_pro, "method 'onClick'");
    viewMenuItemPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainLeftFragment target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a later unbind fails fast instead of touching a
    // detached fragment.
    this.target = null;

    target.ivAvatar = null;
    target.dot = null;
    target.mMenu_item_list = null;
    target.mMenu_item_map = null;
    target.mMenu_item_search = null;
    target.mMenu_item_near = null;
    target.mMenu_item_fav = null;
    target.mMenu_item_share = null;
    target.mMenu_item_about = null;
    target.mMenu_item_feedback = null;
    target.mMenu_item_setting = null;
    target.jkh = null;

    // Removing each listener drops the anonymous class's captured reference to the fragment along
    // with the view.
    viewMenuItemList.setOnClickListener(null);
    viewMenuItemList = null;
    viewMenuItemMap.setOnClickListener(null);
    viewMenuItemMap = null;
    viewMenuItemSearch.setOnClickListener(null);
    viewMenuItemSearch = null;
    viewMenuItemNear.setOnClickListener(null);
    viewMenuItemNear = null;
    viewMenuItemFav.setOnClickListener(null);
    viewMenuItemFav = null;
    viewMenuItemShare.setOnClickListener(null);
    viewMenuItemShare = null;
    viewMenuItemAbout.setOnClickListener(null);
    viewMenuItemAbout = null;
    viewMenuItemFeedback.setOnClickListener(null);
    viewMenuItemFeedback = null;
    viewMenuItemSetting.setOnClickListener(null);
    viewMenuItemSetting = null;
    viewMenuItemStats.setOnClickListener(null);
    viewMenuItemStats = null;
    viewDownloadJkh.setOnClickListener(null);
    viewDownloadJkh = null;
    viewMenuItemPro.setOnClickListener(null);
    viewMenuItemPro = null;
  }
}
