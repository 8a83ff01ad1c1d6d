package com.norvivel.eq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivel.core.util.AppUtils;
import com.norvivel.core.util.Logger;

/**
 * 
 * <b>接收广播消息开启服务组件</b>
 * 
 */
public class ReceiverServiceTask extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("[ReceiverServiceTask] ->  Receiver start!  action: " + intent.getAction());
        
        // On each tick, the fetch service is started again whenever isServiceRunning reports false
        // for this package name.
        if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
            if (!AppUtils.isServiceRunning(context, context.getPackageName())) {
                Logger.info("[ReceiverServiceTask] ->  ServiceGetLastInfo no exit, do restart-->");
                Intent startServiceIntent = new Intent(context, ServiceGetLastInfo.class);
                context.startService(startServiceIntent);
            }else{
                Logger.info("[ReceiverServiceTask] ->  ServiceGetLastInfo is exit, status is OK.");
            }
        }
    }

}
