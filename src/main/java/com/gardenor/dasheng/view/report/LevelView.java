/*
 * Wraps a HistogramView with a floating bubble that points at the selected level. setLevel builds
 * one of three bar sets (16, 7 or 10 levels), marks the 1-based level as highlighted, and posts
 * the data and the start of the chart. When the chart reports the selected bar, the bubble gets
 * its text and colour, rises and scales in above the bar, and then shakes. Its LevelListener gets
 * onLevelSelected only once the shake or the rise has finished. The three ratio and colour arrays
 * are indexed by bar position and must each match their bar count.
 */
package com.gardenor.dasheng.view.report;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gardenor.dasheng.R;

import java.util.ArrayList;
import java.util.List;

public class LevelView extends FrameLayout implements HistogramView.AnimListener {
    private HistogramView mHistogram;
    private ImageWithText mBubble;
    //偏移量
    private int mOffsetY = 30;
    private LevelListener mListener;
    private String mLevelText;
    private int mLevelType;
    private int mLevelIndex;
    private ValueAnimator mRotateAnimator;
    private static final int SHAKE_COUNT = 5;
    private int mCurrentRotation;
    private int mDirection = 1;
    /**
     * Starting alpha for every bar. It equals 255 * 0.15 rounded down, so the selected bar's fade
     * continues from where it began.
     */
    private static final int BAR_ALPHA = 38;
    //初始化对应等级的bar高度比例
    private static final float[] LEVEL16_RATIOS
            = new float[]{0.333f, 0.366f, 0.400f, 0.460f, 0.500f, 0.530f, 0.600f, 0.630f, 0.660f, 0.730f, 0.760f, 0.800f, 0.860f, 0.900f, 0.930f, 1.000f};
    private static final float[] LEVEL7_RATIOS
            = new float[]{0.33F, 0.5F, 0.5F, 0.75F, 0.75F, 1.0F, 1.0F};

    private static final float[] LEVEL10_RATIOS
            = new float[]{0.300f, 0.350f, 0.480f, 0.530f, 0.660f, 0.710f, 0.760f, 0.900f, 0.950f, 1.000f};

    //初始化对应等级的颜色
    private static String[] LEVEL16_COLORS = new String[]{"#FFA500", "#FFA500", "#FFA500", "#FF2D00", "#FF2D00", "#FF2D00", "#FF2C58", "#FF2C58", "#FF2C58",
            "#6D40FF", "#6D40FF", "#6D40FF", "#377BFF", "#377BFF", "#377BFF", "#00C3FF"};
    private static String[] LEVEL7_COLORS = new String[]{"#22A8FF", "#22A8FF", "#00DC63", "#FF9200", "#FF9200", "#FF5F00", "#FF5F00"
    };

