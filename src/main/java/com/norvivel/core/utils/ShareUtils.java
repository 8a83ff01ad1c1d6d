/*
 * Puts text on the system clipboard through the application context, or hands a title and a link
 * to Android's share chooser from an activity.
 */
package com.norvivel.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.norvivel.core.BaseAppContext;

/**
 * 分享工具: the clipboard and Android's own share sheet.
 */
public class ShareUtils {

    public static void copyToClipboard(String text) {
        Context context = BaseAppContext.context();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text labelled "link", so pasting gives back the text unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    public static void showSystemShare(Activity activity, String title, String url) {
        // The shared text is the title, a space and the url: title "M5 quake" and url "u" give "M5
        // quake u"; the title is also the subject and heads the chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + " " + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
