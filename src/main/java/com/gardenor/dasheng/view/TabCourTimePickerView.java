/*
 * Draws a horizontal strip of day cells, one per entry of the list given to loadTimes, each cell a
 * fifth of AppState.screenWidth wide, so the measured width grows with the day count and a parent
 * can scroll it. loadTimes builds the DayCell objects with their x offset, text color, today flag
 * and initial selection; onMeasure and onDraw then size and paint them, and nothing is measured or
 * drawn until loadTimes has filled the list. A tap is located by keeping the ACTION_UP coordinates
 * in onTouchEvent, which a later onClick turns into a column index to select that cell and report
 * it through OnChosenListener. DayCell keeps cell size, paint and text metrics in static fields
 * filled by DayCell.init from the constructor, so every cell and view shares them.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.bean.CourListTimeBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表顶部时间选择器
 *
 */
public class TabCourTimePickerView extends View implements View.OnClickListener {

	/**
	 * 预定义可见列的数目
	 */
	public static final int VISIBLE_COLUMNS = 5;
	
	/**
	 * 文字和标识三角的一个偏移量
	 */
	private static final int TEXT_OFFSET = DensityUtil.dpToPx(1);
	
	/**
	 * Height of the strip drawn under each cell; onMeasure adds it to the cell height, and the
	 * triangle of ARROW_HEIGHT points down into it.
	 */
	public static final int INDICATOR_HEIGHT = DensityUtil.dpToPx(10);
	public static final int ARROW_HEIGHT = DensityUtil.dpToPx(8);
	
	/* 选中或未选中 */
	public static int SELECTED_STATE = 1;
	/**
	 * DayCell.draw tests state only against UNSELECTED_STATE, so any other value paints the cell
	 * as selected.
	 */
	public static int UNSELECTED_STATE = 0;
	
	/* 滚动近期总天数 */
	public int dayCount = 21; //默认最近时间为3周
	
	/**
	 * Position of the last finger-up, read by onClick; resolveColumn uses only x.
	 */
	private float touchX, touchY;
	/**
	 * 当前选中的cell
	 */
	private DayCell selectedCell = null; 
	
	/**
	 * Index of the entry flagged as today (currDay == 1) in the last loadTimes, or 0 when none is;
	 * selectCurrent selects this column.
	 */
	private int selectedIndex = 0;
	
	/**
	 * 子面板的单元格
	 */
	private List<DayCell> cells; 
	
	private OnChosenListener chosenListener;
	
	/**
	 * 默认高亮的列（今天的下一天）
	 */
	private int highlightIndex = -1;
	
