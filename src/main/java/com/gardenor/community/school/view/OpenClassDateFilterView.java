/*
 * Shows a row of equal-width date cells, one per DateModel, and lets the user toggle any number of
 * them. setTimeData rebuilds the cells and clears the selection. A tap is resolved in two steps:
 * onTouchEvent keeps a copy of the ACTION_UP event, and performClick reads its coordinates back to
 * find the cell under the finger. The selected child indexes are kept here and passed, as the same
 * live set, to the listener after each toggle.
 */
package com.gardenor.community.school.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gardenor.community.data.OpenClassOptions.DateModel;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenClassDateFilterView extends LinearLayout {

    public interface OnSelectChangeListener {
        void onSelectionChanged(Set<Integer> selectedIndexes);
    }

    /**
     * Indexes are child positions, and they equal positions in timeData because setTimeData adds
     * one cell per item in order. The listener gets this set itself, so the set keeps changing
     * after the callback returns.
     */
    private Set<Integer> selectedIndexes = new HashSet<>();

    /**
     * Holds a copy of the last ACTION_UP only until performClick uses it; null means the click did
     * not come from a touch.
     */
    private MotionEvent pendingClickEvent;

    private OnSelectChangeListener selectChangeListener;

    private List<DateModel> timeData;

    public OpenClassDateFilterView(Context context) {
        super(context);
    }

    public OpenClassDateFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenClassDateFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * Clears the cells and the set without calling the listener, so a caller that mirrors the
     * selection elsewhere must clear its own copy.
     */
    public void clearSelection() {
        for (Integer integer : selectedIndexes) {
            DatePickerCell cell = (DatePickerCell) getChildAt(integer);
            cell.setSelected(false);
        }
        selectedIndexes.clear();
    }


    public List<DateModel> getTimeData() {
        return timeData;
    }

    /**
     * Discards all old cells and any selection. Clickable is needed so the base touch handling
     * turns a tap into performClick, and weight 1 with zero width shares the row equally.
     */
    public void setTimeData(List<DateModel> timeData) {
        removeAllViews();
        selectedIndexes.clear();
        setClickable(true);

        this.timeData = timeData;
        for (int i = 0; i < timeData.size(); i++) {
            DateModel dateModel = timeData.get(i);
            DatePickerCell cell = new DatePickerCell(getContext());
            cell.bind(dateModel);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The framework reuses the passed event after dispatch, so the ACTION_UP is copied with
     * obtain, and any earlier copy is recycled first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pendingClickEvent != null) {
                pendingClickEvent.recycle();
            }
            pendingClickEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * With a saved touch, the tapped cell is toggled and true is returned even when no cell is
     * hit; the listener runs only on a hit. Example: tapping cell 2 with nothing selected reports
     * {2}, and tapping it again reports an empty set.
     */
    @Override
    public boolean performClick() {
        boolean result;
        if (pendingClickEvent == null) {
            result = super.performClick();
        } else {
            int x = (int) pendingClickEvent.getX();
            int y = (int) pendingClickEvent.getY();
            pendingClickEvent.recycle();
            pendingClickEvent = null;
            result = true;
            View childAt = findChildAtPoint(x, y);
            if (childAt != null) {
                int index = indexOfChild(childAt);
                if (childAt.isSelected()) {
                    childAt.setSelected(false);
                    selectedIndexes.remove(index);
                } else {
                    childAt.setSelected(true);
                    selectedIndexes.add(index);
                }

                if (selectChangeListener != null) {
                    selectChangeListener.onSelectionChanged(selectedIndexes);
                }
            }
        }
        return result;
    }

    /**
     * Hit rectangles are in this view's coordinates, the same as the event, so the first visible
     * child containing the point is returned; a point between or outside the cells gives null.
     */
    @Nullable
    private View findChildAtPoint(int x, int y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }


    /**
     * Keeps its own selected flag instead of calling the View implementation, so drawing reads the
     * flag and the drawable state is not touched.
     */
    private static class DatePickerCell extends View {
        private Paint weekPaint, datePaint, circlePaint;
        private DateModel dateModel;
        private boolean selected;
        /**
         * Used in onMeasure as the exact cell height of 60dp.
         */
        static final int cellWidth = DisplayUtil.dpToPx(60);


        public DatePickerCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            weekPaint.setColor(Color.parseColor("#999999"));
            weekPaint.setTextAlign(Paint.Align.CENTER);
            weekPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources()
                            .getDisplayMetrics()));

            datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            datePaint.setColor(Color.parseColor("#1e1e1e"));
            datePaint.setTextAlign(Paint.Align.CENTER);
            datePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
                    .getDisplayMetrics()));

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Color.parseColor("#424242"));
            circlePaint.setStyle(Paint.Style.FILL);
        }

        public DatePickerCell(Context context) {
            this(context, null);
        }

        public DatePickerCell(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Only ever switches the week label to the weekend color and never back, which works
         * because setTimeData makes a new cell for every item.
         */
        public void bind(DateModel dateModel) {
            this.dateModel = dateModel;

            if (isWeekend()) {
                weekPaint.setColor(Color.parseColor("#4d9000"));
            }
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            invalidate();
        }


        /**
         * Parses date_time with the yyyy-MM-dd pattern into a default Calendar and is true for
         * Saturday or Sunday; a null model or empty date_time gives false.
         */
        public boolean isWeekend() {
            boolean weekend = false;
            if (dateModel != null && !TextUtils.isEmpty(dateModel.date_time)) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(DateUtil.parseToMillis(dateModel.date_time, "yyyy-MM-dd"));
                int i = instance.get(Calendar.DAY_OF_WEEK);
                if (i == Calendar.SUNDAY || i == Calendar.SATURDAY) {
                    weekend = true;
                }
            }
            return weekend;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //  宽度使用父布局传递过来的宽度， 高度使用固定高度
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec
                            .EXACTLY)
            );
        }

        /**
         * Draws the week baseline at 20dp, the circle at 46dp with a 14dp radius, and the day
         * baseline at 52dp. The circle comes first so the day sits on it, and datePaint's color is
         * reset on every draw because the same paint serves both states.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (dateModel != null) {
                int centerX = getWidth() / 2;
                int weekY = DisplayUtil.dpToPx(20);
                int dateY = DisplayUtil.dpToPx(52);
                canvas.drawText(dateModel.week, centerX, weekY, weekPaint);
                if (selected) {
                    canvas.drawCircle(centerX, DisplayUtil.dpToPx(46), DisplayUtil.dpToPx(14), circlePaint);
                }
                datePaint.setColor(selected ? Color.WHITE : Color.parseColor("#1e1e1e"));
                // Keeps the text after the last '-', so a value ending in "-09" draws "09"; with
                // no '-', lastIndexOf gives -1 and the whole string is drawn.
                String dateText = dateModel.date_time.substring(dateModel.date_time.lastIndexOf("-") + 1);
                canvas.drawText(dateText, centerX, dateY, datePaint);
            }
        }
    }


}
