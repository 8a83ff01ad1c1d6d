/*
 * Base for map screens that draw earthquakes on a Google Map, with a felt-range circle per quake,
 * a banner ad and snapshot sharing. onViewCreated binds the views, reads the units preference,
 * calls initViews and loadAd, then asks the activity's MapFragment for its map asynchronously.
 * Only onMapReady sets map, so showQuakes, addMarker, addPushpin and drawFeltRange depend on it
 * having run. pageType picks the behavior. "detail" centers on and marks the single quake without
 * asking for location, while any other value requests location permission. "history" alone adds a
 * pushpin. The ad is paused, resumed and destroyed with the fragment.
 */
package com.norvivel.eq.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.services.listener.LifecycleListener;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.utils.FilterUtils;
import com.norvivel.eq.utils.MiscUtils;
import com.norvivel.eq.utils.PermissionUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseMapFragment<T> extends BaseFragment implements View.OnClickListener,
        LifecycleListener, EasyPermissions.PermissionCallbacks, GoogleMap.OnMyLocationButtonClickListener {

    /**
     * Matched in onRequestPermissionsResult; other request codes are ignored there.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private boolean locationPermissionDenied = false;

    /**
     * Assigned only in onMapReady; the drawing methods use it without checking for null.
     */
    protected GoogleMap map;
    protected MapFragment mapFragment;

    /**
     * Optional binding: a layout without adView leaves this null, which is why each ad call checks
     * it first.
     */
    @BindView(R.id.adView)
    @Nullable
    protected AdView mAdView;

    // 图层切换按钮
    @BindView(R.id.ib_chg_layer)
    @Nullable
    protected Button chgLayoutBtn;

    /**
     * 避免重复创建 , 只在第一次创建
     */
    private boolean firstLoad = true;

    // 单位
    protected String units;
    // 显示类型 详情页 ,历史 ,附近等
    protected String pageType;

    /**
     * Read only when pageType is "detail", and only at onMapReady, so it must be set before the
     * map becomes ready.
     */
    protected EarthQuake quake;

    /**
     * Camera target for showQuakes and position of the history pushpin. On detail pages it is
     * taken from the quake; a null latitude skips the camera move.
     */
    public Double centerLatitude;
    public Double centerLongitude;

    /**
     * Kept from onMapReady so showQuakes can later enable zoom gestures.
     */
    private UiSettings uiSettings;

    /**
     * Asks for the permission when it is missing. Otherwise it calls map.setMyLocationEnabled(true) only if the map
     * already exists; if not, onMapReady calls this again for non-detail pages.
     */
    public void requestLocationPermission() {

        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(activity, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (map != null) {
            // Access to the location has been granted to the app.
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Sends a default request with no extra options, and does nothing when the layout has no ad
     * view.
     */
    public void loadAd() {
        if (this.mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * 是否不是历史页和附近地震
     */
    public boolean isNotHistoryOrNearby() {
        // Any pageType other than these two gives true.
        return !(StringUtils.equals(pageType, "history") || StringUtils
                .equals(pageType, "nearBy"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant, requestLocationPermission runs again; its check now passes, so it enables
        // the my-location layer if the map exists.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                } else {
                    locationPermissionDenied = true;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        LogUtils.debug("onMyLocationButtonClick()---------->");
        // Returning false lets the map run its default move to the user's location.
        return false;
    }

    @Override
    public void onPause() {
        // The ad pauses before the fragment does and resumes after it, in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void addQuakeMarker(EarthQuake e) {
        addMarker(e);
        LatLng center = MiscUtils.toLatLng(activity, e.getLat(), e.getLon());
        // The radius in meters is the whole-number magnitude times 112500. M5.7 gives 5 × 112500 =
        // 562500 m, and any magnitude below 1 gives 0.
        double radius = e.getMg().intValue() * 112500;
        drawFeltRange(center, radius);
    }

    /**
     * 截取view生成Bitmap
     *
     * @param v view
     * @return Bitmap
     */
    public static Bitmap captureView(View v) {
        // Draws only when the view has no measured size yet. It measures with WRAP_CONTENT, lays
        // the view out at the origin and draws it into a new ARGB_8888 bitmap; a view already
        // measured to a positive size gives null. Freshly inflated marker views take the drawing
        // branch.
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * 添加地震标记
     */
    protected void addMarker(EarthQuake quake) {
        // The title is "M", the magnitude and the region. The snippet is the local time followed
        // by latx and lonx. The icon is the inflated marker layout drawn by captureView.
        MarkerOptions options = new MarkerOptions();

        options.position(MiscUtils.toLatLng(activity, quake.getLat(), quake.getLon()))
                .title("M" + quake.getMg() + " " + quake.getRegion(activity));
        options.snippet(quake.getPtime(activity, activity.getString(R.string.lang)) + " " + quake.getLatx() + ", "
                + quake.getLonx());

        options.icon(BitmapDescriptorFactory.fromBitmap(captureView(createMarkerView(
                quake.getMg(), quake.getMarker()))));

        options.visible(true);
        options.draggable(false);
        Marker marker = map.addMarker(options);
        // showQuakes' info-window listener reads this tag back to open the quake's detail page.
        marker.setTag(quake);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from getLayoutResId() and must hold the map fragment with id map.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before initViews so the optional ad and layer fields are already set.
        ButterKnife.bind(this, view);

        units = BaseApplication.getPref(AppConstants.KEY_UNITS,
                activity.getString(R.string.df_units));
        initViews(view);
        loadAd();

        // Looked up through the activity's framework fragment manager, not this fragment's child
        // manager.
        this.mapFragment = (MapFragment) activity.getFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Zoom buttons and the map toolbar are hidden and the my-location button is
                // allowed; zoom gestures are turned on later, in showQuakes.
                uiSettings = map.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
                if (chgLayoutBtn != null) {
                    chgLayoutBtn.setVisibility(View.VISIBLE);
                }
                // Any stored value other than "Traffic" selects the hybrid map; the default gives the
                // normal one.
                String layoutType = BaseApplication.getPref("p_gmap_typ", "Traffic");

                if (StringUtils.equals(layoutType, "Traffic")) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }

                // On detail pages the quake becomes both the camera center and the only marker.
                if (StringUtils.equals(pageType, "detail") && quake != null) {
                    centerLatitude = quake.lat;
                    centerLongitude = quake.lon;
                    // 标记地震点
                    showQuakes(ArrayUtils.asList(new EarthQuake[] { quake }));
                }
                // Detail pages never ask for location.
                if (!StringUtils.equals(pageType, "detail")) {
                    requestLocationPermission();
                }
                // Runs only once map is set, so drawing from here can use the map.
                initData();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * 在地图上标记地震点
     */
    protected void showQuakes(List<EarthQuake> quakes) {
        // firstLoad is cleared at the end of each call, so every call after the first runs map.clear()
        // before adding markers.
        if (!firstLoad) {
            map.clear();
        }
        for (EarthQuake e : quakes) {
            addQuakeMarker(e);
        }
        // The pushpin and the info-window navigation apply only off detail pages.
        if (!StringUtils.equals(pageType, "detail")) {
            addPushpin(centerLatitude, centerLongitude);
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    LogUtils.debug("marker--" + marker);
                    EarthQuake quake = (EarthQuake) marker.getTag();
                    PageNavigator.openQuakeDetail(activity, quake);

                }

            });
        }

        // Zoom is 5 by default and 3 when pageType is the string "true".
        int zoom = 5;
        if (StringUtils.equals(pageType, "true")) {
            zoom = 3;
        }
        this.moveCamera(centerLatitude, centerLongitude, zoom);
        firstLoad = false;
        // Zoom gestures are turned on only after quakes are first shown.
        this.uiSettings.setZoomGesturesEnabled(true);
    }

    /**
     * 移动中心点
     *
     * @param latitude 维度
     * @param longitude 经度
     * @param zoom 缩放
     */
    private void moveCamera(Double latitude, Double longitude, int zoom) {
        // A null latitude leaves the camera as it is; longitude is not checked. Any exception
        // while building or animating the camera is ignored.
        if (latitude == null) {
            return;
        }
        try {
            CameraPosition position = new CameraPosition(
                    MiscUtils.toLatLng(activity, latitude, longitude), zoom, 0, 0);
            // Always animated, with no callback.
            applyCamera(CameraUpdateFactory.newCameraPosition(position), null, true);
        } catch (Exception e) {
        }

    }

    /**
     * 应用一个相机变化
     *
     * @param update the change to apply to the camera
     * @param callback callback for camera events
     */
    private void applyCamera(CameraUpdate update,
                             GoogleMap.CancelableCallback callback, boolean animation) {
        if (animation) {
            // Animates over 700 ms; the other branch jumps to the new position at once.
            map.animateCamera(update, 700, callback);
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * 添加图钉
     */
    protected void addPushpin(Double latitude, Double longitude) {
        // Only history pages get the pushpin. Both coordinates must be non-null here, because
        // LatLng takes primitive doubles.
        if (StringUtils.equals(pageType, "history")) {
            MarkerOptions options = new MarkerOptions();
            LatLng center = new LatLng(latitude, longitude);
            options.position(center)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin))
                    .draggable(false);
            map.addMarker(options);
        }

    }

    /**
     * 添加图例,范围圆圈
     */
    protected void drawFeltRange(LatLng center, double radius) {
        // Circles are drawn unless the KEY_FELT_RANGE preference is false; a missing preference
        // counts as true.
        boolean draw = BaseApplication.getBoolPref("KEY_FELT_RANGE", true);
        if (!draw) {
            return;
        }
        // Both use color 234,141,141. The fill has alpha 51 (about 20% opaque) and the 2 px stroke
        // has alpha 143 (about 56%).
        CircleOptions options = new CircleOptions().center(center)
                .radius(radius).fillColor(Color.argb(51, 234, 141, 141))
                // 透明度 #eb8d8d
                .strokeColor(Color.argb(143, 234, 141, 141)) // 透明度 #eb8d8d
                .strokeWidth(2F);
        map.addCircle(options);
    }

    /**
     * 地震点标记效果
     */
    protected Bitmap createMarkerIcon(EarthQuake quake) {
        // Draws the magnitude in white at x 8, baseline 30, size 22, to one decimal: 5.73 becomes
        // "5.7".
        Resources resources = getResources();
        Bitmap mark = BitmapFactory.decodeResource(resources,
                quake.getMarker());
        // A mutable copy, since a decoded resource may not be drawn on.
        mark = mark.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mark);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(22);
        textPaint.setColor(resources.getColor(R.color.white));
        String text = String.format("%.1f", quake.getMg());
        canvas.drawText(text, 8, 30, textPaint);
        return mark;
    }

    @SuppressLint("InflateParams")
    private View createMarkerView(double mg, int markerRes) {

        // Inflated with no parent, so it gets its size only from captureView's measure. The marker
        // drawable is the text's background.
        View view = this.activity.getLayoutInflater().inflate(
                R.layout.map_cus_marker, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_marker);
        tv.setBackgroundResource(markerRes);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setText(String.format("%.1f", mg));

        return view;
    }

    /**
     * 地图快照 用于截图分享
     *
     * @param shareTitle
     * @param shareContent
     * @param shareURL
     */
    public void shareScreenshot(final String shareTitle,
                                final String shareContent, final String shareURL) {
        // The loading dialog is shown and hidden only on pages other than history and nearBy, also
        // when there is no map or no snapshot.
        if (isNotHistoryOrNearby()) {
            createDialog(getString(R.string.screenshots));
        }

        if (map == null) {
            if (isNotHistoryOrNearby()) {
                hideLoadingDialog();
            }
            return;
        }
        GoogleMap.SnapshotReadyCallback takeCallback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                if (isNotHistoryOrNearby()) {
                    hideLoadingDialog();
                }
                if (bitmap == null) {
                    BaseApplication.showToast(getString(R.string.screenshots_error));
                } else {
                    // The bitmap is handed over through the static FilterUtils.screenshot rather
                    // than passed to shareContent.
                    FilterUtils.screenshot = bitmap;
                    MiscUtils.shareContent(null, activity, shareTitle,
                            shareURL, null, shareContent);

                }
            }

        };
        // The snapshot arrives later in takeCallback, which hides the dialog and then either
        // shares the bitmap or shows the error toast.
        map.snapshot(takeCallback);
    }

    /**
     * Empty; the location result is handled in onRequestPermissionsResult instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }
}
