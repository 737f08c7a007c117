/*
 * Shows a PDF one page per ViewPager view, rendering page bitmaps off the UI thread and caching
 * them by page index. instantiateItem picks a fit-width or fit-height mode from the screen and PDF
 * aspect ratios, sizes the page image once, then either shows a cached bitmap wrapped in a
 * ShapeDrawable with that page's shapes or starts a RenderTask. The task's result comes back
 * through onPostExecute, which drops bitmaps outside the offscreen window around the current item
 * and otherwise caches the bitmap and attaches it to the child view whose tag matches. destroyItem
 * and releaseBitmaps recycle bitmaps and flag pending tasks as cancelled.
 */
package com.gardenor.ac.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardenor.ac.pdf.PdfCore;
import com.gardenor.ac.pdf.PdfUtils;
import com.gardenor.ac.shape.ShapeDrawable;
import com.gardenor.ac.shape.ShapeManager;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MuPdfPagerAdapter extends PagerAdapter implements BaseAsyncTask.AsyncTaskCallback {
	private int pageCount;
	private Activity activity;
	
	private List<ViewGroup> recycledViews;
	private ViewPager viewPager;
	/**
	 * Display size of the page image, computed once when the first view is inflated and reused for
	 * every later view; -1 until then.
	 */
	private int pageWidth = -1, pageHeight = -1;
	/**
	 * Bitmap size handed to each RenderTask, derived from the display size by computeFitSize.
	 */
	private int fitWidth = -1, fitHeight = -1;
	private int screenWidth = -1, screenHeight = -1;
	private int pdfWidth = -1, pdfHeight = -1;
	private ShapeManager pageInfoProvider;
	/**
	 * One slot per page index; null until a render finishes, or after the bitmap is recycled.
	 */
	private final Bitmap[] bitmaps;
	/**
	 * A non-null slot means a render for that page is in flight, so instantiateItem will not start
	 * a second one.
	 */
	private final RenderTask[] renderTasks;
	private PdfCore pdfCore = PdfCore.getInstance();
	// 0: pages fit the screen width, 1: pages fit the screen height
	private int orientationMode = 0;
	/**
	 * Read once here, so a later change to the ViewPager's offscreen limit is not seen by the
	 * window check in onPostExecute.
	 */
	private int offscreenLimit;
	private View.OnClickListener clickListener;
	
	public MuPdfPagerAdapter(Activity activity,ViewPager viewPager, int pdfWidth, int pdfHeight, int totalPageCount, ShapeManager provider) {
		this(activity, viewPager, pdfWidth, pdfHeight, totalPageCount, provider, -1, -1);
	}
	
	/**
	 * A screenWidth or screenHeight of zero or less falls back to the display metrics.
	 */
	public MuPdfPagerAdapter(Activity activity,ViewPager viewPager, int pdfWidth, int pdfHeight, int totalPageCount, ShapeManager provider, int screenWidth, int screenHeight) {
		this.pageInfoProvider = provider;
		recycledViews = new LinkedList<ViewGroup>();
		bitmaps = new Bitmap[totalPageCount];
		renderTasks = new RenderTask[totalPageCount];
		Arrays.fill(renderTasks, null);
		this.activity = activity;
		this.pdfWidth = pdfWidth;
		pageCount = totalPageCount;
		this.pdfHeight = pdfHeight;
		
		offscreenLimit = viewPager.getOffscreenPageLimit();
		this.viewPager = viewPager;
		
		DisplayMetrics  dm = activity.getResources().getDisplayMetrics();
		this.screenWidth = screenWidth <= 0 ? dm.widthPixels : screenWidth;
		this.screenHeight = screenHeight <= 0 ? dm.heightPixels : screenHeight;
	}
	
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	public int getPageWidth() {
		return pageWidth;
	}
	
	public int getPageHeight() {
		return pageHeight;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The mode is recomputed on every call. Example: screen 1080x1000 and PDF 600x800 give w =
		// 750 and 1080 - 750 = 330 > 200, so mode 0; with a screen width of 900 the gap is 150, so
		// mode 1.
		if (screenHeight <= 0) {
			orientationMode = 0;
		} else {
			int w = (int) (screenHeight * (1.0f * pdfWidth / pdfHeight));
			if (screenWidth - w > 200) {
				orientationMode = 0;
			} else {
				orientationMode = 1;
			}
			
			LogUtil.debug("instantiateItem,"+screenWidth+","+screenHeight+","+orientationMode);
		}
		
		if (recycledViews.size() == 0) {
			ViewGroup pageView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pdf_pager_layout, container, false);
			ImageView pageImage = (ImageView) pageView.findViewById(R.id.page);
			if (clickListener != null) {
				pageImage.setOnClickListener(clickListener);
			}
			
			// Only the first inflated view computes the size, so a mode change afterwards does not
			// resize pages.
			if (pageWidth <= 0) {
				int w = 0;
				int h = 0;
				if (isFitWidth()) {
					w = screenWidth;
					h = (int) (1.0f * pdfHeight/pdfWidth * w);
				} else {
					h = screenHeight;
					w = (int) (1.0f * pdfWidth / pdfHeight * h);
					if (w >= screenWidth) {
						w = screenWidth;
						h = (int) (1.0f * pdfHeight/pdfWidth * w);
					}
				}
				LogUtil.debug("create view,"+w+","+h);
				computeFitSize(w,h,screenWidth, screenHeight);
				pageWidth = w;
				pageHeight = h;
			}
			ViewGroup.LayoutParams params = pageImage.getLayoutParams();
			params.height = pageHeight;
			params.width = pageWidth;
			pageImage.setLayoutParams(params);
			
			recycledViews.add(pageView);
		}
		
		// The view is taken from the list head and removed only after it has been added to the
		// container.
		ViewGroup pageView = recycledViews.get(0);
		ImageView pageImage = (ImageView) pageView.findViewById(R.id.page);
		
		container.addView(pageView);
		recycledViews.remove(0);
		
		Bitmap bitmap = bitmaps[position];
		if (bitmap == null) {
			// Request code 1001 marks page renders. The task gets the capped render size, not the
			// display size.
			if (renderTasks[position] == null) {
				pageView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				RenderTask renderTask = new RenderTask(pdfCore, this, 1001);
				renderTasks[position] = renderTask;
				renderTask.pageIndex = position;
				LogUtil.debug("pdf render view size:"+fitWidth+","+fitHeight);
				renderTask.pageWidth =  fitWidth;
				renderTask.pageHeight = fitHeight;
				renderTask.execute();
			}
		} else {
			ShapeDrawable drawable = new ShapeDrawable(bitmap);
			drawable.setShapes(pageInfoProvider.getShapes(position));
			pageImage.setImageDrawable(drawable);
		}
		// onPostExecute finds a page's view by this tag.
		pageView.setTag(position);
		return pageView;
	}
	
	// Render size is capped at a fraction of the screen width to limit bitmap memory
	private void computeFitSize(int pageWidth, int pageHeight, int screenWidth, int screenHeight) {
		// Example: fit width on a 1080-wide screen caps the width at 648, so a 1080x1440 page
		// renders at 648x864; in fit-height mode the cap is 0.75 of the width.
		int w = (int) (isFitWidth() ? (0.6f * screenWidth) : 0.75f * screenWidth);
		if (w >= pageWidth) {
			fitWidth = pageWidth;
			fitHeight = pageHeight;
		} else {
			fitWidth = w;
			fitHeight = (int) (1.0f * pageHeight / pageWidth * w);
		}
	}
	
	public boolean isFitWidth() {
		return orientationMode == 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ViewGroup) object);
		((ImageView) ((ViewGroup) object).findViewById(R.id.page)).setImageDrawable(null);
		if (bitmaps[position] != null) {
			bitmaps[position].recycle();
			bitmaps[position] = null;
		}
		RenderTask renderTask = renderTasks[position];
		renderTasks[position] = null;
		if (renderTask != null) {
			// The task is only flagged. It checks the flag between steps, and onPostExecute reads
			// it.
			renderTask.cancelled = true;
		}
		PdfUtils.releasePage(activity, position);
		
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// The result is {bitmap, pageIndex, task}. A null result or a finishing activity drops it.
		if (activity.isFinishing() || result == null) {
			return;
		}
		int pageIndex = (int) ((Object[])result)[1];
		// A cancelled task leaves the slot alone, because after destroyItem cleared it a newer
		// task for the same page may already sit there.
		if (!((RenderTask) ((Object[])result)[2]).cancelled) {
			renderTasks[pageIndex] = null;
		}
		Bitmap bitmap = (Bitmap) ((Object[])result)[0];
		
		if (bitmap != null) {
			int currentItem = viewPager.getCurrentItem();
			// Example: current item 5 with a limit of 1 keeps pages 4 to 6; any other page's
			// bitmap is recycled at once.
			if (pageIndex < (currentItem - offscreenLimit) || pageIndex > (currentItem + offscreenLimit)) {
				bitmap.recycle();
				bitmaps[pageIndex] = null;
				PdfUtils.releasePage(activity, pageIndex);
				return;
			}
			bitmaps[pageIndex] = bitmap;
			int count = viewPager.getChildCount();
			// If no child carries the page's tag, the bitmap stays cached and is shown by the next
			// instantiateItem for that page.
			for (int i=0;i<count;i++) {
				View pageView = viewPager.getChildAt(i);
				int position = (int) pageView.getTag();
				if (position == pageIndex) {
					ImageView pageImage = (ImageView) pageView.findViewById(R.id.page);
					ShapeDrawable shapeDrawable = new ShapeDrawable(bitmap);
					shapeDrawable.setShapes(pageInfoProvider.getShapes(pageIndex));
					pageImage.setImageDrawable(shapeDrawable);
					pageView.findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Recycles each cached bitmap and cancels every pending task; the tasks still deliver results,
	 * which onPostExecute handles as usual.
	 */
	public void releaseBitmaps() {
		for (Bitmap bmp : bitmaps) {
			if (bmp != null) {
				bmp.recycle();
			}
		}
		int count = renderTasks.length;
		for (int i=0;i<count;i++) {
			if (renderTasks[i] != null) {
				renderTasks[i].cancelled = true;
				renderTasks[i] = null;
			}
		}
	}
	
	/**
	 * Renders one page into an RGB_565 bitmap of the requested size on a background thread.
	 */
	private static class RenderTask extends BaseAsyncTask<Void, Void, Object[]> {
		int pageWidth;
		int pageHeight;
		int pageIndex;
		Bitmap bitmap;
		PdfCore pdfCore;
		/**
		 * Written on the UI thread and read by the background thread, hence volatile.
		 */
		volatile boolean cancelled = false;
		
		public RenderTask(PdfCore pdfCore,BaseAsyncTask.AsyncTaskCallback callback, int requestCode) {
			super(null, callback, requestCode);
			this.pdfCore = pdfCore;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Object[] rendered = renderPage((Void[])params);
			// The task itself is appended so onPostExecute can read its cancelled flag.
			return new Object[]{rendered[0], rendered[1], this};
		}

		protected Object[] renderPage(Void... params) {
			try {
				// Cancellation is checked before allocating, after allocating and after drawing;
				// each early exit recycles any bitmap and returns a null bitmap with the page
				// index.
				if (cancelled) {
					return new Object[]{null,pageIndex}; 
				}
				bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
				if (cancelled) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					return new Object[]{null,pageIndex};
				}
				pdfCore.drawPage(pageIndex, bitmap, pageWidth,
						pageHeight,
						0,0,pageWidth, pageHeight);
				if (cancelled) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					return new Object[]{null,pageIndex};
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (bitmap != null) {
					bitmap.recycle();
				}
				return new Object[]{null,pageIndex};
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				if (bitmap != null) {
					bitmap.recycle();
				}
				return new Object[]{null,pageIndex};
			}
			
			return new Object[]{bitmap, pageIndex};
		}
	}
}
