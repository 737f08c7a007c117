/*
 * Ad carousel on a ViewPager that cycles through ad images endlessly, advances by itself every
 * five seconds and opens a web page screen when an image is tapped. setImgUrl builds one ImageView
 * per page slot, binds the pager and restarts a background scheduler. Each scheduler tick bumps
 * currentPosition and hands the page change to a Handler created with the view, which applies it
 * on that thread. The page-change listener keeps currentPosition in line with swipes and pauses
 * advancing while the user drags.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @description:广告滚动视图
 */


public class MyAdShowView extends RelativeLayout implements View.OnClickListener {

	// 切换图片的handler
	private static class PageHandler extends Handler {
		/**
		 * Set by the scheduler thread just before each message and read in handleMessage on the
		 * Handler's thread.
		 */
		ViewPager pager;
		int targetPage;

		private void setPageTarget(ViewPager pager, int targetPage) {
			this.pager = pager;
			this.targetPage = targetPage;
		}

		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(targetPage);
		}
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private List<AdExtendBean> ads = null;
	private int adCount;
	private List<ImageView> imageViews;// 图片组
	private List<String> imageUrls;// 图片组的url
	private List<String> links;// 跳转的url地址
	private ViewPager viewPager;
	private ScheduledExecutorService scheduler;
	private int currentPosition;// 当前显示图片
	private AdPagerAdapter pagerAdapter;
	private Context context;
	private PageHandler handler = new PageHandler();
	// 3:判断图片是否在滚动，不滚动就提交切换图片
	public static boolean isScrolling = false;

	public void setImgUrl(List<AdExtendBean> ads) {
		this.ads = ads;
		setupViews(context, this.ads);
		startAutoScroll();
	}

	public MyAdShowView(Context context) {
		this(context, null);
	}

	public MyAdShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyAdShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDisplayOptions();
		imageViews = new ArrayList<ImageView>();
		links = new ArrayList<String>();
	}

	private void setupViews(Context context, List<AdExtendBean> ads) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (findViewById(R.id.vp) == null) {
			inflater.inflate(R.layout.myadshow, this, true);
		}

		LinearLayout yuandian = (LinearLayout) findViewById(R.id.dotLayout);
		yuandian.removeAllViews();// 消除
		imageViews.clear();
		if (null != ads) {
			// adCount keeps the real number of ads, while size may be raised to the number of page
			// slots.
			this.adCount = this.ads.size();
			int size = this.ads.size();

			// With two ads, four slots map to ads 0, 1, 0, 1, so the previous, current and next
			// pages the ViewPager keeps loaded are always distinct ImageView objects.
			if (size == 2) {// 数量为2时按4张页卡循环
				size = 4;
			}

			imageUrls = new ArrayList<String>(size);
			links = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				// 获取对象
				AdExtendBean adItem = this.ads.get(i % adCount);
				// 填充数据
				imageUrls.add(adItem.pic);
				links.add(adItem.link);
				// Each ad is tagged with its real index for click analytics, and duplicated slots
				// write the same value.
				adItem.index = (i % adCount);
				// 页卡imgaeview
				ImageView imageView = new ImageView(context);
				// The ad itself travels as the view tag, which onClick reads back.
				imageView.setTag(adItem);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
			}
		}
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setFocusable(true);
		pagerAdapter = new AdPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void startAutoScroll() {
		if (scheduler != null) {
			// Stopping the old scheduler keeps repeated setImgUrl calls from running several
			// timers at once.
			scheduler.shutdownNow();
		}
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after 4 seconds, then one every 5 seconds on a single background
		// thread.
		scheduler.scheduleAtFixedRate(new AutoScrollTask(), 4, 5,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when ads were set and no scheduler is running, as after the view was
		// detached.
		if (ads != null && (scheduler == null || scheduler.isShutdown())) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		// Drops page changes already queued by the timer so none reaches the pager after
		// detaching.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	// 1:循环切换任务
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			// While the user drags, the tick is skipped rather than queued.
			if (!isScrolling) {
				currentPosition++;
				handler.setPageTarget(viewPager, currentPosition);
				handler.sendEmptyMessage(0);
			} else {
				Log.i("lyy", "不滚动");
			}
		}
	}

	// 2:滚动监听器，注意要监听的变量是Pager状态
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the timer's next step relative to the page the user swiped to.
			currentPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// These match ViewPager's scroll states, 1 dragging, 2 settling and 0 idle, so
			// advancing resumes as soon as a drag turns into settling.
			case 1:// 手势滑动
				isScrolling = true;
				break;
			case 2:// 界面切换
				isScrolling = false;
				break;
			case 0:// 滑动结束
				break;
			}
		}
	}

	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A single ad gives one fixed page; otherwise the count is effectively endless and
			// positions are folded by modulo.
			return (adCount == 1) ? (1) : (Integer.MAX_VALUE);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (imageViews.size() != 0) {
				// Folds the endless position back to a slot: with 4 slots, page 4001 uses view 1.
				position = position % imageViews.size();
				container.removeView((imageViews.get(position)));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			if (imageViews.size() != 0) {
				try {
					position = position % imageViews.size();
				} catch (Exception e) {
					e.printStackTrace();
					position = 0;
				}
				// 取出页卡
				view = imageViews.get(position);
				// 填充数据
				imageLoader
						.displayImage(imageUrls.get(position), view, displayOptions);// 显示图片
				container.addView(view);
				view.setOnClickListener(MyAdShowView.this);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		AdExtendBean item = (AdExtendBean) v.getTag();
		// 友盟统计
		int postion = (item.index + 1);
		// Only the first five ads are tracked, as CourseBanner1 to CourseBanner5.
		if (postion < 6) {
			MobclickAgent.onEvent(context, "CourseBanner"
					+ postion);
		}

		Intent intent = new Intent(context, GuideACACtivity.class);
		intent.putExtra("key_content_url", item.link);
		intent.putExtra("key_title", item.title);
		context.startActivity(intent);
	}
}
