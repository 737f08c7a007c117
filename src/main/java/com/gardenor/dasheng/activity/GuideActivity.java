/*
 * Shows a three-page swipeable introduction with a dot indicator and two buttons that lead to
 * login or to a trial registration, and when opened from the splash path it first starts the home
 * or login screen. Set-up runs from init: initDatas inflates the pages, collects the dots, sets
 * the shared in-guide flag and registers a receiver that finishes the activity on a finish
 * broadcast. initView then binds the pager, its adapter and page listener, and the two buttons.
 * onDestroy clears the flag and unregisters the receiver, and onResume and onPause report the page
 * to Umeng analytics.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 新手引导页
 */
public class GuideActivity extends AbsBaseActivity implements View.OnClickListener {

	/**
	 * 广播接收者，结束 Guide页面
	 * 
	 */
	public static class GideFinishBroad extends BroadcastReceiver {

		/**
		 * Held weakly so the registered receiver does not by itself keep the activity reachable,
		 * which is why onReceive checks for a cleared reference before using it.
		 */
		private final WeakReference<Context> contextRef;

		/**
		 * Expects an Activity, because onReceive casts the stored context to Activity in order to
		 * finish it.
		 */
		GideFinishBroad(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches only the action added to the filter in initDatas, so any sender must use
			// this same string.
			if (intent.getAction().equals("com.gardenor.broadcast.finishGuide")) {
				if (contextRef.get() != null) {
					((Activity) contextRef.get()).finish();
				}
			}

		}
	};

	private ViewPager mViewPager;
	private GuidePagerAdapter mAdapter;
	private Button mBtn_experience;
	private Button mBtn_login_regi;
	private GideFinishBroad mBorad;
	/* 3个界面 */
	private ArrayList<View> mViews;
	/* 小红点 */
	private ArrayList<View> mDots;
	private View mView1;
	private View mView2;
	private View mView3;
	/* 记录上一次滑动到的位置 */
	private int mOldPosition = 0;
	private final Context mContext = this;

	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void init() {
		// The splashtogide extra defaults to false, so a plain launch skips this forwarding and
		// just shows the guide.
		if (getIntent().getBooleanExtra("splashtogide", false)) {
			// 已登录则进入首页并关闭引导页，否则打开登录页
			if ("y".equals(AppConfig2.loginState)) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
		// Views are built before initView, since the adapter created there reads mViews and the
		// page listener reads mDots.
		initDatas();
		initView();
		super.init();
	}

	/**
	 * 初始化Views
	 */
	private void initDatas() {
		// 实例化
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, because the adapter itself attaches and detaches these views
		// from the pager.
		mView1 = inflater.inflate(R.layout.guide_view01, null);
		mView2 = inflater.inflate(R.layout.guide_view02, null);
		mView3 = inflater.inflate(R.layout.guide_view03, null);
		mViews = new ArrayList<View>(3);
		mViews.add(mView1);
		mViews.add(mView2);
		mViews.add(mView3);
		// 加载小圆点
		mDots = new ArrayList<View>();
		// Dot order must match page order, since onPageSelected indexes this list by page
		// position.
		mDots.add(findViewById(R.id.dot_0));
		mDots.add(findViewById(R.id.dot_1));
		mDots.add(findViewById(R.id.dot_2));
		// Shared flag that stays true while the guide is alive and is cleared again in onDestroy.
		AppConfig2.inGuide = true;

		mBorad = new GideFinishBroad(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.gardenor.broadcast.finishGuide");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(mBorad, iFilter);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 找到ViewPager
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mAdapter = new GuidePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// 为ViewPager设置监听
		mViewPager.setOnPageChangeListener(new PageChangeListener());
		// 查找到ViewPager上的两个按钮并设置监听
		mBtn_login_regi = (Button) findViewById(R.id.btn_login_regi);
		mBtn_login_regi.setOnClickListener(this);
		mBtn_experience = (Button) findViewById(R.id.btn_experience);
		mBtn_experience.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need the network; without it a hint dialog is shown and no screen is
		// started.
		if (!NetUtil.checkNet(mContext)) {
			DialogUtil.showNoNetworkHint(mContext);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_login_regi:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.btn_experience:
			// The experience path sets a shared flag and also passes experience=true to the
			// registration screen.
			AppConfig2.experienceMode = true;
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			registerIntent.putExtra("experience", true);
			startActivity(registerIntent);
			break;
		}
	};

	/**
	 * 负责处理ViewPager的数据
	 * 
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three to match the three views in mViews; a larger count would make
			// instantiateItem index past the list.
			return 3;
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

	}

	/**
	 * 实现这个接口并注册监听，用于界面切换时监听执行的操作. 一般改变小圆点点燃状态
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 当页面滚动状态发生变化时会触发此方法
	
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 当页面滚动时会触发此方法
		}
	
		@Override
		public void onPageSelected(int position) {
			// 选中p这个位置的界面
			mDots.get(position).setBackgroundResource(R.drawable.dot_focused);
			// Example: swiping from page 0 to 1 focuses dot 1, resets dot 0, then stores 1 so the
			// next change resets the right dot.
			mDots.get(mOldPosition).setBackgroundResource(R.drawable.dot_normal);
			// 一定要记录旧位置
			mOldPosition = position;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end, and resume and pause, are reported in matching pairs across onResume
		// and onPause.
		MobclickAgent.onPageStart(GuideActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(GuideActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig2.inGuide = false;
		unregisterReceiver(mBorad);
	}
	
}
