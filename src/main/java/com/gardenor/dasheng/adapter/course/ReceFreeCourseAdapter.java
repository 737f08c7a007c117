/*
 * Lists course categories as rows. Each row has a title and a wrap of selectable chips, one chip
 * per entry of the course's mTags, and ReceFreeCourseBean.currentIndex marks the selected chip.
 * getView rebuilds the chips on every bind and stores the row position and chip index on each
 * chip. onClick reads them back, updates currentIndex, refreshes the list and notifies the
 * OnSelectListener. The selection state lives in the beans themselves, not in the adapter.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ReceFreeCourseBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.SequentialLayout;

import java.util.List;

public class ReceFreeCourseAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private OnSelectListener listener;
    /**
     * Held by reference; addCourses appends to this same list. getCount treats null as empty.
     */
    private List<ReceFreeCourseBean> courses;

    public ReceFreeCourseAdapter(Context context, List<ReceFreeCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void addCourses(List<ReceFreeCourseBean> newCourses) {
        courses.addAll(newCourses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the course bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_free_course, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_free_course_title);
            holder.tagsLayout = (SequentialLayout) convertView.findViewById(R.id.free_course_wrap_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReceFreeCourseBean course = courses.get(position);
        List<ReceFreeCourseBean.ReceFreeItemBean> tags = course.mTags;
        int count = tags == null ? 0 : tags.size();
        int currentIndex = course.currentIndex;
        // Falls back to an empty value when currentIndex is outside the tag list. For example,
        // currentIndex -1 with cate "A" gives the title "A:".
        String value = currentIndex < 0 || currentIndex >= count ? "" : tags.get(currentIndex).value;
        holder.title.setText(course.cate + ":" + value);
        // A recycled row still holds the previous row's chips, so they are cleared before new ones
        // are added.
        holder.tagsLayout.removeAllViews();
        int horizontal = DensityUtil.dp2px(15.0f);
        int vertical = DensityUtil.dp2px(13.0f);
        holder.tagsLayout.setSpacing(horizontal, vertical);
        int minWidth = DensityUtil.dp2px(100);
        int minHeight = DensityUtil.dp2px(38);
        int padding = DensityUtil.dp2px(4);
        // Pixel sizes are recomputed from dp on each bind: spacing values of 15dp and 13dp, chips
        // at least 100dp wide and 38dp tall, padded 24dp left and right and 4dp top and bottom.
        int padding_h = DensityUtil.dp2px(24);
        for(int i=0;i<count;i++) {
            ReceFreeCourseBean.ReceFreeItemBean tag = tags.get(i);
            TextView tag_tv = new TextView(context);
            tag_tv.setGravity(Gravity.CENTER);
            tag_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag_tv.setSingleLine();
            tag_tv.setMinWidth(minWidth);
            tag_tv.setMinHeight(minHeight);
            tag_tv.setEllipsize(TextUtils.TruncateAt.END);
            tag_tv.setOnClickListener(this);

            // The selected chip gets the select background and white text; every other chip gets
            // the normal background and dark grey text.
            if (currentIndex == i) {
                tag_tv.setBackgroundResource(R.drawable.tea_filter_bg_select);
                tag_tv.setTextColor(Color.WHITE);
            } else {
                tag_tv.setBackgroundResource(R.drawable.tea_filter_bg_normal);
                tag_tv.setTextColor(0xff313131);
            }

            tag_tv.setPadding(padding_h, padding, padding_h, padding);

            tag_tv.setText(tag.value);
            // onClick reads both tags back: tag_first is the row position, and tag_secend is the
            // chip's index within mTags.
            tag_tv.setTag(R.id.tag_first, position);
            tag_tv.setTag(R.id.tag_secend, i);
            holder.tagsLayout.addView(tag_tv);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.tag_first);
        int index = (Integer) v.getTag(R.id.tag_secend);
        // Guards against a stored position that is no longer in the list, such as after the list
        // has shrunk since the chip was bound.
        if (position >= courses.size()) {
            return;
        }
        ReceFreeCourseBean course = courses.get(position);
        // Clicking the chip that is already selected does nothing, so the listener only hears
        // about real changes.
        if (course.currentIndex == index) {
            return;
        }
        course.currentIndex = index;
        // The bean already holds the new index, and a refresh has been requested, by the time the
        // listener receives the course.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelected(course, position);
        }
    }

    private static class ViewHolder {
        TextView title;
        SequentialLayout tagsLayout;
    }

    /**
     * Optional. With no listener set, selections still update the beans and the list.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelected(ReceFreeCourseBean course, int position);
    }
}
