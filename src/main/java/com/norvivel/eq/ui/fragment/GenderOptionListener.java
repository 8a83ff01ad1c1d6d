/*
 * Handles a tap in the gender list dialog. It closes the list, shows the fragment's loading dialog
 * and sends the new sex along with the user's current email. GenderUpdateCallback handles the
 * reply.
 */
package com.norvivel.eq.ui.fragment;

import android.content.DialogInterface;

import com.norvivel.eq.service.EqApi;

class GenderOptionListener implements DialogInterface.OnClickListener {
    final MyInfoFragment fragment;
    final String[] genderOptions;

    GenderOptionListener(final MyInfoFragment fragment, final String[] genderOptions) {
        this.fragment = fragment;
        this.genderOptions = genderOptions;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        dialog.dismiss();
        fragment.createDefaultDialog();
        // Row 0 becomes sex code 1 and any other row becomes 2, matching how showUser maps 1 to 男
        // and 2 to 女.
        int sex = i == 0 ? 1 : 2;
        EqApi.editUserInfo(sex, fragment.user.getEmail(), new GenderUpdateCallback(this, i));
    }
}
