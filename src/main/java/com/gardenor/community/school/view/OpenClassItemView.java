/*
 * Renders one open-class list entry from an OpenClassBean: cover, title, teacher, enrolment line,
 * tag chips, and a time line that depends on where now falls against the class start and end.
 * setItemData stores the bean and calls bindData, which sets every field again on each call so a
 * reused view keeps no old state. While the class is running, a cover view is shown and its frame
 * animation runs; otherwise both are hidden and stopped. Clicking the entry opens the stored class
 * through RunningAppointListFragment.
 */
package com.gardenor.community.school.view;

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

import com.gardenor.afast.widget.image.TalkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.fragment.course.view.BaseItemView;
import com.gardenor.dasheng.listener.ItemDataBindable;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.view.SequentialLayout;

import skin.support.facade.SkinCompat;

public class OpenClassItemView extends BaseItemView implements View.OnClickListener, ItemDataBindable {

    public TextView titleView;
    public TextView timeView;
    public TextView teacherView;
    public TextView enrollNumView;
    public TextView originPriceView;
    public TextView nowPriceView;
    public ImageView coverImage;
    public ViewGroup tagsContainer;
    public TextView statusView;
    public TextView classTypeView;
    public TalkImageView teacherAvatar;
    public View classingCover;
    public View animationView;
    public View placeholderView;

    private OpenClassBean classBean;
    private DisplayImageOptions imageOptions;

    public OpenClassItemView(Context context) {
        this(context, null, 0);
    }

