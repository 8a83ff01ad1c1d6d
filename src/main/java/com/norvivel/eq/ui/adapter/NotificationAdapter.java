/*
 * Shows notifications as rows with a title, a creation time and a "new" icon for unread items,
 * reusing row views through a ViewHolder stored in the tag. Items come from the inherited items
 * list, all loaded at once.
 */
package com.norvivel.eq.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.RespNotification;

/**
 * Notification Adapter
 */
public class NotificationAdapter extends BaseListAdapter<RespNotification.Notification> {


    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A reused view without a tag gets a new inflation rather than a failing cast.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getInflater(parent.getContext()).inflate(R.layout.list_cell_notification, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        RespNotification.Notification entity = items.get(position);
        vh.title.setText(entity.getTitle());
        // The time is shown to the minute, e.g. "2019-05-01 09:30".
        vh.time.setText(DateUtils
                .formatWithPattern(entity.getCreateTime(), "yyyy-MM-dd HH:mm"));

        // Only an unread value of exactly 1 shows the icon; any other value hides it, so reused
        // rows reset either way.
        if (entity.getUnread() == 1)
            vh.newImg.setVisibility(View.VISIBLE);
        else
            vh.newImg.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_create_time)
        TextView time;
        @BindView(R.id.iv_new)
        ImageView newImg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
