/*
 * A comment input bar that lets the user post typed text, a recorded voice clip, or both. init
 * inflates the layout once and routes clicks, focus changes and text changes back into this view.
 * onClick then drives the state held in inVoiceMode, recording, playing and audioFile, switching
 * between the text panel (keyboard up, bottom area hidden) and the voice panel (record button or
 * recorded clip). Recording goes through the inherited recorder and handler: handleMsg counts
 * elapsed milliseconds and, on the end message, either discards a too-short clip or keeps it for
 * sending. Sending hands text, file and duration to the AudioCallback, then clears and collapses
 * the panel, and setVisibility ties showing or hiding the view to opening or resetting that panel.
 */
package com.gardenor.dasheng.community.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.AudioRecorder;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import skin.support.facade.SkinCompat;

/**
 * 评论View
 */
public class CommentView extends BaseCommentView implements AudioRecorder.RecordListener
{
	private View rootView;
	private View commitLayout;
	private ImageView showVideoButton;	// 切换语音输入按钮
	private ImageView videoRedDot;
	private EditText inputBox;
	private Button sendButton;
	
	private View recordingLayout;		// 录音布局
	private View recordingDialogView;
	private RoundProgressView recordButton;
	private TextView recordTipsText;
	private TextView audioLengthText;
	
	private TextView recordedLengthText;// 语音时长
	private ImageView recordedImage;
	private ImageView deleteRecordButton;
	private View recordedBgView;
	private View recordedView;
	
	/**
	 * Null means no clip is kept; send enabling, the red dot on the voice switch and the choice
	 * between record button and recorded clip all branch on this null check.
	 */
	protected File audioFile = null; // 录音文件
	/**
	 * True while the kept clip is being played back; the recorded-clip tap uses it to decide
	 * between stopping and starting playback.
	 */
	private boolean playing = false; // 是否正在播放一条语音
	
	private boolean recording = false;	// 是否正在录制语音
	private boolean recordFinished = false; // 是否结束录音
	/**
	 * Flipped by the voice/text switch button, which uses it to pick showTextInput or
	 * showRecordView.
	 */
	private boolean inVoiceMode = false;	// 是否是语音输入模式
	
	private View bottomLayout;
	/**
	 * Milliseconds, grown in 1000 ms steps by the MSG_PROGRESS tick in handleMsg and capped at
	 * MAX_RECORD_DURATION.
	 */
	protected long recordElapsed; // 记录当前录制语音的时长
	protected AudioCallback listener;
	/**
	 * Snapshot of recordElapsed taken when a recording ends; it is what onFileReady receives, and
	 * it is reset to 0 by clearComment and by the delete dialog.
	 */
	private long recordedDuration; // 录制的语音时长
	/**
	 * At most one delete dialog is kept; opening a new one dismisses the old one first.
	 */
	private CustomDialog deleteDialog = null;
	
	public CommentView(Context context)
	{
		super(context);
	}
	
	public CommentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CommentView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void init(Context ctx)
	{
		super.init(ctx);
		// Inflation and view lookups happen only on the first call, while rootView is still null;
		// the listener registrations below run on every call.
		if (rootView == null)
		{
			rootView = LayoutInflater.from(ctx).inflate(R.layout.view_comment, this, true);
			commitLayout = rootView.findViewById(R.id.comment_commit_ll);
			showVideoButton = (ImageView) rootView.findViewById(R.id.iv_show_video);
			videoRedDot = (ImageView) rootView.findViewById(R.id.iv_show_video_red);
			videoRedDot.setVisibility(GONE);
			
			inputBox = (EditText) rootView.findViewById(R.id.community_input_box);
			sendButton = (Button) rootView.findViewById(R.id.community_send_btn);
			
			recordingDialogView = rootView.findViewById(R.id.view_dialog_recording);
			audioLengthText = (TextView) rootView.findViewById(R.id.tv_audio_length);
			
			recordingLayout = rootView.findViewById(R.id.layout_recording_view);
			recordButton = (RoundProgressView) rootView.findViewById(R.id.btn_touch_record);
			recordTipsText = (TextView) rootView.findViewById(R.id.tv_record_tips);
			// Max of 100 matches the top bucket that updateRecordProgress sets from the sound
			// level.
			recordButton.setMaxProgress(100);
			
			recordedView = rootView.findViewById(R.id.view_recorded);
			recordedBgView = recordedView.findViewById(R.id.tv_recorded_bg);
			recordedImage = (ImageView) recordedView.findViewById(R.id.iv_recorded);
			recordedLengthText = (TextView) recordedView.findViewById(R.id.tv_recorded_length);
			deleteRecordButton = (ImageView) recordedView.findViewById(R.id.delete_record);
			
			bottomLayout = rootView.findViewById(R.id.layout_bottom);
		}
		recordButton.setOnClickListener(this);
		
		// 录音部分
		recorder.setListener(this, handler);
		
		sendButton.setOnClickListener(this);
		showVideoButton.setOnClickListener(this);
		deleteRecordButton.setOnClickListener(this);
		
		inputBox.addTextChangedListener(this);
		inputBox.setOnFocusChangeListener(this);
		inputBox.setOnClickListener(this);
		
		recordedBgView.setOnClickListener(this);
	}
	
