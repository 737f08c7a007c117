/*
 * Shows a bottom popup with year, month and day wheels for picking a birthday and uploads the
 * confirmed choice. The first show() inflates the views and wires the wheels to their adapters.
 * Each wheel change goes through onWheelChanged(), which rebuilds the day list and keeps birthText
 * current. The OK button rejects dates after today, copies birthText into savedBirth and starts a
 * CourseQueryTask. Its result comes back in onPostExecute, which reports savedBirth to the
 * DateListener and dismisses. setDate() reads the wheels, so it only works after show() has run
 * once.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateSelector;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.WheelChangeListener;
import com.gardenor.dasheng.view.wheel.WheelView;

/**
 * 
 * <p>
 * 个人中心：生日选择弹出框
 * </p>
 */
public class BirthdayPopup implements BaseAsyncTask.TaskCallback {
	private PopupWindow popupWindow;
	private Activity activity = null;
	private Fragment fragment = null;
	/**
	 * Declared before the year, month and day fields because their initializers call it, and field
	 * initializers run in declaration order.
	 */
	private DateSelector dateUtil = new DateSelector();	//  日期工具类

	private WheelView yearWheel;		//  年份
	private WheelView monthWheel;	// 月份
	private WheelView dayWheel;		// 日期
	
	/**
	 * Today's date, taken when the instance is built; isFutureDate() uses these as the upper
	 * bound. currentMonth is compared directly with the zero-based month wheel index.
	 */
	public int currentYear = dateUtil.getYear();
	public int currentMonth = dateUtil.getMonth();
	public int currentDay = dateUtil.getDay();
	private String birthText;// 生日:xxxx年xx月xx日
	private TextView okView;
	private DateListener listener;
	/**
	 * Holds the text last passed to setDate() or confirmed with OK. The callback reports this
	 * copy, so wheel moves made while the upload runs do not change the reported value.
	 */
	private String savedBirth = "";

	private View contentView;
	private View dimView;
	
	/**
	 * pop 构造方法
	 * @param activity
	 */
	public BirthdayPopup(Activity activity) {
		this.activity = activity;
	}
	
	public BirthdayPopup(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void show(View bottom) {
		// Views are inflated only on the first show of an instance; wheel listeners are attached on every show.
		if (popupWindow == null) {
			View view= View.inflate(activity, R.layout.person_birth_popup, null);
			contentView = view.findViewById(R.id.pop_content);
			
			popupWindow = new PopupWindow(activity);
			initViews(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The window covers the full screen height so that dimView fills everything behind the
			// content. With clipping disabled the window may extend past the screen bounds.
			popupWindow.setHeight((int) AppState.screenHeight);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setClippingEnabled(false);
			dimView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
		if (!popupWindow.isShowing()) {
			// 监听事件
			yearWheel.addChangingListener(wheelListener);
			monthWheel.addChangingListener(wheelListener);
			dayWheel.addChangingListener(wheelListener);
		}
		popupWindow.showAtLocation(bottom, Gravity.TOP, 0, 0);
		dimView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.fade_in_yiyue));
		contentView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.push_bottom_in_yiyue));

