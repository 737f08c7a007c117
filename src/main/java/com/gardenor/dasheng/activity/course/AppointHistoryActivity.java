/*
 * Shows booking history as a two-page pager of not-started and finished lists, with two clickable
 * tab labels above it and a slider under them. setLayout sizes the label margins from the screen
 * width, gives those sizes to the slider, then wires the pager. Tapping a label changes the pager
 * page, and the page-change listener recolours the labels, logs an analytics event and moves the
 * slider. Both fragments are created once with the activity and served by the inner adapter.
 */
package com.gardenor.dasheng.activity.course;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.FinishAppointListFragment;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.view.AppointHistroySliderView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类说明：预约历史
 * 
 */
public class AppointHistoryActivity extends AbsBaseActivity {
	// 页面切换
	private ViewPager mPager;
	// 未开始点击文字
	TextView mFirst;
	// 已结束点击文字
	TextView mSecond;
	// 滑动指示条
	AppointHistroySliderView mSlider;
	// 适配器
	private FragmentsAdapter mAdapter;
	// 子页面
    private final Fragment[] mFragments = new Fragment[] {new RunningAppointListFragment(), new FinishAppointListFragment()};
	
	@Override
	public void setLayout() {
		View v = initLayout(R.layout.appoint_history_layout);
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mSlider = (AppointHistroySliderView) v.findViewById(R.id.course_slid_view);
		mFirst = (TextView) v.findViewById(R.id.weikaishi);
		mFirst.setOnClickListener(this);
		mSecond = (TextView) v.findViewById(R.id.yijieshu);
		mSecond.setOnClickListener(this);
		
		Resources res = getResources();
		float screenWidth = AppConfig.screenWidth;
		float bottonWidth = res.getDimensionPixelOffset(R.dimen.appoint_history_tab_txt_width);
		// 首字距离左边距
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mFirst.getLayoutParams();
		// Worked example: screenWidth 1080 and label width 200 give 0.30232558 × 680 ≈ 205.6, so
		// the first label's left margin is 205.
		margin.leftMargin = (int) (0.30232558F * (screenWidth - 2.0F * bottonWidth));
		int firstMargin = margin.leftMargin;
        // 设置滑动条
		mSlider.setBounds(res.getDimensionPixelOffset(R.dimen.appoint_history_tab_width), bottonWidth, firstMargin);
		
		mFirst.setLayoutParams(margin);
		margin = (ViewGroup.MarginLayoutParams) mSecond.getLayoutParams();
		// With the same numbers this is 1080 − 410 − 400 = 270. If the labels sit side by side,
		// the space left to the right of the second label is again 205, equal to the first margin.
		margin.leftMargin = (int) (screenWidth - firstMargin * 2 - bottonWidth * 2);
		mSecond.setLayoutParams(margin);
		
		mPager
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Passes the page index and the scroll fraction so the slider follows the finger
				// during a drag.
				mSlider.setProgressOffset(arg0, arg1);

			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					onPageToFirst();
				} else if (arg0 == 1) {
					onPageToSecond();
				}
			}
		});
		
		mAdapter = new FragmentsAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		setContentView(v);
		// 首页显示未开始数据
		onPageToFirst();
	}

	@Override
	public void initData() {
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				"预约记录");
	}

	@Override
	public void loadData() {

	}

	@Override
	protected void refresh() {
		loadData();
	}

	/**
	 * Marks the first label orange and the second grey, and sends a Bookhis event with the
	 * not-started value.
	 */
	private void onPageToFirst() {
		MobclickAgent.onEvent(getApplicationContext(), "Bookhis", "未开始");
		mFirst.setTextColor(0xffff8200);
		mSecond.setTextColor(0xff777777);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only moves the pager; the colours and the analytics event come from onPageSelected.
		case R.id.weikaishi: {
			mPager.setCurrentItem(0);
			break;
		}
		case R.id.yijieshu: {
			mPager.setCurrentItem(1);
			break;
		}
		default: {
			super.onClick(v);
			break;
		}
		}
	}

	private void onPageToSecond() {
		MobclickAgent.onEvent(getApplicationContext(), "Bookhis", "已结束");
		mSecond.setTextColor(0xffff8200);
		mFirst.setTextColor(0xff777777);
	}

	/**
	 * Serves the fixed mFragments array, so getCount is 2 and getItem returns the same instances
	 * every time.
	 */
	private class FragmentsAdapter extends FragmentPagerAdapter {

		FragmentsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}
	}
}
