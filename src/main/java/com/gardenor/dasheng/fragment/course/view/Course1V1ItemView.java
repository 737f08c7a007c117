/*
 * Row for a one-to-one lesson: setItemData fills cover, titles, cost and teacher views, then
 * updateTimeState picks one of four states from the start and end times. The enter button is
 * reused as either a preview or an enter-class button, and that role is stored as a tag that
 * onClick reads to route to the preview screen or the course screen. The teacher photo carries the
 * bean as a tag for the teacher detail screen, and tapping the rest of the row opens the course
 * screen.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.Date;

import skin.support.facade.SkinCompat;

/**
 * 课程页面1V1 ItemView
 */
public class Course1V1ItemView extends BaseItemView implements View.OnClickListener,
        ItemDataListener {
    /**
     * Values kept under tag_secend on the enter button and passed by onClick to handleEnterAction.
     */
    private static final int ACTION_PREVIEW = 1;
    private static final int ACTION_ENTER_CLASS = 2;

    /**
     * Set on every bind; onClick ignores taps while it is null.
     */
    ScheduleCourBean courseBean;

    private View itemRoot;
    private TextView dateText;
    private TextView timeText;
    private TextView typeText;

    private ImageView picView;
    private TextView classTypeText;
    private TextView unitText;
    private TextView nameText;
    private TextView costText;

    private TalkImageView teaPicView;
    private TextView teaNameText;
    private TextView enterButton;

    public Course1V1ItemView(Context context) {
        super(context);
    }

    public Course1V1ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Course1V1ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // View.inflate with a root attaches to it and returns it, so itemRoot is this view, and
        // startCoverAnimation looks up the cover stub from it.
        itemRoot = View.inflate(context, R.layout.itemview_couse_1v1, this);
        dateText = itemRoot.findViewById(R.id.tv_course_date);
        timeText = itemRoot.findViewById(R.id.tv_course_time);
        typeText = itemRoot.findViewById(R.id.tv_course_type);
        picView = itemRoot.findViewById(R.id.iv_course_pic);
        classTypeText = itemRoot.findViewById(R.id.tv_class_type);
        unitText = itemRoot.findViewById(R.id.tv_course_unit);
        nameText = itemRoot.findViewById(R.id.tv_course_name);
        costText = itemRoot.findViewById(R.id.tv_cost_type);
        teaPicView = itemRoot.findViewById(R.id.iv_tea_pic);
        teaPicView.setOnClickListener(this);
        teaNameText = itemRoot.findViewById(R.id.tv_tea_name);
        enterButton = itemRoot.findViewById(R.id.btn_enter_class);
        setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void setItemData(ScheduleCourBean pSch) {
        this.courseBean = pSch;
        typeText.setText(pSch.teachTypeText);

        // 封面
        imageLoader.displayImage(pSch.courseCover, picView, displayOptions);
        // 课程类型
        classTypeText.setText(pSch.lessonTypeText);
        // 课程名和单元
        boolean isCourseTopTitleEmpty = TextUtils.isEmpty(pSch.courseNameTop);
        // With top "A" and unit "B" the line shows "A > B"; with only one of them it shows that
        // one; with neither it is hidden.
        boolean isCourseSubTitlEmpty = TextUtils.isEmpty(pSch.courseNameUnit);
        if (isCourseTopTitleEmpty && isCourseSubTitlEmpty) {
            unitText.setVisibility(View.GONE);
        } else {
            unitText.setVisibility(View.VISIBLE);
            if (isCourseTopTitleEmpty) {
                unitText.setText(pSch.courseNameUnit);
            } else if (isCourseSubTitlEmpty) {
                unitText.setText(pSch.courseNameTop);
            } else {
                unitText.setText(pSch.courseNameTop + " > " + pSch.courseNameUnit);
            }
        }
        nameText.setText(pSch.courseNameLesson);
        // 收费类型
        costText.setText(pSch.costText);

        teaPicView.setImageUri(pSch.teaPic, R.drawable.tea);
        teaNameText.setText(pSch.teaName);

        // The bean is stored as tags so onClick can read it back from the tapped view.
        teaPicView.setTag(R.id.tag_first, pSch);
        enterButton.setTag(R.id.tag_first, pSch);

        updateTimeState(pSch);
    }

    private void updateTimeState(ScheduleCourBean pSch) {
        // An unparseable start or end clears the date and hides the countdown, button and cover.
        Date startTime = DateTimeUtil.parseDateOrNull(pSch.courseTimeStart);
        Date endTime = DateTimeUtil.parseDateOrNull(pSch.courseTimeEnd);
        if (startTime == null || endTime == null) {
            dateText.setText("");
            timeText.setVisibility(GONE);
            enterButton.setVisibility(View.GONE);
            hideCover();
            pSch.courState = 0;
            return;
        }
        long permm = startTime.getTime() - System.currentTimeMillis();
        // Integer division truncates toward zero, so a start less than a minute away, or already
        // passed, gives min 0.
        long min = permm / 1000 / 60;

        // Starts between one minute and one hour away: 30 min 20 s gives permm 1,820,000 and min
        // 30, shown as "30分钟后开课".
        if (permm <= 60 * 60 * 1000 && min > 0) {
            // 开始前1小时
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, false));
            timeText.setText(min + "分钟后开课");
            timeText.setVisibility(View.VISIBLE);
            showEnterButton(pSch);
            hideCover();
        } else if (min <= 0 && (endTime.getTime() - System.currentTimeMillis()) >= 0) {
            // 上课中
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, false));
            // Reached when min is 0 or less and the end has not passed, which includes the final
            // seconds before the start; the cover and its animation are shown.
            timeText.setText("正在上课");
            startCoverAnimation(itemRoot);
            timeText.setVisibility(VISIBLE);
            showEnterButton(pSch);
        } else if (permm > 60 * 60 * 1000) {
            // 普通
            showPreviewButton(pSch);
            // Starts more than an hour away, e.g. 90 minutes gives permm 5,400,000; the button
            // takes the preview role if the lesson allows it.
            timeText.setVisibility(GONE);
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, true));
            hideCover();
        } else {
            // 已下课，隐藏按钮
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, true));
            // Only lessons whose start and end have both passed reach this branch.
            timeText.setVisibility(GONE);
            enterButton.setVisibility(View.GONE);
            hideCover();
        }
        // courState is reset to 0 on this path and on the early return alike.
        pSch.courState = 0;
    }

    /**
     * 显示进入教室按钮
     */
    private void showEnterButton(ScheduleCourBean pSch) {
        // The enter role is offered only when canUserAppInClass is exactly "1"; otherwise the
        // button is hidden and its tag keeps its previous value.
        if (TextUtils.equals(pSch.canUserAppInClass, "1")) {
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setText("上课");
            enterButton.setBackgroundResource(R.drawable.selector_allbutton);
            enterButton.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
            enterButton.setTag(R.id.tag_secend, ACTION_ENTER_CLASS);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示预习按钮
     */
    private void showPreviewButton(ScheduleCourBean pSch) {
        // Preview is offered when isPreview is any non-empty value other than "0".
        if (!TextUtils.isEmpty(pSch.isPreview)
                && !TextUtils.equals(pSch.isPreview, "0")) {
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setText("预习");
            enterButton.setBackgroundResource(R.drawable.course_history_eva_bg);
            enterButton.setTextColor(0xFF999999);
            enterButton.setTag(R.id.tag_secend, ACTION_PREVIEW);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    /**
     * The enter-button case unboxes tag_secend, so that tag must have been set by showEnterButton
     * or showPreviewButton first.
     */
    @Override
    public void onClick(View v) {
        if (courseBean == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_enter_class:
                int action = (Integer) v.getTag(R.id.tag_secend);
                handleEnterAction(action);
                break;
            case R.id.iv_tea_pic:
                ScheduleCourBean teaSch = (ScheduleCourBean) v
                        .getTag(R.id.tag_first);
                if (teaSch == null) {
                    return;
                }
                String teaID = teaSch.teaID;
                if (TextUtils.isEmpty(teaID)
                        || DensityUtil.checkTeacherStatus(teaID, 0) == 0) {
                    // 教师ID为空或为0时不跳转
                    return;
                }
                Intent teaInfo = new Intent(context, TeacherDetailActivity.class);
                teaInfo.putExtra("coll_tea_id", teaID);
                context.startActivity(teaInfo);
                break;
            default:
                // Any other id, including the row itself, opens the course screen.
                openCoursePdf();
                break;
        }
    }

    private void openCoursePdf() {
        Intent intent = new Intent(context, TestCourseManager.class);
        // The whole bean is passed under this key.
        intent.putExtra("course_pdf_url", courseBean);
        context.startActivity(intent);
    }

    /**
     * 处理进入事件
     */
    private void handleEnterAction(int pAction) {
        // Preview opens the preview screen with course and appointment ids; enter class opens the
        // same course screen as a row tap; other values do nothing.
        ScheduleCourBean item = courseBean;
        switch (pAction) {
            case ACTION_PREVIEW:
                YuXiActivity.startActivity(context, item.courseID, item.appointId);
                break;
            case ACTION_ENTER_CLASS:
                openCoursePdf();
                break;
            default:
                break;
        }
    }
}
