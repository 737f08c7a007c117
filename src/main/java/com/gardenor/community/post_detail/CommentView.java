/*
 * Comment input bar for a post that switches between typed text and a recorded voice clip, then
 * hands both to a callback when Send is tapped. The field audioFile is the shared marker of a
 * pending clip: when it is non-null, Send can be enabled, the red dot appears and audio mode shows
 * the recorded bubble instead of the record button. Tapping the record button starts the recorder
 * and locks the other controls. Messages handled in handleMsg then run a one-second counter, and
 * on stop they keep or discard the clip. setVisibility routes into showCommitPanel or
 * hideInputPanel. The record and playback taps call eventListener directly, so setEventListener is
 * expected to have run before them.
 */
package com.gardenor.community.post_detail;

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
import com.gardenor.dasheng.dialog.DialogBuilder;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.RecordView;
import com.gardenor.dasheng.view.TriangleView;

import java.io.File;

/**
 * 评论视图
 */
public class CommentView extends BaseCommentView {
	/**
	 * Inflated only once; on later init calls the guard skips the lookups, but the recorder setup
	 * and listener bindings below still run again.
	 */
	private View rootView;

	private View commitLayout;
	private ImageView audioSwitchIcon;
	private ImageView redDotIcon; // 音频控件上面的小红点
	private EditText inputBox;
	private Button sendButton;

	private View recordingDialogView;
	private TextView audioBgView;
	private ImageView audioIcon;
	private TextView audioLengthView;

	private TriangleView triangleView;
	private RecordView recordView;
	private View recordedView;
	private TextView recordedBgView;
	private ImageView recordedIcon;
	private TextView recordedLengthView;
	private Button deleteRecordButton;

	/**
	 * Non-null means a clip is waiting to be sent; the Send, red-dot and panel choices all test
	 * this field.
	 */
	protected File audioFile = null; // 录音文件
	/**
	 * Copied from recordTimeMillis when recording stops, and passed to doSendMessage in
	 * milliseconds.
	 */
	private long lastAudioLength; // 上次录音时长，毫秒
	/**
	 * Advanced in whole 1000 ms steps by progress ticks rather than read from the recorder, and
	 * clamped at MAX_DURATION_MS.
	 */
	protected long recordTimeMillis; // 已经录音时间，毫秒
	private boolean isPlayingRecord = false;
	private boolean isRecording = false; // 正在录音中
	/**
	 * Set true when the stop message is handled; once true, stopRecording2 calls recorder.stop a
	 * second time.
	 */
	private boolean hasStopped = false; // 录音已经停止

	private boolean isAudioMode = false; // 当前是语音输入模式

	public CommentView(Context context) {
		super(context);
	}

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {
		super.init(context);

		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
			commitLayout = rootView.findViewById(R.id.comment_commit_ll);
			audioSwitchIcon = (ImageView) rootView.findViewById(R.id.iv_show_video);
			redDotIcon = (ImageView) rootView.findViewById(R.id.iv_show_video_red);
			// Starts hidden; it is shown only while the panel is not in audio mode and a clip
			// exists.
			redDotIcon.setVisibility(View.GONE);
			inputBox = (EditText) rootView.findViewById(R.id.community_input_box);
			sendButton = (Button) rootView.findViewById(R.id.community_send_btn);

			// 录音中的气泡
			recordingDialogView = rootView.findViewById(R.id.view_dialog_recording);
			audioBgView = (TextView) rootView.findViewById(R.id.tv_audio_bg);
			audioIcon = (ImageView) rootView.findViewById(R.id.iv_audio);
			audioLengthView = (TextView) rootView.findViewById(R.id.tv_audio_length);

			triangleView = (TriangleView) rootView.findViewById(R.id.triangle_bellow);

			// 录音按钮及已录音视图
			recordView = (RecordView) rootView.findViewById(R.id.btn_touch_record);
			recordedView = rootView.findViewById(R.id.view_recorded);
			recordedBgView = (TextView) rootView.findViewById(R.id.tv_recorded_bg);
			recordedIcon = (ImageView) rootView.findViewById(R.id.iv_recorded);
			recordedLengthView = (TextView) rootView.findViewById(R.id.tv_recorded_length);
			deleteRecordButton = (Button) rootView.findViewById(R.id.delete_record);
		}

