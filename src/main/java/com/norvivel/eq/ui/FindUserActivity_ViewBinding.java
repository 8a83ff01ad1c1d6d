/*
 * Connects FindUserActivity's annotated fields to views found under a given root and routes clicks
 * on the password switch to its onClick. unbind reverses this once, nulling the fields and
 * detaching the listener.
 */
package com.norvivel.eq.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.eq.R;

public class FindUserActivity_ViewBinding implements Unbinder {
  private FindUserActivity target;

  private View pwdSwitchView;

  @UiThread
  public FindUserActivity_ViewBinding(FindUserActivity target) {
    // With no root given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindUserActivity_ViewBinding(final FindUserActivity target, View source) {
    this.target = target;

    View view;
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
    target.mEtValidCode = Utils.findRequiredViewAsType(source, R.id.et_validCode, "field 'mEtValidCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.getValidBtn = Utils.findRequiredViewAsType(source, R.id.btn_get_vcode, "field 'getValidBtn'", Button.class);
    target.uptUserPwdBtn = Utils.findRequiredViewAsType(source, R.id.btn_uptUserPwd, "field 'uptUserPwdBtn'", Button.class);
    // The switch needs both a field and a click listener, so the view is looked up once, then cast
    // and kept in pwdSwitchView for unbind.
    view = Utils.findRequiredView(source, R.id.pwd_switch, "field 'switchButton' and method 'onClick'");
    target.switchButton = Utils.castView(view, R.id.pwd_switch, "field 'switchButton'", Button.class);
    pwdSwitchView = view;
    // The debouncing listener ignores rapid repeated taps before calling onClick.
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
    FindUserActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUsername = null;
    target.mEtValidCode = null;
    target.mEtPassword = null;
    target.getValidBtn = null;
    target.uptUserPwdBtn = null;
    target.switchButton = null;

    // Detaching the listener drops its reference to the activity.
    pwdSwitchView.setOnClickListener(null);
    pwdSwitchView = null;
  }
}
