/*
 * Row for class-type and special lessons that binds the same fields as the one-to-one row, with
 * the course name as the unit line, and uses the same four time states. Here the enter button has
 * only the in-class role and no tag: tapping it goes through requestConfirm, so the classroom is
 * launched from onConfirm, while tapping the row opens the class course manager with the
 * appointment and room ids.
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
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.Date;

import skin.support.facade.SkinCompat;

/**
 * 课程页面班课和专项课 ItemView
 */
public class CourseBanKeItemView extends BaseItemView implements View.OnClickListener,
        ItemDataListener {
    /**
     * Set on every bind and handed to requestConfirm; taps are ignored while it is null.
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

    public CourseBanKeItemView(Context context) {
        super(context);
    }

    public CourseBanKeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseBanKeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Inflating with this as root returns this view, so itemRoot is the row itself and is
        // where the cover stub is looked up. The teacher photo gets no click listener here.
        itemRoot = View.inflate(context, R.layout.itemview_tese_banke, this);
        dateText = itemRoot.findViewById(R.id.tv_course_date);
        timeText = itemRoot.findViewById(R.id.tv_course_time);
        typeText = itemRoot.findViewById(R.id.tv_course_type);
        picView = itemRoot.findViewById(R.id.iv_course_pic);
        classTypeText = itemRoot.findViewById(R.id.tv_class_type);
        unitText = itemRoot.findViewById(R.id.tv_course_unit);
        nameText = itemRoot.findViewById(R.id.tv_course_name);
        costText = itemRoot.findViewById(R.id.tv_cost_type);
        teaPicView = itemRoot.findViewById(R.id.iv_tea_pic);
        teaNameText = itemRoot.findViewById(R.id.tv_tea_name);
        enterButton = itemRoot.findViewById(R.id.btn_enter_class);
        setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void setItemData(ScheduleCourBean pSch) {
        this.courseBean = pSch;
        typeText.setText(pSch.teachTypeText);

        imageLoader.displayImage(pSch.courseCover, picView, displayOptions);
        classTypeText.setText(pSch.lessonTypeText);
        // Unlike the one-to-one row, courseName is shown as is, with no hiding when empty.
        unitText.setText(pSch.courseName);
        nameText.setText(pSch.courseNameLesson);
        costText.setText(pSch.costText);

        teaPicView.setImageUri(pSch.teaPic, R.drawable.tea);
        teaNameText.setText(pSch.teaName);
        updateTimeState(pSch);
    }

    private void updateTimeState(ScheduleCourBean pSch) {
        Date startTime = DateTimeUtil.parseDateOrNull(pSch.courseTimeStart);
        Date endTime = DateTimeUtil.parseDateOrNull(pSch.courseTimeEnd);
        if (startTime == null || endTime == null) {
            dateText.setText("");
            timeText.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            hideCover();
            return;
        }
        // Same split as the one-to-one row: a start 45 minutes away gives min 45 and the
        // countdown, while one under a minute away gives min 0 and the in-class state.
        long permm = startTime.getTime() - System.currentTimeMillis();
        long min = permm / 1000 / 60;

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
            timeText.setText("正在上课");
            timeText.setVisibility(View.VISIBLE);
            showEnterButton(pSch);
            // The cover animation starts only in this state; every other branch hides the cover.
            startCoverAnimation(itemRoot);
        } else if (permm > 60 * 60 * 1000) {
            // 普通
            enterButton.setVisibility(View.GONE);
            // More than an hour ahead the button is hidden entirely, since this row has no preview
            // role.
            timeText.setVisibility(View.GONE);
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, true));
            hideCover();
        } else {
            // 已下课
            dateText.setText(formatTimeRange(pSch.courseTimeStart, pSch.courseTimeEnd, true));
            // Start and end have both passed.
            timeText.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            hideCover();
        }
    }

    /**
     * 显示进入教室按钮
     */
    private void showEnterButton(ScheduleCourBean pSch) {
        // Offered only when canUserAppInClass is exactly "1"; the skin library supplies the
        // background and text colour.
        if (TextUtils.equals(pSch.canUserAppInClass, "1")) {
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setText("上课");
            enterButton.setBackgroundDrawable(SkinCompat.getDrawable(R.drawable.selector_allbutton));
            enterButton.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Button taps only ask for confirmation, and launching waits for onConfirm in BaseItemView;
     * any other tap on the row opens the manager screen.
     */
    @Override
    public void onClick(View v) {
        if (courseBean == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_enter_class:
                requestConfirm(courseBean);
                break;
            default:
                Intent intent = new Intent(context, SpecialClassCourManagerActivity.class);
                intent.putExtra("key_appoint_id", courseBean.appointId);
                intent.putExtra("roomId", courseBean.roomId);
                context.startActivity(intent);
                break;
        }
    }
}
