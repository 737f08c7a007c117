/*
 * Placeholder row with no layout of its own; it keeps BaseItemView's setup and ignores the data it
 * is given.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.callback.ItemDataListener;

/**
 * 空的ItemView显示什么也不做
 */
public class CourseEmptyView extends BaseItemView implements ItemDataListener {

    public CourseEmptyView(Context context) {
        super(context);
    }

    public CourseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty so the row shows nothing, even for a null bean.
     */
    @Override
    public void setItemData(ScheduleCourBean pSch) {
    }
}
