/*
 * Shows a course's PDF textbook, downloading it first when no cached copy exists, next to the
 * audio playback inherited from AudioActivity. initData reads the course, appointment, title and
 * download URL from the intent. It then either displays the cached file or inflates a progress
 * view and starts a download with this activity as the listener. Download callbacks whose task
 * type is 1 go to the superclass; all others drive the PDF progress bar through a WeakHandler and,
 * once a valid file arrives, build a PDFView inside the root layout.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shockwave.pdfium.pdfviewer.PDFView;
import com.shockwave.pdfium.pdfviewer.listener.OnPageChangeListener;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.PhoneInfoUtils;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MuPDFActivity extends AudioActivity implements OnPageChangeListener, WeakHandler.MessageListener {

	public static final String KEY_COURSE_ID = "key_course_id";
	public static final String KEY_APPOINT_ID = "key_appoint_id";
	private static final String TAG = "MuPDFActivity";

	private PDFView pdfView;
	private RelativeLayout mLayoutPdfRoot;
	private TextView mTvPageNum;
	private View mLayoutDownload;
	private String mDownUrl;
	private ViewStub mViewDownload; // 下载进度
	private LinearLayout mLlPop;
	private ProgressBar mSeekBar;
	private TextView mTvProgress;
	protected String mCourseId;
	protected String mAppointId;
	/**
	 * Registered in onCreate and removed in onDestroy; on a social error it stops playback and
	 * closes the screen.
	 */
	private SocialManager.SocialListener mCallBack = new SocialManager.SocialListener() {
		@Override
		public void onError(String error) {
			super.onError(error);
			MuPDFActivity.this.stopMediaPlayer();
			MuPDFActivity.this.finish();
		}
	};

	private String mEventName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the flag is already set when the base class's creation
		// runs.
		setForceVertical(false);
		super.onCreate(savedInstanceState);
		if (getIntent() != null)
			mEventName = getIntent().getStringExtra("eventName");

		SocialManager.getInstance().addListener(mCallBack);
	}

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_mupdf));
	}

	@Override
	public void init() {
		super.init();
		mLayoutPdfRoot = (RelativeLayout) findViewById(R.id.pdf_root);
		mTvPageNum = (TextView) findViewById(R.id.pageNumber);
	}

	@Override
	public void initData() {
		Intent intent = null;
		if ((intent = this.getIntent()) != null) {
			mCourseId = intent.getStringExtra(KEY_COURSE_ID);
			mAppointId = intent.getStringExtra(KEY_APPOINT_ID);
		}
		String title = getIntent().getStringExtra("key_title");
		// Falls back to "查看教材" when the intent carries no title or an empty one.
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), TextUtils.isEmpty(title) ? "查看教材" : title);

		/*** 没有音频就不显示 ***/
		if (!checkAudio()) {
			MobclickAgent.onEvent(getApplicationContext(), "Auidobookplay", "显示按钮");
			// Without audio, the page counter is pinned to the bottom of the PDF area; with audio,
			// playback starts through handlePalyAudio(1).
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPageNum.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pdf_root);
			mTvPageNum.setLayoutParams(params);
		} else {
			handlePalyAudio(1);
		}

		mDownUrl = getIntent().getStringExtra("downUrl");
		if (TextUtils.isEmpty(mDownUrl)) {
			// An empty or absent downUrl falls back to a fixed free-course PDF address, so
			// mDownUrl is never empty past this point.
			mDownUrl = "http://ac.course-host.example/text/FreeCourse.pdf";
		}
		// A cached copy is shown at once; otherwise the progress view appears and the result comes
		// back through the onDownload* callbacks below.
		File file = PdfHelper.getCachedPdf(mDownUrl);
		if (file == null) {
			initDownloadView();
			DownloadManager.getInstance().download(mDownUrl, MuPDFActivity.this);
		} else {
			mIsPdfDownload = true;
			displayPDF(file);
		}
	}

	private void displayPDF(File pdf) {
		// Called from initData, onDownloadSuccessed and onDownloadExist, and each call adds a new
		// full-size PDFView to the root layout.
		pdfView = new PDFView(this, null);
		pdfView.setBackgroundColor(Color.LTGRAY);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLayoutPdfRoot.setVisibility(View.VISIBLE);
		mLayoutPdfRoot.addView(pdfView, params);
		// Registering this activity as the page-change listener is what feeds onPageChanged and
		// the page counter.
		pdfView.fromFile(pdf).defaultPage(0).onPageChange(this).enableAnnotationRendering(false).spacing(10).load();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		mTvPageNum.setVisibility(View.VISIBLE);
		// page is zero-based, so page 0 of 12 shows "1/12".
		mTvPageNum.setText((page + 1) + "/" + pageCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_view_Teaching_materials");
		if (!TextUtils.isEmpty(mEventName))
			DataCollect.onPvEvent(this, mEventName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			handlePalyAudio(1);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 下载进度条相关变量
	 */
	private long mFinishSize;// 文件大小
	private Bundle mBundle;
	private boolean isFinish;
	private int mCount;// 每跳动一格，进度条ProgressBar加1，点唷哦跟着往右移动mCount的距离
	/**
	 * Horizontal space subtracted from the window width so that the progress bubble stays inside
	 * the bar.
	 */
	private final int marginWidth = DensityUtil.dip2px(60.0F);
	private int mViewWidth;
	private int mProgress;// 当前进度值
	private WeakHandler mHandler = new WeakHandler(this);

	private void initDownloadView() {
		// The ViewStub can be inflated only once, so later calls reuse the views already found.
		if (mLayoutDownload == null) {
			mViewDownload = (ViewStub) this.findViewById(R.id.activity_course_downpdf);
			mLayoutDownload = mViewDownload.inflate();
			mViewWidth = PhoneInfoUtils.getWindowWidth(this) - marginWidth;
			// Splits the bar width into 100 steps, one per percent; for example, a width of 1000
			// px gives 10 px per percent.
			mCount = mViewWidth / 100;
			mProgress = 0;

			mLlPop = (LinearLayout) mLayoutDownload.findViewById(R.id.ll_downacpdf_pop);
			mSeekBar = (ProgressBar) mLayoutDownload.findViewById(R.id.sb_downacpdf_custom);
			mTvProgress = (TextView) mLayoutDownload.findViewById(R.id.tv_downacpdf_Pop);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged=" + newConfig.orientation);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The width is read again after rotation so the bubble step follows the new window
			// width.
			mViewWidth = PhoneInfoUtils.getWindowWidth(this) - marginWidth;
		} else {
			mViewWidth = PhoneInfoUtils.getWindowWidth(this) - marginWidth;
		}
		Log.d(TAG, "mViewWidth=" + mViewWidth);
		mCount = mViewWidth / 100;
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		// Tasks of type 1 belong to the superclass; any other type is treated as this screen's PDF
		// download.
		if (task.type == 1) {
			super.onDownloadStart(task);
		} else {
			isFinish = false;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		long cSize = msg.getData().getLong("size");
		if (msg.what == 0) {
			if (cSize > 0) {
				// Percent is bytes done over file size; for example, 512 of 2048 gives 25. With
				// mCount 10, scrollTo(-250, 0) shifts the bubble 250 px to the right.
				mProgress = (int) ((double) cSize / (double) mFinishSize * 100);
				mSeekBar.setProgress(mProgress);
				mLlPop.scrollTo(-mCount * mProgress, 0);
				mTvProgress.setText(String.valueOf(mProgress) + "%");
				// Drops any queued progress messages so that only the latest value is drawn.
				mHandler.removeMessages(msg.what);// 移除消息队列中未处理的消息
			}
		}
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long finish, long total, long percent) {
		if (task.type == 1) {
			super.onDownloadUpdated(task, finish, total, percent);
		} else {
			// Posts only when no progress message is pending and the download has not finished, so
			// at most one update is in flight.
			if (!mHandler.hasMessages(0) && !isFinish) {
				// DownloadManager passes the file size first and the bytes done second, so finish
				// holds the size and total the bytes done.
				if (total > 0) {
					mFinishSize = finish;
					mBundle = new Bundle();
					mBundle.putLong("size", total);
					// handleMsg only acts on what 0.
					Message msg = mHandler.obtainMessage(0);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		if (task.type == 1) {
			super.onDownloadSuccessed(task);
		} else {
			if (mLayoutDownload != null) {
				// The progress view is hidden before the file check, so it disappears even when no
				// PDF is shown.
				mLayoutDownload.setVisibility(View.GONE);
			}
			File file = task.file;
			if (file.exists() && PdfHelper.isValidPdf(file)) {
				displayPDF(file);
				mIsPdfDownload = true;
				// Setting isFinish stops onDownloadUpdated from posting further progress messages.
				isFinish = true;
			}
		}
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
		if (task.type == 1) {
			super.onDownloadExist(task);
		} else {
			File file = task.file;
			if (file.exists() && PdfHelper.isValidPdf(file)) {
				displayPDF(file);
				mIsPdfDownload = true;
			}
		}
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		if (task.type == 1) {
			super.onDownloadCanceled(task);
		} else {
			UiUtil.showToast2(MuPDFActivity.this, "取消下载");
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		if (task.type == 1) {
			super.onDownloadFailed(task);
		} else {
			// The toast tells a lost connection apart from other failures; either way the screen
			// closes.
			if (!NetUtil.checkNet(MuPDFActivity.this)) {
				UiUtil.showToast2(MuPDFActivity.this, "网络断开,下载失败");
			} else {
				UiUtil.showToast2(MuPDFActivity.this, "下载失败");
			}
			finish();
		}
	}

	@Override
	protected void onTopLeftClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Cancels the download for mDownUrl registered with this listener before closing, whether
		// or not it is still running.
		DownloadManager.getInstance().cancel(mDownUrl, this);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsPdfDownload = true;
		mIsAudioDownload = true;
		stopMediaPlayer();
		// Unregisters the listener added in onCreate, so the singleton no longer calls back into
		// the destroyed activity.
		SocialManager.getInstance().removeListener(mCallBack);
	}
}
