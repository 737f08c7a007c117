/*
 * Builds a growth-sharing card from an inflated layout and fills it from a ShareGrowthRecordBean.
 * setData sets the texts, hides the word or sentence section when its title or body is empty, and
 * registers a global-layout listener. Once heights are known, that listener caps how many lines
 * the word and sentence bodies may show. setTextSize and setViewScale resize text, images and
 * margins by factors taken from the display metrics. The bound fields are filled in initViews, so
 * every other method relies on construction having finished.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ShareGrowthRecordBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;

/**
 * 成长分享界面
 */

public class ShareGrowthView extends FrameLayout {

    @BindView(R.id.iv_student_avatar)
    TalkImageView mIvStudentAvatar;
    @BindView(R.id.tv_total_course)
    TextView mTvTotalCourse;
    @BindView(R.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R.id.tv_word_title)
    TextView mTvWordTitle;
    @BindView(R.id.tv_word)
    TextView mTvWord;
    @BindView(R.id.tv_sencences_title)
    TextView mTvSentenceTitle;
    @BindView(R.id.tv_sencences)
    TextView mTvSentence;
    @BindView(R.id.tv_total_word)
    TextView mTvTotalWord;
    @BindView(R.id.tv_total_sentence)
    TextView mTvTotalSentence;
    @BindView(R.id.tv_total_chat)
    TextView mTvTotalChat;

    @BindView(R.id.iv_mather)
    ImageView mIvMather;
    @BindView(R.id.iv_share_top)
    ImageView mIvShareTop;
    @BindView(R.id.iv_bottom)
    ImageView mIvShareBottom;
    @BindView(R.id.rl_course_content)
    View mLayoutCourseContent;
    @BindView(R.id.ll_new_content)
    View mLayoutNewContent;
    @BindView(R.id.ll_total)
    View mLayoutTotal;
    @BindView(R.id.rl_share_content)
    View mLayoutShareContent;
    @BindView(R.id.triangle_view)
    View mTriangleView;

    private ShareGrowthRecordBean record;

    public ShareGrowthView(Context context) {
        super(context);
        initViews(context);
    }

    public ShareGrowthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShareGrowthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        View view = View.inflate(context, R.layout.activity_share_content, this);
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // bindings fill this object's own fields.
        ButterKnife.bind(view);

