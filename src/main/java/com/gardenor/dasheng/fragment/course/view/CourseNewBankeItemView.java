/*
 * Shows one scheduled course as a list row. init inflates the layout and wires up clicks.
 * setItemData fills the text and images from a ScheduleCourBean, then works out a countdown or
 * in-class status from the course's start and end times. The bean kept in courseBean is also what
 * a row click passes to CourManaYsActivity, so clicks do nothing until setItemData has run. Image
 * loading, time-range formatting and the cover animation come from the base class.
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
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.callback.ItemDataListener;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.Date;

/**
 * 新版排课中 除小班课外的其他班型
 */
public class CourseNewBankeItemView extends BaseItemView implements View.OnClickListener, ItemDataListener {

	private TextView dateView;
	private TextView timeView;

	private ImageView coverView2;

	private TextView classTypeView;
	private TextView unitView;
	private TextView nameView;

	private TalkImageView teaPicView;
	private TextView teaNameView;

	/**
	 * Holds the last bean passed to setItemData. It stays null until the first bind, and while it
	 * is null onClick ignores every click.
	 */
	private ScheduleCourListBean.ScheduleCourBean courseBean;

	private View rootView;

	public CourseNewBankeItemView(Context context) {
		super(context);
	}

	public CourseNewBankeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CourseNewBankeItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Passing this as the root attaches the layout to this view, and View.inflate then returns
		// this view. So rootView is the row itself, and the later lookups search inside it.
		this.rootView = View.inflate(context, R.layout.itemview_couse_new_banke, this);
		this.dateView = (TextView) rootView.findViewById(R.id.tv_course_date);
		this.timeView = (TextView) rootView.findViewById(R.id.tv_course_time);
		this.coverView2 = (ImageView) rootView.findViewById(R.id.iv_course_pic);
		this.classTypeView = (TextView) rootView.findViewById(R.id.tv_class_type);
		this.unitView = (TextView) rootView.findViewById(R.id.tv_course_unit);
		this.nameView = (TextView) rootView.findViewById(R.id.tv_course_name);

		this.teaPicView = (TalkImageView) rootView.findViewById(R.id.iv_tea_pic);
		// Avatar clicks go to the same onClick as row clicks; onClick tells them apart by view id.
		this.teaPicView.setOnClickListener(this);
		this.teaNameView = (TextView) rootView.findViewById(R.id.tv_tea_name);

		this.setOnClickListener(this);
	}

	@Override
	public void setItemData(ScheduleCourListBean.ScheduleCourBean courBean) {
		this.courseBean = courBean;

		imageLoader.displayImage(courBean.courseCover, coverView2, displayOptions);
		classTypeView.setText(courBean.lessonTypeText);
		unitView.setText(courBean.courseNameTop);
		nameView.setText(courBean.courseNameLesson);

		teaPicView.setImageUri(courBean.teaPic, R.drawable.tea);
		teaNameView.setText(courBean.teaName);
		// The avatar keeps its own reference to the bean under tag_first, and onClick reads it
		// back for avatar clicks.
		teaPicView.setTag(R.id.tag_first, courBean);
		// Runs on every bind, so a reused row replaces the previous course's status. The status
		// reflects the clock at bind time, and nothing here re-runs it as time passes.
		updateCourseTime(courseBean);
	}

	/**
	 * 更新课程的时间状态
	 * 更新课程的开始结束时间
	 */
	private void updateCourseTime(ScheduleCourListBean.ScheduleCourBean courseBean) {
		// If either time fails to parse, the date is blanked, the status line is hidden and the
		// cover is stopped, so no status from an earlier bind is left showing.
		Date startDate = DateTimeUtil.parseDateOrNull(courseBean.courseTimeStart);
		Date endDate = DateTimeUtil.parseDateOrNull(courseBean.courseTimeEnd);
		if (startDate == null || endDate == null) {
			dateView.setText("");
			timeView.setVisibility(View.GONE);
			hideCover();
			return;
		}
		// timeDiffMS is the number of milliseconds until the start, negative once the course has
		// started. timeDiff is whole minutes, truncated toward zero. For example, 45 min 30 s
		// ahead gives 2,730,000 ms and 45 minutes.
		long timeDiffMS = startDate.getTime() - System.currentTimeMillis();
		long timeDiff = (timeDiffMS / 1000) / 60;
		// Shows the minute countdown when the start is within the coming hour and at least one
		// whole minute away. A start 30 s ahead gives timeDiff 0, so it falls through to the
		// in-class branch instead.
		if (timeDiffMS <= 3600 * 1000 && timeDiff > 0) {
			dateView.setText(formatTimeRange(courseBean.courseTimeStart, courseBean.courseTimeEnd, false));
			timeView.setText(timeDiff + "分钟后开课");
			timeView.setVisibility(View.VISIBLE);
			hideCover();
		} else if (timeDiff <= 0 && endDate.getTime() - System.currentTimeMillis() >= 0) {
			// Reached when the start is less than a minute away or already past and the end has
			// not passed. The test is >= 0, so the exact end millisecond still counts as in class.
			// The cover animation plays on the root view.
			dateView.setText(formatTimeRange(courseBean.courseTimeStart, courseBean.courseTimeEnd, false));
			timeView.setText("正在上课");
			startCoverAnimation(rootView);
			timeView.setVisibility(View.VISIBLE);
		} else if (timeDiffMS > 60 * 60 * 1000) {
			// A course more than an hour ahead shows no status line, and its time range uses the
			// true variant of formatTimeRange.
			timeView.setVisibility(View.GONE);
			dateView.setText(formatTimeRange(courseBean.courseTimeStart, courseBean.courseTimeEnd, true));
			hideCover();
		} else {
			// Only an ended course gets here, because any start within the hour either counts down
			// or counts as in class until its end passes.
			dateView.setText(formatTimeRange(courseBean.courseTimeStart, courseBean.courseTimeEnd, true));
			timeView.setVisibility(View.GONE);
			hideCover();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that arrive before any bean has been bound.
		if (courseBean == null) {
			return;
		}
		int vId = v.getId();
		if (vId == R.id.iv_tea_pic) {
			// Reads the bean stored on the avatar rather than courseBean; setItemData sets both at
			// the same time.
			ScheduleCourListBean.ScheduleCourBean d = (ScheduleCourListBean.ScheduleCourBean) v.getTag(R.id.tag_first);
			if (d == null) {
				return;
			}
			final String teaID = d.teaID;
			if (!TextUtils.isEmpty(teaID)) {
				if (DensityUtil.parseInt(teaID, 0) == 0) {
					// 点击老师头像暂无操作
				}
			}
		} else {
			if (courseBean == null) {
				return;
			}
			// Any other click, meaning the row itself, opens CourManaYsActivity. The whole bean
			// goes in the course_pdf_url extra, which requires the bean type to be Serializable or
			// Parcelable for this putExtra call to compile.
			Intent i = new Intent(context, CourManaYsActivity.class);
			i.putExtra("course_pdf_url", courseBean);

			getContext().startActivity(i);
		}
	}

}