    public OpenClassItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initImageOptions();
    }

    /**
     * Both price views start hidden, and the class type label is shown only when the host is
     * HomeActivity; the whole entry is its own click target.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.itemview_openclass_list, this);
        coverImage = (ImageView) findViewById(com.gardenor.afast.R.id.image);
        titleView = (TextView) findViewById(com.gardenor.afast.R.id.title);
        placeholderView = findViewById(R.id.placeholder);
        teacherAvatar = (TalkImageView) findViewById(R.id.iv_bookClass_img);
        animationView = findViewById(R.id.animation);
        tagsContainer = (ViewGroup) findViewById(R.id.tags);
        ((SequentialLayout) tagsContainer).setSpacing(DisplayUtil.dpToPx(5), -1);
        teacherView = (TextView) findViewById(R.id.teacher);
        enrollNumView = (TextView) findViewById(R.id.baoingnum);
        statusView = (TextView) findViewById(R.id.yuyue);
        timeView = (TextView) findViewById(com.gardenor.afast.R.id.time);
        originPriceView = (TextView) findViewById(R.id.originPrice);
        nowPriceView = (TextView) findViewById(R.id.nowPrice);
        classingCover = findViewById(R.id.rl_classing_cover);
        classTypeView = (TextView) findViewById(R.id.tv_class_type_name);

        originPriceView.setVisibility(GONE);
        nowPriceView.setVisibility(GONE);

        if (getContext() instanceof HomeActivity) {
            classTypeView.setVisibility(VISIBLE);
        }

        setOnClickListener(this);
    }

    /**
     * Does nothing until setItemData has stored a bean, and the context must be an Activity for
     * the cast to work.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (classBean != null) {
                RunningAppointListFragment.openClass(((Activity) getContext()), classBean);
            }
        }
    }

    /**
     * One fail drawable stands in for an empty URI, for loading and for failure. Images are cached
     * in memory and on disk, decoded as RGB_565 and drawn with 5dp rounded corners.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.openclass_loadfail)
                .showImageOnLoading(R.drawable.openclass_loadfail)
                .showImageOnFail(R.drawable.openclass_loadfail)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new
                RoundedBitmapDisplayer(DisplayUtil.dpToPx(5))).build();

    }

    /**
     * Expects an OpenClassBean; any other course subtype fails the cast.
     */
    @Override
    public void setItemData(ScheduleCourListBean.ScheduleCourBean course) {
        this.classBean = (OpenClassBean) course;
        bindData((OpenClassBean) course);
    }

    public void bindData(OpenClassBean courseData) {
        boolean hasHongbao = courseData.hongbao == 1;

        statusView.setTag(R.id.tag_secend, courseData);
        if (TextUtils.isEmpty(courseData.tag)) {
            tagsContainer.setVisibility(GONE);
        } else {
            SequentialLayout flowLayout = (SequentialLayout) tagsContainer;
            flowLayout.setVisibility(VISIBLE);
            String[] tagArr = courseData.tagArr;
            int tagCount = tagArr.length;
            // Views are rebuilt only when the tag count changes. Otherwise the existing views are
            // reused and their text, colors and backgrounds are set again.
            if (tagCount != flowLayout.getChildCount()) {
                // Empty entries are skipped while building, so the child count can end up below
                // tagCount, and the next bind with the same tags rebuilds again. Only the view for
                // tagArr[0] can get the hongbao style.
                flowLayout.removeAllViews();
                int tb = DisplayUtil.dpToPx(1);
                int lr = DisplayUtil.dpToPx(4);
                for (int i = 0; i < tagCount; i++) {
                    String s = tagArr[i];
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    TextView view = new TextView(getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams
                            .WRAP_CONTENT);
                    view.setPadding(lr, tb, lr, tb);
                    view.setGravity(Gravity.CENTER);
                    view.setLayoutParams(lp);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                    view.setText(s);
                    styleTag(view, hasHongbao && i == 0);

                    flowLayout.addView(view);
                }
            } else {
                // 减少view的创建
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    // Here child i pairs directly with tagArr[i], and an empty entry hides its
                    // view instead of removing it.
                    TextView child = (TextView) flowLayout.getChildAt(i);
                    child.setText(tagArr[i]);
                    child.setVisibility(TextUtils.isEmpty(tagArr[i]) ? GONE : VISIBLE);
                    styleTag(child, hasHongbao && i == 0);
                }
            }
        }

        titleView.setText(courseData.getTitleWithMark());
        teacherView.setText(courseData.teaName);
        enrollNumView.setText("报名：" + courseData.appointNum + "人 · " + courseData.costText);
        ImageLoader.getInstance().displayImage(courseData.pic, coverImage, imageOptions);
        teacherAvatar.setImageUri(courseData.teaPic, R.drawable.tea, R.drawable.tea);
        // time and end_time are seconds and are turned into milliseconds. An unparsable end_time
        // becomes 0, so unless the start is over an hour away, the class shows as ended.
        long timeStart = DisplayUtil.parseLong(courseData.time, 0L) * 1000;
        long timeEnd = DisplayUtil.parseLong(courseData.end_time, 0L) * 1000;
        long timeNow = System.currentTimeMillis();

        // There are three cases. A start more than an hour away shows only the time range. From
        // one hour before the start through the end, inclusive, the status button and a coloured
        // note are shown. After the end, the ended text is shown. Example: a start 90 minutes
        // ahead takes the first case, and 30 minutes ahead takes the second.
        if (timeStart > timeNow + 3600 * 1000) {
            statusView.setVisibility(GONE);
            timeView.setText(this.formatCourseTime(courseData.courseTimeStart, courseData.courseTimeEnd, true));
        } else if (timeStart <= timeNow + 3600 * 1000 && timeNow <= timeEnd) {
            statusView.setVisibility(VISIBLE);
            statusView.setText("上课");
            statusView.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
            statusView.setBackgroundDrawable(SkinCompat.getDrawable(R.drawable.selector_allbutton));
            String displayText = "正在上课";
            if (timeNow < timeStart) {
                // Integer division drops the seconds, and the clamp keeps the value in 1..59. A
                // start 90 seconds ahead gives 1, 20 seconds ahead gives 0 raised to 1, and
                // exactly 60 minutes ahead gives 60 lowered to 59.
                int minutes = (int) ((timeStart - timeNow) / 60 / 1000);
                if (minutes > 59) {
                    minutes = 59;
                } else if (minutes < 1) {
                    minutes = 1;
                }
                displayText = minutes + "分钟后开课";
            } else {
                // Once the class has started, the enrolment text set above is replaced by an
                // online line built from the same appointNum.
                enrollNumView.setText("在线：" + courseData.appointNum + "人 · " + courseData.costText);
            }

            String dateStr = formatCourseTime(courseData.courseTimeStart, courseData.courseTimeEnd, false);
            SpannableString text = new SpannableString(dateStr + "  " + displayText);
            // The span begins one character into the two-space gap, so it colours the second space
            // and the note.
            text.setSpan(new ForegroundColorSpan(0xFFff3900), dateStr.length() + 1, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.setText(text);
        } else {
            statusView.setVisibility(GONE);
            timeView.setText("课程已结束");
        }

        // Unlike the status check, these bounds are strict, so in the hour before the start and at
        // the exact end time the status shows but the animation is stopped.
        if (timeNow > timeStart && timeNow < timeEnd) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Gives a tag the red hongbao style or the plain grey one.
     */
    private void styleTag(TextView view, boolean hongbao) {
        if (hongbao) {
            view.setBackgroundResource(R.drawable.open_class_tag_bg_hongbao);
            view.setTextColor(getResources().getColor(R.color.color_ff3900));
        } else {
            view.setBackgroundResource(R.drawable.open_class_tag_bg);
            view.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * The cover is shown in every case, but the frame animation starts only when animationView's
     * background is an AnimationDrawable.
     */
    public void startAnimation() {
        classingCover.setVisibility(VISIBLE);
        Drawable background = animationView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    /**
     * Runs on every bind outside the strict running window, hiding the cover and stopping any
     * frame animation.
     */
    @Override
    public void stopAnimation() {
        classingCover.setVisibility(GONE);
        Drawable background = animationView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }


}
