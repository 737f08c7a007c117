/*
 * Draws a circular level badge: two concentric rings in a colour picked by the level, a fixed
 * title above the centre, "Level N" at the centre, a grey divider, and the level's Chinese and
 * English name below. computeSizes turns the level and the laid-out width and height into the
 * colour, name, radii, stroke widths, gap and text sizes. It runs from onLayout when the size
 * changes and from setLevel once a size is known, and it returns early while the level is empty.
 * onDraw only reads those fields, through one Paint shared by every instance.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class LevelReportView extends View{
	private int outerRadius, innerRadius;
	private float centerX = -1, centerY = -1;
	private int outerStrokeWidth, innerStrokeWidth;
	private int titleTextSize = -1, levelTextSize = -1, levelNameTextSize = -1, gap = -1;
	private String level;
	private int levelColor;
	private Context context;
	private String levelName;
	/**
	 * Static, so every LevelReportView draws with this same Paint; onDraw sets style, colour,
	 * stroke width and text size before each use rather than relying on earlier values.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final int MAX_PERCENT = 100;
	private int width = -1, height = -1;
	private static final String LEVEL_LABEL = "您当前的英语级别";
	private static final int BLACK = 0xff000000;

	public LevelReportView(Context context) {
		super(context);
		this.context = context;
	}
	
	public LevelReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public LevelReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int outWidth = right - left;
		int outHeight = bottom - top;
		
		// Sizes are recomputed when either the width or the height differs from the stored ones.
		// Each instance keeps its own size.
		if (width != outWidth || height != outHeight) {
			width = outWidth;
			height = outHeight;
			computeSizes();
		}
	}
	
	/**
	 * Before the first layout, width and height are still -1, so the sizes are left for onLayout
	 * to compute.
	 */
	public void setLevel(String level) {
		this.level = level;
		if (width != -1 && height != -1)
			computeSizes();
		
	}
	
	private void computeSizes() {
		if (TextUtils.isEmpty(level))
			return;

		String[] levelNames = {"入门", "初级", "中级", "中高级", "高级", "专家"};
		String[] levelNameEnglishs = {"Beginner", "Elementary", "Intermediate", "Upper Intermediate", "Advanced", "Expert"};
		Integer[] levelColors = {0xff09bdba, 0xff00cebe, 0xff4abf71, 0xffadba36, 0xffd9a400, 0xffff9e01};
		// The parsed number indexes all three tables together: index 3 gives 0xffadba36 and
		// "中高级Upper Intermediate", while any index below 0 or above 5 falls back to the first
		// colour and "入门Beginner".
		int levelIndex = DensityUtil.parseInt(level);
		levelColor = levelColors.length > levelIndex && levelIndex >= 0 ? levelColors[levelIndex] : 0xff09bdba;
		levelName = levelNames.length > levelIndex && levelIndex >= 0 ? levelNames[levelIndex] + levelNameEnglishs[levelIndex] : "入门Beginner";
		
		// Every size is an integer fraction of the height or width; for a 400×400 view this gives
		// radii 188 and 176, strokes 8 and 1, a gap of 68, and text sizes 36, 64 and 32.
		outerRadius = height * 47 / 100;
		innerRadius = height * 44 / 100;

		centerX = width / 2;
		centerY = height / 2;
		outerStrokeWidth = width * 2 / 100;
		innerStrokeWidth = width * 3 / 1000;
		gap = height * 17 / 100;
		titleTextSize = height * 9 / 100;
		levelTextSize = height * 16 / 100;
		levelNameTextSize = height * 8 / 100;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (canvas == null)
			return;
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(levelColor);
		paint.setStrokeWidth(outerStrokeWidth);
		canvas.drawCircle(centerX, centerY, outerRadius, paint);

		paint.setStrokeWidth(innerStrokeWidth);
		canvas.drawCircle(centerX, centerY, innerRadius, paint);
		
		paint.setTextAlign(Paint.Align.CENTER);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		
		paint.setTextSize(titleTextSize);
		// base is the offset from a vertical centre to the text baseline, so text drawn at centerY
		// + base is centred on centerY. It is measured again after each text size is set.
		float base = centreToBaseline(paint);
		paint.setColor(BLACK);
		// The title is centred one gap above the centre.
		canvas.drawText(LEVEL_LABEL, centerX, centerY + base - gap, paint);
		
		paint.setTextSize(levelTextSize);
		base = centreToBaseline(paint);
		// lineWidth is half the divider's length and baseLineY its drop below the centre; with
		// outerRadius 188 and gap 68 the line spans 141 px each side at 51 px down, between the
		// level text (17 down) and the name (102 down).
		float lineWidth = (float)(outerRadius * 3 / 4);
		float baseLineY = gap * 3 / 4;
		canvas.drawText("Level " + level, centerX, centerY + base + gap / 4, paint);
		
		paint.setColor(0xffd6d6d6);
		paint.setStrokeWidth(innerStrokeWidth);
		canvas.drawLine(centerX - lineWidth, centerY + baseLineY, centerX + lineWidth, centerY + baseLineY, paint);
		
		// Covers drawing before computeSizes has run with a non-empty level.
		if (TextUtils.isEmpty(levelName))
			levelName = "入门Beginner";
		
		// Of the six names only "中高级Upper Intermediate" (21 characters) exceeds 15, so it alone is
		// shrunk to 7% of the height; the smaller size stays until computeSizes runs again.
		if (!TextUtils.isEmpty(levelName) && levelName.length() > 15) {
			levelNameTextSize = height * 7 / 100;
		}
			
		paint.setStrokeWidth(0);
		paint.setTextSize(levelNameTextSize);
		base = centreToBaseline(paint);
		paint.setColor(levelColor);
		canvas.drawText(levelName, centerX, centerY + base + gap * 3 /2, paint);
	}

	/** Offset from a vertical centre to the baseline for the paint's current text size. */
	private static float centreToBaseline(Paint p) {
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
	}
}
