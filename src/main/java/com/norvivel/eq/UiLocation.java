/*
 * Lets the user choose a location on a map and stores it in the application's preferences. On
 * start the map centres on the last known point and shows either the previously saved location or
 * the best current fix. A long press reaches LocationHandler, which reverse-geocodes the point,
 * records it through showLocation and moves the pick marker there. The OK button or the back-key
 * dialog calls saveLocation, which writes the coordinates and address and returns result code 9
 * with a "chg" extra. A single popup view is reused by the focus listener to label whichever
 * marker has focus.
 */
package com.norvivel.eq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.ui.LongPressMapView;
import com.norvivel.eq.overlay.EqOverlay;
import com.norvivel.eq.overlay.EqOverlayItem;
import com.norvivel.eq.utils.GeoUtils;

import java.util.List;

/**
 * 定位管理
 */
public class UiLocation extends MapActivity implements View.OnClickListener {

	LongPressMapView mapView;
	/**
	 * The map view's own overlay list, so adding or removing items here changes what the map
	 * draws.
	 */
	List overlays;
	/**
	 * One popup label shared by all markers, hidden until a marker gains focus.
	 */
	View popupView;

	private MapController mapController;
	private ImageView satelliteButton, myLocationButton;
	private TextView typeText, coordText, addressText;
	private Button okButton;
	/**
	 * changed is set by every showLocation call except the one that loads the saved location, and
	 * it is cleared by a successful save. It gates both saving and the back-key prompt.
	 */
	private boolean satellite, changed;
	/**
	 * Marker of the current pick. Each long press removes it and adds a replacement, so only one
	 * pick marker is shown. The my2 marker made in onCreate is held only in a local variable, so
	 * it stays on the map.
	 */
	EqOverlay myOverlay;
	/**
	 * Null means no coordinates are known, and saveLocation then writes nothing.
	 */
	private Double latitude, longitude;
	private String address;
	final ItemizedOverlay.OnFocusChangeListener focusListener = new LocationFocusListener(
			this);

