package com.norvivel.core.ui;

import android.app.Dialog;
import android.content.Context;

import com.norvivel.core.R;

/**
 * The about box: a title and the text the caller puts in aboutus_text.
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context, String title) {
        super(context);
        setTitle(title);
        setContentView(R.layout.dialog_about);
    }
}
