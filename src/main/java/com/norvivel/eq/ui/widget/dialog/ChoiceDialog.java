/*
 * Builds a dialog in code: a title strip above a ListView whose rows show each item's name and an
 * icon. The row at selectedIndex shows its selected icon, every other row its unselected one. The
 * setters adjust the title, colours, list animation, width and selection, and return the dialog
 * for chaining. Taps go to the listener, while the dialog itself neither moves the selection nor
 * closes.
 */
package com.norvivel.eq.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivel.core.widget.dialog.entity.DialogMenuItem;

import java.util.ArrayList;

import lib.ui.dialog.listener.OnItemSelectListener;

/**
 * A titled list to pick one item from; the chosen item shows its selected icon.
 */
public class ChoiceDialog extends Dialog {
    /**
     * Held, not copied; the adapter reads it for every count and row.
     */
    private final ArrayList<DialogMenuItem> items;
    private final TextView titleView;
    private final ListView listView;
    /**
     * -1 matches no position, so no row shows its selected icon until selectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * A fraction of the screen width: 0.8 on a 1080-pixel-wide screen gives an 864-pixel dialog.
     */
    private float widthScale = 0.8f;
    private OnItemSelectListener listener;

    public ChoiceDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        this.items = items;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(18);
        // Here and in the rows, padding is in raw pixels, so it looks smaller on denser screens.
        titleView.setPadding(30, 24, 30, 24);
        listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ChoiceDialog.this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return ChoiceDialog.this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their old text and icon, so every property is set again
                // below, including the unselected icon.
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                DialogMenuItem item = ChoiceDialog.this.items.get(position);
                row.setPadding(30, 24, 30, 24);
                row.setCompoundDrawablePadding(20);
                row.setText(item.operName);
                // The ints are drawable resource ids; 0 leaves the top, right and bottom without a
                // drawable.
                row.setCompoundDrawablesWithIntrinsicBounds(position == selectedIndex ? item.selectedIcon : item.unselectedIcon, 0, 0, 0);
                return row;
            }
        });
        // Only forwards the tap; picking a row does not change selectedIndex.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemSelect(parent, view, position, id);
            }
        });
        root.addView(titleView);
        root.addView(listView);
        setContentView(root);
    }

    public ChoiceDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public ChoiceDialog titleBgColor(int color) {
        titleView.setBackgroundColor(color);
        return this;
    }

    public ChoiceDialog layoutAnimation(LayoutAnimationController controller) {
        listView.setLayoutAnimation(controller);
        return this;
    }

    public ChoiceDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    public ChoiceDialog selectedIndex(int index) {
        selectedIndex = index;
        // Read only when rows are drawn, so rows already on screen keep their icon until the list
        // redraws them.
        return this;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The width is applied on each show, so a scale changed between shows takes effect at the
        // next one; the height stays as the theme sets it.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }
}
