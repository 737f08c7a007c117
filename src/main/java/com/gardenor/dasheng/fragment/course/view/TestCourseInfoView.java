/*
 * Shows one trial lesson card. setData stores the course item and listener, then refresh fills in
 * the date block, status tag, attendance icon, course name, class tool, teacher row and up to
 * three action buttons. A playback hint bubble can float above the button whose bean carries
 * playBackText. The bubble is positioned after layout and stays hidden once its text is stored in
 * shared preferences, which a hint click, a "classDetails" button click or dismissHint does.
 * Clicks on the teacher row and on the buttons are forwarded to the AudioFileListener, which may
 * be null.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CourseTabResp;
import com.gardenor.dasheng.bean.CourseTabResp.CourseTabItemBean.ButtonBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.AudioFileListener;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 体验课信息
 */
public class TestCourseInfoView extends LinearLayout implements View.OnClickListener {

    private TextView dateView;
    private TextView weekView;
    private TextView timeView;
    private TextView tagView;
    private ImageView attendIcon;
    private TextView courseNameView;
    private ImageView methodIcon;
    private TextView methodView;
    private LinearLayout teacherLayout;
    private TextView teacherNameView;
    private TalkImageView teacherPhotoView;
    private RelativeLayout controllerLayout;
    private LinearLayout controllerContainer;
    private RelativeLayout hintLayout;
    private TextView hintView;

    /**
     * Holds the last item passed to setData; refresh and the click handlers read it, so binding
     * only happens after setData has stored a non-null item.
     */
    private CourseTabResp.CourseTabItemBean courseItem;
    private AudioFileListener callback;

    /**
     * Holds the simple class name, which is also the view tag on each button's text view so that
     * the hint can find that view.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Holds the playback text of the last button that had one during the most recent bindButtons;
     * it keeps its old value when no button carries text.
     */
    private String hintText; // 回放

    /**
     * The preference file and key hold a single value: the most recently dismissed hint text.
     */
    private String spFileName = "userInfo";
    private String spKeyName = "reviewTag"; // 是否查看过的标记,存入sharedPreference,唯一

    public TestCourseInfoView(Context context) {
        super(context);
        initViews();
    }

