/*
 * Draws a horizontal track split into totalBlocks equal steps, with a rounded popup above it that
 * shows "current / total" and has an arrow pointing down at the end of the fill. setBlockCount
 * must run before the view is measured or drawn, because it creates the shared paint, path, track
 * and popup and sets the divisor used in onMeasure. setScrollTarget turns a content offset into a
 * track x, and the next onDraw applies it. When the fill passes the end of the current step,
 * onDraw advances the block and reports it to OnScrollEndListener. paint, path and totalBlocks are
 * static, so every instance shares them.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class MyProgressBar extends View {

	/**
	 * Content-offset units per step: pixelScale is stepWidth divided by this, so an offset of 1100
	 * moves the fill one full step.
	 */
	public static int pixelsPerBlockUnit = 1100;

	private int currentBlock = 1;

	private static Paint paint;

	private static int totalBlocks;

	/**
	 * One-shot x set by setScrollTarget; any non-zero value makes the next onDraw jump the fill
	 * there, and it is then reset to 0.
	 */
	private float pendingX;

	private float stepWidth;

	private float pixelScale;

	private float targetX;

	private ProgressTrack track;

	private ScrollPopup popup;

	private OnScrollEndListener scrollEndListener;

	private int viewWidth, viewHeight;

	private static Path path;

	/**
	 * Eight radii, an x/y pair for each corner, in raw pixels.
	 */
	private static float[] trackRadii = { 15f, 15f, 15f, 15f, 15f, 15f,
			15f, 15f, };

	private static float[] popupRadii = { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, };

	public static class ProgressTrack {
		public float trackTop;

		public float trackBottom;

		public float progress = 0;

		private static RectF trackRect = new RectF();

		public ProgressTrack() {
			// Reading ScrollPopup.popupBottom initializes ScrollPopup, whose static fontMetrics
			// calls paint, so paint must exist before the first ProgressTrack is built;
			// setBlockCount keeps that order.
			trackTop = ScrollPopup.popupBottom + arrowHeight + trackGap;
			trackBottom = trackTop + trackHeight;
		}

		public void drawTrack(Canvas canvas) {
			paint.setColor(0xffe1e1e1);
			trackRect.left = trackLeft;
			trackRect.top = trackTop;
			trackRect.right = trackRight;
			trackRect.bottom = trackBottom;
			path.reset();
			path.addRoundRect(trackRect, trackRadii, Path.Direction.CCW);
			canvas.drawPath(path, paint);

			// The orange fill runs from trackLeft to progress, an absolute x, over the grey
			// background track.
			paint.setColor(0xffff8200);
			trackRect.left = trackLeft;
			trackRect.top = trackTop;
			trackRect.right = progress;
			trackRect.bottom = trackBottom;
			path.reset();
			path.addRoundRect(trackRect, trackRadii, Path.Direction.CCW);
			canvas.drawPath(path, paint);
		}
	}

	private static class ScrollPopup {
		public int blockIndex;

		public float popupX;

		private static Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		public final static float popupBottom = popupTop + popupHeight;

		private static RectF popupRect = new RectF();

		private static int textBaseline;

		void drawPopup(Canvas canvas) {
			paint.setColor(0xff444445);
			popupRect.left = popupX;
			popupRect.top = popupTop;
			popupRect.right = popupX + popupWidth;
			popupRect.bottom = popupBottom;
			path.reset();
			path.addRoundRect(popupRect, popupRadii, Path.Direction.CCW);
			canvas.drawPath(path, paint);

			path.reset();
			paint.setColor(0xff444445);
			// The arrow is a triangle centred under the popup, with its tip arrowHeight below it
			// and a base arrowHalfWidth wide in total.
			path.moveTo(popupX + popupWidth / 2, popupBottom + arrowHeight);
			path.lineTo(popupX + popupWidth / 2 + arrowHalfWidth / 2,
					popupBottom);
			path.lineTo(popupX + popupWidth / 2 - arrowHalfWidth / 2,
					popupBottom);
			path.close();
			canvas.drawPath(path, paint);

			paint.setColor(0xffffffff);
			paint.setTextSize(DensityUtil.sp2px(12));
			// Clamps the shown index so the label never reads more than the total.
			if (blockIndex > totalBlocks) {
				blockIndex = totalBlocks;
			}
			paint.setTextAlign(Paint.Align.CENTER);
			fontMetrics = paint.getFontMetrics();
			// ascent is negative, so half the text height minus descent is the offset from the
			// popup's vertical centre to a baseline that centres the glyphs; ascent -28 and
			// descent 7 give 17.5 - 7 = 10 after the int cast.
			textBaseline = (int) ((fontMetrics.descent - fontMetrics.ascent)
					/ 2.0f - fontMetrics.descent);
			canvas.drawText(blockIndex + " / " + totalBlocks + "节", popupX
					+ popupWidth / 2,
					popupRect.top + popupHeight / 2 + textBaseline, paint);
		}
	}

	public static int sidePadding = DensityUtil.dip2px(13);

	public final static int popupTop = DensityUtil.dip2px(1);

	public final static int popupHeight = DensityUtil.dip2px(23);

	public final static int popupWidth = DensityUtil.dip2px(54);

	public final static int trackLeft = sidePadding;

	private static float trackRight;

	public final static int trackGap = DensityUtil.dip2px(5);

	public final static int trackHeight = DensityUtil.dip2px(10);

	public final static int arrowHalfWidth = DensityUtil.dip2px(7);

	public final static int arrowHeight = DensityUtil.dip2px(6);

	public interface OnScrollEndListener {
		/**
		 * 
		 * @param current
		 *            当前的内容分块序号，从1开始
		 * @param leftX
		 *            当前的内容范围在progress bar中的最左边坐标，该坐标为横坐标
		 */
		public void scrollEnd(int current, float leftX);
	}

	public MyProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
		trackRight = viewWidth - sidePadding;
		// Integer division: a 1080px view with 39px padding and 10 blocks gives stepWidth 1002 /
		// 10 = 100 and pixelScale 100 / 1100 ≈ 0.091; totalBlocks must be non-zero here.
		stepWidth = (viewWidth - sidePadding * 2) / totalBlocks;
		pixelScale = stepWidth / pixelsPerBlockUnit;
	}

	public void setCallBack(OnScrollEndListener listener) {
		scrollEndListener = listener;
	}

	public void setScrollTarget(float offsetX, float pendingX) {
		this.pendingX = pendingX;
		// An offset of 5500 at pixelScale 0.091 gives targetX 500; results past the track's right
		// end are clamped to viewWidth - sidePadding.
		this.targetX = pixelScale * offsetX;
		if (targetX > viewWidth - sidePadding) {
			targetX = viewWidth - sidePadding;
		}

	}

	public void setBlockCount(int totalCount) {
		MyProgressBar.totalBlocks = totalCount;
		// Each call replaces the shared paint and path and rebuilds the track and popup, so
		// progress starts again at 0; currentBlock is not reset.
		paint = new Paint();
		paint.setAntiAlias(true);
		path = new Path();
		track = new ProgressTrack();
		popup = new ScrollPopup();

	}

	private void setPopXY(ProgressTrack track) {
		// Places the popup so its right edge sits 20px past the end of the fill, then keeps it
		// inside the view: progress 300 with a 162px popup gives x 158, and progress 100 gives
		// -42, clamped to 0.
		float x = track.progress - popupWidth + 20;
		if (x < 0) {
			x = 0;
		}

		if (x + popupWidth > viewWidth) {
			x = viewWidth - popupWidth;
		}
		popup.popupX = x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The jump is drawn in this same frame and then cleared, so later frames follow targetX.
		if (pendingX != 0) {// 新的一节，progressBar重新刷新
			track.progress = pendingX;
			setPopXY(track);
			track.drawTrack(canvas);
			popup.drawPopup(canvas);
			pendingX = 0;
		} else {
			track.drawTrack(canvas);
			popup.drawPopup(canvas);
		}
		// Once every block has been passed, drawing goes on but progress stops updating and no
		// more callbacks fire.
		if (currentBlock > totalBlocks) {
			return;
		}
		// Passing the end of the current block advances the 1-based index and notifies
		// scrollEndListener, which must be set. Otherwise the new targetX is stored and only shows
		// on the next draw.
		if (track.progress >= stepWidth * currentBlock + sidePadding) {
			currentBlock++;
			scrollEndListener.scrollEnd(currentBlock, track.progress);
		} else {
			track.progress = targetX;
			setPopXY(track);
			popup.blockIndex = currentBlock;
		}
	}

}
