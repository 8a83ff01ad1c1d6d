/*
 * Static queries on the device: network state and type, running services, screen height, app
 * version and the device id; plus actions that hide the keyboard, start the installer or open the
 * market page. Calls without a Context use BaseAppContext's static context and instance, so they
 * need the application created first.
 */
package com.norvivel.core.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvivel.core.BaseAppContext;

import java.io.File;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static void hideSoftInput(View view) {
        // Null view: nothing to hide, returns at once.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the window holding the view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseAppContext.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network the answer is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checks only the active network's type, so mobile data gives false even while connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The type name of the active network, e.g. "WIFI" or "MOBILE"; null without one.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /**
     * Whether this app's service of that class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports; matching is on the
        // full class name.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenHeight() {
        return BaseAppContext.context().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode() {
        // Version values come from BaseAppContext's package info, which is an empty PackageInfo
        // when lookup fails, giving 0 and null.
        return BaseAppContext.getInstance().getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return BaseAppContext.getInstance().getPackageInfo().versionName;
    }

    /**
     * Images load on any network but a metered one.
     */
    public static boolean canLoadImages() {
        ConnectivityManager cm = (ConnectivityManager) BaseAppContext.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means no images.
        return cm != null && !cm.isActiveNetworkMetered();
    }

    /**
     * Hands the package file to the system installer.
     */
    public static void installApk(Context context, File apkFile) {
        // NEW_TASK lets a non-activity context, such as the application, start the installer.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the app market, or in the browser when there is no market.
     */
    public static void openAppMarket(Context context) {
        String id = context.getPackageName();
        // market: links open an installed store app; without one, ActivityNotFoundException falls
        // through to the store's web page in a browser.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