        // When AppState.screenWidth is at most 480, the three totals get a fixed text size.
        if (AppState.screenWidth <= 480) {
            int textScale = DensityUtil.spToPx(10f);
            mTvTotalWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
            mTvTotalSentence.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
            mTvTotalChat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        }
    }

    public void setImageAvatar(Bitmap bitmap) {
        mIvStudentAvatar.setImageBitmap(bitmap);
        // The drawable set second replaces the plain bitmap, so the BitmapShaderDrawable is what
        // the avatar shows.
        mIvStudentAvatar.setImageDrawable(new BitmapShaderDrawable(bitmap));
    }

    /**
     * A null record is stored and the views are left untouched. The section branches below only
     * ever set GONE, never VISIBLE, so a section hidden by one call stays hidden through later
     * calls on the same view.
     */
    public void setData(ShareGrowthRecordBean record) {
        this.record = record;
        if (record == null) {
            return;
        }
        mTvTotalCourse.setText(record.title);
        mTvCourseName.setText(record.coursName);

        boolean wordGone = isAnyEmpty(record.wordTitle, record.words);
        boolean sentenceGone = isAnyEmpty(record.sentenceTitle, record.sentences);

        if (wordGone && sentenceGone) {
            // 句型和单词都不显示
            mTvWordTitle.setVisibility(GONE);
            mTvWord.setVisibility(GONE);
            mTvSentenceTitle.setVisibility(GONE);
            mTvSentence.setVisibility(GONE);

        } else if (wordGone) {
            // 只显示句型
            mTvWordTitle.setVisibility(GONE);
            mTvWord.setVisibility(GONE);

        } else if (sentenceGone) {
            // 只显示单词
            mTvSentenceTitle.setVisibility(GONE);
            mTvSentence.setVisibility(GONE);
        } else {
            // Starting caps of 2 and 5 lines match the 2:5 split that the layout listener applies
            // once real heights are known.
            mTvWord.setMaxLines(2);
            mTvSentence.setMaxLines(5);
        }
        // Text is set even for hidden sections; GONE views simply are not shown.
        mTvWordTitle.setText(record.wordTitle);
        mTvWord.setText(record.words);
        mTvSentenceTitle.setText(record.sentenceTitle);
        mTvSentence.setText(record.sentences);
        mTvTotalWord.setText(record.wordTotal);
        // The sentence total is the only field here whose visibility is restored when its data is
        // present.
        if (TextUtils.isEmpty(record.sentenceTotal)) {
            mTvTotalSentence.setVisibility(GONE);
        } else {
            mTvTotalSentence.setVisibility(VISIBLE);
            mTvTotalSentence.setText(record.sentenceTotal);
        }
        mTvTotalChat.setText(record.chatTotal);

        // 布局完成后按可用高度设置单词和句型的最大行数
        mIvMather.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    private boolean isAnyEmpty(String a, String b) {
        return TextUtils.isEmpty(a) || TextUtils.isEmpty(b);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removes itself so the caps are computed once per registration. This happens only
            // when DensityUtil.isSdkAtLeast reports Jelly Bean or later, the level that
            // removeOnGlobalLayoutListener needs.
            if (DensityUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                mIvMather.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            int tvWordHeight = mTvWordTitle.getMeasuredHeight();
            int tvSentenceTitleHeight = mTvSentenceTitle.getMeasuredHeight();
            int tvWlistHeight = mTvWord.getMeasuredHeight();
            int tvSencenceHeight = mTvSentence.getMeasuredHeight();
            Paint paint = mTvSentence.getPaint();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // One line's height from the sentence view's font, used to compute the caps for both
            // bodies.
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            // A measured height above zero is taken as the sign that a title or body took part in
            // layout.
            if (tvWordHeight > 0 && tvWlistHeight > 0) {
                // 单词和句型都显示
                if (tvSentenceTitleHeight > 0 && tvSencenceHeight > 0) {
                    int totalHeight = mLayoutNewContent.getMeasuredHeight();
                    int ll_margin = DensityUtil.dpToPx(20f) + DensityUtil.dpToPx(24f);
                    // Space left for the two bodies: the content block's height minus both titles
                    // and 20dp + 24dp of margins. With 700 pixels left and 50-pixel lines, words
                    // get 700 * 2 / 7 = 200 pixels (4 lines) and sentences get 500 pixels (10
                    // lines).
                    int contentTotalHeight = totalHeight - tvWordHeight - tvSentenceTitleHeight - ll_margin; // 总高度 - 标题高度
                    int lineWordCount = contentTotalHeight * 2 / 7;
                    int linkeSentence = contentTotalHeight * 5 / 7;
                    mTvWord.setMaxLines((int) (lineWordCount / textHeight));
                    mTvSentence.setMaxLines((int) (linkeSentence / textHeight));
                } else {
                    //只显示单词
                    int tiaomu = (int) Math.floor(tvWlistHeight / textHeight);
                    mTvWord.setMaxLines(tiaomu);
                }

            } else {
                // Otherwise the same floor of height over line height is applied to the sentence
                // body; a zero height gives a cap of 0.
                int tiaomu = (int) Math.floor(tvSencenceHeight / textHeight);
                mTvSentence.setMaxLines(tiaomu);

            }

        }
    };

    /**
     * Multiplies each text view's current size by 2 divided by scaledDensity. For example, at a
     * scaled density of 3 a 30-pixel size becomes 20. The argument is not read, and each call
     * scales the already scaled sizes again.
     */
    public void setTextSize(int textSize) {
        float textScale = 2.0f / MainApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        mTvTotalCourse.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTotalCourse.getTextSize() * textScale);
        mTvCourseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvCourseName.getTextSize() * textScale);
        mTvWordTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvWordTitle.getTextSize() * textScale);
        mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvWord.getTextSize() * textScale);
        mTvSentenceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvSentenceTitle.getTextSize() * textScale);
        mTvSentence.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvSentence.getTextSize() * textScale);
        mTvTotalWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTotalWord.getTextSize() * textScale);
        mTvTotalSentence.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTotalSentence.getTextSize() * textScale);
        mTvTotalChat.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTotalChat.getTextSize() * textScale);

    }

    /**
     * viewScale is 2 divided by the display density, for example 0.5 at density 4, and it
     * multiplies each pixel value obtained from DensityUtil; the argument is not read. The top and
     * bottom images keep a fixed 720-pixel width, and only their heights, 250 and 151, are scaled.
     */
    public void setViewScale(int mViewScale) {
        float viewScale = 2.0f / MainApplication.getInstance().getResources().getDisplayMetrics().density;
        MarginLayoutParams avaLp = (MarginLayoutParams) mIvStudentAvatar.getLayoutParams();
        avaLp.height = avaLp.width = (int) (DensityUtil.dpToPx(59) * viewScale);
        // The status bar height is subtracted before scaling, so the avatar's top margin shrinks
        // by that amount.
        avaLp.topMargin = (int) ((DensityUtil.dpToPx(54) - SystemBarHelper.getStatusBarHeight(MainApplication.getInstance())) * viewScale);
        mIvStudentAvatar.setLayoutParams(avaLp);
        MarginLayoutParams lp = (MarginLayoutParams) mLayoutTotal.getLayoutParams();
        lp.topMargin = (int) (DensityUtil.dpToPx(40) * viewScale);
        mLayoutTotal.setLayoutParams(lp);

        // 图标大小
        ViewGroup.LayoutParams layoutParams = mIvMather.getLayoutParams();
        int widthIcon = DensityUtil.dpToPx(72);
        int heightIcon = DensityUtil.dpToPx(87);
        layoutParams.width = (int) (widthIcon * viewScale);
        layoutParams.height = (int) (heightIcon * viewScale);
        mIvMather.setLayoutParams(layoutParams);

        // 顶部
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) mIvShareTop.getLayoutParams();
        topLayoutParams.width = 720;
        topLayoutParams.height = (int) (250 * viewScale);
        mIvShareTop.setLayoutParams(topLayoutParams);

        // 底部
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mIvShareBottom.getLayoutParams();
        bottomLayoutParams.width = 720;           // 720
        bottomLayoutParams.height = (int) (151 * viewScale);      // 151
        // Pins the bottom image to the parent's bottom edge.
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIvShareBottom.setLayoutParams(bottomLayoutParams);

        // 标题区域
        MarginLayoutParams courseLayoutParams = (MarginLayoutParams) mLayoutCourseContent.getLayoutParams();
        courseLayoutParams.leftMargin = (int) (DensityUtil.dpToPx(10) * viewScale);
        courseLayoutParams.topMargin = (int) ((DensityUtil.dpToPx(85) - SystemBarHelper.getStatusBarHeight(MainApplication.getInstance())) * viewScale);
        courseLayoutParams.rightMargin = (int) (DensityUtil.dpToPx(10) * viewScale);
        courseLayoutParams.bottomMargin = (int) (DensityUtil.dpToPx(27) * viewScale);
        mLayoutCourseContent.setLayoutParams(courseLayoutParams);

        // 详细内容区域
        mLayoutNewContent.setPadding(
                (int) (DensityUtil.dpToPx(25) * viewScale),
                (int) (DensityUtil.dpToPx(12) * viewScale),
                (int) (DensityUtil.dpToPx(25) * viewScale),
                (int) (DensityUtil.dpToPx(12) * viewScale));
        MarginLayoutParams newContentLayoutParams = (MarginLayoutParams) mLayoutNewContent.getLayoutParams();
        newContentLayoutParams.leftMargin = (int) (DensityUtil.dpToPx(22) * viewScale);
        newContentLayoutParams.rightMargin = (int) (DensityUtil.dpToPx(22) * viewScale);
        mLayoutNewContent.setLayoutParams(newContentLayoutParams);


        // 三角形
        MarginLayoutParams triangleParams = (MarginLayoutParams) mTriangleView.getLayoutParams();
        triangleParams.width = (int) (DensityUtil.dpToPx(15) * viewScale);
        triangleParams.height = (int) (DensityUtil.dpToPx(15) * viewScale);
        triangleParams.leftMargin = (int) (DensityUtil.dpToPx(22) * viewScale);
        mTriangleView.setLayoutParams(triangleParams);
    }

}
