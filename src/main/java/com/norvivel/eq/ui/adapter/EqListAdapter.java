/*
 * Renders one earthquake per list row, showing magnitude, region, time, depth, source type,
 * distance, an icon and a "more" button. Views are recycled through a ViewHolder stored in the
 * row's tag. The context, the fullTime flag and the units string from the constructor shape every
 * row, and setUnits changes the units for rows drawn after it.
 */
package com.norvivel.eq.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.utils.GeoUtils;
import com.norvivel.eq.utils.MiscUtils;

public class EqListAdapter extends BaseListAdapter<EarthQuake> {
    /**
     * Unit key passed to the depth and distance formatters and to the more button. It starts from
     * the saved preference.
     */
    private String units;
    private Context context;
    private boolean fullTime;

    public EqListAdapter() {
        super();
    }


    public EqListAdapter(Context context, boolean fullTime) {
        super();
        this.context = context;
        this.fullTime = fullTime;
        // Falls back to the df_units string resource when no unit preference has been stored.
        this.units = BaseApplication.getPref(AppConstants.KEY_UNITS, context.getString(R.string.df_units));
    }


    @Override
    public int getEmptyTextRes() {
        return R.string.noting;
    }

    @Override
    protected boolean isPagingEnabled() {
        // The whole list is shown at once, with no paged loading.
        return false;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // A recycled view without a tag has no holder, so it is inflated again rather than cast.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getInflater(parent.getContext()).inflate(R.layout.list_cell_eq, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        EarthQuake eq = items.get(position);
        vh.mg.setText(eq.getMg() + "");
        vh.mgstr.setText(eq.getMgstr(context));
        vh.region.setText(eq.getRegion(context));

        // fullTime shows the full year-to-seconds stamp. Otherwise a month/day stamp is shown,
        // prefixed by the getPtime text when that text is non-empty, e.g. "<ptime> 03/14
        // 08:15:02".
        if (fullTime) {
            vh.utime.setText(DateUtils.formatWithPattern(eq.getDateTime(), "yyyy/MM/dd HH:mm:ss"));
        } else {

            String ptime = eq.getPtime(context, context.getString(R.string.lang));
            String time = null;

            if (StringUtils.hasText(ptime))
                time = ptime + " " + DateUtils.formatWithPattern(eq.getDateTime(), "MM/dd HH:mm:ss");
            else
                time = DateUtils.formatWithPattern(eq.getDateTime(), "MM/dd HH:mm:ss");

            vh.utime.setText(time);
        }

        // Depth is hidden entirely when unknown, so recycled rows never show a stale value.
        if (eq.getDepth() != null) {
            vh.depth.setVisibility(View.VISIBLE);
            vh.depth.setText(context.getString(R.string.gm_depth, eq.getDepthX(units)));
        } else
            vh.depth.setVisibility(View.GONE);

        // Set to null rather than skipped, so a reused row does not keep the previous quake's
        // type.
        if (eq.getType() != null)
            vh.type.setText(StringUtils.formatType(eq.getType()));
        else
            vh.type.setText(null);

        // With no latitude the distance is hidden. With a latitude but no saved user location, a
        // GPS prompt appears in its place.
        if (eq.getLat() != null) {
            vh.distance.setVisibility(View.VISIBLE);
            if (GeoUtils.getSavedLocation(context) != null)
                vh.distance.setText(context.getString(R.string.gm_dis, eq.getDistanceX(context, units)));
            else
                vh.distance.setText(MiscUtils.getGpsPromptRes(context));
        } else {
            vh.distance.setVisibility(View.GONE);
        }
        vh.img.setImageResource(eq.getImgId());
        // The cast requires the adapter's context to be an Activity.
        MiscUtils.bindMoreButton((Activity) context, vh.moreBtn, eq, units);
        return convertView;
    }

    static class ViewHolder {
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
        @BindView(R.id.eq_more_num)
        TextView moreBtn;
        @BindView(R.id.eq_img)
        ImageView img;
        @BindView(R.id.eq_eqs)
        LinearLayout eqs;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setUnits(String units) {
        // Only rows drawn after this call use the new units; this method does not refresh the
        // list.
        this.units = units;
    }
}
