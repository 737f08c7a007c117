/*
 * Shows a LevelView with a title and a level caption. setLevel stores the level and index and
 * passes them on once the view has a non-zero size. A global-layout listener, added once, passes
 * them again each time the measured size changes to a new non-zero value. When LevelView reports
 * the selected level, the caption shows "LEVEL" or "GRADE" with the level text, in the reported
 * colour.
 */
package com.gardenor.dasheng.view.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;

public class UserLevelView extends FrameLayout implements LevelView.LevelListener {
    private LevelView mLevelView;
    private TextView mTitleView;
    private TextView mLevelTextView;


    private int mMeasuredHeight;
    private int mMeasuredWidth;

    private int mLevel;
    private int mIndex;
    private boolean mLayoutListenerAdded;

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_test_user_level_new, this);
        mLevelView = (LevelView) findViewById(R.id.v_level_view);
        mLevelTextView = (TextView) findViewById(R.id.tv_level);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mLevelView.setmLevelListener(this);

    }

    public void setLevel(final int level, final int index) {
        mLevel = level;
        mIndex = index;
        // These sizes are set only by the layout listener, so a first call before layout just
        // stores the values.
        if (mMeasuredHeight > 0 && mMeasuredWidth > 0) {
            mLevelView.setLevel(level, index);
        }
        if (mLayoutListenerAdded) {
            return;
        }
        // The flag keeps the listener from being registered more than once across repeated
        // setLevel calls.
        mLayoutListenerAdded = true;
        //避免获取不到高度
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();
                //宽高有效且发生变化时
                if (height > 0 && width > 0 && (height != mMeasuredHeight || width != mMeasuredWidth)) {
                    mMeasuredHeight = height;
                    mMeasuredWidth = width;
                    mLevelView.setLevel(mLevel, mIndex);
                }
            }
        });
    }

    @Override
    public void onAnimationFinished() {

    }

    @Override
    public void onLevelSelected(String levelText, int levelSize, int color) {
        // Null or empty text leaves the current title and caption unchanged.
        if (TextUtils.isEmpty(levelText)) {
            return;
        }
        String temp = "";
        if (levelSize == 16 || levelSize == 10) {
            temp = "LEVEL " + levelText;
        } else if (levelSize == 7) {
            temp = "GRADE " + levelText;
        } else {
            temp = "";
        }
        mTitleView.setText("您的级别  ");
        mLevelTextView.setText(temp);
        mLevelTextView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
