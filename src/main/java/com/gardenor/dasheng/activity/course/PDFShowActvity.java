/*
 * Shows a course PDF in a swipeable pager next to an audio player, downloading both when they are
 * not already cached. onCreate builds the views, then initPdfData either opens a cached PDF
 * asynchronously with request code 1001 or starts a download, and initAudioData starts or defers
 * the audio. DownloadManager callbacks are split by task.type: type 1 drives the audio view's
 * status and its averaged progress, and any other type drives the PDF progress bubble, the retry
 * layout and, on success, the async open. onPostExecute receives the opened page info and builds
 * the pager adapter. On a non-wifi connection a single confirmation dialog gates both downloads,
 * and declining it turns off both retry taps.
 */
package com.gardenor.dasheng.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.AudioPalyView;
import com.gardenor.dasheng.view.RectangleProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Receives the download callbacks and the async PDF-open result; PdfHelper.openPdfAsync is given
 * this activity as its callback, so the result arrives in onPostExecute with request code 1001.
 */
public class PDFShowActvity extends AudioActivity implements BaseAsyncTask.TaskCallback {
    private RelativeLayout  mRlWhole;

    private ViewPager       mPdfPager;                                               // 单个PDF文件显示类

    private TextView        mPageNumber;

    private AudioPalyView   mAudioPalyView;

    private TalkImageView   mTeaAvatar;

    private TextView        mTvTip;
    
    private ImageView      mIvBack;

    /*
     * 显示PDF相关变量
     */
    private MuPdfPagerAdapter mPdfAdapter;                                           // Pdf适配器

    /**
     * Obtained once in the constructor and handed to every MuPdfPagerAdapter built by initPdf.
     */
    protected final ShapeManager    mShapeManager;

    protected volatile int          mPdfPageHeight;                                  // Pdf每页图片的高度

    protected volatile int          mPdfPageWidth;                                   // Pdf每页图片的宽度

    /**
     * Filled from pdfPage.pageIndex and used both as the adapter's page count and as the
     * denominator of the page label.
     */
    protected int                   mTotalPageNum;                                   // Pdf的总页数

    /*
     * progress seekbar
     */
    protected ProgressBar     mProgressBar;

    protected int             mDistancePerStep; // 每个百分比seekbar滚动的距离

    protected TextView        mProgressText;

    protected View            mProgressLayout;

    protected ProgressBar     mSeekbar;

    private View              mDownloadViewRoot;

    private String            mDownUrl;

    private boolean           mControlBtnShowing = false;

    /**
     * Time of the latest page selection; the delayed check in hidePageNum compares against it, so
     * only the timer of the last selection can hide the label.
     */
    private long              lastPageNumTextShowTime;
    
    /**
     * Incremented in audioDownloadAdd and used as the divisor when averaging per-file percentages.
     */
    private int               audioSize;
    /**
     * One entry per audio file keyed by task.key, so repeated updates for a file overwrite its
     * percentage instead of adding to it.
     */
    private HashMap<String, Integer> sizeMap;
    /**
     * Latest averaged audio percentage, written by onDownloadUpdated and onDownloadSuccessed and
     * read to decide whether status 4 is set.
     */
    private int               curProgress;

    /**
     * Cleared when the user cancels the non-wifi dialog and never set again here, so after that
     * the retry area and the play view ignore taps.
     */
    private boolean           canDownload        = true;
    /**
     * Keeps showDialog from stacking a second dialog while one is open; both dialog buttons clear
     * it.
     */
    private boolean           hasShowDialog      = false;
    /**
     * pdf是否下载成功，用来判断刷新ui
     */
    private boolean mIsPdfDownload;

    public PDFShowActvity() {
        super();

        mShapeManager = ShapeManager.getInstance();
    }
    
