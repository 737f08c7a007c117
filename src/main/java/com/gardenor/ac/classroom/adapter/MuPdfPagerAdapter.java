/*
 * Shows each page of a PDF in a ViewPager as a bitmap that is rendered on a background task, with
 * the shapes from a ShapeManager drawn over it. instantiateItem picks a fit mode and a view size
 * from the page and screen aspect ratios and inflates a page view. It then either shows the cached
 * bitmap or starts a PageRenderTask, and onPostExecute later stores the finished bitmap and sets
 * it on the child whose tag matches the page. The bitmaps and renderTasks arrays, indexed by page
 * position, are shared by these methods and by destroyItem, which recycles the page's bitmap and
 * marks its task cancelled. setScreenSize clears the cached item size so that views created
 * afterwards recompute it.
 */
package com.gardenor.ac.classroom.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.PdfManager;
import com.gardenor.ac.classroom.shape.PaletteView;
import com.gardenor.ac.classroom.shape.ShapeDrawable;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.PdfViewSlider;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.view.wheel.ScrollViewExtend;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MuPdfPagerAdapter extends PagerAdapter implements BaseAsyncTask.TaskCallback {

    /**
     * bindSlider shows the slider only when the screen's width/height ratio exceeds the item's
     * ratio by more than this amount.
     */
    private final static float SLIDE_THRESHOLD = 0.05f;

    /**
     * item width
     */
    private int itemWidth = -1;
    /**
     * item height
     */
    private int itemHeight = -1;
    /**
     * 渲染尺寸
     */
    private int renderWidth = -1;
    /**
     * renderWidth and renderHeight are set by computeRenderSize when the item size is computed,
     * and are copied into every new render task.
     */
    private int renderHeight = -1;
    /**
     * 屏幕尺寸
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * pageWidth and pageHeight are only used as an aspect ratio, so their unit does not matter.
     */
    private int pageWidth = -1;

    private int pageHeight = -1;

    private Activity activity;

    private int pageCount;

    /**
     * Read once in the constructor, so a later change to the pager's offscreen limit does not
     * affect the range check in onPostExecute.
     */
    private int offscreenLimit;

    private ShapeManager shapeProvider;

    /**
     * One slot per page; a slot stays null until a render result is accepted, and is set back to
     * null by destroyItem or when a result arrives for a page outside the kept range.
     */
    private final Bitmap[] bitmaps;

    /**
     * A non-null slot means a render is pending for that page, which stops instantiateItem from
     * starting a second one.
     */
    private final PageRenderTask[] renderTasks;

    private PdfManager pdfDocument = PdfManager.getInstance();

    private ViewPager viewPager;

    private View.OnClickListener pageClickListener;

    /**
     * Applied to the scroll view only when a view is inflated; when false, instantiateItem binds
     * the slider instead.
     */
    private boolean scrollEnabled = true;

    // 0 填充宽度；1 填充高度
    private int fitMode = 0;

    private PdfViewSlider.ProgressListener progressListener = null;

    /**
     * Callers set pageIndex, renderWidth and renderHeight before execute; cancelled is volatile
     * because the main thread sets it while the background thread reads it.
     */
    private static class PageRenderTask extends BaseAsyncTask {
        volatile boolean cancelled = false;
        int pageIndex;
        Bitmap bitmap;
        PdfManager document;
        int renderWidth;
        int renderHeight;

        public PageRenderTask(PdfManager document, BaseAsyncTask.TaskCallback taskCallback, int taskType) {
            super(null, taskCallback, taskType);
            this.document = document;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            final Object[] result = renderPage();
            // The task itself is returned as the third element, so onPostExecute can tell whether
            // the result belongs to the task still registered for that page.
            return new Object[]{result[0], result[1], this};
        }

        /**
         * Checks cancelled before and after each costly step and recycles the bitmap when it
         * stops. The result is a bitmap (or null) followed by the page index.
         */
        protected Object[] renderPage(Void... voids) {
            try {
                if (cancelled) {
                    return new Object[]{null, pageIndex};
                }
                // RGB_565 uses 2 bytes per pixel and no alpha, which halves memory compared with
                // ARGB_8888.
                bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.RGB_565);
                if (cancelled) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new Object[]{null, pageIndex};
                }
                document.drawPage(pageIndex, bitmap, renderWidth, renderHeight, 0, 0, renderWidth, renderHeight);
                if (cancelled) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new Object[]{null, pageIndex};
                }
                return new Object[]{bitmap, pageIndex};
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return new Object[]{null, pageIndex};
            }
        }
    }

    /**
     * 构造
     *
     * @param activity      activity context
     * @param viewPager     viewPager
     * @param pageWidth     pdf page width
     * @param pageHeight    pdf page height
     * @param pageCount     pdf page count
     * @param shapeProvider shape provider
     * @param screenWidth   screen width
     * @param screenHeight  screen height
     */
    public MuPdfPagerAdapter(Activity activity, ViewPager viewPager, int pageWidth, int pageHeight, int pageCount, ShapeManager shapeProvider, int screenWidth, int screenHeight) {
        // Both arrays are sized by pageCount, so positions passed to the other methods must lie in
        // 0..pageCount-1.
        this.shapeProvider = shapeProvider;
        bitmaps = new Bitmap[pageCount];
        renderTasks = new PageRenderTask[pageCount];
        Arrays.fill(renderTasks, null);
        this.activity = activity;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pageCount = pageCount;
        this.offscreenLimit = viewPager.getOffscreenPageLimit();
        this.viewPager = viewPager;
        final DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        // A screen size of zero or less falls back to the display metrics.
        this.screenWidth = screenWidth <= 0 ? displayMetrics.widthPixels : screenWidth;
        this.screenHeight = screenHeight <= 0 ? displayMetrics.heightPixels : screenHeight;
    }

    /**
     * 构造
     *
     * @param activity      activity context
     * @param viewPager     viewPager
     * @param pageWidth     pdf page width
     * @param pageHeight    pdf page height
     * @param pageCount     pdf page count
     * @param shapeProvider shape provider
     */
    public MuPdfPagerAdapter(Activity activity, ViewPager viewPager, int pageWidth, int pageHeight, int pageCount, ShapeManager shapeProvider) {
        // Passing -1 makes the other constructor use the display size.
        this(activity, viewPager, pageWidth, pageHeight, pageCount, shapeProvider, -1, -1);
    }

    /**
     * 设置页面点击事件
     *
     * @param listener 页面点击事件监听器
     */
    public void setOnPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * pdf页面渲染
     *
     * @param container viewpager
     * @param position  页面位置
     * @return pdf渲染view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fit-height is chosen unless the page scaled to the screen height leaves more than 200 px
        // of horizontal space.
        if (screenHeight > 0) {
            // view为初始大小
            final int w = (int) (pageWidth * 1.0f / pageHeight * screenHeight);
            // Example: a 600x800 page on a 1920x1080 screen gives w = 0.75*1080 = 810, and
            // 1920-810 = 1110 > 200, so the page fits the width. A 1600x900 page gives w = 1920,
            // the difference is 0, so it fits the height.
            if (screenWidth - w > 200) {
                fitMode = 0;
            } else {
                fitMode = 1;
            }
            LogUtil.logClass("instantiateItem," + screenWidth + "," + screenHeight + "," + fitMode);
        } else {
            // With no usable screen height, the page always fits the width.
            fitMode = 0;
        }
        ViewGroup itemView;
        PaletteView pdfPage;
        // 创建view
        if (recycledViews.size() == 0) {
            itemView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pdf_pager_layout, container, false);
            pdfPage = (PaletteView) itemView.findViewById(R.id.page);
            ScrollViewExtend scrollView = (ScrollViewExtend) itemView.findViewById(R.id.scroll);
            scrollView.setScrollEnabled(scrollEnabled);
            if (pageClickListener != null) {
                pdfPage.setOnClickListener(pageClickListener);
            }
            // compute render size
            if (itemWidth <= 0) {
                // 宽度撑满
                int newWidth, newHeight;
                // Fit width scales the page to the full screen width and derives the height from
                // the page ratio.
                if (isFitWidth()) {
                    newWidth = screenWidth;
                    newHeight = (int) ((float) pageHeight / pageWidth * newWidth);
                } else {
                    newHeight = screenHeight;
                    newWidth = (int) ((float) pageWidth / pageHeight * newHeight);
                    // In fit-height mode, a page whose scaled width would reach the screen width
                    // is clamped to that width. Example: a 1600x900 page on a 1920x1080 screen
                    // gives 1920 >= 1920, so the size becomes 1920 x 1080.
                    if (newWidth >= screenWidth) {
                        newWidth = screenWidth;
                        newHeight = (int) ((float) pageHeight / pageWidth * newWidth);
                    }
                }
                LogUtil.logClass("create view," + newWidth + "," + newHeight);
                // The item and render sizes are computed only while itemWidth <= 0, so all later
                // pages reuse them until setScreenSize resets itemWidth.
                computeRenderSize(newWidth, newHeight, screenWidth, screenHeight);
                // 设置view大小
                itemWidth = newWidth;
                itemHeight = newHeight;
            }
            // Every newly inflated page gets the cached item size.
            final ViewGroup.LayoutParams pdfParams = pdfPage.getLayoutParams();
            pdfParams.height = itemHeight;
            pdfParams.width = itemWidth;
            pdfPage.setLayoutParams(pdfParams);
            // 缓存
            recycledViews.add(itemView);
        }
        // Takes the view just added to recycledViews and removes it after attaching it to the
        // container.
        itemView = recycledViews.get(0);
        pdfPage = (PaletteView) itemView.findViewById(R.id.page);
        container.addView(itemView);
        recycledViews.remove(0);
        // 填充内容
        final Bitmap bitmap = bitmaps[position];
        // When no bitmap is cached and a task is already pending, the view is shown as it is and
        // onPostExecute fills it in later.
        if (bitmap == null) {
            // 异步渲染
            if (renderTasks[position] == null) {
                itemView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                PageRenderTask renderTask = new PageRenderTask(pdfDocument, this, 1001);
                renderTasks[position] = renderTask;
                renderTask.pageIndex = position;
                LogUtil.logClass("pdf render view size:" + renderWidth + "," + renderHeight);
                renderTask.renderWidth = renderWidth;
                renderTask.renderHeight = renderHeight;
                renderTask.execute();
            }
        } else {
            // 设置背景
            final ShapeDrawable shapeDrawable = new ShapeDrawable(bitmap);
            shapeDrawable.setShapes(shapeProvider.getShapes(position));
            pdfPage.setBackground(shapeDrawable);
        }
        // The Integer tag is how onPostExecute and getItemPosition map a child view back to its
        // page.
        itemView.setTag(Integer.valueOf(position));
        // With scrolling off, the slider drives the scroll position instead.
        if (!scrollEnabled) {
            bindSlider(itemView);
        }
        return itemView;
    }

    /**
     * Caps the bitmap width at 60% of maxWidth in fit-width mode or 75% in fit-height mode,
     * keeping the aspect ratio. Example: fit width, maxWidth 1920, item 1920x2560 gives a cap of
     * 1152 < 1920, so the render size is 1152 x 1536.
     */
    private void computeRenderSize(int newWidth, int newHeight, int maxWidth, int maxHeight) {
        final int w = (int) (maxWidth * (isFitWidth() ? 0.6f : 0.75f));
        if (w >= newWidth) {
            renderWidth = newWidth;
            renderHeight = newHeight;
        } else {
            renderWidth = w;
            renderHeight = (int) (newHeight * 1.0f / newWidth * renderWidth);
        }
    }

    public boolean isFitWidth() {
        return fitMode == 0;
    }

    /**
     * Views are added and removed within instantiateItem.
     */
    private List<ViewGroup> recycledViews = new LinkedList<>();

    /**
     * pdf页面销毁
     *
     * @param container pager
     * @param position  position
     * @param object    view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final ViewGroup itemView = (ViewGroup) object;
        container.removeView(itemView);
        // The background is cleared before the bitmap is recycled, so the detached view cannot
        // draw a recycled bitmap.
        itemView.findViewById(R.id.page).setBackground(null);
        // 尝试图片回收
        if (bitmaps[position] != null) {
            bitmaps[position].recycle();
            bitmaps[position] = null;
        }
        // The task is only flagged, not stopped. If it sees the flag it returns a null bitmap;
        // otherwise onPostExecute finds the slot no longer points to it and applies the range
        // check.
        PageRenderTask renderTask = renderTasks[position];
        renderTasks[position] = null;
        if (renderTask != null) {
            renderTask.cancelled = true;
        }
        PdfHelper.closePageAsync(activity, position);
    }

    /**
     * 异步pdf渲染完成回调，主线程回调
     *
     * @param data        渲染结果（bitmap与页码），bitmap在未渲染或报错时为null
     * @param requestCode 异步请求code
     */
    @Override
    public void onPostExecute(Object data, int requestCode) {
        // Results that arrive while the activity is finishing are ignored.
        if (activity.isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        final Object[] values = (Object[]) data;
        final int pageIndex = (int) values[1];
        // The slot is cleared only if it still holds this task, so a newer task started for the
        // same page after destroyItem stays registered.
        if (renderTasks[pageIndex] == values[2]) {
            renderTasks[pageIndex] = null;
        }
        final Bitmap bitmap = (Bitmap) values[0];
        if (bitmap == null) {
            return;
        }
        // 判断当前页面
        final int position = viewPager.getCurrentItem();
        // 不满足条件时回收bitmap
        if (pageIndex < position - offscreenLimit || pageIndex > position + offscreenLimit) {
            bitmap.recycle();
            bitmaps[pageIndex] = null;
            PdfHelper.closePageAsync(activity, pageIndex);
            return;
        }
        bitmaps[pageIndex] = bitmap;
        // 遍历子view
        final int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewPager.getChildAt(i);
            // Relies on every child carrying the Integer tag set in instantiateItem.
            final int childPosition = (int) child.getTag();
            if (childPosition == pageIndex) {
                // 设置背景
                final ShapeDrawable shapeDrawable = new ShapeDrawable(bitmap);
                shapeDrawable.setShapes(shapeProvider.getShapes(pageIndex));
                PaletteView pdfPage = (PaletteView) child.findViewById(R.id.page);
                pdfPage.setBackground(shapeDrawable);
                child.findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Recycles every cached bitmap, then marks every pending task cancelled and drops it.
     */
    public void releaseBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        for (int i = 0, len = renderTasks.length; i < len; i++) {
            if (renderTasks[i] != null) {
                renderTasks[i].cancelled = true;
                renderTasks[i] = null;
            }
        }
    }

    /**
     * 改变屏幕尺寸
     *
     * @param width  width
     * @param height height
     */
    public void setScreenSize(int width, int height) {
        // Resetting itemWidth makes the next instantiateItem recompute the item and render sizes.
        // notifyDataSetChanged makes the ViewPager ask getItemPosition, which rebuilds the current
        // page and its neighbours.
        if (width != screenWidth || height != screenHeight) {
            itemWidth = 0;
            screenWidth = width;
            screenHeight = height;
            notifyDataSetChanged();
        }
    }

    /**
     * Affects only views inflated after the call.
     */
    public void setScrollEnabled2(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Example: screen 1920x1080 (ratio 1.78) and item 1920x2560 (ratio 0.75) differ by more than
     * 0.05, so the slider is shown and can scroll the page through slideDistance = 2560-1080 =
     * 1480 px.
     */
    private void bindSlider(View view) {
        final float r1 = screenWidth * 1.0f / screenHeight;
        final float r2 = itemWidth * 1.0f / itemHeight;
        // 屏幕尺寸>itemSize 并超过阈值，需要平移
        final PdfViewSlider pvs;
        final ScrollViewExtend scrollView;
        final int slideDistance = itemHeight - screenHeight;
        if (r1 - r2 > SLIDE_THRESHOLD) {
            pvs = (PdfViewSlider) view.findViewById(R.id.pdf_slider);
            scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll);
            pvs.setVisibility(View.VISIBLE);
            pvs.setProgressListener(new PdfViewSlider.ProgressListener() {
                @Override
                public void onProgress(int progress, int max) {
                    // Maps progress linearly onto 0..slideDistance; for example, 50 of 100 scrolls
                    // to 740 px in the example above.
                    final int scrollTo = (int) (progress * 1.0f / max * slideDistance);
                    scrollView.scrollTo(0, scrollTo);
                    if (progressListener != null) {
                        progressListener.onProgress(progress, max);
                    }
                }
            });
        }
    }

    public void setProgressListener(PdfViewSlider.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The current page and the pages directly beside it return POSITION_NONE, so
     * notifyDataSetChanged destroys and re-creates them. All other pages stay as they are.
     */
    @Override
    public int getItemPosition(Object object) {
        final View view = (View) object;
        final int position = (int) view.getTag();
        final int currentPosition = viewPager.getCurrentItem();
        if (position == currentPosition) {
            return POSITION_NONE;
        } else if (currentPosition + 1 == position) {
            return POSITION_NONE;
        } else if (currentPosition - 1 == position) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }
}
