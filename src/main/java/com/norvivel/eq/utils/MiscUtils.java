/*
 * App-level helpers for finding the foreground screen, sharing, push messaging and location.
 * Location flows one way: startLocationUpdates stores GPS fixes in the location_lat and
 * location_lon preferences. subscribePushTopic reads them back through GeoUtils.getSavedLocation
 * when it registers for push. It also keeps the current Firebase topic name in p_notice_str,
 * unsubscribing the stored topic before subscribing anew. Sharing goes through shareContent, which
 * fills FilterUtils.screenshot and hands it to a ShareDialog; bindMoreButton reaches it from its
 * dialog's share button.
 */
package com.norvivel.eq.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.RequestParams;
import com.norvivel.core.AppManager;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.adapter.EqMoreAdapter;
import com.norvivel.eq.ui.widget.ShareDialog;
import com.norvivel.eq.ui.widget.dialog.MoreDialog;

import cz.msebera.android.httpclient.Header;
import lib.ui.dialog.listener.OnBtnClickListener;
import pub.devrel.easypermissions.EasyPermissions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MiscUtils {

	/**
	 * Finds the foreground activity by reading the platform-internal ActivityThread.mActivities
	 * map through reflection. It returns the first record whose paused field is false, so map
	 * iteration order decides when several are unpaused. Returns null when none is unpaused or one
	 * of the five caught reflection exceptions occurs; any other exception propagates.
	 */
	public static Activity getCurrentActivity() {
		Activity currentActivity = null;
		try {
			@SuppressLint("PrivateApi")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					currentActivity = (Activity) activityField.get(activityRecord);
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return currentActivity;
	}

	public static int getGpsPromptRes(Context context) {
		if (PermissionUtils.lacksLocationPermission(context)) {
			return R.string.request_gps;
		} else {
			return R.string.open_gps;
		}
	}

	public static void bindMoreButton(final Activity activity, TextView btn, final EarthQuake eq,
			final String category) {

		// A null eq leaves the button exactly as it was, including any earlier count and click
		// listener.
		if (eq == null)
			return;

		if (CollectionUtils.isNotEmpty(eq.getEqs())) {
			btn.setVisibility(View.VISIBLE);
			// Shows the size of eq.getEqs() as text, such as "3"; when the list is empty the
			// button is hidden and its text cleared instead.
			btn.setText(eq.getEqs().size() + "");
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Dialog dialog = new MoreDialog(activity, R.layout.dialog_eq_more_v3,
							R.style.myDialogTheme);
					// layout is the view later handed to shareContent for the screenshot. The
					// more_text3 tip below builds eq.getEqs().size() + 1 + "" left to right, so 3
					// entries give "4", not "31".
					final LinearLayout layout = dialog.findViewById(R.id.more_dialogx);
					((TextView) dialog.findViewById(R.id.more_text)).setText(eq.getRegion(activity));
					((TextView) dialog.findViewById(R.id.more_text2)).setText(eq.getPtime(activity, activity.getString(R.string.lang))
							+ " " + DateUtils.formatWithPattern(eq.getDateTime(), "MM/dd HH:mm"));
					((ListView) dialog.findViewById(R.id.LstMore)).setAdapter(new EqMoreAdapter(activity, category,
							eq.getEqsAnsUs()));
					((TextView) dialog.findViewById(R.id.more_text3)).setText(activity.getString(R.string.more_tip,
							eq.getEqs().size() + 1 + ""));
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.show();

					// The share button is looked up after show(), and any exception from
					// shareContent is only logged. The call passes null as url and category as
					// imageUrl.
					ImageView btnShare = dialog.findViewById(R.id.btn_share);
					btnShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								shareContent(layout, activity, "more", null, category, eq.getShareMoreStr(activity, category));
							} catch (Exception e) {
								LogUtils.debug("Shot fail." + e.getMessage());
							}
						}
					});
				}
			});

		} else {
			btn.setVisibility(View.GONE);
			btn.setText("");
		}
	}

	public static void showShareDialog(Context context, String appName, String title,
										   String body, String url) {
		// TextUtils.isEmpty is true for both null and "", and either case ends with a toast and no
		// dialog.
		if (android.text.TextUtils.isEmpty(appName)) {
			BaseApplication.showToast("内容加载失败...");
			return;
		}
		ShareDialog shareDialog = new ShareDialog(context);
		shareDialog.setCancelable(true);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setTitle(R.string.share_to);
		shareDialog.setShareContentWithImageUrl(appName, title, body, url);
		shareDialog.show();
	}


	public static void shareContent(View backgroundView, final Activity from, final String type,
			final String url, String imageUrl, final String title) {
		// A non-null view clears and refills the shared FilterUtils.screenshot; with a null view
		// the field is left as it was, and whatever bitmap it holds is what gets shared.
		if (backgroundView != null) {
			FilterUtils.screenshot = null;
			FilterUtils.takeScreenshot(backgroundView, from);
		}
		if (imageUrl == null) {
			String icon = BaseApplication.getPref(AppConstants.KEY_UNITS, from.getString(R.string.df_units));
			imageUrl = icon;
		}
		LogUtils.debug("share-->type:" + type + " title:" + title);
		// The screenshot has already been taken by the time an empty title stops the method with a
		// toast.
		if (TextUtils.isEmpty(title)) {
			BaseApplication.showToast(from.getString(R.string.Share_txt_error));
			return;
		}
		ShareDialog shareDialog = new ShareDialog(from);
		shareDialog.setCancelable(true);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setTitle(R.string.share_to);
		// title fills both of the first two arguments; type was only used in the log line above.
		shareDialog.setShareContentWithBitmap(title, title, FilterUtils.screenshot, url);
		shareDialog.show();
	}

	public static LatLng toLatLng(Context from, Double lat, Double lon) {
		// Both are checked because unboxing a null Double for LatLng would throw
		// NullPointerException.
		if (lat != null && lon != null) {
			return new LatLng(lat, lon);
		} else {
			return null;
		}
	}

	// Subscribe to push messages
	public static void subscribePushTopic(Context context) {

		// 获取地理位置
		Double[] location = GeoUtils.getSavedLocation(context);

		// Coordinates come from the saved preferences or else the last known fix; when neither
		// exists, the request is sent without lat and lon.
		RequestParams params = new RequestParams();
		if (location != null) {
			params.put("lat", location[0]);
			params.put("lon", location[1]);
		}

		boolean push = BaseApplication.getBoolPref("p_notice_switch", true);
		String region = BaseApplication.getPref("p_notice_region", "World");
		String mg = BaseApplication.getPref("p_notice_mg", "5");
		// With no stored token, the token parameter is sent as null.
		String token = BaseApplication.getPref("ah_firebase_regId", null);

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// ZONE_OFFSET is the raw zone offset without daylight saving, so the hour part of the
		// topic stays the same across DST changes.
		int offset = cal.get(Calendar.ZONE_OFFSET);
		// Whole hours, truncated toward zero. For example, +5:30 = 19,800,000 ms gives 5, and
		// -5:00 = -18,000,000 ms gives -5.
		int offsetHours = offset / 60 / 60 / 1000;

		params.put("push", push);
		params.put("mg", mg);
		params.put("region", region);
		params.put("token", token);
		params.put("lang", context.getResources().getConfiguration().locale.getLanguage());
		params.put("tzdate", DateUtils.formatWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("tzi", offsetHours);

		// The topic stored by the previous call is read here, or "no_push" the first time, and it
		// is unsubscribed before the new choice is subscribed.
		String topic = BaseApplication.getPref("p_notice_str", "no_push");

		LogUtils.debug(" FirebaseMessaging.getInstance().subscribeToTopic+++++++++++++++++++++++++ old:" + topic);
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic); // cancel old subscribe

		// With push off the device joins no_push, but p_notice_str and topic keep their previous
		// value, so pushStr reports the old topic. With push on, the topic is built as
		// mg_region_offset, for example "5_World_8" for the defaults at UTC+8, and saved for the
		// next call.
		if (!push) {
			FirebaseMessaging.getInstance().subscribeToTopic("no_push");
		} else {
			topic = mg + "_" + region + "_" + offsetHours;// subscribe new
			BaseApplication.setPref("p_notice_str", topic);// save it
			LogUtils.debug(" FirebaseMessaging.getInstance().subscribeToTopic+++++++++++++++++++++++++ " + topic);
			FirebaseMessaging.getInstance().subscribeToTopic(topic);
		}
		params.put("pushStr", topic);
		params.put("action", "gcmPush");

		// The server's answer is only logged; a failure does not undo the Firebase subscription
		// changes already made.
		EqApi.requestApi("hapi/do.action", params, new JsonResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String resString, Throwable error) {
				LogUtils.debug("gcmPush onFailure--->");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtils.debug("gcmPush onSuccess--->");
			}

		});
	}

	public static void showPushNotification(final Activity targetActivity, final String type, String message,
										   final String eqType, final String mid, final String url, String sound, boolean vibrate) {
		
		// An empty type returns before anything else, so no sound is saved and there is no
		// vibration.
		if (StringUtils.isEmpty(type)) return;

		Context context = BaseApplication.context();
		
		SessionUtils session = new SessionUtils(targetActivity);
		session.save(sound);

		if (vibrate) {
			Vibrator vibrator = (Vibrator) targetActivity.getSystemService(Service.VIBRATOR_SERVICE);
			// Pattern in milliseconds, starting with a pause: wait 100, vibrate 400, wait 100,
			// vibrate 400; -1 plays it once without repeating.
			vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
		}
		Activity activity = targetActivity;
		// The sheet goes on AppManager.currentActivity() when there is one, otherwise on
		// targetActivity; its strings come from the application context.
		if (AppManager.currentActivity() != null)
			activity = AppManager.currentActivity();// get current resumed activity

		String alertText = StringUtils.equals("eq", type) ? context.getString(R.string.gcm_title_eq)
				: context.getString(R.string.gcm_title_msg);

		final Activity finalActivity = activity;
		com.norvivel.core.utils.DialogUtils.createBottomSheet(activity, alertText, message, context.getString(R.string.gcm_view),
				context.getString(R.string.gcm_ignore), new OnBtnClickListener() {
					@Override
					public void onBtnClick() {

						// type "eq" opens the detail for eqType and mid, "other" opens url in the
						// browser, and any other value opens the main screen.
						if (StringUtils.equals(type, "eq")) {
							PageNavigator.openQuakeDetail(finalActivity, eqType,
									mid, 1);
						} else if (StringUtils.equals(type, "other")) {
							PageNavigator.openBrowser(finalActivity,
									url, false,
									true, 1);
						} else {
							PageNavigator.openMain(finalActivity);
						}

					}
				});
	}

	@SuppressLint("MissingPermission")
	public static void startLocationUpdates(final Activity activity) {
		// Returns silently unless coarse and fine location are both already granted.
		if (!EasyPermissions.hasPermissions(activity,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			return;
		}
		final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Only the GPS provider is used; when it is disabled, a long toast is shown and no updates
		// are requested.
		if (!gpsEnabled) {
			BaseApplication.showLongToast(activity.getString(R.string.no_gps));
		} else {

			if (PermissionUtils.lacksLocationPermission(activity)) {
				LogUtils.debug("No permission.ACCESS_FINE_LOCATION");
				PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			} else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				LogUtils.debug("No permission.ACCESS_FINE_LOCATION");
				PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			} else {
				// Updates at most every 2000 ms with no minimum distance. This overload delivers
				// callbacks on the calling thread's Looper, so the method must run on a thread
				// that has one, such as the main thread.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
						new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {

								if (location != null) {
									LogUtils.debug("定位(2)纬度:" + location.getLatitude() + "+++++++++++ " + "经度:"
											+ location.getLongitude());
									// Stored as strings such as "31.2304", for
									// GeoUtils.getSavedLocation to parse with Double.valueOf.
									BaseApplication.setPref("location_lat", location.getLatitude() + "");
									BaseApplication.setPref("location_lon", location.getLongitude() + "");
									// Unless the coarse permission is reported missing, the
									// listener removes itself after the first non-null fix, so
									// each call normally saves one position.
									if (PermissionUtils.lacksPermission(activity,
											Manifest.permission.ACCESS_COARSE_LOCATION)){
										LogUtils.debug("No permission.ACCESS_FINE_LOCATION");
									} else{
										locationManager.removeUpdates(this);
									}
								} else {
									LogUtils.debug("Location is null");
								}
							}

							@Override
							public void onProviderDisabled(String provider) {
								LogUtils.debug("Location is onProviderDisabled");
							}

							@Override
							public void onProviderEnabled(String provider) {
								LogUtils.debug("Location is onProviderEnabled");

							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
								LogUtils.debug("Location is onStatusChanged");
							}
						});

			}
		}
	}

}
