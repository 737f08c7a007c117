/*
 * Feeds a ViewPager one view per PDF page and renders each page into a bitmap off the UI thread.
 * instantiateItem sizes a page view, then shows a cached bitmap wrapped in a CustomShapeDrawable
 * with that page's shapes, or starts a DrawPageTask. destroyItem recycles the page's bitmap and
 * tells its task to stop. mBitmaps and mTask are indexed by page and shared with onPostExecute.
 * onPostExecute accepts a result only from the task still stored in its slot, and only for a page
 * within the pager's offscreen range. releaseAll frees all bitmaps and tasks.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artifex.mupdf.shape.CustomShapeDrawable;
import com.artifex.mupdf.shape.ShapeManager;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MuPdfPagerAdapter extends PagerAdapter implements BaseAsyncTask.TaskCallback {
	/**
	 * A non-null entry marks a render in flight; onPostExecute compares a result's task with this
	 * entry to decide whether to keep it.
	 */
	private final DrawPageTask[] mTask;// PDF 绘制异步任务
	private ShapeManager mShapeManager;// 图形管理
	private final Bitmap[] mBitmaps;// PDF 绘制出来的位图

	private Activity mContext;

	private MuPDFCore mCore; // 绘制工具 
	private int mPagePdfWidth = -1;
	private int mPagePdfHeight = -1;
	private int mPageViewWidth = -1;
	private int mPageViewHeight = -1;
	// 实际的屏幕高度
	private int mScreenHeight = -1;
	// 实际的屏幕宽度
	private int mScreenWidth = -1;
	// 显示的目标宽度
	private int mTargetWidth = -1;
	// 显示的目标高度
	private int mTargetHeight = -1;
	// 0: 宽度铺满, 1: 高度铺满
	private int mMode = 0;

	private ViewPager mPager;
	/**
	 * Captured once here, so a later change to the pager's offscreen limit is not seen by
	 * onPostExecute's range check.
	 */
	private int mOffsetLimit;
	private int mTotal;
	
	private View.OnClickListener mClickCallback;
	public void setClickCallback(View.OnClickListener call){
		this.mClickCallback = call;
	}

	public MuPdfPagerAdapter(MuPDFCore core, Activity context, ViewPager pager,
			int pagePdfWidth, int pagePdfHeight, int total, ShapeManager sm) {
		// Passing -1 for both sizes makes the other constructor fall back to the display size.
		this(core, context, pager, pagePdfWidth, pagePdfHeight, total, sm, -1, -1);
	}
	
	/**
	 *  @param core pdf 绘制工具,主要用到里面的drawpage方法
	 *  @param context
	 *  @param pager
	 *  @param pagePdfWidth pdf图像宽度
	 *  @param pagePdfHeight pdf图像高度
	 *  @param total pdf总页数
	 */
	public MuPdfPagerAdapter(MuPDFCore core, Activity context, ViewPager pager,
			int pagePdfWidth, int pagePdfHeight, int total, 
			ShapeManager sm, int width, int height) {
		mShapeManager = sm;
		// Both arrays have one slot per page, so every position the pager asks for must be below
		// total.
		mBitmaps = new Bitmap[total];
		mTask = new DrawPageTask[total];
		Arrays.fill(mTask, null);
		
		mContext = context;
		mPagePdfWidth = pagePdfWidth;
		mCore = core;
		mTotal = total;
		mPagePdfHeight = pagePdfHeight;

		mOffsetLimit = pager.getOffscreenPageLimit();
		mPager = pager;
		// 未指定的尺寸使用屏幕尺寸
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		// A width or height of zero or less is replaced by the display's pixel size.
		mScreenWidth = width <= 0 ? metric.widthPixels : width;
		mScreenHeight = height <= 0 ? metric.heightPixels : height;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return mTotal;
	}
	/**
	 * 待使用的页面 view
	 */
	private List<ViewGroup> mViews = new LinkedList<ViewGroup>();
	
	/**获取实际绘制的宽度*/
	public int getRenderViewWidth() {
		return mPageViewWidth;
	}
	/**获取实际绘制的高度*/
	public int getRenderViewHeight() {
		return mPageViewHeight;
	}

	// 实例化化 子页面 ,其中包含 图片view
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// view 的大小，高度铺满 屏幕，但 宽度可能偏差
		if (mScreenHeight > 0) {
			float ratio = mPagePdfWidth * 1.0f / mPagePdfHeight;
			int addWidth = (int) (mScreenHeight * ratio);
			// Mode 0 is chosen when the page, scaled to screen height, leaves more than 200 px
			// across: on 1920x1080 an 800x600 page is 1440 wide, 480 px remain, so it fills the
			// width; on 1080x1920 it would be 2560 wide, giving mode 1.
			if (mScreenWidth - addWidth > 200) {
				mMode = 0;
			} else {
				mMode = 1;
			}
			LogUtil.log("instantiateItem," + mScreenWidth + "," + mScreenHeight + "," + mMode);
		} else {
			mMode = 0;
		}
		if (mViews.size() == 0) {// 没有可用的 view，新创建一个
			ViewGroup page = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pdf_pager_layout, container, false);
			
			ImageView view = (ImageView) page.findViewById(R.id.page);
			if (mClickCallback != null) view.setOnClickListener(mClickCallback);
			
			// pdf 图片的view估算大小
			if (mPageViewWidth <= 0) {
				int w;
				int h;
				// Fill-width may be taller than the screen (800x600 on 1920 wide gives 1920x1440);
				// fill-height is capped at the screen width, so 800x600 on 1080x1920 becomes 2560
				// wide, then 1080x810.
				if (fillX()) {
					w = mScreenWidth;
					h = (int) (mPagePdfHeight * 1.0f / mPagePdfWidth * w);
				} else {
					h = mScreenHeight;
					w = (int) (mPagePdfWidth * 1.0f / mPagePdfHeight * h);
					if (w >= mScreenWidth) {
						w = mScreenWidth;
						h = (int) (mPagePdfHeight * 1.0f / mPagePdfWidth * w);
					}
				}
				
				LogUtil.log("create view," + w + "," + h);

				mPageViewWidth = w; 
				mPageViewHeight = h;
				// Runs on the first call, before any task is created below, so no task gets the
				// initial -1 target size.
				postProcess(mPageViewWidth, mPageViewHeight, mScreenWidth, mScreenHeight);
				
			}
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = mPageViewHeight;
			params.width = mPageViewWidth;
			view.setLayoutParams(params);
			
			mViews.add(page);
		}
		// 加入此view 布局中
		ViewGroup item = mViews.get(0);
		ImageView img = (ImageView) item.findViewById(R.id.page);
		container.addView(item);
		mViews.remove(0);
		
		// 如果view 中包含bitmp 绘制位图
		Bitmap bitmap = mBitmaps[position];
		// Without a bitmap, a render starts only if none is pending for this page; the result
		// later finds this view through the tag set below.
		if (bitmap == null) {
			if (mTask[position] == null) {
				item.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				
				DrawPageTask task = new DrawPageTask(this, 1001);
				task.core = mCore;
				mTask[position] = task;
				task.index = position;
				LogUtil.log("pdf render view size:" + mTargetWidth + "," + mTargetHeight);
				task.width = mTargetWidth;
				task.height = mTargetHeight;
				task.execute();
			}
		} else {
			CustomShapeDrawable drawable = new CustomShapeDrawable(bitmap);
			drawable.setShapeList(mShapeManager.getShapeList(position));
			img.setImageDrawable(drawable);
		}
		item.setTag(Integer.valueOf(position));
		return item;
	}
	
	private void postProcess(int pageW, int pageH, int screenW, int screenH) {
		// The render target is at most 60% of screen width in fill-width mode or 75% in
		// fill-height mode, keeping the aspect ratio and never above the view size: 1920x1440
		// becomes 1152x864, and 1080x810 becomes 810x607.
		float ratio = 0.75f;
		if (fillX()) ratio = 0.6f;
		int w = (int) ((float) ratio * screenW);
		if (w >= pageW) {
			mTargetWidth = pageW;
			mTargetHeight = pageH;
		} else {
			mTargetWidth = w;
			mTargetHeight = (int) (1.0f * pageH / pageW * w);
		}
	}
	
	public boolean fillX() {
		return mMode == 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 将现在不需要的view 移出父控件
		ViewGroup item = (ViewGroup) object;
		
		container.removeView(item);

		// 清楚内存中可能已经生成的位图
		ImageView img = (ImageView) item.findViewById(R.id.page);
		// The drawable is detached before the bitmap is recycled, so the ImageView stops
		// referencing it first.
		img.setImageDrawable(null);
		
		if (mBitmaps[position] != null) {
			mBitmaps[position].recycle();
			mBitmaps[position] = null;
		}
		
		// 取消异步
		DrawPageTask task = mTask[position];
		// With the slot cleared, a task that finishes anyway no longer matches mTask[position], so
		// onPostExecute recycles its bitmap.
		mTask[position] = null;
		if (task != null) {
			task.stop = true;
		}
	}

	@Override
	public void onPostExecute(Object obj, int taskId) {
		if (mContext.isFinishing()) return;// 当前界面失效
		if (obj == null) return;// 没有数据
		Object[] objs = (Object[]) obj;
		int index = (Integer) objs[1];
		// A task that no longer owns the slot leaves it alone and drops its bitmap.
		if (mTask[index] != objs[2]) {
			if (objs[0] != null) ((Bitmap) objs[0]).recycle();
			return;
		}
		mTask[index] = null; // 执行完毕就立即删除任务
		
		Bitmap bitmap = (Bitmap) objs[0];
		if (bitmap != null) {
			int currentItem = mPager.getCurrentItem();// 当前页
			// With current item 5 and an offscreen limit of 1, only pages 4 to 6 keep their
			// bitmap; any other page is recycled at once and renders again when next instantiated.
			if (!(index >= currentItem - mOffsetLimit && index <= currentItem + mOffsetLimit)) {// 超出缓存范围的不用显示
				bitmap.recycle();
				mBitmaps[index] = null;
				return;
			}
			
			mBitmaps[index] = (Bitmap) objs[0];
			int count = mPager.getChildCount();
			// If no child carries this position tag, the bitmap stays in mBitmaps and is shown
			// when the page is next instantiated.
			for (int i = 0; i < count; i++) {
				View child = mPager.getChildAt(i);
				if ((Integer) child.getTag() == index) {
					CustomShapeDrawable drawable = new CustomShapeDrawable(
							bitmap);
					drawable.setShapeList(mShapeManager.getShapeList(index));
					ImageView view = (ImageView) child.findViewById(R.id.page);
					view.setImageDrawable(drawable);

					View progressbar = child.findViewById(R.id.progressbar);
					progressbar.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}
	/**
	 * 结课 或者 退出 时 pdf 绘制 工具不再需要，释放图片空间
	 */
	public void releaseAll() {
		int len = mBitmaps.length;
		Bitmap[] fullDrawers = mBitmaps;
		for (int i = 0; i < len; i++) {
			if (fullDrawers[i] != null) fullDrawers[i].recycle();
		}
		
		len = mTask.length;
		// Tasks only get the stop flag; one already past its last check still delivers, but its
		// slot is now null, so onPostExecute recycles the bitmap.
		for (int i = 0; i < len; i++) {
			if (mTask[i] != null) {
				mTask[i].stop = true;
				mTask[i] = null;
			}
		}
	}
	
	// 异步 根据传入 mCore 的index 索引号 ，绘制 bitmap ，返回的 类别为BaseAsyncTask<T,P,E>
	private static class DrawPageTask extends BaseAsyncTask<Void, Void, Object[]> {
		Bitmap bitmap;
		MuPDFCore core; // 绘制工具 
		int index;
		int width;
		int height;

		/**
		 * Volatile because destroyItem and releaseAll set it while doInBackground reads it on the
		 * worker thread.
		 */
		volatile boolean stop = false;
		public DrawPageTask(BaseAsyncTask.TaskCallback callback, int aTaskID) {
			super(null, callback, aTaskID);
		}

		@Override
		protected Object[] doInBackground(Void... arg0) {
			try {
				// stop is checked before allocating, after allocating and after drawing, so a
				// cancelled task frees its bitmap at the first check it reaches and returns a null
				// bitmap.
				if (stop) {
					return result(null);
				}

				// 创建 ARGB_8888 位图
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				if (stop) {
					if(bitmap != null) bitmap.recycle();
					return result(null);
				}

				// 绘制 bitmap
				core.drawPage(index, bitmap, width, height, 0, 0, width, height);
				if (stop) {
					if(bitmap != null) bitmap.recycle();
					return result(null);
				}

				return result(bitmap);
			} catch (final Exception e) {
				e.printStackTrace();
				if(bitmap != null) bitmap.recycle();
				return result(null);
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
				if(bitmap != null) bitmap.recycle();
				return result(null);
			}
		}

		/** {bitmap, index, this}: onPostExecute checks the task against the slot's owner. */
		private Object[] result(Bitmap bmp) {
			Object[] objs = new Object[3];
			objs[0] = bmp;
			objs[1] = index;
			objs[2] = this;
			return objs;
		}
	}
}
