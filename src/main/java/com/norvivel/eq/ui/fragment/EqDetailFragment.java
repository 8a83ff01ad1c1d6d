/*
 * Shows the details of one earthquake. The quake comes either as a serialized EarthQuake in the
 * arguments or is fetched by id and type through EqApi, and in both cases showDetail fills the
 * text views from the inherited quake field. The fetch path also centers the map on the quake and
 * plots it as a one-element list. Bottom-bar clicks all go through onClick and act on that same
 * quake: history, share, the detail URL, a favorite toggle kept in EarthQuakeStore, and a
 * map-layer switch. While the fragment is resumed, a local broadcast receiver turns
 * "pushNotification_dialog" intents into push dialogs.
 */
package com.norvivel.eq.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.base.BaseMapFragment;
import com.norvivel.eq.utils.GeoUtils;
import com.norvivel.eq.utils.MiscUtils;

import cz.msebera.android.httpclient.Header;

public class EqDetailFragment extends BaseMapFragment {
    @BindView(R.id.eq_depth)
    TextView depth;
    @BindView(R.id.eq_mg)
    TextView mg;
    @BindView(R.id.eq_mgstr)
    TextView mgstr;

    @BindView(R.id.eq_distance)
    TextView distance;
    @BindView(R.id.eq_region)
    TextView region;

    @BindView(R.id.eq_from)
    TextView type;


    @BindView(R.id.eq_utime)
    TextView utime;

    @BindView(R.id.eq_lon)
    TextView lonx;
    @BindView(R.id.eq_lat)
    TextView latx;
    @BindView(R.id.eq_img)
    ImageView img;
    @BindView(R.id.tv_fav)
    TextView favText;
    @BindView(R.id.eq_more_num)
    TextView moreNum;
    private String quakeId;
    private String eqType;
    private boolean fromPush;
    @BindView(R.id.error_layout)
    @Nullable
    protected EmptyLayout mErrorLayout;
    private InterstitialAd interstitialAd;

