/*
 * Butter Knife view binding for EqDetailFragment. The constructor first lets the base map binding
 * run, then looks up each required view by id, stores it in the fragment's fields and routes six
 * clickable views to the fragment's onClick. unbind undoes every step in reverse: it clears the
 * fields, removes the listeners, then lets the base class unbind.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.base.BaseMapFragment_ViewBinding;

public class EqDetailFragment_ViewBinding extends BaseMapFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind. Null means the bindings were already cleared.
   */
  private EqDetailFragment target2;

  private View errorLayoutView;
  private View historyView;
  private View favView;
  private View shareView;
  private View detailView;
  private View layerView;

  @UiThread
  public EqDetailFragment_ViewBinding(final EqDetailFragment target,
                                      View source) {
    // The base binding runs first so inherited fields are in place before this class binds its
    // own.
    super(target, source);

    this.target2 = target;

    View view;
    // Each lookup throws if the id is missing from the layout or has another view type. The quoted
    // text names the field in that error message.
    target.depth = Utils.findRequiredViewAsType(source, R.id.eq_depth, "field 'depth'", TextView.class);
    target.mg = Utils.findRequiredViewAsType(source, R.id.eq_mg, "field 'mg'", TextView.class);
    target.mgstr = Utils.findRequiredViewAsType(source, R.id.eq_mgstr, "field 'mgstr'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.eq_distance, "field 'distance'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.eq_region, "field 'region'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.eq_from, "field 'type'", TextView.class);
    target.utime = Utils.findRequiredViewAsType(source, R.id.eq_utime, "field 'utime'", TextView.class);
    target.lonx = Utils.findRequiredViewAsType(source, R.id.eq_lon, "field 'lonx'", TextView.class);
    target.latx = Utils.findRequiredViewAsType(source, R.id.eq_lat, "field 'latx'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.eq_img, "field 'img'", ImageView.class);
    target.favText = Utils.findRequiredViewAsType(source, R.id.tv_fav, "field 'favText'", TextView.class);
    target.moreNum = Utils.findRequiredViewAsType(source, R.id.eq_more_num, "field 'moreNum'", TextView.class);

    // The error view is both a field and a click target, so it is looked up once, cast for the
    // field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.error_layout, "method 'onClick'");
    target.mErrorLayout = Utils.castView(view, R.id.error_layout, "field 'mErrorLayout'", EmptyLayout.class);
    errorLayoutView = view;
    // A debouncing listener drops a click that arrives before the previous one has been handled.
    // The same listener is used for each of the six views, and all of them forward to the
    // fragment's single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_history, "method 'onClick'");
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_fav, "method 'onClick'");
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_detail, "method 'onClick'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_chg_layer, "method 'onClick'");
    layerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, because target2 is nulled before anything is cleared.
    EqDetailFragment target = this.target2;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target2 = null;

    target.depth = null;
    target.mg = null;
    target.mgstr = null;
    target.distance = null;
    target.region = null;
    target.type = null;
    target.utime = null;
    target.lonx = null;
    target.latx = null;
    target.img = null;
    target.favText = null;
    target.moreNum = null;
    target.mErrorLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    favView.setOnClickListener(null);
    favView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    layerView.setOnClickListener(null);
    layerView = null;

    super.unbind();
  }
}
