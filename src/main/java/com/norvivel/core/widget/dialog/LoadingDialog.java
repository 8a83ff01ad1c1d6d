/*
 * A dialog built in code with an image above a line of text in a centred vertical layout; both
 * stay empty until setLoadingImage and setMessage fill them. A tap outside doesn't close it, while
 * the back key still cancels it as any Dialog does by default.
 */
package com.norvivel.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载框: an image and an optional message.
 */
public class LoadingDialog extends Dialog {
    private final ImageView imageView;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        layout.addView(imageView);
        layout.addView(messageView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
