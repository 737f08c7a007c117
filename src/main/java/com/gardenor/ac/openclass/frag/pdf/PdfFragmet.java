/*
 * Shows a class's textbook PDF in a paged view and keeps it in step with classroom events from
 * EventBus. A PdfPresenter downloads and opens the files and calls back through the PdfView
 * methods. Progress feeds a lazily attached DownloadProgressView, and a successful open builds the
 * pager adapter and posts the page. onSvcEvent applies drawn shapes, the remote cursor, page
 * changes and textbook replacement, with the replacement steps held in switchState. onAttach must
 * run before the other methods, and initView must run before showState, which attaches to
 * rootView.
 */
package com.gardenor.ac.openclass.frag.pdf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.PdfPresenter;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.mvp.view.PdfView;
import com.gardenor.ac.classroom.shape.PaletteView;
import com.gardenor.ac.classroom.shape.Shape;
import com.gardenor.ac.classroom.shape.ShapeDrawable;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.RedPointView;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.CustomViewPager;
import com.gardenor.kid.baseui.BaseFragment;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PDF显示模块，包括文档下载、页面绘制、翻页等操作
 */
public final class PdfFragmet extends BaseFragment implements PdfView {
    /**
     * Bundle key that initParam reads to get the list of PDF URLs to open.
     */
    public static final String DOWNLOAD_URLS_KEY = "downloadUrls";

    @BindView(R.id.tv_pageNumber)
    TextView mPageNumber;
    @BindView(R.id.pdfPager)
    CustomViewPager mPdfPager;
    @BindView(R.id.red_point)
    RedPointView mPointView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;

    private final SynchronousQueue<Boolean> syncQueue = new SynchronousQueue<>();
    /**
     * Shape storage keyed by page index; cleared on detach and on a textbook change, and the same
     * getInstance() result is handed to each pager adapter.
     */
    private final ShapeManager shapeManager = ShapeManager.getInstance();
    /**
     * A 20014 event sets step one, a type-81 20013 event sets step two, and onPdfOpened or
     * setReady sets step three; the success toast depends on consumeReady.
     */
    private final StepGate switchState = new StepGate();

    private PdfPresenter presenter;
    /**
     * Page count of the opened PDF, used for the page label; zero until setupPager runs.
     */
    private int totalPages = 0;
    private DownloadProgressView progressView;

    /**
     * Last page index synced by a 20009 event; shapes and the cursor apply to this page, and
     * reloadCurrentPage returns to it.
     */
    private int currentPage = 0;
    private boolean pendingSwitch = false;
    private boolean embedded = false;
    private ArrayList<String> downloadUrls;
    private ViewGroup rootView;
    private MuPdfPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set when the page is at least AppState.pdfMaxHeight tall; the cursor view is then capped and
     * y is corrected by the page's scroll offset.
     */
    private boolean fixedHeight = false;
    /**
     * -1 means not yet measured; the next cursor event reads the size from the adapter.
     */
    private int pageWidth = -1;
    private int pageHeight = -1;

