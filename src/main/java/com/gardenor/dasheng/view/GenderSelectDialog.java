/*
 * Lets the user pick a gender option from three values on a non-cyclic wheel, and passes the
 * chosen string to a listener on confirm. The constructors only store their arguments. onCreate
 * inflates the layout, sizes the select area from width and height and moves the wheel to
 * DensityUtil.getGenderIndex of the stored value. It then attaches the change and scroll
 * listeners. These share the scrolling flag, so the title text becomes the current option when a
 * scroll ends or when the item changes while no scroll runs. Cancel only dismisses.
 */
package com.gardenor.dasheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.OnWheelScrollListener;
import com.gardenor.dasheng.view.wheel.WheelChangeListener;
import com.gardenor.dasheng.view.wheel.WheelView;

import java.util.Calendar;

/**
 * 性别选择对话框，使用转轮实现
 */
public class GenderSelectDialog extends Dialog implements View.OnClickListener {
	/**
	 * The static theme is applied by every constructor, so the same style is used whichever one
	 * builds the dialog.
	 */
	private static int dialogTheme = R.style.myDialog;
	/** 初始化标志 */
	private boolean initialized = false;
	/** 主窗口 */
	private Context context = null;
	/** 备用的确定按钮 */
	public Button spareButton1 = null, spareButton2 = null;
	/** 转轮的自定义适配器 */
	private ArrayWheelAdapter adapter = null;
	// 确认，取消按钮
	private Button confirmButton, cancelButton;
	private WheelView wheelView;
	private OnGenderSelectedListener listener;
	private int width;
	private String title;
	private int height;
	private TextView titleView;
	private LinearLayout selectLayout;
	/**
	 * 当前选中的性别
	 */
	private String selectedValue = "不限";

	/**
	 * Wheel positions index this array directly, both for the title and for the confirmed value,
	 * so the order here decides which string each position yields.
	 */
	String[] genders = new String[] { "不限", "男", "女" };
	Calendar calendar;

	private String[] pickerValues = new String[7];

	/**
	 * 构造方法
	 *
	 * @param context
	 *            应用程序主窗口
	 */
	public GenderSelectDialog(Context context,
			OnGenderSelectedListener listener) {
		// With this constructor width and height stay 0, so the select area is then 10 px high.
		super(context, dialogTheme);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 构造方法
	 *
	 * @param context
	 *            应用程序主窗口
	 * @param listener
	 *            事件监听器
	 * @param width
	 *            选择布局宽度
	 * @param height
	 *            用于计算选择布局高度
	 * @param dialogTitle
	 *            标题
	 * @param defalSelectedDate
	 *            默认选中值
	 */
	public GenderSelectDialog(Context context,
			OnGenderSelectedListener listener, int width, int height,
			String dialogTitle, String defalSelectedDate) {
		// Only this constructor sets the title, both sizes and the starting value together; the
		// other two leave them at their field defaults.
		super(context, dialogTheme);
		calendar = Calendar.getInstance();
		this.context = context;
		this.listener = listener;
		this.width = width;
		this.title = dialogTitle;
		this.height = height;
		// This replaces the field default and is read once in onCreate to place the wheel.
		this.selectedValue = defalSelectedDate;
	}

	/**
	 * 构造方法
	 *
	 * @param context
	 *            应用程序主窗口
	 * @param theme
	 *            未使用
	 */
	public GenderSelectDialog(Context context, String theme) {
		// Only the context is stored here; listener, title and sizes keep their defaults, and the
		// string argument is not read.
		super(context, dialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sex_select_wheel);
		/** 控件的初始化 */
		// 确认按钮
		confirmButton = (Button) findViewById(R.id.sex_confirm_btn);
		confirmButton.setOnClickListener(this);
		// 取消按钮
		cancelButton = (Button) findViewById(R.id.sex_cancel_btn);
		cancelButton.setOnClickListener(this);
		// 选择布局
		selectLayout = (LinearLayout) findViewById(R.id.sex_selelct_layout);

		// Width is used as given, and the height is a third of the passed height plus 10: a height
		// of 600 gives 210 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height / 3 + 10);
		selectLayout.setLayoutParams(layoutParams);
		// 标题
		titleView = (TextView) findViewById(R.id.sex_diaolog_title_tv);
		titleView.setText(title);
		// 转盘
		wheelView = (WheelView) findViewById(R.id.sex_wheel);

		// 默认选项定位
		int selectedPosition = DensityUtil.getGenderIndex(this.selectedValue);

		// 性别选择
		adapter = new ArrayWheelAdapter<String>(genders);
		wheelView.setAdapter(adapter);
		// The starting item is set before the listeners are attached, so it does not fire
		// updateTitle and the passed title stays until the wheel moves.
		wheelView.setCurrentItem(selectedPosition);
		// Non-cyclic, so scrolling stops at the first and the last of the three options instead of
		// wrapping.
		wheelView.setCyclic(false);
		// Five rows are requested though only three options exist, so the wheel shows empty rows
		// around them.
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(itemChangedListener);
		wheelView.addScrollingListener(scrollListener);
		wheelView.setInterpolator(new LinearInterpolator());
	}

	/**
	 * The wheel is looked up by id on each call instead of through the wheelView field, so both
	 * must name the same view.
	 */
	private WheelView findWheelView(int id) {
		return (WheelView) findViewById(id);
	}

	/** 滚轮更新标题 */
	private void updateTitle() {
		((TextView) findViewById(R.id.sex_diaolog_title_tv))
				.setText(getSelectedText());
	}

	/** 获取用户选择的性别 */
	private String getSelectedText() {
		String currTxt = "";

		// The current wheel index maps straight into genders; the empty-string concatenations only
		// build a new String with the same text.
		currTxt += genders[findWheelView(R.id.sex_wheel).getCurrentItem()];
		currTxt = "" + currTxt;

		return currTxt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_confirm_btn:
			// listener is set by the two-argument and six-argument constructors.
			listener.onSelected(""
					+ genders[findWheelView(R.id.sex_wheel).getCurrentItem()]);
			// The listener runs before dismiss, so it sees the dialog still showing.
			dismiss();
			break;
		case R.id.sex_cancel_btn:
			dismiss();
			break;
		}
	}

	/**
	 * onSelected receives the chosen gender option string, despite the parameter's name.
	 */
	public interface OnGenderSelectedListener {
		public void onSelected(String dateString);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 滚轮的滚动事件监听
	 */
	private boolean scrolling = false;
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		/** 滚动事件 */
		@Override
		public void onScrollingStarted(WheelView wheel) {
			scrolling = true;
		}

		/** 停止滚动事件 */
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The flag is cleared before the title update, so later item changes outside a scroll
			// update the title again.
			scrolling = false;
			updateTitle();
		}
	};

	/**
	 * 滚轮值变化事件
	 */
	private WheelChangeListener itemChangedListener = new WheelChangeListener() {

		/** 当前值变化事件 */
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
