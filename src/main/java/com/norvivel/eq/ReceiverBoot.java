/*
 * When the broadcast arrives, the receiver starts the fetch service and shows the notice bar, but
 * only if both the boot switch and the notice switch preferences are on.
 */
package com.norvivel.eq;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.LogUtils;

/**
 * 
 * <b>开机自动运行服务</b>
 * 
 */
public class ReceiverBoot extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtils.info("[ReceiverBoot] -> boot start!");
        
        //Checking Feature switch
        boolean isBoot = BaseApplication.getBoolPref("p_notice_switch_boot", false);
        boolean isNotice = BaseApplication.getBoolPref("p_notice_switch", false);
        // Both preferences default to false, so nothing starts until the user has turned both on.
        if (!isBoot || !isNotice) return;
        
        Intent serviceIntent = new Intent(context, ServiceGetLastInfo.class);
        
		context.startService(serviceIntent);
		
		NoticeManager.showNoticeBar((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE), context);
        
        LogUtils.info("[ReceiverBoot] -> service start over!");
	}
}
