/*
 * Lets the user pick one course type from a fixed list on a cyclic wheel, and hands the chosen
 * string to a listener on confirm. The six-argument constructor only stores the listener, title,
 * sizes and starting value. onCreate builds the views, sizes the wheel area and moves the wheel to
 * the index DensityUtil.getCourseTypeIndex gives for the starting value. It then attaches a change
 * listener and a scroll listener. Those two share the scrolling flag, so the title is replaced by
 * the current item once a scroll ends, or whenever the item changes with no scroll running. Cancel
 * only dismisses.
 */
package com.gardenor.dasheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.OnWheelScrollListener;
import com.gardenor.dasheng.view.wheel.WheelChangeListener;
import com.gardenor.dasheng.view.wheel.WheelView;

/**
 * 课程类型选择
 *
 */
public class CourseTypeDialog extends Dialog implements
		android.view.View.OnClickListener {

	// 转盘
	private WheelView wheelView;
	/**
	 * The theme is static, so every instance built by the six-argument constructor uses the same
	 * style.
	 */
	private static int dialogTheme = R.style.myDialog;
	private OnCourseTypeSelectedListener listener;
	private Button confirmButton, cancelButton;
	private LinearLayout selectLayout;
	private int width;
	private int height;
	private Context context;
	private String title;
	private TextView titleView;

	public interface OnCourseTypeSelectedListener {
		public void onSelected(String type);
	}

	/**
	 * With this constructor the listener stays null, the title stays unset and width and height
	 * stay 0.
	 */
	public CourseTypeDialog(Context context) {
		super(context);
	}

	/**
	 * Wheel positions index this array directly, both for the title and for the confirmed value,
	 * so the order here decides which string each position yields.
	 */
	String[] courseTypes = new String[] { "不限", "经典英语成人版", "经典英语青少版", "青少年英语",
			"雅思口语", "商务英语", "综合英语", "生活口语", "面试口语", "旅游英语", "自由会话", "新托福口语",
			"时事英语", "英语习语会话", "看漫画说英语", "学唱英文歌", "文化话题英语" };

	/**
	 * This is read only once, in onCreate, to place the wheel; moving the wheel does not update
	 * it.
	 */
	private String selectedType = "";

	/**
	 *
	 * @param context
	 * @param listener
	 * @param title
	 * @param width
	 *            选择布局宽度
	 * @param height
	 *            用于计算选择布局高度
	 * @param selectedType
	 *            当前选中值
	 */
	public CourseTypeDialog(Context context,
			OnCourseTypeSelectedListener listener, String title, int width,
			int height, String selectedType) {

		super(context, dialogTheme);

		this.context = context;
		this.listener = listener;
		this.title = title;
		this.width = width;
		this.height = height;
		this.selectedType = selectedType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.good_select_wheel);

		/** 控件的初始化 */
		// 确认按钮
		confirmButton = (Button) findViewById(R.id.good_confirm_btn);
		confirmButton.setOnClickListener(this);
		// 取消按钮
		cancelButton = (Button) findViewById(R.id.good_cancel_btn);
		cancelButton.setOnClickListener(this);
		// 选择布局
		selectLayout = (LinearLayout) findViewById(R.id.good_selelct_layout);

		// Width is used as given, and the height is a third of the passed height plus 10: a height
		// of 900 gives 310 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height / 3 + 10);
		selectLayout.setLayoutParams(layoutParams);
		// 标题
		titleView = (TextView) findViewById(R.id.good_diaolog_title_tv);
		titleView.setText(title);
		// 转盘
		wheelView = (WheelView) findViewById(R.id.good_wheel);

		// 课程类型定位
		int selectedPosition = DensityUtil.getCourseTypeIndex(this.selectedType);

		ArrayWheelAdapter<String> arrayWheel = new ArrayWheelAdapter<String>(
				courseTypes);

		wheelView.setAdapter(arrayWheel);
		// The starting item is set before the listeners are attached, so it does not fire
		// updateTitle and the passed title stays until the wheel moves.
		wheelView.setCurrentItem(selectedPosition);
		// Cyclic mode lets the wheel wrap from the last type back to the first.
		wheelView.setCyclic(true);
		wheelView.setVisibleItems(5);

		wheelView.addChangingListener(itemChangedListener);
		wheelView.addScrollingListener(scrollListener);

		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/** 滚轮更新标题 */

	private void updateTitle() {
		TextView textView = (TextView) findViewById(R.id.good_diaolog_title_tv);
		textView.setText(getSelectedText());
	}

	/** 获取用户选择的课程类型 */
	private CharSequence getSelectedText() {
		// The two concatenations only turn the array entry into a fresh CharSequence holding the
		// same text.
		CharSequence currTxt = "";
		currTxt += courseTypes[findWheelView(R.id.good_wheel).getCurrentItem()];
		currTxt = "" + currTxt;
		return currTxt;
	}

	/**
	 * The wheel is looked up by id on each call instead of through the wheelView field, so both
	 * must name the same view.
	 */
	private WheelView findWheelView(int idRes) {
		return (WheelView) findViewById(idRes);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The value sent is the wheel's current item at click time, not selectedType, and the
		// listener must be non-null here.
		case R.id.good_confirm_btn:
			listener.onSelected(""
					+ courseTypes[findWheelView(R.id.good_wheel)
							.getCurrentItem()]);
			dismiss();
			break;
		case R.id.good_cancel_btn:
			dismiss();
			break;
		}
	}

	/**
	 * This is set by the scroll listener and read by the change listener, which keeps the title
	 * from being rewritten on every step of a fling.
	 */
	private boolean scrolling;
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			scrolling = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The flag is cleared before the title update, so later item changes outside a scroll
			// update the title again.
			scrolling = false;
			updateTitle();
		}
	};
	private WheelChangeListener itemChangedListener = new WheelChangeListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue,
				int newValue) {
			// Changes during a scroll are skipped here, and the title is refreshed once in
			// onScrollingFinished instead.
			if (!scrolling) {
				updateTitle();
			}
		}
	};
}
