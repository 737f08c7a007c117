/*
 * Compound control inflated from btn_play_audio that shows an audio clip's download or playback
 * state. setCurStatus stores a STATUS_ constant, and updateStatus switches the text, progress bar,
 * play or pause icon and background to match. setProgress only has an effect while the status is
 * STATUS_DOWNLOADING. The view starts in STATUS_STOPPED, showing the play icon.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;

public class AudioPalyView extends RelativeLayout {
	private TextView textView;
	private View backgroundView;
	private ImageView playIcon;
	private RelativeLayout wholeLayout;
	private int layoutWidth;
	private int layoutHeight;
	private int fullWidth;

	private ProgressBar progressBar;
	private int progress;
	private int status = STATUS_STOPPED;
	public static final int STATUS_IDLE = 1;
	// 重新下载
	public static final int STATUS_RETRY = 2;
	// 下载中
	public static final int STATUS_DOWNLOADING = 3;
	// 停止播放
	public static final int STATUS_STOPPED = 4;

	// 语音播放
	public static final int STATUS_PLAYING = 5;
	
	public static final int STATUS_PENDING_DOWNLOAD = 6;
	
	// 播放完毕
	public static final int STATUS_FINISHED = 7;
	
	public AudioPalyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public AudioPalyView(Context context) {
		this(context, null);
	}

	public AudioPalyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		View.inflate(getContext(), R.layout.btn_play_audio, this);
		textView = (TextView) findViewById(R.id.tv_text);
		backgroundView = findViewById(R.id.v_bg);
		playIcon = (ImageView) findViewById(R.id.icon_play);
		wholeLayout = (RelativeLayout) findViewById(R.id.rl_whole);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		layoutWidth = DensityUtil.dipToPx(150);
		layoutHeight = DensityUtil.dipToPx(37);

		// The background width is 0 until the first layout pass. The listener waits for a positive
		// width, stores it in fullWidth and then removes itself, using the API 16 method name or
		// the older one below it.
		wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (backgroundView.getWidth() > 0) {
					if (Build.VERSION.SDK_INT >= 16) {
						wholeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						wholeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					fullWidth = backgroundView.getWidth();
				}
			}
		});
		// Applies the initial STATUS_STOPPED so the child views match the stored status from the
		// start.
		updateStatus(status);
	}

	
	/**
	 * 更改recording状态
	 * 
	 * @param status
	 */
	private void updateStatus(int status) {
		LevelLogger.debug("bb","状态："+status);
		// Unknown values, STATUS_IDLE included, fall to default and leave every child unchanged.
		switch (status) {
		case STATUS_PENDING_DOWNLOAD: // 等待下载
			textView.setVisibility(View.VISIBLE);
			textView.setText("下载");
			
			// Pending download and retry both fill the bar to 100 and set fixed text.
			setBarProgress(100);
			progressBar.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.GONE);

			wholeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_download));
			break;
		// Keeps whatever text and bar value are already shown; setProgress updates both while in
		// this state.
		case STATUS_DOWNLOADING: // 下载中

			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.GONE);

			wholeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_download));
			break;
		case STATUS_RETRY: // 重新下载

			setBarProgress(100);
			textView.setVisibility(View.VISIBLE);
			textView.setText("重新下载");
			progressBar.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.GONE);

			wholeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_download));
			break;
		case STATUS_PLAYING: // 播放中
			// Playing shows the pause icon and drops the background; stopped and finished show the
			// play icon instead.
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
			playIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_audio_pause));
			playIcon.setVisibility(View.VISIBLE);

			wholeLayout.setBackgroundDrawable(null);
			break;
		case STATUS_STOPPED: // 停止(未被播放)或者播放完毕(audio文件播放完毕)
		case STATUS_FINISHED: //音乐结束
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
			playIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_audio_play));
			playIcon.setVisibility(View.VISIBLE);

			wholeLayout.setBackgroundDrawable(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored in any other status, so progress must come after setCurStatus(STATUS_DOWNLOADING);
	 * for example, 42 writes 42% into the text and sets the bar to 42.
	 */
	public void setProgress(int progress) {
		if (status == STATUS_DOWNLOADING) {
			textView.setText("录音下载" + progress + "%");
			setBarProgress(progress);
			this.progress = progress;
		}
	}

	public int getCurStatus() {
		return status;
	}

	public void setCurStatus(int status) {
		this.status = status;
		updateStatus(status);
	}

	
	
	/**
	 * 设置下载进度条
	 * @param progress
	 */
	private void setBarProgress(int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Returns the last progress accepted while downloading; it is not reset when the status
	 * changes.
	 */
	public int getCurPro() {
		return progress;
	}
}
