package com.norvivel.eq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Patterns;
import android.view.View;

import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 筛选与分享的辅助方法
 */
public class FilterUtils {

    /**
     * The picture the next share sends: a screenshot of a view, or a map snapshot.
     */
    public static Bitmap screenshot;

    /**
     * The filters need no set-up; kept for the date picker, which calls it first.
     */
    public static void init() {
    }

    public static void takeScreenshot(View view, Activity activity) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screenshot));
        }
    }

    /**
     * The name of a source type, e.g. "USGS", as the settings list it.
     */
    public static String getLabel(Context context, String type) {
        return CollectionUtils.getLabelByValue(context, R.array.type_list_preference,
                R.array.type_list_value_preference, StringUtils.formatType(type));
    }

    /**
     * The entries ordered by their keys read as numbers, e.g. "-1", "4", "10".
     */
    public static Map<String, String> sortByKey(Map<String, String> map) {
        Map<String, String> sorted = new TreeMap<String, String>((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
        sorted.putAll(map);
        return sorted;
    }

    public static ArrayList<Integer> getKeys(Map<Integer, String> map) {
        return new ArrayList<Integer>(map.keySet());
    }

    public static ArrayList<String> getValues(Map<Integer, String> map) {
        return new ArrayList<String>(map.values());
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isQqAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
