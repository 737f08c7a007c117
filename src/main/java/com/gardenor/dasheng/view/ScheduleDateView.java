/*
 * Draws a three-row, Monday-first calendar grid of date cells below a row of weekday labels, and
 * lets the user toggle cells by tapping them. setRange builds the cell list from a start date,
 * setBlocks places each cell using the shared screen width, and onDraw paints from that list.
 * onTouchEvent records where a press starts, and the click listener then maps that point to a
 * cell, so a toggle depends on the DOWN event arriving before the click. getSelectedTimes and
 * getFirstDay read the selection back as yyyy-MM-dd strings.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ScheduleDateView extends View {

    int viewWidth;
    int viewHeight;
    /**
     * Shared by the header, the circles and the day labels; onDraw changes its color and size per
     * item, so each drawing step sets what it needs before use.
     */
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Block> cells;
    float cellWidth;
    float cellHeight;
    float gridTop;
    float dayTextSize;
    float smallTextSize;
    float dayTextBaseline;
    float smallTextBaseline;
    float circleRadius;
    float touchX;
    float touchY;
    /**
     * Every stored Block.date is produced with this pattern, and the getters return these strings.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One label per column, in the same Monday-to-Sunday order that setRange lays the cells out.
     */
    String[] weekdayLabels = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Text colors indexed by Block state: disabled, selected, unselected.
     */
    private final int[] stateColors = {Color.LTGRAY, Color.WHITE, 0xFF323232};

    /**
     * One grid cell: its top-left pixel position, its state (also the index into stateColors), and
     * its label and date text.
     */
    public static class Block {

        public static final int STATE_DISABLED = 0;
        public static final int STATE_SELECTED = 1;
        public static final int STATE_UNSELECTED = 2;

        public Block() {
        }

        float cellX;
        float cellY;
        int state;
        String label = "0月";
        String date = "2012-01-01";
    }

    public ScheduleDateView(Context context) {
        super(context);
    }

    public ScheduleDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 根据按下的位置找到所点的格子
                float xx = touchX;
                float yy = touchY;
                // Maps the saved press point to a cell. With cellWidth 100, gridTop 72 and
                // cellHeight 80, a press at (250, 200) gives column 2 and row (200 - 72) / 80 = 1,
                // so index 1 * 7 + 2 = 9. Presses in the header band are dropped and disabled
                // cells ignore taps. Any other cell flips between selected and unselected, and
                // only its rectangle is redrawn.
                int column = (int)(xx / cellWidth);
                if (yy <= gridTop) return;
                int cellIndex = (int) ((yy - gridTop) / cellHeight) * 7 + column;
                if (cells != null && cellIndex >= 0 && cellIndex < cells.size()) {
                    Block cell = cells.get(cellIndex);
                    if (cell.state == Block.STATE_DISABLED) {
                        return;
                    }
                    cell.state = cell.state == Block.STATE_UNSELECTED? Block.STATE_SELECTED: Block.STATE_UNSELECTED;
                    invalidate((int)cell.cellX, (int)cell.cellY, (int)(cell.cellX + cellWidth),
                            (int)(cell.cellY + cellHeight));
                }

            }
        });
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // Sizes are whole pixels derived from dp values; the circle radius equals the small text
        // size.
        gridTop = (int) (36 * density);
        cellHeight = (int) (40 * density);
        dayTextSize = (int) (17 * density);
        smallTextSize = circleRadius = (int) (14 * density);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dayTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from a cell's vertical center down to the baseline that centers the text: half
        // the text height minus the descent (ascent is negative). It is computed once for each of
        // the two text sizes that onDraw switches between.
        dayTextBaseline = (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
        textPaint.setTextSize(smallTextSize);
        fm = textPaint.getFontMetrics();
        smallTextBaseline = (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
    }

    /**
     * Returns the dates of the selected cells in grid order. setRange must have run first, because
     * cells is null until then.
     */
    public List<String> getSelectedTimes() {
        List<String> selected = new LinkedList<String>();
        for (Block block : cells) {
            if (block.state == Block.STATE_SELECTED) {
                selected.add(block.date);
            }
        }
        return selected;
    }
    
    /**
     * Returns the earliest selected date, since cells are kept in date order, or an empty string
     * when nothing is selected. It has the same precondition as getSelectedTimes.
     */
    public String getFirstDay() {
    	for (Block block : cells) {
            if (block.state == Block.STATE_SELECTED) {
                return block.date;
            }
        }
    	return "";
    }

    public ScheduleDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only the DOWN position is kept, and the click listener reads it when the tap completes.
        // Returning super's result keeps normal click handling working.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setBlocks later overwrites this width with the value from AppState.
        viewWidth = right - left;
        viewHeight = bottom - top;
    }

    /**
     * Rebuilds the grid from a yyyy-MM-dd start date: disabled days back to Monday, 14 selected
     * days from the date, then disabled days up to Sunday. The total is always 21 cells. A
     * Wednesday start gives 2 leading, 14 selected and 5 trailing cells; a Monday start gives 0,
     * 14 and 7. A date that fails to parse prints the error and leaves the current cells
     * unchanged.
     */
    public void setRange(String date) {
        Date from;
        try {
            String df = date + " 00:00:00";
            from = DateUtil.parse(df, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
        	e.printStackTrace();
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        if (cells == null)
            cells = new ArrayList<Block>(21);
        else
            cells.clear();
        //向前取
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        // Walks backward, so these cells are added newest first and are reversed afterwards to
        // restore date order.
        while (dow != Calendar.MONDAY) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
            addCell(Block.STATE_DISABLED, cal);
            dow = cal.get(Calendar.DAY_OF_WEEK);
        }
        Collections.reverse(cells);
        cal.setTime(from);
        // Steps back one day so that the loop's add-then-record order makes the start date itself
        // the first selected cell.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        for (int i = 0; i < 14; i ++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            addCell(Block.STATE_SELECTED, cal);
        }
        //向后取
        do {
            // The do-while always adds at least one day, so a selected run that ends on a Sunday
            // gets a full disabled week after it, which keeps the grid at three rows.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            addCell(Block.STATE_DISABLED, cal);
            dow = cal.get(Calendar.DAY_OF_WEEK);
        } while (dow != Calendar.SUNDAY);
        setBlocks(cells);
    }
    
    /**
     * The first day of a month gets its month number (Calendar.MONTH is zero-based, hence + 1)
     * plus the 月 suffix; every other day gets its day number. For example, 1 March gives "3月" and
     * 2 March gives "2".
     */
    private void addCell(int state, Calendar cal) {
            Block cell = new Block();
            cell.state = state;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (day == 1) {
                cell.label = String.valueOf(cal.get(Calendar.MONTH) + 1) + "月";
            } else {
                cell.label = String.valueOf(day);
            }
            cell.date = dateFormat.format(cal.getTime());
            cells.add(cell);
    }

    private void setBlocks(List<Block> blocks) {
        // The grid width comes from AppState.screenWidth, not from the laid-out size, and each
        // cell is one seventh of it.
        viewWidth = (int) AppState.screenWidth;
        cellWidth = viewWidth / 7.0f;
        this.cells = blocks;
        layoutCells(blocks);
        requestLayout();
        invalidate();
    }

    /**
     * Places cells seven per row starting at gridTop, so the eighth cell begins the second row at
     * x = 0.
     */
    private void layoutCells(List<Block> blocks) {
        float cellY = gridTop;
        int i = 0;
        for (Block cell : blocks) {
            if (i == 7) {
                cellY += cellHeight;
                i = 0;
            }
            cell.cellX = i * cellWidth;
            cell.cellY = cellY;
            i ++;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) return;
        textPaint.setColor(0xFF989898);
        textPaint.setTextSize(smallTextSize);
        // Header text is centered at half a cell height from the top, using the small-text
        // baseline offset.
        float cellY = cellHeight / 2 + smallTextBaseline;
        float cw = cellWidth;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekdayLabels[i], i * cw + 0.5f * cw, cellY, textPaint);
        }
        // stateColor tracks the paint's current color so that setColor runs only when the next
        // label needs a different one.
        int stateColor = Color.WHITE;
        textPaint.setColor(stateColor);
        List<Block> cells = this.cells;
        if (cells == null) return;
        for (Block block : cells) {
            // A selected cell first gets an orange filled circle; the check below then switches
            // the paint to white for its label.
            if (block.state == Block.STATE_SELECTED) {
                stateColor = 0xFFFF8200;
                textPaint.setColor(stateColor);
                canvas.drawCircle(block.cellX + cellWidth / 2, block.cellY + cellHeight / 2,
                        circleRadius, textPaint);
            }
            if (stateColor != stateColors[block.state]) {
                stateColor = stateColors[block.state];
                textPaint.setColor(stateColor);
            }
            // Selected labels of three or more characters, such as "12月", are drawn 9 pixels
            // smaller than the day size, while a label like "3月" keeps the full size.
            if (block.state == Block.STATE_SELECTED && block.label.length() >= 3) {
                textPaint.setTextSize(dayTextSize - 9);
            } else {
                textPaint.setTextSize(dayTextSize);
            }
            canvas.drawText(block.label, block.cellX + cellWidth / 2, block.cellY + cellHeight / 2
                    + dayTextBaseline, textPaint);
        }
    }
}
