/*
 * Binds each view field of an EqListAdapter.ViewHolder to the matching child of an inflated
 * list_cell_eq row, and nulls those fields again on unbind. The constructor does every lookup at
 * once, so the holder is fully populated when it returns. unbind may run only once per binding: it
 * clears target first, so a second call throws.
 */
package com.norvivel.eq.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.eq.R;

public class EqListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private EqListAdapter.ViewHolder target;

  @UiThread
  public EqListAdapter$ViewHolder_ViewBinding(EqListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or has the wrong view class,
    // so a broken layout is caught here and not as a later null field.
    target.depth = Utils.findRequiredViewAsType(source, R.id.eq_depth, "field 'depth'", TextView.class);
    target.mg = Utils.findRequiredViewAsType(source, R.id.eq_mg, "field 'mg'", TextView.class);
    target.mgstr = Utils.findRequiredViewAsType(source, R.id.eq_mgstr, "field 'mgstr'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.eq_distance, "field 'distance'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.eq_region, "field 'region'", TextView.class);
    // The holder field is named type, but it comes from the eq_from view.
    target.type = Utils.findRequiredViewAsType(source, R.id.eq_from, "field 'type'", TextView.class);
    target.utime = Utils.findRequiredViewAsType(source, R.id.eq_utime, "field 'utime'", TextView.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.eq_more_num, "field 'moreBtn'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.eq_img, "field 'img'", ImageView.class);
    target.eqs = Utils.findRequiredViewAsType(source, R.id.eq_eqs, "field 'eqs'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EqListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as spent even if a later line fails.
    this.target = null;

    target.depth = null;
    target.mg = null;
    target.mgstr = null;
    target.distance = null;
    target.region = null;
    target.type = null;
    target.utime = null;
    target.moreBtn = null;
    target.img = null;
    target.eqs = null;
  }
}
