/*
 * Shows one vocabulary word (title, phonetics, explanation and example sentence) and lets the user
 * play its reference audio, record their own reading, hear that recording back and add the word to
 * their word list. initData starts two background jobs: one makes the recording folder, the other
 * loads the speech model and only then sets courseHelper, which a record press needs before it can
 * start. A recording starts the count-down timer and startScoring; when the timer ends or the
 * button is pressed again, the controller is stopped, EngineCallback builds mBackInfoBean from the
 * score, and initBackInfo posts BackInfoUiTask to show it. isRecord and the shared
 * AppConfig2.isRecording flag together decide whether a press starts a recording, is refused while
 * scoring runs, or stops the current one.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.BackInfoBeanRep;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.bean.NewPrepareWordContent;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.BaseFragment;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.listener.BackPlayCallback;
import com.gardenor.dasheng.listener.PlaybackListener;
import com.gardenor.dasheng.util.AudioPlayerManager;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.analytics.StatsTracker;
import com.gardenor.dasheng.util.LoadingDialogHelper;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import org.velmevan.asr.SentenceParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The word data and flag come in through a constructor with arguments rather than a Bundle, which
 * is what this lint suppression allows.
 */
@SuppressLint("ValidFragment")
public class NewPrepareL4_L6Fragment extends BaseFragment implements BackPlayCallback, PlaybackListener, WeakHandler.MessageListener {
	private View mView;
	// 原始音频播放,录音播放
	ImageButton mBtnPlayOne, mBtnPlayBackOne;
	// 录音
	private ImageButton mBtnRecordOne;
	// 进度条
	RoundProgressBar mRpbRecord;
	// 显示分数
	TextView ibt_score_one;

	// frame查看回放
	FrameLayout fl_playback_one;
	private ImageButton bt_playbackdraw_one; // 回放按钮
	private FrameLayout mFlRecord;

	// 获取到的数据
	BackInfoBeanRep mBackInfoBean;

	// 构造时传入的单词数据
	NewPrepareWord keyWordBean;
	boolean isHidePlay;

	// 音频播放路径
	private String mp3Url = "";

	/**
	 * keyWordBean must not be null: init reads its mp3 url, content, title and added flag with no
	 * null checks.
	 */
	public NewPrepareL4_L6Fragment(NewPrepareWord keyWordBean, boolean isHidePlay) {
		super();
		this.keyWordBean = keyWordBean;
		this.isHidePlay = isHidePlay;

	}

