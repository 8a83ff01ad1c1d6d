/*
 * On each time-tick broadcast, checks whether the fetch service is running and starts it when it
 * is not, logging either outcome; other actions are only logged.
 */
package com.norvivel.eq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;

/**
 * 
 * <b>接收广播消息开启服务组件</b>
 * 
 */
public class ReceiverServiceTask extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info("[ReceiverServiceTask] ->  Receiver start!  action: " + intent.getAction());
        
        // On each tick, the fetch service is started again when it is not running.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            if (!DeviceInfo.isServiceRunning(context, ServiceGetLastInfo.class.getName())) {
                LogUtils.info("[ReceiverServiceTask] ->  ServiceGetLastInfo no exit, do restart-->");
                // The start carries no extras, so a new instance keeps its default flags and,
                // having no timer yet, schedules one.
                Intent startServiceIntent = new Intent(context, ServiceGetLastInfo.class);
                context.startService(startServiceIntent);
            }else{
                LogUtils.info("[ReceiverServiceTask] ->  ServiceGetLastInfo is exit, status is OK.");
            }
        }
    }

}
