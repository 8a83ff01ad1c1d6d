/*
 * Launch activity that picks one of three entry paths and ends by opening the main screen. A push
 * intent with google.message_id stores its message fields. If MainActivity is already alive, it
 * opens the quake detail or the browser at once and finishes. Otherwise a first start, or a launch
 * flagged isFromOther, shows the swipeable wizard banner, and a regular start shows a short
 * fade-in splash. The wizard's jump button and the end of the splash both call checkPermissions,
 * which either requests location permissions or enters the main screen. The permission callbacks
 * enter it whatever the result, passing on the stored message fields.
 */
package com.norvivel.eq;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import anim.IndicatorSelectAnimation;

import com.norvivel.core.AppManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.PreferenceHelper;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.core.services.http.HttpHelper;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.widget.banner.SimpleWizardBanner;
import com.norvivel.eq.ui.widget.banner.WizardData;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 应用程序启动类<br>
 * Splash
 */
public class AppStart extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Picked from WizardData.transformers by the "position" extra; null when that extra is absent.
     */
    private Class<? extends ViewPager.PageTransformer> pageTransformer;//滑动切换效果
    /**
     * Set from the isFromOther extra. When true, the first-start state is left untouched and the
     * wizard's jump button only closes this activity.
     */
    private boolean fromOtherApp;
    /**
     * The four msg/eq fields are filled only from push extras and stay null on a normal launch.
     * enterMainScreen passes them to the main screen.
     */
    private String msgId;
    private String msgType;
    private String msgUrl;
    private String eqType;

    private void setupWizardBanner() {
        SimpleWizardBanner wizardBanner = findViewById(R.id.wizard);
        wizardBanner.setIndicatorWidth(6).setIndicatorHeight(6).setIndicatorGap(12).setIndicatorCornerRadius(3.5f)
                .setSelectAnimClass(IndicatorSelectAnimation.class).setTransformerClass(pageTransformer)
                .barPadding(0, 10, 0, 80).setIndicatorUnselectColor(R.color.indicatorUnselectColor)
                .setSource(WizardData.getItems()).startScroll();
        // Skipping the wizard clears the first-start flag, so the next normal launch shows the
        // splash instead of the wizard.
        wizardBanner.setOnJumpClickListener(new SimpleWizardBanner.OnJumpClickListener() {
            @Override
            public void onJumpClick() {
                if (fromOtherApp) {
                    finish();
                    return;
                }
                if (BaseAppContext.isFirstStart()) {
                    BaseAppContext.setFirstStart(false);
                }
                checkPermissions();
            }
        });
    }

    /**
     * 权限请求
     */
    @AfterPermissionGranted(1)
    private void requiresPermission() {

        // EasyPermissions runs this method again once every permission of request code 1 is
        // granted, so the code in the annotation must match the one in the builder. Storage is
        // requested along with both location permissions, but checkPermissions only checks the
        // location pair. If all three are already held, nothing happens here.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // Results come back through onRequestPermissionsResult, which dispatches them to the two
        // EasyPermissions callbacks below.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 1, perms)
                            .setRationale(R.string.tip_access_coarse_location).setPositiveButtonText(R.string.p_on).setNegativeButtonText(R.string.but_cancel)
                            .build());
        }

    }

    /**
     * 展示权限对话框
     */
    private void showPermissionDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.need_permissions));
        builder.setMessage(R.string.tip_access_coarse_location);
        builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requiresPermission();
            }
        });
        Dialog dialog = builder.create();
        // Back and outside taps cannot dismiss the dialog, so its single button, which runs
        // requiresPermission, is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 检测地理位置相关权限
     */
    private void checkPermissions() {
        // Only the two location permissions decide the path. If either is missing, the request is
        // made and navigation waits for the permission callbacks.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            requiresPermission();
            return;
        }
        enterMainScreen();
    }

    /**
     * 进入App主页面
     */
    private void enterMainScreen() {
        // Granting some permissions and denying others calls both callbacks; the first one in
        // opens the main screen.
        if (isFinishing()) {
            return;
        }
        // HttpHelper is initialised with the application instance right before the main screen
        // opens.
        HttpHelper.init(BaseAppContext.getInstance());


        // The message fields are null unless this launch came from a push that found no live main
        // screen. Finishing afterwards removes this activity from the back stack.
        PageNavigator.openMainWithParams(this, eqType, msgId, msgType, msgUrl);
        finish();
    }

    /**
     * 判断当前进程是否是app主进程
     */
    @SuppressWarnings("deprecation")
    private boolean isMainProcess() {
        // Compares this process's pid with the running processes and checks that the process name
        // equals the package name, which is the default name of an app's main process. Returns
        // false when no entry matches.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        LogUtils.log("onPermissionsGranted:" + requestCode + ":" + perms.size() + "|" + perms);
        enterMainScreen();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.log("onPermissionsDenied:" + requestCode + ":" + perms.size() + "|" + perms);
        // A permanent denial opens the app-settings dialog, but the app still goes on to the main
        // screen without the permissions.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        enterMainScreen();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A google.message_id extra marks a launch from a push message. ctype selects the target;
        // eqtype and mid go to the quake detail, and url goes to the browser.
        if (extras != null && extras.containsKey("google.message_id")) {
            msgType = extras.getString("ctype");
            msgUrl = extras.getString("url");
            msgId = extras.getString("mid");
            eqType = extras.getString("eqtype");
            LogUtils.log("AppStart has msg+++++++++++++++++++++++++++ ctype: " + msgType + " mid: " + msgId + " eqtype: " + eqType);

            Activity mainScreen = AppManager.getActivity(MainActivity.class);
            // With the main screen already running, the message opens on top of it and this
            // activity finishes. A ctype other than eq or other just finishes. Without a live main
            // screen, the fields are kept for the normal launch below.
            if (mainScreen != null && !mainScreen.isFinishing()) {
                if (StringUtils.equals(msgType, "eq")) {
                    PageNavigator.openQuakeDetail(this, eqType, msgId, 1);
                } else if (StringUtils.equals(msgType, "other")) {
                    PageNavigator.openBrowser(this, msgUrl, false, true, 1);
                }
                finish();
                return;
            }

        }
        // checkFirstStart runs only for launches not flagged from another app, so those launches
        // never change the first-start state.
        fromOtherApp = intent.getBooleanExtra("isFromOther", false);
        if (!fromOtherApp) {
            BaseAppContext.checkFirstStart();
        }

        // The splash is for a regular repeat launch; the wizard is for a first start or any launch
        // from another app.
        if (!fromOtherApp && !BaseAppContext.isFirstStart()) {
            showSplashAnimation();
            return;
        } else {
            // requestWindowFeature must come before setContentView, otherwise Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.app_start);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // -1 means no transformer; any other value must be a valid index into
            // WizardData.transformers.
            int position = getIntent().getIntExtra("position", -1);
            pageTransformer = position != -1 ? WizardData.transformers[position] : null;
            setupWizardBanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch onPermissionsGranted or
        // onPermissionsDenied and re-run the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //记录当前安装的版本号
        int versionCodeRecord = PreferenceHelper.readInt(this, "first_install", "first_install", -1);
        int versionCode = DeviceInfo.getVersionCode();
        // The stored code only moves up. For example, a fresh install reads -1 and writes the
        // current code, say 42; a later run with 42 writes nothing.
        if (versionCodeRecord < versionCode) {
            PreferenceHelper.writeInt(this, "first_install", "first_install", versionCode);
        }
    }

    /**
     * 展示启动动画
     */
    public void showSplashAnimation() {

        // The view is inflated before the check but shown only when no main screen is alive;
        // otherwise this activity just closes.
        View view = View.inflate(this, R.layout.app_start, null);
        Activity mainScreen = AppManager.getActivity(MainActivity.class);
        if (mainScreen != null && !mainScreen.isFinishing()) {
            finish();
            return;
        }
        setContentView(view);
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setDuration(200);
        view.startAnimation(fadeIn);
        // The listener still fires when attached after startAnimation, because the animation only
        // begins on the next drawn frame. After the 200 ms fade from half to full opacity,
        // checkPermissions continues the launch.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermissions();
            }
        });

    }

}
