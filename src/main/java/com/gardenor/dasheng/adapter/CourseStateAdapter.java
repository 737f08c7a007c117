package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CourseStateBean.CourseState;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

/**
 * The results of a custom schedule: one row per slot, booked (state 1: date, time, lesson and
 * level/unit) or not booked (state 0: date, time, the teacher and the reason), and the tips row
 * (itemType 0) that the screen keeps last. The list is the caller's, so its changes show after
 * notifyDataSetChanged.
 */
public class CourseStateAdapter extends BaseAdapter {
    private static final int TYPE_TIPS = 0;
    private static final int TYPE_RESULT = 1;

    private final Context mContext;
    private final List<CourseState> mCourses;
    private final DisplayImageOptions mImageOptions;

    public CourseStateAdapter(Context context, List<CourseState> courses) {
        mContext = context;
        mCourses = courses;
        mImageOptions = UiUtil.createTeaImageOptions(context);
    }

    @Override
    public int getCount() {
        return mCourses == null ? 0 : mCourses.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mCourses.get(position).itemType == 0 ? TYPE_TIPS : TYPE_RESULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_TIPS) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_schedule_tips, parent, false);
            }
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_schedule_result, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.lessonView = (TextView) convertView.findViewById(R.id.lesson);
            holder.levelUnitView = (TextView) convertView.findViewById(R.id.levelUnit);
            holder.sealView = (ImageView) convertView.findViewById(R.id.iv_seal);
            holder.teaPicView = (ImageView) convertView.findViewById(R.id.iv_tea_pic);
            holder.teaNameView = (TextView) convertView.findViewById(R.id.tv_tea_name);
            holder.teaTypeView = (TextView) convertView.findViewById(R.id.tv_tea_type);
            holder.failMsgView = (TextView) convertView.findViewById(R.id.failt_hint_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseState course = mCourses.get(position);
        holder.dateView.setText(course.date);
        holder.timeView.setText(course.time);
        if (course.state == 1) {
            holder.sealView.setImageResource(R.drawable.icon_seal_appoint);
            holder.lessonView.setText(course.lesson);
            holder.lessonView.setVisibility(View.VISIBLE);
            boolean hasLevel = !StringUtil.isEmpty(course.levelUnit) && !"-".equals(course.levelUnit);
            holder.levelUnitView.setText(hasLevel ? course.levelUnit : "");
            holder.levelUnitView.setVisibility(hasLevel ? View.VISIBLE : View.GONE);
            setFailInfoVisibility(holder, View.GONE);
        } else {
            holder.sealView.setImageResource(R.drawable.icon_seal_unget);
            holder.lessonView.setVisibility(View.GONE);
            holder.levelUnitView.setVisibility(View.GONE);
            setFailInfoVisibility(holder, View.VISIBLE);
            holder.teaNameView.setText(course.teaName);
            holder.teaTypeView.setText(course.teaTypeValue);
            holder.failMsgView.setText(course.failMsg);
            ImageLoader.getInstance().displayImage(course.teaPic, holder.teaPicView, mImageOptions);
        }
        return convertView;
    }

    private static void setFailInfoVisibility(ViewHolder holder, int visibility) {
        holder.teaPicView.setVisibility(visibility);
        holder.teaNameView.setVisibility(visibility);
        holder.teaTypeView.setVisibility(visibility);
        holder.failMsgView.setVisibility(visibility);
    }

    private static class ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView lessonView;
        TextView levelUnitView;
        ImageView sealView;
        ImageView teaPicView;
        TextView teaNameView;
        TextView teaTypeView;
        TextView failMsgView;
    }
}
