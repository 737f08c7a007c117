/*
 * Rectangular view that inflates its own layout into a FrameLayout and shows a cover image, a
 * count and a title for one ModuleInfoBean. Each constructor inflates the layout and caches the
 * three child views, and setData later fills them from the bean, loading the image through the
 * shared image loader. onClick opens the community posts list screen with a fixed title extra,
 * whatever category is bound.
 */
package com.gardenor.community.school;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.community.CommunityPostsListActivity;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.R;

/**
 * 长方形类别控件
 */
public class RectCategoryView extends FrameLayout implements View.OnClickListener{
	
	private ImageView coverView; 
	private TextView numberView, titleView;
	
	/**
	 * Static, so every instance shares the single ImageLoader instance and the display options
	 * below.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Highest count shown as a number: 1000 or more is shown as "999+".
	 */
	private static final int MAX_COUNT = 999;
	
	public ModuleInfoBean category;
	
    /**
     * The same placeholder drawable covers an empty URI, loading and failure, and decoded images
     * are cached in memory and on disk.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.openclass_loadfail)
    .showImageOnLoading(R.drawable.openclass_loadfail)
    .showImageOnFail(R.drawable.openclass_loadfail)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    
	public RectCategoryView(Context context) {
		super(context);
		initView(context);
	}
	
	public RectCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public RectCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Runs from every constructor, so the three view fields are set before setData can be called.
	 * Inflating with attachToRoot true makes this FrameLayout the parent of the inflated layout.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.rect_category_view, this, true);
		coverView = (ImageView) findViewById(R.id.coverImage);
		numberView = (TextView) findViewById(R.id.number);
		titleView = (TextView) findViewById(R.id.title);
	}
	
	public void setData(ModuleInfoBean item) {
		this.category = item;
		// A null item is stored in category, but the views keep whatever they showed before.
		if (category != null) {
			if (!TextUtils.isEmpty(category.pic)) {
				imageLoader.displayImage(category.pic, coverView, displayOptions);
			} else {
				// An empty URI makes the loader show the empty-URI placeholder, which replaces any
				// image left from an earlier bind.
				imageLoader.displayImage("", coverView, displayOptions);
			}
			// Count stays 0 when number is empty or Integer.valueOf throws on non-numeric text.
			// For example "1500" shows "999+", "42" shows "42" and "abc" shows "0".
			int count = 0;
			if (!TextUtils.isEmpty(category.number)) {
				try {
					count = Integer.valueOf(category.number);
				} catch (Exception e) {}
			}
			if (count > MAX_COUNT) {
				numberView.setText("999+");
			} else {
				numberView.setText(String.valueOf(count));
			}
			if (!TextUtils.isEmpty(category.title)) {
				titleView.setText(category.title);
			} else {
				// Cleared explicitly so an earlier bean's title does not remain.
				titleView.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), CommunityPostsListActivity.class);
		// The extra is a fixed string and does not depend on the bound category.
		intent.putExtra("title", "青少英语");
		getContext().startActivity(intent);
	}

}
