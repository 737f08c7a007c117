/*
 * Shows a course's description page: name, speakers, summary, schedule line and price come from
 * the fragment arguments, and teacher details arrive later through onDataLoaded from the
 * recommendation fragment. A bottom bar offers reserve, cancel or buy, and it is inflated from a
 * ViewStub during view setup, so initData and updateBuyState run against a bar that already
 * exists. updateBuyState chooses the bar's state from the start time and the isReserved and
 * isMoney flags. For a reserved course not yet started, it drives a day-level then minute-level
 * countdown in the bar's text. Button and share taps go to an OnCourseActionListener set by the
 * host, and page views are reported to analytics.
 */
package com.gardenor.community.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.community.util.CountDownHelper;
import com.gardenor.community.data.OpenClassDetailBean;
import com.gardenor.community.data.OpenClassListBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.view.StrikeThroughTextView;
import com.umeng.analytics.MobclickAgent;

import skin.support.facade.SkinCompat;

/**
 * 名称 课程简介
 **/
public class OpenClassDescFragment extends AbsNoTitleBaseFragment implements OpenClassRecommonFragment.OnRecommendLoadedListener {
	/**
	 * Millisecond spans used both as countdown steps and as thresholds in formatCountDown; one day
	 * is 86,400,000, which still fits in an int.
	 */
	private static final int MILLIS_PER_DAY = 3600 * 1000 * 24;
	private static final int MILLIS_PER_HOUR = 3600 * 1000;
	private static final int MILLIS_PER_MINUTE = 60 * 1000;

	private TextView nameView, summaryView, personView, planView, priceView;
	private TextView teacherNameView, teacherDescView;
	private TalkImageView teacherAvatarView;

	private ScrollView scrollView;
	private ImageView shareView;

	private ViewStub bottomStub;
	private View bottomView;

	private TextView hasBuyView;
	private TextView originPriceView, nowPriceView;
	private Button buyButton;

	/**
	 * Each helper is created only when its field is null, so a running countdown is reused;
	 * updateBuyState cancels and clears both when a course is not reserved, letting a later
	 * reservation start fresh ones.
	 */
	private CountDownHelper dayCountDown, minuteCountDown;

	/**
	 * Course detail read from the arguments in initData; the buy button's click handler reads its
	 * isReserved flag at tap time.
	 */
	private OpenClassDetailBean detailBean;

	private OnCourseActionListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initLayout(R.layout.fragment_open_class_desc);
		// initViews must run before initData, since initData writes into the views it looks up
		// here.
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nameView = (TextView) view.findViewById(R.id.course_name_detail);
		summaryView = (TextView) view.findViewById(R.id.course_summary_detail);
		personView = (TextView) view.findViewById(R.id.course_person_detail);
		planView = (TextView) view.findViewById(R.id.course_plan_detail);
		bottomStub = (ViewStub) view.findViewById(R.id.rl_bottom_buy);
		scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		shareView = (ImageView) view.findViewById(R.id.iv_course_share);
		shareView.setOnClickListener(this);
		priceView = (TextView) view.findViewById(R.id.tv_course_price);

		teacherAvatarView = (TalkImageView) view.findViewById(R.id.iv_teapic);
		teacherNameView = (TextView) view.findViewById(R.id.mTvTeaName);
		teacherDescView = (TextView) view.findViewById(R.id.tv_tea_desc);

