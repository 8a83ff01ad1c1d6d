/*
 * Shows LabelValue pairs as two-line rows, label above value, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Items come from the inherited items list. Paging is left at
 * the base class default.
 */
package com.norvivel.eq.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.bean.LabelValue;
import com.norvivel.eq.R;

public class LoctionAdapter extends BaseListAdapter<LabelValue> {

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view is reused only if it carries a holder; otherwise a fresh row is inflated
        // and tagged.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getInflater(parent.getContext()).inflate(R.layout.list_cell_loction, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // Both fields are overwritten on every bind, so reused rows keep no old text.
        LabelValue entity = items.get(position);
        vh.add1.setText(entity.getLabel());
        vh.add2.setText(entity.getValue());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.loc_add1)
        TextView add1;
        @BindView(R.id.loc_add2)
        TextView add2;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
