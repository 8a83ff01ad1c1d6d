/*
 * Adapter that shows a list of items followed by at most one status row. Callers fill the list
 * with addData, removeItem and clear, each of which calls notifyDataSetChanged. setState changes
 * the status row without refreshing, while setFooterViewLoading also refreshes. getCount adds the
 * extra row for known states, and getView draws items through getRealView, which subclasses
 * override, and draws the status row as one reused TextView. A single loading dialog can also be
 * shown and dismissed through the adapter.
 */
package com.norvivel.core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.core.R;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据适配器
 * <p>
 * Rows are the items, then one last row for the state: the empty text (state 0), or the footer
 * (1 more pages, 2 no more, 5 error, 6 loading). Other states, such as the first -1, add no row.
 */
public class BaseListAdapter<T> extends BaseAdapter {
    public static final int STATE_EMPTY = 0, STATE_MORE = 1, STATE_NO_MORE = 2, STATE_ERROR = 5, STATE_LOADING = 6;
    protected List<T> items = new ArrayList<T>();
    /**
     * The start value -1 matches no known state, so the list has no status row until a state is
     * set.
     */
    private int state = -1;
    private TextView footerView;
    protected boolean dialogEnabled = true;
    private LoadingDialog loadingDialog;

    /**
     * The dialog is built once with the first msg, and later calls reuse it until dismissDialog
     * clears it, so a new msg is ignored meanwhile. When dialogs are disabled it returns null and
     * shows nothing.
     */
    public LoadingDialog showDialog(Context context,String msg) {
        if(dialogEnabled){
            if(loadingDialog == null) loadingDialog = DialogUtils.createLoadingDialog(context, msg);
            // Guards against the factory returning null.
            if (loadingDialog != null) loadingDialog.show();
            return loadingDialog;
        }else{
            return null;
        }
    }

    public LoadingDialog showDialog(Context context) {
        return showDialog(context,null);
    }

    public void dismissDialog() {
        // Does nothing when dialogs are disabled or none has been shown.
        if(dialogEnabled && loadingDialog != null){
            try {
                loadingDialog.dismiss();
                // Cleared only after dismiss() succeeds; a failed close keeps the same instance for
                // the next show.
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed dismiss is logged and reported to Firebase Crash instead of being
                // thrown to the caller.
                FirebaseCrash.report(e);
            }
        }
    }

    public List<T> getData() {
        // Returns the live list, so changes made through it do not refresh the list.
        return items;
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // Refreshes even when data is null.
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first element equal to item, and refreshes even if none was found.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Does not refresh the list, so call notifyDataSetChanged to show the new status row.
        this.state = state;
    }

    public void setFooterViewLoading() {
        setState(STATE_LOADING);
        notifyDataSetChanged();
    }

    /**
     * The footer row; null until the list has drawn it.
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * With paging off the footer row stays, but without text.
     */
    protected boolean isPagingEnabled() {
        return true;
    }

    public int getEmptyTextRes() {
        return 0;
    }

    protected LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        switch (state) {
            case STATE_EMPTY:
            case STATE_MORE:
            case STATE_NO_MORE:
            case STATE_ERROR:
            case STATE_LOADING:
                // Example: 10 items with STATE_MORE gives 11 rows, and position 10 is the status
                // row.
                return items.size() + 1;
            default:
                return items.size();
        }
    }

    @Override
    public T getItem(int position) {
        // Returns null for the status row.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions below the item count are items, and the position just past them is the status
        // row.
        if (position < items.size()) {
            // the state row is never handed back as a convertView for an item
            return getRealView(position, convertView == footerView ? null : convertView, parent);
        }
        if (footerView == null) {
            footerView = new TextView(parent.getContext());
            // Converts 12dp to pixels, for example density 2.0 gives 24 px, with the fraction
            // dropped by the int cast.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footerView.setPadding(pad, pad, pad, pad);
            footerView.setGravity(android.view.Gravity.CENTER);
        }
        // A value of 0 means no string resource, so the row shows "".
        int text = 0;
        if (state == STATE_EMPTY) {
            text = getEmptyTextRes();
        } else if (isPagingEnabled()) {
            // Both STATE_MORE and STATE_LOADING show the loading text.
            text = state == STATE_NO_MORE ? R.string.list_no_more
                    : state == STATE_ERROR ? R.string.list_load_error : R.string.loading;
        }
        // The default getEmptyTextRes returns 0, so the empty state shows blank text unless a
        // subclass overrides it.
        footerView.setText(text == 0 ? "" : parent.getContext().getString(text));
        return footerView;
    }

    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // Subclasses override this to build each item row. The default returns null.
        return null;
    }
}
