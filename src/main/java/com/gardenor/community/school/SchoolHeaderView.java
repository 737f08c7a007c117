/*
 * Header for the school screen that shows an endless, auto-flipping banner carousel with a page
 * counter and a row of up to three category tiles. setBannerData copies the banners into the
 * shared list and sets bannerCount, which BannerAdapter reads to size and index the carousel.
 * restartAutoFlip and refreshBanners only flip while more than one banner is present.
 * setModuleData rebuilds the category row independently of the banners.
 */
package com.gardenor.community.school;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.community.school.CircleCategoryView;
import com.gardenor.community.view.CircleFlowIndicator;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class SchoolHeaderView extends FrameLayout {
	private Context context;
	private ViewFlow bannerFlow;
	private CircleFlowIndicator flowIndicator;
	private BannerAdapter bannerAdapter;
	private List<AdExtendBean> banners = new ArrayList<AdExtendBean>();
	/**
	 * Number of banners currently shown, 0 when empty; any value above 1 switches the carousel
	 * into endless, auto-flipping mode.
	 */
	private int bannerCount = 0;
	private List<ModuleInfoBean> modules = new ArrayList<ModuleInfoBean>();
	private LinearLayout categoryContainer;
	private LinearLayout indicatorContainer;
	TextView currentPageText;
	private TextView totalPageText;

	public SchoolHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public SchoolHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SchoolHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.school_header_view, this,
				true);
		indicatorContainer = (LinearLayout) findViewById(R.id.flowindic);
		bannerFlow = (ViewFlow) findViewById(R.id.bannerFlow);
		// 广告大小设定
		float screenWidth = MainApplication.screenWidth;
		ViewGroup.LayoutParams lp = bannerFlow.getLayoutParams();
		lp.width = ((int) screenWidth);
		// Banner height scales with screen width: a 1080-pixel-wide screen gives 1080 × 0.40660226
		// ≈ 439 pixels after truncation.
		lp.height = (int) (0.40660226f * screenWidth);
		bannerFlow.setLayoutParams(lp);

		flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		categoryContainer = (LinearLayout) findViewById(R.id.categoryContainer);

		bannerAdapter = new BannerAdapter();

		currentPageText = (TextView) findViewById(R.id.tv_flow_current);
		totalPageText = (TextView) findViewById(R.id.tv_flow_total);
	}

	public void restartAutoFlip() {
		if (bannerCount > 1 && null != bannerFlow) {
			bannerFlow.stopAutoFlip();// cancel autoflip
			bannerFlow.resumeAutoFlip();// re-schedule autoflip
		}
	}

	public void refreshBanners() {
		if (bannerFlow != null && bannerCount > 1)
			bannerFlow.startAutoFlip();
		if (bannerAdapter != null)
			bannerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		bannerFlow.onConfigurationChanged(newConfig);
	}

	public void setBannerData(List<AdExtendBean> imgItems) {
		// A null list is treated like an empty one and hides the whole banner area.
		int size = imgItems == null ? 0 : imgItems.size();
		/** 避免广告图片是空的时候 */
		if (size > 0) {
			bannerFlow.setVisibility(View.VISIBLE);
			flowIndicator.setVisibility(View.VISIBLE);
			banners.clear();
			banners.addAll(imgItems);
			bannerCount = banners.size();
			// The adapter is attached only after bannerCount is updated, because its getCount and
			// getView read that field.
			bannerFlow.setAdapter(bannerAdapter);

			/** 头尾缓存区数量最多为2 */
			int sideBufferNum = Math.min(bannerCount, 2);
			bannerFlow.setmSideBuffer(sideBufferNum);
			bannerFlow.setTimeSpan(2000);
			if (bannerCount > 1) {
				// 自动轮播
				bannerFlow.setSelection(size * 1000);
				bannerFlow.startAutoFlip();
				indicatorContainer.setVisibility(View.VISIBLE);
				// Shows the total, for example of 4 for four banners.
				totalPageText.setText("of " + (bannerCount));
				addPageIndicators(bannerCount);
			} else {
				bannerFlow.stopAutoFlip();
				indicatorContainer.setVisibility(View.GONE);
			}

		} else {
			bannerCount = 0;
			bannerFlow.stopAutoFlip();
			indicatorContainer.setVisibility(View.GONE);// 隐藏小圆点部分
			flowIndicator.setVisibility(View.GONE);
			bannerFlow.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 功能：横向滚动视图广告数据适配器
	 * 
	 * 
	 */
	private class BannerAdapter extends BaseAdapter {

		/**
		 * More than one banner reports Integer.MAX_VALUE items so the carousel never reaches an
		 * end, while 0 or 1 are returned as they are.
		 */
		public int getCount() {
			/** 如果只有一张图，只显示一张图 */
			return (bannerCount > 1) ? (Integer.MAX_VALUE) : bannerCount;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BannerImageView imageView;
			/** 对图片的展示，更新 */
			if (convertView == null) {
				// Recycled views are reused and rebound, so each shows the banner for its new
				// position.
				imageView = new BannerImageView(getContext());
			} else {
				imageView = (BannerImageView) convertView;
			}
			/** 按照数据源的大小循环获取，数据 */
			position = toRealPosition(position);

			/** 获取广告图片内容数据 */
			imageView.bind(position, banners.get(position));
			return imageView;
		}

		/**
		 * 功能：将循环位置转换为数据中的真实位置
		 */
		private int toRealPosition(int position) {
			if (bannerCount == 0)
				return 0;
			// Maps the endless position back into the list: with 3 banners, 3001 becomes 1 and
			// 3002 becomes 2.
			return position % bannerCount;
		}
	}

	/**
	 * 设置页码切换监听
	 */
	private void addPageIndicators(int count) {
		ArrayList<ImageView> dotViews = new ArrayList<ImageView>(count);
		int dotSize = DensityUtil.dpToPx(11.0f);
		LinearLayout.LayoutParams lp_dot = new LinearLayout.LayoutParams(
				dotSize,
				dotSize);
		lp_dot.leftMargin = 10;
		lp_dot.rightMargin = 10;
		// Page switches are reported to a BannerSwitchListener given this header and the banner
		// count.
		bannerFlow.setOnViewSwitchListener(new BannerSwitchListener(this, count));
	}

	public void setModuleData(List<ModuleInfoBean> items) {
		// A null or empty list hides the row and leaves the earlier tiles and module list in
		// place.
		if (null != items && items.size() > 0) {
			categoryContainer.removeAllViews();
			categoryContainer.setVisibility(View.VISIBLE);
			modules.clear();
			modules.addAll(items);
			int size = modules.size();
			// At most three modules are shown, so five items produce three tiles.
			size = size > 3 ? 3 : size;
			for (int i = 0; i < size; i++) {
				CircleCategoryView mCircleCategoryView = new CircleCategoryView(
						getContext());
				mCircleCategoryView.bind(modules.get(i), i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Zero width with weight 1 splits the row equally among the tiles.
				params.weight = 1;
				categoryContainer.addView(mCircleCategoryView, params);
			}
		} else {
			categoryContainer.setVisibility(View.GONE);
		}
	}
}
