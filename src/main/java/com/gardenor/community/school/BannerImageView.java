/*
 * Full-size banner image that loads its picture from the bound item and, when tapped, logs two
 * analytics events and opens either a post screen or a web page screen. bind stores the item and
 * its slot index, which onClick later reads. Until bind is called with a non-null item, taps do
 * nothing. Every constructor runs initView, so the view fills its parent, stretches the image and
 * listens to its own clicks.
 */
package com.gardenor.community.school;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class BannerImageView extends ImageView implements View.OnClickListener {
	private AdExtendBean item;
	private ImageLoader imageLoader;
	private static final String DEEP_LINK_SCHEME = "51talk://";

	public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BannerImageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		imageLoader = ImageLoader.getInstance();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setScaleType(ScaleType.FIT_XY);
		setLayoutParams(layoutParams);

		setOnClickListener(this);
	}

	/**
	 * 功能：绑定数据，并显示图片
	 * 
	 * @param index 图片位置
	 */
	public void bind(int index, AdExtendBean item) {
		// 赋值数据，准备点击
		this.item = item;
		// With a null item nothing is loaded and the image already on the view stays.
		if (this.item != null) {
			// The index is written onto the item object itself so onClick can report which slot
			// was tapped.
			item.index = index;
			String imgUrl = item.pic;
			// 显示图片
			imageLoader.displayImage(imgUrl, this, getImageOption());
		}
	}

	/**
	 * 功能：图片点击跳转
	 */
	@Override
	public void onClick(View v) {
		if (item != null && !TextUtils.isEmpty(item.link)) {
			// Position is 1-based for analytics: index 0 is reported as 位置1.
			int position = item.index + 1;
			MobclickAgent.onEvent(MainApplication.getInstance(), "Schooltab",
					"banner");
			MobclickAgent.onEvent(MainApplication.getInstance(), "Schoolbanner",
					"位置" + position);

			String linkUrl = item.link;
			if (linkUrl.startsWith(DEEP_LINK_SCHEME)) {// 自定义scheme
				Intent intent = new Intent(getContext(), PostDetailActivity.class);
				// replace strips every occurrence of the scheme, so a link made of
				// DEEP_LINK_SCHEME followed by 123 gives post_id 123.
				String postId = TextUtils.isEmpty(linkUrl) ? ""
						: linkUrl.replace(DEEP_LINK_SCHEME, "");
				intent.putExtra("post_id", postId);
				getContext().startActivity(intent);
			} else {
				// 跳到h5
				Intent intent = new Intent(getContext(), GuideACACtivity.class);
				// Any other non-empty link opens the web screen with the link, the title, the
				// content as share text and the picture.
				intent.putExtra("key_content_url", item.link);
				intent.putExtra("key_title", item.title);
				intent.putExtra("key_share_text", item.content);
				intent.putExtra("key_img_url", item.pic);
				intent.putExtra("key_banner_share", true);
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * The same placeholder drawable is shown while loading, for an empty URL and on failure, and
	 * loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions getImageOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.school_banner)
				.showImageOnLoading(R.drawable.school_banner)
				.showImageOnFail(R.drawable.school_banner).cacheInMemory(true)
				.cacheOnDisc(true).build();
		return options;
	}
}
