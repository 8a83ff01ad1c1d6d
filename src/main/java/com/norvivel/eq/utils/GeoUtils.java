/*
 * Formats coordinates, reads the device's last known position, measures distances and runs Android
 * Geocoder lookups. The position readers return a two-element Double array of latitude then
 * longitude in degrees, or null. getBestLocation tries the best enabled provider and falls back to
 * getLastKnownLocation. getSavedLocation prefers the location_lat and location_lon preferences and
 * otherwise uses that same fallback. GeoPoint values and geocode results are in millionths of a
 * degree instead.
 */
package com.norvivel.eq.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoUtils {

	/**
	 * Appends a hemisphere letter to the raw double text: (-33.5, "lat") gives "33.5°S", and 12
	 * gives "12.0°N". Any type other than "lat" or "lon" returns "", and a null type throws
	 * NullPointerException. Because -0.0 is not below zero, it keeps its minus sign and gets N or
	 * E.
	 */
	public static String formatCoordinate(double number, String type) {

		String value = "";
		if (type.equals("lat")) {
			value = number + "°N";
			if (number < 0) {
				value = number * -1 + "°S";
			}
		}
		if (type.equals("lon")) {
			value = number + "°E";
			if (number < 0) {
				value = number * -1 + "°W";
			}
		}
		return value;
	}

	/**
	 * Same hemisphere rules, but the magnitude comes from StringUtils.formatNumber applied to
	 * Math.abs(number); the sign of the original number still picks the letter.
	 */
	public static String formatCoordinateAbs(double number, String type) {

		String numberStr = StringUtils.formatNumber(Math.abs(number));

		String value = "";
		if (type.equals("lat")) {
			value = numberStr + "°N";
			if (number < 0) {
				value = numberStr + "°S";
			}
		}
		if (type.equals("lon")) {
			value = numberStr + "°E";
			if (number < 0) {
				value = numberStr + "°W";
			}
		}
		return value;
	}

	public static GeoPoint getLastPoint(final Context context) {
		Double[] latlon = getBestLocation(context);
		if (latlon != null) {
			// GeoPoint takes millionths of a degree, and the int cast truncates, so 12.3456789
			// becomes 12345678.
			return new GeoPoint((int) (latlon[0] * 1E6), (int) (latlon[1] * 1E6));
		} else {
			return null;
		}
	}

	@SuppressLint("MissingPermission")
	public static Double[] getLastKnownLocation(final Context context) {

		// Get the location manager
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Only enabled providers are listed, and they are tried from last to first; the first
		// non-null fix wins. Without either location permission no provider is read, and null is
		// returned.
		List<String> providers = locationManager.getProviders(true);
		for (int i = providers.size() - 1; i >= 0; i--) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				location = locationManager.getLastKnownLocation(providers.get(i));
				if (location != null) {
					break;
				}
			}
		}
		Double[] result = new Double[2];
		if (location != null) {
			result[0] = location.getLatitude();
			result[1] = location.getLongitude();
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Reads the last fix of the best enabled provider for fine accuracy, medium power and cost
	 * allowed. A missing permission, no fix, or any exception (which is logged) all fall through
	 * to getLastKnownLocation.
	 */
	@SuppressLint("MissingPermission")
    public static Double[] getBestLocation(final Context context) {
		try {
			final LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
			// 得到最好的定位方式，用参数判断是否开启
			String provider = locationMgr.getBestProvider(criteria, true);
			Location location;
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				location = locationMgr.getLastKnownLocation(provider);
				Double[] result = new Double[2];
				if (location != null) {
					result[0] = location.getLatitude();
					result[1] = location.getLongitude();
					return result;
				}
			}
		} catch (Exception e) {
			LogUtils.error("getGPSX error." + e.getMessage());
		}
		return getLastKnownLocation(context);
	}

	public static Double[] getSavedLocation(Context activity) {
		// MiscUtils.startLocationUpdates writes both preferences. Only lat is checked for
		// emptiness, and a non-numeric value in either makes Double.valueOf throw
		// NumberFormatException.
		String lat = BaseApplication.getPref("location_lat", "");

		if (StringUtils.isNotEmpty(lat)) {
			String lon = BaseApplication.getPref("location_lon", "");
			return new Double[] { Double.valueOf(lat), Double.valueOf(lon) };
		} else {
			return getLastKnownLocation(activity);
		}
	}

	public static String getLocationText(Context activity) {
		// Uses only the last known fix, not the saved preferences; the text has the same shape as
		// formatLatLon, for example "Lat: 35.0°N  Lon: 139.5°E".
		Double[] latLon = getLastKnownLocation(activity);
		if (latLon != null) {
			return "Lat: " + GeoUtils.formatCoordinate(latLon[0], "lat") + "  Lon: "
					+ GeoUtils.formatCoordinate(latLon[1], "lon");
		} else {
			return null;
		}
	}

	// check if Google Maps is installed
	protected boolean hasGoogleMaps(Context activity) {
		boolean hasMaps = false;
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// Scans every installed package; an entry with a null versionName is skipped even when its
		// package name matches.
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.google.android.apps.maps".equals(p.packageName)) {
				hasMaps = true;
				break;
			}
		}
		return hasMaps;
	}

	public static String formatLatLon(double lat, double lon) {
		return ("Lat: " + GeoUtils.formatCoordinate(lat, "lat") + "  Lon: " + GeoUtils.formatCoordinate(lon, "lon"));
	}

	public static String getBestProvider(final Context context) {
		LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Criteria用来设置查询条件
		Criteria criteria = new Criteria();
		// 设置查询精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		// Unlike getBestLocation, this criteria disallows cost, so the two can pick different
		// providers; getBestProvider returns null when no enabled provider fits.
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		// 得到最好的定位方式，用参数判断是否开启
		return locationMgr.getBestProvider(criteria, true);
	}

	// Haversine distance in km, rounded to four decimals
	public static double calcDistance(Double latA, Double lngA, double latB, double lngB) {
		// -1 is returned when latA is null. The other coordinates are not checked.
		if (latA == null) {
			return -1;
		}
		double radLatA = rad(latA);
		double radLatB = rad(latB);
		double lngDiff = rad(lngA) - rad(lngB);

		double EARTH_RADIUS = 6378.137;

		// Worked example: (0, 0) to (0, 1) gives lngDiff ≈ -0.0174533 and a square root of about
		// 0.0087265. Doubling its asin and multiplying by 6378.137 gives 111.31949, and scaling by
		// 10000 around Math.round turns that into 111.3195.
		return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((radLatA - radLatB) / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(lngDiff / 2), 2))) * 2 * EARTH_RADIUS * 10000)
				/ 10000.0;
	}

	/**
	 * Spherical law of cosines on a sphere of radius 6366 km, taking float degrees. The result is
	 * not rounded, and because the radius and degree divisor differ from calcDistance, it gives
	 * different values for the same points.
	 */
	public static double calcAngularDistance(float lat0, float lon0, float lat, float lon) {
		
		double f = 6366;

		double lat0r = lat0 / 57.294003f;
		double lon0r = lon0 / 57.294003f;

		double cosLat0 = Math.cos(lat0r);
		double cosLat0Lon0 = cosLat0 * Math.cos(lon0r);

		double latr = lat / 57.294003f;
		double cosLat0Lon0Lat = cosLat0Lon0 * Math.cos(latr);

		double lonr = lon / 57.294003f;
		// The three terms reduce to cos lat0·cos lat·cos(lon0 − lon) + sin lat0·sin lat, the
		// cosine of the central angle between the points.
		double x = cosLat0Lon0Lat * Math.cos(lonr) + Math.cos(lat0r) * Math.sin(lon0r) * Math.cos(latr) * Math.sin(lonr)
				+ Math.sin(lat0r) * Math.sin(latr);

		// For identical points, rounding can push x slightly above 1, so it is held at 1 and the
		// distance is 0, not NaN.
		return Math.acos(Math.min(x, 1)) * f;
	}

	/**
	 * Requests results in Locale.CHINA and uses only the first of up to lastcount matches. Its
	 * address lines, locality, postal code and country each end in a newline, and a null field
	 * appears as the text "null". An IOException leaves the empty list, so a failure or no match
	 * returns "".
	 */
	public static String reverseGeocode(Context activity, double lat, double lon, int lastcount) {
		Geocoder gc = new Geocoder(activity, Locale.CHINA);
		List<Address> addList = new ArrayList<Address>();
		try {
			addList = gc.getFromLocation(lat, lon, lastcount);
		} catch (IOException e) {

			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		// The geocoder may answer null when nothing matches or it has no backend.
		if (addList != null && addList.size() > 0) {
			Address address = addList.get(0);

			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				sb.append(address.getAddressLine(i)).append("\n");
			}
			sb.append(address.getLocality()).append("\n");
			sb.append(address.getPostalCode()).append("\n");
			sb.append(address.getCountryName()).append("\n");

		}
		return sb.toString();

	}

	/**
	 * Returns the first match scaled to millionths of a degree but still as doubles, so 31.5
	 * becomes 31500000.0. Returns null when nothing matches or the lookup throws IOException.
	 */
	public static Double[] geocode(Context activity, String target) {
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocationName(target, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address firstAddress = addresses.get(0);
				double lat = (firstAddress.getLatitude() * 1E6);
				double lon = (firstAddress.getLongitude() * 1E6);
				return new Double[] { lat, lon };
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static GeoPoint toGeoPoint(double lat, double lon) {
		// Same truncating scale as getLastPoint.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	// degrees to radians
	private static double rad(double degrees) {
		return degrees * Math.PI / 180.0;
	}

}
