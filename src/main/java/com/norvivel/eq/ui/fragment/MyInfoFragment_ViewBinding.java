/*
 * Wires MyInfoFragment to its inflated layout. The constructor looks up each required view in
 * source, casts it into the matching target field, and attaches debounced click listeners. Those
 * listeners send every tap on iv_avatar, tv_upt_pwd_btn, rl_gender and rl_email to target.onClick.
 * The four clickable views are kept in fields so that unbind can detach their listeners later.
 * unbind may run only once, and it nulls every field the constructor filled.
 */
package com.norvivel.eq.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.core.widget.AvatarView;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;

public class MyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value marks the bindings as already cleared.
   */
  private MyInfoFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same holds for the
   * three view fields below.
   */
  private View viewIvAvatar;

  private View viewTvUptPwdBtn;

  private View viewRlGender;

  private View viewRlEmail;

  @UiThread
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description string in its message if the id is absent from
    // source; this one view both fills mUserFace and takes a click listener.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mUserFace' and method 'onClick'");
    target.mUserFace = Utils.castView(view, R.id.iv_avatar, "field 'mUserFace'", AvatarView.class);
    viewIvAvatar = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the current
    // one, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step; these views only fill
    // fields and get no listener.
    target.mSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mSchool'", TextView.class);
    target.mUserCode = Utils.findRequiredViewAsType(source, R.id.tv_user_code, "field 'mUserCode'", TextView.class);
    target.mRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mRealName'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mGender'", TextView.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mMobile'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mEmail'", TextView.class);
    target.mGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mGrade'", TextView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", EmptyLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_upt_pwd_btn, "method 'onClick'");
    viewTvUptPwdBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gender, "method 'onClick'");
    viewRlGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_email, "method 'onClick'");
    viewRlEmail = view;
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
    MyInfoFragment target = this.target;
    // A second call to unbind fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserFace = null;
    target.mSchool = null;
    target.mUserCode = null;
    target.mRealName = null;
    target.mGender = null;
    target.mMobile = null;
    target.mEmail = null;
    target.mGrade = null;
    target.mErrorLayout = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous classes that capture target.
    viewIvAvatar.setOnClickListener(null);
    viewIvAvatar = null;
    viewTvUptPwdBtn.setOnClickListener(null);
    viewTvUptPwdBtn = null;
    viewRlGender.setOnClickListener(null);
    viewRlGender = null;
    viewRlEmail.setOnClickListener(null);
    viewRlEmail = null;
  }
}
