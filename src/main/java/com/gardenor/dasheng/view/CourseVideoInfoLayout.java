/*
 * Shows a paged image carousel with a play-button overlay and a row of dot indicators below it.
 * bindData hands the items to a BannerAdapter, installs it in the AutoScrollViewBanner, jumps to a
 * page deep inside a repeating range and rebuilds one dot per item. The page-change listener then
 * maps each selected page back to an item index with a modulo and moves the widened "selected"
 * dot. bannerCount and currentIndex are shared between bindData and that listener; until data is
 * bound, page changes are ignored.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程视频播放前信息
 */
public class CourseVideoInfoLayout extends RelativeLayout {

	private ImageView playButton;
	private AutoScrollViewBanner scrollBanner;
	private LinearLayout indicatorLayout;
    /**
     * Dot diameter in pixels, converted from 5 dp; the selected dot is twice this wide.
     */
    private int indicatorSize = DensityUtil.toPx(5f);
	private BannerAdapter bannerAdapter;

	/**
	 * Index of the highlighted dot, kept in 0 to bannerCount-1 by the modulo in onPageSelected.
	 */
	private int currentIndex;
	/**
	 * Number of real items; it stays 0 until bindData, which makes onPageSelected return early.
	 */
	private int bannerCount = 0;

	public interface OnBannerClickListener{
		void onBannerClick(int position, String uri);
	}
	
	public CourseVideoInfoLayout(Context context) {
		super(context);
		initViews();
	}
	
