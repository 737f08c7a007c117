/*
 * Renders the user's groups as rows with a name, an unread-count badge, an "@" marker and a
 * divider. getView inflates item_myclass for new rows and keeps the four views in a
 * MyClassViewHolder tag. Each call then resets every view's state from the GroupState at that
 * position, so recycled rows carry nothing over. pendingCount drives the badge, selected drives
 * the marker, and the row's position decides the divider.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.List;

/**
 * 
 * [我的班级]
 * 
 */
public class MyClassAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private final static String TAG = "MyClassAdapter";
    private Context context;
    private List<GroupState> classes;

    public MyClassAdapter(Context context, List<GroupState> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < classes.size()) {
            return classes.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyClassViewHolder holder = null;

        if (convertView != null) {
            holder = (MyClassViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myclass, parent, false);
            holder = new MyClassViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_myclass);
            holder.divider = convertView.findViewById(R.id.line);
            holder.unreadText = (TextView) convertView.findViewById(R.id.tv_myclass_unread);
            holder.atText = (TextView) convertView.findViewById(R.id.tv_myclass_at);
            convertView.setTag(holder);
        }

        GroupState data = classes.get(position);

        String name = data.name;
        // 保证最后一item没有分割线。
        if (position == classes.size() - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row is laid out
            // like the others.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(name);
        int unreadMsg = data.pendingCount;

        // The badge shape depends on digit count: below 10 it uses the small background, from 10
        // up the long one. For example, 7 shows "7" on the small shape, 42 shows "42" on the long
        // shape, and 150 shows "99+" on the long shape.
        if (unreadMsg < 10) {
            holder.unreadText.setBackgroundResource(R.drawable.myclass_unread_small);
        } else {
            holder.unreadText.setBackgroundResource(R.drawable.myclass_unread_long);
        }

        if (unreadMsg >= 100) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText(99 + "+");
        } else {
            // A zero count hides the badge but keeps its space in the row.
            if (unreadMsg == 0) {
                holder.unreadText.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadText.setVisibility(View.VISIBLE);
                holder.unreadText.setText(unreadMsg + "");
            }
        }

        // The marker uses GONE, so unlike the badge it gives up its space when hidden.
        if (data.selected) {
            holder.atText.setVisibility(View.VISIBLE);
        } else {
            holder.atText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class MyClassViewHolder {
        TextView nameText;
        TextView unreadText;
        TextView atText;
        View divider;
    }

}
