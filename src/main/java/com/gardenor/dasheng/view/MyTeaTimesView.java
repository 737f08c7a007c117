/*
 * Draws fourteen square day cells side by side, each with a date above its centre and a remaining
 * count below it, placed between the characters 余 and 节. setTimes turns the first fourteen
 * CollectTeacherTimeBean entries into TimeBlocks placed at multiples of blockWidth, and onMeasure
 * then sizes the view to exactly fourteen cells. Cell sizes, text sizes and the paint are static
 * in TimeBlock and are set by initMetrics in the two-argument constructor, so every instance
 * shares them. A click maps the x of the last ACTION_UP to a cell index and passes it, with the
 * teacher given at registration, to OnBlockClickListener.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherTimeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTeaTimesView extends View implements View.OnClickListener {
	/**
	 * Widths of 余 and 节 are measured with the shared paint at the size initMetrics leaves it at,
	 * numberTextSize - 8.
	 */
	private static int yuCharWidth;

	private static int jieCharWidth;

	private List<TimeBlock> blocks = null;

	private float downX, downY;

	private OnBlockClickListener listener;

	private CollectTeacherBean teacher;

	private static class TimeBlock {
		private int x;

		private static int blockWidth, blockHeight;

		private static float descent, textGap, ascent;

		private String date = "";

		private String count = "";

		private static final int BLOCK_WIDTH = 60;

		private static final int BLOCK_HEIGHT = 60;

		private static float numberTextSize, unitTextSize;

		private static Paint paint;

		public void draw(Canvas canvas) {
			// Skips cells that lie wholly outside the canvas clip.
			if (canvas.quickReject(x, 0, x + blockWidth, blockHeight,
					Canvas.EdgeType.AA)) {
				return;
			}

			// A count of "0" greys the date.
			if (TextUtils.equals("0", count)) {
				paint.setColor(0xff666666);
			} else {
				paint.setColor(0xff1e1e1e);
			}

			drawText(canvas, date, paint, this, true);

			paint.setColor(0xff666666);
			drawText(canvas, count, paint, this, false);
		}

		// 绘制日期(drawCharBelow为true)或剩余节数
		private static void drawText(Canvas canvas, String num, Paint paint,
				TimeBlock block, boolean drawCharBelow) {
			paint.setTextSize(numberTextSize);
			if (drawCharBelow) {
				// The date baseline sits textGap plus descent above the centre, so the lowest
				// parts of the glyphs end textGap above the middle.
				canvas.drawText(num, block.x + blockWidth / 2, blockHeight / 2
						- textGap - descent, paint);
			} else {
				if (TextUtils.equals("0", num))
					paint.setColor(0xff999999);
				else
					paint.setColor(0xffff3900);
				Rect bonds = new Rect();
				paint.getTextBounds(num, 0, num.length(), bonds);
				// ascent is negative, so subtracting it puts the top of the count textGap below
				// the middle.
				canvas.drawText(num, block.x + blockWidth / 2, blockHeight / 2
						+ textGap - ascent, paint);

				paint.setTextSize(unitTextSize);
				if (TextUtils.equals("0", num))
					paint.setColor(0xff999999);
				else
					paint.setColor(0xff666666);
				// For a one-character count, each unit sits 2px beyond its own width from the
				// centre; longer counts move both units a further 10px out.
				if (num.length() == 1) {
					canvas.drawText("余", block.x + blockWidth / 2
							- yuCharWidth - 2, blockHeight / 2 + textGap
							- ascent, paint);

					canvas.drawText("节", block.x + blockWidth / 2
							+ jieCharWidth + 2, blockHeight / 2 + textGap
							- ascent, paint);
				} else {
					canvas.drawText("余", block.x + blockWidth / 2
							- yuCharWidth - 12, blockHeight / 2 + textGap
							- ascent, paint);

					canvas.drawText("节", block.x + blockWidth / 2
							+ jieCharWidth + 12, blockHeight / 2 + textGap
							- ascent, paint);
				}
			}
		}

		public static void initMetrics(Context context) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float xdpi = metrics.density;
			// Cells are square, 60dp rounded, for example 180px at density 3, where textGap is
			// 19.5px.
			blockWidth = blockHeight = (int) (BLOCK_WIDTH * xdpi + 0.5f);

			textGap = 6.5f * xdpi;

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			numberTextSize = 15 * metrics.scaledDensity;
			unitTextSize = 12 * metrics.scaledDensity;

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(numberTextSize);
			Paint.FontMetrics metric = paint.getFontMetrics();
			// descent为正数
			descent = metric.descent;
			ascent = metric.ascent;
			// descent comes from numberTextSize, the date's size, while ascent comes from numberTextSize
			// minus 8px (e.g. 45 - 8 = 37px at scaledDensity 3).
			paint.setTextSize(numberTextSize - 8.0f);
			ascent = paint.getFontMetrics().ascent;
		}

		// 返回x,y所在矩形的索引
		public static int findBlockIndex(float x, float y,
				List<TimeBlock> blocks) {
			if (blocks == null || blocks.size() <= 0) {
				return -1;
			}
			// Uses only x: x 400 with 180px cells gives 2. The result is not bounded by
			// blocks.size(), so a tap right of the last cell gives a larger index.
			int index = (int) x / blockWidth;

			return index;
		}
	}

	public MyTeaTimesView(Context context, AttributeSet attr) {
		super(context, attr);
		TimeBlock.initMetrics(context);
		Rect rect = new Rect();
		TimeBlock.paint.getTextBounds("余", 0, 1, rect);
		yuCharWidth = rect.width();
		TimeBlock.paint.getTextBounds("节", 0, 1, rect);
		jieCharWidth = rect.width();
	}

	public MyTeaTimesView(Context context) {
		this(context, null);
	}

	public MyTeaTimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<String[]> buildDayData(List<CollectTeacherTimeBean> times) {
		if (times == null) {
			return null;
		}
		List<String[]> days = new ArrayList<String[]>(times.size());
		Calendar calendar = Calendar.getInstance();
		long start = calendar.getTimeInMillis();
		calendar.setTimeInMillis(start);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		// Reads exactly fourteen entries, so times must hold at least fourteen; each pair is the
		// bean's date and num as given.
		for (int i = 0; i < 14; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			String date = (String) DateFormat.format("dd", calendar);
			CollectTeacherTimeBean bean = times.get(i);
			String[] day = { bean.date, bean.num };
			days.add(day);
		}

		return days;
	}

	public void setTimes(List<CollectTeacherTimeBean> times) {
		List<String[]> days = buildDayData(times);
		int dayCount = days == null ? 0 : days.size();
		Log.i("dbg", "buildBlocks");
		for (int i = 0; i < dayCount; i++) {
			TimeBlock block = new TimeBlock();
			String[] dayData = days.get(i);
			if (dayData != null) {
				block.date = dayData[0];
				block.count = dayData[1];
			}
			block.x = TimeBlock.blockWidth * i;

			// The list is created once and emptied at the first new block, so old cells are
			// replaced; a null or empty input leaves the previous cells in place.
			if (blocks == null) {
				blocks = new ArrayList<TimeBlock>(14);
			} else if (i == 0) {
				blocks.clear();
			}
			blocks.add(block);
		}

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (blocks == null || blocks.size() <= 0) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} else {
			// With cells present, the size is fixed at fourteen cells wide and one cell tall, for
			// example 2520x180 at density 3.
			int width = TimeBlock.blockWidth * 14;
			int height = TimeBlock.blockHeight;
			width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null || blocks == null || blocks.size() <= 0) {
			return;
		}

		for (TimeBlock b : blocks) {
			b.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			// Saved before super.onTouchEvent handles the release, so onClick, which View triggers
			// after the up event, reads this position.
			downX = event.getX();
			downY = event.getY();
			break;
		}
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The listener must be set through setBlockClickListener before any click; the index is -1
		// when there are no cells.
		int index = TimeBlock.findBlockIndex(downX, downY, blocks);
		listener.onBlockClick(index, teacher);
	}

	public void setBlockClickListener(OnBlockClickListener listener,
			CollectTeacherBean teacher) {
		this.listener = listener;
		this.teacher = teacher;
	}

	public interface OnBlockClickListener {
		/**
		 * 
		 * @param index
		 *            返回点击区域的索引
		 */
		public void onBlockClick(int index, CollectTeacherBean teacher);
	}

}
