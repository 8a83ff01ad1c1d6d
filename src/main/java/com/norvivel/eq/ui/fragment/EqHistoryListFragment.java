package com.norvivel.eq.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.bean.Page;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.adapter.EqListAdapter;
import com.norvivel.eq.ui.base.CachedPageListFragment;

import java.io.Serializable;

/**
 * Lists earthquakes found near a given quake's longitude and latitude. The results are always
 * fetched from the network.
 */
public class EqHistoryListFragment extends CachedPageListFragment<EarthQuake> implements SwipeRefreshLayout.j {

    private static final String HISTORY_CACHE_NAME = "eq_his_list";
    private EarthQuake quake;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // The arguments must hold the quake under "earthQuake"; requestNetworkData reads its
        // coordinates.
        quake = (EarthQuake) y().getSerializable("earthQuake");
    }

    @Override
    protected Page<EarthQuake> fetchPage(String response) {
        return JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
        });
    }

    @Override
    protected String buildCacheKey() {
        // One cache entry per category, e.g. "eq_his_list_" followed by the category.
        return HISTORY_CACHE_NAME + "_" + category;
    }

    @OnClick({R.id.error_layout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        EarthQuake eq = (EarthQuake) adapter.getItem(position);
    }

    @Override
    protected boolean isForceNetwork() {
        // Returning true makes every load go to the network.
        return true;
    }

    @Override
    protected void requestNetworkData() {
        // The latitude is unboxed here, so the quake must carry a non-null latitude.
        EqApi.searchHistory(quake.getLon(), quake.getLat().doubleValue(), responseHandler2);
    }

    @Override
    protected Page<EarthQuake> parsePage(Serializable data) {
        return (Page<EarthQuake>) data;
    }

    @Override
    protected EqListAdapter createAdapter() {
        return new EqListAdapter(t(), true);

    }
}