	protected static final String TAG = "NewPrepareL4_L6Fragment";
	protected static final String TAG2 = "dgs";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent; init later finds every view through mView, so this must run
		// before init.
		mView = View.inflate(mActivity, R.layout.fragment_newpre_lv4_lv6, null);
		return mView;
	}

	@Override
	public void init() {

		// All view lookups and the word's text are set only when the network check passes; with no
		// network only the dialog appears.
		if (!NetUtil.checkNet(mActivity)) {
			DialogUtil.showNoNetwork(mActivity);

		} else {
			// 发声，录音，
			mBtnRecordOne = (ImageButton) mView.findViewById(R.id.bt_record_one);
			mBtnPlayOne = (ImageButton) mView.findViewById(R.id.bt_play_one);
			mBtnPlayBackOne = (ImageButton) mView.findViewById(R.id.bt_playback_one);

			// 进度条
			mRpbRecord = (RoundProgressBar) mView.findViewById(R.id.rpb_record_one);

			// 录音
			mFlRecord = (FrameLayout) mView.findViewById(R.id.fl_record_one);

			// 分数
			ibt_score_one = (TextView) mView.findViewById(R.id.ibt_score_one);

			// ============================
			tv_new_word = (TextView) mView.findViewById(R.id.tv_new_word);// 单词

			tv_new_yinbiao = (TextView) mView.findViewById(R.id.tv_new_yinbiao);

			tv_new_jieshi = (TextView) mView.findViewById(R.id.tv_new_jieshi);
			tv_liju_eng = (TextView) mView.findViewById(R.id.tv_liju_eng);// 例句英文

			// 添加单词
			iv_newadd_word = (ImageView) mView.findViewById(R.id.iv_newadd_word);

			// 查看回放
			fl_playback_one = (FrameLayout) mView.findViewById(R.id.fl_playback_one);
			bt_playbackdraw_one = (ImageButton) mView.findViewById(R.id.bt_playbackdraw_one);// 播放按钮

			// 设置界面传递进来的值
			mp3Url = keyWordBean.getMp3Url();

			NewPrepareWordContent content = keyWordBean.getContent();

			// 给界面上信息赋值
			tv_new_word.setText(keyWordBean.getTitle());
			// Phonetics and part of speech are joined with no separator between them.
			tv_new_yinbiao.setText(content.getYinb() + content.getCix());
			tv_new_jieshi.setText(content.getExplain());// 单词解释
			tv_liju_eng.setText(content.getYinj());
			tv_liju_eng.setText(content.getYinj());
			// 30 matches the scale that RecordCountDownTimer.onTick maps the elapsed time onto.
			mRpbRecord.setMax(30); // 设置进度条

			// 判断是否是已添加过的单词
			String isMyNewWords = keyWordBean.getIsMyNewWords();
			Logger.i(TAG, "是否已添加..." + isMyNewWords);
			// Only the exact string "y" counts as already added; null or any other value selects
			// the plain add icon, and the literal-first equals keeps a null from throwing.
			if ("y".equals(isMyNewWords)) {
				isAdd = true;
				iv_newadd_word.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.also_add_word));
			} else {
				isAdd = false;
				iv_newadd_word.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.add_word));
			}

		}
	}

	@Override
	public void setEventListener() {
		// 播放
		mBtnPlayOne.setOnClickListener(this);
		// 录音
		mBtnRecordOne.setOnClickListener(this);
		mBtnPlayBackOne.setOnClickListener(this);
		mFlRecord.setOnClickListener(this);

		// 添加单词
		iv_newadd_word.setOnClickListener(this);

		// 回放
		bt_playbackdraw_one.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The model load goes to the single worker thread while the folder is made on its own
		// thread; until the worker sets courseHelper, a record press changes the button look and
		// toasts but records nothing.
		runOnWorkThread();
		new InitThread(this).start();
	}

	/**
	 * Appends str plus one space and colours just that appended run: green when the score is above
	 * 60, red at 60 or below. Example: builder holds "ab " (length 3), str "cat" and score 70, so
	 * the span runs 3 to 7 over "cat " in green.
	 */
	public void setTextColor(SpannableStringBuilder builder, int a, int end, String str, int score) {

		int start = builder.length();
		builder.append(str + " ");
		end = builder.length();

		if (score > 60) {
			builder.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private void runOnWorkThread() {
		runOnWorkerThread(new WorkRunnable(this));
	}

	/**
	 * Turns the tip id into a message; 10001 to 10003 share one message and any unlisted id falls
	 * to the default. This runs on the scoring callback's thread, so the score display is posted
	 * to the UI thread.
	 */
	protected void initBackInfo() {
		switch (mBackInfoBean.getTipId()) {
		case 0:
			tipTag = "本次录音没有异常";
			break;
		case 10000:
			tipTag = "未录音";
			break;
		case 10001: {
			tipTag = "发音不完整";
		}
			break;
		case 10002: {
			tipTag = "发音不完整";
		}
			break;
		case 10003: {
			tipTag = "发音不完整";
		}
			break;
		case 10004: {
			tipTag = "离麦克风太远了";
		}
			break;
		case 10005: {
			tipTag = "离麦克风太近了";
		}
			break;
		case 10006: {

			tipTag = "音频质量差";
		}
			break;
		default:
			tipTag = "未检测到状态";
			break;
		}
		mActivity.runOnUiThread(new BackInfoUiTask(this));

	}

	/*
	 * 飘起一个得分
	 */
	final void setTalkScore(TextView textview) {
		textview.setVisibility(View.VISIBLE);
		if (mBackInfoBean.getOverall() >= 80) {
			textview.setBackgroundResource(R.drawable.bg_talk_grade_green);
			textview.setText(mBackInfoBean.getOverall() + "");

		} else if (mBackInfoBean.getOverall() >= 60 && mBackInfoBean.getOverall() < 80) {
			textview.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
			textview.setText(mBackInfoBean.getOverall() + "");
		} else if (mBackInfoBean.getOverall() < 60) {
			textview.setBackgroundResource(R.drawable.bg_talk_grade_red);
			textview.setText("");
		}

	}

	// 最大的限制时间
	private static final long MAX_TIME = 5000;

	// 计时间隔
	private static final long TAKT_TIME = 100;
	// 录音进度
	int progress = 1;

	/**
	 * True when the next press starts a recording; false while one is running, and reset by the
	 * stop branch or the timer's onFinish.
	 */
	Boolean isRecord = true;
	String appKey = "YOUR_APP_KEY";
	String secretKey = "YOUR_SECRET_KEY";

	// 录音
	AIRecorder recorder = null;
	// 引擎
	long engine = 0L;
	String deviceId = "";

	// 后台工作线程
	private ExecutorService workerThread = Executors.newFixedThreadPool(1);

	public void runOnWorkerThread(Runnable action) {
		workerThread.execute(action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newadd_word:
			if (isAdd) {
				Toast.makeText(getActivity(), "该单词已添加...", Toast.LENGTH_SHORT).show();
			} else {
				// The three values reach addWord as user id, course id and word id, in that order.
				if (getWifi() || getNetWork()) {
					// 传值
					new AddWordTask().execute(AppConfig2.userId, keyWordBean.getCourseId(), keyWordBean.getId());
				} else {
					DialogUtil.showNoNetwork(mActivity);
				}
			}

			break;
		case R.id.bt_play_one:
			// The pause icon stays until the player's stop callback restores the play icon.
			mBtnPlayOne.setImageResource(R.drawable.btn_draw_play_pause);
			// AudioPlayerManager tells a PlaybackListener of what playRecord plays
			AudioPlayerManager.getInstance().setPlaybackListener((PlaybackListener) this);
			AudioPlayerManager.getInstance().playRecord(mActivity, mp3Url);
			break;

		case R.id.bt_record_one:
		case R.id.fl_record_one:
			mBtnRecordOne.setBackgroundResource(R.drawable.bg_talk_play_press);
			mBtnRecordOne.setImageResource(R.drawable.review_record_press);
			Toast.makeText(getActivity(), "开始录音", Toast.LENGTH_SHORT).show();
			// 录音键
			// 录音器空闲且不在评分中时开始录音
			if (isRecord && !AppConfig2.isRecording) {

				if (courseHelper != null) {
					Logger.i(TAG2, "开始录音  " + isRecord);
					mRpbRecord.setVisibility(View.VISIBLE);
					progress = 1;
					// The timer starts before scoring so the ring and the 5 second limit cover the
					// whole recording.
					mCountDownTimer.start();
					// Cleared only in BackInfoUiTask once a score arrives, so further presses are
					// refused until then.
					AppConfig2.isRecording = true; // 表示正在录音中
					String db = AIEngineHelper.getFilesDir(mActivity.getApplicationContext()).getPath();
					// Example: title "apple" gives <files dir>/record/record_apple.wav; recording
					// the same word again writes to the same file.
					mWavPathWord = db + "/record/" + "record_" + keyWordBean.getTitle() + ".wav";
					// 开始录音
					startScoring(keyWordBean.getTitle());
					isRecord = false;
				}
				break;
			}

			// 录音已结束，评分还没结束
			if (isRecord && AppConfig2.isRecording) {
				DialogUtil.showMessage(mActivity, "正在评分中，请稍后录音..");
			} else {
				// 结束录音
				Logger.i(TAG2, "结束录音  " + isRecord);
				mRpbRecord.setVisibility(View.INVISIBLE);
				// Cancel first, then call onFinish directly, so a manual stop takes the same path
				// as the timer running out: ring hidden, isRecord reset and the controller
				// stopped.
				mCountDownTimer.cancel();
				mCountDownTimer.onFinish();
				isRecord = true;
			}
			break;

		case R.id.bt_playback_one:
		case R.id.bt_playbackdraw_one:
			// 回放键
			// 录音回放
			// AudioPlayerManager tells a BackPlayCallback of what play plays
			AudioPlayerManager.getInstance().setBackPlayCallback((BackPlayCallback) this);
			// Plays the last recording path set by a record press, not the reference mp3.
			AudioPlayerManager.getInstance().play(mActivity, mWavPathWord);
			bt_playbackdraw_one.setImageResource(R.drawable.review_play_pause);

			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ReadyQuit();
		MobclickAgent.onPageEnd(NewPrepareL4_L6Fragment.class.getSimpleName());
		MobclickAgent.onPause(mActivity);

		// 播放器
		AudioPlayerManager.getInstance().stopPlay();
		Logger.v("huahua", "fragment1-->onPause()");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Logger.i(TAG, "onDestroy---->");
		ReadyQuit();
		// Already queued jobs still run, but no new ones are accepted.
		workerThread.shutdown();
		// 播放器
		AudioPlayerManager.getInstance().stopPlay();
		StatsTracker.trackEvent(mActivity, AppConfig.PREPARE_WORD_EVENT);

		// 停止录音
		if (engine != 0) {
			// engine is set back to 0 so a later pass through here does not delete the engine
			// again.
			AIEngine.aiengine_delete(engine);
			engine = 0;
			Logger.i(TAG, "engine deleted: " + engine);
		}
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}

	}

	// 播放的监听
	@Override
	public void play(MediaPlayer mp) {
	}

	/**
	 * Called when the reference audio ends: shows the "tap to record" hint dialog anchored on the
	 * record button and restores the play icon.
	 */
	@Override
	public void stop() {
		LoadingDialogHelper.dismiss();
		LoadingDialogHelper.show(mActivity, mBtnRecordOne,"点击录音");

		mBtnPlayOne.setImageResource(R.drawable.btn_draw_play_press);
	}

	@Override
	public void pause() {

	}

	// 回放的监听
	@Override
	public void backPlay() {
	}

	/**
	 * Called when the recording's playback ends; restores the playback button's icon.
	 */
	@Override
	public void backStop() {
		LoadingDialogHelper.dismiss();
		bt_playbackdraw_one.setImageResource(R.drawable.review_play_press);

	}

	@Override
	public void backPause() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NewPrepareL4_L6Fragment.class.getSimpleName());
		MobclickAgent.onResume(mActivity);
	}

	/**
	 * Stops both players and closes any hint dialog; used when the fragment pauses and when it is
	 * destroyed.
	 */
	public void ReadyQuit() {
		// 释放播放
		AudioPlayerManager.getInstance().stopRecordPlay();
		// 播放器
		AudioPlayerManager.getInstance().stopPlay();

		// 关闭dialog
		LoadingDialogHelper.dismiss();
	}

	/**
	 * Its result travels through the addWordCode field rather than the return value, which is
	 * always null.
	 */
	class AddWordTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoading(mActivity);
		}

		@Override
		protected String doInBackground(String... params) {
			return addWord(params);
		}

		protected String addWord(String... params) {
			String a = params[0];
			String b = params[1];
			String c = params[2];

			try {
				// "1" from the server means success; any exception leaves "" so showAddResult
				// reports failure.
				addWordCode = PreviewApi.addNewWord(a, b, c, getActivity());
			} catch (Exception e) {
				addWordCode = "";
				Logger.e(TAG, "添加单词错误的原因..." + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			showAddResult(result);
		}

		protected void showAddResult(String result) {
			// 对返回的结果进行处理
			DialogUtil.dismissLoading();
			Logger.i(TAG, "添加单词的code..." + addWordCode);
			// Only a success sets isAdd, which makes later taps show "already added" instead of
			// sending again.
			if ("1".equals(addWordCode)) {
				isAdd = true;
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
				iv_newadd_word.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.also_add_word));
			} else {
				isAdd = false;
				Toast.makeText(mActivity, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 添加单词的标示
	private boolean isAdd = false;

	// 显示对应的中文
	private TextView tv_new_word;
	private TextView tv_new_yinbiao;
	private TextView tv_new_jieshi;
	private TextView tv_liju_eng;
	private ImageView iv_newadd_word;

	Handler mHandler = new WeakHandler(this);
	long waitStartTime;
	long waitEndTime;

	SpannableStringBuilder builder;

	// 录音的回调
	AIRecorder.Callback recorderCallback = new RecorderListener(this);

	Handler handler = new WeakHandler(this);

	AIEngine.aiengine_callback callback = new EngineCallback(this);

	// 存放TipTag中的值
	String tipTag = "";
	// 添加单词返回的code
	String addWordCode = "";

	// 录音的原始音频路径
	private String mWavPathWord;

	// 计时录音的监听，以及在某个时间点的处理
	CountDownTimer mCountDownTimer = new RecordCountDownTimer(this, MAX_TIME, TAKT_TIME);

	// 评分：录音经 AsrController 评测
	AsrController courseHelper;

	/** Records into mWavPathWord and scores it against text (a single word with the lead word). */
	private void startScoring(String text) {
		SentenceParser parser = new SentenceParser();
		parser.calc(SpeechRecorder.normalizeText(text));
		// For one-word text the parse is redone on the rebuilt text, and that second parse
		// replaces the first.
		if (parser.getWords().length == 1) {
			parser.calc(SpeechRecorder.buildSingleWordText(SpeechRecorder.normalizeText(text)));
		}
		// callback is an EngineCallback, which implements AsrCallback, so the score comes back to
		// onSuccess below.
		courseHelper.start(parser.getTxt(), parser.getWords(), (AsrController.AsrCallback) callback, mWavPathWord,
				10, 1000);
	}

	@Override
	public void handleMsg(android.os.Message msg) {
	}

	/** Makes the folder that the recordings go to. */
	static class InitThread extends Thread {
		private final WeakReference<NewPrepareL4_L6Fragment> mWeakReference;

		InitThread(NewPrepareL4_L6Fragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				// Makes <files dir>/record, where each recording is written; if it already exists,
				// mkdirs simply returns false.
				new File(AIEngineHelper.getFilesDir(fragment.mActivity.getApplicationContext()), "record").mkdirs();
			}
		}
	}

	/** Loads the speech model ahead of the first recording; recording is possible once the scorer is set. */
	static class WorkRunnable implements Runnable {
		private final WeakReference<NewPrepareL4_L6Fragment> mWeakReference;

		WorkRunnable(NewPrepareL4_L6Fragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			// The model loads even if the fragment is gone; only the courseHelper assignment needs
			// it.
			SpeechRecorder.getInstance().start();
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				fragment.courseHelper = AsrController.getInstance();
			}
		}
	}

	/** The chivox recorder's listener; the recording runs through AsrController here, so nothing calls it. */
	static class RecorderListener implements AIRecorder.Callback {
		RecorderListener(NewPrepareL4_L6Fragment fragment) {
		}
	}

	/** Takes the recording's score, in the engine result's place. */
	static class EngineCallback implements AIEngine.aiengine_callback, AsrController.AsrCallback {
		private final WeakReference<NewPrepareL4_L6Fragment> mWeakReference;

		EngineCallback(NewPrepareL4_L6Fragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void onSuccess(String text, int score) {
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				fragment.mBackInfoBean = new BackInfoBeanRep();
				fragment.mBackInfoBean.setOverall(score);
				fragment.initBackInfo();
			}
		}
	}

	/** Shows the score; a new recording may start. */
	static class BackInfoUiTask implements Runnable {
		private final WeakReference<NewPrepareL4_L6Fragment> mWeakReference;

		BackInfoUiTask(NewPrepareL4_L6Fragment fragment) {
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			// Cleared before the fragment check, so recording is unblocked even when the fragment
			// is gone.
			AppConfig2.isRecording = false;
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				fragment.setTalkScore(fragment.ibt_score_one);
			}
		}
	}

	/** Bounds a recording by MAX_TIME, drawing the time gone on the record ring, and then ends it. */
	static class RecordCountDownTimer extends CountDownTimer {
		private final WeakReference<NewPrepareL4_L6Fragment> mWeakReference;

		RecordCountDownTimer(NewPrepareL4_L6Fragment fragment, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				// Elapsed time scaled to 0 to 30 with integer division. Example: 2500 ms left
				// gives (5000 - 2500) * 30 / 5000 = 15.
				fragment.progress = (int) ((MAX_TIME - millisUntilFinished) * 30 / MAX_TIME);
				fragment.mRpbRecord.setProgress(fragment.progress);
			}
		}

		@Override
		public void onFinish() {
			NewPrepareL4_L6Fragment fragment = mWeakReference.get();
			if (fragment != null) {
				fragment.mRpbRecord.setVisibility(View.INVISIBLE);
				fragment.isRecord = true;
				fragment.courseHelper.stop();
			}
		}
	}
}
