/*
 * Connects a LoginActivity to its views. The constructor looks up three views by id into the
 * activity's fields and gives six clickable views listeners that all call the activity's onClick
 * with the tapped view. It keeps those six views so unbind can take their listeners off again,
 * then clears the activity's fields and its own. unbind works once only.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginView;

  private View llQqLoginView;

  private View llSinaLoginView;

  private View tvRegisterView;

  private View llWxLoginView;

  private View tvFindPwdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUserName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.pwd_switch, "field 'switchButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All six views share one onClick, which has to tell them apart by the tapped view's id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq_login, "method 'onClick'");
    llQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sina_login, "method 'onClick'");
    llSinaLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx_login, "method 'onClick'");
    llWxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_findPwd, "method 'onClick'");
    tvFindPwdView = view;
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
    LoginActivity target = this.target;
    // A second call throws, because the first one has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUserName = null;
    target.mEtPassword = null;
    target.switchButton = null;

    // The anonymous listeners hold the activity, so they are taken off the views before the
    // references are dropped.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    llQqLoginView.setOnClickListener(null);
    llQqLoginView = null;
    llSinaLoginView.setOnClickListener(null);
    llSinaLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    llWxLoginView.setOnClickListener(null);
    llWxLoginView = null;
    tvFindPwdView.setOnClickListener(null);
    tvFindPwdView = null;
  }
}
