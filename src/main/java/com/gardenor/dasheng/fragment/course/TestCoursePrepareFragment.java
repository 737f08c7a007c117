/*
 * Shows one course sentence with its translation and lets the learner hear the model audio, record
 * themselves saying it for a speech score, and replay that recording. initData fills the texts and
 * sizes the recording limit from the sentence length. It builds the countdown timer, then starts a
 * background thread that prepares the speech recorder and posts a message that may show the first
 * guide tip. A record tap toggles the speech controller on or off while the timer fills the ring.
 * The score returns through a weakly held callback and is drawn on the UI thread, and player
 * callbacks reset icons and advance the tips.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chivox.AIEngineHelper;
import com.gardenor.afast.log.Logger;
import com.gardenor.analytics.StatsTracker;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.BackInfoBeanRep;
import com.gardenor.dasheng.bean.TestCoursePrevInfoRep;
import com.gardenor.dasheng.core.BaseFragment;
import com.gardenor.dasheng.listener.BackPlayCallback;
import com.gardenor.dasheng.listener.PlaybackListener;
import com.gardenor.dasheng.util.AudioPlayerManager;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.RoundProgressBar;

import org.velmevan.asr.SentenceParser;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class TestCoursePrepareFragment extends BaseFragment implements PlaybackListener,
		BackPlayCallback, WeakHandler.MessageListener {

	protected static final String TAG = TestCoursePrepareFragment.class.getSimpleName();
	protected static final String TAG2 = "dgs";

	public static final String KEY_PREV_INFO = "key_prev_info";
	public static final String KEY_HIDE_PLAY = "key_hide_play";
	private TestCoursePrevInfoRep mPrevInfoRep;

	/**
	 * Recording limit in milliseconds; initData may raise it for long sentences before the timer
	 * is built, and onTick divides by it, so it must stay above zero.
	 */
	private long MAX_TIME = 3000;
	/**
	 * Tick interval in milliseconds, so the record ring updates about ten times a second.
	 */
	private long TAKT_TIME = 100;

	private final int PROGRESS_MAX = 100;
	/**
	 * Last ring value from 0 to PROGRESS_MAX; reset to 1 when a recording starts and replaced on
	 * each tick.
	 */
	private int mProgress = 5;

	private View mView;
	FrameLayout fl_playback_one;
	private TextView mTvWord;
	private TextView mTvWordCn;
	private TextView mTvESentence;
	private TextView mTvCSentence;
	private ImageButton mBtnRecordOne;
	private ImageButton mBtnPlayOne;
	private ImageButton mBtnPlayBackOne;
	private ImageButton mBtnPlayBackDrawOne;
	RoundProgressBar mRpbRecordOne;
	private FrameLayout mFlRecordOne;
	TextView mIbtScoreOne;
	private TextView mTvPlayHide;
	private TextView mTvRecordHide;
	private TextView mTvPlayBackHide;

	private ImageView mIvTouXiang;

	/**
	 * True from a record tap until the second tap or the timer's onFinish; decides whether the
	 * next record tap starts or stops recording.
	 */
	boolean mIsRecording = false;
	CountDownTimer mCountDownTimer;

	/**
	 * Messages posted here by WordLoadThread come back to handleMsg on this fragment.
	 */
	WeakHandler mHandler = new WeakHandler(this);
	/**
	 * Built once per initData from the current time, so every recording in this fragment instance
	 * is given this same path, and playback reads it.
	 */
	private String mWavPath;

	AsrController mAsrController;

	boolean mWasSingle = false;
	/**
	 * Kept in a field and holding the fragment only weakly, so the shared controller instance can
	 * keep the callback without keeping this fragment alive.
	 */
	final AsrController.AsrCallback mCallback = new AsrResultCallback(this);
	/**
	 * Latest volume from the callback; volatile so a write made on the callback's thread is seen
	 * by any other thread that reads it.
	 */
	volatile double mVolume = 0.0;
	/**
	 * Replaced with a new bean for each score in onSuccess; null until the first score arrives,
	 * which BackInfoRunnable checks.
	 */
	BackInfoBeanRep mBackInfoBean;
	/**
	 * Read from the arguments; when true the play tip may be shown once the speech recorder has
	 * loaded.
	 */
	private boolean isHidePlay;
	
	@Override
	public void handleMsg(Message msg) {
		// Any message counts, so its content is ignored; showGuideTips(0) still shows the tip only
		// if it was never shown before.
		if (isHidePlay) {
			showGuideTips(0);
		}
	}

	// 显示引导提示，每个提示只显示一次
	// 0 试听
	// 1 录音
	// 2 回放
	// 其他值隐藏全部提示
	public void showGuideTips(int index) {
		switch (index) {
		case 0:
			boolean temp = SharedPreferenceUtil.getBooleanValueFromSP("config",
					"isHidePlay", false);
			// 如果已经显示过了，则不再显示
			if (temp)
				return;
			SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHidePlay", true);
			break;
		case 1:
			boolean temp3 = SharedPreferenceUtil.getBooleanValueFromSP("config",
					"isHideRecord", false);
			if (temp3)
				return;
			SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHideRecord", true);
			break;
		case 2:
			boolean temp2 = SharedPreferenceUtil.getBooleanValueFromSP("config",
					"isHideBackPlay", false);
			if (temp2)
				return;
			SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHideBackPlay", true);
			break;
		default:
			break;
		}

		// Reached only for a tip not yet shown, or for an index outside 0 to 2; a tip already
		// shown returns earlier and leaves every tip's visibility as it was.
		mTvPlayHide.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		mTvRecordHide.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		mTvPlayBackHide.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(mActivity, R.layout.fragment_course_testcourse_prepare, null);
		mAsrController = AsrController.getInstance();
		return mView;
	}

	@Override
	public void init() {
		mTvWord = (TextView) mView.findViewById(R.id.tv_word);
		mTvWordCn = (TextView) mView.findViewById(R.id.tv_word_cn);
		mTvESentence = (TextView) mView.findViewById(R.id.tv_eSentence);
		mTvCSentence = (TextView) mView.findViewById(R.id.tv_cSentence);
		mBtnRecordOne = (ImageButton) mView.findViewById(R.id.bt_record_one);
		mBtnPlayOne = (ImageButton) mView.findViewById(R.id.bt_play_one);
		mBtnPlayBackOne = (ImageButton) mView.findViewById(R.id.bt_playback_one);
		mBtnPlayBackDrawOne = (ImageButton) mView.findViewById(R.id.bt_playbackdraw_one);
		// The replay button is forced to a 43 dp square with its icon centred inside, by editing
		// its layout params object in place.
		ViewGroup.MarginLayoutParams ps = (ViewGroup.MarginLayoutParams) mBtnPlayBackDrawOne.getLayoutParams();
		ps.width = ps.height = DensityUtil.dip2px(43);
		mBtnPlayBackDrawOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mBtnPlayBackDrawOne.setImageResource(R.drawable.btn_draw_play_press);
		mRpbRecordOne = (RoundProgressBar) mView.findViewById(R.id.rpb_record_one);
		mFlRecordOne = (FrameLayout) mView.findViewById(R.id.fl_record_one);
		fl_playback_one = (FrameLayout) mView.findViewById(R.id.fl_playback_one);
		mIbtScoreOne = (TextView) mView.findViewById(R.id.ibt_score_one);
		mTvPlayHide = (TextView) mView.findViewById(R.id.tv_paly_hide);
		mTvRecordHide = (TextView) mView.findViewById(R.id.tv_record_hide);
		mTvPlayBackHide = (TextView) mView.findViewById(R.id.tv_playback_hide);

	}

	@Override
	public void setEventListener() {
		mBtnPlayOne.setOnClickListener(this);
		mBtnPlayBackOne.setOnClickListener(this);
		mBtnRecordOne.setOnClickListener(this);
		mFlRecordOne.setOnClickListener(this);
		mRpbRecordOne.setOnClickListener(this);
		mBtnPlayBackDrawOne.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// The arguments must hold KEY_PREV_INFO, since everything below reads mPrevInfoRep without
		// a null check.
		mPrevInfoRep = (TestCoursePrevInfoRep) bundle.get(KEY_PREV_INFO);
		isHidePlay = bundle.getBoolean(KEY_HIDE_PLAY);
		mWavPath = AIEngineHelper.getFilesDir(mActivity.getApplicationContext()).getPath()
				+ "/record/record" + System.currentTimeMillis() + ".aac";
		mTvWord.setText(mPrevInfoRep.getTopic());
		mTvWordCn.setText(mPrevInfoRep.getTopicCn());
		mTvESentence.setText(mPrevInfoRep.getSentences());
		mTvCSentence.setText(mPrevInfoRep.getSentencesCn());
		// Loads the recorder off the UI thread; its message reaches handleMsg when done.
		new WordLoadThread(this).start();

		// 句子较长时，每多 10 个字符录音时长增加 1 秒
		if (mPrevInfoRep.getSentences().length() > 26) {

			// Adds one second for each started block of 10 characters past 25: 35 characters leave
			// 10, an exact block, so 3000 becomes 4000 ms; 40 leave 15, which rounds up to two
			// blocks, so 5000 ms; 26 or fewer keep 3000.
			int length = mPrevInfoRep.getSentences().length();
			if ((length - 25) % 10 == 0) {
				MAX_TIME = MAX_TIME + ((length - 25) / 10) * 1000;
			} else {
				MAX_TIME = MAX_TIME + (((length - 25) / 10) + 1) * 1000;
			}
		}

		mRpbRecordOne.setMax(PROGRESS_MAX);
		mRpbRecordOne.setStartDegree(270);

		// Must follow the MAX_TIME change, because the timer's duration is fixed when it is built.
		setCountDownTimer();
	}

	protected void initBackInfo() {
		// runOnUiThread runs the view updates on the UI thread, at once if already there,
		// otherwise by posting.
		mActivity.runOnUiThread(new BackInfoRunnable(this));
	}

	final void setTalkScore(final TextView mTalk) {
		mTalk.setVisibility(View.VISIBLE);

		// Bands: 80 and above green with the number, 60 to 79 yellow with the number, below 60 red
		// with no text; a score of 75 shows "75" on yellow.
		if (mBackInfoBean.getOverall() >= 80) {
			mTalk.setBackgroundResource(R.drawable.bg_talk_grade_green);
			mTalk.setText("" + mBackInfoBean.getOverall());

		} else if (mBackInfoBean.getOverall() >= 60 && mBackInfoBean.getOverall() < 80) {
			mTalk.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
			mTalk.setText("" + mBackInfoBean.getOverall());
		} else if (mBackInfoBean.getOverall() < 60) {
			mTalk.setBackgroundResource(R.drawable.bg_talk_grade_red);
			mTalk.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_play_one:
			// Registered before play so that stop() resets the play icon when the audio ends;
			// AudioPlayerManager tells a PlaybackListener of what playRecord plays.
			AudioPlayerManager.getInstance().setPlaybackListener((PlaybackListener) this);
			AudioPlayerManager.getInstance().playRecord(mActivity, mPrevInfoRep.getMp3());
			mBtnPlayOne.setImageResource(R.drawable.btn_draw_play_pause);
			break;
		case R.id.fl_record_one:
		case R.id.bt_record_one:
		case R.id.rpb_record_one:
			if (!mIsRecording) {

				mIsRecording = true;
				mRpbRecordOne.setVisibility(View.VISIBLE);
				mProgress = 1;
				// The same timer object is restarted on each recording and counts the full
				// MAX_TIME again.
				mCountDownTimer.start();

				String text = SpeechRecorder.normalizeText(mPrevInfoRep.getSentences());
				mRpbRecordOne.setProgress(0);

				SentenceParser parser0 = new SentenceParser();
				parser0.calc(text);
				String[] words = parser0.getWords();
				mWasSingle = false;
				// 只有一个单词时，改用单词录音的文本重新解析
				if (words.length == 1) {
					parser0.calc(SpeechRecorder.buildSingleWordText(text));
					mWasSingle = true;
					words = parser0.getWords();
				}
				// The path and the weakly held callback go with every start, so volume and score
				// come back through AsrResultCallback.
				mAsrController.start(parser0.getTxt(), words, mCallback, mWavPath, 10, 1000);
			} else {
				// Second tap: stop recognition, cancel the timer and call onFinish directly, so
				// the same end steps run as when time runs out; only this path also offers the
				// record tip.
				mAsrController.stop();
				mIsRecording = false;
				mRpbRecordOne.setVisibility(View.INVISIBLE);
				mCountDownTimer.cancel();
				mCountDownTimer.onFinish();
				showGuideTips(1);
			}
			break;
		case R.id.fl_playback_one:
		case R.id.bt_playback_one:
		case R.id.bt_playbackdraw_one: {
			// AudioPlayerManager tells a BackPlayCallback of what play plays, so backStop() resets this icon.
			AudioPlayerManager.getInstance().setBackPlayCallback((BackPlayCallback) this);
			mBtnPlayBackDrawOne.setImageResource(R.drawable.btn_draw_play_pause);
			AudioPlayerManager.getInstance().play(mActivity, mWavPath);
			Logger.i("dg", "mWavPath >>> " + mWavPath);
		}
			break;
		}
	}

	public void setCountDownTimer() {
		// Captures MAX_TIME as it is now; onTick reads the field again on each tick to scale the
		// ring.
		mCountDownTimer = new RecordCountDownTimer(this, MAX_TIME, TAKT_TIME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy---->");
		StatsTracker.trackPage(mActivity, TAG);
		// Stops any recording still in progress when the fragment is destroyed; onPause does the
		// same earlier.
		mAsrController.stop();
	}

	@Override
	public void play(MediaPlayer player) {
		// Player callback: the model audio has started, so the play button shows the pause icon.
		mBtnPlayOne.setImageResource(R.drawable.btn_draw_play_pause);
		Logger.i("dg", "play  >>>");
	}

	@Override
	public void stop() {
		// The model audio has finished; the record tip is offered next, once ever, and the icon
		// returns to play.
		showGuideTips(1);
		mBtnPlayOne.setImageResource(R.drawable.btn_draw_play_press);
	}

	@Override
	public void pause() {

	}

	@Override
	public void backPlay() {

	}

	@Override
	public void backStop() {
		// Index 3 falls to the default case, which hides all three tips without storing any flag.
		showGuideTips(3);
		mBtnPlayBackDrawOne.setImageResource(R.drawable.btn_draw_play_press);
	}

	@Override
	public void backPause() {

	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(TestCoursePrepareFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCoursePrepareFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mActivity);
		mAsrController.stop();
	}

	/** Loads the speech model ahead of the first recording, then lets the play tip show. */
	private static class WordLoadThread extends Thread {
		/**
		 * Only the handler is kept and the class is static, so the thread holds no direct
		 * reference to the fragment while loading.
		 */
		private final WeakHandler handler;

		WordLoadThread(TestCoursePrepareFragment fragment) {
			handler = fragment.mHandler;
		}

		@Override
		public void run() {
			// Blocks this background thread; the message is sent only after start returns.
			SpeechRecorder.getInstance().start();
			handler.sendEmptyMessage(0);
		}
	}

	/** Takes the recording's volume and, at its end, its score. */
	private static class AsrResultCallback implements AsrController.AsrCallback {
		private final WeakReference<TestCoursePrepareFragment> mWeakReference;

		AsrResultCallback(TestCoursePrepareFragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void onVolumeChanged(int progress) {
			// The fragment may already be collected when the controller calls back; then the value
			// is dropped.
			TestCoursePrepareFragment fragment = mWeakReference.get();
			if (fragment != null) {
				fragment.mVolume = progress;
			}
		}

		@Override
		public void onSuccess(String text, int score) {
			TestCoursePrepareFragment fragment = mWeakReference.get();
			if (fragment != null) {
				// A new bean per score, then the view work moves to the UI thread through
				// initBackInfo.
				fragment.mBackInfoBean = new BackInfoBeanRep();
				fragment.mBackInfoBean.setOverall(score);
				fragment.initBackInfo();
			}
		}
	}

	/** Shows the recording's score and the play-back tip. */
	private static class BackInfoRunnable implements Runnable {
		private final WeakReference<TestCoursePrepareFragment> mWeakReference;

		BackInfoRunnable(TestCoursePrepareFragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			TestCoursePrepareFragment fragment = mWeakReference.get();
			// Skips if the fragment was collected or holds no score; otherwise shows the score,
			// then offers the play-back tip once.
			if (fragment != null && fragment.mBackInfoBean != null) {
				fragment.setTalkScore(fragment.mIbtScoreOne);
				fragment.showGuideTips(2);
			}
		}
	}

	/** Bounds a recording by its time limit and draws the time gone on the record ring. */
	private class RecordCountDownTimer extends CountDownTimer {
		/**
		 * Inner, not static, so the timer reads and writes the fragment's ring, flag and
		 * controller directly.
		 */
		RecordCountDownTimer(TestCoursePrepareFragment fragment, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed share of MAX_TIME scaled to 0 to 100 in long arithmetic: with MAX_TIME 3000
			// and 1500 ms left, (3000 - 1500) * 100 / 3000 = 50.
			mProgress = (int) ((MAX_TIME - millisUntilFinished) * PROGRESS_MAX / MAX_TIME);
			mRpbRecordOne.setProgress(mProgress);
		}

		@Override
		public void onFinish() {
			// Clears the flag so the next record tap starts a new recording.
			mIsRecording = false;
			mRpbRecordOne.setVisibility(View.INVISIBLE);
			mAsrController.stop();
		}
	}
}