	/**
	 * 设置输入框提示语
	 */
	public void setEditHint(CharSequence hint)
	{
		if (inputBox != null)
		{
			inputBox.setHint(hint);
		}
	}
	
	/**
	 * 显示录音按钮
	 */
	private void showRecordView()
	{
		inVoiceMode = true;
		hideInputKeyboard();
		
		// With a kept clip the clip view replaces the record button and Send is enabled even when
		// the text box is empty.
		if (audioFile == null)
		{
			recordedView.setVisibility(GONE);
			recordingLayout.setVisibility(VISIBLE);
		}
		else
		{
			recordedView.setVisibility(VISIBLE);
			recordingLayout.setVisibility(GONE);
			sendButton.setEnabled(true);
		}
		updatePlayState(recordedImage, false);

		// The red dot only marks a clip while the text panel is shown, so it is hidden here where
		// the clip itself is visible.
		videoRedDot.setVisibility(GONE);
		
		bottomLayout.setVisibility(VISIBLE);
		recordingDialogView.setVisibility(GONE);
	}
	
	/**
	 * 显示文字输入
	 */
	private void showTextInput()
	{
		inVoiceMode = false;
		playing = false;
		showInputKeyboard();
		updatePlayState(recordedImage, false);
		// Leaving voice mode stops any clip playback that was started from the recorded view.
		releasePlayer();
		
		// Send stays disabled only when there is no recording and the trimmed text is blank; the
		// red dot on the voice switch shows only with a recording.
		if (audioFile == null && TextUtils.isEmpty(inputBox.getText().toString().trim()))
		{
			sendButton.setEnabled(false);
		}
		else
		{
			sendButton.setEnabled(true);
		}
		videoRedDot.setVisibility(audioFile != null ? VISIBLE : GONE);
		updatePlayState(recordedImage, false);
		
		bottomLayout.setVisibility(GONE);
	}

	private void resetCommentPanel()
	{
		// A running recording is stopped first so the panel is never collapsed while the recorder
		// is still active.
		if (recording)
		{
			stopRecording2();
		}

		inVoiceMode = false;
		playing = false;
		hideInputKeyboard();
		releasePlayer();
		
		if (audioFile == null)
		{
			videoRedDot.setVisibility(GONE);
		}
		else
		{
			videoRedDot.setVisibility(VISIBLE);
		}
		
		// Here Send depends only on the trimmed text, so a kept clip alone leaves it disabled
		// until the text changes or the voice panel is reopened.
		if (TextUtils.isEmpty(inputBox.getText().toString().trim()))
		{
			sendButton.setEnabled(false);
		}
		else
		{
			sendButton.setEnabled(true);
		}
		
		commitLayout.setVisibility(GONE);
		bottomLayout.setVisibility(GONE);
	}
	
