package com.norvivel.eq.ui;

import android.view.View;
import android.widget.EditText;

import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.eq.R;
import com.norvivel.eq.service.EqApi;

/**
 * Registration: a phone number with the code sent to it, a nickname and a password.
 */
public class RegisterActivity extends BaseActivity {
    private EditText phone;
    private EditText nickname;
    private EditText password;
    private EditText validCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.register;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.et_username);
        nickname = (EditText) findViewById(R.id.et_nickname);
        password = (EditText) findViewById(R.id.et_password);
        validCode = (EditText) findViewById(R.id.et_validCode);
        findViewById(R.id.btn_get_vcode).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_vcode) {
            if (isFilled(phone)) {
                EqApi.bindPhone(phone.getText().toString(), 0, new ResultHandler(false));
            }
        } else if (v.getId() == R.id.btn_register) {
            if (isFilled(phone) && isFilled(validCode) && isFilled(nickname) && isFilled(password)) {
                showProgressDialog(R.string.progress_register);
                EqApi.register(phone.getText().toString(), nickname.getText().toString(),
                        password.getText().toString(), validCode.getText().toString(), new ResultHandler(true));
            }
        }
    }

    private boolean isFilled(EditText field) {
        if (field.length() == 0) {
            field.setError(getString(R.string.required));
            field.requestFocus();
            return false;
        }
        return true;
    }

    private class ResultHandler extends JsonResponseHandler<Result> {
        private final boolean registering;

        ResultHandler(boolean registering) {
            this.registering = registering;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissProgressDialog();
        }

        @Override
        public void onResult(int code, Result bean) {
            if (!bean.OK()) {
                BaseApplication.showToast(bean.getReason());
            } else if (registering) {
                BaseApplication.showToastRes(R.string.register_done);
                finish();
            } else {
                BaseApplication.showToastRes(R.string.code_sent);
            }
        }

        @Override
        public void onError(String message) {
            BaseApplication.showToastRes(R.string.net_error);
        }
    }
}