    private TextView mTvLoadingTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不强制竖屏
        setForceVertical(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_show);
        // initView must run first because initPdfData and initAudioData use mDownloadViewRoot,
        // mTeaAvatar and mAudioPalyView found there.
        initView();
        initPdfData();
        initAudioData();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initPdfData() {
        // url为空时使用演示用的pdf
        mDownUrl = getIntent().getStringExtra("downUrl");
        if (TextUtils.isEmpty(mDownUrl)) {
            mDownUrl = "http://files.example/text/demo.pdf";
        }

        // Pixels the progress bubble moves per percent, using integer division. With screenHeight
        // 1060 px and 60 dp = 180 px, (1060 - 180) / 100 = 8.
        mDistancePerStep = ((int) AppState.screenHeight - DensityUtil.dp2px(60.0F)) / 100;
        // 先检测是否已经下载过，下载过就不需要弹dialog展示了
        final File pdf = PdfHelper.getCachedPdf(mDownUrl);
        // A cached file skips the download views and goes straight to the async open;
        // onPostExecute hides mProgressBar again when the result arrives.
        if (pdf != null) {
            mIsPdfDownload = true;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mDownloadViewRoot.setVisibility(View.GONE);
            PdfHelper.openPdfAsync(this, this, 1001, pdf.getAbsolutePath());
        } else {
            mIsPdfDownload = false;
            String netType = NetUtil.getNetworkType(PDFShowActvity.this);
            // The download starts at once when the network type is empty or equals wifi ignoring
            // case; any other type asks for confirmation first.
            if (TextUtils.isEmpty(netType) || !TextUtils.isEmpty(netType) && netType.equalsIgnoreCase("wifi")) {
                DownloadManager.getInstance().download(mDownUrl, this);
            } else {
                showDialog();
            }
        }

        String teaHead = getIntent().getStringExtra("tea");
        mTeaAvatar.setBorderWidth(1);
        mTeaAvatar.setBorderColor(R.color.color_4fcf37);
        mTeaAvatar.setCircleImageUri(teaHead, R.drawable.tea);
    }

    private void initAudioData() {
        // When checkAudio fails the play view is made INVISIBLE, so it still keeps its place in
        // the layout.
        if (!checkAudio()) {
            mAudioPalyView.setVisibility(View.INVISIBLE);
        } else {
            mAudioPalyView.setVisibility(View.VISIBLE);
        }

        // 先检测是否已经下载过，下载过就不需要弹dialog展示了
        if (isAudioReady()) {
            handlePalyAudio(1);
        } else {
            String netType = NetUtil.getNetworkType(PDFShowActvity.this);
            // Same network rule as for the PDF; if the PDF path already opened the dialog,
            // hasShowDialog turns this second call into a no-op.
            if (TextUtils.isEmpty(netType) || !TextUtils.isEmpty(netType) && netType.equalsIgnoreCase("wifi")) {
                handlePalyAudio(1);
            } else {
                showDialog();
            }
        }
        if (mLayoutAudio != null) {
            mLayoutAudio.setVisibility(View.GONE);
        }
        // 此处不做处理
        mSbDownAudio.setProgressListener(new RectangleProgressBar.ProgressListener() {
            
            @Override
            public void onProgressChanged(int progress) {

            }
        });
        // sizeMap is created only here, after the handlePalyAudio calls above.
        sizeMap = new HashMap<>();
    }

    private void initView() {
        mTvLoadingTxt = (TextView) findViewById(R.id.tv_loading_txt);
        mSeekbar = (ProgressBar) findViewById(R.id.sb_downacpdf_custom);
        mProgressText = (TextView) findViewById(R.id.tv_downacpdf_Pop);
        mProgressLayout = findViewById(R.id.ll_downacpdf_pop);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_pdf);

        mRlWhole = (RelativeLayout) findViewById(R.id.rl_whole);

