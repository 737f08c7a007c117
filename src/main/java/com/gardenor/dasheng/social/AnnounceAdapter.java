/*
 * Feeds a ListView with announcement rows kept in a list that only grows. Callers push batches
 * through addAnnounces, which triggers a redraw. getView then inflates or recycles a row and fills
 * its title, relative time and body from the bean at that position.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never reassigned, so it is never null; the null check in getCount is only defensive.
     */
    private List<AnnounceBean> announces = new ArrayList<AnnounceBean>();

    public AnnounceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so loading further pages extends the list;
     * notifyDataSetChanged makes the ListView query getCount and getView again.
     */
    public void addAnnounces(List<AnnounceBean> announces) {
        this.announces.addAll(announces);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return announces == null ? 0 : announces.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list, such as -1 or size(), return null instead of throwing.
        if (position >= 0 && position < announces.size()) {
            return announces.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AnnounceViewHolder holder;
        // A null convertView means no recycled row is available. A row is inflated and its three
        // TextViews are cached in a holder stored as the view's tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            holder = new AnnounceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.announce_list_itema,
                    parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.ann_item_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.ann_item_time);
            holder.detailView = (TextView) convertView.findViewById(R.id.ann_item_detail);
            convertView.setTag(holder);
        } else {
            holder = (AnnounceViewHolder) convertView.getTag();
        }

        holder.titleView.setText(announces.get(position).noticeTitle);
        // addTime is passed through DateTimeUtil.formatRelativeTime instead of being shown raw.
        holder.timeView.setText(DateTimeUtil.formatRelativeTime(announces.get(position).addTime));
        holder.detailView.setText(announces.get(position).noticeContent);
        
        return convertView;
    }

    private static class AnnounceViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView detailView;
    }
}
