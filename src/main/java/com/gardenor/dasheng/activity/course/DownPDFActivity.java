/*
 * Downloads a course PDF through the shared downloader and opens it in a MuPDF viewer, as a screen
 * built on the base activity's setLayout, init, setEventListener and initData hooks. Views and the
 * back listener are bound only when NetUtil reports a connection, and refresh re-runs init and
 * initData so a later retry can bind them and start the download. initData downloads as soon as
 * either network check passes, with no confirmation step. Progress updates are posted to a
 * DownloadProgressHandler as messages carrying the byte count, and which viewer opens depends on
 * whether a class is in progress.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivityNew;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.PhoneInfoUtils;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.download.PdfDownloader;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * 加载pdf
 * 
 */
public class DownPDFActivity extends BaseActivity implements RefreshListener,
		DownloadListener {

	private static final String TAG = "DownPDFActivity";

	/**
	 * Refers to this activity and serves as the Context for network checks, sizes, intents and
	 * analytics.
	 */
	private Context mContext = DownPDFActivity.this;

	private String callTeaID = "";
	private boolean mLoginSuc = false;
	private View mView;
	private RelativeLayout mLlMain;

	// 下载列表相关
	private DownloadTask mSimpleTask;
	private int MSG_ID = 100;
	/**
	 * Overwritten on every update with the total size reported by the downloader.
	 */
	long mFinishSize;
	private File mNewFile;
	// 实现展现进度相关
	LinearLayout mLlPop;
	SeekBar mSeekBar;
	TextView mTvProgress;

	int mOneStep;
	int mStartX;
	int mDX;
	int mViewWidth;
	/**
	 * Pixels per percent of progress, set in initProgerss.
	 */
	int mCount;
	int mProgress;
	// 下载拿到的url地址
	private String mDownUrl;
	/**
	 * Receives the progress messages posted in onDownloadUpdated.
	 */
	Handler mHandler = new DownloadProgressHandler(this);
	private Bundle mBundle;
	/**
	 * Raised once the finished file is opened, which stops further progress messages.
	 */
	private boolean isFinish;

	@Override
	public void setLayout() {
		super.setLayout();
		// The layout is inflated through the base class and kept in mView before being set.
		mView = initLayout(R.layout.activity_course_downpdf);
		setContentView(mView);

	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.black_arrow), "下载教材");
		// 检查网络是否连通
		if (NetUtil.checkNet(mContext)) {

			mLlMain = (RelativeLayout) findViewById(R.id.ll_main);
			mLlPop = (LinearLayout) findViewById(R.id.ll_pop);
			mSeekBar = (SeekBar) findViewById(R.id.sb_custom);
			mTvProgress = (TextView) findViewById(R.id.tvPop);

		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (NetUtil.checkNet(mContext)) {
			// Registers this activity as the click listener on the base class's ll_left view;
			// onClick handles the left and link-error ids.
			ll_left.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Either check is enough to start; the URL is read after initProgerss, and an empty one is
		// replaced by the default address.
		if (getWifi() || getNetWork()) {
			initProgerss();
			// 下载
			mDownUrl = this.getIntent().getStringExtra("downUrl");
			Logger.d(TAG, "mDownUrl...." + mDownUrl);
			if ("".equals(mDownUrl)) {
				mDownUrl = "http://ac.coursehost.example/text/Intro.pdf";
			}
			getPDF();
		}
	}

	/**
	 * 初始化进度系列
	 */
	private void initProgerss() {
		// For example, a 720 px window at density 2 leaves 720 - 120 = 600 px, which gives mCount
		// 6.
		int b1 = DensityUtil.dipToPx(mContext, 60.0F);
		mViewWidth = PhoneInfoUtils.getWindowWidth(mContext) - b1;
		mCount = mViewWidth / 100;
		mProgress = 0;
	}

	/**
	 * 获取PDF方法
	 */
	private void getPDF() {
		if (StringUtil.isNotEmpty(mDownUrl)) {
			// The URL is set and the downloader prepared before getFileId and getSaveDir are read
			// for the target file.
			PdfDownloader.getInstance().setUrl(mDownUrl);
			PdfDownloader.getInstance().prepare();

			try {
				creatFile(PdfDownloader.getInstance().getFileId() + ".pdf");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An existing file opens at once; otherwise a task writing to mNewFile is scheduled,
			// with this activity receiving its callbacks.
			if (mNewFile.exists()) {
				startPDFActivity();
			} else {
				mSimpleTask = PdfDownloader.getInstance().createTask(mNewFile);
				mSimpleTask.setListener(this);
				DownloadManager.getInstance().schedule(mSimpleTask, this);
			}
		} else {
			showToast("下载教程地址错误，请重新下载", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
		startPDFActivity();
	}

	@Override
	public void onDownloadStart(DownloadTask task) {

		Toast.makeText(this, "开始下载学习资料", Toast.LENGTH_SHORT).show();
		isFinish = false;
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long totalSize, long size, long speed) {
		// A message goes out only when none with the tested what is queued, the download has not
		// finished, and the size is positive.
		mFinishSize = totalSize;
		// 处理接收到的信息
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_ID;
		// Use with handler, only one, more efficient
		if (!mHandler.hasMessages(msg.what)) {// 先判断Handler中是否已经有了相同的消息如果有的话那么这条消息发送就函数就直接返回了
			if (!isFinish && size > 0) {
				Logger.i("dg", "发送一次消息");
				mBundle = new Bundle();
				mBundle.putLong("size", size);
				msg.setData(mBundle);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}

		}

	}

	public void onDownloadPaused(DownloadTask task) {
		Toast.makeText(this, "暂停下载", Toast.LENGTH_SHORT).show();
	}

	public void onDownloadResumed(DownloadTask task) {
		Toast.makeText(this, "重新下载", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		DialogUtil.dismiss();
		Toast.makeText(this, "学习资料下载完成", Toast.LENGTH_SHORT).show();
		// The file is opened only if it exists; isFinish then blocks later progress messages.
		if (mNewFile.exists()) {
			startPDFActivity();
			isFinish = true;
		}
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		Toast.makeText(this, "取消下载", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {

		// The toast depends on both checks passing at failure time; the screen closes either way.
		if (getWifi() && getNetWork()) {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "网络断开,下载失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	public void onDownloadRetry(DownloadTask task) {
		Toast.makeText(this, "尝试重新下载", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建文件
	 */
	private void creatFile(String fileName) throws IOException {
		File fdir = new File(PdfDownloader.getInstance().getSaveDir());

		if (!fdir.exists()) {
			// Missing folders are created so that the task can write mNewFile inside the save
			// directory.
			fdir.mkdirs();// 建立文件夹
		}
		// 目标文件
		mNewFile = new File(fdir, fileName);

	}

	/**
	 * 打开PDF activity
	 */
	private void startPDFActivity() {
		Logger.d(TAG, "GloableParams.inClass..." + AppConfig2.inClass);
		// In class, MuPDFActivityNew receives the local path as a "path" extra; otherwise
		// MuPDFActivity receives the download URL under "downUrl". Both get the file path as
		// intent data, and this screen closes after the launch.
		if (AppConfig2.inClass) {// 上课中
			Log.i(TAG, mNewFile.getPath());
			Intent intent = new Intent(mContext,
					MuPDFActivityNew.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(mNewFile.getPath()));
			intent.putExtra("path", mNewFile.getPath());
			startActivity(intent);
			finish();
		} else {// 非上课状态
			Logger.d(TAG, "查看教材");
			Log.i(TAG, mNewFile.getPath());
			Intent intent = new Intent(mContext, MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(mNewFile.getPath()));
			intent.putExtra("downUrl", mDownUrl);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(DownPDFActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DownPDFActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base class also handles the same view.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			Logger.i("左键");
			// The download is cancelled before closing, so the download stops with the
			// screen.
			DownloadManager.getInstance().cancel(mDownUrl, null);
			finish();
			break;
		case R.id.link_error:
			// Registers this activity as the RefreshListener before isNetWork runs; refresh then
			// re-runs init and initData.
			setRefreshListener(this);
			isNetWork();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出键监听方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.i("back键");
			DownloadManager.getInstance().cancel(mDownUrl, null);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refresh() {
		// init runs first so that the views are bound before initData starts the download.
		init();
		initData();
	}
}
