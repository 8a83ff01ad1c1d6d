/*
 * Base class for the app's screens, adding activity tracking, toolbar setup, ButterKnife binding
 * and dialog helpers on top of swipe-back support. onCreate registers the activity with
 * AppManager, sets the layout from getLayoutId and installs the toolbar. It then binds views and
 * calls the initView, initData, setListener and setupViews hooks in that order for subclasses to
 * override. initialized is set only after all of that succeeds, and the dialog methods do nothing
 * until it is. finish removes the activity from AppManager before closing it.
 */
package com.norvivel.core.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.core.AppManager;
import com.norvivel.core.R;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.account.AccountManager;
import com.norvivel.core.services.listener.ServiceEventListener;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.dialog.DialogHost;
import com.norvivel.core.widget.dialog.MessageDialog;
import com.norvivel.core.widget.dialog.LoadingDialog;

/**
 * @description: Activity 基类
 */

public abstract class BaseActivity<T extends Result> extends SwipeBackActivity implements
        DialogHost, View.OnClickListener, ServiceEventListener {
    /**
     * 退出应用程序广播
     */
    public static final String EXIT_APP_ACTION = "INTENT_ACTION_EXIT_APP";

    /**
     * 进度框
     */
    private ProgressDialog progressDialog;

    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;

    /**
     * 是否初始化完成
     */
    protected boolean initialized;

    /**
     * 布局实例化
     */
    protected LayoutInflater inflater;

    /**
     * 数据源
     */
    protected AccountManager dataService;

    /**
     * Assigned in onCreate from getSupportActionBar only when hasToolbar() is true, so it stays
     * null on screens without a toolbar.
     */
    protected ActionBar actionBar;


    /**
     * 设置activity 的标题，大多用在主页
     *
     * @return
     */
    protected int getActionBarTitle() {
        return R.string.app_name;
    }

    /**
     * 判断当前Activity是否为主页
     *
     * @return
     */
    protected boolean isMainActivity() {
        // Any class whose fully qualified name contains "MainActivity" counts, so a class named
        // MainActivityTab would match as well.
        return StringUtils.contains(getClass().getName(), "MainActivity");
    }


    protected void setupActionBar(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        // This branch uses the actionBar field rather than the parameter; onCreate assigns the
        // field just before calling here, so both are the same object on that path.
        if (hasBackButton()) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setHomeButtonEnabled(true);
        } else {
            // setDisplayOptions replaces every display flag, leaving only the title shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayHomeAsUpEnabled(false);

            int titleRes = getActionBarTitle();
            // A non-null getToolbarTitle() takes precedence over getActionBarTitle(). A resource id of
            // 0 means no title is set.
            if (getToolbarTitle() != null) {
                actionBar.setTitle(getToolbarTitle());
            } else if (titleRes != 0) {
                actionBar.setTitle(titleRes);
            }
        }
    }

    // 获取 loading 默认窗口
    @Override
    public ProgressDialog showDefaultLoadingDialog() {
        return showProgressDialog(R.string.loading);
    }

    @Override
    public ProgressDialog showProgressDialog(int msgRes) {
        return showProgressDialog(getString(msgRes));
    }

    @Override
    public ProgressDialog showProgressDialog(String msg) {
        // Until onCreate has finished successfully, no dialog is created and null is returned, so
        // callers must handle null.
        if (initialized) {
            // One dialog is reused across calls and only its message changes;
            // showProgressDialog("Saving") after an earlier "Loading" updates the text of that
            // same dialog.
            if (progressDialog == null)
                progressDialog = DialogUtils.createProgressDialog(this, msg);
            if (progressDialog != null) {
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
            return progressDialog;
        }
        return null;
    }

    @Override
    public void finish() {
        try {
            // The activity is removed from AppManager's stack before it closes; any failure here
            // is ignored, and super.finish still runs.
            AppManager.getInstance().removeActivity(this);
            LogUtils.info("[finish] AppManager.currentActivity()--" + AppManager.currentActivity());
        } catch (Exception e) {
        }
        super.finish();
    }

    /**
     * 设置Actionbar标题
     *
     * @param title
     */
    public void setActionBarTitle(String title) {
        // An empty or null title falls back to the app name instead of clearing the title.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (hasToolbar()) {
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * 实例化布局文件
     *
     * @param layoutId
     * @return
     */
    protected View inflateView(int layoutId) {
        // Inflates with no parent, so the root element's layout params are not applied until the
        // caller attaches the view.
        return inflater.inflate(layoutId, null);
    }

    /**
     * 设置Actionbar标题
     *
     * @param resId
     */
    public void setActionBarTitle(int resId) {
        // A resource id of 0 is ignored and the current title is left as it is.
        if (resId != 0) {
            if (hasToolbar()) {
                if (actionBar != null) {
                    actionBar.setTitle(getString(resId));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Order matters. The activity is pushed first. The toolbar lookup and ButterKnife
            // binding need the content view. initView, initData, setListener and setupViews run
            // on bound views.
            super.onCreate(savedInstanceState);
            // 添加Activity到堆栈
            AppManager.getInstance().pushActivity(this);
            LogUtils.info("[onCreate] AppManager.currentActivity()--" + AppManager.currentActivity());
            dataService = AccountManager.getInstance(this);
            // A layout id of 0 skips setContentView and leaves the content view for the subclass
            // to set.
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            }
            inflater = getLayoutInflater();
            if (hasToolbar()) {
                // The toolbar is installed only when the layout has a view with id toolbar;
                // otherwise getSupportActionBar returns whatever the theme provides, which may be
                // null.
                Toolbar titleBarToolbar = (Toolbar) findViewById(R.id.toolbar);
                if (titleBarToolbar != null) {
                    setSupportActionBar(titleBarToolbar);
                }
                actionBar = getSupportActionBar();
                setupActionBar(actionBar);
            }

            // 使用ButterKnife注入view
            ButterKnife.bind(this);

            initView();
            initData();
            setListener();
            setupViews();
            initialized = true;
        } catch (Exception ex) {
            // Any exception from setup or the hooks is logged and reported instead of crashing.
            // initialized then stays false, so the dialog helpers return null on this screen.
            LogUtils.error(ex.getMessage());
            FirebaseCrash.report(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard for whichever view still holds focus.
        DeviceInfo.hideSoftInput(getCurrentFocus());
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // On the main screen the home button does not go back, and the item is still
                // passed on to super.
                if (!isMainActivity())
                    onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 初始化data
     */
    protected void initData() {
    }

    protected void setListener() {
    }

    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
    }


    // main loading
    @Override
    public void dismissLoadingDialog() {
        if (initialized) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    // Dropping the reference means the next showLoadingDialog builds a new dialog
                    // with its own message.
                    loadingDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void dismissProgressDialog() {
        if (initialized) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                    // Dropping the reference makes the next showProgressDialog create a fresh
                    // dialog.
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // 获取 Main Loading 默认窗口
    @Override
    public LoadingDialog showLoadingDialog() {
        return showLoadingDialog(null);

    }

    @Override
    public LoadingDialog showLoadingDialog(String message) {
        if (initialized) {
            // The message is used only when the dialog is first created. While a dialog exists, a
            // different message is ignored, unlike showProgressDialog, which updates the text.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(this, message);
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            return loadingDialog;
        }
        return null;
    }

    /**
     * 获取界面上显示的toolbar的标题
     * @return
     */
    public String getToolbarTitle() {
        // A subclass that returns a non-null title here overrides getActionBarTitle in
        // setupActionBar.
        return null;
    }

    public void showMessageDialog(int msgRes, int type, int title) {
        this.showMessageDialog(getString(msgRes), type, title);
    }

    public void showMessageDialog(String message, int type, int title) {
        // A new dialog is built on each call, and none is kept or reused.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setIcon(type);
        dialog.setTitle(title);
        dialog.show();
    }


    /**
     * 获取布局文件的id
     * @return
     */
    protected int getLayoutId() {
        // 0 means onCreate sets no layout; subclasses override this to supply their own.
        return 0;
    }

    protected boolean hasToolbar() {
        // Returning false skips the toolbar lookup and action bar setup, and makes both
        // setActionBarTitle overloads do nothing.
        return true;
    }

    protected boolean hasBackButton() {
        // True shows the up button instead of running the title setup in setupActionBar; tapping
        // it then calls onBackPressed unless this is the main activity.
        return false;
    }
}
