package com.norvivel.eq.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog showing one layout, in the given theme.
 */
public class MoreDialog extends Dialog {

    public MoreDialog(Activity activity, int layoutRes, int themeRes) {
        super(activity, themeRes);
        setContentView(layoutRes);
    }
}
