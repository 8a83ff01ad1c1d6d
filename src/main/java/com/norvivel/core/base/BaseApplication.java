/*
 * Keeps the application as a static Context once onCreate has run, and offers static helpers for
 * toasts and for typed values in the preferences store ConfigManager gives. Every helper uses that
 * context, which is null until onCreate has run.
 */
package com.norvivel.core.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.norvivel.core.ConfigManager;

/**
 * 应用基类: 全局 Context, Toast 与偏好设置.
 * <p>
 * The preference getters and setters below read and write the one default SharedPreferences
 * store of ConfigManager.
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate, so a subclass such as BaseAppContext finds it ready
        // after its own super call.
        context = this;
    }

    public static Context context() {
        return context;
    }

    public static SharedPreferences getPreferences() {
        return ConfigManager.getPreferences(context);
    }

    public static String getPref(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setPref(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolPref(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBoolPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * 缓存刷新时间
     */
    public static String getRefreshTime(String key) {
        // Each key gets its own entry, e.g. key news is stored as refresh_time_news; an unset key
        // gives an empty string.
        return getPref("refresh_time_" + key, "");
    }

    public static void setRefreshTime(String key, String time) {
        setPref("refresh_time_" + key, time);
    }

    /**
     * Marks a cached value, for example a read list entry: key "value" = flag.
     */
    public static void putProperty(String key, String value, String flag) {
        // The entry name joins key and value, e.g. key read and value 42 give read_42 holding
        // flag.
        setPref(key + "_" + value, flag);
    }

    public static void showToast(String message) {
        // Null and empty messages show nothing.
        if (message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(int resId) {
        showToast(context.getString(resId));
    }

    public static void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
