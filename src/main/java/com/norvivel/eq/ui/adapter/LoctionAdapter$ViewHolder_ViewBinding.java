/*
 * Binds the two address TextViews of a LoctionAdapter.ViewHolder from a list_cell_loction row, and
 * clears them on unbind. The lookups run in the constructor, so the holder is ready when it
 * returns.
 */
package com.norvivel.eq.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.eq.R;

public class LoctionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LoctionAdapter.ViewHolder target;

  @UiThread
  public LoctionAdapter$ViewHolder_ViewBinding(LoctionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.add1 = Utils.findRequiredViewAsType(source, R.id.loc_add1, "field 'add1'", TextView.class);
    target.add2 = Utils.findRequiredViewAsType(source, R.id.loc_add2, "field 'add2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoctionAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add1 = null;
    target.add2 = null;
  }
}
