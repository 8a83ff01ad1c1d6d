package com.norvivel.core.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.norvivel.core.ConfigManager;

/**
 * 应用基类: 全局 Context, Toast 与偏好设置.
 * <p>
 * Every preference getter and setter below, whatever its name, reads and writes the one default
 * SharedPreferences store of ConfigManager.
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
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

    public static String getPrefString(String key, String defValue) {
        return getPref(key, defValue);
    }

    public static String getStringPref(String key, String defValue) {
        return getPref(key, defValue);
    }

    public static String getPreference(String key, String defValue) {
        return getPref(key, defValue);
    }

    /**
     * The old version's settings: read from the same store.
     */
    public static String getLegacyPref(String key, String defValue) {
        return getPref(key, defValue);
    }

    public static void setPref(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void setPrefString(String key, String value) {
        setPref(key, value);
    }

    public static void setStringPref(String key, String value) {
        setPref(key, value);
    }

    public static void putPrefString(String key, String value) {
        setPref(key, value);
    }

    public static void putPreference(String key, String value) {
        setPref(key, value);
    }

    public static void savePreference(String key, String value) {
        setPref(key, value);
    }

    public static boolean getBoolPref(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBooleanPref(String key, boolean defValue) {
        return getBoolPref(key, defValue);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return getBoolPref(key, defValue);
    }

    public static void setBoolPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setBooleanPref(String key, boolean value) {
        setBoolPref(key, value);
    }

    public static int getPrefInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void setPreference(String key, int value) {
        setPrefInt(key, value);
    }

    public static void setPreference(String key, String value) {
        setPref(key, value);
    }

    /**
     * 缓存刷新时间
     */
    public static String getRefreshTime(String key) {
        return getPref("refresh_time_" + key, "");
    }

    public static void setRefreshTime(String key, String time) {
        setPref("refresh_time_" + key, time);
    }

    public static void setCacheTime(String key, String time) {
        setRefreshTime(key, time);
    }

    public static void putCache(String key, String value) {
        setPref(key, value);
    }

    /**
     * Marks a cached value, for example a read list entry: key "value" = flag.
     */
    public static void putProperty(String key, String value, String flag) {
        setPref(key + "_" + value, flag);
    }

    public static void showToast(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(int resId) {
        showToast(context.getString(resId));
    }

    public static void showTipToast(int resId) {
        showToastRes(resId);
    }

    public static void showErrorToast(int resId) {
        showToastRes(resId);
    }

    public static void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
