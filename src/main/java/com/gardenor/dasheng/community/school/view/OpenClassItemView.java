/*
 * Renders one open-class entry of a course list and keeps it in step with the clock. The
 * constructors inflate the row layout, look up its child views and build the cover-image options.
 * setItemData then stores the bean for clicks and hands it to bindBean. bindBean fills the tags,
 * title, teacher, enrolment text and images, then compares the start and end times with the
 * current time to pick the button, time text and live-cover state. A click on the whole row passes
 * the stored bean to OpenClassHelper.enterOpenClass.
 */
package com.gardenor.dasheng.community.school.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.fragment.course.view.BaseItemView;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.SequentialLayout;

/**
 * 公开课课程列表项
 */
public class OpenClassItemView extends BaseItemView implements View.OnClickListener, ItemDataListener {

    /**
     * The other two constructors delegate here, so every instance has its views looked up and
     * displayOptions2 built before any call to bindBean, which needs both.
     */
    public OpenClassItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initImageOptions();
    }

    public OpenClassItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassItemView(Context context) {
        this(context, null, 0);
    }

    /**
     * 封面图
     */
    public ImageView imageView;

    /**
     * 课程名称
     */
    public TextView titleView;

    /**
     * 标签
     */
    public ViewGroup tagsLayout;

    /**
     * 讲师姓名
     */
    public TextView teacherView;

    /**
     * 讲师头像
     */
    public TalkImageView teacherImage;


    /**
     * 预约人数
     */
    public TextView enrollNumView;

    /**
     * 预约/进入按钮
     */
    public TextView appointButton;


    /**
     * 上课时间
     */
    public TextView timeView;

    /**
     * 原价
     */
    public TextView originPriceView;

    /**
     * 现价
     */
    public TextView nowPriceView;

    public View placeholderView;

    /**
     * 正在上课遮罩层
     */
    public View coverLayout;

    // 显示正在上课
    public View animationView2;

    /**
     * 课程类型名称
     */
    public TextView classTypeView;

    /**
     * Set only by setItemData and null until then, so a click before the first bind does nothing.
     * bindBean's parameter shadows this field, so calling bindBean directly leaves the click
     * target unchanged.
     */
    private OpenClassBean classBean;

    private void initViews(Context context) {
        View.inflate(context, R.layout.itemview_openclass_list, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        placeholderView = findViewById(R.id.placeholder);
        teacherImage = (TalkImageView) findViewById(R.id.iv_bookClass_img);
        animationView2 = findViewById(R.id.animation);

        // 标签初始化
        tagsLayout = (ViewGroup) findViewById(R.id.tags);
        // The cast requires the view with id tags in the layout to be a SequentialLayout; bindBean
        // repeats the same cast.
        SequentialLayout layout = (SequentialLayout) tagsLayout;
        layout.setSpacing(DensityUtil.dip2px(5.0f), -1);

        teacherView = (TextView) findViewById(R.id.teacher);

        enrollNumView = (TextView) findViewById(R.id.baoingnum);

        appointButton = (TextView) findViewById(R.id.yuyue);

        timeView = (TextView) findViewById(R.id.time);

        originPriceView = (TextView) findViewById(R.id.originPrice);

        nowPriceView = (TextView) findViewById(R.id.nowPrice);

        coverLayout = findViewById(R.id.rl_classing_cover);

        classTypeView = (TextView) findViewById(R.id.tv_class_type_name);

        originPriceView.setVisibility(View.GONE);
        nowPriceView.setVisibility(View.GONE);

        // 在首页中显示课程类型
        if (getContext() instanceof HomeActivity) {
            classTypeView.setVisibility(View.VISIBLE);
        }

        // The row listens to its own clicks, and onClick only acts when the clicked view is the
        // row itself.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == this && classBean != null) {
            // The cast requires the row's context to be an Activity.
            OpenClassHelper.enterOpenClass((Activity) getContext(), classBean);
        }
    }

    private DisplayImageOptions displayOptions2;

    private void initImageOptions() {
        // A single drawable serves for empty URIs, loading and failures. RGB_565 drops the alpha
        // channel to save memory, and the corners are rounded by 5dp.
        displayOptions2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.openclass_loadfail)
                .showImageOnLoading(R.drawable.openclass_loadfail).showImageOnFail(R.drawable.openclass_loadfail)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(5.0f)))
                .build();
    }

    @Override
    public void setItemData(ScheduleCourListBean.ScheduleCourBean bean) {
        // Requires the list bean to be an OpenClassBean; any other subtype throws
        // ClassCastException here.
        classBean = (OpenClassBean) bean;
        bindBean(classBean);
    }

    public void bindBean(OpenClassBean classBean) {
        boolean isHongbao = classBean.hongbao==1?true:false;
        appointButton.setTag(R.id.tag_secend, classBean);
        // Emptiness is tested on the tag string, but the loops read tagArr, so tagArr must be
        // non-null whenever tag is non-empty.
        if (TextUtils.isEmpty(classBean.tag)) {
            tagsLayout.setVisibility(GONE);
        } else {
            SequentialLayout layout = (SequentialLayout) tagsLayout;
            layout.setVisibility(VISIBLE);

            final String[] tags = classBean.tagArr;
            final int tagsLength = tags.length;

            // 复用逻辑
            if (tagsLength != layout.getChildCount()) {
                layout.removeAllViews();
                int paddingVertical = DensityUtil.dip2px(1.0f);
                int paddingHorizontal = DensityUtil.dip2px(4.0f);
                for (int i = 0; i < tagsLength; i++) {
                    String tagName = tags[i];
                    if (TextUtils.isEmpty(tagName)) {
                        continue;
                    }
                    TextView tagView = new TextView(getContext());
                    tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    tagView.setGravity(Gravity.CENTER);
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
                    ViewGroup.LayoutParams tagLayoutParams = new ViewGroup.LayoutParams(-2, -2);
                    tagView.setLayoutParams(tagLayoutParams);
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                    tagView.setText(tagName);
                    //判断是不是红包
                    styleTag(tagView, isHongbao && i==0);
                    layout.addView(tagView);
                }
            } else {
                for (int i = 0; i < tagsLength; i++) {
                    TextView tagView = (TextView) layout.getChildAt(i);
                    tagView.setText(tags[i]);
                    // In the reuse path, empty tags are hidden rather than removed so child
                    // indices stay aligned with the array.
                    tagView.setVisibility(TextUtils.isEmpty(tags[i]) ? GONE : VISIBLE);
                    styleTag(tagView, isHongbao && i==0);
                }
            }
        }
        titleView.setText(classBean.getTitleWithMark());
        teacherView.setText(classBean.teaName);
        enrollNumView.setText("报名：" + classBean.appointNum + "人 · " + classBean.costText);
        ImageLoader.getInstance().displayImage(classBean.pic, imageView, displayOptions2);
        teacherImage.setImageUri(classBean.teaPic,R.drawable.tea, R.drawable.tea);

        // The bean times are in seconds and are multiplied by 1000 to compare with
        // System.currentTimeMillis().
        long startTime = DensityUtil.parseLong(classBean.time, 0L) * 1000L;//开课时间
        long endTime = DensityUtil.parseLong(classBean.end_time, 0L) * 1000L;//结束时间
        long currentTime = System.currentTimeMillis();
        long delayTime1hour = 60 * 60 * 1000L;
        // Three states. More than an hour before the start there is no button and a plain time
        // range. From one hour before the start until the end, the "上课" button shows with a
        // countdown or an in-progress suffix. After the end there is no button. A start of 0 with
        // an end of 0 always falls into the last state.
        if (startTime > currentTime + delayTime1hour) {
            // 时间指示器
            appointButton.setVisibility(View.GONE);

            String tims = formatTimeRange(classBean.courseTimeStart, classBean.courseTimeEnd, true);
            timeView.setText(tims);
        } else if (startTime <= currentTime + delayTime1hour && currentTime <= endTime) {

            // 可以进去的时间
            appointButton.setVisibility(View.VISIBLE);
            appointButton.setText("上课");
            appointButton.setTextColor(skin.support.facade.SkinCompat.getColor(R.color.skin_main_text_color));
            appointButton.setBackgroundResource(R.drawable.selector_allbutton);

            String suffix;
            if (currentTime < startTime) {
                // 尚未开始
                long interval = (startTime - currentTime) / 60 / 1000;
                int minInterval;
                if (interval > 59) {
                    minInterval = 59;
                } else if (interval < 1) {
                    minInterval = 1;
                } else {
                    minInterval = (int) interval;
                }

                suffix = minInterval + "分钟后开课";
            } else {
                // 已经开始
                enrollNumView.setText("在线：" + classBean.appointNum + "人 · " + classBean.costText);
                suffix = "正在上课";
            }
            String prefix = formatTimeRange(classBean.courseTimeStart, classBean.courseTimeEnd, false);
            SpannableString spannableString = new SpannableString(prefix + "  " + suffix);
            // The span starts after the first of the two spaces. With an 11-character prefix it
            // colours indices 12 to the end, which is the second space plus the suffix.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF3900), prefix.length() + 1,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.setText(spannableString);
        } else {

            // 直接显示结束
            appointButton.setVisibility(View.GONE);
            String tims = formatTimeRange(classBean.courseTimeStart, classBean.courseTimeEnd, true);
            timeView.setText(tims);
        }
        // Both bounds are strict, so at exactly the start millisecond the text says "正在上课" but the
        // cover is hidden.
        if (currentTime > startTime && currentTime < endTime) {
            startAnimation();
        } else {
            hideCover();
        }
    }

    /**
     * Gives a tag the red hongbao style or the plain grey one.
     */
    private void styleTag(TextView tagView, boolean hongbao) {
        // Both branches set the background and the text colour, so a reused tag that was red is
        // fully reset to grey.
        if (hongbao){
            tagView.setBackgroundResource(R.drawable.open_class_tag_bg_hongbao);
            tagView.setTextColor(getResources().getColor(R.color.color_ff3900));
        }else {
            tagView.setBackgroundResource(R.drawable.open_class_tag_bg);
            tagView.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * The animation runs only if the animation view's background is an AnimationDrawable;
     * otherwise only the cover is shown.
     */
    public void startAnimation() {
        coverLayout.setVisibility(VISIBLE);
        Drawable drawable = animationView2.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void hideCover() {
        coverLayout.setVisibility(GONE);
        Drawable drawable = animationView2.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
