package com.norvivel.core.widget.dialog;

import android.app.ProgressDialog;

/**
 * A screen that shows the loading and progress dialogs for itself and its fragments.
 */
public interface DialogHost {

    ProgressDialog showDefaultLoadingDialog();

    ProgressDialog showProgressDialog(int msgRes);

    ProgressDialog showProgressDialog(String msg);

    void dismissLoadingDialog();

    void dismissProgressDialog();

    LoadingDialog showLoadingDialog();

    LoadingDialog showLoadingDialog(String message);
}
