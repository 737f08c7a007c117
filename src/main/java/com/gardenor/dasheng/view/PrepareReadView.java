/*
 * One practice row for a sentence: play a demo recording, record and score the learner's speech,
 * replay the recording and show the score. Clicks and the player and recorder callbacks all move
 * the row through ViewState via setState, and dispatchState then starts or stops the shared
 * AudioPlayer2 and SpeechRecorder instances and swaps button icons. The recorder callback keeps
 * the recording path and score, shows the score, uploads the file on Wi-Fi and passes word scores
 * to the ReadViewListener. Call setContent before the first play or record, since both read the
 * URL and sentence it stores.
 */
package com.gardenor.dasheng.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.BackInfoBeanRep;
import com.gardenor.dasheng.callback.MediaPlayerListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;
import com.gardenor.dasheng.network.callback.BaseBizCallback;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import java.io.File;

import okhttp3.Response;

import org.velmevan.asr.SentenceParser;

public class PrepareReadView extends LinearLayout implements View.OnClickListener, MediaPlayerListener {

	protected ImageView playDemoButton;
	protected ImageView loadingView;
	protected TalkCircleProcessView customerPlayButton;
	protected TalkCircleProcessView recordedButton;
	protected TextView scoreView;

	private int index;
	private String recordingPath;
	/**
	 * 本地录音路径
	 */
	private String recordedPath;
	private String demoUrl;
	private ReadViewListener readViewListener;
	private ViewState state;
	private ObjectAnimator loadingAnimator;
	/**
	 * Set from the player when demo playback completes; it stays -1 until then, which makes
	 * getMaxRecordTime fall back to 20.
	 */
	private int demoDurationMs = -1;
	private SpeechRecorder.RecordCallback recordCallback = new SpeechRecorder.RecordCallback() {
		@Override
		public void onStart() {
			// Assigned directly, not through setState, so neither the listener nor the views are
			// told.
			state = ViewState.RECORDING;

		}

		@Override
		public void onVolume(double db) {
			onVolumeChanged(db);
		}

		@Override
		public void onStop(int position, double score, String[] words, int[] wordScores) {
			// The path of the take being made becomes the playable one only here, when the
			// recorder stops.
			recordedPath = recordingPath;
			// Moves to RECORDED only if still recording; if a click or another state has already
			// left RECORDING, that state is kept.
			if (state == ViewState.RECORDING) {
				setState(ViewState.RECORDED);
			}
			scoreResult = new BackInfoBeanRep();
			// In single-word mode the overall score comes from wordScores[1] rather than the
			// sentence score, so the array then needs at least two entries; otherwise the score is
			// truncated to an int.
			scoreResult.overall = singleWordMode ? wordScores[1] : (int) score;
			customerPosition = position;
			showScore(scoreResult);
			uploadRecording(recordedPath, sentenceText, scoreResult.overall);
			if (readViewListener != null) {
				readViewListener.onScoreReady(index, words, wordScores);
			}
			// Cleared so that the next recording decides the mode again in startRecognizer.
			singleWordMode = false;
		}
	};
	private BackInfoBeanRep scoreResult;
	private int customerPosition;
	private String sentenceText;
	private boolean singleWordMode;

	public PrepareReadView(Context context) {
		super(context);
		initViews();
	}

