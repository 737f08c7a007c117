/*
 * Lists time strings in a grid, one per cell, reusing each recycled cell's text view through a
 * holder kept in the view's tag. The list is used as passed and must not be null, since getCount
 * and getView read it directly.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.List;

/**
 * 课程详情界面上课历史时间
 */
public class GridContinueAdapter extends BaseAdapter {
    private static final String TAG = "GridContAdapter";
    private Context context;
    private List<String> items;

    public GridContinueAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridViewHolder vh = null;
        if (convertView == null) {
            // Inflating against the grid without attaching keeps the cell's layout parameters from
            // its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_cont, viewGroup, false);
            vh = new GridViewHolder();
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_continue_time);
            convertView.setTag(vh);
        } else {
            vh = (GridViewHolder) convertView.getTag();
        }
        vh.timeText.setText(items.get(i));
        return convertView;
    }

    /**
     * Holds the cell's only text view so a reused cell skips the lookup.
     */
    private static class GridViewHolder {
        public TextView timeText;
    }

    public void bindEntry(String item, int position) {
    }
}
