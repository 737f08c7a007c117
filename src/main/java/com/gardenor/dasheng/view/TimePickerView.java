/*
 * Shows a horizontal strip of fourteen day cells starting from today, each with a day-of-month
 * label over a weekday label, or the today label on the first cell. Callers must call populate
 * with a DatePickerView, which supplies the cell width and builds the cells; until then the view
 * measures to zero and draws nothing. Sizes, the shared Paint and the font metrics live in static
 * fields of DayCell: the constructor fills the metrics, populate sets blockWidth, and each cell's
 * draw reads them.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 日期选择控件，14日一组
 * */
public class TimePickerView extends View {
	private static final String TODAY_LABEL = "今天";
	/**
	 * This and SUNDAY_LABEL are matched in DayCell.draw to colour weekend sub-labels, so they must
	 * equal the strings put into weekList.
	 */
	private static final String SATURDAY_LABEL = "六";
	private static final String SUNDAY_LABEL = "日";

	private List<DayCell> items;
	private Paint paint;
	private boolean showBorder;
	private int borderColor;

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.TimePickerView);
		// Styled attribute index 1 turns on the top and bottom border lines; without it the border
		// Paint is never created.
		showBorder = styledAttrs.getBoolean(1, false);
		borderColor = styledAttrs.getColor(0, 0xffe3e3e3);
		if (showBorder) {
			initPaint();
		}

		styledAttrs.recycle();

		DayCell.initMetrics(context);
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(borderColor);
		paint.setStrokeWidth(2);
	}

	private static List<String[]> getDateList() {
		List<String[]> list = new ArrayList<String[]>(14);
		SparseArray<String> weekList = new SparseArray<String>(7);
		weekList.put(Calendar.SUNDAY, SUNDAY_LABEL);
		weekList.put(Calendar.MONDAY, "一");
		weekList.put(Calendar.TUESDAY, "二");
		weekList.put(Calendar.WEDNESDAY, "三");
		weekList.put(Calendar.THURSDAY, "四");
		weekList.put(Calendar.FRIDAY, "五");
		weekList.put(Calendar.SATURDAY, "六");

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(calendar.getTimeInMillis());
		int beginMonth = calendar.get(Calendar.MONTH) + 1;
		// Step back one day so that the increment at the top of each pass makes the first entry
		// today.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		for (int i = 0; i < 14; i++) {
			String[] item = new String[2];

			calendar.add(Calendar.DAY_OF_YEAR, 1);
			String text = (String) DateFormat.format("dd", calendar);
			// Days 01 to 09 lose the leading zero, and of those only the 1st then starts with '1'.
			// Example: starting from 25 March, 1 April shows as "4/1".
			if (text.charAt(0) == '0') {
				text = text.substring(1);
				// 跨月的第一天显示为“月/1”
				if (text.charAt(0) == '1') {
					int curMonth = calendar.get(Calendar.MONTH) + 1;
					if (curMonth != beginMonth) {
						text = String.valueOf(curMonth) + "/1";
					}
				}
			}
			item[0] = text;
			item[1] = weekList.get(calendar.get(Calendar.DAY_OF_WEEK));
			list.add(item);
		}
		return list;
	}

	public void populate(DatePickerView picker) {
		DayCell.blockWidth = picker.getBlockWidth();

		List<String[]> data = getDateList();
		int dataSize = data.size();
		DayCell cell;
		for (int i = 0; i < dataSize; i++) {
			cell = new DayCell();
			cell.text = data.get(i)[0];
			if (i == 0) {
				cell.subText = TODAY_LABEL;
			} else {
				cell.subText = data.get(i)[1];
			}
			// Cells sit side by side, 10 px in from the left: with blockWidth 100, cell 3 starts
			// at x 310.
			cell.x = i * DayCell.blockWidth + 10;
			if (this.items == null) {
				this.items = new ArrayList<TimePickerView.DayCell>(14);
			}
			this.items.add(cell);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored: no cells gives zero size, otherwise fourteen blocks wide
		// and itemHeight tall.
		if (items == null || items.size() <= 0) {
			setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.EXACTLY), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
		} else {
			setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(
					DayCell.blockWidth * 14, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(DayCell.itemHeight,
							View.MeasureSpec.EXACTLY));
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas == null || items == null || items.size() <= 0) {
			return;
		}

		for (DayCell item : items) {
			item.draw(canvas);
		}

		if (showBorder) {
			canvas.drawLine(0, 0, getWidth(), 0, paint);
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
		}
	}

	private static class DayCell {
		private static final int DEFAULT_HEIGHT = 60;
		private static int itemHeight;

		private static int blockWidth;
		private static Paint paint;
		private static float largeTextSize;
		private static float smallTextSize;
		private static float gap;
		private static float descent;
		private static float ascent;

		private String text;
		private String subText;
		private int x;

		public void draw(Canvas canvas) {
			// Cells wholly outside the clip are skipped, so only the visible part of the wide
			// strip costs text drawing.
			if (canvas
					.quickReject(x, 0, x + blockWidth, itemHeight,
							Canvas.EdgeType.AA)) {
				return;
			}

			paint.setColor(0xff1e1e1e);
			drawLabel(canvas, text, paint, this, true);
			// The first cell shows TODAY_LABEL, so it keeps the plain colour even on a weekend.
			if (TextUtils.equals(SATURDAY_LABEL, subText)
					|| TextUtils.equals(SUNDAY_LABEL, subText)) {
				paint.setColor(0xffc28700);
			} else {
				paint.setColor(0xff666666);
			}
			drawLabel(canvas, subText, paint, this, false);
		}

		private static void drawLabel(Canvas canvas, String text, Paint p,
				DayCell cell, boolean primary) {
			// Both labels centre on the cell because the Paint uses Align.CENTER. The large
			// label's baseline is gap plus descent above the midline, so it ends gap above it; the
			// small one's is gap minus ascent below, ascent being negative, so it starts gap
			// below.
			if (primary) {
				p.setTextSize(largeTextSize);
				canvas.drawText(text, cell.x + blockWidth / 2, itemHeight / 2
						- gap - descent, p);
			} else {
				p.setTextSize(smallTextSize);
				canvas.drawText(text, cell.x + blockWidth / 2, itemHeight / 2
						+ gap - ascent, p);
			}
		}

		public static void initMetrics(Context context) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float ratio = metrics.density;
			// Rounds 60 dp to whole pixels: density 1.5 gives (int)(90 + 0.5) = 90.
			int temp = (int) (ratio * DEFAULT_HEIGHT + 0.5f);
			itemHeight = temp;
			gap = 5 * ratio;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			largeTextSize = metrics.scaledDensity * 17;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(largeTextSize);
			// These metrics are read at the large text size. ascent is read again below at
			// the small size, but descent is not.
			Paint.FontMetrics fm = paint.getFontMetrics();
			descent = fm.descent;
			ascent = fm.ascent;
			smallTextSize = metrics.scaledDensity * 12;
			paint.setTextSize(smallTextSize);
			ascent = paint.getFontMetrics().ascent;
		}
	}
}
