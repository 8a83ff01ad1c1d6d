// Stand-in for the choice-dialog library, which can't be had here: a plain Dialog with a title,
// a message and a row of buttons, each calling its listener by index.
package lib.ui.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.ui.dialog.listener.OnBtnClickListener;

public class ChoiceDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final View titleLine;
    private final LinearLayout buttons;
    private final GradientDrawable background = new GradientDrawable();
    private String[] btnTexts = {"Cancel", "OK"};
    private float[] btnTextSizes = {15f, 15f};
    private int[] btnTextColors = {Color.DKGRAY, Color.BLUE};
    private int btnNum = 2;
    private float widthScale = 0.85f;
    private OnBtnClickListener[] listeners = new OnBtnClickListener[0];

    public ChoiceDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        background.setColor(Color.WHITE);
        root.setBackground(background);
        titleView = new TextView(context);
        titleView.setPadding(30, 30, 30, 20);
        titleLine = new View(context);
        contentView = new TextView(context);
        contentView.setPadding(30, 20, 30, 30);
        contentView.setTextColor(Color.DKGRAY);
        buttons = new LinearLayout(context);
        root.addView(titleView);
        root.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    public ChoiceDialog cornerRadius(float radius) {
        background.setCornerRadius(radius);
        return this;
    }

    public ChoiceDialog contentTextSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ChoiceDialog btnTextSize(float[] sizes) {
        btnTextSizes = sizes;
        return this;
    }

    public ChoiceDialog btnTextColor(int[] colors) {
        btnTextColors = colors;
        return this;
    }

    public ChoiceDialog titleLineColor(int color) {
        titleLine.setBackgroundColor(color);
        return this;
    }

    public ChoiceDialog titleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ChoiceDialog titleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ChoiceDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    public ChoiceDialog btnText(String[] texts) {
        btnTexts = texts;
        return this;
    }

    public ChoiceDialog btnNum(int num) {
        btnNum = num;
        return this;
    }

    public ChoiceDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public ChoiceDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public ChoiceDialog showTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        titleLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnBtnClickListeners(OnBtnClickListener[] listeners) {
        this.listeners = listeners;
    }

    @Override
    public void show() {
        buttons.removeAllViews();
        for (int i = 0; i < Math.min(btnNum, btnTexts.length); i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(btnTexts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizes[Math.min(i, btnTextSizes.length - 1)]);
            button.setTextColor(btnTextColors[Math.min(i, btnTextColors.length - 1)]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }
}
