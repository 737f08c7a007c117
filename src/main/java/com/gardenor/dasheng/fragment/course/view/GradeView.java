/*
 * Renders one course tab item as a card in one of two forms, chosen by its type: type 5 shows a
 * create-report banner and type 4 shows the level with a look-report link. setData stores the
 * item, and refresh switches visibilities, text and background, then calls setScale to size the
 * background to the screen width. ButterKnife.bind fills the annotated fields while the view is
 * being built, so they are ready by the time setData runs. A tap on the look-report link passes
 * the item's url to the listener set through setOnclickListener.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CourseTabResp;
import com.gardenor.dasheng.fragment.course.AudioFileListener;
import com.gardenor.dasheng.util.DensityUtil;

/**
 * 课程的等级view
 */
public class GradeView extends FrameLayout implements View.OnClickListener {

    /**
     * Side margin in dp; setScale subtracts it twice from the screen width to get the background
     * width.
     */
    static final int HORIZONTAL_MARGIN_DP = 13;
    /**
     * Width-to-height ratios of the grade background and the report background; setScale divides
     * the width by them to get the height.
     */
    static final float GRADE_RATIO = 2.08f;
    static final float REPORT_RATIO = 2.1f;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_look_report)
    TextView tvLookReport;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.tv_grade_num)
    TextView tvGradeNum;
    @BindView(R.id.tv_create_report)
    TextView tvCreateReport;
    @BindView(R.id.rl_whole)
    RelativeLayout rlWhole;
    @BindView(R.id.rl_grade)
    RelativeLayout rlGrade;
    @BindView(R.id.ll_medal)
    LinearLayout llMedal;
    @BindView(R.id.rl_bar)
    RelativeLayout rlBar;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    private CourseTabResp.CourseTabItemBean tabItem;
    /**
     * Receives the url when the look-report link is tapped. While it is null, taps are ignored.
     */
    AudioFileListener listener;

    public GradeView(@NonNull Context context) {
        this(context, null);
    }

    public GradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_grade_view, this);
        // Must come after inflate, so that the ids bound to the annotated fields already exist in
        // this view.
        ButterKnife.bind(this);
    }

    public void setData(CourseTabResp.CourseTabItemBean data) {
        this.tabItem = data;
        refresh();
    }

    /**
     * 刷新页面
     */
    private void refresh() {
        // With no item set, the view keeps its previous content and size.
        if (this.tabItem == null) {
            return;
        }
        // 创建报告
        if (this.tabItem.type == 5) {
            // Report form: hides the level block and the medals and shows the item's name as the
            // create-report text.
            rlGrade.setVisibility(View.GONE);
            llMedal.setVisibility(View.GONE);
            tvCreateReport.setVisibility(View.VISIBLE);
            tvCreateReport.setText(this.tabItem.name);
            ivBg.setImageResource(R.drawable.bg_create_report);
        } // 等级的展示
        else if (this.tabItem.type == 4) {
            rlGrade.setVisibility(View.VISIBLE);
            llMedal.setVisibility(View.VISIBLE);
            tvCreateReport.setVisibility(View.GONE);
            ivBg.setImageResource(R.drawable.bg_grade);

            // An empty levelText leaves the previous text in place, including on a reused view.
            if (!TextUtils.isEmpty(this.tabItem.levelText)) {
                tvGrade.setText(this.tabItem.levelText);
            }
            tvLookReport.setCompoundDrawablePadding(DensityUtil.dip2px(7.0F));
            // The numeric level is shown as plain text.
            tvGradeNum.setText(String.valueOf(this.tabItem.level));
            tvLookReport.setOnClickListener(this);
            // The item is stored as the plain tag rather than tag_first, because onClick reads it
            // back with getTag().
            tvLookReport.setTag(tabItem);
        }
        // Runs for every type. Types other than 4 and 5 change no visibility here, but setScale
        // still gives them a zero-height background.
        setScale(this.tabItem.type);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        Object o = view.getTag();
        // Only the look-report link carries an item tag, so any other view that reaches this
        // method does nothing.
        if (o instanceof CourseTabResp.CourseTabItemBean) {
            CourseTabResp.CourseTabItemBean tb = (CourseTabResp.CourseTabItemBean) o;
            listener.onFileReady(tb.url);
        }
    }

    /**
     * Spelled with a lower-case c, so it does not override View.setOnClickListener, and it takes
     * an AudioFileListener instead.
     */
    public void setOnclickListener(AudioFileListener listener) {
        this.listener = listener;
    }

    private void setScale(int type) {
        // 图片的高度
        ViewGroup.LayoutParams layoutParams = ivBg.getLayoutParams();
        int picH = 0;
        // Example: on a 1080 px screen where dip2px(13) returns 39 px, picW = 1080 - 78 = 1002.
        int picW = DisplayUtil.getScreenWidth(getContext()) - 2 * DensityUtil.dip2px(HORIZONTAL_MARGIN_DP);

        // 报告的高度
        if (type == 5) {
            // With picW = 1002, 1002 / 2.1 = 477.1, which truncates to 477 px.
            picH = (int) ((float) picW / REPORT_RATIO);

            // Adds half of the bar's layout height, so rlWhole covers the background plus half the
            // bar. Only a fixed pixel height gives a meaningful half here.
            int i = rlBar.getLayoutParams().height / 2;
            setWholeH(picH + i);
        } // 等级的高度
        else if (type == 4) {
            // Same width: 1002 / 2.08 = 481.7, which truncates to 481 px. rlWhole's height is left
            // unchanged for this type.
            picH = (int) ((float) picW / GRADE_RATIO);
        }

        // picH stays 0 for any type other than 4 or 5.
        layoutParams.height = picH;
        layoutParams.width = picW;
        ivBg.setLayoutParams(layoutParams);
    }

    /**
     * 总的高度
     */
    private void setWholeH(int h) {
        ViewGroup.LayoutParams layoutParams = rlWhole.getLayoutParams();
        layoutParams.height = h;
        rlWhole.setLayoutParams(layoutParams);
    }
}
