package com.norvivel.core.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.widget.loading.LoadingDialog;

/**
 * 基础数据适配器
 */
public class BaseListAdapter extends BaseAdapter {
    protected boolean dialogEnabled = true;
    private LoadingDialog loadingDialog;

    public LoadingDialog showDialog(Context context,String msg) {
        // With dialogEnabled false, nothing is shown or dismissed and null is returned.
        if(dialogEnabled){
            // Created once and reused, so msg takes effect only on first creation.
            if(loadingDialog == null) loadingDialog = DialogUtils.createLoadingDialog(context, msg);
            if (loadingDialog != null) loadingDialog.display();
            return loadingDialog;
        }else{
            return null;
        }
    }

    public LoadingDialog showDialog(Context context) {
        return showDialog(context,null);
    }

    public void dismissDialog() {
        if(dialogEnabled && loadingDialog != null){
            try {
                loadingDialog.close();
                // Cleared only after close() succeeds; a failed close keeps the same instance for
                // the next show.
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