	public CourseVideoInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews(){
		inflate(getContext(), R.layout.ui_pre_video, this);
		scrollBanner = (AutoScrollViewBanner) ViewUtils.findView(this, R.id.scroll_banner);
		playButton = (ImageView) ViewUtils.findView(this, R.id.iv_play);
		indicatorLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_indications);
		scrollBanner.getViewFlipper().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
					
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Prevents a modulo by zero when pages change before any data is bound.
				if(bannerCount == 0){
					return;
				}
				// Adapter positions repeat the items, so with 4 items page 2001 maps to dot 1.
				int pos = arg0 % bannerCount;
				// The old dot is reset before the new one is widened, so only one dot is shown as
				// selected.
				setIndicatorNormal(currentIndex);
				currentIndex = pos;
				setIndicatorSelected(currentIndex);
			}
		});
	}
	
	public void onScrolled(float scrollX, int arg0) {

	}

	/**
	 * Makes a dot a square of indicatorSize with the titleWordColor fill; an index with no child,
	 * as when one item creates no dots, is ignored.
	 */
	private void setIndicatorNormal(int pos){
		View indicator = indicatorLayout.getChildAt(pos);
		if(indicator == null){
			return;
		}
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		params.width = params.height = indicatorSize;
		indicator.setLayoutParams(params);
		ViewUtils.setBorderRoundBackground(indicator, getResources().getColor(R.color.titleWordColor), indicatorSize);
	}

	private void setIndicatorSelected(int pos){
		View indicator = indicatorLayout.getChildAt(pos);
		if(indicator == null){
			return;
		}
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		params.width = params.height = indicatorSize;
		// The selected dot becomes a pill, for example 5 dp high and 10 dp wide.
		params.width = params.width * 2;
		indicator.setLayoutParams(params);
		ViewUtils.setBorderRoundBackground(indicator, getResources().getColor(R.color.text_color), indicatorSize);
	}

	/**
	 * Binds the items with no click handler, so taps on pages do nothing.
	 */
	public void setData(List<AutoScrollViewBanner.BannerItem> items) {
		bindData(items, null);
	}

	public void bindData(List<AutoScrollViewBanner.BannerItem> items, OnBannerClickListener clickListener) {
		// A null list leaves the current pages and dots untouched.
		if(items == null){
			return;
		}
		bannerCount = items.size();
		bannerAdapter = new BannerAdapter(getContext(), items);
		bannerAdapter.setClickListener(clickListener);
		// The step that follows jumps to page bannerCount*500; with 4 items that is page 2000 of
		// 4000, which is dot 0 because 2000 % 4 is 0, leaving 2000 pages to swipe on either side.
		scrollBanner.setBannersWithAdapter(null, bannerAdapter, bannerCount);
		//从中间位置开始，两侧都可滑动
		scrollBanner.getViewFlipper().setCurrentItem(bannerCount * 500);
		// Old dots are dropped on every bind; with 0 or 1 item none are recreated and the row
		// stays empty.
		indicatorLayout.removeAllViews();
		if(bannerCount > 1){
			for (int i = 0; i < bannerCount; i++) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
				// Every dot except the first gets an 8 dp left margin, spacing them evenly.
				if (i > 0) {
					params.setMargins(DensityUtil.toPx(8f), 0, 0, 0);
				}
				View view = new View(getContext());
				view.setLayoutParams(params);
				ViewUtils.setBorderRoundBackground(view, getResources().getColor(R.color.titleWordColor), indicatorSize);
				indicatorLayout.addView(view);
			}
			//设置第一页
			setIndicatorSelected(0);
		}
	}

	/**
	 * Pager adapter that inflates a fresh item view for each position and loads its image through
	 * the Universal Image Loader singleton.
	 */
	private static class BannerAdapter extends PagerAdapter{

		DisplayImageOptions displayOptions;
		private Context context;
		private List<AutoScrollViewBanner.BannerItem> banners;
		private List<View> cachedViews;
		private OnBannerClickListener clickListener;

		BannerAdapter(Context ctx, List<AutoScrollViewBanner.BannerItem> bannerItems) {
			context = ctx;
			banners = bannerItems;
			cachedViews = new ArrayList<>();
			// The default banner drawable stands in while loading, for an empty URI and on
			// failure; RGB_565 stores two bytes per pixel instead of four and has no alpha
			// channel.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_home_banner_default)
					.showImageOnLoading(R.drawable.ic_home_banner_default)
					.showImageOnFail(R.drawable.ic_home_banner_default)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		void setClickListener(OnBannerClickListener listener){
			this.clickListener = listener;
		}

		/**
		 * One item gives exactly one page with no wraparound; more items repeat 1000 times, so 3
		 * items give 3000 pages, and an empty list gives 0.
		 */
		@Override
		public int getCount() {
			if(banners == null){
				return 0;
			}
			if(banners.size() == 1){
				return 1;
			}
			return banners.size() * 1000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		/**
		 * Adds the built view to the pager container itself and returns it as the page key that
		 * isViewFromObject and destroyItem receive.
		 */
		public View createItemView(final ViewGroup parent, final int displayPosition) {
			// Maps the repeated position to a real item, for example position 1501 with 3 items is
			// index 1.
			final int index = displayPosition % banners.size();
			View view = View.inflate(context, R.layout.ui_pre_video_item, null);
			ImageView imageView = (ImageView) ViewUtils.findView(view, R.id.iv_banner);
			ImageLoader.getInstance().displayImage(banners.get(index).getUrl(), imageView, displayOptions);
			// Gives the play icon a translucent round background with a 40 dp radius.
			ViewUtils.setBorderRoundBackground(view.findViewById(R.id.iv_play), 0x45e6e6e6, DensityUtil.toPx(40f));
			// The tap reports the real item index, not the pager position, along with that item's
			// jump URI.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickListener != null){
						clickListener.onBannerClick(index, banners.get(index).getJumpUri());
					}
				}
			});
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that createItemView added, keeping the container in step with the
			// live pages.
			if(object != null){
				container.removeView((View) object);
			}
		}

		/**
		 * Returns a stored view when position is below both the page count and the cache size;
		 * otherwise it inflates a new view and appends it to the end of the cache.
		 */
		private View getCachedView(int position){
			if(position < getCount() && position < cachedViews.size()){
				return cachedViews.get(position);
			}else{
				View cacheView = View.inflate(context, R.layout.ui_pre_video_item, null);
				cachedViews.add(cacheView);
				return cacheView;
			}
		}

	}
}
