/*
 * Resets a forgotten password by phone number. The user requests an SMS code, which starts a
 * 60-second countdown that keeps the code button disabled, then submits phone, code and new
 * password through EqApi. A successful reset closes the screen. finish cancels the countdown and
 * saves the typed phone number to preferences, and the password field can be toggled between plain
 * and masked text.
 */
package com.norvivel.eq.ui;

import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.RespLogon;
import com.norvivel.eq.service.EqApi;
import com.umeng.analytics.MobclickAgent;

public class FindUserActivity extends BaseActivity {
    /**
     * True means the next toggle will reveal the password; the first tap switches to plain text
     * and clears this flag.
     */
    private boolean passwordVisible = true;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.et_validCode)
    EditText mEtValidCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_get_vcode)
    Button getValidBtn;
    @BindView(R.id.btn_uptUserPwd)
    Button uptUserPwdBtn;
    @BindView(R.id.pwd_switch)
    Button switchButton;
    /**
     * Created in initView; finish and requestValidCode dereference it, so initView must run first.
     */
    private ValidCodeTimer validCodeTimer;

    private void requestValidCode() {
        if (mEtUsername.length() == 0) {
            mEtUsername.requestFocus();
            BaseApplication.showToast("请输入手机号");
            return;
        }

        // The countdown starts before the request is sent, so onTick keeps the button locked for
        // 60 seconds even if the request fails.
        validCodeTimer.start(); // 倒计时
        EqApi.bindPhone(mEtUsername.getText().toString(), 2, new JsonResponseHandler<Result>() {
            @Override
            public void onResult(int code, Result bean) {
                if (bean.OK()) {
                    // Also disabled here; only the timer's onFinish enables it again.
                    getValidBtn.setEnabled(false);
                    BaseApplication.showToast("获取成功，请留意短信息.");
                } else {
                    BaseApplication.showToast(bean.getReason());
                }
            }

            @Override
            public void onError(String msg) {
                BaseApplication.showToastRes(R.string.net_error);
            }
        });
    }

    private void togglePasswordVisible() {
        if (passwordVisible) {
            switchButton.setSelected(true);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            switchButton.setSelected(false);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Flipped after applying the new mode, so the flag always describes the next toggle.
        passwordVisible = !passwordVisible;
        mEtPassword.postInvalidate();
        // 切换后將EditText光标置于末尾
        CharSequence charSequence = mEtPassword.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            // Selection works only on Spannable text, hence the check.
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void submitNewPassword() {
        // Fields are checked phone, code, password; only the first empty one gets focus and a
        // toast.
        if (mEtUsername.length() == 0) {
            mEtUsername.requestFocus();
            BaseApplication.showToast("请输入手机号");
            return;
        }

        if (mEtValidCode.length() == 0) {
            mEtValidCode.requestFocus();
            BaseApplication.showToast("请输验证码");
            return;
        }

        if (mEtPassword.length() == 0) {
            mEtPassword.requestFocus();
            BaseApplication.showToast("请输入密码");
            return;
        }

        final String mobile = mEtUsername.getText().toString();
        final String password = mEtPassword.getText().toString();
        final String verify = mEtValidCode.getText().toString();
        // Shown before the request and dismissed in the handler's onFinish.
        showProgressDialog(R.string.progress_uptpassword);

        EqApi.resetPassword(mobile, verify, password, new JsonResponseHandler<RespLogon>() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onResult(int code, RespLogon bean) {
                LogUtils.debug("statusCode-" + code);
                if (bean.OK()) {
                    BaseApplication.showToast("密码更新成功");
                    // Closing goes through the overridden finish, which stops the timer and saves
                    // the phone number.
                    FindUserActivity.this.finish();
                } else {
                    BaseApplication.showToast(bean.getReason());
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.debug(msg);
                BaseApplication.showToastRes(R.string.net_error);
            }
        });
    }

    @Override
    public void finish() {
        // Cancelling stops onTick and onFinish from updating the button after the screen closes.
        validCodeTimer.cancel();
        // Saves the typed phone number under user.tmp.logo, even when it is empty or the reset
        // failed.
        BaseApplication.setPref("user.tmp.logo", mEtUsername.getText().toString());
        super.finish();
    }

    @Override
    @OnClick(R.id.pwd_switch)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_uptUserPwd) {
            submitNewPassword();
        } else if (v.getId() == R.id.btn_get_vcode) {
            requestValidCode();
        } else if (v.getId() == R.id.pwd_switch) {
            togglePasswordVisible();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause are paired with the start and resume calls in onResume for Umeng
        // analytics.
        MobclickAgent.onPageEnd("找回密码");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("找回密码");
        MobclickAgent.onResume(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        this.uptUserPwdBtn.setOnClickListener(this);
        this.getValidBtn.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms gives the 60-second code lockout.
        validCodeTimer = new ValidCodeTimer(60000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finduser;
    }


    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * 内部类 验证码倒计时器
     */
    class ValidCodeTimer extends CountDownTimer {

        public ValidCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getValidBtn.setText("重新获取");
            // When the countdown ends, the button is relabelled for a retry and enabled again.
            getValidBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getValidBtn.setEnabled(false);
            // Whole seconds left, by integer division: 42800 ms shows 42.
            getValidBtn.setText("(" + millisUntilFinished / 1000 + "s)后再获取");
        }
    }

}