    private ClassHost classHost;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClassHost) {
            classHost = (ClassHost) context;
        }
        // Registered here and unregistered in onDetach, so events can arrive before initView has
        // bound any view.
        EventBus.getDefault().register(this);
        presenter = new PdfPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // The adapter exists only after a PDF has opened, so bitmaps are released only in that
        // case.
        if (pagerAdapter != null) {
            pagerAdapter.releaseBitmaps();
        }
        presenter.onDestroy();
        // Clears the shapes in the ShapeManager instance, so annotations do not carry over to the
        // next user of that instance.
        shapeManager.clearAll();
    }

    @Override
    public void initView(View rootView) {
        this.rootView = (ViewGroup) rootView;
        ButterKnife.bind(this, rootView);
        mPageNumber.setVisibility(View.GONE);
        // With a limit of 1, the pager keeps the current page plus one page on each side as
        // children, which bounds the pages that onSvcEvent can redraw.
        mPdfPager.setOffscreenPageLimit(1);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initParam(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Kept in a field because retry and textbook replacement reuse it.
        downloadUrls = bundle.getStringArrayList(DOWNLOAD_URLS_KEY);
        loadUrls(downloadUrls);
    }

    public void loadUrls(ArrayList<String> urls) {
        // An empty or missing URL list shows status 2, the failure state with the retry layer.
        if (ListUtils.isEmpty(urls)) {
            showState(2);
            return;
        }
        presenter.openPdfs(urls);
    }

    public void enablePaging(boolean enable) {
        mPdfPager.setPagingEnabled(enable);
    }

    @Override
    public void showState(int state) {
        // Status 1 and 2 are failures; a failure during a textbook switch is also logged as a
        // failed change.
        boolean fault;
        switch (state) {
            case 1:
            case 2:
                fault = true;
                break;
            default:
                fault = false;
                break;
        }
        if (fault && switchState.getStepOne()) {
            DataCollect.onAppEvent(getContext(), "SYS_change_textbook_fail");
        }

        // Created once and attached to rootView, so initView must have run; later calls only make
        // it visible again after status 3 hid it.
        if (progressView == null) {
            progressView = new DownloadProgressView(getContext());
            progressView.setLayerClickListener(v -> onRetryClick(v));
            progressView.attachTo(rootView);
        } else {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setStatus(state);
    }

    private void onRetryClick(View v) {
        // Retry restarts from status 0 and reopens the whole list, which after a replacement
        // begins with the new textbook URL.
        if (ListUtils.isEmpty(downloadUrls)) {
            showState(2);
        } else {
            showState(0);
            presenter.openPdfs(downloadUrls);
        }
    }

    @Override
    public void onDownloadProgress(DownloadTask task, long totalSize, long downloadedSize, long speed) {
        // Progress is shown only when the total size is positive.
        if (totalSize > 0) {
            if (progressView != null) {
                progressView.updateProgress(totalSize, downloadedSize);
            }
        }
    }

    @Override
    public void onPdfReady() {
        if (progressView != null) {
            progressView.setStatus(3);
        }
    }

    @Override
    public void onPdfOpened(PdfPage pdf) {
        if (pdf == null) {
            return;
        }
        // A PDF with a size counts as a success. One without a size is reported as a failed open
        // and leaves the old pager in place.
        if (switchState.getStepOne() && pdf.hasSize()) {
            DataCollect.onAppEvent(getContext(), "SYS_change_textbook_success");
        }
        // Set before the size check, so cursor handling is enabled whether or not this open
        // produced a size.
        switchState.setStepThree(true);
        if (pdf.hasSize()) {
            setupPager(pdf);
            // The opened page is posted as EventPayload type 3 to other subscribers.
            EventBus.getDefault().post(new EventPayload(3, pdf));
            if (switchState.consumeReady()) {
                classHost.showToastTips("更换教材成功", 2L, 2000);
            }
        } else {
            if (switchState.getStepOne()) {
                DataCollect.onAppEvent(getContext(), "SYS_change_textbook_fail");
            }
            Toast.makeText(getContext(), "PDF打开失败，重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupPager(PdfPage pdf) {
        if (pdf == null) {
            return;
        }
        mProgressbar.setVisibility(View.GONE);
        mPdfPager.setVisibility(View.VISIBLE);
        // The pageIndex of the opened PdfPage is used as the page count.
        int count = pdf.pageIndex;
        totalPages = count;
        // Resetting the measured size makes the next cursor event measure the new pages again.
        pageWidth = -1;
        pageHeight = -1;
        fixedHeight = false;
        pagerAdapter = new MuPdfPagerAdapter(getActivity(), mPdfPager, pdf.width, pdf.height, count,
                ShapeManager.getInstance());
        pagerAdapter.setOnPageClickListener(pageClickListener);
        mPdfPager.setAdapter(pagerAdapter);
        // The old listener is removed before the new one is added, so a reopened PDF does not fire
        // onPageSelected once for each earlier open.
        if (pageChangeListener != null) {
            mPdfPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each selection updates the global page and sets the label to position + 1 over
                // count, e.g. 3/12 for position 2. It also posts a 20019 event, which this
                // fragment receives as well.
                AppState.currentPdfPage = position;
                String prefix = position + 1 + "/";
                String suffix = count + "";
                String left = prefix + suffix;
                mPageNumber.setText(left);
                // 页码变化发送消息出去
                EventBus.getDefault().post(new MessageData(20019, Integer.valueOf(position)));
            }
        };
        mPdfPager.addOnPageChangeListener(pageChangeListener);
        // Jumps to the first page without animation and sets the label to 1 over count.
        mPdfPager.setCurrentItem(0, false);
        String suffix2 = count + "";
        String pre = 1 + "/";
        String right = pre + suffix2;
        mPageNumber.setText(right);
    }

    private int currentPagerItem() {
        if (mPdfPager == null) {
            return 0;
        } else {
            return mPdfPager.getCurrentItem();
        }
    }

    /**
     * 纯粹往后滑动一页
     */
    public void nextPage(boolean stuShow) {
        goToPage(currentPagerItem() + 1, stuShow);
    }

    public void previousPage(boolean stuShow) {
        goToPage(currentPagerItem() - 1, stuShow);
    }

    /**
     * 翻到最近一次同步的页码
     */
    public void reloadCurrentPage() {
        goToPage(currentPage, false);
    }

    /**
     * 往某个页码翻页
     */
    public void goToPage(int pageIndex, boolean stuShow) {
        if (pagerAdapter == null) {
            return;
        }
        // Out-of-range indices are ignored: with 10 pages only 0 to 9 move the pager, so nextPage
        // on the last page and previousPage on the first do nothing.
        if (pageIndex > pagerAdapter.getCount() - 1 || pageIndex < 0) {
            return;
        }
        // stuShow decides whether the move is animated.
        mPdfPager.setCurrentItem(pageIndex, stuShow);
    }

    public int getTotalPages() {
        return totalPages;
    }

    private View.OnClickListener pageClickListener;

    public void setPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setPendingSwitch(boolean pending) {
        pendingSwitch = pending;
    }

    /** Shown inside another fragment (the open class's room) rather than in an activity's layout. */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /** Marks a PDF as open: from then on, cursor events are taken (step three of a switch). */
    public void setReady(boolean ready) {
        switchState.setStepThree(ready);
    }

    /**
     * True only when state is set and the pager is showing the last synced page.
     */
    private boolean isCurrentPage(ViewPager pager, boolean state) {
        if (!state) {
            return false;
        }
        return (pager.getCurrentItem() == currentPage);
    }

    private ScrollView findPageScrollView(ViewPager pager) {
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pager.getChildAt(i);
            // Reads each child's tag as its page index to find the child showing currentPage.
            if ((Integer) child.getTag() == currentPage) {
                return (ScrollView) child.findViewById(R.id.scroll);
            }
        }
        return null;
    }

    /**
     * Runs on the main thread, so the view changes below happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData event) {
        boolean redraw;
        switch (event.type) {
            case 20010:
                // Shapes always go to currentPage, the last synced page, which may differ from the
                // page the pager shows.
                ShapeManager.ShapeFrame frame = (ShapeManager.ShapeFrame) event.payload;
                int page = currentPage;
                // Frame type 1 adds shapes, 2 removes them, 3 only redraws, 4 clears the page, and
                // 5 replaces all of its shapes; other types change nothing.
                switch (frame.type) {
                    case 1:
                        for (Shape shape : frame.shapes) {
                            shapeManager.addShape(shape, page);
                        }
                        redraw = true;
                        break;
                    case 2:
                        for (Shape shape : frame.shapes) {
                            shapeManager.removeShape(shape, page);
                        }
                        redraw = true;
                        break;
                    case 3:
                        redraw = true;
                        break;
                    case 4:
                        shapeManager.removeKey(page);
                        redraw = true;
                        break;
                    case 5:
                        shapeManager.removeKey(page);
                        for (Shape shape : frame.shapes) {
                            shapeManager.addShape(shape, page);
                        }
                        redraw = true;
                        break;
                    default:
                        redraw = false;
                        break;
                }// end switch

                if (mPdfPager == null) {
                    return;
                }

                if (redraw) {
                    int left = page;
                    int range = mPdfPager.getOffscreenPageLimit();
                    int mid = mPdfPager.getCurrentItem();
                    // Only pages kept as pager children can be redrawn: with limit 1 and item 3
                    // shown, only pages 2 to 4 pass this check.
                    if (!(left >= mid - range && left <= mid + range)) {
                        return;
                    }

                    int count = mPdfPager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = mPdfPager.getChildAt(i);
                        if ((Integer) child.getTag() != page) {
                            continue;
                        }
                        PaletteView palette = (PaletteView) child.findViewById(R.id.page);
                        Drawable drawable = palette.getBackground();
                        // A ShapeDrawable background receives a fresh shape list from ShapeManager
                        // and is refreshed; other backgrounds are left alone.
                        if (drawable instanceof ShapeDrawable) {
                            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                            shapeDrawable.setShapes(shapeManager.getShapes(page));
                            shapeDrawable.refresh();
                        }
                    }
                }
                break;
            case 20013:
                SockMagicResponse.MagicResponseBean magicBean = (SockMagicResponse.MagicResponseBean) event.payload;
                // A type-81 event completes step two, and the success toast appears only when
                // consumeReady returns true.
                if (magicBean.type == 81) {
                    switchState.setStepTwo(true);
                    if (switchState.consumeReady()) {
                        classHost.showToastTips("更换教材成功", 2L, 2000);
                    }
                }
                break;
            case 20014:// 更换教材
                String stuUrl = ((SockReplaceTeachResponse.ReplaceTeachBean) event.payload).pdfBean.stuUrl;
                if (TextUtils.isEmpty(stuUrl)) {
                    return;
                }
                // The old presenter is destroyed and a new one attached before the new URL opens;
                // the shapes and the open document are cleared first.
                presenter.onDestroy();
                switchState.setStepOne(true);
                presenter = new PdfPresenter(getContext());
                presenter.attachView(this);
                shapeManager.clearAll();
                PdfHelper.closeDocumentAsync(getActivity());
                if (downloadUrls != null) {
                    // The new URL is put first, so a retry reopens it before the older ones.
                    downloadUrls.add(0, stuUrl);
                }
                presenter.openPdf(stuUrl);
                classHost.showToastTips("正在更换教材", 1L, 10000);
                break;
            case 20011:
                CursorPosResponseBean cursor = (CursorPosResponseBean) event.payload;
                // Cursor positions apply only after step three and while the pager shows the last
                // synced page.
                if (!isCurrentPage(mPdfPager, switchState.getStepThree())) {
                    return;
                }
                if (mPdfPager == null || cursor == null || pagerAdapter == null || mPointView == null) {
                    return;
                }
                // The size is measured on the first cursor event after a PDF is set up. fixedHeight is set before
                // the size check, so it can stick even when this call returns early.
                if (pageHeight < 0) {
                    int width = pagerAdapter.getItemWidth();
                    int height = pagerAdapter.getItemHeight();
                    if (height >= AppState.pdfMaxHeight) {
                        fixedHeight = true;
                    }
                    if (width <= 0 || height <= 0) {
                        return;
                    }
                    ViewGroup.LayoutParams params = mPointView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    if (fixedHeight) {// 页面过高时限制为固定高度
                        params.height = (int) AppState.pdfMaxHeight;
                    }
                    mPointView.setLayoutParams(params);
                    pageHeight = height;
                    pageWidth = width;
                }
                short deskWidth = cursor.pdfWidth; // 源页面的宽高，用于换算坐标
                short deskHeight = cursor.pdfHeight;
                float deskX = cursor.x_offset;
                float deskY = cursor.y_offset;
                // Source coordinates are scaled to the local page: a 500 by 700 source shown on a
                // 1000 by 1400 page turns an offset of (100, 350) into (200, 700).
                float x = pageWidth * deskX / deskWidth;
                float y = pageHeight * deskY / deskHeight;
                if (fixedHeight) {// 减去滚动区域的scrollY
                    ScrollView scrollView = findPageScrollView(mPdfPager);
                    if (scrollView == null) {
                        return;
                    }
                    // With a capped height the page scrolls, so the scroll offset is subtracted
                    // and y is clamped to 0..pdfMaxHeight.
                    y -= scrollView.getScrollY();
                    if (y < 0) {
                        y = 0;
                    }
                    if (y > AppState.pdfMaxHeight) {
                        y = AppState.pdfMaxHeight;
                    }
                }
                if (mPointView.getVisibility() != View.VISIBLE) {
                    mPointView.setVisibility(View.VISIBLE);
                }
                mPointView.setPosition((int) x, (int) y);
                break;
            case 20009:
                // The synced page is recorded even when the pager is gone, so reloadCurrentPage
                // can use it later.
                page = (Integer) event.payload;
                currentPage = page;// 记录回显
                if (mPdfPager == null) {
                    return;
                }
                int current = mPdfPager.getCurrentItem();// 当前item
                // Neighbouring pages animate: with item 4 shown, page 5 or 3 slides, page 8 jumps
                // without animation, and page 4 only updates the label.
                if (current == page + 1 || current == page - 1) {// 页码加减1，动效翻页
                    goToPage(page, true);
                } else if (current != page) {// 否则直接跳转
                    mPdfPager.setCurrentItem(page, false);
                }
                // 处理页码显示
                String pre = (page + 1) + "/";
                String right = pre + totalPages;
                mPageNumber.setText(right);
                break;
            case 20019:
                int selected = (Integer) event.payload;
                // Sets the pager and the label from the posted index, e.g. index 2 of 12 pages
                // gives 3/12.
                mPdfPager.setCurrentItem(selected, false);
                String selectedText = selected + 1 + "/" + totalPages;
                mPageNumber.setText(selectedText);
                break;
            default:
                break;
        }
    }

}
