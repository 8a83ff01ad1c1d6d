package com.norvivel.eq.ui.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.ui.base.BaseMapFragment;

import cz.msebera.android.httpclient.Header;

/**
 * The quakes of EqListFragment's kind on the map: the latest ones, or those around the "lat"/"lon"
 * arguments for "from" history or nearBy, narrowed by the same magnitude and distance filters.
 */
public class EqMapFragment extends BaseMapFragment<EarthQuake> {
    private String minMg;
    private String distance;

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
        }
    }

    @Override
    public void initData() {
        EqListFragment.requestQuakes(pageType, centerLatitude, centerLongitude, minMg, distance, 1,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Page<EarthQuake> page = JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
                        });
                        if (map != null && page != null && page.getResult() != null) {
                            showQuakes(EqListFragment.filter(page.getResult(), centerLatitude, centerLongitude, minMg, distance));
                        }
                    }
                });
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
