/*
 * Reacts to network broadcasts while the boot switch preference is on. On a connectivity change
 * that reports a connection, it starts the fetch service with reload false and the current Wi-Fi
 * state. On a Wi-Fi state change it only logs the new state. Debug builds also show a toast in
 * each case.
 */
package com.norvivel.eq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.norvivel.core.base.AppConfig;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;

/**
 * <b>接收网络状态改变广播</b>
 */
public class ReceiverConn extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    
	    //Checking Feature switch
        boolean isBoot = BaseApplication.getBoolPref("p_notice_switch_boot", false);
        // Gated on the boot switch alone; the notice switch is not checked here.
        if (!isBoot) return;
        
        String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			LogUtils.info("[ReceiverConn] -> Setting isConnected: " + info.isConnected());

			if (info.isConnected()) {
			    boolean isWifi = DeviceInfo.isWifi(context);
			    
                if (AppConfig.DEBUG) {
                    Toast.makeText(context, "Connected! getNetType = " 
                            + DeviceInfo.getNetType(context) + " | isWifi = " + isWifi ,Toast.LENGTH_LONG).show();
                }

			    Intent serviceIntent = new Intent(context, ServiceGetLastInfo.class);
			    // Passing reload false keeps the service's running count. If the wifi value
			    // differs from the network type the service last scheduled for, the service sets
			    // restart and reschedules its timer with that type's frequency.
			    serviceIntent.putExtra("reload", false);
			    serviceIntent.putExtra("wifi", isWifi);
                
                context.startService(serviceIntent);
			}else {
				if (AppConfig.DEBUG) Toast.makeText(context, "No Connected!" ,Toast.LENGTH_LONG).show();
			}

		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
		    // Only logs the state; no service is started for this action.
		    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiManager.getWifiState();
		    
            LogUtils.info("[ReceiverConn] -> Setting wifistate: " + wifiState);
            
            if(AppConfig.DEBUG) 
                Toast.makeText(context, "wifistate -> "+ wifiState ,Toast.LENGTH_LONG).show();
		}
	}
}
