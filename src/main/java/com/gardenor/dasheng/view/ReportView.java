/*
 * Draws a level report: a row of coloured bars that get taller from left to right, a circular
 * marker near the top showing the current level, a triangular pointer from the marker to the
 * selected bar and, when the level data says a report exists, a button over a tinted bottom band.
 * setLevel stores a LevelBean and onLayout records the size; whichever comes second runs
 * updateLayout, which derives every size as a percentage of the view's width or height and then
 * rebuilds the bars, marker, pointer and button in that order. onDraw only paints these prepared
 * objects, all through one static Paint and the static view size. A tap is handled by pairing the
 * release point saved in onTouchEvent with onClick, which calls the registered callback when that
 * point lies inside the button.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class ReportView extends View implements View.OnClickListener {

	private Context context;
	private static final int MAX_PERCENT = 100;
	public LevelBean level;

	private List<ColumnBar> bars;
	private Pointer pointer;
	private Marker marker;
	private ReportButton button;

	private List<Integer> colors = null;
	private List<String> levelArr = null;
	private List<String> levelName = null;
	private List<String> levelNameE = null;
	private String currentLevel = null;
	private boolean hasReport = false;

	/**
	 * Shared by every instance and by the nested drawers, and its settings persist from one drawer
	 * to the next, so the order in onDraw matters: the Pointer sets only its colour and paints
	 * with the FILL style the bars leave behind.
	 */
	private static Paint paint = new Paint();
	/**
	 * Static, so a size recorded by one instance's layout is seen by all instances and by the
	 * nested classes' field initialisers; -1 means no layout has happened yet.
	 */
	private static int viewWidth = -1;
	private static int viewHeight = -1;
	private float touchX;
	private float touchY;
	private int levelCount;
	private int selectedIndex;
	private int firstBarX;
	private int barGap;
	private int barWidth;
	private int barTop;
	private int barStep;
	private int markerOffset;
	private int markerRadius;
	private int markerOuterRadius;
	private int buttonMargin;
	/**
	 * Radius pairs for the top-left, top-right, bottom-right and bottom-left corners, so only the
	 * top corners of each bar are rounded, by 10 px.
	 */
	private static float cornerRadii[] = { 10, 10, 10, 10, 0, 0, 0, 0 };

	private ButtonClickCallBack callBack;

	public ReportView(Context context) {
		super(context);
		this.context = context;
	}

	public ReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		// Only a size change triggers a rebuild; updateLayout returns early while no level is set,
		// and setLevel covers data that arrives after layout.
		if ((viewWidth != w) || (viewHeight != h)) {
			viewWidth = w;
			viewHeight = h;
			updateLayout();
		}
	}

	/**
	 * 设置测评等级信息
	 */
	public void setLevel(LevelBean level) {
		this.level = level;
		if ((viewWidth != -1) && (viewHeight != -1)) {
			// 已经onLayout过了，并且相关参数已ok，就可以更新了
			updateLayout();
		}
	}

	private void updateLayout() {
		if (level == null) {
			return;
		}
		colors = level.colors;
		levelArr = level.levelArr;
		levelName = level.levelName;
		currentLevel = level.currentLevel;
		levelNameE = level.levelNameE;
		// Only the exact string "y" enables the button; null or any other value leaves it hidden.
		hasReport = TextUtils.equals(level.hasReport, "y");
		levelCount = level.toalLevel;
		selectedIndex = level.currentItem;
		markerOffset = viewHeight * 8 / 100;
		markerRadius = viewHeight * 16 / 100;
		markerOuterRadius = viewHeight * 15 / 100;
		barWidth = viewWidth * 10 / 100;
		barTop = viewHeight * 10 / 100;
		barStep = viewHeight * 3 / 100;
		// Spaces levelCount bars of 10% width with levelCount + 1 equal gaps, the first gap
		// serving as left margin. Example: width 1000 and 5 levels give barWidth 100 and barGap
		// (1000 - 500) / 6 = 83, so bars start at x 83, 266, 449, 632 and 815.
		barGap = (viewWidth - levelCount * barWidth) / (levelCount + 1);
		firstBarX = barGap;
		buttonMargin = viewHeight * 7 / 100;
		// 构造柱形图的bars
		buildBars();
		// 设置marker、pointer的位置
		updateMarker();
		// 构造按钮
		if (hasReport) {
			// The button is created and sized only when a report exists; onDraw paints it only
			// while hasReport is true.
			updateButton();
		}
	}

	private void updateButton() {
		if (button == null) {
			button = new ReportButton();
		}
		// The side margin equals the first bar's left x, so the button spans from the first bar's
		// left edge to the last bar's right edge, within integer rounding; it is 7% of the height
		// tall with its bottom at 90%.
		button.margin = firstBarX;
		button.height = buttonMargin;
		button.bottom = viewHeight * 90 / 100;
	}

	private void buildBars() {
		if (bars == null) {
			bars = new ArrayList<ReportView.ColumnBar>(levelCount);
		}
		bars.clear();
		ColumnBar bar;
		// The list is cleared and refilled on every rebuild, so colors, levelArr and levelName
		// must each hold at least levelCount entries or get throws.
		for (int i = 0; i < levelCount; ++i) {
			bar = new ColumnBar();
			bar.width = barWidth;
			// Each bar is barStep taller than the one to its left: with height 800 the bars are
			// 80, 104, 128 and so on px tall, all standing on y 520 (65%).
			bar.height = barTop + i * barStep;
			bar.bottomY = viewHeight * 65 / 100;
			bar.labelGap = viewHeight * 1 / 100;
			bar.x = firstBarX + i * bar.width + i * barGap;
			bar.color = colors.get(i);
			bar.valueText = levelArr.get(i);
			bar.labelText = levelName.get(i);
			bars.add(bar);
		}
	}

	/**
	 * Needs buildBars to have run first, and selectedIndex must index colors, levelName,
	 * levelNameE and bars.
	 */
	private void updateMarker() {
		if (marker == null) {
			marker = new Marker();
		}
		marker.centerX = viewWidth / 2;
		marker.radius = markerRadius;
		// The centre lies 8% + 16% = 24% of the height down, so the circle's top is markerOffset
		// below the view's top.
		marker.centerY = markerOffset + marker.radius;
		marker.outerRadius = markerOuterRadius;
		marker.color = colors.get(selectedIndex);
		marker.level = currentLevel;
		marker.label = levelName.get(selectedIndex) + " "
				+ levelNameE.get(selectedIndex);
		// Replaces the height-based ring widths from the Marker field initialisers with
		// width-based ones: 2% and 0.3% of the width.
		marker.ringWidth = viewWidth * 2 / 100;
		marker.outerRingWidth = viewWidth * 3 / 1000;

		if (pointer == null) {
			pointer = new Pointer();
		}
		pointer.startX = marker.centerX;
		pointer.startY = marker.centerY;
		ColumnBar bar = bars.get(selectedIndex);
		pointer.endX = bar.x + bar.width / 2;
		// The pointer's tip is the top centre of the selected bar.
		pointer.endY = bar.bottomY - bar.height;
		pointer.color = colors.get(selectedIndex);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}

		// Before a level has been laid out, levelCount is 0, pointer and marker are null and
		// hasReport is false, so nothing is painted. The marker is drawn after the pointer and
		// covers the pointer's base.
		for (int i = 0; i < levelCount; ++i) {
			bars.get(i).draw(canvas);
		}
		if (pointer != null) {
			pointer.draw(canvas);
		}
		if (marker != null) {
			marker.draw(canvas);
		}
		if (hasReport) {
			button.draw(canvas);
		}
	}

	@Override
	public void onClick(View v) {
		if (button == null) {
			return;
		}
		// Hit-tests the last ACTION_UP position against the same rectangle drawButtonBackground
		// paints; the strict comparisons exclude the edges.
		int left = button.margin;
		int right = viewWidth - button.margin;
		int top = button.bottom - button.height;
		int bottom = button.bottom;
		if ((touchX > left) && (touchX < right) && (touchY > top)
				&& (touchY < bottom)) {
			if (callBack != null) {
				callBack.onButtonClick();
			}
		}
	}

	/** 设置“查看测评报告”按钮点击时的回调 */
	public void setOnClickButtonCallBack(ButtonClickCallBack callBack) {
		this.callBack = callBack;
	}

	/** 按钮点击回调 */
	public interface ButtonClickCallBack {
		void onButtonClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records only the release point and then lets View handle the event; the platform
		// dispatches a click after the up event, so touchX and touchY hold that tap's position
		// when onClick runs.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 一个柱形图对象，以左下角为锚点，其位置由x、bottomY决定，大小由width、height决定。 <p>
	 * 设置好这些属性和color（柱形的颜色）、valueText（用于显示数值或等级的文本）、labelText（标签文本）即可。
	 */
	private static class ColumnBar {

		public int width;
		public int height;
		public int bottomY;
		public int x;
		public int color;
		public String valueText;
		public String labelText;

		/**
		 * Computed from viewHeight when the bar is constructed, which buildBars does only after a
		 * size is known.
		 */
		private int textSize = viewHeight * 2 / 100;
		public int labelGap;

		public ColumnBar() {
		}

		/**
		 * Draws a line labelGap below the bar, then the value text 4 gaps and the label text 7
		 * gaps below it, all in the bar colour and centred on the bar. Example: bottom 520 and gap
		 * 8 put the line at 528, the value baseline at 552 and the label baseline at 576.
		 */
		public void draw(Canvas canvas) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			RectF rect = new RectF();
			rect.left = x;
			rect.top = (bottomY - height);
			rect.right = x + width;
			rect.bottom = bottomY;
			Path path = new Path();
			path.addRoundRect(rect, cornerRadii, Path.Direction.CCW);
			canvas.drawPath(path, paint);
			canvas.drawLine(rect.left, rect.bottom + labelGap, rect.right,
					rect.bottom + labelGap, paint);
			paint.setTextAlign(Paint.Align.CENTER);// 设置文本的对齐方式为居中
			paint.setTextSize(textSize);// 设置文本大小
			canvas.drawText(valueText, rect.left + width / 2, rect.bottom
					+ labelGap * 4, paint);
			canvas.drawText(labelText, rect.left + width / 2, rect.bottom
					+ labelGap * 7, paint);
		}
	}

	/** 一根指针，从startX、startY(尾点)指向endX、endY。 */
	private static class Pointer {

		public float startX;
		public float startY;
		public float endX;
		public float endY;
		public int color;

		/**
		 * Half the triangle's base width; it is fixed when the Pointer is created, and
		 * updateMarker creates it once and reuses it.
		 */
		public int lineWidth = viewHeight * 4 / 100;

		public Pointer() {
		}

		/**
		 * 画一个三角形：底边以start点为中点、与start到end的连线垂直，两端各距start点lineWidth，顶点为end点。
		 */
		public void draw(Canvas canvas) {
			// With tan θ = dx / dy, (dyp, dxp) is proportional to (dy, dx), whose dot product with
			// the direction (-dx, dy) is zero, so the base is perpendicular to the pointer for
			// either sign. Example: start (100, 50), end (60, 110), lineWidth 20 give θ ≈ 33.7°,
			// dxp ≈ 11.1, dyp ≈ 16.6 and base corners (83.4, 38.9) and (116.6, 61.1). If dy is 0
			// the ratio is infinite, atan returns ±π/2 and the base turns vertical.
			float dx = startX - endX;
			float dy = endY - startY;
			double ratio = dx / dy;
			double dxp = lineWidth * Math.sin(Math.atan(ratio));
			double dyp = lineWidth * Math.cos(Math.atan(ratio));
			paint.setColor(color);
			Path path = new Path();
			path.moveTo((float) (startX - dyp), (float) (startY - dxp));
			path.lineTo((float) (startX + dyp), (float) (startY + dxp));
			path.lineTo(endX, endY);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	/** Offset from a y to the baseline that centres text of the paint's current size on that y. */
	private static float centreToBaseline(Paint p) {
		FontMetrics fm = p.getFontMetrics();
		return (fm.descent - fm.ascent) / 2 - fm.descent;
	}

	/** 顶部标识，白底彩框的圆圈 */
	private static class Marker {
		public float centerX;
		public float centerY;
		public float radius;
		public float outerRadius;
		public int color;
		public String level;
		public String label;

		/**
		 * These sizes come from viewHeight when the marker is first created; updateMarker reuses
		 * the marker and does not recompute them.
		 */
		private int titleTextSize = viewHeight * 3 / 100;
		private int levelTextSize = viewHeight * 4 / 100;
		private int labelTextSize = viewHeight * 2 / 100;
		private int titleOffset = viewHeight * 5 / 100;

		public int ringWidth = viewHeight * 4 / 100;
		public int outerRingWidth = viewHeight * 1 / 100;
		public float textBaseline;

		public Marker() {
		}

		public void draw(Canvas canvas) {
			// 白色底圆
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, radius, paint);

			// 彩色描边
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			paint.setStrokeWidth(ringWidth);
			// Strokes are centred on the radius, so the thick ring straddles the white disc's
			// edge, and the thin ring at outerRadius (15%) lies just inside the 16% edge.
			canvas.drawCircle(centerX, centerY, radius, paint);
			paint.setStrokeWidth(outerRingWidth);
			canvas.drawCircle(centerX, centerY, outerRadius, paint);

			paint.setTextAlign(Paint.Align.CENTER);// 设置文本的对齐方式为居中

			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setTextSize(titleTextSize);// 设置文本大小
			// Offset from a y to the baseline that centres the text box on that y. With ascent -20
			// and descent 5: 25/2 - 5 = 7.5. It is measured again after each text size is set.
			textBaseline = centreToBaseline(paint);
			paint.setColor(Color.BLACK);
			// The title sits titleOffset above the centre and the level on the centre. The black
			// divider spans two thirds of the radius on each side, two thirds of titleOffset
			// below, and the coloured label is 1.5 titleOffsets below.
			canvas.drawText("我当前的英语水平", centerX, centerY + textBaseline
					- titleOffset, paint);

			paint.setTextSize(levelTextSize);
			textBaseline = centreToBaseline(paint);
			canvas.drawText("Level " + level, centerX, centerY + textBaseline,
					paint);

			canvas.drawLine(centerX - 2 * radius / 3,
					centerY + titleOffset * 2 / 3,
					centerX + 2 * radius / 3, 
					centerY + titleOffset * 2 / 3, 
					paint);

			// Labels shorter than 15 characters use 3% of the height; longer ones use
			// labelTextSize, 2%. The baseline term on the next statement is the same centring
			// centreToBaseline computes.
			paint.setTextSize(label.length() < 15 ? viewHeight * 3 / 100 : labelTextSize);
			FontMetrics fm = paint.getFontMetrics();
			paint.setColor(color);
			canvas.drawText(label, centerX, centerY + titleOffset * 3 / 2
					+ (fm.descent - fm.ascent) / 2 - fm.descent, paint);
		}
	}

	/** 评测报告按钮 */
	private static class ReportButton {
		private static final int STATE_NORMAL = 0;
		private static final int STATE_PRESSED = 1;

		private final int overlayColor = 0x19475638;
		private int normalColor = 0xFFFF9E01;
		private int pressedColor = 0xFFC5C5C5;
		private final int textColor = 0xFFFFFFFF;

		public int margin;
		public int height;
		public int bottom;
		public int state = 0;

		private RectF rect = new RectF();

		private ReportButton() {
		}

		/**
		 * Paints a translucent band over the bottom quarter, then the button, then its text. The
		 * background must come first because it fills rect, whose top places the text.
		 */
		public void draw(Canvas canvas) {
			// 遮罩层
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(overlayColor);
			int top = viewHeight * 75 / 100;
			canvas.drawRect(0, top, viewWidth, viewHeight, paint);

			// 按钮背景
			drawButtonBackground(canvas);
			// 按钮文字
			paint.setColor(textColor);
			paint.setTextSize(viewHeight * 3 / 100);
			paint.setTextAlign(Paint.Align.CENTER);// 设置文本的对齐方式为居中
			float textBaseline = centreToBaseline(paint);
			canvas.drawText("点击查看评测报告", viewWidth / 2, rect.top + height / 2
					+ textBaseline, paint);
		}

		private void drawButtonBackground(Canvas canvas) {
			paint.setStyle(Paint.Style.FILL);
			if (state == STATE_NORMAL) {
				paint.setColor(normalColor);
			}
			else if(state==STATE_PRESSED){
				paint.setColor(pressedColor);
			}
			// The button spans from margin to viewWidth - margin and extends height up from
			// bottom; onClick tests this same rectangle.
			rect.left = margin;
			rect.top = bottom - height;
			rect.right = viewWidth - margin;
			rect.bottom = bottom;
			canvas.drawRoundRect(rect, 10, 10, paint);
		}

	}

}