	private void showCommentPanel()
	{
		inVoiceMode = false;
		playing = false;
		showInputKeyboard();
		releasePlayer();
		
		commitLayout.setVisibility(VISIBLE);
		if (audioFile != null)
		{
			videoRedDot.setVisibility(VISIBLE);
		}
		else
		{
			videoRedDot.setVisibility(GONE);
		}
		
		recordedView.setVisibility(GONE);
		bottomLayout.setVisibility(GONE);
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		if (visibility == VISIBLE)
		{
			// Showing the view during a recording leaves the recording layout untouched; hiding it
			// always resets, which also stops the recording.
			if (recording)
			{
				return;
			}
			showCommentPanel();
		}
		else
		{
			resetCommentPanel();
		}
	}
	
	private void clearComment()
	{
		sendButton.setEnabled(false);
		inputBox.setText("");
		// Only the reference is dropped; the clip file on disk is not deleted here.
		audioFile = null;
		recordedDuration = 0;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// Uses the raw length, so whitespace alone enables Send; the send branch of onClick trims
		// and rejects that case with a toast.
		if (s.length() == 0 && audioFile == null)
		{
			sendButton.setEnabled(false);
		}
		else
		{
			sendButton.setEnabled(true);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			MobclickAgent.onEvent(context, "Forumcomment", "点击文字框切换输入");
			showTextInput();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_touch_record:
				// The record button toggles: a second tap stops the recording and unlocks the
				// controls that setListeners(true) locked.
				if (recording)
				{
					MobclickAgent.onEvent(context, "Forumvoice", "结束录音");
					// 停止录音
					setListeners(false);
					stopRecording2();
				}
				else
				{
					MobclickAgent.onEvent(context, "Forumvoice", "开始录音");
					listener.onStart();
					// Recording starts only when the inherited storageChecker.requestFocus returns
					// true; send, the voice switch and the text box are locked for its duration.
					if (storageChecker.requestFocus())
					{
						setListeners(true);
						startRecording();
					}
					else
					{
						UiUtil.showToast2(context, "录音失败，请重新录音");
					}
				}
				break;
			case R.id.community_input_box:
				MobclickAgent.onEvent(context, "Forumcomment", "点击文字框切换输入");
				showTextInput();
				break;
			case R.id.community_send_btn: // 发布评论
			{
				String content = inputBox.getText().toString().trim();
				// Trimmed text is checked, so whitespace-only input with no clip is refused and
				// the box is cleared.
				if (content.length() == 0 && audioFile == null)
				{
					UiUtil.showToast2(context, "评论内容不能为空");
					clearComment();
					return;
				}
				if (!NetUtil.checkNet(context))
				{
					UiUtil.showToast2(context, "网络连接断开了");
					return;
				}
				MobclickAgent.onEvent(context, "Forumcomment", "点击回复");
				if (listener != null)
				{
					// The callback receives the untrimmed text, while the emptiness check above
					// used the trimmed text.
					listener.onFileReady(inputBox.getText().toString(), audioFile, recordedDuration);
				}
				// Clearing before the reset means resetCommentPanel sees empty text and a null
				// audioFile, so it leaves Send disabled and the red dot hidden.
				clearComment();

				resetCommentPanel();
				
				break;
			}
			case R.id.delete_record:
				MobclickAgent.onEvent(context, "Forumvoice", "删除录音");
				showDeleteDialog(context);
				break;
	        case R.id.iv_show_video:
				MobclickAgent.onEvent(context, "Forumcomment", "点击音频切换输入");

				if (inVoiceMode)
				{
					showTextInput();
				}
				else
				{
					showRecordView();
				}
	        	break;
	        case R.id.tv_recorded_bg:
            	// Tapping the recorded clip stops playback if it is playing, otherwise plays the
            	// file if it still exists; the icon is then set from the final value of playing.
            	if (playing)
            	{
            		playing = false;
            		releasePlayer();
            	}
            	else
            	{
            		if (audioFile == null)
            		{
            			playing = false;
            			return;
            		}
            		if (audioFile.exists())
                	{
            			playing = true;
                		startPlayIfReady(audioFile.getAbsolutePath());
            			// listener is used here and in the record branch without a null check, so
            			// setEventListener is expected to have been called before the panel is
            			// used.
            			listener.onStart();
                	}
                	else
                	{
                		UiUtil.showToast2(context, "文件不存在，请重新录音");
                	}
            	}
            	updatePlayState(recordedImage, playing);
            	
	        	break;
		}
	}
	