	/**
	 * Given to the map view in onCreate. Its messages carry the pressed point as a GeoPoint in
	 * obj.
	 */
	private Handler mapHandler = new LocationHandler(this);

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_typ:
			satellite = !satellite;
			mapView.setSatellite(satellite);
			break;
		case R.id.btn_map_my:
			// Recentres only when a last point is known. The text then comes from the best fix; if
			// that fix is null, the coordinate text is cleared and changed is still set.
			final GeoPoint myLocation = GeoUtils.getLastPoint(this);
			if (myLocation != null) {
				mapController.animateTo(myLocation);
				Double[] gps = GeoUtils.getBestLocation(this);
				showLocation(null, gps == null ? null : gps[0],
						gps == null ? null : gps[1], getString(R.string.loc_gps),
						false);
			}
			break;
		case R.id.btn_ok:
			saveLocation();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_location);

		satelliteButton = (ImageView) findViewById(R.id.btn_map_typ);
		satelliteButton.setOnClickListener(this);
		myLocationButton = (ImageView) findViewById(R.id.btn_map_my);
		myLocationButton.setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.loc_type);
		coordText = (TextView) findViewById(R.id.loc_ll);
		addressText = (TextView) findViewById(R.id.loc_addr);

		mapView = (LongPressMapView) findViewById(R.id.map_view);
		mapView.setHandler(this.mapHandler);
		mapController = mapView.getController();
		overlays = mapView.getOverlays();

		mapView.setSatellite(false);
		mapView.setBuiltInZoomControls(true);

		ZoomButtonsController buttonsController = mapView
				.getZoomButtonsController();
		buttonsController.setAutoDismissed(true);

		mapView.displayZoomControls(true);

		mapController.setZoom(8);

		// Inflated once with no parent and added to the map hidden, at no geo position.
		// LocationFocusListener later moves it through updateViewLayout.
		popupView = getLayoutInflater().inflate(R.layout.map_overlay_pop, null);
		mapView.addView(popupView, new MapView.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popupView.setVisibility(View.GONE);
		mapView.invalidate();

		final GeoPoint myPoint = GeoUtils.getLastPoint(this);
		if (myPoint != null) {
			this.mapController.setCenter(myPoint);
			EqOverlayItem eqOverlayItem = new EqOverlayItem(myPoint,
					getString(R.string.loc_my), GeoUtils.getLocationText(this));
			EqOverlay myOverlay = new EqOverlay(getResources().getDrawable(
					R.drawable.my2), eqOverlayItem, null, this);
			overlays.add(myOverlay);
			myOverlay.setOnFocusChangeListener(focusListener);
		}
		Double[] gps = GeoUtils.getBestLocation(this);
		// Passing firstLoad as true lets a stored location take precedence over this fix.
		showLocation(null, gps == null ? null : gps[0], gps == null ? null
				: gps[1], getString(R.string.loc_gps), true);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	final void showLocation(String addr, Double lat, Double lon, String type,
			boolean firstLoad) {
		// 首次加载时优先显示已保存的位置
		if (firstLoad) {
			// Only a non-empty saved latitude selects this branch, and the saved longitude is then
			// parsed too. The branch returns without setting changed or address, so opening the
			// screen on a saved location does not by itself trigger the save prompt.
			String savedLat = BaseApplication.getPref("location_lat", null);
			if (StringUtils.isNotEmpty(savedLat)) {
				String savedLon = BaseApplication.getPref("location_lon", null);
				String savedAddress = BaseApplication.getPref("location_address", null);
				typeText.setText(getString(R.string.loc_diy));
				addressText.setText(savedAddress);
				latitude = Double.valueOf(savedLat);
				longitude = Double.valueOf(savedLon);
				coordText.setText(GeoUtils.formatLatLon(latitude, longitude));
				mapController.animateTo(GeoUtils.toGeoPoint(latitude, longitude));
				EqOverlayItem eqOverlayItem = new EqOverlayItem(GeoUtils
						.toGeoPoint(latitude, longitude), savedAddress == null ? "Location"
						: savedAddress, GeoUtils.formatLatLon(latitude, longitude));
				myOverlay = new EqOverlay(getResources().getDrawable(
						R.drawable.my), eqOverlayItem, null, this);
				overlays.add(myOverlay);
				myOverlay.setOnFocusChangeListener(focusListener);
				return;
			}
		}
		// Every other call replaces the pending pick, even with null coordinates, and marks it as
		// changed.
		this.latitude = lat;
		this.longitude = lon;
		this.address = addr;
		changed = true;
		if (lat != null) {
			coordText.setText(GeoUtils.formatLatLon(lat, lon));
		} else {
			coordText.setText(null);
		}
		addressText.setText(addr);
		typeText.setText(type);
	}

	final void saveLocation() {
		// Writes only when something was picked and both coordinates exist. For example, after a
		// first load with no saved location and no fix, latitude is null and the screen just
		// closes. finish runs in every case.
		if (changed && latitude != null && longitude != null) {
			BaseApplication.setPref("location_lat", latitude.toString());
			BaseApplication.setPref("location_lon", longitude.toString());
			BaseApplication.setPref("location_address", address);
			BaseApplication.showToast(getString(R.string.loc_save));
			changed = false;
			Intent intent = new Intent();
			intent.putExtra("chg", true);
			// Set only after writing, so closing without a save carries no chg extra.
			setResult(9, intent);
		}
		finish();
	}

	static int sequence = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (changed) {
			// Only the first back press of a key repeat opens the dialog, and true is returned so
			// the activity does not close by itself. Exit finishes without saving, Save runs
			// saveLocation, and Cancel just dismisses the dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				new AlertDialog.Builder(UiLocation.this)
						.setTitle(getString(R.string.exit_confirm))
						.setMessage(getString(R.string.loc_save_con))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.exit),
								new ExitClickListener(this))
						.setNeutralButton(getString(R.string.save),
								new SaveClickListener(this))
						.setNegativeButton(getString(R.string.but_cancel),
								null).show();
			} else {
				// While changes are pending, other keys and repeated back presses keep their
				// default handling.
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * A long-pressed point (message 1) becomes the pending pick, marked on the map.
	 */
	static class LocationHandler extends Handler {
		private final UiLocation ui;

		LocationHandler(UiLocation ui) {
			this.ui = ui;
		}

		@Override
		public void handleMessage(Message msg) {
			GeoPoint point = (GeoPoint) msg.obj;
			// E6 values are integers in millionths of a degree, so 31230416 becomes 31.230416.
			double lat = point.getLatitudeE6() / 1e6, lon = point.getLongitudeE6() / 1e6;
			// The address is looked up first so that showLocation stores it together with the
			// coordinates.
			String addr = GeoUtils.reverseGeocode(ui, lat, lon, 1).trim();
			ui.showLocation(addr, lat, lon, ui.getString(R.string.loc_diy), false);
			// The old marker, which may be the saved-location one added by showLocation, is
			// removed before the new one is added.
			ui.overlays.remove(ui.myOverlay);
			ui.myOverlay = new EqOverlay(ui.getResources().getDrawable(R.drawable.my),
					new EqOverlayItem(point, addr, GeoUtils.formatLatLon(lat, lon)), null, ui);
			ui.myOverlay.setOnFocusChangeListener(ui.focusListener);
			ui.overlays.add(ui.myOverlay);
			// Redraws the map so the replaced marker appears at once.
			ui.mapView.invalidate();
		}
	}

	/**
	 * A focused marker shows the popup above it with its name and coordinates.
	 */
	static class LocationFocusListener implements ItemizedOverlay.OnFocusChangeListener {
		private final UiLocation ui;

		LocationFocusListener(UiLocation ui) {
			this.ui = ui;
		}

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			// When focus is lost, the shared popup is hidden.
			if (newFocus == null) {
				ui.popupView.setVisibility(View.GONE);
				return;
			}
			((TextView) ui.popupView).setText(newFocus.getTitle() + "\n" + newFocus.getSnippet());
			// Anchoring at the item's point with BOTTOM_CENTER puts the popup's bottom edge on the
			// marker, so the popup sits above it.
			ui.mapView.updateViewLayout(ui.popupView, new MapView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, newFocus.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
			ui.popupView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog's Exit button closes the screen without saving, discarding the pending pick.
	 */
	static class ExitClickListener implements DialogInterface.OnClickListener {
		private final UiLocation ui;

		ExitClickListener(UiLocation ui) {
			this.ui = ui;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ui.finish();
		}
	}

	/**
	 * The dialog's Save button goes through saveLocation, so it writes the values, sets the result
	 * and finishes the same way as OK.
	 */
	static class SaveClickListener implements DialogInterface.OnClickListener {
		private final UiLocation ui;

		SaveClickListener(UiLocation ui) {
			this.ui = ui;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ui.saveLocation();
		}
	}
}