	/**
	 * DayCell.init rewrites the shared static cell size and paint on every construction, so all
	 * instances use the values from the most recent one.
	 */
	public TabCourTimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		DayCell.init(context);
	}
	
	/**
	 * 设置选择监听器
	 * @param chosenListener
	 */
	public void setOnChosenCallback(OnChosenListener chosenListener) {
		this.chosenListener = chosenListener;
	}
	
	/**
	 * 初始化数据
	 */
	public int loadTimes(List<CourListTimeBean.CourTimeBean> list, String current) {
		// A null or empty list leaves cells and every field unchanged and returns 0.
		if (list != null && list.size() > 0) {
			dayCount = list.size();
			selectedIndex = 0;
			// Reset so that a list with no today entry highlights no cell.
			highlightIndex = -1;
			cells = new ArrayList<DayCell>(dayCount);
			
			int selectedPosition = 0;
			// Stays true until the today entry is reached; it picks the color of "节课" text, so
			// such cells before today get one value and cells from today on get the value used for
			// the selected background.
			boolean noLesson = true;
			
			CourListTimeBean.CourTimeBean bean = null;
			DayCell cell = null;
			for (int i = 0; i < dayCount; i++) {
				bean = list.get(i);
				
				cell = new DayCell();
				cell.state = UNSELECTED_STATE;
				
				cell.weekday = bean.dayInWeek;
				// weekday and text become empty strings so the contains checks and drawText calls
				// below see no null.
				if (cell.weekday == null) cell.weekday = "";
				cell.day = bean.day;
				cell.text = bean.text;
				if (cell.text == null) cell.text = "";
				cell.date = bean.date;
				
				//判断是否是月首天，如果是，则居中显示
				cell.hasMonth = cell.day.contains("月");
				
				//今天
				cell.currDayFlag = bean.currDay;
				
				//按相对屏幕的Scroller左边距偏移
				cell.offsetX = i * DayCell.cellWidth;
				
				// If several entries have currDay 1, the last one sets selectedIndex and the
				// return value; highlightIndex points one past it, so with today at index 3 the
				// cell at index 4 is highlighted when the loop reaches it, and a today entry at
				// the end highlights nothing.
				if (bean.currDay == 1) {
					//返回选中的列
					selectedIndex = i;
					highlightIndex = selectedIndex + 1;
					
					selectedPosition = i;
					noLesson = false;
				}
				
				//高亮今天的下一天
				cell.highlighted = i == highlightIndex;
				
				// The first matching substring wins, checked in this order: "评价", "约课", "节课"; any
				// other text falls back to the same value as "约课".
				if (cell.text.contains("评价")) {
					cell.color = 0xffff8200;
				} else if (cell.text.contains("约课")) {
					cell.color = 0xff999999;
				} else if (cell.text.contains("节课")) {
					if (!noLesson) {
						cell.color = 0xffff8200;
					} else {
						cell.color = 0xff333333;
					}
				} else {
					cell.color = 0xff999999;
				}
				
				//默认选中
				if (current.equals(bean.date)) {
					cell.state = SELECTED_STATE;
					
					selectedCell = cell;
				}
				
				cells.add(cell);
			}
			
			// Returns the index of the today entry, or 0 when there is none.
			return selectedPosition;
		}
		return 0;
	}

	/**
	 * 设置控件大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored: width is cellWidth times dayCount, e.g. a 1080
		// px screen gives 216 px cells and 21 days give 4536 px; with no cells the view measures 0
		// by 0.
		if (cells != null && cells.size() > 0) {
			int width = DayCell.cellWidth * dayCount;
			int height = DayCell.cellHeight + INDICATOR_HEIGHT;
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null && cells != null && cells.size() > 0) {
			for (DayCell cell : cells) {
				// Each cell returns early when quickReject finds it outside the clip, so only
				// columns in view paint anything.
				cell.draw(canvas);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up point is kept because the click fires on release; super.onTouchEvent
		// is what turns the gesture into a click.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// resolveColumn clears every cell's state before returning the index, so after this only
		// the tapped cell is marked selected.
		int index = resolveColumn(touchX, touchY, cells);
		DayCell cell = cells.get(index);
		selectedCell = cell;
		selectedCell.state = SELECTED_STATE;
		
		invalidate();
		
		//选择回调
		chosenListener.onChosen(cell.date, cell.offsetX, cell.currDayFlag);
	}
	
	/**
	 * 解析触屏事件对应的列索引
	 */
	public static int resolveColumn(float x, float y, List<DayCell> cells) {
		if (cells != null && cells.size() > 0) {
			int size = cells.size();
			for (int i = 0; i < size; i++) {
				cells.get(i).state = UNSELECTED_STATE;
			}
			
			// The column is x truncated and divided by cellWidth: x = 450 with cellWidth 216 gives
			// column 2; y plays no part.
			int index = (int) x / (DayCell.cellWidth);
			return index;
		}
		
		// -1 for a null or empty list, with no states changed.
		return -1;
	}
	
	/**
	 * 选中今天所在的列并回调
	 */
	public void selectCurrent() {
		// Unmarks the cell last recorded in selectedCell, then marks the column at selectedIndex;
		// cells must already be loaded.
		if (selectedCell != null) {
			selectedCell.state = UNSELECTED_STATE;
		}
		
		DayCell cell = cells.get(selectedIndex);
		if (cell == null) return;
		
		cell.state = SELECTED_STATE;
		
		invalidate();
		
		//选择回调
		if (chosenListener != null) {
			chosenListener.onChosen(cell.date, cell.offsetX, cell.currDayFlag);
		}
	}
	
	/**
	 * 单个日期单元格
	 */
	private static class DayCell {
		/* 选择状态 */
		public int state;
		
		/* 是否高亮 */
		private boolean highlighted;
		
		private String weekday; //周几
		private String day; //几号
		private String text; //备注（休息、已约、已评）
		/**
		 * Compared with loadTimes' current value and passed back unchanged to OnChosenListener.
		 */
		private String date; //时间戳
		/**
		 * Remark text color used while unselected; a selected cell draws all its text in one
		 * color.
		 */
		public int color; //备注颜色
		private boolean hasMonth; //是否包含月
		
		/**
		 * A value of 1 marks today: it hides the weekday, centers the day, and is reported to the
		 * listener.
		 */
		private int currDayFlag; //当天显示
		
		/**
		 * Left edge of the cell in view coordinates, index times cellWidth; it is also the scroll
		 * offset handed to the listener.
		 */
		private int offsetX;
		
		/**
		 * cell的默认宽
		 */
		private static int cellWidth;
		
		/**
		 * cell的默认高
		 */
		private static int cellHeight;
		
		/**
		 * Shared by every cell, so each drawing step sets its own color and text size first; text
		 * alignment is fixed to CENTER in init.
		 */
		private static Paint paint;
		private static float smallTextSize;
		private static float smallTextBaseline;
		private static float smallTextHeight;
		private static float bigTextSize;
		private static float bigTextBaseline;
		private static float bigTextHeight;
		
		/**
		 * Converted to pixels in init with rounding, e.g. 44 dp at density 3.0 gives 132 px.
		 */
		private static final int CELL_HEIGHT_DP = 44;
		private static float density;
		
		/**
		 * Paints the strip under the cell, then the text rows, then a triangle in whatever color
		 * the branch left in the paint: the strip color when unselected, so it blends in, and the
		 * selected background color when selected.
		 */
		public void draw(Canvas canvas) {
			/* 不可见时跳过绘制 */
			if (canvas.quickReject(offsetX, 0, cellWidth + offsetX, cellHeight, Canvas.EdgeType.AA)) return;
			
			paint.setColor(0xfff0f0f0);
			canvas.drawRect(offsetX, cellHeight, offsetX + cellWidth, cellHeight + INDICATOR_HEIGHT, paint);
			
			// Null or empty values become empty strings before they reach drawText.
			if (TextUtils.isEmpty(day)) day = "";
			if (TextUtils.isEmpty(text)) text = "";
			
			//判断月首日文字是否居中显示
			boolean isHighlight = currDayFlag == 1 || highlighted || hasMonth;
			
			//绘制文本
			if (state == UNSELECTED_STATE) {
				paint.setColor(0xff9d9d9d);
				// The weekday shows only when the cell is not highlighted; today, the cell marked
				// as highlighted, and days containing "月" show the day number centered without it.
				if (!isHighlight) drawColumnText(canvas, this.weekday, paint, this, 0, smallTextSize, isHighlight);
				
				paint.setColor(0xff333333);
				drawColumnText(canvas, this.day, paint, this, 1, bigTextSize, isHighlight);
				
				paint.setColor(color);
				drawColumnText(canvas, this.text, paint, this, 2, smallTextSize, isHighlight);
				
				paint.setColor(0xfff0f0f0);
			} else {
				//绘制默认选中色
				paint.setColor(0xffff8200);
				// The selected background fills only the cell area above the strip.
				canvas.drawRect(offsetX, 0, offsetX + cellWidth, cellHeight, paint);
				paint.setColor(0xffffffff);
				
				if (!isHighlight) drawColumnText(canvas, this.weekday, paint, this, 0, smallTextSize, isHighlight);
				
				drawColumnText(canvas, this.day, paint, this, 1, bigTextSize, isHighlight);
				drawColumnText(canvas, this.text, paint, this, 2, smallTextSize, isHighlight);
				paint.setColor(0xffff8200);
			}
			
			// 绘制三角形
			Path p = new Path();
			// The base spans roughly the middle fifth: with cellWidth 216, cellWidth / 5 is 43, so
			// the base runs from offsetX + 86 to offsetX + 130 and the tip sits at offsetX + 108,
			// ARROW_HEIGHT below the cell.
			p.moveTo(offsetX + 2 * (cellWidth / 5), cellHeight);
			p.lineTo(offsetX + cellWidth - 2 * (cellWidth / 5), cellHeight);
			p.lineTo(offsetX + (cellWidth / 2), cellHeight + ARROW_HEIGHT);
			p.close();
			canvas.drawPath(p, paint);
		}
		
		/**
		 * 绘制列的文字
		 * 
		 * @param text 必须是合法的字符串
		 * @param index 列索引，0-星期，1-号，2-文字
		 */
		private static void drawColumnText(Canvas canvas, String text, Paint paint, DayCell cell, int index, float textSize, boolean isHighlight) {
			float x = 0, y = 0;
			
			paint.setTextSize(textSize);
			// With center alignment x is the middle of each text: row 0 sits at 5/8 of the width
			// and row 1 at 3/8 on the same baseline, so weekday and day sit side by side; a
			// highlighted day moves to 1/2, and row 2 sits at 3/4 of the cell height.
			if (index == 0) {
				x = cell.offsetX + (cellWidth * 5 / 8F) - TEXT_OFFSET;
				y = cellHeight / 2F - bigTextHeight / 8F;
			} else if (index == 1) {
				x = isHighlight
						? cellWidth / 2 : (cellWidth * 3 / 8F + TEXT_OFFSET);
				x += cell.offsetX;
				y = cellHeight / 2F - bigTextHeight / 8F;
			} else {
				x = cell.offsetX + cellWidth / 2;
				y = cellHeight * 3 / 4F + bigTextHeight / 8F;
			}
			canvas.drawText(text, x, y, paint);
		}
		
		/**
		 * cellWidth depends on AppState.screenWidth at construction time and uses integer
		 * division, e.g. 1080 / 5 = 216.
		 */
		public static void init(Context context) {
			int screenWidth = (int) AppState.screenWidth;
			float density = context.getResources().getDisplayMetrics().density;
			
			// One fifth of the width read from AppState.screenWidth, matching VISIBLE_COLUMNS.
			cellWidth = screenWidth / 5;
			cellHeight = (int) (CELL_HEIGHT_DP * density + 0.5F);
			
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			smallTextSize = 11 * density;
			bigTextSize = 17 * density;
			DayCell.density = density;
			
			// 计算文本的高度
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(bigTextSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Font height, truncated to int; bigTextHeight sets the vertical offset of every row
			// in drawColumnText.
			bigTextHeight = (int) (fm.descent - fm.ascent);
			bigTextBaseline = (int) (1 * bigTextHeight / 2.0F - fm.descent);
			
			paint.setTextSize(smallTextSize);
			fm = paint.getFontMetrics();
			smallTextHeight = (int) (fm.descent - fm.ascent);
			smallTextBaseline = (int) (1 * smallTextHeight / 2.0F - fm.descent);
		}
	}

	/**
	 * 选择回调方法
	 */
	public interface OnChosenListener {
		public void onChosen(String current, int dragScrollOffset, int currDayFlag);
	}
}
