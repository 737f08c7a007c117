/*
 * Draws an animated bar chart with a label row and a group-range row under the bars. setData
 * stores the bars, and start or startDelayed posts measureLayout, which places three baselines
 * from the view bottom and then lays out each bar from its ratio. A grow animation raises every
 * bar from zero to its full height and selects the highlighted bar. A fade animation then raises
 * that bar's alpha and reports it through AnimListener.onBarSelected. mRect and mPaint are shared
 * scratch objects, reused by every draw helper in turn.
 */
package com.gardenor.dasheng.view.report;

import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;


import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View {
    /*
     *用于左右间距
     */
    private int mPaddingLeft = 20;
    private int mPaddingRight = 20;
    //用于竖直方向的调整
    private int mPaddingBottom;
    //顶部预留的高度
    private int mTopMargin = 100;
    //文字大小
    private int mTextSize = 20;
    //等级文字与区间文字之间的距离
    private int mLabelGap;
    //柱体底部与等级文字之间的距离
    private int mBarGap;
    //坐标轴的颜色
    private int mAxisColor = Color.GRAY;
    //柱的宽度
    private int mBarWidth = 40;
    //柱顶部的圆角半径
    private int mCornerRadius = 30;
    //所有基线的高度
    private int mLevelBaseline;
    private int mRangeBaseline;
    private int mBarBaseline;
    //选中bar的动画
    private ValueAnimator mFadeAnimator;
    private boolean mNeedDraw;
    private Paint mPaint;
    private ArrayList<Bar> mBars;
    /**
     * Selection state is filled by selectBar when growth ends, and read back by the fade animation
     * and the onBarSelected callback.
     */
    private Bar mSelectedBar;
    private AnimListener mAniListener;
    private RectF mRect;
    private int mSelectedX;
    private int mSelectedY;
    private String mSelectedLabel;
    private int mSelectedIndex;
    private int mSelectedColor;
    //柱体增长动画
    private ValueAnimator mGrowAnimator;
    //上次的比例，判断是否要绘制界面
    private float mLastProgress;
    //bar动画时长
    private int mAnimDuration = 800;
    //延迟执行
    private static final int ANIM_DELAY = 1000;
    //bar出现后的最小透明度比例
    private static final float MIN_PROGRESS = 0.15F;


    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNeedDraw(boolean mNeedDraw) {
        this.mNeedDraw = mNeedDraw;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextSize = 30;
        mLabelGap = 20;
        mBarGap = 30;
        mRect = new RectF();
    }

    //计算所有的bar的位置
    private void layoutBars() {
        // An empty list returns early. A single bar gets no gap.
        if (mBars == null || mBars.size() == 0) {
            return;
        }
        // Total width taken by the side paddings plus the bars themselves. What is left of the
        // measured width is shared out as gaps.
        int barsWidth = mPaddingLeft + mPaddingRight + mBars.size() * mBarWidth;

        // Example: width 1080, ten bars of 40, paddings 20+20 gives barsWidth 440, so the gap is
        // (1080 - 440) / 9 = 71 after integer division. Bars start at 20, 131, 242 and so on.
        int barGap = mBars.size() > 1 ? (getMeasuredWidth() - barsWidth) / (mBars.size() - 1) : 0;

        Bar bar;
        for (int i = 0, size = mBars.size(); i < size; i++) {
            bar = mBars.get(i);
            // The left edge advances by one gap plus one bar width per index. Integer truncation
            // of the gap can leave a few spare pixels at the right.
            bar.x = mPaddingLeft + barGap * i + mBarWidth * i;
            bar.y = mBarBaseline;
            // With ratio 1.0 the bar top lands at mPaddingBottom + mTopMargin from the view top,
            // which keeps room above for the bubble. Example: y 500, ratio 0.5 gives
            // 0.5 * (500 - 100) = 200.
            bar.height = (int) (bar.ratio * (bar.y - mPaddingBottom - mTopMargin));
        }
    }


    /**
     * Appends ten bars to the list given by setData, so setData must be called first. Bars 0-1 and
     * 2-3 form two-bar groups and bars 4-6 and 7-9 form three-bar groups. Bar 2 is highlighted.
     */
    public void fillSampleData() {
        Bar bar;
        for (int i = 0; i < 10; i++) {
            bar = new Bar();
            bar.height = i * 50 + 800;
            if (i % 2 == 0) {
                bar.color = Color.GREEN;
            } else {
                bar.color = Color.YELLOW;
            }
            bar.highlightColor = Color.RED;
            bar.maxValue = 100;
            bar.label = "LV" + i;
            if (i == 2) {
                bar.highlighted = true;
            }

            if (i >= 0 && i <= 1) {
                bar.rangeText = "4~7岁";
                bar.rangeIndexes = new int[]{0, 1};
            } else if (i >= 2 && i <= 3) {
                bar.rangeText = "7~9岁";
                bar.rangeIndexes = new int[]{2, 3};
            } else if (i >= 4 && i <= 6) {
                bar.rangeText = "9~12岁";
                bar.rangeIndexes = new int[]{4, 6};
            } else if (i >= 7 && i <= 9) {
                bar.rangeText = "12~15岁";
                bar.rangeIndexes = new int[]{7, 9};
            }
            mBars.add(bar);
        }
    }

    private void drawBars(Canvas canvas) {
        for (int i = 0, size = mBars.size(); i < size; i++) {
            drawBar(mBars.get(i), canvas);

        }
    }

    private void drawBar(Bar bar, Canvas canvas) {

        if (bar == null) {
            return;
        }
        // The rectangle runs upward from the baseline bar.y by the animated height, so the bar
        // grows from the bottom.
        mRect.set(bar.x, bar.y - bar.animHeight, bar.x + mBarWidth, bar.y);
        //绘制背景色块
        mPaint.setColor(bar.color);
        // setColor also replaces the alpha channel, so the per-bar alpha has to be applied after
        // it.
        mPaint.setAlpha(bar.alpha);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    /**
     * The label is the 1-based position as text. The Y value is the top of the full bar height,
     * not of the animated one.
     */
    private void selectBar(Bar bar, int index) {
        mSelectedBar = bar;
        mSelectedColor = bar.color;
        mSelectedLabel = String.valueOf(index + 1);
        //textView 的中轴线
        mSelectedX = bar.x + mBarWidth / 2;
        mSelectedIndex = index;
        mSelectedY = bar.y - bar.height;
    }

    /**
     * Builds a one-line box whose bottom edge is the given baseline, then centres the text in it
     * both ways. Horizontal centring relies on the CENTER alignment that drawLabels sets.
     */
    private void drawCenteredText(String text, int left, int right, int bottom, Canvas canvas) {
        //获取字体度量
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();

        //文字基线高度计算
        float textHeight = metrics.descent - metrics.ascent;
        mRect.set(left, (int) (bottom - textHeight), right, bottom);
        mPaint.setColor(Color.GRAY);
        // Centres the glyph box vertically. Example: top 500, bottom 540, metrics top -32 and
        // bottom 8 give (540 + 500 + 32 - 8) / 2 = 532.
        int baseline = (int) ((mRect.bottom + mRect.top - metrics.bottom - metrics.top) / 2);
        canvas.drawText(text, mRect.centerX(), baseline, mPaint);
    }

    /**
     * The argument is used as the animation duration, not as a delay. Any running growth is
     * cancelled first, and the listener's onAnimationFinished is called as the new growth begins.
     */
    private void startGrowAnimation(int delayed) {
        mLastProgress = 0;
        if (mGrowAnimator != null) {
            mGrowAnimator.cancel();
        }

        if (mAniListener != null) {
            mAniListener.onAnimationFinished();
        }

        mGrowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mGrowAnimator.setDuration(delayed);
        mGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that repeat the previous fraction are skipped, so heights and redraws
                // change only on a new value.
                float progress = animation.getAnimatedFraction();
                if (progress != mLastProgress) {
                    updateBarHeights(progress);
                    mLastProgress = progress;
                    mNeedDraw = true;
                    invalidate();
                } else {
                    mNeedDraw = false;
                }
                // The last frame, where selectBar has just run, hands over to the fade of the
                // selected bar, which lasts ANIM_DELAY ms.
                if (progress == 1.0F) {
                    startFadeAnimation(ANIM_DELAY);
                }
            }
        });
        mGrowAnimator.start();
    }

    private void startFadeAnimation(int delayed) {
        if (mFadeAnimator != null) {
            mFadeAnimator.cancel();
        }
        mFadeAnimator = ValueAnimator.ofFloat(MIN_PROGRESS, 1.0F);
        mFadeAnimator.setDuration(delayed);
        mFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 whatever the animated values are. Frames below
                // 0.15 are dropped, so alpha starts at 255 * 0.15 = 38 and climbs to 255.
                float progress = animation.getAnimatedFraction();
                if (progress < MIN_PROGRESS) {
                    return;
                }
                if (mSelectedBar != null) {
                    mSelectedBar.alpha = (int) (255 * progress);
                }

                invalidate();

                // Only the final frame reports the selection, with mBars.size() passed as the
                // number of levels.
                if (progress == 1.0F) {
                    if (mAniListener != null) {
                        mAniListener.onBarSelected(mSelectedLabel, mBars.size(), mSelectedColor, mSelectedX, mSelectedY, mSelectedIndex);
                    }
                }
            }
        });
        mFadeAnimator.start();
    }

    private void setSelectedAlpha(float f) {
        // 1~0
        if (mSelectedBar != null) {
            mSelectedBar.alpha = (int) ((1 - f) * 255);
        }
    }

    /**
     * Scales each bar's target height by the fraction. When f reaches 1.0 every highlighted bar is
     * passed to selectBar, so if several are highlighted the last one in the list wins.
     */
    private void updateBarHeights(float f) {
        for (int i = 0, size = mBars.size(); i < size; i++) {
            // 0~1
            Bar bar = mBars.get(i);
            bar.animHeight = (int) (bar.height * f);
            if (f == 1.0F && bar.highlighted) {
                selectBar(bar, i);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied a list.
        if (mBars == null) {
            return;
        }
        drawBars(canvas);
        drawLabels(canvas);
    }

    /**
     * The Handler is bound to the calling thread's looper. A value of zero or less falls back to
     * mAnimDuration, and any other value becomes the grow duration.
     */
    public void startDelayed(final int delayed) {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                measureLayout();
                if (delayed <= 0) {
                    startGrowAnimation(mAnimDuration);
                } else {
                    startGrowAnimation(delayed);
                }
            }
        });
    }

    /**
     * Posting delays layout until the view has been measured, because measureLayout and layoutBars
     * read the measured height and width.
     */
    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                measureLayout();
                startGrowAnimation(mAnimDuration);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    //计算各基线位置
    private void measureLayout() {

        // Baselines are stacked from the bottom up: range text, then level text, then the bar
        // bottoms.
        int height = getMeasuredHeight();
        //全部基线计算
        mRangeBaseline = height - mPaddingBottom;

        mPaint.setTextSize(mTextSize);

        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        //文字的基线高度计算
        float textHeight = metrics.descent - metrics.ascent;


        //等级基线位置
        mLevelBaseline = (int) (mRangeBaseline - textHeight - mLabelGap);
        //柱体底部的基线
        mBarBaseline = (int) (mLevelBaseline - textHeight - mBarGap);


        System.out.println("www计算得到rangeTextBaseline：" + mRangeBaseline + " mLevelBaseLine:"
                + mLevelBaseline + " histogramBaseLine:" + mBarBaseline);

        // Runs last because each bar's y and height come from mBarBaseline.
        layoutBars();
    }

    /**
     * Each bar needs a two-element rangeIndexes holding valid first and last indexes of its group,
     * because these are used to look up bars.
     */
    private void drawLabels(Canvas canvas) {
        if (mBars == null || mBars.size() <= 0) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Bar bar;

        // -1 cannot be a group start, so the first bar always opens a group.
        int currentRangeIndex = -1;
        for (int i = 0, size = mBars.size(); i < size; i++) {
            bar = mBars.get(i);
            if (!bar.hideLabel) {
                drawCenteredText(bar.label, bar.x, bar.x + mBarWidth, mLevelBaseline, canvas);
            }
            // Bars in the same group share a start index, so the range text is drawn once per
            // group, centred from the group's first left edge to its last right edge.
            if (currentRangeIndex != bar.rangeIndexes[0]) {
                currentRangeIndex = bar.rangeIndexes[0];
                int startX = mBars.get(bar.rangeIndexes[0]).x;
                int endX = mBars.get(bar.rangeIndexes[1]).x + mBarWidth;

                drawCenteredText(bar.rangeText, startX, endX, mRangeBaseline, canvas);
                // A hidden per-bar label is instead drawn once, centred under the whole group.
                if (bar.hideLabel) {
                    drawCenteredText(bar.label, startX, endX, mLevelBaseline, canvas);
                }
            }
        }
    }


    private float measureTextHeight(String text, int textSize) {
        //文字的基线高度计算
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        return textHeight;
    }

    /**
     * onAnimationFinished is called when growth starts. onBarSelected is called when the selected
     * bar's fade completes, with the bar's centre X and top Y.
     */
    public interface AnimListener {
        public void onAnimationFinished();

        public void onBarSelected(String label, int levelSize, int color, int x, int y, int index);
    }


    public void setmAniListener(AnimListener mAniListener) {
        this.mAniListener = mAniListener;
    }

    /**
     * The list is kept by reference and must be an ArrayList, or the cast throws
     * ClassCastException.
     */
    public void setData(List<Bar> bars) {
        mBars = (ArrayList<Bar>) bars;
    }

    /*
    *单独每一个bar的属性设置
     */
    public static class Bar {
        /**
         * Full bar height in pixels. layoutBars sets it from ratio, and animHeight approaches it
         * during growth.
         */
        public int height;
        public int animHeight;//实际绘制高度
        public int color;
        public int highlightColor;
        public int maxValue;
        public String label;
        public boolean highlighted;
        //位置信息
        public int x;
        /**
         * Bottom of the bar, equal to the bar baseline once laid out.
         */
        public int y;
        public boolean hideLabel;
        //区域标签文字，起始位置
        public String rangeText;
        /**
         * Inclusive first and last bar indexes of this bar's group. They are used both for the
         * group's text span and to detect the start of a new group.
         */
        public int[] rangeIndexes;
        //bar的比例
        public float ratio;
        /**
         * Paint alpha from 0 to 255, applied after the bar colour.
         */
        public int alpha;
    }
}
