/*
 * A background service that polls for the latest quake data on a timer and posts a notification
 * for each quake returned. onStart reads the reload, restart and wifi extras, then calls
 * createTimer, which keeps the running timer or replaces it with one whose period comes from the
 * Wi-Fi or mobile preference. Each timer run calls fetchLastInfo on the timer's thread; within the
 * allowed time window it holds a partial wake lock, fetches LastInfo, adds its count to dataCount
 * and passes the result to InfoHandler on a HandlerThread, which posts the notices. onDestroy
 * stops the timer and the thread and removes the ongoing notice.
 */
package com.norvivel.eq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;

import com.norvivel.core.base.AppConfig;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.data.LastInfo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * <b>获取实时信息服务</b>
 * 
 * 向服务端请求最新实时信息，如果服务器有更新的信息返回，就向客户端发送新信息提醒。<br/>
 * 
 */
public class ServiceGetLastInfo extends Service {
	private PowerManager.WakeLock wakeLock;
	
	Context context;

	private volatile Looper looper;
	/**
	 * Bound to the HandlerThread created in onCreate, so notices are posted on that thread, not on
	 * the timer's.
	 */
	private volatile InfoHandler  workHandler;
    
	/**
	 * Set by the restart extra or by a change in network type; createTimer clears it when it
	 * reschedules.
	 */
	private boolean restart;
	/**
	 * Kept across starts: once a start sets it true, every later start with an intent zeroes
	 * dataCount again until a start passes reload false.
	 */
	private boolean reload;
	
	NotificationManager notificationManager;
	private Timer timer;

	PendingIntent contentIntent;

	String ringtone;
	boolean ledEnabled;
    String vibrateSeconds;
	boolean notifyEnabled;
	
	/**
	 * Network type the current timer was scheduled for; createTimer only sets it outside debug
	 * builds.
	 */
	private boolean wifiConnected;
	/**
	 * Running total of items fetched since the service was created or last reloaded; every notice
	 * shows it as its number.
	 */
	int dataCount = 0;
	int retryCount = 0;

    private final IBinder binder = new LocalBinder (this);