    public TestCourseInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_test_course_info, this);
        this.dateView = (TextView) ViewUtils.findView(this, R.id.tv_date);
        this.weekView = (TextView) ViewUtils.findView(this, R.id.tv_week);
        this.timeView = (TextView) ViewUtils.findView(this, R.id.tv_time);
        this.tagView = (TextView) ViewUtils.findView(this, R.id.tv_tag);
        this.attendIcon = (ImageView) ViewUtils.findView(this, R.id.iv_attend_course);
        this.courseNameView = (TextView) ViewUtils.findView(this, R.id.tv_course_name);
        this.methodIcon = (ImageView) ViewUtils.findView(this, R.id.iv_method);
        this.methodView = (TextView) ViewUtils.findView(this, R.id.tv_method);
        this.teacherLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_teacher);
        this.teacherNameView = (TextView) ViewUtils.findView(this, R.id.tv_teacher_name);
        this.teacherPhotoView = (TalkImageView) ViewUtils.findView(this, R.id.iv_teacher_photo);
        this.controllerLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_controller);
        this.controllerContainer = (LinearLayout) ViewUtils.findView(this, R.id.ll_controller);
        this.hintLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_hint);
        this.hintView = (TextView) ViewUtils.findView(this, R.id.tv_hint);
    }

    /**
     * A null item is ignored and the view keeps what it showed before; otherwise the item and
     * listener replace the earlier ones and every part is bound again.
     */
    public void setData(CourseTabResp.CourseTabItemBean itemBean, AudioFileListener listener) {
        if (itemBean == null) {
            return;
        }
        this.courseItem = itemBean;
        this.callback = listener;
        refresh();
    }

    private void refresh() {
        bindDateTime(courseItem.startTime, courseItem.endTime);
        bindStatus();
        // Only a tag value of 1 shows the attendance icon.
        setAttendVisible(courseItem.tag == 1);
        courseNameView.setText(courseItem.courseName);
        bindClassTool();
        teacherNameView.setText(courseItem.teaName);
        teacherPhotoView.setImageUri(courseItem.teaPic, R.drawable.tea);
        // Only a positive teacher id makes the teacher row clickable; otherwise the listener is
        // cleared, so a previous item's listener does not stay active after a rebind.
        if (courseItem.teaId > 0) {
            teacherLayout.setOnClickListener(this);
        } else {
            teacherLayout.setOnClickListener(null);
        }
        bindButtons();
    }

    /**
     * Both times must be present, or the date views keep their previous text; any parse or format
     * failure is only printed and has the same result.
     */
    private void bindDateTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        try {
            Date startDate = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm");
            Date endDate = DateUtil.parseDate(endTime, "yyyy-MM-dd HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // Example: a start at 09:00 and an end at 09:25 give "09:00-09:25". Only clock times
            // are used, so the day of the end date is not shown.
            String timeStr = DateUtil.formatDate(startDate, "HH:mm") + "-" + DateUtil.formatDate(endDate, "HH:mm");
            // The day gap from now to the start picks the label: 0 gives the today word and 1 the
            // tomorrow word. Any other value, negative included, falls back to the start's day of
            // month, for example "15".
            int differ = DateUtil.daysBetween(new Date(), startDate);
            String dateStr;
            switch (differ) {
                case 0:
                    dateStr = "今天";
                    break;
                case 1:
                    dateStr = "明天";
                    break;
                default:
                    dateStr = calendar.get(Calendar.DATE) + "";
                    break;
            }
            String weekStr = weekdayText(calendar);
            setDateViews(dateStr, weekStr, timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the start date's Calendar.DAY_OF_WEEK to its Chinese weekday name; any other value
     * yields an empty string.
     */
    private String weekdayText(Calendar calendar) {
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        String dayText = "";
        switch (weekday) {
            case Calendar.MONDAY:
                dayText = "星期一";
                break;
            case Calendar.TUESDAY:
                dayText = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayText = "星期三";
                break;
            case Calendar.THURSDAY:
                dayText = "星期四";
                break;
            case Calendar.FRIDAY:
                dayText = "星期五";
                break;
            case Calendar.SATURDAY:
                dayText = "星期六";
                break;
            case Calendar.SUNDAY:
                dayText = "星期日";
                break;
            default:
                break;
        }
        return dayText;
    }

    private void setDateViews(String dateStr, String weekStr, String timeStr) {
        // The two word labels use the smaller 27sp size and a numeric day of month gets 40sp, so
        // these checks must match the strings that bindDateTime produces.
        if (TextUtils.equals(dateStr, "今天") || TextUtils.equals(dateStr, "明天")) {
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
        } else {
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        }
        dateView.setText(dateStr);
        weekView.setText(weekStr);
        timeView.setText(timeStr);
    }

    private void bindStatus() {
        // Empty status text hides the tag; otherwise the tag gets a rounded border background with
        // a 3dp radius.
        if (TextUtils.isEmpty(courseItem.classStatusText)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setText(courseItem.classStatusText);
            ViewUtils.setBorderRoundBackground(tagView, Color.parseColor("#ff7b5e"), DensityUtil.dip2px(3));
            tagView.setVisibility(View.VISIBLE);
        }
    }

    private void setAttendVisible(boolean visible) {
        attendIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Matches the tool name case-insensitively. The qq and skype branches show a prefix followed
     * by the raw tool value. The three other known values each set an icon and a fixed label, and
     * any other value, null included, is shown as it is.
     */
    private void bindClassTool() {
        String toolName;
        if ("qq".equalsIgnoreCase(courseItem.classTool)) {
            toolName = "qq:" + courseItem.classTool;
            methodIcon.setImageResource(R.drawable.ic_qq_gray);
        } else if ("skype".equalsIgnoreCase(courseItem.classTool)) {
            toolName = "skype:" + courseItem.classTool;
        } else if ("51TalkAC".equalsIgnoreCase(courseItem.classTool)) {
            methodIcon.setImageResource(R.drawable.icon_course_computer);
            toolName = "电脑AC上课";
        } else if ("51TalkApp".equalsIgnoreCase(courseItem.classTool)) {
            methodIcon.setImageResource(R.drawable.icon_course_phone_type);
            toolName = "手机上课";
        } else if ("iPad".equalsIgnoreCase(courseItem.classTool)) {
            methodIcon.setImageResource(R.drawable.icon_course_phone_type);
            toolName = "iPad上课";
        } else {
            toolName = courseItem.classTool;
        }
        methodView.setText(toolName);
    }

    private void bindButtons() {
        // With no buttons the whole controller area is hidden, and the method returns before the
        // hint is touched.
        if (courseItem.buttons == null || courseItem.buttons.size() == 0) {
            controllerLayout.setVisibility(GONE);
            return;
        }
        controllerLayout.setVisibility(VISIBLE);
        // Buttons are rebuilt from scratch on every bind, so old children and their tags never
        // survive a refresh.
        controllerContainer.removeAllViews();
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        itemLP.weight = 1;
        itemLP.gravity = Gravity.CENTER;
        // Only the first three entries are shown; later ones are ignored.
        int loop = courseItem.buttons.size();
        if (loop > 3) {
            loop = 3;
        }
        // The hint starts hidden; bindPlayBackHint shows it again only if a button supplies text.
        hintLayout.setVisibility(GONE);
        View hintLocationView = null;
        for (int i = 0; i < loop; i++) {
            ButtonBean buttonBean = courseItem.buttons.get(i);
            if (buttonBean == null) {
                continue;
            }
            // A divider is added only when a button is already in the container, so a null first
            // entry does not leave a leading divider.
            if (i > 0 && controllerContainer.getChildCount() > 0) {
                View dividerView = new View(getContext());
                LinearLayout.LayoutParams divideLP = new LinearLayout.LayoutParams(DensityUtil.dip2px(0.5f), DensityUtil.dip2px(50));
                dividerView.setBackgroundColor(getResources().getColor(R.color.color_E3E3E3));
                controllerContainer.addView(dividerView, divideLP);
            }
            View buttonView = createButtonView(buttonBean);
            if (buttonView != null) {
                buttonView.setOnClickListener(this);
                // The bean is kept as the view tag; onClick reads it back to tell button clicks
                // apart from the hint and teacher row.
                buttonView.setTag(buttonBean);
                controllerContainer.addView(buttonView, itemLP);
                // When several buttons have playback text, the last one supplies both the text and
                // the anchor view.
                if (!TextUtils.isEmpty(buttonBean.playBackText)) {
                    hintText = buttonBean.playBackText;
                    hintLocationView = buttonView;
                }
            }
        }
        bindPlayBackHint(hintLocationView);
    }

    /**
     * Shows the hint above referenceView unless its text equals the stored one, which means the
     * user has already dismissed it.
     */
    private void bindPlayBackHint(final View referenceView) {
        if (referenceView == null || TextUtils.isEmpty(hintText)) {
            hintLayout.setVisibility(INVISIBLE);
            return;
        }
        String pastClassTag = getLatestCourseVideoReviewTag();
        // When the text equals the stored tag, the hint stays hidden as bindButtons left it.
        if (TextUtils.equals(pastClassTag, hintText)) {
            return;
        }
        hintLayout.setOnClickListener(this);
        hintView.setText(hintText);
        // Finds the inner text view that createButtonView tagged with logTag, so the bubble lines
        // up with the text rather than the whole weighted button.
        final View buttonTextView = referenceView.findViewWithTag(logTag);
        // Posted so it runs after layout, when getLocationOnScreen returns the button text's real
        // position.
        referenceView.post(new Runnable() {
            @Override
            public void run() {
                hintLayout.setVisibility(VISIBLE);
                // The bubble is as wide as the measured text plus 20dp, and it starts 10dp to the
                // left of the text.
                int hintWidth = (int) ViewUtils.measureTextWidth(hintView, hintText) + DensityUtil.dip2px(20);
                int[] location = new int[2];
                buttonTextView.getLocationOnScreen(location);
                int marginLeft = location[0] - DensityUtil.dip2px(10);
                // Keeps the right edge 26dp inside the screen. Example, taking 10dp as 30px and
                // 26dp as 78px on a 1080px screen: width 300 and text x 800 give a margin of 770.
                // Since 770+300 exceeds 1002, the margin becomes 1080-300-78=702.
                if ((marginLeft + hintWidth) > (MainApplication.screenWidth - DensityUtil.dip2px(26))) {
                    marginLeft = MainApplication.screenWidth - hintWidth - DensityUtil.dip2px(26);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintLayout
                        .getLayoutParams();
                layoutParams.setMargins(marginLeft, 0, 0, 0);
                layoutParams.width = hintWidth;
                hintLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Builds a centered horizontal row: an optional 25dp phone icon for the "againReservationByCs"
     * type, then a 15sp text view tagged with logTag for hint positioning.
     */
    private View createButtonView(ButtonBean buttonBean) {
        if (buttonBean == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        if ("againReservationByCs".equals(buttonBean.buttonType)) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageResource(R.drawable.icon_course_phone);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(25), DensityUtil.dip2px(25));
            layout.addView(iconView, lp2);
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(buttonBean.buttonName);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(logTag);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // A hint click hides the hint and stores its text, so later binds with the same text keep
        // it hidden.
        if (v.getId() == R.id.rl_hint) {
            hintLayout.setVisibility(GONE);
            saveReviewTag(hintView.getText());
        } else if (v.getId() == R.id.ll_teacher) {
            if (callback != null) {
                // A teacher row click passes the teacher id as a string through onFileDeleted.
                callback.onFileDeleted(courseItem.teaId + "");
            }
        } else {
            // 点击事件
            Object tag = v.getTag();
            if (tag != null && tag instanceof ButtonBean) {
                ButtonBean buttonBean = (ButtonBean) v.getTag();
                onButtonClick(buttonBean);
            }
        }
    }

    /**
     * Forwards the type and URL through onFilePairReady. A "classDetails" click also counts as
     * seeing the playback hint, so the hint is hidden and that button's text is stored.
     */
    private void onButtonClick(ButtonBean buttonBean) {
        if (callback != null && buttonBean != null) {
            callback.onFilePairReady(buttonBean.buttonType, buttonBean.buttonUrl);
            if ("classDetails".equalsIgnoreCase(buttonBean.buttonType)) {
                hintLayout.setVisibility(GONE);
                saveReviewTag(buttonBean.playBackText);
            }
        }
    }

    private String getLatestCourseVideoReviewTag() {
        return SharedPreferenceUtil.getStringValueFromSP(spFileName, spKeyName, "");
    }

    /**
     * Empty text is ignored, so an existing stored tag is never overwritten with nothing.
     */
    private void saveReviewTag(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SharedPreferenceUtil.setStringDataIntoSP(spFileName, spKeyName, text.toString());
    }

    /**
     * Lets callers dismiss the current hint and record it as seen; does nothing when no hint text
     * has been set.
     */
    public void dismissHint() {
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        hintLayout.setVisibility(View.GONE);
        saveReviewTag(hintText);
    }

}
