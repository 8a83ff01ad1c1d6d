/*
 * Extends the base refresh-fragment binding with the list view and the error_layout click that
 * NotificationFragment needs. The superclass constructor binds the inherited views first; this
 * class then fills listview and routes error_layout taps to target.onClick. unbind reverses this,
 * clearing its own field and listener before handing over to super.unbind.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;
import com.norvivel.eq.ui.base.BaseRefreshFragment_ViewBinding;

public class NotificationFragment_ViewBinding extends BaseRefreshFragment_ViewBinding {
  private NotificationFragment target;

  private View viewErrorLayout;

  @UiThread
  public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.error_layout, "method 'onClick'");
    viewErrorLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // Guards against a second call, so super.unbind is reached only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;

    viewErrorLayout.setOnClickListener(null);
    viewErrorLayout = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
