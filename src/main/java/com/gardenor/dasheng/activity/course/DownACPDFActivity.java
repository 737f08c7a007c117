/*
 * Shows a download screen for a course PDF. It fetches the file into the downloader's save
 * directory unless it is already there, then hands it to a MuPDF viewer and closes. onCreate binds
 * the views and, by network state, either downloads at once, asks first in a dialog, or only
 * warns. Download callbacks arrive on this activity as the listener, and progress reaches the UI
 * as a handler message carrying the byte count; handleMsg turns that count into a percentage for
 * the seek bar, the sliding label and its text. mNewFile, built in creatFile, is the one path that
 * both the existence checks and the viewer launch use.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivityNew;
import com.artifex.mupdf.MuPDFPublic;
import com.gardenor.afast.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.PhoneInfoUtils;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.WeakHandler;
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
public class DownACPDFActivity extends BaseActivity implements View.OnClickListener,
		RefreshListener, DownloadListener, WeakHandler.MessageListener {

	private static final String TAG = "DownACPDFActivity";

	// 初始化UI
	private ImageView iv_downacpdf_pic, iv_downacpdf_picgray, tv_downacpdf_back;
	private TextView tv_downacpdf_pdfname;

	/**
	 * Refers to this activity and serves as the Context for toasts, density and width lookups, and
	 * analytics.
	 */
	private Context mContext = DownACPDFActivity.this;
	private LinearLayout ll_downacpdf_pop;
	private String callTeaID = "";
	private boolean mLoginSuc = false;
	private View mView;
	private Bundle mBundle;
	private RelativeLayout mLlMain;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	// 下载列表相关
	private DownloadTask mSimpleTask;
	/**
	 * Used as the first what of each obtained message and in the hasMessages test; the message
	 * actually posted is re-tagged 0 before sending.
	 */
	private int MSG_ID = 100;
	/**
	 * Overwritten on every update with the total size, and used as the denominator for each
	 * percentage in handleMsg.
	 */
	private long mFinishSize;
	private File mNewFile;

	private SeekBar mSeekBar;
	private TextView mTvProgress;

	// 实现展现进度相关
	int mOneStep;
	int mStartX;
	int mDX;
	/**
	 * Usable track width in pixels, set in initProgerss.
	 */
	int mViewWidth;
	/**
	 * Pixels the label moves per percent of progress.
	 */
	private int mCount;
	/**
	 * Last computed percentage, 0 to 100 while the size stays within the total.
	 */
	private int mProgress;
	// 下载拿到的url地址
	private String mDownUrl = "";
	/**
	 * Built with this activity as its WeakHandler.MessageListener, and handleMsg below is that
	 * listener's callback.
	 */
	private Handler mHandler = new WeakHandler(this);

	/**
	 * Raised once the finished file is opened; while it is true, onDownloadUpdated posts no
	 * progress messages.
	 */
	private boolean isFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_downacpdf);
		init_View();
		init_Data();
	}

	public void init_View() {

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ac_btn_gray)
				.showImageForEmptyUri(R.drawable.ac_btn_gray)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(15)).build();

		// Only an empty string is replaced by the default URL in downPdf; a missing extra goes
		// straight to getPDF's emptiness check.
		mDownUrl = this.getIntent().getStringExtra("course_pdf_url");

		ll_downacpdf_pop = (LinearLayout) findViewById(R.id.ll_downacpdf_pop);

		mSeekBar = (SeekBar) findViewById(R.id.sb_downacpdf_custom);
		mTvProgress = (TextView) findViewById(R.id.tv_downacpdf_Pop);
		iv_downacpdf_pic = (ImageView) findViewById(R.id.iv_downacpdf_pic);
		iv_downacpdf_picgray = (ImageView) findViewById(R.id.iv_downacpdf_picgray);
		tv_downacpdf_back = (ImageView) findViewById(R.id.tv_downacpdf_back);
		tv_downacpdf_pdfname = (TextView) findViewById(R.id.tv_downacpdf_pdfname);
		// With no stored avatar URL, a local drawable is shown and the image loader is not called.
		if (TextUtils.isEmpty(AppConfig2.userAvatarUrl)) {
			iv_downacpdf_pic.setImageResource(R.drawable.push);
		} else {
			imageLoader.displayImage(AppConfig2.userAvatarUrl, iv_downacpdf_pic, options);
		}
		// An empty URI makes the loader show the showImageForEmptyUri placeholder from options.
		imageLoader.displayImage("", iv_downacpdf_picgray, options);
		tv_downacpdf_pdfname.setText(AppConfig2.pdfName);
		tv_downacpdf_back.setOnClickListener(this);
	}

	public void init_Data() {
		// There are three cases: if neither check passes, only a toast is shown (duration 0 is
		// Toast.LENGTH_SHORT); if Wi-Fi passes, the download starts at once; otherwise the user is
		// asked first in a dialog.
		if (!getWifi() && !getNetWork()) {
			Toast.makeText(mContext, "未联网状态！！！", 0).show();
		} else if (getWifi()) { // 有wifi，直接下载
			downPdf();
		} else if (getNetWork()) { // 有联网显示提示
			showNoticeNetWork();
		}
	}

	final void downPdf() {

		// Progress geometry is set before the download starts, so the first update already has
		// mCount to scroll by.
		initProgerss();
		// 下载
		if ("".equals(mDownUrl)) {
			mDownUrl = "http://ac.coursehost.example/text/Intro.pdf";
		}
		getPDF();
	}

	/**
	 * 初始化进度系列
	 */
	private void initProgerss() {

		// The 60dp margin is subtracted from the window width and the rest is split into 100
		// steps; for example, a 1080 px window at density 3 gives 1080 - 180 = 900 px and mCount
		// 9, with any remainder dropped by integer division.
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
			// The downloader singleton is given the URL and prepared before getFileId and
			// getSaveDir are read, because the target file name comes from it.
			PdfDownloader.getInstance().setUrl(mDownUrl);
			PdfDownloader.getInstance().prepare();

			try {
				creatFile(PdfDownloader.getInstance().getFileId() + ".pdf");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An existing file is opened without downloading; otherwise a task writing to mNewFile
			// is scheduled, with this activity receiving its callbacks.
			if (mNewFile.exists()) {
				startPDFActivity();
			} else {
				mSimpleTask = PdfDownloader.getInstance().createTask(mNewFile);
				mSimpleTask.setListener(this);
				DownloadManager.getInstance().schedule(mSimpleTask, this);
			}
		} else {
			showToast("下载教程地址错误，请重新下载", 0);
		}
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
		startPDFActivity();
	}

	@Override
	public void onDownloadStart(DownloadTask task) {

		Toast.makeText(this, "开始下载学习资料", Toast.LENGTH_SHORT).show();
		// Cleared so that progress messages are posted for this download.
		isFinish = false;
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long totalSize, long size, long speed) {
		// The denominator for every percentage in handleMsg.
		mFinishSize = totalSize;
		// 处理接收到的信息
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_ID;
		// Use with handler, only one, more efficient
		if (!mHandler.hasMessages(msg.what)) {// 先判断Handler中是否已经有了相同的消息如果有的话那么这条消息发送就函数就直接返回了
			// Only positive byte counts are posted, and the count travels in the Bundle under
			// "size", which handleMsg reads.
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
		// The file is opened only if it is on disk; isFinish is then raised so that late progress
		// updates post nothing.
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

		// The message depends on both network checks passing at the time of failure; the screen
		// closes either way.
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
		// Missing folders are created so that the download task can write mNewFile inside the save
		// directory.
		File fdir = new File(PdfDownloader.getInstance().getSaveDir());

		if (!fdir.exists()) {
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
		// A pdfViewerMode of 0 picks MuPDFActivityNew, and any other value picks MuPDFPublic.
		Class<?> c = AppConfig2.pdfViewerMode == 0 ? MuPDFActivityNew.class
				: MuPDFPublic.class;

		Intent intent = new Intent(this, c);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file path goes both into the intent data and into the "path" extra.
		intent.setData(Uri.parse(mNewFile.getPath()));
		intent.putExtra("path", mNewFile.getPath());
		this.startActivity(intent);

		// This screen closes after launching, so the viewer replaces it.
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		// These calls pair with the onPageEnd and onPause calls in onPause, so analytics see
		// matching page and session bounds.
		MobclickAgent.onPageStart(DownACPDFActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DownACPDFActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_downacpdf_back:
			// The download is cancelled before leaving, so no further callbacks drive
			// this screen.
			DownloadManager.getInstance().cancel(mDownUrl, null);
			finish();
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
		// super still runs afterwards, so the default back handling
		// also happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.i("back键");
			DownloadManager.getInstance().cancel(mDownUrl, null);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示通知用户连接运营商dialog
	 */
	public void showNoticeNetWork() {

		// Tapping outside does not dismiss the dialog, so the user must answer with one of the two
		// buttons; both button listeners receive this activity and the dialog.
		final Dialog mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(R.layout.mydialog_closeac);
		TextView title = (TextView) mDialog.findViewById(R.id.dialog_ac_cont);
		Button cancel_btn = (Button) mDialog.findViewById(R.id.btn_cancel);
		Button ok_btn = (Button) mDialog.findViewById(R.id.btn_ok);
		mDialog.setCanceledOnTouchOutside(false);
		title.setText("当前处于运营商状态，您确定继续下载该教材并进入教室吗？");
		cancel_btn.setOnClickListener(new CancelDialogListener(
				DownACPDFActivity.this, mDialog));

		ok_btn.setOnClickListener(new ConfirmDialogListener(
				DownACPDFActivity.this, mDialog));
		mDialog.show();
	}

	@Override
	public void handleMsg(Message msg) {

		// Skipped once the activity is finishing, so no views are touched after finish().
		if (!isFinishing()) {
			Bundle data = msg.getData();
			long size = data.getLong("size");
			switch (msg.what) {
			case 0:
				if (data != null && size > 0) {
					Logger.d(TAG, "接收一次消息");
					// Float division turns bytes into a percentage; for example, 512 of 2048 bytes
					// gives 0.25 * 100 = 25.
					mProgress = (int) (((float) size / (float) mFinishSize) * 100);
					Logger.i("dg",
							"size >> " + size + " mFinishSize >> "
									+ mFinishSize + " mProgress >> "
									+ mProgress + "  " + (double) size
									/ (double) mFinishSize + "  "
									+ (int) (((double) size / (double) mFinishSize) * 100));
					mSeekBar.setProgress(mProgress);
					// A negative x scrolls the label's content right by mCount pixels per percent,
					// for example 9 * 25 = 225 px, so the label follows the seek bar.
					ll_downacpdf_pop.scrollTo(-mCount * mProgress, 0);
					mTvProgress.setText(String.valueOf(mProgress) + "%");
					// Removes any other queued messages with the same what, so only the update
					// just shown counts.
					mHandler.removeMessages(msg.what);
				}
				break;
			default:
				break;
			}
		}
	}
}
