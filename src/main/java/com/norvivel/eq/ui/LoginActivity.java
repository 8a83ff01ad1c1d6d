/*
 * Signs a user in with a password or through QQ, Weibo or WeChat OAuth. Password login validates
 * input, calls EqApi.login and needs both OK and verify on the response. OAuth results arrive in
 * authListener, are sent as JSON to loginThirdParty, and succeed through the same path.
 * handleLogonSuccess saves the session cookies and user record, refreshes the HTTP client, then
 * returns RESULT_OK, broadcasts a user change and closes.
 */
package com.norvivel.eq.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.http.HttpHelper;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.RespLogon;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.utils.FilterUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public static final int LOGIN_REQUEST_CODE = 1000;
    public static final String BUNDLE_KEY_LOGIN_BEAN = "bundle_key_loginbean";
    private static final String REQUEST_CODE_KEY = "BUNDLE_KEY_REQUEST_CODE";
    protected static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Always DEFAULT_REQUEST_CODE; this is what the result intent reports under REQUEST_CODE_KEY.
     */
    private final int requestCode = DEFAULT_REQUEST_CODE;
    @BindView(R.id.et_username)
    EditText mEtUserName;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.pwd_switch)
    Button switchButton;
    private boolean rememberMe = true;
    /**
     * Set by doLogin and written into the saved user later, so an OAuth login stores the last
     * typed values or empty strings.
     */
    private String username = "";
    private String password = "";
    /**
     * Obtained in initView; the social login methods call it, so they depend on initView having
     * run.
     */
    private UMShareAPI shareApi = null;

    private void doLogin() {
        // 验证输入信息
        if (isInputInvalid()) {
            return;
        }
        username = mEtUserName.getText().toString();
        password = mEtPassword.getText().toString();
        showProgressDialog(R.string.progress_login);
        EqApi.login(username, password, new JsonResponseHandler<RespLogon>() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onResult(int code, RespLogon bean) {
                // A response that is OK but not verified counts as a failure and clears any stored
                // login.
                if (bean.OK() && bean.getVerify()) {
                    handleLogonSuccess(bean, false);
                } else {
                    BaseAppContext.getInstance().clearLoginInfo();
                    BaseApplication.showToast(bean.getReason());
                }
            }

            @Override
            public void onError(String msg) {
                // Replaces the server message with the generic network-error text before the base
                // handler handles it.
                super.onError(getString(R.string.net_error));
            }
        });
    }

    private void notifyLoginSuccess() {
        Intent i = new Intent();
        // The result carries the request code, and the USER_CHANGE_ACTION broadcast announces the
        // new user before this screen closes.
        i.putExtra(REQUEST_CODE_KEY, this.requestCode);
        setResult(RESULT_OK, i);
        sendBroadcast(new Intent(PageNavigator.USER_CHANGE_ACTION));
        finish();
    }

    private boolean isInputInvalid() {

        // Checks run in the order network, username, password and stop at the first problem; field
        // errors appear inline through setError and focus moves to that field.
        if (!DeviceInfo.isNetworkAvailable()) {
            BaseApplication.showToastRes(R.string.tip_no_internet);
            return true;
        }
        // 验证输入的用户名
        if (mEtUserName.length() == 0) {
            mEtUserName.setError("请输入手机号/用户名/邮箱");
            mEtUserName.requestFocus();
            return true;
        }
        // 验证输入的密码
        if (mEtPassword.length() == 0) {
            mEtPassword.setError("请输入密码");
            mEtPassword.requestFocus();
            return true;
        }
        return false;
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            if (platform == SHARE_MEDIA.QQ) {
                // The OAuth data map is serialised to JSON and sent with a platform key of qq,
                // weibo or wechat; other platforms are ignored.
                loginThirdParty("qq", JSON.toJSONString(data));
            } else if (platform == SHARE_MEDIA.SINA) {
                // For Sina, the text mUid in the JSON is replaced by openid before it is sent.
                loginThirdParty("weibo", StringUtils.replace(JSON.toJSONString(data), "mUid", "openid"));
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                loginThirdParty("wechat", JSON.toJSONString(data));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * qq登陆
     */
    private void loginWithQq() {
        shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 新浪登陆
     */
    private void loginWithSina() {
        shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
    }

    /**
     * 微信登陆
     */
    private void loginWithWeixin() {
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("onActivityResult-->" + requestCode + " | resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets OAuth flows started by doOauthVerify deliver their results
        // to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A LOGIN_REQUEST_CODE result carrying a RespLogon is handled as a third-party login;
        // missing data or a missing bean is ignored.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            RespLogon respLogon = (RespLogon) data
                    .getSerializableExtra(BUNDLE_KEY_LOGIN_BEAN);
            if (respLogon != null) {
                handleLogonSuccess(respLogon, true);
            }
            return;
        }
    }

    @Override
    @OnClick({
            R.id.btn_login,
            R.id.ll_qq_login,
            R.id.ll_sina_login,
            R.id.tv_register,
            R.id.ll_wx_login,
            R.id.tv_findPwd
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.ll_qq_login:
                // QQ and WeChat are tried only when FilterUtils reports them available; Sina has
                // no such check.
                if (FilterUtils.isQqAvailable(this))
                    loginWithQq();
                break;
            case R.id.ll_sina_login:
                loginWithSina();
                break;
            case R.id.ll_wx_login:
                if (FilterUtils.isWeixinAvailable(this))
                    loginWithWeixin();
                break;
            case R.id.tv_register:
                PageNavigator.openRegister(this);
                break;
            case R.id.tv_findPwd:
                PageNavigator.openFindUser(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        shareApi = UMShareAPI.get(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private void loginThirdParty(String platform, String url) {
        // Uses its own dialog, shown in onStart and dismissed in onFinish, instead of the base
        // activity's progress dialog.
        final ProgressDialog progressDialog = DialogUtils
                .createProgressDialog(LoginActivity.this, "登陆中...");

        EqApi.loginWithOpenId(platform, url, new JsonResponseHandler<RespLogon>() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onResult(int code, RespLogon bean) {
                // Only success is handled; the dialog still closes through onFinish.
                if (bean.OK()) {
                    handleLogonSuccess(bean, true);
                }
            }
        });
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    private void handleLogonSuccess(RespLogon bean, boolean thirdPartyLogin) {
        if (bean.OK()) {
            // Reads the cookie store from the shared HTTP client's context so the login session
            // can be kept.
            CookieStore cookieStore = (CookieStore) HttpHelper.getClient().getHttpContext()
                    .getAttribute(ClientContext.COOKIE_STORE);// 将cookie存放到应用程序中
            if (cookieStore != null) {
                // 保存cookie
                List<Cookie> cookies = cookieStore.getCookies();
                String cookieString = "";
                for (Cookie cookie : cookies) {
                    LogUtils.log(TAG,
                            "cookie:" + cookie.getName());

                    // Builds name=value; pairs: cookies a=1 and b=2 give "a=1;b=2;".
                    cookieString += cookie.getName() + "=" + cookie.getValue() + ";";
                }

                LogUtils.log(TAG, "cookies:" + cookies.size());
                BaseAppContext.getInstance().setProperty(ConfigManager.COOKIE_KEY,
                        cookieString);
                // Reads the cookie back from app storage and hands it to HttpHelper.setCookie.
                HttpHelper.setCookie(HttpHelper.getCookie(BaseAppContext.getInstance()));
            }
            // Username and password come from doLogin's fields, remember-me is always set, and the
            // open-id flag marks OAuth logins.
            bean.getUser().setUsername(username);
            bean.getUser().setPassword(password);
            bean.getUser().setIsRememberMe(true);
            bean.getUser().setIsOpenID(thirdPartyLogin);
            BaseAppContext.getInstance().saveUserInfo(bean.getUser());
            // The agent header is refreshed after the user record is saved.
            HttpHelper.updateAgentHeader();
            // Closes the password-login dialog; for OAuth logins the separate dialog closes in
            // onFinish.
            dismissProgressDialog();
            notifyLoginSuccess();
        }
    }
}