	private void setListeners(boolean has)
	{
		// true locks the send button, the voice switch and the text box during a recording, and
		// false restores them.
		if (has)
		{
			sendButton.setOnClickListener(null);
			showVideoButton.setOnClickListener(null);
			inputBox.setFocusable(false);
			inputBox.setOnClickListener(null);
		}
		else
		{
			sendButton.setOnClickListener(this);
			showVideoButton.setOnClickListener(this);
			inputBox.setFocusable(true);
			inputBox.setOnClickListener(this);
			// setFocusable(false) also turns off touch-mode focus, so it is switched back on
			// explicitly when unlocking.
			inputBox.setFocusableInTouchMode(true);
		}
	}
	
	@Override
	public void handleMsg(Message msg)
	{
		// 1001 resets the timer to 0, MSG_PROGRESS is the one-second tick that re-posts itself, and 1002
		// ends the recording.
		switch (msg.what)
		{
			case MSG_PROGRESS: // 录音计时
				// At the cap the value is clamped and the recorder is stopped, and no further tick
				// is posted, so the timer stops.
				if (recordElapsed >= MAX_RECORD_DURATION)
				{
					recordElapsed = MAX_RECORD_DURATION;
					recorder.stopRecording();
				}
				else
				{
					// Example: after three ticks recordElapsed is 3000 and the label shows
					// formatDuration(3), since the label takes seconds.
					recordElapsed += 1000;
					handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
					audioLengthText.setText(formatDuration(recordElapsed / 1000));
				}
				break;
			case 1001:
				// 开始计时
				recordElapsed = 0;
				audioLengthText.setText(formatDuration(recordElapsed));
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
				break;
			case 1002:
				setListeners(false);
				// 结束录音
				recordFinished = true;
				stopRecording2();
				handler.removeMessages(MSG_PROGRESS);
				// Clips under MIN_DURATION are discarded: the output file is deleted, audioFile
				// becomes null and recordElapsed becomes 0, so recordedDuration below is also 0.
				if (recordElapsed < MIN_DURATION)
				{
					UiUtil.showToast2(context.getApplicationContext(), "录音时间太短");
					recorder.deleteOutputFile();
					audioFile = null;
					recordElapsed = 0;
					if (listener != null)
					{
						listener.onStop();
					}
				}
				else
				{
					sendButton.setEnabled(true);
					if (listener != null)
					{
						listener.onRecordFinished(audioFile, (int) recordElapsed);
					}
				}
				// showRecordView then shows the record button or the recorded clip depending on
				// whether audioFile survived the length check.
				showRecordView();
				recordedLengthText.setText(formatDuration(recordElapsed / 1000));
				recordedDuration = recordElapsed;
				
				break;
			default:
				break;
		}
	}