		// Runs on every init call, unlike the view lookups guarded above.
		recorder.setup(null, handler);

		// This view is the single listener for every control, and onClick dispatches by view id.
		sendButton.setOnClickListener(this);
		audioSwitchIcon.setOnClickListener(this);
		recordView.setOnRecordClick(this);
		deleteRecordButton.setOnClickListener(this);
		inputBox.addTextChangedListener(this);
		inputBox.setOnFocusChangeListener(this);
		inputBox.setOnClickListener(this);
		recordedBgView.setOnClickListener(this);
	}

	public void setEditHint(CharSequence hint) {
		if (inputBox != null) {
			inputBox.setHint(hint);
		}
	}

	/**
	 * 切换显示语音输入
	 */
	private void showAudioInput() {
		isAudioMode = true;
		// The soft keyboard is hidden while voice input is shown.
		detachInputWatcher();

		// With no clip the record button is shown; with a clip the recorded bubble is shown and
		// Send is enabled even if the text is empty.
		if (audioFile == null) {
			recordView.setVisibility(View.VISIBLE);
			recordedView.setVisibility(View.GONE);
		} else {
			recordView.setVisibility(View.GONE);
			recordedView.setVisibility(View.VISIBLE);
			sendButton.setEnabled(true);
		}
		updatePlayIcon(recordedIcon, false);
		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);

		redDotIcon.setVisibility(View.GONE);
	}

	/**
	 * 切换显示文字输入
	 */
	private void showTextInput() {
		isAudioMode = false;
		// Leaving audio mode always stops clip playback and shows the keyboard.
		isPlayingRecord = false;
		attachInputWatcher();
		updatePlayIcon(recordedIcon, false);
		stopPlaying();

		// 按钮状态
		if (audioFile == null && TextUtils.isEmpty(inputBox.getText().toString().trim())) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
		// The red dot tells the user a clip is pending while the voice panel is closed.
		redDotIcon.setVisibility(audioFile != null ? View.VISIBLE : View.GONE);

		updatePlayIcon(recordedIcon, false);
		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);

		recordView.setVisibility(View.GONE);
		recordedView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏输入面板
	 */
	private void hideInputPanel() {
		// An active recording is stopped before the panel state is reset, so the recorder is not
		// left running behind a hidden bar.
		if (isRecording) {
			stopRecording2();
		}

		isAudioMode = false;
		isPlayingRecord = false;
		detachInputWatcher();
		stopPlaying();
		updatePlayIcon(recordedIcon, false);

		// 按钮状态
		if (audioFile == null) {
			redDotIcon.setVisibility(View.GONE);
		} else {
			redDotIcon.setVisibility(View.VISIBLE);
		}

		// Only the text decides Send here, so a pending clip with no text leaves Send disabled
		// while the panel is hidden.
		if (TextUtils.isEmpty(inputBox.getText().toString().trim())) { // 文本未输入
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}

		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);
		// 整个视图隐藏
		commitLayout.setVisibility(View.GONE);

		// 隐藏子视图
		recordView.setVisibility(View.GONE);
		recordedView.setVisibility(View.GONE);
	}

	/**
	 * 回覆条显示后，恢复状态到默认文字输入
	 */
	private void showCommitPanel() {
		// Resets to text mode whenever the bar becomes visible, restoring the red dot from
		// audioFile.
		isAudioMode = false;
		isPlayingRecord = false;
		attachInputWatcher();
		stopPlaying();
		commitLayout.setVisibility(View.VISIBLE);
		if (audioFile != null) {
			redDotIcon.setVisibility(View.VISIBLE);
		} else {
			redDotIcon.setVisibility(View.GONE);
		}
		updatePlayIcon(recordedIcon, false);
		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);

		recordView.setVisibility(View.GONE);
		recordedView.setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing the bar during a recording leaves the recording UI alone; INVISIBLE or GONE both
		// go through hideInputPanel, which also stops recording.
		if (visibility == View.VISIBLE) {
			if (!isRecording) {
				showCommitPanel();
			}
		} else {
			hideInputPanel();
		}
	}

	/**
	 * 恢复输入状态
	 */
	private void resetInput() {
		// Only drops the clip reference; the recorded file is not deleted here. Clearing the text
		// also fires afterTextChanged.
		sendButton.setEnabled(false);
		inputBox.setText("");
		audioFile = null;
		lastAudioLength = 0;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the untrimmed length, so typing spaces enables Send here even though the Send tap
		// later rejects blank text.
		if (s.length() == 0 && audioFile == null) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus in the text box always switches to text mode.
		if (hasFocus) {
			com.umeng.analytics.MobclickAgent.onEvent(context, "Forumcomment", "点击文字框切换输入");
			showTextInput();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show_video:
			com.umeng.analytics.MobclickAgent.onEvent(context, "Forumcomment", "点击音频切换输入");
			if(isAudioMode){
				showTextInput();
			}else{
				showAudioInput();
			}
			break;
		case R.id.community_input_box: // 输入框键盘
			com.umeng.analytics.MobclickAgent.onEvent(context, "Forumcomment", "点击文字框切换输入");
			showTextInput();
			break;

		case R.id.community_send_btn:
			// Blank text with no clip shows a toast and clears the input instead of sending.
			if (inputBox.getText().toString().trim().length() == 0 && audioFile == null) {
				ToastUtil.showToast(context, "评论内容不能为空");
				resetInput();
				return;
			}

			// Without a network connection it returns before resetInput, so the text and clip stay
			// for a retry.
			if (!NetUtil.checkNet(context)) {
				ToastUtil.showToast(context, "网络连接断开了");
				return;
			}

			com.umeng.analytics.MobclickAgent.onEvent(context, "Forumcomment", "点击回复");
			if (eventListener != null) {
				// Sends the untrimmed text, the clip (possibly null) and its length in
				// milliseconds, then clears and hides the bar.
				eventListener.doSendMessage(inputBox.getText().toString(), audioFile, lastAudioLength);
			}
			resetInput();
			hideInputPanel();
			break;

		case R.id.btn_touch_record: // 点击录音
			// The record button works as a toggle driven by isRecording.
			if (isRecording) { // 正在录音，需要停止
				com.umeng.analytics.MobclickAgent.onEvent(context, "Forumvoice", "结束录音");
				// Passing false restores the Send, switch and text-box listeners that were
				// detached when recording began.
				setListeners(false); // 结束录音，防点
				stopRecording2();
			} else { // 开始录音
				com.umeng.analytics.MobclickAgent.onEvent(context, "Forumvoice", "开始录音");
				// Other audio is told to stop before recording; recording starts only if audio
				// focus is granted, otherwise a toast is shown.
				eventListener.onAudioStart(); // 通知终止音频播放
				if (audioHelper.requestAudioFocus()) {
					setListeners(true);
					startRecording();
				} else {
					ToastUtil.showToast(context, "录音失败，请重新录音");
				}
			}
			break;

		case R.id.tv_recorded_bg: // 点击播放录音，或者点击停止播放
			// The recorded bubble toggles playback; the background drawable marks the playing and
			// idle states.
			if (isPlayingRecord) {
				isPlayingRecord = false;
				stopPlaying();
				recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);
			} else {
				// No clip means there is nothing to play, so the tap is ignored.
				if (audioFile == null) {
					isPlayingRecord = false;
					return;
				}
				if (audioFile.exists()) {
					recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg);
					isPlayingRecord = true;
					playAudioIfReady(audioFile.getAbsolutePath());
					eventListener.onAudioStart(); // 终止其它音频播放
				} else {
					ToastUtil.showToast(context, "文件不存在，请重新录音");
				}
			}
			// Runs after either branch; when the file is missing, isPlayingRecord stays false and
			// the idle icon is kept.
			updatePlayIcon(recordedIcon, isPlayingRecord);
			break;

		case R.id.delete_record: // 删除录音
			com.umeng.analytics.MobclickAgent.onEvent(context, "Forumvoice", "删除录音");
			showDeleteDialog(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置 事件监听
	 * 
	 * @param isOnRecording
	 *            是否在录音中，停止录音时要关闭
	 */
	private void setListeners(boolean isOnRecording) {
		if (isOnRecording) {
			sendButton.setOnClickListener(null);
			audioSwitchIcon.setOnClickListener(null);
			inputBox.setFocusable(false);
			inputBox.setOnClickListener(null);
		} else {
			sendButton.setOnClickListener(this);
			audioSwitchIcon.setOnClickListener(this);
			inputBox.setFocusable(true);
			inputBox.setOnClickListener(this);
			inputBox.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		// Message 1001 resets the counter and display and schedules the first progress tick.
		case 1001: // 开始录音
			// Counter starts at 0 and is advanced by the MSG_PROGRESS tick once per second.
			recordTimeMillis = 0;
			audioLengthView.setText(formatDuration(recordTimeMillis));
			handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
			break;

		case 1002: // 停止录音
			setListeners(false); //录音结束，防点
			hasStopped = true;
			// Resets the recording UI first, then the pending progress ticks are removed so the
			// counter freezes at its final value.
			stopRecording2();

			handler.removeMessages(MSG_PROGRESS);

			// A clip shorter than MIN_DURATION_MS is deleted and audioFile is nulled, so audio
			// mode falls back to the record button.
			if (recordTimeMillis < MIN_DURATION_MS) { // 太短了
				ToastUtil.showToast(context.getApplicationContext(), "录音时间太短");
				recorder.deleteFile(); // 删除语音缓存
				audioFile = null;
				recordTimeMillis = 0; // 0时清空内容，不可发送
				if (eventListener != null) {
					eventListener.onCancel();
				}
			} else {
				sendButton.setEnabled(true); // 可发送
				// 回调录音完成
				if (eventListener != null) {
					// The duration is handed over as int milliseconds, while the bubble below is
					// sized in whole seconds, for example 7000 ms gives 7.
					eventListener.onStop(audioFile, (int) recordTimeMillis);
				}
				// 设置气泡大小
				setBubbleWidth(recordedBgView, (int) recordTimeMillis / 1000);
			}

			// Chooses the record button or the recorded bubble according to whether audioFile
			// survived the length check.
			showAudioInput();

			recordedLengthView.setText(formatDuration(recordTimeMillis / 1000));
			// After a too-short clip this stores 0, because the counter was reset above.
			lastAudioLength = recordTimeMillis; // 记录上次录音
			break;

		case MSG_PROGRESS: // 录音进度，每秒一次
			// At the cap the counter is clamped and recorder.stop is called. The method returns
			// without scheduling another tick, which ends the loop.
			if (recordTimeMillis >= MAX_DURATION_MS) { // 处理录音到达最长时间的
															// 情况
				recordTimeMillis = MAX_DURATION_MS;
				recorder.stop();
				return; // 不再继续录音
			} else {
				// Each tick adds exactly one second, so a tick arriving at 4000 ms moves the
				// counter to 5000 ms.
				recordTimeMillis += 1000;
			}

			// The live bubble grows with elapsed seconds, and the next tick is queued one second
			// later.
			setBubbleWidth(audioBgView, (int) (recordTimeMillis / 1000)); // 录音框
																			// 增加
			handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
			audioLengthView.setText(formatDuration(recordTimeMillis / 1000));
			break;

		default:
			break;
		}
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		// The recording UI switches on even when the recorder is already busy.
		isRecording = true;

		recordView.setText("点击结束");
		recordView.startRecordAnim();
		// 小气泡
		recordingDialogView.setVisibility(View.VISIBLE);
		triangleView.setVisibility(View.VISIBLE);
		updatePlayIcon(audioIcon, true);

		// A new file is created only when the recorder is idle. If createAudioFile returns null,
		// nothing starts, but the recording UI stays shown.
		if (!recorder.isRecording()) { // 不在录音状态，才能开始录音
			audioFile = null;
			audioFile = createAudioFile();
			if (audioFile != null) {
				recordTimeMillis = 0;
				recorder.start(null, audioFile);
			}
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecording2() {
		// Resets only the recording UI and the recorder; audioFile and recordTimeMillis are left
		// for the stop message handler.
		isRecording = false;
		recordView.setText("点击录音");
		audioLengthView.setText(formatDuration(0));
		setBubbleWidth(audioBgView, 0); // 录音框 取消录音，归位

		// 小气泡消失
		triangleView.setVisibility(View.GONE);
		recordingDialogView.setVisibility(View.GONE);
		updatePlayIcon(audioIcon, false);

		recordView.stopRecordAnim();
		recorder.stop();

		if (hasStopped) { // 录音已经停止
			recorder.stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		isPlayingRecord = false;
		updatePlayIcon(recordedIcon, isPlayingRecord);
		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);
	}

	/**
	 * Holds at most one confirm dialog; an earlier one is dismissed before a new one is built.
	 */
	private DialogBuilder deleteDialog = null;

	private void showDeleteDialog(final Context c) {
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}

		deleteDialog = new DialogBuilder(c, R.style.dialog_untran);
		deleteDialog.withTitle((CharSequence) "温馨提示").withTitleColor("#020202").withMessage((CharSequence) "您确定删除文件吗?").withMessageColor("#000000")
				.withEffect(Effectstype.FadeIn).withCancelable(false).withButton1Text((CharSequence) "确定").withButton2Text((CharSequence) "取消")
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除录音文件,恢复录音布局
						showAudioInput();
						isPlayingRecord = false;
						stopPlaying();
						recordTimeMillis = 0;
						lastAudioLength = 0;
						if (recordedLengthView != null) {
							recordedLengthView.setText(formatDuration(0));
						}
						// The file is removed from disk only on this confirm path.
						if (audioFile != null && audioFile.exists()) {
							audioFile.delete();
						}
						audioFile = null;
						recordView.setVisibility(View.VISIBLE);
						recordedView.setVisibility(View.GONE);

						// 隐藏对话框
						if (deleteDialog != null) {
							deleteDialog.dismiss();
							deleteDialog = null;
						}

						if (eventListener != null) {
							eventListener.onCancel();
						}

						// 没有文字时不可发送
						if (inputBox.getText().length() <= 0) {
							if (sendButton != null) {
								sendButton.setEnabled(false);
							}
						}
					}
				}).setButton2Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (deleteDialog != null) {
							deleteDialog.dismiss();
							deleteDialog = null;
						}
					}
				});
		deleteDialog.show();

	}

	/**
	 * Receives send, start, stop and cancel events; it is null until setEventListener is called.
	 */
	protected BaseCommentView.CommentAudioCallback eventListener;

	/**
	 * 设置录音回调 事件
	 * 
	 * @param callback
	 *            录音回调
	 */
	public void setEventListener(BaseCommentView.CommentAudioCallback callback) {
		eventListener = callback;
	}

	/**
	 * 是否在录音状态
	 */
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Only shows the soft keyboard for the input box through the base class; no text watcher is
	 * added or removed here or in detachInputWatcher.
	 */
	public void attachInputWatcher() {
		if (inputBox != null) {
			super.showKeyboard(inputBox);
		}
	}

	public void detachInputWatcher() {
		if (inputBox != null) {
			super.hideKeyboard(inputBox);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) { // 外部音频争抢焦点
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			audioHelper.abandonAudioFocus();
			break;
		}

		isPlayingRecord = false;
		stopPlaying();
		updatePlayIcon(recordedIcon, false);
		recordedBgView.setBackgroundResource(R.drawable.audio_recorded_bg_press);

		stopRecording2(); // 停止录音
	}

}
