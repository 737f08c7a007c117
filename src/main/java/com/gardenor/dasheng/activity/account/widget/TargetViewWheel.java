/*
 * Draws a row of evenly spaced vertical ticks for a horizontal target picker and converts
 * positions into one-based tick numbers. setPaddingL sets equal side padding, recomputes the tick
 * x list and requests layout; until it runs, the lookups see an empty list. onDraw redraws the
 * ticks and rebuilds the same list. Both distanceToNearestTick and selectTarget update curTarget,
 * which getCurTarget returns.
 */
package com.gardenor.dasheng.activity.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 目标选择滑轮,水平滑动
 * 
 */
public class TargetViewWheel extends View {

    private int wheelHeight; // 滑轮整体高度
    private int wheelColor; // 滑轮颜色
    private int tickWidth; // 滑轮stick宽度
    private int maxTicks; // 最多堂课
    private int tickSpacing; // 滑轮stick间隔
    private int paddingLeft, paddingRight; // 左右留白的值,方便计算
    private int tickCount; // 滑轮stick数
    private int curTarget; // 当前的目标数值
    private ArrayList<Integer> posXList; // 各个stick的位置

    private Paint paint;

    public TargetViewWheel(Context context) {
        this(context, null);
    }

    public TargetViewWheel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TargetViewWheel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        wheelColor = Color.parseColor("#BEBEBE");
        paint.setColor(wheelColor);
        wheelHeight = dpToPx(30);
        tickSpacing = dpToPx(25);
        tickWidth = 1;
        maxTicks = 10;
        tickCount = 10;
        posXList = new ArrayList<>();
    }

    public void setmPaint(Paint mPaint) {
        this.paint = mPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The width is never less than the content, so the surrounding scroll view can scroll. For
        // example, at density 2: 10 ticks of width 1, spacing 50 and padding 200 on each side give
        // 10 + 450 + 400 = 860.
        int wR = Math.max(measureContentWidth(), widthSize);
        int hR = Math.max(wheelHeight, heightSize);
        setMeasuredDimension(wR, hR);
    }

    /**
     * 计算内容的实际宽度
     * 
     * @return
     */
    private int measureContentWidth() {
        // There are tickCount - 1 gaps between tickCount ticks.
        return tickWidth * tickCount + tickSpacing * (tickCount - 1) + paddingLeft + paddingRight;
    }

    /**
     * 转化 dp--> px
     * 
     * @param dp
     * @return
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 25 dp at density 1.5 gives 37.5 + 0.5 = 38.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 画目标选择滑轮
     * 
     * @param canvas
     */
    private void drawTicks(Canvas canvas) {
        if (tickCount <= 0)
            return;
        int originX = paddingLeft;
        int originY = 0;
        if (posXList.size() > 0)
            posXList.clear();

        for (int i = 0; i < tickCount; i++) {
            int startPosX = originX + i * tickSpacing;
            int startPosY = originY;
            int endPosY = startPosY + wheelHeight;
            // The line uses the paint's own stroke width; tickWidth only enters the measured
            // width.
            canvas.drawLine(startPosX, startPosY, startPosX, endPosY, paint);

            posXList.add(startPosX);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);
    }

    /**
     * 计算stick 与滑轮中心的距离
     * 
     * @param offset
     * @return
     */
    public int distanceToNearestTick(int offset, int scrollX) {
        // Returns the center offset minus the tick's on-screen x (its content x minus scrollX); a
        // positive result means the tick is left of the center. The strict comparison keeps the
        // earlier tick on a tie. An empty list returns 0 and leaves curTarget unchanged.
        int pos = 0;
        for (int i = 0, n = posXList.size(); i < n; i++) {
            int tempPos = offset - (posXList.get(i) - scrollX);
            if (i == 0) {
                pos = tempPos;
                curTarget = i + 1;
            } else {
                if (Math.abs(pos) > Math.abs(tempPos)) {
                    pos = tempPos;
                    curTarget = i + 1;
                }
            }

        }
        return pos;
    }

    public void setPaddingL(int paddingL) {
        this.paddingLeft = paddingL;
        this.paddingRight = paddingL;

        if (posXList.size() > 0) {
            posXList.clear();
        }
        for (int i = 0; i < tickCount; i++) {
            int startPosX = paddingL + i * tickSpacing;
            posXList.add(startPosX);
        }
        requestLayout();
    }

    public int getCurTarget() {
        return curTarget;
    }

    public int selectTarget(int offset, int targetId, int scrollX) {

        // Ids outside 1 to the tick count return 0 and leave curTarget as it was.
        if (targetId < 1 || targetId > posXList.size()) {
            return 0;
        }
        curTarget = targetId;
        // The same signed distance as distanceToNearestTick, but for the requested tick.
        return offset - (posXList.get(targetId - 1) - scrollX);
    }

    /**
     * Returns the live list, which setPaddingL and onDraw clear and refill.
     */
    public ArrayList<Integer> getPosXList() {
        return posXList;
    }
}