	private void startRecording()
	{
		recording = true;
		// 时间控件
		recordTipsText.setText("点击结束");
		recordButton.setImageDrawable(SkinCompat.getDrawable(R.drawable.icon_recording));
		recordingDialogView.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.VISIBLE);
		// 开始录音
		if (!recorder.isRecording())
		{
			// 生成文件
			audioFile = null;
			audioFile = createAudioFile();
			// If no file can be created the recorder is not started.
			if (audioFile == null)
			{
				return;
			}
			
			recordElapsed = 0;
			recorder.startRecording(null, audioFile);
		}
	}
	
	public void stopRecording2()
	{
		// Restores the idle record-button look and hides the recording dialog and layout before
		// telling the recorder to stop.
		recording = false;
		recordTipsText.setText("点击录音");
		audioLengthText.setText(formatDuration(0));
		recordingDialogView.setVisibility(View.GONE);
		recordButton.setProgress(0);
		recordButton.setImageResource(R.drawable.communit_recording);
		recordingLayout.setVisibility(View.GONE);
		
		recorder.stopRecording();
		if (!recordFinished)
		{
			return;
		}
		recorder.stopRecording();
	}
	
	@Override
	public void onRecordStart(Object source)
	{
		LevelLogger.debug("ConversationRecorder", "onStart : ");
	}
	
	@Override
	public void onRecordStop(Object source, File recordFile)
	{
		LevelLogger.debug("ConversationRecorder", "onStop ：");
	}
	
	@Override
	public void onRecordData(Object source, byte[] buffer, int size)
	{
		int soundLevel = DeviceInfo2.getSoundLevel(buffer, size);
		LevelLogger.debug("ConversationRecorder", "volume : " + soundLevel);
		final int volume = soundLevel;
		// post queues the update on the UI thread, so the progress view is only touched from there
		// whichever thread delivers the data; the final copy is needed for the anonymous class.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				updateRecordProgress(volume);
			}
		});
	}
	
	private void updateRecordProgress(int progress)
	{
		// Sound levels are rounded up to steps of 20: a level of 35 gives 40, 0 or below gives 20,
		// and anything above 80, including values over 100, gives 100.
		if (progress <= 20)
		{
			recordButton.setProgress(20);
		}
		else if (progress > 20 && progress <= 40)
		{
			recordButton.setProgress(40);
		}
		else if (progress > 40 && progress <= 60)
		{
			recordButton.setProgress(60);
		}
		else if (progress > 60 && progress <= 80)
		{
			recordButton.setProgress(80);
		}
		else if (progress > 80 && progress <= 100)
		{
			recordButton.setProgress(100);
		}
		else
		{
			recordButton.setProgress(100);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		super.onCompletion(mp);
		// Clearing the flag after the clip ends means the next tap on the clip starts playback
		// again instead of stopping it.
		playing = false;
	}
	
	private void showDeleteDialog(Context context) {
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}
		deleteDialog = new CustomDialog(context, R.style.dialog_untran);
		deleteDialog.setTitleText("温馨提示").setTitleColor("#020202")
				.setMessage("您确定删除文件吗?").setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn)
				.setTouchOutsideCancelable(false)
				.setPositiveButton("确定")
				.setNegativeButton("取消")
				.setPositiveButtonListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// On confirm the clip is stopped, removed from disk and forgotten, the
						// record button returns, and Send is disabled only if the text box is also
						// empty.
						showRecordView();
						
						playing = false;
						releasePlayer();
						recordElapsed = 0;
						recordedDuration = 0;
						if (recordedLengthText != null)
						{
							recordedLengthText.setText(formatDuration(0));
						}
						
						if (audioFile != null && audioFile.exists())
						{
							audioFile.delete();
						}
						audioFile = null;
						recordedView.setVisibility(GONE);
						recordingLayout.setVisibility(VISIBLE);

						if (deleteDialog != null) {
							deleteDialog.dismiss();
							deleteDialog = null;
						}

						// onStop tells the owner the clip is gone, the same callback used when a
						// too-short recording is discarded.
						if (listener != null)
						{
							listener.onStop();
						}
						
						if (inputBox.getText().length() <= 0 && sendButton != null)
						{
							sendButton.setEnabled(false);
						}
					}
				}).setNegativeButtonListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (deleteDialog != null) {
							deleteDialog.dismiss();
							deleteDialog = null;
						}
					}
				});

		deleteDialog.show();
	}
	
	public void setEventListener(AudioCallback callback)
	{
		listener = callback;
	}
	
	/**
	 * Reports the local flag set by startRecording and cleared by stopRecording2.
	 */
	public boolean isRecording()
	{
		return recording;
	}
	
	public void showInputKeyboard()
	{
		// Does nothing before init has looked up inputBox.
		if (inputBox == null)
		{
			return;
		}
		super.showKeyboard(inputBox);
	}
	
	public void hideInputKeyboard()
	{
		if (inputBox == null)
		{
			return;
		}
		super.hideKeyboard(inputBox);
	}
	
	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch (focusChange)
		{
			// Only a full loss abandons focus, but any focus change, including a transient loss or
			// a gain, stops playback and the recording.
			case AudioManager.AUDIOFOCUS_LOSS:
				storageChecker.abandonFocus();
				break;
		}
		
		playing = false;
		releasePlayer();
		
		stopRecording2();
		
	}
}
