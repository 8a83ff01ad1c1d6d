package com.norvivel.eq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.BaseContext;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.adapter.EqListAdapter;
import com.norvivel.eq.ui.base.CachedPageListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists earthquakes: with no "from" argument the latest ones under the saved filter; with "from"
 * history or nearBy the ones around the given "lat"/"lon", which the magnitude and distance
 * filters narrow. History and nearby lists are always fetched from the network.
 */
public class EqListFragment extends CachedPageListFragment<EarthQuake> implements SwipeRefreshLayout.OnRefreshListener {

    private static final String HISTORY_CACHE_NAME = "eq_his_list";
    private EarthQuake quake;
    private String from;
    public Double latitude;
    public Double longitude;
    private String minMg;
    private String distance;
    private String shownFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
            // A quake passed under "earthQuake" centres the list on it.
            quake = (EarthQuake) args.getSerializable("earthQuake");
            if (quake != null) {
                latitude = quake.getLat();
                longitude = quake.getLon();
            } else if (args.containsKey("lat")) {
                latitude = args.getDouble("lat");
                longitude = args.getDouble("lon");
            }
            distance = args.getString("dis");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed the units or, for the latest list, the filter meanwhile.
        ((EqListAdapter) adapter).setUnits(BaseApplication.getPref(AppConstants.KEY_UNITS, getString(R.string.df_units)));
        adapter.notifyDataSetChanged();
        if (from == null) {
            FilterVo filter = BaseContext.loadFilter();
            String shown = filter.getCacheKey() + filter.depth;
            if (shownFilter != null && !shownFilter.equals(shown)) {
                onRefresh();
            }
            shownFilter = shown;
        }
    }

    @Override
    protected Page<EarthQuake> fetchPage(String response) {
        Page<EarthQuake> page = JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
        });
        if (page != null && page.getResult() != null) {
            page.setResult(filter(page.getResult(), latitude, longitude, minMg, distance));
        }
        return page;
    }

    @Override
    protected String buildCacheKey() {
        if (from == null) {
            return "eq_list_" + BaseContext.loadFilter().getCacheKey() + "_" + pageIndex;
        }
        // One cache entry per category, e.g. "eq_his_list_" followed by the category.
        return HISTORY_CACHE_NAME + "_" + category;
    }

    @Override
    protected String getToolbarTitle() {
        return from == null ? getString(R.string.actionbar_title_eq_list) : null;
    }

    @OnClick({R.id.error_layout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.error_layout:
                // The binding took the layout's click; its retry reloads.
                mErrorLayout.onClick(view);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        EarthQuake eq = (EarthQuake) adapter.getItem(position);
        if (eq != null) {
            PageNavigator.openQuakeDetail(getActivity(), eq);
        }
    }

    @Override
    protected boolean isForceNetwork() {
        // History and nearby lists always go to the network; the latest list may come from cache.
        return from != null;
    }

    @Override
    protected void requestNetworkData() {
        requestQuakes(from, latitude, longitude, minMg, distance, pageIndex, pageResponseHandler);
    }

    /**
     * Asks the server for the quakes a list or map of this kind shows.
     */
    public static void requestQuakes(String from, Double latitude, Double longitude, String minMg,
                                     String distance, int pageIndex, JsonResponseHandler handler) {
        if (from == null || "true".equals(from)) {
            EqApi.searchAll(handler, BaseContext.loadFilter(), pageIndex);
        } else if ("history".equals(from) && latitude != null) {
            EqApi.searchHistory(longitude, latitude, handler);
        } else {
            FilterVo filter = new FilterVo();
            filter.minLng = longitude;
            filter.maxLng = latitude;
            filter.minDisMag = minMg;
            filter.sortField = distance;
            EqApi.searchNearby(handler, filter, pageIndex);
        }
    }

    /**
     * The quakes of at least minMg within distance km of the point; a null bound keeps all.
     */
    public static List<EarthQuake> filter(List<EarthQuake> quakes, Double latitude, Double longitude,
                                          String minMg, String distance) {
        List<EarthQuake> kept = new ArrayList<EarthQuake>();
        for (EarthQuake eq : quakes) {
            if (minMg != null && eq.getMg() < Double.parseDouble(minMg)) {
                continue;
            }
            if (distance != null && latitude != null && eq.getDistance(latitude, longitude) > Double.parseDouble(distance)) {
                continue;
            }
            kept.add(eq);
        }
        return kept;
    }

    /**
     * "mg" sets the least magnitude, "dis" the greatest distance in km; the list reloads.
     */
    public void setFilterValue(String type, String value) {
        if ("mg".equals(type)) {
            minMg = value;
        } else if ("dis".equals(type)) {
            distance = value;
        }
        if (isAdded() && mListView != null) {
            onRefresh();
        }
    }

    @Override
    protected void onPageRendered(Page page) {
        if (from != null && getActivity() != null) {
            getActivity().sendBroadcast(new Intent(PageNavigator.WRITE_TIPS_ACTION)
                    .putExtra("attrs", countByMagnitude(adapter.getData()))
                    .putExtra("kms", distance == null ? "" : distance));
        }
    }

    /**
     * "-1" holds the total, and each whole magnitude, e.g. "4" for 4 to 5, its count.
     */
    static Bundle countByMagnitude(List<EarthQuake> quakes) {
        Bundle counts = new Bundle();
        counts.putString("-1", String.valueOf(quakes.size()));
        for (EarthQuake eq : quakes) {
            String key = String.valueOf(eq.getMg().intValue());
            counts.putString(key, String.valueOf(Integer.parseInt(counts.getString(key, "0")) + 1));
        }
        return counts;
    }

    @Override
    protected Page<EarthQuake> parsePage(Serializable data) {
        return (Page<EarthQuake>) data;
    }

    @Override
    protected EqListAdapter createAdapter() {
        return new EqListAdapter(getActivity(), true);

    }
}
