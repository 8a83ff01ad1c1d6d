package com.norvivel.core.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows the given layout; the caller fills its views.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        setContentView(layoutRes);
    }
}