		// Dismissal detaches the wheel listeners and the DateListener. Reshowing the same instance
		// attaches the wheel listeners again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				yearWheel.removeChangingListener(wheelListener);
				monthWheel.removeChangingListener(wheelListener);
				dayWheel.removeChangingListener(wheelListener);
				listener = null;
			}
		});
	}

	private ArrayWheelAdapter<String> yearAdapter;		//  年adapter
	private ArrayWheelAdapter<String> monthAdapter;  //  月份adapter
	private ArrayWheelAdapter<String> dayAdapter;		// 日期adapter

	private String[] years = dateUtil.getYearItems();
	private String[] months = dateUtil.getMonthItems();
	/**
	 * Starts empty, so the day wheel has no items until a year or month change, or setDate(),
	 * fills it.
	 */
	private String[] days = new String[0];

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		dimView = view.findViewById(R.id.dim_view);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		// 年月日赋值
		yearAdapter = new ArrayWheelAdapter<String>(years);
		monthAdapter = new ArrayWheelAdapter<String>(months);
		dayAdapter = new ArrayWheelAdapter<String>(days);

		yearWheel.setAdapter(yearAdapter);
		monthWheel.setAdapter(monthAdapter);
		dayWheel.setAdapter(dayAdapter);

		// 确定生日
		okView = (TextView) view.findViewById(R.id.tv_ok);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A future pick leaves the popup open with a toast and starts no upload.
				if (isFutureDate()) {
					UiUtil.showToast("生日不能大于当前时间");
					return;
				}
				savedBirth = birthText;
				// 上传用户信息
				new CourseQueryTask(activity,BirthdayPopup.this,1001,"2",birthText).execute(new Void[0]);
			}
		});
	}

	/**
	 * 重置选择器状态
	 */
	private void restoreSelection() {
		if (isFutureDate()) {
			yearWheel.setCurrentItem(currentYear - 1950);
			monthWheel.setCurrentItem(currentMonth);
			dayWheel.setCurrentItem(currentDay - 1);
		}
	}

	/**
	 * 判断是否选择未来天
	 */
	private boolean isFutureDate() {
		int yearCurrentItem = yearWheel.getCurrentItem();
		int monthCurrentItem = monthWheel.getCurrentItem();
		int dayCurrentItem = dayWheel.getCurrentItem();
		int tempYear = yearCurrentItem + 1950;
		// 当前日期对比
		if (tempYear > currentYear) {
			return true;
		} else if (tempYear == currentYear) {
			// 年份相等，对比月份
			if (monthCurrentItem > currentMonth) {
				return true;
			} else if (monthCurrentItem == currentMonth) {
				// 月份相等，对比日期
				if (dayCurrentItem + 1 > currentDay) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		switch (taskId) {
		case 1001:
			String msg = (String) result;
			// An empty message counts as failure, and the popup stays open so the user can retry.
			if (TextUtils.isEmpty(msg)) {
				UiUtil.showToast2(activity, "修改失败，请稍后再试");
			} else {
				UiUtil.showToast2(activity, msg);
				// 回调修改成功
				if (listener != null) {
					listener.onDateSelected(savedBirth);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			break;
		}
	}

	private WheelChangeListener wheelListener = new WheelChangeListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			onWheelChanged(wheel);
		}
	};

	/**
	 * A year or month change rebuilds the day list, because the number of days depends on both. A
	 * day change keeps the existing array.
	 */
	public void onWheelChanged(WheelView wheel) {
		int yearCurrentItem = yearWheel.getCurrentItem();
		int monthCurrentItem = monthWheel.getCurrentItem();
		int dayCurrentItem = dayWheel.getCurrentItem();
		if (wheel != dayWheel) {
			days = dateUtil.getDayItems(yearCurrentItem, monthCurrentItem);
			dayAdapter.setItems(days);
			dayWheel.setAdapter(dayAdapter);
		}
		// 如果天的个数小于初始位置,设置为最大天数
		if (dayCurrentItem >= days.length) {
			dayWheel.setCurrentItem(days.length - 1);
			dayCurrentItem = days.length - 1;
		}

		// Builds the display text from the wheel indexes: year index + 1950, and month and day
		// each + 1, padded to two digits.
		birthText = (yearCurrentItem + 1950) +
		"年" + dateUtil.padTwoDigits(monthCurrentItem + 1) + "月" +
				dateUtil.padTwoDigits(dayCurrentItem + 1) + "日";
	}

	/**
	 * 根据生日初始化选择器数据,生日格式：xxxx年xx月xx日
	 */
	public void setDate(String birth) {
		// With no birthday, builds today's text. getMonth() is treated as zero-based here, which
		// is why 1 is added.
		if (TextUtils.isEmpty(birth)) {
			// 获取今天日期
			birth = dateUtil.getYear() + "年" + (dateUtil.getMonth() + 1) + "月"
					+ dateUtil.getDay() + "日";
		}
		savedBirth = birth;
		dateUtil.setDate(birth);

		// Converts the parsed date into wheel indexes, which are the inverse of the offsets used
		// in onWheelChanged().
		int curYear = dateUtil.getYear() - 1950;
		int curMonth = dateUtil.getMonth();
		int curDay = dateUtil.getDay() - 1;
		days = dateUtil.getDayItems(curYear, curMonth);// 重置天数据
		yearWheel.setCurrentItem(curYear);
		monthWheel.setCurrentItem(curMonth);
		dayWheel.setCurrentItem(curDay);

	}

	public void setListener(DateListener listener) {
		this.listener = listener;
	}

	public interface DateListener {
		/**
		 * 
		 * @describe 确定所选时间
		 * @param date
		 *            2014年12月18日
		 */
		public void onDateSelected(String date);

		/**
		 * 
		 * @param date
		 *            2014年12月18日
		 */
		public void onDateCleared(String date);
	}
}
