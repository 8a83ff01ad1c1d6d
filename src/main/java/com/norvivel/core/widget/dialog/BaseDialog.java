package com.norvivel.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog without a title bar whose content is one view placed by gravity.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setContent(View view, int gravity) {
        setContentView(view);
        getWindow().setGravity(gravity);
    }
}