    // 显示通知栏提醒；item为null时显示常驻的等待通知
	static void showNotification(ServiceGetLastInfo service, int notifyId, EarthQuake item, int number) {
		// A notice posted under id 10128 appears only when the bar preference is on.
		boolean barShow = BaseApplication.getBoolPref("p_notice_bar_show", false);
		if (!barShow && notifyId == 10128) return;

		String contentTitle = service.getString(R.string.app_name);
		String contentText = service.getString(R.string.s_wait_for);
		String tickerText;
		int icon;
		int flags;
		if (item != null) {
			tickerText = "[M" + item.getMg() + "] " + item.getRegion(service);
			String magnitude = "[M" + item.getMg() + "]";
			String distance = item.getDistance(service);
			// A magnitude of 5.2 with distance 30 gives a title of "[M5.2]" followed by the gm_dis
			// text filled with "30km"; with no distance, the title is the magnitude alone.
			contentTitle = magnitude + (StringUtils.isEmpty(distance) ? ""
					: "  " + service.getString(R.string.gm_dis, distance + "km"));
			contentText = item.getNtime() + " " + item.getRegion(service);
			icon = R.drawable.n_info;
			// Quake notices clear when tapped, while the waiting notice is ongoing and stays.
			flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			tickerText = null;
			icon = R.drawable.n_ico;
			flags = Notification.FLAG_ONGOING_EVENT;
		}

		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		if (item != null) {
			notification.number = number;
		}
		notification.flags = flags;
		notification.setLatestEventInfo(service.getApplicationContext(), contentTitle, contentText, service.contentIntent);
		if (item != null) {
			// The integer part of the magnitude, so 5.8 gives level 5.
			notification.iconLevel = item.getMg().intValue();
		}

		if (service.notifyEnabled) {
			// Sound, vibration and light preferences are read again for each notice, so changes
			// apply at once; notifyEnabled itself is read only in onCreate.
			service.vibrateSeconds = BaseApplication.getPref("p_notice_vibrate_sec", null);
			service.ringtone = BaseApplication.getPref("p_notice_ring_typ",
					Settings.System.DEFAULT_NOTIFICATION_URI.toString());
			service.ledEnabled = BaseApplication.getBoolPref("p_notice_led_switch", false);

			//提醒方式:振动
			double vibrateMillis = 0.0;
			boolean vibrate;
			// Seconds become milliseconds: "1.5" gives 1500, and the pattern below waits 0 ms,
			// then vibrates that long. An empty value or "0" means no vibration.
			if (StringUtils.isNotEmpty(service.vibrateSeconds) && !service.vibrateSeconds.equals("0")) {
				vibrateMillis = Double.parseDouble(service.vibrateSeconds) * 1000.0;
				vibrate = true;
			} else {
				vibrate = false;
			}
			//提醒方式:声音
			boolean sound = StringUtils.isNotEmpty(service.ringtone);

			if (vibrate) {
				notification.vibrate = new long[] { 0, (long) vibrateMillis };
			}
			if (sound) {
				notification.sound = Uri.parse(service.ringtone);
			}
			//提醒方式:灯光
			if (service.ledEnabled) {
				// Red light, one second on and one second off.
				notification.ledARGB = Color.RED;
				notification.ledOnMS = 1000;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			LogUtils.info("[EqNotification] ring&vibrate:" + service.ringtone + " & " + service.vibrateSeconds + " | "
					+ notification.defaults);
		}
		service.notificationManager.notify(notifyId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
	    LogUtils.info("[ServiceGetLastInfo] Service -> onBind over!");
		return this.binder;
	}

	@Override
	public void onCreate() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running during a fetch even if the screen is off;
		// fetchLastInfo takes and releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "examplesoft.eq");

        //Initailze NotifyManager
        notificationManager = (NotificationManager) this.getSystemService(android.app.Service.NOTIFICATION_SERVICE);

        //PendingIntent for Notification
        Intent intent = new Intent(this, UiMain.class).putExtra("fromNoti", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //创建新的Task
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //已在栈顶时复用现有实例
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除其上的Activity
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, and FLAG_IMMUTABLE stops the receiving side from changing the intent.
        this.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // Read only once, so sound, vibration and light are applied only if the switch was on when
        // the service was created.
        this.notifyEnabled = BaseApplication.getBoolPref("p_notice_switch", false);
        this.context = getApplicationContext();
        
        HandlerThread thread = new HandlerThread("IntentService[ServiceGetLastInfo]");
        thread.start();
        this.looper = thread.getLooper();
        // The handler uses this thread's looper, so handleMessage runs there until onDestroy quits
        // it.
        this.workHandler = new InfoHandler(this, looper);

        LogUtils.info("[ServiceGetLastInfo] Service -> onCreate over!");
        
		super.onCreate();
	}

	@Override
	public boolean onUnbind(Intent intent) {
	    LogUtils.info("[ServiceGetLastInfo] Service -> onUnbind over!" );
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
	    LogUtils.info("[ServiceGetLastInfo] Service -> onRebind over!" );
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// With a null intent the extras are skipped, but the timer is still checked below.
		if(intent != null){
			if(intent.hasExtra("reload")){
				this.reload = intent.getBooleanExtra("reload", false);
			}
			
			if(intent.hasExtra("restart")){
				this.restart = intent.getBooleanExtra("restart", false);
			}
			
			// A missing wifi extra counts as false, so on Wi-Fi any start without it also forces a
			// reschedule.
			boolean wifi = intent.getBooleanExtra("wifi", false);
			if(this.wifiConnected != wifi){
				this.restart = true;
			}
			
		    if(reload){
		        this.dataCount=0;
		        LogUtils.info("[ServiceGetLastInfo] Service -> onReload over!" );
		    }
		}
		
	    createTimer();

		LogUtils.info("[ServiceGetLastInfo] Service ["+ startId +"] -> onStart over[restart="+this.restart+"]!" );
		
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
	    if (timer != null){
	        LogUtils.debug("[ServiceGetLastInfo] onDestroy -> timer.cancel();");
	        timer.cancel();
	    }
	    
	    // Quitting the looper drops any quake messages still queued.
	    looper.quit();
	    
	    // Removes only the ongoing waiting notice; quake notices use their own ids and stay.
	    notificationManager.cancel(10128);
	    
	    if (AppConfig.DEBUG) {
	        BaseApplication.showToast("[ServiceGetLastInfo] -> onDestroy over!");
	    }
	    
		LogUtils.info("[ServiceGetLastInfo] Service -> onDestroy over!" );
		super.onDestroy();
	}

	/**
	 * Keeps the running timer unless restart is set. restart is cleared once the timer is
	 * rescheduled, so a later start without it keeps the new timer.
	 */
	private void createTimer() {
	    if (timer != null){
	        if(!this.restart){
                LogUtils.debug("[ServiceGetLastInfo] TimerTask no need restart."); 
                return;
            }else{
                timer.cancel(); 
                this.restart = false;
                LogUtils.debug("[ServiceGetLastInfo] TimerTask timer.cancel();");
            }
	    }
	    
		int freq;
		if (AppConfig.DEBUG) {
			freq = 1; //1minute. for test
		} else {
			String freqPref;
			if(DeviceInfo.isWifi(this.context)){
			    freqPref = BaseApplication.getPref("p_auto_upd_wifi_freq", null);
			    LogUtils.info("[ServiceGetLastInfo] getCrond-WIFI="+freqPref);
                this.wifiConnected = true;
			}else{
			    freqPref = BaseApplication.getPref("p_auto_upd_mobile_freq", null);
                LogUtils.info("[ServiceGetLastInfo] getCrond-MOBILE="+freqPref);
                this.wifiConnected = false;
			}
 
            // Minutes; 30 when the preference is unset.
            if (freqPref == null) freqPref = "30";
			freq = Integer.parseInt(freqPref);
		}
		
		timer = new Timer();
		LogUtils.debug("[ServiceGetLastInfo] TimerTask start-->freq:"+ freq);
		// The first run comes after a 2-minute delay, then one every freq minutes: with the
		// default of 30, the period is 1,800,000 ms.
		timer.schedule(new FetchTask (this), 2 * 60 * 1000, freq * 60 * 1000);
	}
	
	private void releaseWakeLock() {
		// Releases only a lock that is held, since releasing an unheld wake lock throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			LogUtils.debug("-->releaseWakeLock");
			wakeLock.release();
		}
	}

	protected final void fetchLastInfo() {
        // Empty preferences widen the window to the whole day, 00:00 to 23:59. Outside the window
        // the run ends before taking the wake lock.
        String timeRangeStart = BaseApplication.getPref("p_adv_time_range_start", null);
	    if(StringUtils.isEmpty(timeRangeStart)) timeRangeStart="00:00";
	    
	    String timeRangeEnd = BaseApplication.getPref("p_adv_time_range_end", null);
        if(StringUtils.isEmpty(timeRangeEnd)) timeRangeEnd="23:59";
        
        boolean isNeedRequest = DateUtils.isInTimeRange(new Date(), timeRangeStart, timeRangeEnd);
	    if(!isNeedRequest){
	        LogUtils.debug("[ServiceGetLastInfo]->Not in the time range{"+ timeRangeStart +" ~ "+ timeRangeEnd +"}.");
	        return;
	    }
	    
	    // Held until the finally below, covering the whole fetch.
	    wakeLock.acquire();
	    
	    LogUtils.debug("---->wakeLock.acquire();");
	    
		try {
			LastInfo last = LastInfo.fetch(context);
			
			// A null result posts nothing; only a non-null result is counted and handed on.
			if (last != null) {
				Message msg = new Message();
				msg.obj = last;
				msg.what = 2;
	            // Added before the message is sent, so the notices from this fetch show a total
	            // that already includes it.
	            dataCount += last.getCount();
                
                workHandler.sendMessage(msg);
                
                LogUtils.info("[ServiceGetLastInfo] Service -> doBusiness over，has data!");
			}

		} catch (Exception e) {
			// A failure is only logged; the timer keeps running and the next run tries again.
			LogUtils.error("[ServiceGetLastInfo] Service -> doBusiness error! " + e);
		}finally{
			this.releaseWakeLock();
		}
	}

	/**
	 * Posts a notice for each new quake that a fetch brings (message 2).
	 */
	static class InfoHandler extends Handler {
		private final ServiceGetLastInfo service;

		InfoHandler(ServiceGetLastInfo service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each quake's id becomes its notification id, so several quakes show as separate
			// notices that all carry the same running count.
			if (msg.what == 2) {
				for (EarthQuake quake : ((LastInfo) msg.obj).getQuakes()) {
					showNotification(service, quake.getId().intValue(), quake, service.dataCount);
				}
			}
		}
	}

	/**
	 * Returned from onBind and gives a bound caller the service instance.
	 */
	static class LocalBinder extends Binder {
		final ServiceGetLastInfo service;

		LocalBinder(ServiceGetLastInfo service) {
			this.service = service;
		}
	}

	/**
	 * Runs on the Timer's own thread, so fetchLastInfo does its fetching off the main thread.
	 */
	static class FetchTask extends TimerTask {
		private final ServiceGetLastInfo service;

		FetchTask(ServiceGetLastInfo service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.fetchLastInfo();
		}
	}
}
