/*
 * Wraps an AlertDialog.Builder: the setters pass their values on, and each call to show builds and
 * shows a new dialog. The OK button has no listener, so it only dismisses.
 */
package com.norvivel.core.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 消息框: an icon, a title and a message, with one OK button.
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context)
                .setPositiveButton(com.norvivel.core.R.string.but_ok, null);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setIcon(int iconRes) {
        // A zero resource id means none, so the builder is left without an icon.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
    }

    public void setTitle(int titleRes) {
        // Likewise, a zero id leaves the dialog without a title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
    }

    public AlertDialog show() {
        return builder.show();
    }
}
