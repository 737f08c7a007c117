/*
 * Base frame layout for comment views with voice clips. It plays audio through one reusable
 * MediaPlayer, creates timestamped recording files on external storage, and offers keyboard,
 * play-icon, bubble-width and duration-format helpers. Playback goes through playAudioIfReady,
 * which asks AudioHelper for audio focus, then playAudio, which prepares asynchronously.
 * onPrepared starts the player, and both onCompletion and stopPlaying release it and set it to
 * null. The text, focus, click, handler-message and audio-focus callbacks are empty here for
 * subclasses to fill.
 */
package com.gardenor.community.post_detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.Social.AudioRecord.AudioRecorder;
import com.gardenor.community.AudioHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.MainHandler;
import com.gardenor.dasheng.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class BaseCommentView extends FrameLayout implements
		AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, MainHandler.HandlerCallback {

    protected static final int MSG_PROGRESS = 10001;
    /**
     * 120000 ms is 120 seconds, the same 120 that setBubbleWidth uses as its full-width duration.
     */
    protected static final int MAX_DURATION_MS = 120000;
    protected static final int MIN_DURATION_MS = 2000;
    /**
     * A relative path that createAudioFile appends to the external storage root.
     */
    protected static final String AUDIO_DIR =  File.separator + "51talk"+File.separator + "social" + File.separator + "audio";
	private MediaPlayer mediaPlayer;
	protected final AudioRecorder recorder = new AudioRecorder();
	protected AudioHelper audioHelper;
	/**
	 * Messages sent to this handler reach handleMsg, which is empty in this class.
	 */
	protected final Handler handler = new MainHandler(this);
	protected Context context;
	/**
	 * 最大音频气泡宽度
	 */
	protected int maxWidth;
	protected int minWidth;

	public BaseCommentView(Context context) {
		super(context);
		init(context);
	}

	public BaseCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each of the three constructors runs this, so audioHelper and both widths are set before use.
	 */
	protected void init(Context context) {
		this.context = context;
		audioHelper = new AudioHelper(context, this);
		Resources resources = context.getResources();
		maxWidth = resources.getDimensionPixelOffset(R.dimen.audio_view_max_width);
		minWidth = resources.getDimensionPixelOffset(R.dimen.comment_view_min_width);	    	
	}
	@Override
	public void handleMsg(Message msg) {
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting the player to null makes the next playAudio build a new player instead of
		// resetting a released one.
		mediaPlayer.release();
		mediaPlayer = null;
		
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		
	}
	
	protected void playAudio(String audioPath) {
		// setDataSource is valid only on an idle player. A new player is created after
		// completion or stopPlaying has released and nulled the previous one; otherwise it is reset.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// 文件打开失败时删除该文件
			ToastUtil.show(context, "音频播放失败");
			new File(audioPath).delete();
		}
	}

	/**
	 * 获取输入焦点，并弹出键盘
	 * 
	 * @param view
	 */
	public void showKeyboard(View view) {
		if (view != null) {
			view.requestFocus();
			// 显示键盘
			InputMethodManager imm = (InputMethodManager)view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED asks the input method to show even when it was not requested by the
			// user.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * 隐藏键盘，并移除输入焦点
	 * 
	 * @param view
	 *            当前键盘所在的 View
	 */
	public void hideKeyboard(View view) {
		if (view != null) {
			view.clearFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) view
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding is attempted only while the input method is active.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);
			}
		}
	}
	public void stopPlaying() {
		// The player is released whether playing, paused or still preparing.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stopRecording() {
		recorder.stop();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	
	}

	@Override
	public void onClick(View v) {
		
	}
	   /**
		 * 创建音频文件
		 */
		protected File createAudioFile() {
			File audioFile = null;
			// Returns null when external storage is not mounted, so callers must handle null.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	  		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_DIR;
				File dir = new File(path);
				dir.mkdirs();
				// The name is the current millisecond count plus ".aac", so two calls in the same
				// millisecond give the same file.
				audioFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".aac");
			}
			return audioFile;
		}
		
	   protected void updatePlayIcon(View targetView, boolean isPlaying) {
    	targetView.clearAnimation();
    	if (isPlaying) {
    		targetView.setBackgroundResource(R.drawable.free_teamp3_play);
    		((AnimationDrawable)targetView.getBackground()).start();
    	} else {
    		targetView.setBackgroundResource(R.drawable.anim_voice3);
    	}
		}
	   
		 protected void setBubbleWidth(TextView targetView, int duration) {
			 	ViewGroup.LayoutParams params = targetView.getLayoutParams();
				// Width grows linearly with duration in seconds and is not capped. With minWidth
				// 100, maxWidth 400 and a duration of 60, the width is 100 + 300 × 60 / 120 = 250;
				// a duration of 0 gives minWidth.
				params.width = (int) (minWidth + (maxWidth - minWidth) * 1.0F / 120.0F * duration);
				targetView.setLayoutParams(params);
		 }
		 
		 protected String formatDuration(long duration) {
		 	// Duration is in seconds: 75 gives "1 : 15" and 65 gives "1 : 05" through the zero
		 	// padding below.
		 	long minutes = duration/60;
		 	long seconds = duration%60;
			String text = minutes + " : ";
			if (seconds < 10) {
				text += "0" + seconds;
			} else {
				text += seconds;
			}
			return text;
	 }
		 protected void playAudioIfReady(String localPath) {
				// If audio focus is refused, nothing plays and no message is shown.
				if (audioHelper.requestAudioFocus()) {
					playAudio(localPath);
				}
		}
		 public interface CommentAudioCallback {
				public void doSendMessage(String localPath, File firstFrameFile, long duration);
				public void onAudioStart();
				public void onStop(File audioFile, int duration);
				public void onCancel();
			}
		@Override
		public void onAudioFocusChange(int focusChange) {
			
		}

}
