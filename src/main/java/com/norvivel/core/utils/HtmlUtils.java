/*
 * Strips HTML tags to plain text; null gives an empty string.
 */
package com.norvivel.core.utils;

import android.text.Html;

/**
 * HTML 工具
 */
public class HtmlUtils {

    public static String toPlainText(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }
}