		// Inflates the bottom bar now so that updateBuyState can set its visibility and texts
		// without checking whether it exists.
		initBottomBar();
		MobclickAgent.onEvent(mActivity, "openclassRedpacket", "banner展示次数");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here only when this page is the visible tab; setUserVisibleHint
		// covers later tab switches while resumed.
		if (getUserVisibleHint())
			trackVisibility(true,false);
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "简介");
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getArguments();
		if (bundle == null) {
			showErrorHint("课程简介获取失败", R.drawable.icon_empty_content);
			return;
		} else {
			nameView.setText(bundle.getString("name"));
			personView.setText(bundle.getString("person"));
			summaryView.setText(bundle.getString("summary"));

			// Builds the schedule line as a label, a local-time marker when the device is not in
			// GMT+08:00, then start-end and the minute count from minutesBetween.
			StringBuffer buffer = new StringBuffer();
			buffer.append("课程时间");
			if (!CourseTimeFormatter.isTimeZone("GMT+08:00")) {// 当地时间
				buffer.append("（当地时间）");
			}
			buffer.append(": ");

			String startTime = bundle.getString("startTime");
			String endTime = bundle.getString("endTime");

			detailBean = (OpenClassDetailBean) bundle.getSerializable("opneClassBean");

			// The share entry is shown only when the detail's hongbao flag equals 1; a missing
			// detail hides it.
			shareView.setVisibility(hasRedPacket(detailBean) ? View.VISIBLE : View.GONE);

			String startText = CourseTimeFormatter.formatTime(startTime, true);
			String endText = CourseTimeFormatter.formatTime(endTime, false);
			long classLen = CourseTimeFormatter.minutesBetween(startTime, endTime);
			buffer.append(startText).append("-").append(endText).append("(").append(classLen).append("分钟)");

			planView.setText(buffer.toString());

			// isMoney equal to "1" marks a free course; otherwise the discounted price with its
			// unit is preferred, and the original price is the fallback when nowPriceNum is empty.
			if (TextUtils.equals(detailBean.isMoney, "1")) {// 免费
				priceView.setText("免费");
			} else {// 非免费
				priceView.setText(TextUtils.isEmpty(detailBean.nowPriceNum) ? detailBean.originPrice
						: detailBean.nowPriceNum + detailBean.nowPriceUnit);
			}

			updateBuyState(detailBean);
		}
	}

	@Override
	public void onDataLoaded(OpenClassListBean data) {
		// The teacher views are fields set in initViews, so each one is checked before use.
		if (data != null) {
			if (teacherDescView != null) {
				teacherDescView.setText(data.desc);
			}
			if (teacherNameView != null) {
				teacherNameView.setText(data.teaName);
			}
			if (teacherAvatarView != null) {
				teacherAvatarView.setImageUri(data.teaPic, R.drawable.tea);
			}
		}
	}

	private boolean hasRedPacket(OpenClassDetailBean bean) {
		if (bean != null && bean.hongbao == 1) {
			return true;
		}
		return false;
	}

	private void initBottomBar() {
		// A ViewStub can be inflated only once, so later calls only make the existing bar visible
		// again.
		if (bottomView == null) {
			bottomView = bottomStub.inflate();
			hasBuyView = (TextView) bottomView.findViewById(R.id.tv_has_buy);
			originPriceView = (StrikeThroughTextView) bottomView.findViewById(R.id.tv_originPrice);
			nowPriceView = (TextView) bottomView.findViewById(R.id.tv_nowPrice);

			buyButton = (Button) bottomView.findViewById(R.id.btn_to_buy);
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read from detailBean at tap time: "1" asks the listener to
					// cancel the reservation, any other value asks it to reserve.
					if (TextUtils.equals(detailBean.isReserved, "1")) {// 取消预约
						if (listener != null) {
							listener.onUnReserve();
						}
					} else {// 预约课程
						if (listener != null) {
							listener.onReserve();
						}
					}
				}
			});
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_course_share:
			if (listener != null) {
				listener.onShareClick();
			}
			MobclickAgent.onEvent(mActivity, "openclassRedpacket", "banner点击次数");
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Sets the bottom bar for a course detail; startTime is in seconds, hence the multiply by 1000
	 * before comparing with the clock. A null bean or empty start time leaves the bar as it is.
	 */
	public void updateBuyState(OpenClassDetailBean bean) {
		if (bean == null) {
			return;
		}
		String startTime = bean.startTime;
		if (TextUtils.isEmpty(startTime)) {
			return;
		}
		long startTimeLong = DisplayUtil.parseLong(startTime, 0L);
		// Before start, a reserved course shows a countdown, an unreserved one drops any running
		// countdown, and the bar is shown either way.
		if (startTimeLong * 1000 > System.currentTimeMillis()) {// 还未开始的课程,
			if (TextUtils.equals(bean.isReserved, "1")) {
				startCountDown(startTime);
			} else {
				if (dayCountDown != null) {
					dayCountDown.cancel();
					dayCountDown = null;
				}
				if (minuteCountDown != null) {
					minuteCountDown.cancel();
					minuteCountDown = null;
				}
			}
			bottomView.setVisibility(View.VISIBLE);
		} else {
			// After start, the bar stays only for a paid course with isReserved exactly "0"; a
			// free course, or any other isReserved value, hides it.
			if (TextUtils.equals(bean.isMoney, "1") || !TextUtils.equals(bean.isReserved, "0")) {// 隐藏，已经预约或者不是非免费课程
				hideBottomBar();
			} else {
				bottomView.setVisibility(View.VISIBLE);
			}
		}
		// hideBottomBar may have just hidden the bar, and in that case no styling or analytics
		// event follows.
		if (bottomView.getVisibility() == View.VISIBLE) {

			// Reserved: both prices are hidden and the button becomes a grey cancel action.
			if (TextUtils.equals(bean.isReserved, "1")) {// 已经预约
				originPriceView.setVisibility(View.INVISIBLE);
				nowPriceView.setVisibility(View.INVISIBLE);
				buyButton.setBackgroundResource(R.drawable.bg_openclass_status_yuyue);
				buyButton.setTextColor(SkinCompat.getColor(R.color.color_999999));
				buyButton.setText("取消课程");
				MobclickAgent.onEvent(getContext().getApplicationContext(), "disappointmentInclass", "展示次数");
			} else {// 未预约
				// 可以预约
				buyButton.setBackgroundResource(R.drawable.selector_allbutton);
				buyButton.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
				// appointNum is shown as the reservation count for free courses and as the
				// purchase count for paid ones.
				if (TextUtils.equals(bean.isMoney, "1")) {// 免费
					originPriceView.setVisibility(View.INVISIBLE);
					nowPriceView.setVisibility(View.INVISIBLE);
					buyButton.setText("预约课程");
					hasBuyView.setText(bean.appointNum + "人已预约");
				} else {// 收费
					originPriceView.setVisibility(View.VISIBLE);
					nowPriceView.setVisibility(View.VISIBLE);
					buyButton.setText("购买课程");
					// With no discounted price, the struck-through view is removed and the
					// original price is shown as the current one.
					if (TextUtils.isEmpty(bean.nowPriceNum)) {
						originPriceView.setVisibility(View.GONE);
						nowPriceView.setText(bean.originPrice);
					} else {
						nowPriceView.setText(bean.nowPriceNum + bean.nowPriceUnit);
						originPriceView.setText(bean.originPrice);
					}
					hasBuyView.setText(bean.appointNum + "人已购买");
				}
				MobclickAgent.onEvent(getContext().getApplicationContext(), "appointmentInclass", "展示次数");
			}
		}
	}

	/**
	 * 开课时间距离当前时间超过1天则显示天级别的倒数 否者显示分钟级别的倒数
	 * 
	 * @param startTime
	 */
	public void startCountDown(String startTime) {
		// A 10-digit value is taken as seconds and gets three zeros appended; values of any other
		// length are parsed as milliseconds as given.
		if (startTime.length() == 10) {// 10位秒
			startTime = startTime + "000";
		}

		long startLong = DisplayUtil.parseLong(startTime, 0L);
		long distance = startLong - System.currentTimeMillis();
		// 开课时间已经倒计时完成的处理
		if (distance > MILLIS_PER_DAY) {
			startDayCountDown(startLong);
		} else if (distance > 0) {
			startMinuteCountDown(startLong);
		} else {
			// The start time has already passed, so no countdown runs and the text says the class
			// is in progress.
			hasBuyView.setText("正在上课");
		}
	}

	/**
	 * Shows the day-level text at once, then runs a helper built with the remaining time and a
	 * one-day step. When a tick reports less than a day left, or the helper finishes, it hands
	 * over to startMinuteCountDown with the same target. A helper that already exists is left
	 * running and is not replaced.
	 */
	public void startDayCountDown(final long
			targetTime) {
		long distance = targetTime - System.currentTimeMillis();
		if (hasBuyView != null) {
			hasBuyView.setText(formatCountDown(distance));
		} else {
			dayCountDown.cancel();
		}
		if (dayCountDown == null) {
			dayCountDown = new CountDownHelper(distance, MILLIS_PER_DAY) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Below one day, minute steps take over; the day helper is cancelled first so
					// that the two helpers do not both update the text.
					if (millisUntilFinished < MILLIS_PER_DAY) {
						dayCountDown.cancel();
						startMinuteCountDown(targetTime);
					} else {
						if (hasBuyView != null) {
							hasBuyView.setText(formatCountDown(millisUntilFinished));
						} else {
							dayCountDown.cancel();
						}
					}
				}

				@Override
				public void onFinish() {
					startMinuteCountDown(targetTime);
				}
			};
			dayCountDown.start();
		}

	}

	/**
	 * Uses the same pattern with a one-minute step; when the helper finishes, the class has
	 * started and the bottom bar is hidden.
	 */
	public void startMinuteCountDown(final long targetTime) {
		long distance = targetTime - System.currentTimeMillis();
		if (hasBuyView != null) {
			hasBuyView.setText(formatCountDown(distance));
		} else if (minuteCountDown != null) {
			minuteCountDown.cancel();
		}
		if (minuteCountDown == null) {
			minuteCountDown = new CountDownHelper(distance, MILLIS_PER_MINUTE) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (hasBuyView != null) {
						hasBuyView.setText(formatCountDown(millisUntilFinished));
					} else {
						minuteCountDown.cancel();
					}
				}

				@Override
				public void onFinish() {
					if (bottomView != null) {
						hideBottomBar();
					}
				}
			};
			minuteCountDown.start();
		}
	}

	/**
	 * Turns a remaining time into countdown text. More than a day shows whole days only; otherwise
	 * it shows whole hours, then whole minutes of what is left. For example, 9,000,000 ms gives 2
	 * hours with 1,800,000 left, so the text is "2小时30分钟后开课". 3,605,000 ms gives 1 hour with 5 s
	 * left, so the minute branch is skipped and the text is "1小时后开课".
	 */
	public String formatCountDown(long distance) {
		StringBuffer buffer = new StringBuffer();
		// The comparisons are strict, so exactly one day falls to the hour branch and reads
		// "24小时后开课".
		if (distance > MILLIS_PER_DAY) {// 天
			int day = (int) (distance / MILLIS_PER_DAY);
			buffer.append(day).append("天后开课");
		} else {
			if (distance > MILLIS_PER_HOUR) {// 小时
				int hour = (int) (distance / MILLIS_PER_HOUR);
				buffer.append(hour).append("小时");
				distance = distance - hour * MILLIS_PER_HOUR;
			}
			if (distance > MILLIS_PER_MINUTE) {// 分钟
				int minute = (int) (distance / MILLIS_PER_MINUTE);
				buffer.append(minute).append("分钟后开课");
			} else {
				// Under a minute with no hours appended gives the within-one-minute text; zero or
				// a negative distance falls through and yields only the suffix.
				if (distance > 0 && distance < MILLIS_PER_MINUTE && TextUtils.isEmpty(buffer)) {// 1-59秒
					return buffer.append("1分钟内开课").toString();
				}
				buffer.append("后开课");
			}
		}
		return buffer.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both helpers are cancelled here so that no tick updates the views after destruction.
		if (dayCountDown != null) {
			dayCountDown.cancel();
		}
		if (minuteCountDown != null) {
			minuteCountDown.cancel();
		}
	}

	public void setListener(OnCourseActionListener listener) {
		this.listener = listener;
	}

	public interface OnCourseActionListener {
		void onShareClick();

		void onReserve();// 预约课程

		void onUnReserve();// 取消课程
	}

	/**
	 * Hides the bar and zeroes the scroll view's bottom margin so the content takes the freed
	 * space; the cast requires the scroll view's layout params to be RelativeLayout.LayoutParams.
	 */
	private void hideBottomBar() {
		if (bottomView != null) {
			bottomView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			scrollView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint())
			trackVisibility(false,false);
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes count only while resumed; before that, onResume starts tracking, so
		// the two paths do not report the same change twice.
		if (isResumed())
			trackVisibility(isVisibleToUser, true);
    }
	
	public void trackVisibility(boolean visible,boolean isVisability) {
		if (visible) {
			MobclickAgent.onPageStart("简介");
		} else {
			MobclickAgent.onPageEnd("简介");
		}
	}
	
}
