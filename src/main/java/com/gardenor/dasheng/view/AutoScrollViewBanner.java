/*
 * Shows a horizontally paged banner whose pages advance on their own every scrollDelay
 * milliseconds. Data enters through setBanners or setBannersWithAdapter, which install either the
 * built-in image adapter or a caller's PagerAdapter on the inner BannerViewPager. A BannerHandler
 * message loop calls scrollToNext and then re-posts itself. The page-change listener records the
 * selected page and restarts the countdown, so a manual swipe also postpones the next automatic
 * step. The loop starts when the view is attached to a window and stops when it is detached,
 * provided autoScroll is set.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoScrollViewBanner extends RelativeLayout {
	public BannerViewPager viewPager;

	/**
	 * Message code for every auto-scroll post; start, stop and reset all remove messages with this
	 * code before posting, so each of them leaves a single countdown pending.
	 */
	private static final int WHAT_AUTO_SCROLL = 0x0065;
	private Handler handler = new BannerHandler(this);
	/**
	 * Static, so the 5000 ms delay is shared by every banner instance and by the static
	 * BannerHandler.
	 */
	private static long scrollDelay = 5000;
	private boolean autoScroll = true;
	private boolean canScroll = true;
	/**
	 * Only gates scrolling: scrollToNext and the handler do nothing while it is 0, and the
	 * wrap-around bound comes from adapter.getCount() instead.
	 */
	private int imageCount = 0;
	private DisplayImageOptions imageOptions;
	/**
	 * Index of the pager page last selected or scrolled to, not an index into the banner list;
	 * with the built-in adapter it can run up to size * 1000 - 1.
	 */
	private int currentPosition;
	public ChangeListener changeListener;
	private ItemClickListener itemClickListener;
	PagerAdapter adapter;
	ScaleType bannerScaleType = ScaleType.CENTER_CROP;

	public void setImageOptions(DisplayImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	public void setOnChangeListener(ChangeListener l) {
		this.changeListener = l;
	}

	public ChangeListener getOnChangeListener() {
		return changeListener;
	}

	/**
	 * item点击事件
	 * 
	 * @param l
	 */
	public void setOnItemClickListener(ItemClickListener l) {
		this.itemClickListener = l;
	}

	public BannerViewPager getViewFlipper() {
		return viewPager;
	}

	public AutoScrollViewBanner(Context context) {
		this(context, null);
	}

	/**
	 * The height is in pixels and applies to the inner pager, not to this layout.
	 */
	public AutoScrollViewBanner(Context context, int height) {
		this(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		viewPager.setLayoutParams(params);
	}

	public AutoScrollViewBanner(Context context, int widthRating,
			int heightRating) {
		this(context);
		setAspectRatio(widthRating, heightRating);
	}

	public AutoScrollViewBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		currentPosition = 0;
		LayoutInflater.from(context).inflate(
				R.layout.view_autoscroll_banner, this, true);
		viewPager = (BannerViewPager) findViewById(R.id.auto_scroll_banner);
		// Keeps up to five pages on each side of the current one alive, so nearby images are not
		// rebuilt when the user swipes back and forth.
		viewPager.setOffscreenPageLimit(5);
		// Default loading options cache in memory and on disk, and show a plain color while
		// loading and on failure; setImageOptions replaces them for pages created afterwards.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnFail(R.color.chatlist_share_split_bg)
				.showImageOnLoading(R.color.chatlist_share_split_bg)
				.build();
	}

	/**
	 * 使用比率的方式来限制banner的大小
	 * </p>
	 * 实现原理：使用当前屏幕宽度和传递比率换算后得到的结果进行限制。
	 * 
	 * @param widthRating
	 *            : 宽度的比率
	 * @param heightRating
	 *            ：高度的比率
	 * 
	 */
	public void setAspectRatio(int widthRating, int heightRating) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// The height follows the screen width, not this view's width. For a 1080 px screen and a
		// ratio of 16:9, 1080 * 9 / 16 = 607.5, which is truncated to 607. widthRating must not be
		// 0.
		int height = (int) (((float) screenWidth) * heightRating / widthRating);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		viewPager.setLayoutParams(params);
	}

	public void setAuto(boolean isAuto) {
		this.autoScroll = isAuto;
	}

	public void setCanScroll(boolean enable){
		this.canScroll = enable;
	}

	/**
	 * 设置广告缩放方式
	 * @param type
	 */
	public void setBannerScaleType(ScaleType type){
		bannerScaleType = type;
	}

	/**
	 * Start auto scroll when onAttachedToWindow, you can disable it by passing
	 * false to setAuto, and you also can manually start the auto scroll by
	 * calling startAutoScroll
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoScroll)
			stopAutoScroll();
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setBanners(List<BannerItem> banners) {
		setBannersWithAdapter(banners, null, 0);
	}

	/**
	 * 
	 * @param banners
	 *            使用自定义的adpater布局的传null
	 * @param adapter
	 *            自定义的adpater布局的设置该参数，须继承PagerAdapter，若使用banners该参数须设置为null
	 * @param count
	 *            使用自定义adapter时的条目数
	 */
	public void setBannersWithAdapter(List<BannerItem> banners, PagerAdapter adapter, int count) {
		// Passing neither a list nor an adapter keeps the current adapter and counters unchanged.
		if (banners == null && adapter == null) {
			return;
		} else {
			// Clears the pages of the old adapter before the new one is set.
			viewPager.removeAllViews();

			if (banners == null) {
				// For a custom adapter, the caller's count only enables scrolling; wrapping still
				// uses the adapter's own getCount.
				imageCount = count;
				this.adapter = adapter;
			} else {
				imageCount = banners.size();
				this.adapter = new PagerImageAdapter(banners);
			}
			currentPosition = 0;
			viewPager.setAdapter(this.adapter);
			// Removing the listener before adding it keeps a single registration, however many
			// times banners are set.
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	public void startAutoScroll() {
		// Cancels any pending step first, so repeated calls do not queue parallel countdowns.
		stopAutoScroll();
		handler.sendMessageDelayed(
				handler.obtainMessage(WHAT_AUTO_SCROLL), scrollDelay);
	}

	public void stopAutoScroll() {
		if (handler != null) {
			handler.removeMessages(WHAT_AUTO_SCROLL);
		}
	}

	/**
	 * reset scroll position
	 */
	public void resetAutoScroll() {
		// Unlike startAutoScroll, this does nothing when autoScroll is false, so page changes
		// cannot restart a loop the caller turned off.
		if (handler != null && autoScroll) {
			handler.removeMessages(WHAT_AUTO_SCROLL);
			handler.sendMessageDelayed(
					handler.obtainMessage(WHAT_AUTO_SCROLL), scrollDelay);
		}
	}

	/**
	 * Static, with a weak owner reference, so delayed messages do not keep the banner reachable;
	 * once the banner is collected, the message is dropped.
	 */
	static class BannerHandler extends Handler {

		WeakReference<AutoScrollViewBanner> ownerRef;

		BannerHandler(AutoScrollViewBanner owner) {
			ownerRef = new WeakReference<AutoScrollViewBanner>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoScrollViewBanner banner = ownerRef.get();
			if (banner == null) {
				return;
			}

			// With no images or with scrolling disabled, no follow-up message is posted, so the
			// loop ends until startAutoScroll or a page change restarts it.
			if (banner.imageCount > 0 && banner.canScroll) {

                /* 显示下一页 */
				ownerRef.get().scrollToNext();

                /* 延时之后再显示下一页 */
				sendMessageDelayed(
						obtainMessage(WHAT_AUTO_SCROLL), scrollDelay);
			}
		}

	}

	public void scrollToNext() {
		if (imageCount > 0 && canScroll) {
			/* 显示下一页 */
			currentPosition = (currentPosition + 1) % adapter.getCount();
			viewPager.setCurrentItem(currentPosition, true);
		}
	}

	public int getTotal(){
		return imageCount;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int currentItem) {
			// Keeps currentPosition in step with swipes, so the next automatic step continues from
			// the page the user left.
			currentPosition = currentItem;
			resetAutoScroll();// 重新计时并显示

			if(changeListener != null && adapter instanceof PagerImageAdapter){
				List<BannerItem> banners = ((PagerImageAdapter)adapter).items;
				if(banners != null && banners.size() > 0){
					// Converts the pager index to a list index; for example, page 1004 with 3
					// banners reports 1004 % 3 = 2. Only the built-in adapter reports changes.
					changeListener.onPositionChanged(currentItem % banners.size());
				}
			}
		}
	};

	/**
	 * 广告条目数据接口类
	 */
	public interface BannerItem{
		/**
		 * Of these four getters, this class itself calls only getUrl, for the image, and
		 * getJumpUri, for clicks.
		 */
		public String getFirstFrameImage();
		public String getUrl();
		public String getTitle();
		public String getJumpUri();
	}

	/**
	 * 自定义的PagerAdapter
	 */
	class PagerImageAdapter extends PagerAdapter {
		private List<BannerItem> items;

		public PagerImageAdapter(List<BannerItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			if (items.size() == 1) {
				return 1;
			}
			// Multiplying by 1000 gives the pager many pages over the same list, so swiping seems
			// endless; page p shows item p % size. A single item gives one page.
			return items.size() * 1000;// viewPager无限循环滚动
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// Maps any page index back to a list index in 0..size-1.
			final int index = pos % items.size();
			ImageView imageView = new ImageView(getContext());

			// The index is always below size and the body ends in break, so this body runs exactly
			// once per page.
			for ( ; index < items.size();) {

				final BannerItem item = items.get(index);

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (itemClickListener != null) {
							// Reports the list index, not the pager page, together with the item's
							// jump URI.
							itemClickListener.onItemClick2(
									index, item.getJumpUri());
						}
					}

				});
				imageView.setScaleType(bannerScaleType);
				ImageLoader.getInstance().displayImage((item.getUrl()), imageView, imageOptions);
				break;
			}
			// A fresh ImageView is built for each page and returned as the page key; that is why
			// isViewFromObject compares by identity and destroyItem removes that same view.
			container.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object view) {
			if (view != null)
				container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 监听位置变化接口
	 */
	public interface ChangeListener {
		void onPositionChanged(int position);
	}

	/**
	 * banner的条目被点击的回调接口
	 */
	public interface ItemClickListener {
		/**
		 * Receives the list index of the tapped banner and its jump URI.
		 */
		void onItemClick2(int index,String uri);
	}
}
