/*
 * Shows a downloaded PDF in a ViewPager next to teacher and student video views, driven by
 * callbacks that the hosting MupdfHDActivity pushes in through FragmentCallBack. Control flows in
 * stages: init binds the views; initDownloadViews, downloadUpdate and downloadSuccess show
 * download progress; initPDFViews builds the pager adapter once and redraws stored shapes. After
 * that, classroom events move the pager (onPdfPageChange), place the red cursor point
 * (onCursorPosition) and refresh page drawings (onShapePagerAdapter). A star reward runs as a
 * chain: lazy overlay inflation, glow animations, a flight to the StarView, then a delayed
 * MSG_STAR through the WeakHandler that sets the final count. Page state is shared through the
 * static AppConfig.currentPage and selectedPage, and subclasses decide portrait or landscape
 * through oriention().
 */
package com.artifex.mupdf.hd;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.view.RedPointView;
import com.gardenor.ac.classroom.shape.ShapeDrawable;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.StarView;

/**
 * The activity calls in through the FragmentCallBack methods, and handleMsg receives the messages
 * posted to mUIHandler, so the star animation can finish after a delay.
 */
public abstract class MupdfHDBaseFragment extends AbsNoTitleBaseFragment implements MupdfHDActivity.FragmentCallBack, WeakHandler.MessageListener {
    /**
     * Used only by the Log.d calls in startToTop.
     */
    private static final String TAG = MupdfYouthHDFragment.class.getSimpleName();


    protected ImageView mStuCallAcVoice;
    protected ImageView mTeaCallAcVoice;
    private TextView mTvCallPdfName;
    protected ViewPager mPdfPager;
    protected RelativeLayout mLayoutTeaVideo, mLayoutStuVideo;

    private TextView mPageNumber;
    private View mPreviousPage, mNextPage;
    protected ProgressBar mProgressbar;
    private View mTeaVideoView, mStuVideoView;

    /*自定义画笔*/
    private TextView mTvDrawLine, mTvCancleLine, mTvRotateSrceen;

    private ViewStub mDownloadStub, mRatingStub;
    protected ViewGroup mDownloadViewRoot;

    /**
     * Records the last requested arrow visibility, even when the arrows are forced hidden; a page
     * tap inverts it, and pager scrolling clears it.
     */
    protected boolean mControlBtnShowing;

    /**
     * These download views stay null until initDownloadViews inflates the stub, so downloadUpdate
     * must not run before it.
     */
    protected SeekBar mSeekbar;
    protected View mProgressLayout;
    protected TextView mProgressText;
    // 下载动画间隔
    protected int mDistancePerStep;

    /*pdf相关缓存*/
    protected MuPDFCore mPDFCore;
    protected int mPdfPageWidth, mPdfPageHeight;
    /**
     * Stays 0 until initPDFViews runs; with 0 or 1 pages, showControlButtons keeps both arrows
     * hidden.
     */
    protected int mTotalPageNum;
    protected MuPdfPagerAdapter mPdfAdapter;
    protected ShapeManager mShapeManager;
    protected RedPointView mPointView;
    /*pdf页高度超过屏幕高度时，纵向偏移需减去滚动距离*/
    private boolean mHasYScroll = false;

    /**
     * A value of -1 means the red point view has not been sized yet; drawWhite fills both from the
     * adapter's item size on the first usable event and reuses them after that.
     */
    private int mSavedPageWidth = -1, mSavedPageHeight = -1;
    private View mRatingView;
    private StarView mStarView;
    private View mIvBack;

    protected TextView mTvMyLoading, mTvTeaLoading;

    protected ImageView mVideoClose;
    private ImageView mIvLongLight, mIvOuterCircle, mIvInnerCircle, mIvStar;
    private TextView mTvOpenMyVideo;
    private Animation mOuterCircleAnim, mInnerCircleAnim, mLineLightAnim, mStarFadeAnim;
    private ViewStub mViewPdfXing;
    /**
     * Set by onNewStarArrival; startToTop uses it as the star slot to fly to, and handleMsg
     * applies it as the shown count.
     */
    private int mNum = 0;// 获取的星数
    private View mLayoutPdfXing;
    private View mLayoutVideoRoot;
    private boolean showStarAnimView = true;

