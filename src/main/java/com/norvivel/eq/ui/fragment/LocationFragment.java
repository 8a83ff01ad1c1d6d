package com.norvivel.eq.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.bean.LabelValue;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.adapter.LoctionAdapter;
import com.norvivel.eq.utils.GeoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a place by name; the chosen one goes back to the page that asked, as "address", "lat"
 * and "lon" with RESULT_OK. It is also saved as location_address, location_lat and location_lon.
 */
public class LocationFragment extends BaseFragment {
    private EditText searchText;
    private final LoctionAdapter adapter = new LoctionAdapter();
    private final List<Address> addresses = new ArrayList<Address>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        searchText = view.findViewById(R.id.et_location);
        ListView list = view.findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> choose(addresses.get(position)));
        view.findViewById(R.id.search_btn).setOnClickListener(v -> search(searchText.getText().toString()));
        return view;
    }

    /**
     * Lists up to ten places whose names match.
     */
    void search(String name) {
        addresses.clear();
        adapter.getData().clear();
        try {
            addresses.addAll(new Geocoder(getActivity()).getFromLocationName(name, 10));
        } catch (IOException e) {
            BaseApplication.showToast(getString(R.string.net_error));
        }
        for (Address address : addresses) {
            adapter.getData().add(new LabelValue(label(address),
                    GeoUtils.formatLatLon(address.getLatitude(), address.getLongitude())));
        }
        adapter.notifyDataSetChanged();
        if (addresses.isEmpty()) {
            BaseApplication.showToast(getString(R.string.location_not_found));
        }
    }

    private static String label(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    private void choose(Address address) {
        BaseApplication.setPref("location_address", label(address));
        BaseApplication.setPref("location_lat", address.getLatitude() + "");
        BaseApplication.setPref("location_lon", address.getLongitude() + "");
        Intent data = new Intent().putExtra("address", label(address))
                .putExtra("lat", address.getLatitude())
                .putExtra("lon", address.getLongitude());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
