/*
 * Binds BaseMapFragment's adView and ib_chg_layer views onto its fields from the given root view,
 * and clears both on unbind. Both lookups are optional, so a layout without either view leaves
 * that field null. A second unbind throws IllegalStateException.
 */
package com.norvivel.eq.ui.base;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.norvivel.eq.R;

public class BaseMapFragment_ViewBinding implements Unbinder {
  private BaseMapFragment target;

  @UiThread
  public BaseMapFragment_ViewBinding(BaseMapFragment target, View source) {
    this.target = target;

    target.mAdView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.chgLayoutBtn = Utils.findOptionalViewAsType(source, R.id.ib_chg_layer, "field 'chgLayoutBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.chgLayoutBtn = null;
  }
}
