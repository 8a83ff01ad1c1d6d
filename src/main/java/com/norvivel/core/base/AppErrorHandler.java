/*
 * Shows a confirm dialog with a fixed error message and ends the process with status -1 when its
 * click listener fires.
 */
package com.norvivel.core.base;

import android.content.Context;
import android.content.DialogInterface;

import com.norvivel.core.utils.DialogUtils;

public class AppErrorHandler {

	public static final String ACTION_LOGOUT = "com.norvivel.eq.action.LOGOUT";

    public static void clearError(Context context) {
    }


    public static void showErrorAndExit(final Context context) {

		DialogUtils.createHtmlConfirmDialog(context, "程序发生异常", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// System.exit stops the whole process, not just the current activity.
				System.exit(-1);
			}
		}).show();
	}

}
