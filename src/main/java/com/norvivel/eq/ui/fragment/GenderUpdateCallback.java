/*
 * Handles the server's reply to a gender change started from the list dialog. It reaches the
 * fragment and the option labels through the listener that created it. On success it updates the
 * label, the fragment's user and the stored user; otherwise it shows the server's reason as a
 * toast.
 */
package com.norvivel.eq.ui.fragment;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.eq.bean.RespLogon;

class GenderUpdateCallback extends JsonResponseHandler<RespLogon> {
    final GenderOptionListener optionListener;
    final int selectedIndex;

    GenderUpdateCallback(final GenderOptionListener optionListener, final int selectedIndex) {
        this.optionListener = optionListener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onFinish() {
        optionListener.fragment.hideLoadingDialog();
    }

    @Override
    public void onResult(final int resultCode, final RespLogon resp) {
        if (resp.OK()) {
            // selectedIndex is the clicked row, so it indexes the same label array the dialog
            // showed.
            optionListener.fragment.mGender.setText(optionListener.genderOptions[selectedIndex]);
            optionListener.fragment.user = resp.getUser();
            BaseAppContext.getInstance().saveUser(optionListener.fragment.user);
            BaseApplication.showToast("更新性别成功.");
        } else {
            BaseApplication.showToast(resp.getReason());
        }
        // Both branches hide the loading dialog here, in addition to onFinish.
        optionListener.fragment.hideLoadingDialog();
    }

    @Override
    public void onError(final String error) {
        // Swaps whatever error text arrives for a fixed message before the base handler deals with
        // it.
        super.onError("更新性别失败");
    }
}
