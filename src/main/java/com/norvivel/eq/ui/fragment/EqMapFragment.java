package com.norvivel.eq.ui.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.base.BaseMapFragment;

import cz.msebera.android.httpclient.Header;

/**
 * The quakes of EqListFragment's kind on the map: the latest ones, or those around the "lat"/"lon"
 * arguments for "from" history or nearBy, narrowed by the same magnitude and distance filters; or
 * those of a list filter it is handed.
 */
public class EqMapFragment extends BaseMapFragment<EarthQuake> {
    private String minMg;
    private String distance;
    /** The list filter the map was handed ("type", "minmg", "depth", "region"), if any. */
    private FilterVo filter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_eq_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getString("from");
            if (args.containsKey("lat")) {
                centerLatitude = args.getDouble("lat");
                centerLongitude = args.getDouble("lon");
            }
            distance = args.getString("dis");
            if (args.containsKey("type")) {
                filter = new FilterVo();
                filter.type = args.getString("type");
                filter.minDisMag = args.getString("minmg");
                filter.depth = args.getString("depth");
                filter.region = args.getString("region");
            }
        }
    }

    @Override
    public void initData() {
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Page<EarthQuake> page = JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
                });
                if (map != null && page != null && page.getResult() != null) {
                    showQuakes(EqListFragment.filter(page.getResult(), centerLatitude, centerLongitude, minMg, distance));
                }
            }
        };
        if (filter != null) {
            EqApi.searchAll(handler, filter, 1);
        } else {
            EqListFragment.requestQuakes(pageType, centerLatitude, centerLongitude, minMg, distance, 1, handler);
        }
    }

    /**
     * "mg" sets the least magnitude, "dis" the greatest distance in km; the markers reload.
     */
    public void setFilterValue(String type, String value) {
        if ("mg".equals(type)) {
            minMg = value;
        } else if ("dis".equals(type)) {
            distance = value;
        }
        if (map != null) {
            initData();
        }
    }
}
