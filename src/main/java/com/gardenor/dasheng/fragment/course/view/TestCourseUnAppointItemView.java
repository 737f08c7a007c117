/*
 * Shows a looping image banner with dot indicators and an appointment prompt for a trial course
 * that is not yet booked. bind builds a BannerAdapter whose page count is a large multiple of the
 * item count, starts the pager in the middle and draws one dot per item. The page-change listener
 * maps each virtual page back to a real index with a modulo and moves the wide, highlighted dot.
 * Banner clicks and the appoint button both report through the AudioFileListener.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.fragment.course.AudioFileListener;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.view.AutoScrollViewBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验课程 - 未预约的banner+引导预约
 */
public class TestCourseUnAppointItemView extends RelativeLayout {

    private AutoScrollViewBanner banner;
    private ImageView playIcon;
    private LinearLayout indicatorLayout;
    private TextView appointedText;
    private Button appointButton;

    /**
     * Sets the dot diameter; the selected dot is twice this wide.
     */
    private int dotSize = DensityUtil.dip2px(5);
    /**
     * Holds the real item count. It is 0 until bind, and the page listener checks it before taking
     * any modulo.
     */
    private int pageCount = 0;
    private BannerAdapter adapter;
    /**
     * Holds the real index of the dot that is currently enlarged.
     */
    private int currentPosition;

    public TestCourseUnAppointItemView(Context context) {
        super(context);
        initViews();
    }

    public TestCourseUnAppointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.ui_test_course_un_appoint, this);
        this.banner = (AutoScrollViewBanner) ViewUtils.findView(this, R.id.scroll_banner);
        this.playIcon = (ImageView) ViewUtils.findView(this, R.id.iv_play);
        this.indicatorLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_indications);
        this.appointButton = (Button) findViewById(R.id.btn_appoint);
        this.appointedText = (TextView) findViewById(R.id.tv_appointed);
        this.banner.getViewFlipper().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Prevents a division by zero before bind or after binding an empty list.
                if (pageCount == 0) {
                    return;
                }
                // Example: with 3 items, virtual page 1502 gives real index 2. The old dot is
                // shrunk before the new one is enlarged.
                int pos = i % pageCount;
                resetDot(currentPosition);
                currentPosition = pos;
                enlargeDot(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Restores a dot to a round dotSize square in the normal color; a missing child, as when no
     * dots were drawn, is ignored.
     */
    private void resetDot(int pos) {
        View dot = indicatorLayout.getChildAt(pos);
        if (dot == null) {
            return;
        }
        ViewGroup.LayoutParams lp = dot.getLayoutParams();
        lp.width = lp.height = dotSize;
        dot.setLayoutParams(lp);
        ViewUtils.setBorderRoundBackground(dot, getResources().getColor(R.color.titleWordColor), dotSize);
    }

    /**
     * Highlights a dot as a pill twice as wide as it is tall, in the text color; a missing child
     * is ignored.
     */
    private void enlargeDot(int pos) {
        View dot = indicatorLayout.getChildAt(pos);
        if (dot == null) {
            return;
        }
        ViewGroup.LayoutParams lp = dot.getLayoutParams();
        lp.width = lp.height = dotSize;
        lp.width *= 2;
        dot.setLayoutParams(lp);
        ViewUtils.setBorderRoundBackground(dot, getResources().getColor(R.color.text_color), dotSize);
    }

    /**
     * A null list is ignored; otherwise the adapter, dots, count text and button listener are all
     * replaced.
     */
    public void bind(int appointCount, List<AutoScrollViewBanner.BannerItem> items, final AudioFileListener listener) {
        if (items == null) {
            return;
        }
        pageCount = items.size();
        // banner
        adapter = new BannerAdapter(getContext(), items);
        adapter.setListener(listener);
        this.banner.setBannersWithAdapter(null, adapter, pageCount);
        // pageCount*500 is both the middle of the adapter's pageCount*1000 range and a multiple of
        // pageCount, so it shows real item 0, which matches the dot enlarged below.
        this.banner.getViewFlipper().setCurrentItem(pageCount * 500); // 跳到中间位置
        // 圆点
        indicatorLayout.removeAllViews();
        // A single page gets no dots, and the adapter then reports only one page.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                if (i > 0) {
                    lp.setMargins(DensityUtil.dip2px(8), 0, 0, 0);
                }
                View dotView = new View(getContext());
                dotView.setLayoutParams(lp);
                ViewUtils.setBorderRoundBackground(dotView, getResources().getColor(R.color.titleWordColor), dotSize);
                indicatorLayout.addView(dotView);
            }
            enlargeDot(0);
        }
        // 引导预约
        appointedText.setText(String.format("%d人已获得体验", appointCount));
        // The appoint button sends the fixed type "freeTrail" with an empty URL; with a null
        // listener it does nothing.
        appointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFilePairReady("freeTrail", ""); // 体验课引导预约
                }
            }
        });
    }

    public void onScrollChanged(float l, int t) {
    }

    /**
     * Pager adapter that repeats the items to give an endless-looking banner. Each page inflates a
     * fresh view, loads its image and reports clicks through the listener given to setListener.
     */
    private static class BannerAdapter extends PagerAdapter {

        DisplayImageOptions imageOptions;
        private Context context;
        private List<View> recycledViews;
        private List<AutoScrollViewBanner.BannerItem> items;
        private AudioFileListener listener;

        BannerAdapter(Context context, List<AutoScrollViewBanner.BannerItem> items) {
            this.context = context;
            this.items = items;
            this.recycledViews = new ArrayList<>();
            // Uses one default drawable for an empty URI, while loading and on failure; images are
            // cached in memory and on disk and decoded as RGB_565.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_home_banner_default)
                    .showImageOnLoading(R.drawable.ic_home_banner_default)
                    .showImageOnFail(R.drawable.ic_home_banner_default).cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        void setListener(AudioFileListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // One item returns 1, so there is only one page to show. More items return size*1000
            // virtual pages, so 3 items give 3000, and an empty list gives 0.
            if (items == null) {
                return 0;
            }
            return items.size() == 1 ? 1 : items.size() * 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own view, which is what instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A null object comes from createItemView when an item was null, and nothing was added
            // to the container in that case.
            if (object != null) {
                container.removeView((View) object);
            }
        }

        public View createItemView(ViewGroup container, int position) {
            // Maps the virtual position to a real item; for example, position 1502 with 3 items is
            // item 2.
            int realPostion = position % items.size();
            final AutoScrollViewBanner.BannerItem item = items.get(realPostion);
            if (item == null) {
                return null;
            }
            View itemView = View.inflate(context, R.layout.ui_pre_video_item, null);
            ImageView photo = (ImageView) ViewUtils.findView(itemView, R.id.iv_banner);
            ImageLoader.getInstance().displayImage(item.getUrl(), photo, imageOptions);
            View playView = itemView.findViewById(R.id.iv_play);
            ViewUtils.setBorderRoundBackground(playView, 0x45e6e6e6, DensityUtil.dip2px(40));
            // 点击事件
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A page click sends its title, jump URI and first-frame image through
                    // onFileTripleReady.
                    if (listener != null) {
                        listener.onFileTripleReady(item.getTitle(), item.getJumpUri(), item.getFirstFrameImage());
                    }
                }
            });
            // Adds the view to the container before returning it, as a PagerAdapter must.
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        private View obtainView(int pos) {
            View view;
            if (pos < getCount() && pos < recycledViews.size()) {
                view = recycledViews.get(pos);
            } else {
                view = View.inflate(context, R.layout.ui_pre_video_item, null);
                recycledViews.add(view);
            }
            return view;
        }

    }

}
