/*
 * Lists extra entries for one earthquake, showing depth, distance, latitude, longitude, source and
 * magnitude, and shows the source's display name in a toast when a row is tapped. The list given
 * to the constructor is passed to ArrayAdapter and also kept as eqList. getCount, getItem and
 * getView all read eqList. Rows are recycled without a holder, so each bind searches for its views
 * again.
 */
package com.norvivel.eq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.eq.R;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.bean.eq.Eqs;
import com.norvivel.eq.utils.GeoUtils;

import java.util.List;

/**
 * 更多地震信息
 */

public class EqMoreAdapter extends ArrayAdapter<Eqs> {
    /**
     * The same list object handed to super; addItems appends to it directly.
     */
    List<Eqs> eqList;
    Context context;
    String units;
    LayoutInflater inflater;

    public EqMoreAdapter(Context context, String units, List<Eqs> result) {
        super(context, R.layout.list_cell_eq_more, result);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.eqList = result;
        this.units = units;
    }


    public void addItems(List<Eqs> entities) {
        // Callers must trigger a refresh themselves, because nothing here calls
        // notifyDataSetChanged.
        eqList.addAll(entities);
    }


    @Override
    public int getCount() {
        return eqList.size();
    }

    @Override
    public Eqs getItem(int position) {
        return eqList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across inserts.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_eq_more, null);
        }

        final Eqs eq = eqList.get(position);
        // The listener is set again on every bind so it captures this row's eq and not that of a
        // recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // type_list_value_preference and type_list_preference are used as parallel
                    // arrays. The index of the formatted type in the first selects its display
                    // label in the second.
                    final int index = CollectionUtils.indexOf(context.getResources()
                                    .getStringArray(R.array.type_list_value_preference), StringUtils.formatType(eq.getType()));

                    String str = "From: " + context.getResources()
                            .getStringArray(R.array.type_list_preference)[index];
                    BaseApplication.showToast(str);
                } catch (Exception e) {
                    // Any exception from the lookup, such as an index outside the label array, is
                    // reported through FirebaseCrash and no toast is shown.
                    FirebaseCrash.report(e);
                }
            }
        });


        TextView textView = (TextView) convertView.findViewById(R.id.eq_depth);
        // Unlike EqListAdapter, depth is always shown here, with no null check.
        String fdepth = context.getString(R.string.gm_depth, eq.getDepthX(units));
        textView.setText(fdepth);

        textView = (TextView) convertView.findViewById(R.id.eq_distance);

        // The distance is hidden when either the latitude or a saved user location is missing; no
        // GPS prompt is shown here.
        if (eq.getLat() != null) {
            if (GeoUtils.getSavedLocation(context) != null) {
                String fdistance = context.getString(R.string.gm_dis, eq.getDistanceX(context, units));
                textView.setVisibility(View.VISIBLE);
                textView.setText(fdistance);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else
            textView.setVisibility(View.GONE);

        textView = (TextView) convertView.findViewById(R.id.eq_lat);
        // The label is placed in front of the formatted coordinate, e.g. the more_lat text
        // followed by getLatx().
        textView.setText(context.getString(R.string.more_lat) + eq.getLatx());

        textView = (TextView) convertView.findViewById(R.id.eq_lon);
        textView.setText(context.getString(R.string.more_lon) + eq.getLonx());


        textView = (TextView) convertView.findViewById(R.id.eq_from);
        String from = StringUtils.formatType(eq.getType());
        textView.setText(from);

        textView = (TextView) convertView.findViewById(R.id.eq_mg);
        textView.setText(eq.getMg() + "");


        return convertView;

    }
}