    private static String[] LEVEL10_COLORS = new String[]{"#E13E28", "#E13E28", "#F1AD1E", "#F1AD1E", "#54BB95", "#54BB95", "#54BB95",
            "#87C12E", "#87C12E", "#87C12E"};


    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_histogram, this);
        mHistogram = (HistogramView) findViewById(R.id.v_histogram);
        /*
        * 添加bubble信息
         */
        mBubble = new ImageWithText(getContext());
        //将气泡添加进入
        addView(mBubble, -2, -2);
        // INVISIBLE rather than GONE keeps the bubble measured, so showBubble can read its width
        // and height.
        mBubble.setVisibility(INVISIBLE);
        mBubble.setImageDrawable(getResources().getDrawable(R.drawable.icon_water));
    }

    /**
     * Levels other than 16, 7 or 10 return without touching the chart. An out-of-range index still
     * starts the chart, but with no bar highlighted.
     */
    public void setLevel(int level, int levelIndex) {

        List<HistogramView.Bar> mBars;

        if (level == 16) {
            mBars = getLevel16Data();
        } else if (level == 7) {
            mBars = getLevel7Data();

        } else if (level == 10) {
            mBars = getLevel10Data();
        } else {
            mBars = null;
        }
        if (mBars == null) {
            return;
        }

        //level的值从1开始
        levelIndex = levelIndex - 1;
        if (levelIndex >= 0 && levelIndex < mBars.size()) {
            mBars.get(levelIndex).highlighted = true;
        }
        mHistogram.setmAniListener(this);


        final List<HistogramView.Bar> temp = mBars;
        // Posting lets the chart receive its data after the current layout pass, and start then
        // posts again to measure.
        post(new Runnable() {
            @Override
            public void run() {
                mHistogram.setData(temp);
                mHistogram.start();

            }
        });

    }

    /*
     * 柱状图开始动画时的回调
     */
    @Override
    public void onAnimationFinished() {
        if (mListener != null) {
            mListener.onAnimationFinished();
        }
    }

    /*
     *选中条柱的回调
     */
    @Override
    public void onBarSelected(String levelText, int levelSize, int color, int x, int y, int index) {
        // Level-10 bars are labelled from L0, one below the 1-based position passed here; the
        // bubble and the listener both get the bar's label.
        mLevelText = levelSize == 10 ? String.valueOf(Integer.parseInt(levelText) - 1) : levelText;
        // mLevelIndex is given the colour value, and that value is later passed to the listener as
        // the colour argument.
        mLevelType = levelSize;
        mLevelIndex = color;
        String temp = "";
        if (levelSize == 16 || levelSize == 10) {
            temp = "L" + mLevelText;
        } else if (levelSize == 7) {
            temp = "G" + levelText;
        } else {
            temp = "";
        }
        mBubble.setmText(temp);

        showBubble(x, y, index, color);
    }

    private void showBubble(int x, int y, int index, int color) {
        int bubbleWidth = mBubble.getMeasuredWidth();
        //定位气泡的位置
        int destY = y - mBubble.getMeasuredHeight() - mOffsetY;
        if (destY < 0) {
            destY = 0;
        }
        mBubble.setBackgroundColor(color);
        // 控制bubble位置
        int destX = x - bubbleWidth / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBubble.getLayoutParams();
        lp.leftMargin = destX;
        mBubble.setLayoutParams(lp);

        mBubble.setVisibility(VISIBLE);
        // Starts the rise from just above the bar's middle line: 300 - 40 - 15 = 245 in the
        // example, moving up to 190.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mBubble, "translationY", y - mBubble.getMeasuredHeight() / 2 - 15, destY);
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mBubble, "scaleY", 0.3F, 1.0F);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mBubble, "scaleX", 0.3f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, scaleAnimY, scaleAnimX);
        animSet.setDuration(1000L);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //开始抖动
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // On API levels with rotation support the listener is notified by the shake
                    // when it ends. On older levels it is notified here.
                    startRotate(400);
                } else {
                    if (mListener != null) {
                        mListener.onLevelSelected(mLevelText, mLevelType, mLevelIndex);
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Sixteen bars in five groups of three plus a single last bar. The first fifteen hide their
     * own label, so each group shows one shared label such as L1~L3.
     */
    private List<HistogramView.Bar> getLevel16Data() {
        List<HistogramView.Bar> mBars;
        mBars = new ArrayList<>(16);
        HistogramView.Bar bar;
        //添加背景柱数据
        for (int i = 1; i < 17; i++) {
            bar = new HistogramView.Bar();
            bar.color = Color.parseColor(LEVEL16_COLORS[i - 1]);
            bar.ratio = LEVEL16_RATIOS[i - 1];
            bar.alpha = BAR_ALPHA;

            if (i <= 3 && i >= 1) {
                // LEVEL3 范围
                bar.label = "L1~L3";
                bar.hideLabel = true;
                bar.rangeIndexes = new int[]{0, 2};
                bar.rangeText = "入门";
            } else if (i <= 6 && i >= 4) {
                bar.label = "L4~L6";
                bar.hideLabel = true;
                bar.rangeIndexes = new int[]{3, 5};
                bar.rangeText = "初级";
            } else if (i >= 7 && i <= 9) {
                bar.label = "L7~L9";
                bar.hideLabel = true;
                bar.rangeIndexes = new int[]{6, 8};
                bar.rangeText = "中级";
            } else if (i >= 10 && i <= 12) {
                bar.label = "L10~L12";
                bar.hideLabel = true;
                bar.rangeIndexes = new int[]{9, 11};
                bar.rangeText = "中高级";
            } else if (i >= 13 && i <= 15) {
                bar.label = "L13~L15";
                bar.hideLabel = true;
                bar.rangeIndexes = new int[]{12, 14};
                bar.rangeText = "高级";
            } else if (i == 16) {
                bar.label = "L16";
                bar.rangeIndexes = new int[]{15, 15};
                bar.rangeText = "专家";
            }
            mBars.add(bar);
        }
        return mBars;
    }

    //7级别K,G1,G2,G3,G4,G5,G6
    private List<HistogramView.Bar> getLevel7Data() {
        List<HistogramView.Bar> mBars;
        mBars = new ArrayList<>(16);
        HistogramView.Bar bar;
        //添加背景柱数据
        for (int i = 1; i < 8; i++) {
            bar = new HistogramView.Bar();
            bar.color = Color.parseColor(LEVEL7_COLORS[i - 1]);
            bar.ratio = LEVEL7_RATIOS[i - 1];
            bar.alpha = BAR_ALPHA;

            if (i == 1) {
                bar.label = "K";
                bar.rangeText = "学龄前";
                bar.rangeIndexes = new int[]{0, 0};
            } else if (i == 2) {
                bar.label = "G1";
                bar.rangeText = "一~二年级";
                bar.rangeIndexes = new int[]{1, 2};
            } else if (i == 3) {
                bar.label = "G2";
                bar.rangeText = "一~二年级";
                bar.rangeIndexes = new int[]{1, 2};
            } else if (i == 4) {
                bar.label = "G3";
                bar.rangeText = "三~四年级";
                bar.rangeIndexes = new int[]{3, 4};
            } else if (i == 5) {
                bar.label = "G4";
                bar.rangeText = "三~四年级";
                bar.rangeIndexes = new int[]{3, 4};
            } else if (i == 6) {
                bar.label = "G5";
                bar.rangeText = "五~六年级";
                bar.rangeIndexes = new int[]{5, 6};
            } else if (i == 7) {
                bar.label = "G6";
                bar.rangeText = "五~六年级";
                bar.rangeIndexes = new int[]{5, 6};
            }
            mBars.add(bar);
        }
        return mBars;
    }

    //10level
    private List<HistogramView.Bar> getLevel10Data() {
        List<HistogramView.Bar> mBars;
        mBars = new ArrayList<>(16);
        HistogramView.Bar bar;
        //添加背景柱数据
        for (int i = 1; i < 11; i++) {
            bar = new HistogramView.Bar();
            bar.color = Color.parseColor(LEVEL10_COLORS[i - 1]);
            bar.ratio = LEVEL10_RATIOS[i - 1];
            bar.label = "L" + (i - 1);
            bar.alpha = BAR_ALPHA;

            if (i >= 1 && i <= 2) {
                bar.rangeText = "4~7岁";
                bar.rangeIndexes = new int[]{0, 1};
            } else if (i >= 3 && i <= 4) {
                bar.rangeText = "7~9岁";
                bar.rangeIndexes = new int[]{2, 3};
            } else if (i >= 5 && i <= 7) {
                bar.rangeText = "9~12岁";
                bar.rangeIndexes = new int[]{4, 6};
            } else if (i >= 8 && i <= 10) {
                bar.rangeText = "12~15岁";
                bar.rangeIndexes = new int[]{7, 9};
            }
            mBars.add(bar);
        }
        return mBars;
    }

    public void setmLevelListener(LevelListener mListener) {
        this.mListener = mListener;
    }

    //气泡抖动动画
    private void startRotate(int delay) {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        int mBubbleX = mBubble.getMeasuredWidth() / 2;
        int mBubbleY = mBubble.getMeasuredHeight();
        mBubble.setPivotX(mBubbleX);
        mBubble.setPivotY(mBubbleY);
        mRotateAnimator = ValueAnimator.ofInt(5, 0);
        mRotateAnimator.setDuration(delay);
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotation = (Integer) animation.getAnimatedValue();
                //数值未变化时不处理
                if (mCurrentRotation == rotation) {
                    return;
                }
                mCurrentRotation = rotation;
                mDirection = -mDirection;
                mBubble.setRotation(mDirection * rotation);
                mBubble.invalidate();
                // The listener is told of the level only after the bubble is back upright.
                if (rotation == 0) {
                    if (mListener != null) {
                        mListener.onLevelSelected(mLevelText, mLevelType, mLevelIndex);
                    }
                }
            }
        });
        mRotateAnimator.start();
    }

    public interface LevelListener {
        public void onAnimationFinished();

        public void onLevelSelected(String levelText, int levelSize, int color);
    }
}