        mDownloadViewRoot = findViewById(R.id.download_views);
        // Retry area: ignored after the user declined the non-wifi dialog, and only restarts the
        // download when NetUtil.checkNet passes.
        mDownloadViewRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canDownload) {
                    return;
                }
                if (!NetUtil.checkNet(getApplicationContext())) {
                    UiUtil.showToast2(getApplicationContext(), "网络状况不好，请检查后再点击重新加载");
                    return;
                }
                mIsPdfDownload = false;
                DownloadManager.getInstance().download(mDownUrl, PDFShowActvity.this);
            }
        });

        mPdfPager = (ViewPager) findViewById(R.id.pdfPager);
        mPageNumber = (TextView) findViewById(R.id.tv_pageNumber);

        mAudioPalyView = (AudioPalyView) findViewById(R.id.v_audio_play);
        mAudioPalyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canDownload) {
                    return;
                }
                if (!NetUtil.checkNet(getApplicationContext())) {
                    UiUtil.showToast2(getApplicationContext(), "请检查网络");
                    return;
                }
                // Only statuses 4, 2 and 5 start handlePalyAudio(1); any other status, such as 3
                // while downloading, ignores the tap.
                if (4 == mAudioPalyView.getCurStatus()
                        || 2 == mAudioPalyView.getCurStatus()
                        || 5 == mAudioPalyView.getCurStatus()) {
                    handlePalyAudio(1);
                }
            }
        });

        mTvTip = (TextView) findViewById(R.id.tv_tip);

        mTeaAvatar = (TalkImageView) findViewById(R.id.iv_tea_avatar);
        
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // URL 的下载完成/进度/失败 回调
    @Override
    public void onDownloadUpdated(DownloadTask task, long totalSize, long downloadedSize, long totalSizeNow) {

        // 下载更新
        if (task.type == 1) {
            // Type 1 marks an audio file, and every audio update sets status 3 before any progress
            // math.
            mAudioPalyView.setCurStatus(3);
            // Both sizes must be positive, so nothing is recorded until audioDownloadAdd has
            // counted at least one file.
            if (totalSize > 0 && audioSize > 0) {
                // Truncated percent of this file: 512 of 2048 bytes gives 25.
                int curPro = (int) (((float) downloadedSize / totalSize) * 100);
                // progress是文件的百分比进度
                sizeMap.put(task.key, curPro);
                // Walks every stored file and divides by audioSize, so files that have not
                // reported yet count as 0; with audioSize 2 and entries 100 and 50, sum 150 gives
                // 75.
                Iterator<Map.Entry<String, Integer>> entries = sizeMap.entrySet().iterator();
                float temp = 1.0f / audioSize;
                int total = 0;
                int sum = 0;
                LevelLogger.debug("ww", "进度更新-----开始");
                LevelLogger.debug("ww", "当前更新的任务："+task.key + " 下载的百分比："+curPro);
                LevelLogger.debug("ww", "任务数量："+audioSize + " scale："+temp);
                while (entries.hasNext())   
                {
                    Map.Entry<String, Integer> entry = entries.next();
                    int entryPro = entry.getValue();
                    // The whole percentages are summed and divided once, so no single share is
                    // truncated on its own. With 3 files at 100% each: 300 / 3 = 100.
                    sum += entryPro;
                    total = sum / audioSize;
                    LevelLogger.debug("ww", "cache中 任务："+task.key+" 下载的百分比："+entryPro +" 总的百分比："+total);
                }
                LevelLogger.debug("wt", "显示的百分比："+total);
                LevelLogger.debug("ww", "进度更新-----结束");
                curProgress = total;
                // Progress only moves forward: a lower average, for example after a new file
                // arrives at a small percent, leaves the view where it was.
                if (total > mAudioPalyView.getCurPro()) {
                    mAudioPalyView.setProgress(total);
                }
            }
        } else {
            if (totalSize > 0) {
                // PDF branch, percent truncated: 3 MB of 4 MB gives 75.
                int progressTemp = (int) (downloadedSize * 1.0F / totalSize * 100);

                // Only a higher percent moves the bubble; scrollTo with a negative x shifts its
                // content right by mDistancePerStep per percent, e.g. 8 px times 75 gives 600 px.
                if (progressTemp > mSeekbar.getProgress()) {
                    mProgressLayout.scrollTo(-mDistancePerStep * progressTemp, 0);
                    mProgressText.setText(progressTemp + "%");
                    mSeekbar.setProgress(progressTemp);
                }
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        // An audio start resets the play view to 0 in status 3; a PDF start only changes the
        // loading text.
        if (task.type == 1) {
            super.onDownloadStart(task);
            mAudioPalyView.setCurStatus(3);
            mAudioPalyView.setProgress(0);
        } else {
            mTvLoadingTxt.setText("教材加载中...");
        }
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
        if (task.type == 1) {
            super.onDownloadExist(task);
            // An audio file already on disk puts the view straight into status 4 without touching
            // sizeMap.
            mAudioPalyView.setCurStatus(4);
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        if (task.type == 1) {
            super.onDownloadSuccessed(task);
            // curProgress is recomputed after this file's 100 is stored. The view switches to 4
            // only once that aggregate has reached 100.
            if (sizeMap != null) {
                sizeMap.put(task.key, 100);
                curProgress = calcAudioProgress();
            }
            if (curProgress > 99) {
                mAudioPalyView.setCurStatus(4);
            }
        } else {
            // 打开下载好的pdf
            mDownloadViewRoot.setVisibility(View.GONE);
            // Resets the PDF bubble to 0 before opening, so a later retry starts from the left
            // edge.
            mSeekbar.setProgress(0);
            mProgressText.setText("0%");
            mProgressLayout.scrollTo(0 ,0);
          
            final File pdf = task.file;
            // If the downloaded file is missing or invalid, it is deleted and the retry layout
            // is shown.
            if (pdf.exists() && PdfHelper.isValidPdf(pdf)) {
                PdfHelper.openPdfAsync(this, this, 1001, task.file.getAbsolutePath());
            } else {
                // pdf无效时标记为未下载
                mIsPdfDownload = false;
                pdf.delete();
                mDownloadViewRoot.setVisibility(View.VISIBLE);
                showChangePdfErrorLayout();
            }
        }
    }

    // 下载失败时显示提示文字和toast
    @Override
    public void onDownloadFailed(DownloadTask task) {
        if (task.type == 1) {
            super.onDownloadFailed(task);
            // Status 2 is one of the states the play view's click handler accepts, so a tap
            // retries the audio.
            mAudioPalyView.setCurStatus(2);
            showTip();
        } else {
            if (mDownloadViewRoot != null) {
                mDownloadViewRoot.setVisibility(View.VISIBLE);
            }
            showChangePdfErrorLayout();
            // Connectivity is checked here only to choose the toast text.
            if (!NetUtil.checkNet(this.getApplicationContext())) {
                UiUtil.showToast2(this.getApplicationContext(), "网络连接失败");
            } else {
                UiUtil.showToast2(this.getApplicationContext(), "下载失败");
            }
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        if (task.type == 1) {
            super.onDownloadCanceled(task);
            mAudioPalyView.setCurStatus(4);
        } else {
            super.onDownloadCanceled(task);
            // Both branches call super; a cancelled PDF download also hides the retry area.
            mDownloadViewRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {

        // Results that arrive after finish are dropped, so the views of a closing activity are not
        // touched.
        if (isFinishing()) {
            return;
        }

        if (requestCode == 1001) {
            // The spinner is hidden for every 1001 result, including a null one.
            mProgressBar.setVisibility(View.GONE);
            if (result == null) {
                return;
            }
            final PdfPage pdfPage = (PdfPage) result;
            String path = pdfPage.url;
            mPdfPageHeight = pdfPage.height;
            mPdfPageWidth = pdfPage.width;
            mTotalPageNum = pdfPage.pageIndex;
            if (!pdfPage.hasSize()) {
                // 打开失败时删除文件并显示重试界面
                UiUtil.showToast2(this, "打开pdf文件失败，请重试");
                new File(path).delete();
                mDownloadViewRoot.setVisibility(View.VISIBLE);
                showChangePdfErrorLayout();
                return;
            }
            initPdf();
        }
    }

    /**
     * Acts only when mDownloadViewRoot exists, yet it changes the bubble views and the loading
     * text rather than that root; each caller makes the root visible itself.
     */
    protected void showChangePdfErrorLayout() {
        // 刷新切换pdf时失败的ui
        if (mDownloadViewRoot != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mSeekbar.setVisibility(View.VISIBLE);
            mSeekbar.setProgress(0);
            mProgressText.setText("0%");
            mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
            if (mTvLoadingTxt != null) {
                mTvLoadingTxt.setText("教材加载失败，点击重试");
            }
        }
    }

    protected void initPdf() {
        mPdfPager.setVisibility(View.VISIBLE);
        // Keeps one page on each side of the current page alive.
        mPdfPager.setOffscreenPageLimit(1);
        mPdfAdapter = new MuPdfPagerAdapter(this, mPdfPager, mPdfPageWidth, mPdfPageHeight, mTotalPageNum, mShapeManager);
        mPdfAdapter.setOnPageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mPdfPager.setAdapter(mPdfAdapter);
        mPdfPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mPageNumber.getVisibility() == View.INVISIBLE) {
                    // 页码隐藏时做渐现动画
                    alphaAni(true, mPageNumber);
                }
                // Each selection records the time and schedules its own hide; only a timer that
                // fires more than 3000 ms after the latest selection hides the label.
                lastPageNumTextShowTime = System.currentTimeMillis();
                hidePageNum(mPageNumber);
                // Shown 1-based: position 0 of 12 pages reads 1/12.
                String num = (position + 1) + "/" + mTotalPageNum;
                mPageNumber.setText(num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts at AppState.pdfStartPage without a scroll animation.
        mPdfPager.setCurrentItem(AppState.pdfStartPage, false);
    }

    /* 音频相关 */

    /**
     * 设置播放中的图标
     */
    @Override
    protected void audioPlay() {
        super.audioPlay();
        // Status 5 is one the click handler accepts, so a tap while playing calls
        // handlePalyAudio(1) again.
        mAudioPalyView.setCurStatus(5);
    }

    // 音频文件播放失败的相应操作(播放器图标恢复到初始状态)
    @Override
    protected void audioPlayFail() {
        super.audioPlayFail();
        mAudioPalyView.setCurStatus(4);
    }

    // 音频文件结束的相应操作(播放器图标恢复到初始状态)
    @Override
    protected void audioStop() {
        super.audioStop();
        mAudioPalyView.setCurStatus(4);
    }

    @Override
    protected void audioDownloadAdd() {
        super.audioDownloadAdd();
        // Counts each audio download so that onDownloadUpdated and calcAudioProgress can average
        // over all of them.
        audioSize++;
    }

    private void showDialog() {
        if (hasShowDialog) {
            return;
        }
        hasShowDialog = true;
        showOptionDialog("您当前未使用wifi网络环境，下载录音和教材可能会产生网络流量，要继续下载么？", "取消", "确定");
    }

    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        hasShowDialog = false;
        mAudioPalyView.setCurStatus(3);
        mAudioPalyView.setProgress(0);
        // Cancelling leaves the audio view in status 3 at 0 and clears canDownload, which disables
        // both retry taps for the rest of this activity.
        canDownload = false;
        dismiss(mDialogBuilder);
    }

    @Override
    protected void onOptionDlgBtn2Clicked() {
        super.onOptionDlgBtn2Clicked();
        hasShowDialog = false;
        // Confirming starts the PDF download and the audio handling that the network check had
        // deferred.
        DownloadManager.getInstance().download(mDownUrl, PDFShowActvity.this);
        handlePalyAudio(1);
        dismiss(mDialogBuilder);
    }

    private void pdfDownFailUI() {
        mProgressLayout.setVisibility(View.INVISIBLE);
        mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
        mProgressText.setText("0%");
        mSeekbar.setVisibility(View.VISIBLE);
        mSeekbar.setProgress(0);
        mTvLoadingTxt.setText("下载失败，点击尝试重新下载");
    }

    private void alphaAni(boolean isShow, final View view) {
        // A fade already running blocks any new one, so a hide requested during a fade-in is
        // dropped until a later selection schedules another.
        if (isAning) {
            return;
        }
        AlphaAnimation aplhaAnimation = null;
        if (isShow) {
            // Already visible means there is nothing to fade in.
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            LevelLogger.debug("mm", "显示动画");
            aplhaAnimation = new AlphaAnimation(0, 1);
            aplhaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                    isAning = false;
                }
            });
        } else {
            if (view.getVisibility() == View.INVISIBLE) {
                return;
            }
            LevelLogger.debug("mm", "隐藏动画");
            aplhaAnimation = new AlphaAnimation(1, 0);
            aplhaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    isAning = false;
                }
            });
        }
        aplhaAnimation.setDuration(300);
        // Keeps the final alpha after the animation ends, while onAnimationEnd sets the matching
        // visibility.
        aplhaAnimation.setFillAfter(true);
        view.startAnimation(aplhaAnimation);
        // Set after startAnimation; each end listener clears it.
        isAning = true;
    }

    private boolean isAning = false;
    /**
     * Created with the constructing thread's looper, normally the main thread, so the delayed
     * runnables touch views there.
     */
    private Handler mHandler = new Handler();

    private void hidePageNum(final View view) {
        // Delay of 4000 ms against a 3000 ms threshold: with selections at 0 and 2000 ms, the
        // first timer fires at 4000 with a 2000 ms gap and does nothing, and the second fires at
        // 6000 with a 4000 ms gap and fades the label out.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                LevelLogger.debug("mm", "时间差：" + (System.currentTimeMillis() - lastPageNumTextShowTime));
                if (System.currentTimeMillis() - lastPageNumTextShowTime > 3000) {
                    alphaAni(false, view);
                }
            }
        }, 4000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void showTip() {
        
    }

    /**
     * Integer average over audioSize, not over the map's size: two files at 100 and 40 give 140 /
     * 2 = 70; it returns 0 when no audio download was added.
     */
    private int calcAudioProgress() {
        int sum = 0;
        for (int pro : sizeMap.values()) {
            sum += pro;
        }
        return audioSize > 0 ? sum / audioSize : 0;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        //防止停留在后台时，音频一直播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            handlePalyAudio(1);
        }
    }

}
