/*
 * Feeds course entries to a ListView, choosing an item view class by each bean's lessonType and
 * reusing the recycled view of the same type. Each item view is the row itself and gets its data
 * through ItemDataListener.setItemData, so every view class built here must implement that
 * interface. The list is held by reference from the constructor or setItems.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.community.school.view.OpenClassItemView;
import com.gardenor.dasheng.fragment.course.view.BespokeItemView;
import com.gardenor.dasheng.fragment.course.view.Course1V1ItemView;
import com.gardenor.dasheng.fragment.course.view.CourseBanKeItemView;
import com.gardenor.dasheng.fragment.course.view.CourseEmptyView;
import com.gardenor.dasheng.fragment.course.view.CourseNewBankeItemView;
import com.gardenor.dasheng.fragment.course.view.SmallClassItemView;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
    private Activity activity;
    private List<ScheduleCourBean> items;
    /**
     * ListView keeps one recycle pool per type; lessonType values from 0 to 8 fit into these nine
     * pools.
     */
    private static final int VIEW_TYPE_COUNT =9;
    public CourseListAdapter(Activity activity, List<ScheduleCourBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the bean; getView reads beans from
        // the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // -1 is ListView's ignore type, whose views are left out of recycling, so it gets a
        // BespokeItemView built apart from the typed cases.
        if (type != -1) {
            switch (type) {
                case 1://1对1课程
                case 3:
                    Course1V1ItemView item = null;
                    // A null convertView means no view of this type is free for reuse, so a new
                    // item view is built and its holder stored as its tag; otherwise the holder
                    // comes back from the tag.
                    if (convertView == null) {
                        item = new Course1V1ItemView(activity);
                        viewHolder = new CourseViewHolder(item);
                        convertView=item;
                        item.setTag(viewHolder);
                    } else {
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
                case 2://小班
                case 7:
                    if (convertView == null) {
                        convertView = new SmallClassItemView(activity);
                        viewHolder = new CourseViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
                case 5://专项课
                    CourseBanKeItemView specItem = null;
                    if (convertView == null) {
                        specItem = new CourseBanKeItemView(activity);
                        viewHolder = new CourseViewHolder(specItem);
                        convertView=specItem;
                        specItem.setTag(viewHolder);
                    } else {
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
                case 6://公开课
                    OpenClassItemView openClassItemView = null;
                    if (convertView == null) {
                        openClassItemView = new OpenClassItemView(activity);
                        viewHolder = new CourseViewHolder(openClassItemView);
                        convertView = openClassItemView;
                        openClassItemView.setTag(viewHolder);
                    } else {
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
                case 8:
                    if (convertView == null) {
                        convertView = new CourseNewBankeItemView(activity);
                        viewHolder = new CourseViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
                // Any other type, such as 0 or 4, gets a CourseEmptyView.
                default:
                    if(convertView == null) {
                        convertView = new CourseEmptyView(activity);
                        viewHolder = new CourseViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    }else{
                        viewHolder = (CourseViewHolder) convertView.getTag();
                    }
                    break;
            }
        } else {
            if(convertView == null) {
                convertView = new BespokeItemView(activity);
                viewHolder = new CourseViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (CourseViewHolder) convertView.getTag();
            }
        }
        // The holder's view is the item view itself, which must implement ItemDataListener or this
        // cast fails.
        ItemDataListener itemDataListener = (ItemDataListener) viewHolder.itemView;
        itemDataListener.setItemData(items.get(position));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // lessonType is returned unchanged, so it must be -1 or below VIEW_TYPE_COUNT for the
        // list's recycling to work.
        return items.get(position).lessonType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Holds only the row view, which is also what receives the bean.
     */
    public static class CourseViewHolder {
        public View itemView;

        public CourseViewHolder(View itemView) {
            this.itemView=itemView;
        }
    }

    public void setItems(List<ScheduleCourBean> items) {
        // Stores the new list by reference and redraws; null shows an empty list, since getCount
        // checks for it.
        this.items = items;
        notifyDataSetChanged();
    }

}
