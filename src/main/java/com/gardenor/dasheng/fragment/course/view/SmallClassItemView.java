/*
 * Shows one small-class lesson as a list row. setItemData fills in the teaching type, cover, class
 * type, name, cost and teacher. updateTimeState then works out a countdown, in-class or plain-date
 * status from the start and end times and decides whether the enter button appears. A click on the
 * enter button goes to requestConfirm from the base class, and a click anywhere else opens
 * SmallClasCourseManager with the lesson's ids. Both paths use the bean stored by the last
 * setItemData and do nothing before it.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.SmallClasCourseManager;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.Date;

import skin.support.facade.SkinCompat;

public class SmallClassItemView extends BaseItemView implements View.OnClickListener, ItemDataListener {
	private TextView dateView;
	private TextView timeView;

	private TextView teachTypeView;

	private ImageView coverView;
	private TextView classTypeView;
	private TextView nameView;
	private TextView costView;

	private TalkImageView teaPicView;
	private TextView teaNameView;
	/**
	 * The enter-class button appears only in the last hour before the start or while the class is
	 * on, and only when the lesson allows joining the class in the app.
	 */
	private TextView enterButton;

	private View rootView;

	public SmallClassItemView(Context context) {
		super(context);
	}

	public SmallClassItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SmallClassItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Passing this as the root attaches the layout to this view and returns this view, so
		// rootView is the row itself.
		this.rootView = View.inflate(context, R.layout.itemview_small_class, this);
		this.dateView = (TextView) rootView.findViewById(R.id.tv_course_date);
		this.timeView = (TextView) rootView.findViewById(R.id.tv_course_time);
		this.teachTypeView = (TextView) rootView.findViewById(R.id.tv_course_type);
		this.coverView = (ImageView) rootView.findViewById(R.id.iv_course_pic);
		this.classTypeView = (TextView) rootView.findViewById(R.id.tv_class_type);
		this.nameView = (TextView) rootView.findViewById(R.id.tv_course_name);
		this.costView = (TextView) rootView.findViewById(R.id.tv_cost_type);
		this.teaPicView = (TalkImageView) rootView.findViewById(R.id.iv_tea_pic);
		this.teaNameView = (TextView) rootView.findViewById(R.id.tv_tea_name);
		this.enterButton = (TextView) rootView.findViewById(R.id.btn_enter_class);

		// The row and the enter button share one handler; onClick tells them apart by id.
		setOnClickListener(this);
		this.enterButton.setOnClickListener(this);
	}

	/**
	 * Bean from the last setItemData, read by onClick. Unlike the other fields, it has package
	 * visibility.
	 */
	ScheduleCourListBean.ScheduleCourBean courseBean;

	@Override
	public void setItemData(ScheduleCourListBean.ScheduleCourBean itemData) {
		courseBean = itemData;

		teachTypeView.setText(itemData.teachTypeText);

		imageLoader.displayImage(itemData.courseCover, coverView, displayOptions);
		classTypeView.setText(itemData.lessonTypeText);
		nameView.setText(itemData.courseName);
		costView.setText(itemData.costText);

		teaPicView.setImageUri(itemData.teaPic, R.drawable.tea);
		teaNameView.setText(itemData.teaName);

		// The button also carries the bean under tag_first, although onClick here reads courseBean
		// instead.
		enterButton.setTag(R.id.tag_first, itemData);
		// Runs on every bind, so a reused row drops the previous lesson's status and button. The
		// status reflects the clock at bind time only.
		updateTimeState(itemData);
	}

	/**
	 * 更新课程的时间状态
	 */
	private void updateTimeState(ScheduleCourListBean.ScheduleCourBean itemData) {
		Date startDate = DateTimeUtil.parseDateOrNull(itemData.courseTimeStart);
		Date endDate = DateTimeUtil.parseDateOrNull(itemData.courseTimeEnd);
		// An unparsable start or end time hides the status and the button and stops the cover.
		if (startDate == null || endDate == null) {
			dateView.setText("");
			timeView.setVisibility(View.GONE);
			enterButton.setVisibility(GONE);
			hideCover();
			return;
		}
		long timeDiffMS = startDate.getTime() - System.currentTimeMillis();
		// Whole minutes until the start, truncated toward zero. For example, 59 min 59 s ahead
		// gives 3,599,000 ms and 59 minutes, and 40 s ahead gives 0.
		long timeDiff = (timeDiffMS / 1000) / 60;
		// Countdown window: within the hour and at least one whole minute away. The button can
		// already be shown here.
		if (timeDiffMS <= 3600 * 1000 && timeDiff > 0) {
			dateView.setText(formatTimeRange(itemData.courseTimeStart, itemData.courseTimeEnd, false));
			timeView.setText(timeDiff + "分钟后开课");
			timeView.setVisibility(View.VISIBLE);
			updateEnterButton(itemData);
			hideCover();
		} else if (timeDiff <= 0 && endDate.getTime() - System.currentTimeMillis() > 0) {
			// Reached when the start is less than a minute away or already past and the end is
			// strictly in the future. This test is > 0, unlike the >= 0 test in the other course
			// row. The lesson shows as in class, the button follows updateEnterButton, and the
			// cover is animated.
			dateView.setText(formatTimeRange(itemData.courseTimeStart, itemData.courseTimeEnd, false));
			timeView.setText("正在上课");
			timeView.setVisibility(View.VISIBLE);
			updateEnterButton(itemData);
			startCoverAnimation(rootView);
		} else {
			// Only a lesson more than an hour ahead takes this branch; the other path means the
			// lesson has ended.
			if (timeDiffMS > 60 * 60 * 1000) {
				timeView.setVisibility(View.GONE);
				enterButton.setVisibility(GONE);
				dateView.setText(formatTimeRange(itemData.courseTimeStart, itemData.courseTimeEnd, true));
				hideCover();
			} else {
				// Ended lesson: shows the time range with no status line and no button.
				dateView.setText(formatTimeRange(itemData.courseTimeStart, itemData.courseTimeEnd, true));
				timeView.setVisibility(View.GONE);
				enterButton.setVisibility(GONE);
				hideCover();
			}
		}
	}

	/**
	 * 更新进教室按钮的状态
	 */
	private void updateEnterButton(ScheduleCourListBean.ScheduleCourBean itemData) {
		// Only the exact string "1" shows the button. TextUtils.equals treats a null flag as not
		// equal to it, so a missing flag hides the button.
		if (TextUtils.equals(itemData.canUserAppInClass, "1")) {
			enterButton.setVisibility(VISIBLE);
			enterButton.setText("上课");
			// Background and text colour are fetched through SkinCompat, so they follow whichever
			// skin is active at bind time.
			enterButton.setBackgroundDrawable(SkinCompat.getDrawable(R.drawable.selector_allbutton));
			enterButton.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
		} else {
			enterButton.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (courseBean == null) {
			return;
		}

		int id = view.getId();
		if (id == R.id.btn_enter_class) {//进教室
			// The enter button passes the bound lesson to requestConfirm, which comes from the
			// base class.
			requestConfirm(courseBean);
		} else {
			// 跳转课程详情页
			Intent intent2 = new Intent(context, SmallClasCourseManager.class);
			// Passes appointId, lessonType, courseID and courState as separate extras rather than
			// passing the whole bean.
			intent2.putExtra("key_appoint_id", courseBean.appointId);
			intent2.putExtra("key_lesson_type", courseBean.lessonType);
			intent2.putExtra("courseID", courseBean.courseID);
			intent2.putExtra("key_course_tag", courseBean.courState);
			context.startActivity(intent2);
		}
	}
}
