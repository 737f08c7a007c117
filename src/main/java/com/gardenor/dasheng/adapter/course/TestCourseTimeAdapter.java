/*
 * Lists TestCourseTime slots as a start time and an end time. The selected slot gets a yellow
 * background and an icon; the others get a white background and a text flag. The adapter copies
 * the given times into its own list. The caller moves the selection with setSelectedIndex and
 * reads it back with getSelectedIndex.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.TestCourseTime;

import java.util.ArrayList;

public class TestCourseTimeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Integer.MAX_VALUE means no selection, since no position can equal it.
     */
    private int selectedIndex = Integer.MAX_VALUE;
    /**
     * Owned list: the constructor copies the source list's entries into it, so later changes to
     * the caller's list are not seen. sourceTimes must not be null.
     */
    private ArrayList<TestCourseTime> times = new ArrayList<TestCourseTime>();

    public TestCourseTimeAdapter(Context context, ArrayList<TestCourseTime> sourceTimes) {
        this.context = context;
        times.addAll(sourceTimes);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return getTime(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TestCourseTime getTime(int position) {
        return times.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching gives the layout's root its proper
            // LayoutParams.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_testcourse_list, parent, false);
            holder.tagView = convertView.findViewById(R.id.v_tag);
            holder.startView = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.endView = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.flagLayout = (LinearLayout) convertView.findViewById(R.id.ll_flag);
            holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean selected = position == selectedIndex;
        bindView(holder, getTime(position), selected);
        return convertView;
    }

    private void bindView(ViewHolder holder, TestCourseTime time, boolean selected) {
        if (time == null) {
            return;
        }
        String timeStr = time.getTimeStr();
        if (TextUtils.isEmpty(timeStr)) {
            return;
        }
        // The time string must split on "-" into exactly two parts. For example, "09:00-10:00"
        // gives start "09:00" and end "10:00  结束". A string with more or fewer parts, such as
        // "09:00", makes the method return before any view is updated.
        String[] timeStrs = timeStr.split("-");
        if (timeStrs.length != 2) {
            return;
        }
        holder.startView.setText(timeStrs[0]);
        holder.endView.setText(timeStrs[1] + "  结束");
        // Background, flag text and icon are all set in both states because a view can be recycled
        // between selected and unselected rows.
        int backgroundResId = selected ? R.drawable.btn_bg_yellow_large_radius : R.drawable.btn_bg_white_large_radius;
        holder.flagLayout.setBackground(context.getResources().getDrawable(backgroundResId));
        holder.flagText.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.tagIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private static class ViewHolder {
        View tagView;
        TextView startView;
        TextView endView;
        LinearLayout flagLayout;
        TextView flagText;
        ImageView tagIcon;
    }
}