    /*ui Handler*/
    private final WeakHandler mUIHandler = new WeakHandler(this);
    /**
     * The `what` code of the delayed message that startToTop sends when the star flight should be
     * done; handleMsg finishes the reward on it.
     */
    private static final int MSG_STAR = 3001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass orientation picks the layout, and that layout must hold every id that init
        // looks up, or the listener calls there dereference null.
        if (oriention() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return initLayout(R.layout.fragment_hd_mupdf);
        } else {
            return initLayout(R.layout.fragment_hd_mupdf_land);
        }
    }

    @Override
    public void init() {
        // Runs the base setup first, because every lookup below goes through mBaseView.
        super.init();
        mIvBack = mBaseView.findViewById(R.id.iv_call_pdf_back);
        mIvBack.setOnClickListener(this);
        mTvCallPdfName = (TextView) mBaseView.findViewById(R.id.tv_call_pdfname);
        mTvCallPdfName.setOnClickListener(this);
        // The title comes from the static AppConfig.pdfName, not from fragment arguments.
        setPdfName(AppConfig.pdfName);
        mPdfPager = (ViewPager) mBaseView.findViewById(R.id.pdfPager);
        // Bound first to pageNumber_nosk; initPDFViews rebinds the field to R.id.pageNumber when
        // it builds the adapter.
        mPageNumber = (TextView) mBaseView.findViewById(R.id.pageNumber_nosk);

        /*偏移的红点*/
        mPointView = (RedPointView) mBaseView.findViewById(R.id.red_point);

        if (oriention() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mLayoutVideoRoot = mBaseView.findViewById(R.id.fragment_hd_video);
            ViewGroup.LayoutParams layoutParams = mLayoutVideoRoot.getLayoutParams();
            // In portrait, the video strip is 0.375 of the screen width tall; for example, a 1080
            // px wide screen gives 405 px.
            layoutParams.height = (int) (MainApplication.screenWidth * 0.375f);
            mLayoutVideoRoot.setLayoutParams(layoutParams);
        }


        /*学生摄像头*/
        mVideoClose = (ImageView) mBaseView.findViewById(R.id.video_close_stu);
        mVideoClose.setOnClickListener(this);

        mLayoutStuVideo = (RelativeLayout) mBaseView.findViewById(R.id.rl_video_stu);
        mTvOpenMyVideo = (TextView) mLayoutStuVideo.findViewById(R.id.tv_close_my_video);
        mTvOpenMyVideo.setOnClickListener(this);
        mTvMyLoading = (TextView) mBaseView.findViewById(R.id.tv_my_loading);
        /*学生音量变化*/
        mStuCallAcVoice = (ImageView) mBaseView.findViewById(R.id.call_ac_voice_stu);

        /*老师摄像头*/
        mLayoutTeaVideo = (RelativeLayout) mBaseView.findViewById(R.id.root_video_tea);
        mTvTeaLoading = (TextView) mBaseView.findViewById(R.id.tv_loading_tea);
        /*老师音量变化*/
        mTeaCallAcVoice = (ImageView) mBaseView.findViewById(R.id.call_ac_voice_tea);

        mPreviousPage = mBaseView.findViewById(R.id.last_pdf);
        mNextPage = mBaseView.findViewById(R.id.next_pdf);
        mPreviousPage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);
        // 下载进度
        mProgressbar = (ProgressBar) mBaseView.findViewById(R.id.progressbar_pdf);
        mDownloadStub = (ViewStub) mBaseView.findViewById(R.id.download_views_stub);
        /*画线*/
        mTvDrawLine = (TextView) mBaseView.findViewById(R.id.tv_draw_line);
        mTvCancleLine = (TextView) mBaseView.findViewById(R.id.tv_cancle_line);
        /*横竖屏旋转*/
        mTvRotateSrceen = (TextView) mBaseView.findViewById(R.id.tv_rotate_screen);
        mTvDrawLine.setOnClickListener(this);
        mTvCancleLine.setOnClickListener(this);
        mTvRotateSrceen.setOnClickListener(this);
        // Inflates the rating bar right away, so mStarView exists before any onNewStarArrival
        // call.
        handleRatingBar();

    }

    protected void showControlButtons(boolean showBtn) {
        mControlBtnShowing = showBtn;
        // With one page or fewer, both arrows stay hidden whatever showBtn says, but the flag
        // still records the request.
        if (mTotalPageNum <= 1) {
            mPreviousPage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.GONE);
        } else {
            mPreviousPage.setVisibility(showBtn ? View.VISIBLE : View.GONE);
            mNextPage.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Title and back icon both navigate back, and the arrows step one page through moveTo. The
        // draw-line and cancel-line ids are consumed without action, and ids not listed here go to
        // the base class.
        switch (v.getId()) {
            case R.id.tv_call_pdfname:
            case R.id.iv_call_pdf_back:
                mActivity.onBackPressed();
                break;
            case R.id.last_pdf:
                moveTo(mPdfPager.getCurrentItem() - 1, true);
                break;
            case R.id.next_pdf:
                moveTo(mPdfPager.getCurrentItem() + 1, true);
                break;
            case R.id.tv_draw_line:
                break;
            case R.id.tv_cancle_line:
                break;
            case R.id.tv_rotate_screen:
                //now start rotate
                if (oriention() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // The open text sends 0 and the close icon sends 1; the activity decides what each
            // value means.
            case R.id.tv_close_my_video:
                ((MupdfHDActivity) mActivity).handleOpenMyVideo(0);
                break;
            case R.id.video_close_stu:
                ((MupdfHDActivity) mActivity).handleOpenMyVideo(1);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Out-of-range targets are dropped, so "previous" on the first page and "next" on the last do
     * nothing; for example, with 5 pages a target of 5 returns. mPdfAdapter must already exist, so
     * this is usable only after initPDFViews.
     */
    protected void moveTo(int targetPage, boolean move) {
        if (targetPage > mPdfAdapter.getCount() - 1 || targetPage < 0) {
            return;
        }
        mPdfPager.setCurrentItem(targetPage, move);
    }

    protected void setPdfName(String name) {
        // The null check lets callers set the name before init has bound the view.
        if (mTvCallPdfName != null) {
            mTvCallPdfName.setText(name);
        }
    }

    @Override
    public ProgressBar getDownloadPb() {
        return mProgressbar;
    }

    @Override
    public ImageView getTeaVoice() {
        return mTeaCallAcVoice;
    }

    @Override
    public ImageView getStuVoice() {
        return mStuCallAcVoice;
    }

    @Override
    public ViewPager getPDFPager() {
        return mPdfPager;
    }

    @Override
    public void initDownloadViews() {
        // A ViewStub can inflate only once, so this method must run a single time, before any
        // downloadUpdate.
        mDownloadViewRoot = (ViewGroup) mDownloadStub.inflate();
        mSeekbar = (SeekBar) mDownloadViewRoot.findViewById(R.id.sb_downacpdf_custom);
        mSeekbar.setEnabled(false);
        mProgressText = (TextView) mDownloadViewRoot.findViewById(R.id.tv_downacpdf_Pop);
        mProgressLayout = mDownloadViewRoot.findViewById(R.id.ll_downacpdf_pop);
        int popWidth = DisplayUtil.dp2px(60f);
        // mDistancePerStep is how many pixels the label moves per percent: (bar width − 60 dp) /
        // 100, with integer truncation. For example, 1080 px at density 3 gives (1080 − 180) / 100
        // = 9.
        float progressBarWidth = oriention() == Configuration.ORIENTATION_LANDSCAPE ? MainApplication.screenHeight : MainApplication.screenWidth;
        mDistancePerStep = ((int) progressBarWidth - popWidth) / 100;
    }

    /**
     * Scrolling the layout by a negative amount shifts its content right, so at 50% with a 9 px
     * step the label moves 450 px and sits over the seek bar's progress.
     */
    @Override
    public void downloadUpdate(int percent) {
        // 滑动下载文字进度条
        mProgressLayout.scrollTo(-mDistancePerStep * percent, 0);
        mProgressText.setText(percent + "%");
        mSeekbar.setProgress(percent);
    }

    /**
     * Detaches the inflated download views from their parent; the fields still point at them.
     */
    @Override
    public void downloadSuccess() {
        ((ViewGroup) mDownloadViewRoot.getParent()).removeView(mDownloadViewRoot);
    }

    /**
     * 下载完成后，初始化pdf相应的ui Item等
     * @param core
     * @param width
     * @param height
     * @param pageNum
     * @param shapeManager
     */
    @Override
    public void initPDFViews(MuPDFCore core, int width, int height, int pageNum, ShapeManager shapeManager) {
        // 保存一份副本
        mPDFCore = core;
        // Keeps the core, page size and shape manager for later events; a repeat call updates
        // these fields, but the adapter built on the first call stays in use.
        mPdfPageWidth = width;
        mPdfPageHeight = height;
        mTotalPageNum = pageNum;
        mShapeManager = shapeManager;
        mProgressbar.setVisibility(View.GONE);
        // The adapter is built only once; later calls only jump to the page and redraw shapes.
        if (mPdfAdapter == null) {
            mPageNumber = (TextView) mBaseView.findViewById(R.id.pageNumber);
            mPdfPager = (ViewPager) mBaseView.findViewById(R.id.pdfPager);
            mPdfPager.setVisibility(View.VISIBLE);
            // Keeps the current page and one page on each side alive; drawShapeAdapter relies on
            // this window to find live page views.
            mPdfPager.setOffscreenPageLimit(1);
            if (oriention() == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                float scale = 1.0f;
                // In landscape, the extra margin is three quarters of the screen height (1080
                // gives 810), and the margin height comes from a dimension resource.
                int addMargin = Math.round(MainApplication.screenHeight * 3.0f / 4.0f * scale);
                int marginHeight = getResources().getDimensionPixelSize(R.dimen.hd_pdf_height);
                mPdfAdapter = new MuPdfPagerAdapter(mActivity, mPdfPager, width, height, pageNum, mShapeManager, addMargin, marginHeight);
            } else {//竖屏
                // In portrait, the margin is the full screen width, and the margin height works
                // out to 0 because the scale is 0.
                int addMargin = Math.round(MainApplication.screenWidth);
                float scale = 0.0f;
                int marginHeight = Math.round(MainApplication.screenWidth * scale);
                mPdfAdapter = new MuPdfPagerAdapter(mActivity, mPdfPager, width, height, pageNum, mShapeManager, addMargin, marginHeight);
            }
            // A tap on a page toggles the previous/next arrows.
            mPdfAdapter.setOnPageClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showControlButtons(!mControlBtnShowing);
                }
            });
            mPdfPager.setAdapter(mPdfAdapter);
            mPdfPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // A local swipe updates only selectedPage; currentPage changes only through
                    // onPdfPageChange. The label is 1-based, so position 2 of 10 shows "3/10".
                    AppConfig.selectedPage = position;
                    String pageText = (position + 1) + "/" + pageNum;
                    mPageNumber.setText(pageText);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // 隐藏上一页，下一页按钮
                    if (mControlBtnShowing) {
                        // Any swipe movement hides the arrows.
                        showControlButtons(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        // Jumps without animation to the shared page; for page 0 of 12 the label reads "1/12".
        mPdfPager.setCurrentItem(AppConfig.currentPage, false);
        mPageNumber.setText((AppConfig.currentPage + 1) + "/" + mTotalPageNum);
        /*初始化所有涂鸦*/
        if (mTotalPageNum > 0) {
            // Asks each page to redraw; drawShapeAdapter acts only on pages inside the live window
            // and skips the others.
            for (int i = 0; i < mTotalPageNum; i++) {
                drawShapeAdapter(mPdfPager, mShapeManager, i, true);
            }
        }
    }

    @Override
    public void onTeacherIn() {
        // Both teacher callbacks only change the status text; leaving also hides the teacher video
        // view but keeps it attached.
        if (mTvTeaLoading != null) {
            mTvTeaLoading.setText("加载中");
        }
    }

    @Override
    public void onTeacherOut() {
        if (mTvTeaLoading != null) {
            mTvTeaLoading.setText("老师还未进入教室");
        }
        if (mTeaVideoView != null) {
            mTeaVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionSetup() {

    }


    @Override
    public void onCursorPosition(CursorPosResponseBean bean) {
        // Passes the current pager, adapter and red point to drawWhite; before initPDFViews the
        // adapter is null and the event is dropped.
        drawWhite(bean, mPdfPager, mPdfAdapter, mPointView);
    }

    @Override
    public void onShapePagerAdapter(ShapeManager shapeManager, int pageIndex, boolean touch) {
        drawShapeAdapter(mPdfPager, shapeManager, pageIndex, touch);
    }

    @Override
    public void onPdfPageChange(long[] resultId) {
        // Index 1 carries the page, so the array needs at least two entries. Both shared page
        // values follow the remote page.
        int pageNumber = (int) resultId[1];
        AppConfig.currentPage = pageNumber;
        AppConfig.selectedPage = pageNumber;
        if (mPdfPager != null) {
            int item = mPdfPager.getCurrentItem();
            // A neighbouring page slides with animation, a distant page jumps, and the same page
            // does nothing; for example, from item 4, page 5 animates and page 8 jumps.
            if (item == pageNumber + 1 || item == pageNumber - 1) {
                moveTo(pageNumber, true);
            } else if (item != pageNumber) {
                mPdfPager.setCurrentItem(pageNumber, false);
            }
        }

    }

    @Override
    public void onChatMsg(Object object) {
    }

    @Override
    public void onChannelVideoStart(View videoView) {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            if (mTeaVideoView != null) {
                mLayoutTeaVideo.removeView(mTeaVideoView);
            }
            mTeaVideoView = videoView;
            if (videoView instanceof SurfaceView) {
                ((SurfaceView) videoView).setZOrderMediaOverlay(true);
            }
            mLayoutTeaVideo.addView(videoView);
        }
    }

    @Override
    public void onChannelVideoStop(View videoView) {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            if (mTeaVideoView != null) {
                mLayoutTeaVideo.removeView(mTeaVideoView);
            }
        }
    }

    /*本地摄像头*/
    @Override
    public void onCameraPreviewStart(View myVideoView) {
        if (myVideoView != null) {
            if (mStuVideoView != null) {
                mLayoutStuVideo.removeView(mStuVideoView);
            }
            mLayoutStuVideo.setVisibility(View.VISIBLE);
            mVideoClose.setVisibility(View.VISIBLE);
            mStuVideoView = myVideoView;
            mStuVideoView.setVisibility(View.VISIBLE);
            if (myVideoView instanceof SurfaceView) {
                ((SurfaceView) myVideoView).setZOrderMediaOverlay(true);
            }
            mLayoutStuVideo.addView(myVideoView);
        }
    }

    /**
     * The view is dereferenced directly, so callers must pass a non-null view.
     */
    @Override
    public void onCameraPreviewStop(View videoView) {
        videoView.setVisibility(View.GONE);
        if (mStuVideoView != null) {
            mLayoutStuVideo.removeView(mStuVideoView);
        }
    }

    /**
     * Supplied by subclasses; it drives the layout choice, the video strip size, the adapter
     * margins, the download bar width and the rotate target.
     */
    protected abstract int oriention();

    /**
     * 绘制添加adapter
     *
     * @param pager
     * @param shapeManager
     * @param pageIndex
     * @param isViewCreated
     */
    protected void drawShapeAdapter(ViewPager pager, ShapeManager shapeManager, int pageIndex, boolean isViewCreated) {
        /*布局加载完毕*/
        if (pager != null && isViewCreated) {
            // Only pages from item − limit to item + limit have live child views; with current
            // item 3 and limit 1 that is pages 2 to 4.
            int offscreenPageLimit = pager.getOffscreenPageLimit();
            int item = pager.getCurrentItem();
            /*绘制缓存的页签*/
            if (pageIndex >= item - offscreenPageLimit &&
                    pageIndex <= item + offscreenPageLimit) {
                int childCount = pager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = pager.getChildAt(i);
                    // Children are matched by their tag, which has to be an Integer page index;
                    // any other tag fails on the unboxing cast.
                    int tag = (int) childView.getTag();
                    if (tag == pageIndex) {
                        Drawable drawable = childView.findViewById(R.id.page).getBackground();
                        // Shapes are drawn only when the page already holds its
                        // ShapeDrawable. Otherwise the update is skipped.
                        if (drawable instanceof ShapeDrawable) {
                            ShapeDrawable rectDrawable = (ShapeDrawable) drawable;
                            // Replaces the drawable's whole shape list for that page, then refresh
                            // makes it redraw.
                            rectDrawable.setShapes(shapeManager.getShapes(pageIndex));
                            rectDrawable.refresh();
                        }
                    }
                }
            }
        }
    }

    /**
     * 上一次指针位置
     *
     * @param resultId
     */
    protected void drawWhite(CursorPosResponseBean resultId, ViewPager pager, MuPdfPagerAdapter adapter, RedPointView pointView) {
        // Drops cursor events until the pager and adapter exist.
        if (pager == null || adapter == null) {
            return;
        }
        // On the first usable event, sizes the point view to one page item. An item at least as
        // tall as the screen caps the view at the screen height and turns on scroll compensation.
        if (mSavedPageHeight < 0) {
            int adapterWidth = adapter.getItemWidth();
            int adapterHeight = adapter.getItemHeight();
            if (adapterHeight >= MainApplication.screenHeight) {
                mHasYScroll = true;
            }
            // Zero sizes mean the item is not laid out yet; the method returns without caching, so
            // the next event tries again.
            if (adapterWidth <= 0 || adapterHeight <= 0) {
                return;
            }
            /*重设位置*/
            ViewGroup.LayoutParams params = pointView.getLayoutParams();
            params.width = adapterWidth;
            params.height = adapterHeight;
            if (mHasYScroll) {
                params.height = MainApplication.screenHeight;
            }
            pointView.setLayoutParams(params);
            // Cached once; later changes to the item size are not picked up.
            mSavedPageHeight = adapterHeight;
            mSavedPageWidth = adapterWidth;
        }
        /*原始pdf大小*/
        int cursorPdfWidth = (int) resultId.pdfWidth;
        int cursorPdfHeight = (int) resultId.pdfHeight;
        /*控制点坐标*/

        float xPos = resultId.x_offset;
        float yPos = resultId.y_offset;
        // Scales the sender's PDF coordinates to the on-screen item; for example, x 300 on a
        // 600-wide PDF with a 1080 px item gives 540. The division is in float, so a zero PDF size
        // gives infinity rather than an exception.
        float reletiveXPos = xPos * mSavedPageWidth / cursorPdfWidth;
        float reletiveYPos = yPos * mSavedPageHeight / cursorPdfHeight;
        if (mHasYScroll) {
            // For tall pages, subtracts the ScrollView offset of the shared current page and
            // clamps to 0..screen height; for example, 1500 − 800 gives 700. If that page has no
            // live view, the point is not moved.
            ScrollView page = getCurrentPage(pager);
            if (page == null) {
                return;
            }
            reletiveYPos = reletiveYPos - page.getScrollY();
            if (reletiveYPos < 0) {
                reletiveYPos = 0;
            }
            if (reletiveYPos > MainApplication.screenHeight) {
                reletiveYPos = MainApplication.screenHeight;
            }
        }
        // The point becomes visible on the first event that reaches this step and is never hidden
        // here.
        if (pointView.getVisibility() != View.VISIBLE) {
            pointView.setVisibility(View.VISIBLE);
        }
        pointView.setPosition((int) reletiveXPos, (int) reletiveYPos);
    }

    /**
     * 返回显示中的item
     *
     * @param pager
     * @return
     */
    protected ScrollView getCurrentPage(ViewPager pager) {
        // Matches child tags against AppConfig.currentPage, the remote page, rather than the
        // pager's own current item. Returns that page's R.id.scroll view, or null if the page is
        // not live.
        int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = pager.getChildAt(i);
            int tag = (int) view.getTag();
            if (tag == AppConfig.currentPage) {
                return (ScrollView) view.findViewById(R.id.scroll);
            }
        }
        return null;
    }

    /**
     * 评分&动画处理
     */
    protected void handleRatingBar() {
        mRatingStub = (ViewStub) mBaseView.findViewById(R.id.youth_ratingbar_stub);
        // Inflates the rating bar once, gives the star view 5 dp vertical margins and 10/8 dp
        // padding, and keeps the star overlay stub for lazy inflation.
        if (mRatingView == null) {
            mRatingView = mRatingStub.inflate();
        }
        mStarView = (StarView) mRatingView.findViewById(R.id.view_star);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStarView.getLayoutParams();
        int marginTop = DisplayUtil.dp2px(5);
        int marginBottom = DisplayUtil.dp2px(5);
        lp.topMargin = marginTop;
        lp.bottomMargin = marginBottom;
        mStarView.setLayoutParams(lp);
        int paddingLeft = DisplayUtil.dp2px(10);
        int paddingRight = DisplayUtil.dp2px(10);
        int paddingTop = DisplayUtil.dp2px(8);
        int paddingBottom = DisplayUtil.dp2px(8);
        mStarView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        mStarView.setBackgroundResource(R.drawable.btn_write_line);
        mViewPdfXing = (ViewStub) mBaseView.findViewById(R.id.mupdf_youth_xing);
    }

    @Override
    public void onNewStarArrival(int newStarCount, boolean isInit) {
        // mNum is stored before the checks. An initial value is shown directly with no animation;
        // otherwise a count of zero or less is ignored, and the new count appears only after the
        // flight ends in handleMsg.
        mNum = newStarCount;
        if (isInit) {
            mStarView.setCurrentStar(newStarCount);
        } else {
            if (newStarCount <= 0) {
                return;
            }
            initStarView();
            startAnimStar();
        }
    }

    /**
     * 初始化星星
     */
    private void initStarView() {
        // The overlay and its animations are created on the first reward only. The click listener
        // on the overlay makes it swallow taps on the page underneath.
        if (mLayoutPdfXing == null) {
            mLayoutPdfXing = mViewPdfXing.inflate();
            mLayoutPdfXing.setOnClickListener(this);// 拦截点击监听
            mIvLongLight = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_line_light);
            mIvOuterCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_outer);
            mIvInnerCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_inner);
            mIvStar = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_star);

            loadingAnim();
        }
        mLayoutPdfXing.setVisibility(View.VISIBLE);
        // On later rewards, brings back the glow images that the previous round's handleMsg hid.
        showStarAnimView(true);
    }

    /**
     * 播放得星动画
     */
    private void startAnimStar() {
        // Passing 1 clears any unfinished animations but keeps the overlay visible before the four
        // animations restart.
        stoptAnimStar(1);

        mIvLongLight.startAnimation(mLineLightAnim);
        mIvOuterCircle.startAnimation(mOuterCircleAnim);
        mIvInnerCircle.startAnimation(mInnerCircleAnim);
        mIvStar.startAnimation(mStarFadeAnim);
    }

    /**
     * 加载动画
     */
    private void loadingAnim() {
        // 星星动画
        mStarFadeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.youth_star_fade);
        // Only the star fade has a listener; its end starts the flight to the rating bar, so the
        // other three animations do not affect timing.
        mStarFadeAnim.setAnimationListener(new AnimationFactory() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                startToTop();
            }
        });
        mInnerCircleAnim = AnimationUtils.loadAnimation(mActivity, R.anim.youth_inner_circle);
        mOuterCircleAnim = AnimationUtils.loadAnimation(mActivity, R.anim.youth_outer_circle);
        mLineLightAnim = AnimationUtils.loadAnimation(mActivity, R.anim.youth_line_light);
    }


    /**
     * 是否显示星星光效
     *
     * @param show
     */
    private void showStarAnimView(boolean show) {
        // Toggles only the three glow images; the star image itself is left alone.
        mIvLongLight.setVisibility(show ? View.VISIBLE : View.GONE);
        mIvOuterCircle.setVisibility(show ? View.VISIBLE : View.GONE);
        mIvInnerCircle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除动画
     *
     * @param visible
     */
    private void stoptAnimStar(int visible) {
        // 0 also hides the whole overlay; any other value only clears animations.
        if (visible == 0) {
            mLayoutPdfXing.setVisibility(View.GONE);
        }

        mIvLongLight.clearAnimation();
        mIvOuterCircle.clearAnimation();
        mIvInnerCircle.clearAnimation();
        mIvStar.clearAnimation();
    }

    /**
     * 飞行动画
     */
    private void startToTop() {
        // Shows the arrows again, then flies the star from its own centre to the StarView's screen
        // origin plus the centre of slot mNum. For example, from (540, 900) to (100, 60) the slide
        // moves by (−440, −840).
        showControlButtons(true);

        int[] location = new int[2];
        mIvStar.getLocationOnScreen(location);
        int sWidth = mIvStar.getWidth();
        int sHeight = mIvStar.getHeight();
        int[] endLocation = new int[2];
        mStarView.getLocationOnScreen(endLocation);
        int[] drawableLocation = new int[2];
        mStarView.getStarCenter(mNum, drawableLocation);

        Log.d(TAG, "startLoc[0]=" + location[0] + "---endLoc[0]=" + endLocation[0]
                + "---startLoc[1]=" + location[1] + "---endLoc[1]=" + endLocation[1]);
        // 测量出动画的结束坐标,起始坐标
        int startX = location[0] + sWidth / 2;
        int startY = location[1] + sHeight / 2;
        int endX = endLocation[0] + drawableLocation[0];
        int endY = endLocation[1] + drawableLocation[1];

        Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY=" + endY);
        // 星星飞行动画
        Animation animation = AnimationFactory.createSlideAnimation(endX - startX, endY - startY, null);
        // The finishing step is timed by a fixed 500 ms delayed message, not by the end of the
        // slide animation.
        mIvStar.startAnimation(animation);

        // 发一条延时消息（动画完成时的消息）
        mUIHandler.sendEmptyMessageDelayed(MSG_STAR, 500);
    }

    @Override
    public void handleMsg(Message msg) {
        // Ignores null messages and any message arriving once the activity is finishing, so views
        // are not touched during teardown.
        if (msg == null || mActivity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case MSG_STAR:
                // 移除消息
                mUIHandler.removeMessages(MSG_STAR);
                // 设置星星数量
                mStarView.setCurrentStar(mNum);
                stoptAnimStar(0);

                // 是否还要转圈圈
                showStarAnimView(false);
                break;
        }
    }
}