    /**
     * On failure the error layout shows NETWORK_ERROR. Tapping it runs loadDetail again with the same
     * quakeId and eqType.
     */
    protected JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String response, Throwable error) {
            super.onFailure(statusCode, headers, response, error);
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);

        }


        @Override
        public void onSuccess(int statusCode,
                              Header[] headers, String response) {
            // The quake is assigned before showDetail runs because showDetail reads every value
            // from the field. The type from the arguments is stamped onto the parsed object, so
            // the type label and later favorite calls use it.
            quake = JSON.parseObject(response, EarthQuake.class);
            quake.setType(eqType);
            showDetail();
            // HIDE_LAYOUT is also set when the quake comes straight from the arguments. Both
            // display paths end in the same state.
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            // The map center is taken from the fetched quake before the quake is plotted.
            centerLatitude = quake.lat;
            centerLongitude = quake.lon;

            showQuakes(ArrayUtils.asList(new EarthQuake[]{quake}));
        }


    };

    /**
     * Copies each extra of the push intent into MiscUtils.showPushNotification. A missing
     * "vibrate" extra counts as false. The receiver is only registered between onResume and
     * onPause, so pushes are only shown while this page is in front.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("pushReceiver---->" + intent.getAction());
            if (intent.getAction().equals("pushNotification_dialog")) {
                String msg = intent.getStringExtra("msg");
                String ctype = intent.getStringExtra("ctype");
                String mid = intent.getStringExtra("mid");
                String eqtype = intent.getStringExtra("eqtype");
                String url = intent.getStringExtra("url");
                String sound = intent.getStringExtra("sound");
                boolean vibrate = intent.getBooleanExtra("vibrate", false);

                    MiscUtils.showPushNotification(activity, ctype, msg, eqtype, mid, url, sound, vibrate);

            }
        }
    };

    private void toggleMapType() {
        // Any type other than normal, satellite included, switches back to normal. The preference
        // keeps "Satellite" for the satellite view and "Traffic" for the normal map.
        if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            BaseApplication.setPref("p_gmap_typ", "Satellite");
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            BaseApplication.setPref("p_gmap_typ", "Traffic");
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

    }

    @Override
    protected String getToolbarTitle(){
        return getString(R.string.detail);
    }
    /**
     * Builds the interstitial and starts loading it right away. The listener only logs once the ad
     * has loaded. The ad is shown only through showInterstitialAd, and only after loading has
     * finished.
     */
    private void initInterstitialAd(){
        interstitialAd  = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        LogUtils.log("initInterstitialAd()------------------start!!!!");
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                LogUtils.log("initInterstitialAd()------------------onAdLoaded!!!!");
            }

            @Override
            public void onAdClosed() {
            }
        });


    }

    /**
     * Asks the store whether this quake is saved. Not saved gives the "fav" label with the outline
     * icon; saved gives the remove label with the filled icon. Because it re-queries every time,
     * calling it after a save or delete brings the button in line with the store.
     */
    private void updateFavButton() {
        EarthQuake fav = EarthQuakeStore.findQuake(activity, quake);

        if (fav == null) {
            favText.setText(getString(R.string.fav));
            favText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.eq_detail_bottom_fav), null, null, null);
        } else {
            favText.setText(getString(R.string.fav_remove));
            favText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.eq_detail_bottom_faved), null, null, null);

        }
    }

    /**
     * Does nothing while the ad is still loading or before loadAd has run, so an early call is
     * simply dropped.
     */
    private void showInterstitialAd(){
        if (interstitialAd !=null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @OnClick({R.id.error_layout, R.id.ll_bottom_history, R.id.ll_bottom_fav, R.id.ll_bottom_share, R.id.ll_bottom_detail, R.id.ib_chg_layer})
    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; the switch below covers only this page's
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.error_layout:
                // Retry from the error view, using the same id and type as the first request.
                loadDetail();
                break;
            case R.id.ll_bottom_history:
                PageNavigator.openQuakeHistory(activity, quake);
                break;
            case R.id.ll_bottom_share:
                // pageType, set to "detail" in initViews, tells the inherited share code which
                // page is being shared.
                shareScreenshot(pageType, quake.getShareStr(activity, units), quake.getShareUrl());

                break;
            case R.id.ll_bottom_detail:

                if (StringUtils.isNotEmpty(quake.getDetailUrl())) {
                    PageNavigator.openUrl(activity, quake.getDetailUrl());
                } else {
                    BaseApplication.showToast(getString(R.string.quake_no_url));
                }

                break;
            case R.id.ll_bottom_fav:
                // Toggles the favorite: a quake that is not saved is stored and the field is
                // replaced by the instance saveQuake returns; a saved one is deleted using the
                // record the store found.
                EarthQuake fav = EarthQuakeStore.findQuake(activity, quake);

                if (fav == null) {
                    quake = EarthQuakeStore.saveQuake(activity, quake);
                    BaseApplication.showToastRes(R.string.fav_success);
                } else {
                    EarthQuakeStore.deleteQuake(activity, fav);
                    BaseApplication.showToastRes(R.string.fav_del);
                }
                updateFavButton();
                // The server call runs after either branch, but only for a logged-in user, with
                // the id and type of the current quake. Only a non-OK result is shown, as a toast
                // with its reason.
                if (BaseAppContext.getInstance().isLogin()) {
                    EqApi.addFavorite(quake.getId(), quake.getType(), new JsonResponseHandler<Result>() {
                        @Override
                        public void onResult(int statusCode, Result result) {
                            if (!result.OK()) {
                                BaseApplication.showToast(result.getReason());
                            }
                        }
                    });
                }
                break;
            case R.id.ib_chg_layer:
                toggleMapType();
                break;
        }
    }

    /**
     * Needs quakeId and eqType from initViews. The reply goes to responseHandler, which shows the
     * detail on success or the error view on failure.
     */
    public void loadDetail() {
        EqApi.getEqDetail(responseHandler, quakeId, eqType);
    }

    /**
     * Needs quake to be non-null and the views to be bound. It is called from initViews with an
     * argument quake or from responseHandler after a fetch.
     */
    public void showDetail() {
        MiscUtils.bindMoreButton(activity, moreNum, quake, units);
        // Raw depth is set first. Below, it is replaced by the unit-formatted text when present,
        // or the view is hidden when it is null.
        depth.setText(quake.getDepth());
        // Appending "" turns whatever getMg returns into a String before it reaches setText.
        mg.setText(quake.getMg() + "");
        mgstr.setText(quake.getMgstr(activity));
        region.setText(quake.getRegion(activity));
        String relativeTime = quake.getPtime(activity, activity.getString(R.string.lang));
        // A "-" placeholder for relative time is dropped. For example, "3 hours ago" gives "3
        // hours ago " followed by the formatted date, while "-" leaves only a leading space and
        // the date.
        if (StringUtils.equals(relativeTime, "-")) relativeTime = "";
        utime.setText(relativeTime + " " + DateUtils.formatWithPattern(quake.getDateTime(), "yyyy-MM-dd HH:mm:ss"));
        if (quake.getDepth() != null)
            depth.setText(activity.getString(R.string.gm_depth, quake.getDepthX(units)));
        else
            depth.setVisibility(View.GONE);
        if (quake.getType() != null)
            type.setText(StringUtils.formatType(quake.getType()));
        // A distance needs both the quake's latitude and a saved user location. Without a saved
        // location a GPS prompt is shown instead, and without a latitude the view is hidden.
        if (quake.getLat() != null) {
            if (GeoUtils.getSavedLocation(activity) != null) {

                distance.setText(activity.getString(R.string.gm_dis, quake.getDistanceX(activity, units)));
            } else {
                distance.setText(MiscUtils.getGpsPromptRes(activity));
            }
        } else
            distance.setVisibility(View.GONE);
        img.setImageResource(quake.getImgId());
        lonx.setText(activity.getString(R.string.more_lon) + " " + quake.getLonx());
        latx.setText(activity.getString(R.string.more_lat) + " " + quake.getLatx());

        updateFavButton();


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_eq_detail;
    }

    @Override
    public void loadAd() {
        initInterstitialAd();
    }

    /**
     * Registration here pairs with unregistration in onPause, so the receiver is never registered
     * twice across resume cycles.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(activity).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification_dialog"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The inherited banner view is destroyed before super.onDestroy, and only if it was
        // created.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        // Set before either path runs, because the share click reads it.
        pageType = "detail";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A full quake in the arguments skips the network. Otherwise id, type and the push
            // flag are read and the detail is fetched.
            if (bundle.containsKey("earthQuake")) {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                quake = (EarthQuake) bundle.getSerializable("earthQuake");
                showDetail();
            } else {
                quakeId = bundle.getString("id");
                eqType = bundle.getString("type");

                fromPush = bundle.getBoolean("ispush");
                // NETWORK_LOADING stays until responseHandler sets HIDE_LAYOUT on success or
                // NETWORK_ERROR on failure.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadDetail();
            }
        }

    }
}