	public PrepareReadView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.ui_prepare_read_dialog, this);
		playDemoButton = (ImageView) findViewById(R.id.iv_play_demo);
		loadingView = (ImageView) findViewById(R.id.iv_loading);
		customerPlayButton = (TalkCircleProcessView) findViewById(R.id.iv_play_customer);
		recordedButton = (TalkCircleProcessView) findViewById(R.id.iv_recorded);
		scoreView = (TextView) findViewById(R.id.tv_score);

		playDemoButton.setOnClickListener(this);
		customerPlayButton.setOnClickListener(this);
		recordedButton.setOnClickListener(this);

		// state starts as null, so this always dispatches and resets the views; no listener is set
		// yet.
		setState(ViewState.UN_FOCUS);
	}

	public ViewState getState(){
		return state;
	}
	public void setContent(String audioUrl, String content, int index) {
		this.demoUrl = audioUrl;
		this.index = index;
		this.sentenceText = content;
	}

	public void setOnReadViewStateChangeListener(ReadViewListener readViewListener) {
		this.readViewListener = readViewListener;
	}

	/******************************
	 * implements MediaPlayerListener
	 *********************************/
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Takes the duration in milliseconds for getMaxRecordTime, then starts the frame animation
		// on the demo button.
		if (state == ViewState.DEMO_SOUND_PLAYING) {
			if (mediaPlayer != null) {
				demoDurationMs = mediaPlayer.getDuration();
			}
			startDemoAnimation();
		}
	}

	@Override
	public void onPrepared() {
		// Both player callbacks end a playing state by moving it to the matching pause state,
		// which stops the player and resets that button.
		if (state == ViewState.DEMO_SOUND_PLAYING) {
			setState(ViewState.DEMO_SOUND_PAUSE);
		} else if (state == ViewState.CUSTOMER_SOUND_PLAYING) {
			setState(ViewState.CUSTOMER_SOUND_PAUSE);
		}
	}

	@Override
	public void onError() {
		if (state == ViewState.DEMO_SOUND_PLAYING) {
			setState(ViewState.DEMO_SOUND_PAUSE);
		} else if (state == ViewState.CUSTOMER_SOUND_PLAYING) {
			setState(ViewState.CUSTOMER_SOUND_PAUSE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == playDemoButton) {
			// The listener sees the state from before the click; the toggle below then changes it.
			if (readViewListener != null) {
				readViewListener.onUserAction(index, state);
			}
			if (state == ViewState.DEMO_SOUND_PLAYING) {
				setState(ViewState.DEMO_SOUND_PAUSE);
			} else {
				setState(ViewState.DEMO_SOUND_PLAYING);
				com.umeng.analytics.MobclickAgent.onEvent(getContext(), "Prepsentence", "播放");
			}
		} else if (view == recordedButton) {
			if (readViewListener != null) {
				readViewListener.onUserAction(index, state);
			}
			// A tap while recording moves to RECORDED, which stops the recorder; a tap in any
			// other state starts a new recording.
			if (state == ViewState.RECORDING) {
				setState(ViewState.RECORDED);
			} else {
				setState(ViewState.RECORDING);
				com.umeng.analytics.MobclickAgent.onEvent(getContext(), "Prepsentence", "打分");
			}
		} else if (view == customerPlayButton) {
			if (readViewListener != null) {
				readViewListener.onUserAction(index, state);
			}
			if (state == ViewState.CUSTOMER_SOUND_PLAYING) {
				setState(ViewState.CUSTOMER_SOUND_PAUSE);
			} else if (state == ViewState.RECORDING) {
				UiUtil.showToast2(getContext(), "请先停止录音");
			} else {
				setState(ViewState.CUSTOMER_SOUND_PLAYING);
				com.umeng.analytics.MobclickAgent.onEvent(getContext(), "Prepsentence", "录音播放");
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public void setState(ViewState newState) {
		applyState(newState, false);
	}

	/**
	 * With triggerListener true the recorder is stopped if recording, even when newState equals
	 * the current state. The equality check then keeps a repeated state from dispatching twice,
	 * and setState always passes false.
	 */
	public void applyState(ViewState newState, boolean triggerListener) {
		if (triggerListener) {
			if (state == ViewState.RECORDING) {
				SpeechRecorder.getInstance().stopRecording();
			}
		}
		if (state == newState) {
			return;
		}
		state = newState;
		dispatchState();
	}

	private void dispatchState() {
		if (readViewListener != null) {
			readViewListener.onStateChanged(index, state);
		}
		// DEMO_SOUND_COMPLETE has no case here, so setting it only notifies the listener.
		switch (state) {
			case UN_FOCUS:
				resetViews();
				break;
			case DEMO_SOUND_PLAYING:
				startDemoPlayback();
				break;
			case DEMO_SOUND_PAUSE:
				stopDemoAnimation();
				break;
			case RECORDING:
				startRecordingMode();
				break;
			case RECORDED:
				showRecordedState();
				break;
			case CUSTOMER_SOUND_PLAYING:
				startCustomerPlayback();
				break;
			case CUSTOMER_SOUND_PAUSE:
				stopCustomerPlayback();
				break;
		}
	}

	private void startDemoPlayback() {
		if (TextUtils.isEmpty(demoUrl)) {
			UiUtil.showToast("网络数据有误");
			return;
		}
		// Resets the record and learner buttons but leaves the demo button, which the player
		// callbacks restyle.
		updateViews(false, true, true);

		// Any recording still running is stopped before the demo plays.
		SpeechRecorder.getInstance().stopRecording();
		String audioUrl = demoUrl;
		File fileObj = AudioDownloader.getAudioFile(audioUrl);
		// Without a cached file the demo streams from its URL while the same URL downloads into
		// the cache path, so later plays use the local file; a null cache path skips the download
		// but still streams.
		if (fileObj == null || !fileObj.exists()) {
			cacheDemoAudio(audioUrl, fileObj);
			showLoadingAnimation();
		} else {
			audioUrl = fileObj.getAbsolutePath();
		}
		AudioPlayer2.getInstance().play(getContext(), audioUrl, this);
	}

	private void showLoadingAnimation() {
		loadingView.setVisibility(VISIBLE);
		playDemoButton.setImageResource(R.drawable.ic_oval_yellow);
		loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
		loadingAnimator.setDuration(1000);
		// One turn per second, repeated 30 times after the first, so the spinner runs for at most
		// about 31 seconds unless startDemoAnimation cancels it.
		loadingAnimator.setRepeatCount(30);
		loadingAnimator.setInterpolator(new LinearInterpolator());
		loadingAnimator.start();
	}

	private void startDemoAnimation() {
		loadingView.setVisibility(GONE);
		if (loadingAnimator != null) {
			try {
				loadingAnimator.cancel();
			} catch (AndroidRuntimeException e) {
				e.printStackTrace();
			}
		}
		playDemoButton.setImageDrawable(loadSkinDrawable(R.drawable.frame_play_anim));
		// The cast expects frame_play_anim to be an animation drawable; the null check only covers
		// a missing image.
		AnimationDrawable drawable = (AnimationDrawable) playDemoButton.getDrawable();
		if (drawable != null) {
			drawable.start();
		}
	}

	private void stopDemoAnimation() {
		Drawable drawable = playDemoButton.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			// Rewinding to frame 0 before stopping leaves the button on its first frame.
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
		}
		AudioPlayer2.getInstance().stop();
		loadingView.setVisibility(GONE);
		playDemoButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_play_demo));
	}

	private void startRecordingMode() {
		updateViews(true, false, true);

		recordedButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_recorded_yellow));
		// Each take gets a fresh name such as android_record_<millis>.aac in the recorder's
		// directory, so earlier takes are not overwritten.
		recordingPath = SpeechRecorder.getRecordDir() + File.separator;
		recordingPath += "android_record_" + System.currentTimeMillis() + ".aac";

		AudioPlayer2.getInstance().stop();
		SpeechRecorder.getInstance().stopRecording();
		startRecognizer(recordingPath, sentenceText);
	}

	private synchronized void startRecognizer(String file, String sentence) {
		sentence = SpeechRecorder.normalizeText(sentence);
		SentenceParser parser = new SentenceParser();
		parser.calc(sentence);
		String[] words = parser.getWords();

		singleWordMode = false;
		// A one-word sentence is rebuilt as single-word text, and its score is later taken from
		// the word scores instead.
		if (words.length == 1) {
			parser.calc(SpeechRecorder.buildSingleWordText(sentence));
			singleWordMode = true;
			words = parser.getWords();
		}
		SpeechRecorder.getInstance().startRecording(parser.getTxt(), words, recordCallback, file, getMaxRecordTime());
	}

	private void onVolumeChanged(double db) {
		if (state != ViewState.RECORDING) {
			return;
		}
		// Clamps the level to 20–120 dB, maps it linearly to 20–100, then to a progress of about
		// 0.26–0.71. For example, 70 dB gives (50*80/100)+20 = 60, and 60/180 + 0.15 ≈ 0.48.
		db = Math.min(120, Math.max(20, db));
		int times = (int) ((db - 20) * 80 / (120 - 20)) + 20;
		recordedButton.setProcess(times / 180.0f + 0.15f);
	}

	private void uploadRecording(String recordedPath, String sentence, int score) {
		// The upload runs only for a non-empty path, on Wi-Fi and for a readable file; otherwise
		// the take stays local with no notice.
		if (!TextUtils.isEmpty(recordedPath)) {
			if (getContext() != null && NetUtil.isWIFIConnection(getContext())) {
				final File file = new File(recordedPath);
				if (!file.canRead()) {
					return;
				}
				BaseBizCallback<String> biz = new BaseBizCallback<String>() {
					@Override
					public String convertSuccess(Response response) throws Exception {
						// An empty string results for a missing response or body or a failed read;
						// the text is only logged.
						return parseResponse(response);
					}

					@Override
					public void onSuccessBiz(String data) {
						logResult(data);
					}

					public String parseResponse(Response response) throws Exception {
						String result = "";
						if (response != null && response.body() != null) {
							try {
								result = response.body().string();
								LevelLogger.info("upload", "result = " + result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return result;
					}

					public void logResult(String response) {
						LevelLogger.info("upload", "result = " + response);
					}

					@Override
					public void onErrorBiz(int errorcode, String msg) {
						LevelLogger.info("upload", "code = " + errorcode + ", msg = " + msg);
					}
				};
				// Multipart form with the user id, score, sentence text and audio file; both
				// success and error only log.
				OkGo.<String> post("https://audio.example/service/index.php/Home/FileUpload/uploadFile").isMultipart(true).params("userid", AppState.userId).params("score", score).params("content", sentence).params("audio", file).execute(biz);
			}
		}
	}

	private synchronized void showRecordedState() {
		SpeechRecorder.getInstance().stopRecording();
		recordedButton.setProcess(0);
		recordedButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_recorded));
	}

	private void startCustomerPlayback() {
		AudioPlayer2.getInstance().play(getContext(), recordedPath, PrepareReadView.this);
		updateViews(true, true, false);
		customerPlayButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_pause_yellow));
		// The ring animates over the position the recorder reported when it stopped; with no
		// positive value it stays still.
		if (customerPosition > 0) {
			customerPlayButton.startWithDuration(customerPosition);
		}
	}

	private void stopCustomerPlayback() {
		customerPlayButton.reset();
		customerPlayButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_play_customer));
		AudioPlayer2.getInstance().pause();
	}

	private boolean hasRecordedFile() {
		if (TextUtils.isEmpty(recordedPath)) {
			return false;
		}
		File file = new File(recordedPath);
		return file.exists();
	}

	private void cacheDemoAudio(String url, File targetFile) {
		if (targetFile == null) {
			return;
		}
		AudioDownloader audioDownloader = new AudioDownloader();
		audioDownloader.audioPath = url;
		audioDownloader.downloadType = 1;
		audioDownloader.setTargetFile(targetFile);
		AudioDownloader.startDownload(audioDownloader);
	}

	protected void resetViews() {
		updateViews(true, true, true);
	}

	/**
	 * Each flag resets one button; the learner button and score show only while the recorded file
	 * exists on disk, whatever the flags say.
	 */
	private void updateViews(boolean resetDemoButton, boolean resetRecordedButton, boolean resetCustomButton) {
		if (resetDemoButton) {
			loadingView.setVisibility(GONE);
			playDemoButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_play_demo));
		}
		if (resetRecordedButton) {
			recordedButton.reset();
			recordedButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_recorded));
		}
		if (hasRecordedFile()) {
			customerPlayButton.setVisibility(VISIBLE);
			if (resetCustomButton) {
				customerPlayButton.reset();
				customerPlayButton.setImageDrawable(loadSkinDrawable(R.drawable.ic_play_customer));
			}
			showScore(scoreResult);
		} else {
			customerPlayButton.setVisibility(GONE);
			scoreView.setVisibility(GONE);
		}
	}

	private void showScore(BackInfoBeanRep backInfos) {
		if (backInfos == null) {
			scoreView.setVisibility(GONE);
			customerPlayButton.setVisibility(GONE);
			return;
		}
		customerPlayButton.setVisibility(VISIBLE);
		scoreView.setVisibility(VISIBLE);
		// Bands: 80 and above shows green with the number, 60 to 79 yellow with the number, and
		// below 60 an icon with no number; for example, 75 shows a yellow 75.
		if (backInfos.getOverall() >= 80) {
			scoreView.setBackgroundResource(R.drawable.ic_score_green);
			scoreView.setText(backInfos.getOverall() + "");
		} else if (backInfos.getOverall() >= 60) {
			scoreView.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
			scoreView.setText(backInfos.getOverall() + "");
		} else if (backInfos.getOverall() < 60) {
			scoreView.setBackgroundResource(R.drawable.ic_score_cry);
			scoreView.setText("");
		}
	}

	private Drawable loadSkinDrawable(int drawable) {
		return skin.support.facade.SkinCompat.getDrawable(drawable);
	}

	private int getMaxRecordTime() {
		if (demoDurationMs > 0) {
			// Twice the demo length in whole seconds, rounded up: a 3400 ms demo gives ceil(6.8) =
			// 7, and without a known duration the limit is 20.
			int maxTime = (int) Math.ceil((double) (demoDurationMs * 2) / 1000);
			return maxTime;
		}
		return 20;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The player is a shared instance, so it is stopped here whatever this row was doing; the
		// recorder is stopped only if this row was recording.
		AudioPlayer2.getInstance().stop();
		if (state == ViewState.RECORDING) {
			SpeechRecorder.getInstance().stopRecording();
		}
	}

	public enum ViewState {
		UN_FOCUS, DEMO_SOUND_PLAYING, DEMO_SOUND_PAUSE, DEMO_SOUND_COMPLETE, RECORDING, RECORDED, CUSTOMER_SOUND_PLAYING, CUSTOMER_SOUND_PAUSE
	}

	/**
	 * onUserAction fires before a click changes the state, onStateChanged after each real change,
	 * and onScoreReady after each scored recording.
	 */
	public interface ReadViewListener {
		void onUserAction(int position, ViewState state);

		void onStateChanged(int position, ViewState state);

		void onScoreReady(int position, String[] words, int[] score);
	}
}
