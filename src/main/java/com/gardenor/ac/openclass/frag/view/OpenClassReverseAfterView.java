/*
 * Shows a dimmed full-screen card saying a teacher's next open class can be booked, filled from
 * one CourseItem by setData. The reserve button hands that course to a ReserveCallback, which may
 * then call markReserved. The close icon slides the card off screen and removes it. attachTo puts
 * it back and undoes the slide, so one instance can be shown and dismissed repeatedly.
 */
package com.gardenor.ac.openclass.frag.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.ac.openclass.bean.OpenClassPage.CourseItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.ImageOptionsFactory;

/**
 * 课程预约界面
 */
public class OpenClassReverseAfterView extends RelativeLayout implements View.OnClickListener {

	@BindView(R.id.btn_reserve)
	Button btnBuy;
	@BindView(R.id.iv_cancle)
	ImageView ivCancle;
	@BindView(R.id.iv_course)
	ImageView ivCourse;
	@BindView(R.id.tv_content)
	TextView tvContent;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_course_range)
	TextView tvCourseRange;
	@BindView(R.id.originPrice)
	TextView tvOriginPrice;
	@BindView(R.id.nowPrice)
	TextView tvNowPrice;
	@BindView(R.id.rl_content)
	RelativeLayout rlContent;

	/**
	 * Last course given to setData, null until then, and passed to doReserve as is.
	 */
	private CourseItem course;

	private ReserveCallback callback;

	/**
	 * Kept in step with window attachment by the two overrides at the end and read through
	 * isAttached.
	 */
	private boolean attached = false;

	public OpenClassReverseAfterView(@NonNull Context context) {
		super(context);
		init(context);
	}

	/**
	 * 0xB3000000 is black with alpha 179 of 255, about 70% opaque.
	 */
	private void init(Context context) {
		setBackgroundColor(0xB3000000);
		setGravity(Gravity.CENTER);
		// With this view as root, the layout is added to it and this view is returned, so binding
		// has to follow the inflate.
		View root = View.inflate(context,R.layout.reverse_after_class,this);
		ButterKnife.bind(this,root);
		// rl_content has no case in onClick, so a tap on the card is taken and does nothing.
		rlContent.setOnClickListener(this);
		ivCancle.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
	}

	/**
	 * course must not be null.
	 */
	public void setData(CourseItem course) {
		this.course = course;
		btnBuy.setText("一键预约");
		tvTitle.setText(course.teaName + "老师的下次公开课可以预约了");
		tvContent.setText(course.title);
		tvCourseRange.setText(String.format("%s%s", course.startText, course.endText));
		// With no current price the original price is shown instead; otherwise number and unit are
		// joined, e.g. "99" and "元" give "99元".
		if (TextUtils.isEmpty(course.nowPriceNum)) {
			tvNowPrice.setText(course.originPrice);
		} else {
			tvNowPrice.setText(String.format("%s%s", course.nowPriceNum, course.nowPriceUnit));
		}

		tvCourseRange.setCompoundDrawablePadding(DisplayUtil.dip2px(getContext(), 5));
		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(course.teaPic) ? "drawable://" + R.drawable.default_header : course.teaPic, ivCourse,
				ImageOptionsFactory.createDisplayOptions(getContext()));
	}

	public void setCallback(ReserveCallback callback) {
		this.callback = callback;
	}

	public void markReserved() {
		btnBuy.setText("已预约");
		btnBuy.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reserve:
				if (callback != null) {
					callback.doReserve(course);
				}
				break;
			case R.id.iv_cancle:
				dismiss();
				break;
		}
	}

	/**
	 * A view can have only one parent, so it leaves any earlier container before being added with
	 * full-size params.
	 */
	public void attachTo(ViewGroup container) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		if (getParent() != null) {
			ViewGroup parent = ((ViewGroup) getParent());
			parent.removeView(this);
		}
		// dismiss() left the view slid down by the screen height; bring it back before it shows
		setTranslationY(0);
		container.addView(this, params);
	}

	/**
	 * The context must be an Activity or the cast throws; on a 1920-pixel-tall screen the view
	 * moves 1920 pixels down over 200 ms and is then removed.
	 */
	public void dismiss() {
		DisplayMetrics metrics = ((Activity) getContext()).getResources().getDisplayMetrics();
		animate().translationY(metrics.heightPixels).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (getParent() != null) {
					ViewGroup parent = ((ViewGroup) getParent());
					parent.removeView(OpenClassReverseAfterView.this);
				}
			}
		}).start();
	}

	public interface ReserveCallback {
		void doReserve(CourseItem course);
	}

	public boolean isAttached() {
		return attached;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}
}
