/*
 * Binds FeedBackFragment's views: it fills the eight @BindView fields and sends clicks from seven
 * views (three type labels, three upload slots, the submit button) to the fragment's onClick. A
 * view that is both a field and a click source is found once, then cast to the field's type.
 * unbind nulls the fields and detaches every listener, and throws if it is called a second time.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private FeedBackFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View type1View;

  private View type2View;

  private View type3View;

  private View upload1View;

  private View upload2View;

  private View upload3View;

  private View submitView;

  @UiThread
  public FeedBackFragment_ViewBinding(final FeedBackFragment target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so an error for a missing id shows both
    // uses of the view.
    view = Utils.findRequiredView(source, R.id.tv_type1, "field 'mType1' and method 'onClick'");
    // castView throws if the view found under this id is not a TextView.
    target.mType1 = Utils.castView(view, R.id.tv_type1, "field 'mType1'", TextView.class);
    this.type1View = view;
    // The listener captures the final target parameter and passes the view on; the fragment then
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type2, "field 'mType2' and method 'onClick'");
    target.mType2 = Utils.castView(view, R.id.tv_type2, "field 'mType2'", TextView.class);
    this.type2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type3, "field 'mType3' and method 'onClick'");
    target.mType3 = Utils.castView(view, R.id.tv_type3, "field 'mType3'", TextView.class);
    this.type3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two text fields are plain field bindings with no click listener.
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'mEtContent'", EditText.class);
    target.mEtContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mEtContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_upload1, "field 'mUpload1' and method 'onClick'");
    target.mUpload1 = Utils.castView(view, R.id.iv_upload1, "field 'mUpload1'", ImageView.class);
    this.upload1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_upload2, "field 'mUpload2' and method 'onClick'");
    target.mUpload2 = Utils.castView(view, R.id.iv_upload2, "field 'mUpload2'", ImageView.class);
    this.upload2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_upload3, "field 'mUpload3' and method 'onClick'");
    target.mUpload3 = Utils.castView(view, R.id.iv_upload3, "field 'mUpload3'", ImageView.class);
    this.upload3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Submit is the only click source with no matching fragment field.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    this.submitView = view;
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
    FeedBackFragment target = this.target;
    // Fails on a second unbind, before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no views once the bindings are cleared.
    target.mType1 = null;
    target.mType2 = null;
    target.mType3 = null;
    target.mEtContent = null;
    target.mEtContact = null;
    target.mUpload1 = null;
    target.mUpload2 = null;
    target.mUpload3 = null;

    // Listeners are removed first because each one holds the fragment through its captured target.
    this.type1View.setOnClickListener(null);
    this.type1View = null;
    this.type2View.setOnClickListener(null);
    this.type2View = null;
    this.type3View.setOnClickListener(null);
    this.type3View = null;
    this.upload1View.setOnClickListener(null);
    this.upload1View = null;
    this.upload2View.setOnClickListener(null);
    this.upload2View = null;
    this.upload3View.setOnClickListener(null);
    this.upload3View = null;
    this.submitView.setOnClickListener(null);
    this.submitView = null;
  }
}
