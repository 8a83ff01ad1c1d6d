/*
 * Sets text and colour on a TextView, from resource IDs or colour strings, and then applies the
 * icon font asset to it. Text setters go through setTextIfNotEmpty, which applies the font only
 * when it actually sets text. The colour-only setters apply it every time. Strings and colours are
 * read from BaseAppContext.context().
 */
package com.norvivel.core.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.norvivel.core.BaseAppContext;

/**
 * 字体文件加载与设置相关的工具
 */
public class FontUtils {

    private static Typeface loadIconFont() {
        // Creates a new Typeface from the asset on every call; nothing here caches it.
        Typeface iconFont = Typeface.createFromAsset(BaseAppContext.context().getAssets(),
                "fontawesome-webfont.ttf");
        return iconFont;
    }

    public static void setColorStringAndTextRes(TextView textView, int textRes, String color) {
        try {
            // Color.parseColor throws on an unknown or malformed string. When it does, the colour
            // stays unchanged and the text is still set.
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            // 颜色无效时忽略
        }
        setTextRes(textView, textRes);
    }

    public static void setTextResAndColorRes(TextView textView, int textRes, int color) {
        textView.setTextColor(BaseAppContext.context().getResources().getColor(color));
        setTextRes(textView, textRes);
    }

    public static void setColorRes(TextView textView, int color) {
        textView.setTextColor(BaseAppContext.context().getResources().getColor(color));
        applyIconFont(textView);
    }

    public static void setTextRes(TextView textView, int textRes) {
        String textResStr = BaseAppContext.context().getString(textRes);
        setTextIfNotEmpty(textView, textResStr);
    }

    public static void setTextIfNotEmpty(TextView textView, String text) {
        // Empty text leaves the view untouched, including its typeface.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
        applyIconFont(textView);
    }

    public static void setColorFromString(TextView textView, String color) {//设置文本颜色
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            // 颜色无效时忽略
        }
        applyIconFont(textView);
    }

    public static void setTextResWithSuffix(TextView textView, int textRes, String suffix) {
        String textResStr = BaseAppContext.context().getResources().getString(textRes);
        // Because the suffix follows a space, the string is never empty and is always set; a null
        // suffix shows as "null".
        setTextIfNotEmpty(textView, textResStr + " " + suffix);
    }

    public static void applyIconFont(TextView textView) {
        textView.setTypeface(loadIconFont());
    }


}
