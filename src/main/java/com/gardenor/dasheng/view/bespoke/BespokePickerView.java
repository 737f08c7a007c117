/*
 * Draws one row of day cells, one per date given to setDates and each a seventh of the screen
 * wide, and lets the user pick one by tapping. setDates builds the cells, preselects the cell
 * flagged as today and reports it, then onMeasure sizes the view to cover all cells and onDraw
 * lets each cell paint itself. A tap takes two steps: onTouchEvent keeps the lift-off point, then
 * onClick maps it to a cell with cellIndexAt, moves the selection and notifies the listener. Cell
 * sizes and the one Paint are static and shared by all cells.
 */
package com.gardenor.dasheng.view.bespoke;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.bean.bespoke.BespokeDateBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BespokePickerView extends View implements View.OnClickListener {

	private static final int DAYS_PER_WEEK = 7;

	/**
	 * Stays null until the first non-empty setDates; after that the same list is cleared and
	 * refilled.
	 */
	private List<DayCell> cells;
	/**
	 * Position of the last ACTION_UP, read later by onClick.
	 */
	private float lastX, lastY;
	/**
	 * Size of the last list given to setDates, used by onMeasure for the width.
	 */
	private int cellCount = 0;
	private DayCell selectedCell;
	private DateChooseListener listener;

	/**
	 * <p>使用构造函数, 即在xml中声明控件.</p>
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public BespokePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text sizes and font offsets depend on the display's scaled density, so they are
		// refreshed for each new view before any cell is drawn.
		DayCell.initSizes(context);
	}

	/**
	 * <p>设置控件需要显示的日期数据列表.</p>
	 * @param calendarModelList List<BespokeDateBean>
	 */
	public void setDates(List<BespokeDateBean> calendarModelList) {

		cellCount = calendarModelList == null ? 0 : calendarModelList.size();
		if (cells != null) {
			cells.clear();
		}
		// The old selection is dropped, so a new list with no today flag shows nothing selected.
		selectedCell = null;

		for (int i = 0; i < cellCount; i++) {
			DayCell cell = new DayCell();
			BespokeDateBean model = calendarModelList.get(i);
			cell.week = model.week;
			cell.date = model.date;
			cell.completeDate = model.completeDate;
			// Cells sit side by side from the left edge; with cellWidth 154 the cell at index 2
			// starts at x = 308.
			cell.x = i * DayCell.cellWidth;
			if (cells == null) {
				cells = new ArrayList<DayCell>(cellCount);
			}
			cell.today = model.isToday;
			// The cell flagged as today is selected and reported at once. A listener set after
			// setDates misses this first callback.
			if (model.isToday == 1) {
				cell.selected = true;
				selectedCell = cell;
				if (listener != null) {
					listener.onDateChoose(cell.today, i, cell.completeDate);
				}
			}
			cell.weeked = model.isWeeked;
			cell.index = i;
			cells.add(cell);
		}

		// A new size is only needed when there are cells; invalidate still runs so an emptied list
		// is cleared from the screen.
		if (!ListUtils.isEmpty(cells)) {
			requestLayout();
		}
		invalidate();
	}

	/**
	 * <p>测量View.</p>
	 * @param widthMeasureSpec int 表示父控件给的测量标准和值
	 * @param heightMeasureSpec int 表示父控件给的测量标准和值
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (cells != null && cells.size() > 0) {
			// For example, 10 dates at cellWidth 154 give a width of 1540 and a height of
			// cellHeight.
			final int expectedWidth = DayCell.cellWidth * cellCount;
			final int expectedHeight = DayCell.cellHeight;
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(expectedWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.EXACTLY));
		} else {
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * onDraw.
	 * @param canvas Canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}

		if (cells != null && cells.size() > 0) {
			for (DayCell i : cells) {
				i.draw(canvas);
			}
		}
	}

	/**
	 * 触屏事件.
	 * @param event MotionEvent
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The position is stored before super.onTouchEvent, because the base class starts the
		// click on ACTION_UP and onClick needs this point.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			lastX = event.getX();
			lastY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 使用该View的OnClick事件需要调用。
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		int index = cellIndexAt(lastX, lastY, cells);
		int cellSize = cells == null ? -1 : cells.size();
		if (index >= 0 && index < cellSize) {
			DayCell c = cells.get(index);
			// Tapping the cell that is already selected does nothing and sends no callback.
			if (c.selected) {
				return;
			}
			if (selectedCell != null) {
				selectedCell.selected = false;
			}
			c.selected = true;
			selectedCell = c;
			invalidate();
			if (listener != null) {
				listener.onDateChoose(c.today, index, c.completeDate);
			}
		}
	}

	/**
	 * 计算点击到哪个cell。
	 * @param x float
	 * @param y float
	 * @param cells List
	 * @return int
	 */
	public static int cellIndexAt(float x, float y, List<DayCell> cells) {
		final int cellSize = cells == null ? 0 : cells.size();
		if (cellSize <= 0) {
			return -1;
		}
		// Only taps in the lower half of the row, where the date and its circle are drawn, count;
		// taps on the week label are ignored.
		if (y < (DayCell.cellHeight / 2) || y > DayCell.cellHeight || x <= 0 || x > DayCell.cellWidth * cellSize) {
			return -1;
		} else {
			// For example, x = 400 with cellWidth 154 gives (int) 400 / 154 = 2, the third cell.
			return (int)x / DayCell.cellWidth;
		}
	}

	/**
	 * <p>设置回调监听器.</p>
	 * @param l DateChooseListener
	 */
	public void setCallBack(DateChooseListener l) {
		listener = l;
	}

	/**
	 * <p>点击一个日期时,调用的回调接口.</p>
	 */
	public interface DateChooseListener {
		/**
		 *
		 * @param today int 是否是今天,1表示是.
		 * @param index int 所选的日期在这次里的位置索引(第一个索引为0).
		 * @param date String 所选的完整日期
		 */
		void onDateChoose(int today, int index, String date);
	}

	/**
	 * 每天日期对应的单元格.
	 * */
	private static class DayCell {
		/**
		 * Seven cells fill one screen width, so a list longer than seven is wider than the screen.
		 */
		private final static int cellWidth = MainApplication.screenWidth / 7;
		private final static int cellHeight = DensityUtil.dpToPx(80);
		private static float dateTextSize, weekTextSize;
		private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final static float verticalGap = DensityUtil.dpToPx(11);
		private final static int circlePadding = DensityUtil.dpToPx(10);
		private final static int baselineOffset = DensityUtil.dpToPx(3);
		private static float dateAscent;
		private static float weekDescent;
		private String week, date;
		private String completeDate;// 完整的日期
		private int x, today = 0, index = 0, weeked = 0;
		private boolean selected = false;

		/**
		 * Draw order matters: the week label first, then the circle, then the date text on top of
		 * the circle.
		 */
		public void draw(Canvas canvas) {
			// Cells outside the canvas clip are skipped, so only visible cells are painted.
			if (canvas.quickReject(x, 0, x + cellWidth, cellHeight, Canvas.EdgeType.AA)) {
				return;
			}
			// Cells with weeked == 1 get a different label color from the others.
			paint.setColor(weeked == 1 ? 0xFFC38700 : 0xFF999999);
			drawLabel(canvas, week, paint, this, true);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// The paint still has the week text size from drawLabel, so the circle's radius comes
			// from the week font's height plus circlePadding.
			float circleOuterRadius = (metrics.descent - metrics.ascent) / 2;
			if (selected) {
				paint.setColor(0xFFFDCD25);
				// cellWidth * index is the same value as x, so the circle is centered in its own
				// cell, under the date text.
				canvas.drawCircle(cellWidth / 2 + cellWidth * index, cellHeight / 2 + verticalGap + circleOuterRadius, circleOuterRadius + circlePadding, paint);
			} else {
				paint.setColor(0xFFFFFFFF);
				canvas.drawCircle(cellWidth / 2 + cellWidth * index, cellHeight / 2 + verticalGap + circleOuterRadius, circleOuterRadius + circlePadding, paint);
			}
			paint.setColor(0xFF1E1E1E);
			drawLabel(canvas, date, paint, this, false);
		}

		private static void drawLabel(Canvas canvas, String text, Paint paint, DayCell cell, boolean week) {
			if (week) {
				paint.setTextSize(weekTextSize);
				// The baseline is placed so the week text's descent ends verticalGap above the
				// middle of the cell.
				canvas.drawText(text, cell.x + (cellWidth / 2), cellHeight / 2 - verticalGap - weekDescent, paint);
			} else {
				paint.setTextSize(dateTextSize);
				// ascent is negative, so subtracting it puts the top of the date text verticalGap
				// minus baselineOffset below the middle.
				canvas.drawText(text, cell.x + (cellWidth / 2), cellHeight / 2 + verticalGap - baselineOffset - dateAscent, paint);
			}
		}

		public static void initSizes(Context context) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			paint.setColor(0xFFFFFFFF);
			// Text sizes are given in sp: 18 for the date and 12 for the week label, times
			// scaledDensity.
			dateTextSize = 18 * metrics.scaledDensity;
			weekTextSize = 12 * metrics.scaledDensity;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(dateTextSize);
			// Font metrics change with text size, so each size is set before its metric is read.
			dateAscent = paint.getFontMetrics().ascent;
			paint.setTextSize(weekTextSize);
			weekDescent = paint.getFontMetrics().descent;
		}
	}
}
