/*
 * Renders a scrollable grid of bookable time cells, one row per numbered slot and COLUMNS columns,
 * and tracks which cells the user has picked. setScheduleInfo fills selectionGrid from the
 * schedule's slot lists, then builds the row-major blocks list, optionally pushing rows at or
 * after showLineSlot down to leave room for a separator band. onMeasure sizes the view from the
 * last cell, and onDraw paints the band, every cell and, on the first qualifying tap, a guide
 * popup. onTouchEvent stores the ACTION_UP coordinates that onClick then uses to toggle a cell,
 * update selectedBlocks and notify ChoiceCallback. setOnChosenCallback must be called before
 * setScheduleInfo or any tap, because the callback is used there without a null check.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.teacher.TeacherScheduleInfoBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义日期选择控件
 * 共有48行，14列。
 */
public class DatePickerView extends View implements View.OnClickListener {

    /**
     * Number of columns in both selectionGrid and each row of blocks; setScheduleInfo reads one
     * schedule entry per column, and only column 0 is also checked against the current time.
     */
    public static final int COLUMNS = 14;
    /**
     * 选择回调
     */
    private ChoiceCallback callback;

    /**
     * Coordinates of the last ACTION_UP, in view pixels; onClick, computePopupBounds and
     * drawTriangle all locate cells from these values rather than from the click itself.
     */
    private float touchX;
    private float touchY;

    /**
     * 分隔线所在的时段
     */
    private int showLineSlot;

    /**
     * Label drawn inside the separator band; it is only set while isShowLine is 1.
     */
    private String showLineText;

    /**
     * 画分隔区域
     */
    private Paint linePaint;

    /**
     * 画分隔区域的文字
     */
    private Paint textPaint;

    /**
     * 当前按下的时间点
     */
    private TimeSlot pressedBlock;


    /**
     * Cells in row-major order, COLUMNS per row, so index = row * COLUMNS + column. onMeasure
     * relies on the last element being the bottom-right cell, and isLastRow derives the row count
     * as size / COLUMNS.
     */
    private List<TimeSlot> blocks;

    /**
     * 分隔线上方的最后一格
     */
    private TimeSlot lineBlock;

    /**
     * 存储已选时段
     */
    private List<TimeSlot> selectedBlocks;

