/*
 * Lays out one DatePickerCell per DateModel in equal-weight slots and lets the user toggle any
 * number of them. The row handles taps itself. onTouchEvent keeps a copy of the last ACTION_UP
 * event, and performClick, which the base View calls after a click, finds the cell under that
 * point. It then flips that cell's state, keeps selectedPositions in step and reports the set to
 * the listener. Each cell draws a weekday label, a filled circle when selected, and the day part
 * of its date.
 */
package com.gardenor.dasheng.community.school.view;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardenor.dasheng.community.data.OpenClassOptions;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenClassDateFilterView extends LinearLayout {

    /**
     * Child indices of the selected cells. They are only valid for the current timeData, because
     * setTimeData clears them.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private List<OpenClassOptions.DateModel> timeData;
    private SelectChangeListener selectChangeListener;
    /**
     * A copy of the most recent ACTION_UP event. performClick reads it, recycles it and sets it
     * back to null.
     */
    private MotionEvent downEvent;

    public OpenClassDateFilterView(Context context) {
        super(context);
    }

    public OpenClassDateFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenClassDateFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * Deselects each recorded cell and empties the set. The listener is not told, so callers must
     * update any state they derived from it.
     */
    public void clearSelection() {
        for (Integer pos : selectedPositions) {
            getChildAt(pos).setSelected(false);
        }

        selectedPositions.clear();
    }

    public List<OpenClassOptions.DateModel> getTimeData() {
        return timeData;
    }

    public void setTimeData(List<OpenClassOptions.DateModel> timeData) {
        removeAllViews();
        selectedPositions.clear();
        // Being clickable lets the base onTouchEvent detect the tap and call performClick.
        setClickable(true);

        this.timeData = timeData;
        for (int i = 0, p = timeData.size(); i < p; i++) {
            OpenClassOptions.DateModel model = timeData.get(i);
            DatePickerCell cell = new DatePickerCell(getContext());
            cell.bind(model);
            // Width 0 with weight 1 gives each cell an equal share; for example, seven dates each
            // get one seventh of the row.
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // obtain makes a private copy because the framework reuses the event it passes in. Any
        // earlier copy is recycled first so it is not leaked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
        }

        // The base class detects the click and calls performClick after the up event.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When performClick runs without a stored touch, for example when called from code, it
        // falls back to the default behaviour.
        if (downEvent == null) {
            return super.performClick();
        }

        int x = (int) downEvent.getX();
        int y = (int) downEvent.getY();
        downEvent.recycle();
        downEvent = null;

        View child = findChildAt(x, y);
        // A tap outside any visible cell is still consumed, but nothing changes.
        if (child == null) {
            return true;
        }

        // The child index equals the timeData index because setTimeData adds exactly one cell per
        // item, in order.
        int pos = indexOfChild(child);
        if (child.isSelected()) {
            child.setSelected(false);
            selectedPositions.remove(pos);
        } else {
            child.setSelected(true);
            selectedPositions.add(pos);
        }
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChanged(selectedPositions);
        }

        return true;
    }

    private View findChildAt(int x, int y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // getHitRect gives bounds in this parent's coordinates, the same space as the event's
            // x and y.
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }

        return null;
    }

    public interface SelectChangeListener {
        void onSelectChanged(Set<Integer> selectedPositions);
    }

    private static class DatePickerCell extends View {
        /**
         * Fixed in pixels. onMeasure uses it as the cell's exact height.
         */
        static final int CELL_WIDTH = DensityUtil.dip2px(60);

        private boolean checked;
        private Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private OpenClassOptions.DateModel dateModel;

        public DatePickerCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            weekPaint.setColor(Color.parseColor("#999999"));
            weekPaint.setTextAlign(Paint.Align.CENTER);
            weekPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

            datePaint.setColor(Color.parseColor("#1e1e1e"));
            datePaint.setTextAlign(Paint.Align.CENTER);
            datePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

            circlePaint.setColor(Color.parseColor("#FCCB3C"));
            circlePaint.setStyle(Paint.Style.FILL);
        }

        public DatePickerCell(Context context) {
            this(context, null);
        }

        public DatePickerCell(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public void bind(OpenClassOptions.DateModel model) {
            this.dateModel = model;
            // The paints belong to each cell, so changing the weekend colour affects only this
            // cell.
            if (isWeekend()) {
                weekPaint.setColor(Color.parseColor("#C38700"));
            }
        }

        /**
         * Selection is kept in this cell's own field, and onDraw reads it.
         */
        @Override
        public boolean isSelected() {
            return checked;
        }

        @Override
        public void setSelected(boolean selected) {
            checked = selected;
            invalidate();
        }

        public boolean isWeekend() {
            if (dateModel == null || TextUtils.isEmpty(dateModel.date_time)) {
                return false;
            }

            Calendar c = Calendar.getInstance();
            // date_time is parsed in yyyy-MM-dd form.
            c.setTimeInMillis(DateUtil.parseToMillis(dateModel.date_time, "yyyy-MM-dd"));

            int week = c.get(Calendar.DAY_OF_WEEK);
            return week == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is forced to exactly CELL_WIDTH whatever the parent asks, while the width
            // follows the parent's weighted spec.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(CELL_WIDTH, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (dateModel == null) {
                return;
            }

            int w = getWidth();
            // w / 2 is integer division, done before the result is widened to float.
            float centerX = w / 2;

            canvas.drawText(dateModel.week, centerX, DensityUtil.dip2px(20), weekPaint);

            if (checked) {
                // The circle's centre at 46dp with a 14dp radius spans 32dp to 60dp, which
                // surrounds the date text drawn at a baseline of 52dp.
                canvas.drawCircle(centerX, DensityUtil.dip2px(46), DensityUtil.dip2px(14), circlePaint);
            }

            datePaint.setColor(0xFF1e1e1e);
            // Draws the text after the last '-', which for a yyyy-MM-dd value is the two-digit
            // day.
            canvas.drawText(dateModel.date_time.substring(dateModel.date_time.lastIndexOf("-") + 1), centerX, DensityUtil.dip2px(52), datePaint);
        }
    }
}