    /**
     * 按照双重坐标的方式存储老师的日期选择情况:true可以选；false不可以选
     */
    private final boolean[][] selectionGrid = new boolean[48][COLUMNS];

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TimeSlot keeps its sizes and paints in static fields that stay zero until this runs, so
        // it must happen before any cell is built or measured; each new instance re-initialises
        // them for every instance.
        TimeSlot.initStatics(context);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 画分隔区域的文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF9B9B9B);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources()
                .getDisplayMetrics()));
        // 画分隔区域
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xfff2f2f2);
    }

    /**
     * 设计选时候的回调
     *
     * @param callback
     */
    public void setOnChosenCallback(ChoiceCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取已经选择的时间
     */
    public String getSelectedTime() {
        // Builds "timeText:timeId" pairs joined by commas in the order cells were picked, e.g. two
        // picks give "a:25,b:26"; returns an empty string when nothing has ever been picked.
        int count = 0;
        StringBuilder builder = new StringBuilder();
        if (selectedBlocks == null) {
            return builder.toString();
        }
        for (TimeSlot block : selectedBlocks) {
            if (count != 0) {
                builder.append(',');
            }
            builder.append(block.timeText).append(":").append(block.timeId);
            count++;
        }
        return builder.toString();
    }

    @Nullable
    public String[] getSelectedTimeId() {
        // Returns null instead of an empty array when the list is missing or empty, so callers
        // must check for null.
        int size = selectedBlocks == null ? 0 : selectedBlocks.size();
        if (size == 0) {
            return null;
        }
        String[] result = new String[size];
        int i = 0;
        for (TimeSlot block : selectedBlocks) {
            result[i] = block.timeId;
            i++;
        }
        return result;
    }

    /**
     * 设置老师有课的时间
     *
     * @param scheduleList string[0]：时间文本描述；string[1]：逗号分隔的时段序号
     * @return 最早和最晚的时段序号
     */
    private int[] parseAvailableSlots(List<String[]> scheduleList) {
        // Each entry's index in the list is its column; entry[0] is the column's description and
        // entry[1] a comma-separated list of 1-based slot numbers.
        if (scheduleList == null || scheduleList.size() <= 0) {
            return null;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        int index = 0;
        for (String[] minuteData : scheduleList) {
            // An empty slot list still advances index, so later entries stay in their own columns.
            if (minuteData[1].length() <= 0) {
                index++;
                continue;
            }
            String[] minutetArray = minuteData[1].split(",");

            for (String temp : minutetArray) {
                if (temp != null && temp.length() > 0) {
                    int row = DensityUtil.parseInt(temp, 1);
                    if (row < start) {
                        start = row;
                    }
                    if (row > end) {
                        end = row;
                    }
                    // Slot numbers are 1-based while grid rows are 0-based, so slot 13 lands in
                    // row 12.
                    selectionGrid[row - 1][index] = true;
                }
            }
            index++;
        }

        // When no entry lists any slot, the whole range 13..48 is still shown, and every cell
        // stays unavailable because the grid is all false.
        if (start == Integer.MAX_VALUE || end == Integer.MIN_VALUE) {
            start = 13;
            end = 48;
            callback.noChoseTime(false);//后台没有时间
        } else {
            callback.noChoseTime(true);//后台设计时间了
        }
        return new int[]{start, end};
    }

    /**
     * 老师的排课数据
     *
     * @param schedule
     */
    public void setScheduleInfo(TeacherScheduleInfoBean schedule) {

        // A null schedule leaves the previous grid, cells and selection untouched.
        if (schedule == null) {
            return;
        }

        if (schedule.isShowLine == 1) {
            showLineSlot = schedule.showLineSlot;
            showLineText = schedule.showLineText;
        }

        List<String[]> scheduleList = schedule.list;
        // The grid must be cleared first because parseAvailableSlots only ever sets cells to true.
        for (boolean[] gridRow : selectionGrid) {
            Arrays.fill(gridRow, false);
        }
        int[] slot = parseAvailableSlots(scheduleList);
        if (slot == null) {
            return;
        }
        int start = slot[0];
        int end = slot[1];

        // rows is one less than the number of rows built, because the loop below runs hour =
        // 0..rows inclusive; e.g. start 13 and end 48 give 36 rows of 14 cells, 504 in all.
        int rows = end - start;
        int startRangeSlote = start;
        // Discarding the old cells and selection means getSelectedTime and getSelectedTimeId
        // return nothing until the user taps again.
        blocks = null;
        lineBlock = null;
        selectedBlocks = null;
        for (int hour = 0, offsetY = startRangeSlote; hour <= rows; hour++, offsetY++) {
            String time = String.valueOf(offsetY);
            String timeText = DensityUtil.slotToTime(time);

            for (int j = 0; j < COLUMNS; j++) {

                TimeSlot timeSlot = new TimeSlot();
                timeSlot.column = j;//列
                timeSlot.row = hour;//行
                // Cells start 10 px from the left edge, while columnAt divides touchX by
                // BLOCK_WIDTH with no such offset.
                timeSlot.x = j * TimeSlot.BLOCK_WIDTH + 10;//留出10个像素
                timeSlot.y = hour * TimeSlot.BLOCK_HEIGHT;

                // lineBlock ends up as the last cell built before showLineSlot, i.e. the
                // right-most cell of the last row above the separator; onDraw starts the band just
                // below it.
                if (showLineSlot > 0) {
                    if (offsetY < showLineSlot) {
                        lineBlock = timeSlot;
                    }
                    if (offsetY >= showLineSlot) {
                        // Every row from showLineSlot on is pushed down 32dp, opening the gap in
                        // which onDraw paints the band and its text.
                        timeSlot.y = timeSlot.y + DisplayUtil.dip2px(getContext(), 32);//分隔线以后的格子往下移动
                    }
                }
                // scheduleList must hold at least COLUMNS entries, since every column reads its
                // own entry here.
                timeSlot.timeText = scheduleList.get(j)[0];//设置时间文本描述
                if (blocks == null) {
                    blocks = new ArrayList<>(COLUMNS * (rows + 1));
                }
                blocks.add(timeSlot);

                // hour + start - 1 converts the display row back to the grid row, e.g. hour 0 with
                // start 13 reads grid row 12.
                if (!selectionGrid[hour + startRangeSlote - 1][j]) {//老师没有排课
                    timeSlot.state = TimeSlot.STATE_UNAVAILABLE;//不可点击状态
                } else {
                    // STATE_SELECTED marks a cell the user may pick; picked cells use
                    // STATE_AVAILABLE (see onClick and TimeSlot.draw).
                    timeSlot.state = TimeSlot.STATE_SELECTED;//可选状态状态
                }
                // Column 0 is compared with the current time, so its slots starting less than 30
                // minutes from now become unavailable even if the schedule lists them.
                if (j == 0) {
                    if (!isAfterNow(timeText)) {//设置今天时间无效
                        timeSlot.state = TimeSlot.STATE_UNAVAILABLE;//不可点击状态
                    }
                }
                timeSlot.timeId = time;
                timeSlot.label = timeText;
            }
        }
        // the view's size comes from its cells (onMeasure)
        requestLayout();
    }

    public int getBlockWidth() {
        return TimeSlot.BLOCK_WIDTH;
    }


    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Ignores the parent's specs: width is COLUMNS cells wide (last column + 1) and height
        // reaches the bottom of the last cell, which already includes the separator shift; with no
        // cells the view measures 0 x 0.
        if (blocks != null && blocks.size() > 0) {
            TimeSlot lastBlock = blocks.get(blocks.size() - 1);
            int width = (lastBlock.column + 1) * TimeSlot.BLOCK_WIDTH;
            int height = lastBlock.y + TimeSlot.BLOCK_HEIGHT;
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Set once the guide popup has been drawn; the next ACTION_DOWN then turns the guide off for
     * good in onTouchEvent.
     */
    private boolean tipPending = false;//是否处于第一次点击事件提示

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (blocks == null || blocks.size() <= 0) {
            return;
        }
        /** 画分隔区域和文字 */
        if (lineBlock != null && showLineSlot > 0) {
            // Band top is the bottom edge of the last cell above the separator.
            int y = lineBlock.y + TimeSlot.BLOCK_HEIGHT;
            // The rectangle runs to the bottom of the view; cells below the line are drawn
            // afterwards and cover it, leaving only the 32dp gap visible as the band.
            canvas.drawRect(0, y, getWidth(), getHeight(), linePaint);
            if (!TextUtils.isEmpty(showLineText)) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();//画文字
                // 文字高度
                float fontHeight = fm.descent - fm.ascent;
                // Text sits 16dp from the left, with its baseline one font height plus 6dp below
                // the band top.
                canvas.drawText(showLineText, DisplayUtil.dip2px(getContext(), 16), y
                        + DisplayUtil.dip2px(getContext(), 6) + fontHeight, textPaint);
            }
        }

        /**
         * 遍历画方格
         */
        for (TimeSlot block : blocks) {
            block.draw(canvas);
        }//所有的边框和文字描述都显示出来了

        // The popup needs a pressed cell, the guide still enabled, and a pickable cell below the
        // last tap; it keeps being redrawn on every invalidate until onTouchEvent disables the
        // guide.
        if (pressedBlock == null || !guideEnabled || !lastTouchAvailable) {
            return;
        }

        /**
         * 首次点击提示
         */

        Paint mPaintBlack = createTextPaint(14, getResources().getColor(R.color.popBackColor));
        Paint textPaint = createTextPaint(14, getResources().getColor(R.color.white));
        // Bounds are computed first because the triangle and the text are both placed from them.
        int[] points = computePopupBounds(pressedBlock);
        drawTriangle(canvas, mPaintBlack, pressedBlock, points);
        Drawable drawable = createRoundedBackground(getResources().getColor(R.color.popBackColor));
        drawPopupDrawable(drawable, canvas, points);
        drawPopupText(canvas, tipText, textPaint, pressedBlock, points);
        // popupDrawn stops onClick from auto-picking a second cell on later taps.
        popupDrawn = true;
        tipPending = true;
    }

    private Paint createTextPaint(int textSp, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.dp2px(textSp));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        return textPaint;
    }

    private GradientDrawable createRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Draws an equilateral triangle 2 * paddingY tall (half base 2 * paddingY / sqrt 3) as the
     * popup's pointer.
     */
    private void drawTriangle(Canvas canvas, Paint paint, TimeSlot block, int[] points) {
        float starX = 0, starY = 0, endX = 0, endY = 0, endX2 = 0, endY2 = 0;
        // For the row handled by isLastRow the popup sits above the next row, so the apex points
        // down, 2 * paddingY below the popup's bottom edge.
        if (isLastRow(touchY, blocks)) {//是在最后一行
            starX = block.x + (TimeSlot.BLOCK_WIDTH / 2);
            starY = points[3] + TimeSlot.paddingY * 2;

            endX = starX - (float) ((TimeSlot.paddingY * 2) / Math.sqrt(3.0));
            endY = starY - TimeSlot.paddingY * 2;
            endX2 = starX + (float) ((TimeSlot.paddingY * 2) / Math.sqrt(3.0));
            endY2 = starY - TimeSlot.paddingY * 2;

        } else {
            starX = (float) (block.x + (TimeSlot.BLOCK_WIDTH / 2));
            // Otherwise the apex is paddingY above the next row's bottom and the base lands
            // exactly on the popup top at block.y + 2 * BLOCK_HEIGHT + paddingY, so the arrow
            // points up at the tapped column.
            starY = (float) (block.y + TimeSlot.BLOCK_HEIGHT * 2 - TimeSlot.paddingY);

            endX = starX - (float) ((TimeSlot.paddingY * 2) / Math.sqrt(3.0));
            endY = starY + TimeSlot.paddingY * 2;
            endX2 = starX + (float) ((TimeSlot.paddingY * 2) / Math.sqrt(3.0));
            endY2 = starY + TimeSlot.paddingY * 2;

        }
        Path path = new Path();
        path.moveTo(starX, starY);
        path.lineTo(endX, endY);//设置第一条边
        path.lineTo(endX2, endY2);//设置第二条边
        path.close();//封闭
        canvas.drawPath(path, paint);
    }

    private void drawPopupText(Canvas canvas, String text, Paint textPaint, TimeSlot block, int[] points) {
        // Text is centred horizontally in the popup width from its left edge, and vertically
        // shifted by the cell text baseline offset.
        canvas.drawText(text, points[0] + popupWidth / 2, points[1] + popupHeight / 2 + TimeSlot.textBaseline,
                textPaint);
    }


    public final int popupWidth = DensityUtil.dp2px(200);

    public final int popupHeight = DensityUtil.dp2px(40);

    /**
     * 给定当前的选中格 计算出背影大小
     *
     * @param block
     * @return
     */
    private int[] computePopupBounds(TimeSlot block) {
        int[] points = new int[4];
        // The popup is centred on the tapped cell's column and placed below the cell one row down,
        // since that next cell is also the one auto-picked in onClick.
        points[0] = block.x + (TimeSlot.BLOCK_WIDTH / 2) - popupWidth / 2;//背景的left X
        points[1] = block.y + TimeSlot.BLOCK_HEIGHT * 2 + TimeSlot.paddingY;//背景的left Y

        points[2] = block.x + (TimeSlot.BLOCK_WIDTH / 2) + popupWidth / 2;//背景的right X
        points[3] = points[1] + popupHeight;//背景的right Y

        // Edge columns are aligned instead of centred so the popup stays inside the view: column 0
        // starts at paddingX, and column 13 ends paddingX before the cell's right edge.
        int col = columnAt(touchX, blocks);//判断是第几列
        if (col == 0) {//第0列
            points[0] = TimeSlot.paddingX;//left X
            points[2] = points[0] + popupWidth;//right X
        } else if (13 == col) {//最后一列

            points[2] = block.x + TimeSlot.BLOCK_WIDTH - TimeSlot.paddingX;//right X
            points[0] = points[2] - popupWidth;//left X
        }

        // When isLastRow holds, the popup would fall past the bottom, so it is moved to end
        // paddingY above the cell below the tap; if no cell is found there, the position from
        // above is kept.
        if (isLastRow(touchY, blocks)) {//判断是否是最后一行
            int selectedIndex = TimeSlot.indexAt(touchX, touchY + TimeSlot.BLOCK_HEIGHT + TimeSlot.paddingY, blocks);
            if (!isOutRange(selectedIndex)) {
                TimeSlot slot = blocks.get(selectedIndex);
                points[3] = slot.y - TimeSlot.paddingY;//right Y
                points[1] = points[3] - popupHeight;//left Y
            }
        }
        // Final clamp to the view width; only the edges are clamped, so the popup can come out
        // narrower.
        if (points[0] < 0) {
            points[0] = 0;
        }
        if (points[2] > getWidth()) {
            points[2] = getWidth();
        }
        return points;

    }

    private void drawPopupDrawable(Drawable drawable, Canvas canvas, int[] points) {
        drawable.setBounds(points[0], points[1], points[2], points[3]);
        drawable.draw(canvas);
    }

    private final String tipText = "连续上50分钟，学习效果更佳";

    /**
     * 计算x坐标落在哪一列
     *
     * @return
     */
    public int columnAt(float touchX, List<TimeSlot> blocks) {
        if (blocks != null && blocks.size() > 0) {
            // Plain division with no offset, e.g. touchX 320 with BLOCK_WIDTH 154 gives column 2;
            // returns -1 when there are no cells.
            return (int) touchX / TimeSlot.BLOCK_WIDTH;
        }
        return -1;
    }

    /**
     * 判断y坐标是不是落在最后一行
     *
     * @param y
     * @return
     */
    public boolean isLastRow(float y, List<TimeSlot> blocks) {
        if (blocks != null && blocks.size() > 0) {
            // Uses integer rows from y alone: with 36 rows this returns true when y / BLOCK_HEIGHT
            // is 34, the row just above the last, because that is where a popup below the next row
            // would no longer fit.
            int row = (int) y / TimeSlot.BLOCK_HEIGHT + 1;
            return row == (blocks.size() / COLUMNS) - 1;
        }
        return false;
    }

    /**
     * 判断当前坐标下一格是否可选
     *
     * @param touchX
     * @param touchY
     * @return
     */
    private boolean isSelectableAt(float touchX, float touchY) {
        // Probes one cell height plus paddingY below the tap, i.e. the cell directly under the
        // tapped one, and reports whether it is still pickable.
        int index = TimeSlot.indexAt(touchX, touchY + TimeSlot.BLOCK_HEIGHT + TimeSlot.paddingY, blocks);
        if (isOutRange(index)) {//判断是否超出范围了
            return false;
        }
        TimeSlot selectedBlock = blocks.get(index);
        return selectedBlock.state == TimeSlot.STATE_SELECTED;
    }

    /**
     * 判断当前下标是否超过范围
     *
     * @param index
     * @return
     */
    private boolean isOutRange(int index) {
        // Valid indexes are 0..size - 1; indexAt's -1 counts as out of range.
        return index > blocks.size() - 1 || index < 0;
    }

    /**
     * 标识是否能够够点击
     */
    private boolean guideEnabled = true;

    /**
     * 标识是否已经点击完成第一次提示
     */
    private boolean popupDrawn = false;

    /**
     * 标识当前坐标是否允许点击选中
     */
    private boolean lastTouchAvailable = false;

    @Override
    public void onClick(View v) {
        // Relies on touchX and touchY stored at ACTION_UP in onTouchEvent, which runs before the
        // click is delivered.
        if (blocks == null) {
            return;
        }
        int index = TimeSlot.indexAt(touchX, touchY, blocks);
        if (index < 0 || index >= blocks.size()) {
            return;
        }
        TimeSlot block = blocks.get(index);
        if (block.state == TimeSlot.STATE_UNAVAILABLE) {//选了不可选的地方
            return;
        }
        if (callback != null) {//判断是否能够选择
            // The host can veto the tap; the argument is true when the tap would pick the cell and
            // false when it would unpick it.
            if (!callback.enable(block.state == TimeSlot.STATE_SELECTED)) {
                return;
            }
        }

        //判断当前坐标是否允许选中
        lastTouchAvailable = isSelectableAt(touchX, touchY);

        TimeSlot tipBlock = null;//半小时

        // On the first guided tap, the cell below is picked as well, so one tap yields two
        // consecutive slots.
        if (!popupDrawn && guideEnabled && lastTouchAvailable) {
            int selectedIndex = TimeSlot.indexAt(touchX, touchY + TimeSlot.BLOCK_HEIGHT + TimeSlot.paddingY, blocks);
            if (!(selectedIndex > blocks.size() - 1 || selectedIndex < 0)) {
                tipBlock = blocks.get(selectedIndex);
                tipBlock.state = TimeSlot.STATE_AVAILABLE;//将下一格也改为选中
            }
        }

        invalidate();

        pressedBlock = block;//当前选中的格子
        // Toggles between pickable (STATE_SELECTED) and picked (STATE_AVAILABLE); only the cell's
        // own rectangle is invalidated here, since the full invalidate above already covers the
        // popup and the extra cell.
        block.state = block.state == TimeSlot.STATE_AVAILABLE ? TimeSlot.STATE_SELECTED
                : TimeSlot.STATE_AVAILABLE;
        invalidate(block.x, block.y, block.x + TimeSlot.BLOCK_WIDTH, block.y + TimeSlot.BLOCK_HEIGHT);
        if (callback != null) {
            if (tipBlock != null) {
                // The callback gets one onDateChosen(true) for the extra cell, then one call for
                // the tapped cell's new state.
                callback.onDateChosen(true);
            }
            callback.onDateChosen(block.state == TimeSlot.STATE_AVAILABLE);
        }

        if (selectedBlocks == null) {
            selectedBlocks = new LinkedList<>();
        }
        // Picking adds the cell and reports it through selectedTime; unpicking only removes it and
        // sends no selectedTime call.
        if (block.state == TimeSlot.STATE_AVAILABLE) {//第一次选中
            selectedBlocks.add(block);
            callback.selectedTime(block.timeText, block.timeId);
        } else {//选了两格相当于取消第一次默认选中
            selectedBlocks.remove(block);
        }
        if (tipBlock != null) {
            selectedBlocks.add(tipBlock);
            callback.selectedTime(tipBlock.timeText, tipBlock.timeId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored before super handles the event, because super triggers the click
        // on ACTION_UP and onClick reads these fields.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        } else if (tipPending && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Any touch after the popup has shown ends the guide: no more auto-picked extra cells,
            // and onDraw stops drawing the popup.
            guideEnabled = false;//不再允许第一次选中的时候后面多选
            popupDrawn = true;
            tipPending = false;//停止提示
            invalidate();
        }
        return super.onTouchEvent(event);
    }


    /**
     * 判断选择的时候是否晚于现在30分钟
     *
     * @param startTimeStr
     * @return
     */
    private boolean isAfterNow(String startTimeStr) {
        if (!TextUtils.isEmpty(startTimeStr)) {
            // startTimeStr must be "H:mm"-like; an empty string returns false, which keeps the
            // cell unavailable.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(date);
            String[] timeArr = time.split(":");
            int currentHour = DensityUtil.parseInt(timeArr[0], 0);
            int currentMinute = DensityUtil.parseInt(timeArr[1], 0);

            String[] startTimeArr = startTimeStr.split(":");
            int startHour = DensityUtil.parseInt(startTimeArr[0], 0);
            int startMinute = DensityUtil.parseInt(startTimeArr[1], 0);

            // Adds 30 minutes with an hour carry, e.g. 09:40 becomes 10:10, so "10:30" passes and
            // "10:00" fails.
            currentMinute += 30;
            if (currentMinute >= 60) {
                currentHour++;
                currentMinute -= 60;
            }
            return (startHour > currentHour
                    || (startHour == currentHour && startMinute >= currentMinute));
        }
        return false;
    }

    // 选中回调
    public interface ChoiceCallback {
        /**
         * Asked before each toggle with true for a pick and false for an unpick; returning false
         * cancels the tap.
         */
        boolean enable(boolean paramBoolean);

        /**
         * Receives true when a cell becomes picked and false when it is unpicked.
         */
        void onDateChosen(boolean paramBoolean);

        /**
         * Receives the column description and the slot number of each newly picked cell.
         */
        void selectedTime(String scheduleListDesc, String time);

        /**
         * Receives false when the schedule listed no slots at all, and true otherwise.
         */
        void noChoseTime(boolean status);
    }

    /**
     * One grid cell; its size, padding, paints and backgrounds are static and shared by every cell
     * of every view, set by initStatics.
     */
    private static class TimeSlot {
        private static final int COLOR_ORANGE = -32256;
        private static final int COLOR_LIGHT_GREY = 0xFFF6F6F6;
        private static final int COLOR_PALE_YELLOW = 0xFFFFF6D6;
        private static final int DEFAULT_WIDTH_DP = 77;
        private static final int DEFAULT_HEIGHT_DP = 43;

        /**
         * Never pickable; drawn as grey text with no background.
         */
        private static final int STATE_UNAVAILABLE = 0;
        /**
         * Despite the name, this marks a cell the user has picked: drawn with the pale yellow
         * background and the corner icon.
         */
        private static final int STATE_AVAILABLE = 1;

        /**
         * Despite the name, this marks a cell the user may pick: drawn with the grey background.
         */
        private static final int STATE_SELECTED = 2;

        /**
         * Offset from a cell's vertical centre to the text baseline so that the text appears
         * vertically centred.
         */
        private static int textBaseline;
        public static int BLOCK_WIDTH;
        public static int BLOCK_HEIGHT;
        private static GradientDrawable unavailableBackground;
        private static GradientDrawable selectedBackground;
        private static Paint textPaint;
        public static int paddingX;
        public static int paddingY;
        /**
         * Mirrors textPaint's current colour so setPaintColor can skip redundant setColor calls;
         * it must be reset together with textPaint, as initStatics does.
         */
        private static int cachedColor;

        public int x;
        public int y;

        public int state = 0;

        public String timeText;

        public int column;
        public int row;
        public String label = "10:30";
        public String timeId;

        public void draw(Canvas canvas) {
            // Cells fully outside the clip, e.g. scrolled away, are skipped before any drawing.
            if (canvas.quickReject(x, y, x + BLOCK_WIDTH, y + BLOCK_HEIGHT, Canvas.EdgeType.AA)) {
                return;
            }
            if (this.state == STATE_UNAVAILABLE) {
                setPaintColor(0xFFB9B9B9);
                drawLabel(canvas, label, textPaint, this);
            } else if (this.state == STATE_AVAILABLE) {//已选中
                drawBackground(selectedBackground, this, canvas);
                setPaintColor(0xFF1E1E1E);
                drawLabel(canvas, label, textPaint, this);
                drawSelectedIcon(this, canvas);
            } else if (this.state == STATE_SELECTED) {//可选
                drawBackground(unavailableBackground, this, canvas);
                setPaintColor(0xFF393228);
                drawLabel(canvas, label, textPaint, this);
            }
        }

        private static void drawBackground(Drawable rect, TimeSlot block, Canvas canvas) {
            rect.setBounds(block.x + paddingX, block.y + paddingY, block.x + BLOCK_WIDTH - paddingX, block.y
                    + BLOCK_HEIGHT - paddingY);
            rect.draw(canvas);
        }

        private static void drawSelectedIcon(TimeSlot block, Canvas canvas) {
            // The icon drawable is fetched on every draw of a picked cell and pinned to the cell's
            // bottom-right corner, inside the padding.
            Drawable icon = skin.support.facade.SkinCompat.getDrawable(R.drawable.icon_selected_radius);
            int width = DensityUtil.dp2px(23);// 图标大小
            icon.setBounds(block.x + paddingX + BLOCK_WIDTH - width, block.y + paddingY + BLOCK_HEIGHT - width,
                    block.x + BLOCK_WIDTH - paddingX, block.y + BLOCK_HEIGHT - paddingY);
            icon.draw(canvas);
        }

        private static void setPaintColor(int color) {
            // Only safe as long as nothing else changes textPaint's colour without updating
            // cachedColor.
            if (cachedColor != color) {
                textPaint.setColor(color);
                cachedColor = color;
            }
        }

        private static void drawLabel(Canvas canvas, String label, Paint p, TimeSlot block) {
            canvas.drawText(label, block.x + (BLOCK_WIDTH / 2), block.y + (BLOCK_HEIGHT / 2)
                    + textBaseline, p);
        }

        /**
         * 根据指点的位置，在blocks中查找最佳位置
         *
         * @param x
         * @param y
         * @param blocks
         * @return
         */
        public static int indexAt(float x, float y, List<TimeSlot> blocks) {
            // Linear scan for the first cell whose rectangle contains the point; returns -1 if
            // none does, e.g. for a point in the separator gap or past the last row.
            if (blocks != null && blocks.size() > 0) {
                int index;
                RectF r = new RectF();
                for (index = 0; index < blocks.size(); index++) {
                    TimeSlot block = blocks.get(index);
                    r.left = block.x;
                    r.top = block.y;
                    r.right = block.x + BLOCK_WIDTH;
                    r.bottom = block.y + BLOCK_HEIGHT;
                    if (r.contains(x, y)) {
                        return index;
                    }
                }
            }
            return -1;
        }

        /**
         * @param ctx
         */
        public static void initStatics(Context ctx) {
            // BLOCK_WIDTH and BLOCK_HEIGHT come from fixed dp values, and the text size is 14sp
            // scaled by the display's font scale.
            DisplayMetrics met = ctx.getResources().getDisplayMetrics();
            BLOCK_WIDTH = DensityUtil.dp2px(DEFAULT_WIDTH_DP);
            BLOCK_HEIGHT = DensityUtil.dp2px(DEFAULT_HEIGHT_DP);
            paddingX = DensityUtil.dp2px(3);
            paddingY = DensityUtil.dp2px(3);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(14 * met.scaledDensity);//画文字的大小
            textPaint.setTextAlign(Paint.Align.CENTER);//居中画笔
            cachedColor = 0xFFFFFFFF;

            selectedBackground = new GradientDrawable();//已选中状态的背景设置
            selectedBackground.setCornerRadius(DensityUtil.dp2px(3));
            selectedBackground.setColor(COLOR_PALE_YELLOW);
            selectedBackground.setStroke(1, 0xFFFFC800);

            unavailableBackground = new GradientDrawable();//可选状态的背景设置
            unavailableBackground.setCornerRadius(DensityUtil.dp2px(3));
            unavailableBackground.setColor(COLOR_LIGHT_GREY);
            unavailableBackground.setStroke(1, 0xFFC6C6C6);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // With ascent -30 and descent 8, the offset is 38 / 2 - 8 = 11, so a baseline 11 px
            // below the centre centres the glyphs.
            textBaseline = (int) ((fm.descent - fm.ascent) / 2 - fm.descent);//画文字基线
        }
    }
}
