/*
 * Loads a course's review exercises in the background, then walks the learner through their
 * questions one at a time. Each exercise shows a title, optional article text and optional audio,
 * and each question shows text or image options that are graded on tap. An exercise index and an
 * overall question count drive a progress bar, a one-second auto-advance after a right answer
 * through the weak handler, and a summary dialog after the last question, which also reports
 * completion to the server. Audio is downloaded on demand to a temporary file, renamed, and played
 * by one MediaPlayer whose position feeds a 0–100 seek bar once a second. After layout passes, the
 * article's measured height picks one of two arrangements: a short article sits above options that
 * are shown, while a tall one leaves the options collapsed behind a tappable margin.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.DownLoadAudioActvity;
import com.gardenor.dasheng.bean.CourseExerciseBean;
import com.gardenor.dasheng.bean.CourseExerciseBean.Exercise;
import com.gardenor.dasheng.bean.CourseExerciseBean.Options;
import com.gardenor.dasheng.bean.CourseExerciseBean.Questions;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.ColumnLayout;
import com.gardenor.userevent.DataCollect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class CourseReviewActivity extends DownLoadAudioActvity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener, TaskCallback, WeakHandler.MessageListener {

	private static final String TAG = "CourseReviewActivity";

	/**
	 * Arrangement chosen by showDiffStyle when the article's measured height is at most
	 * MIN_MARGIN_HEIGHT: the question block sits directly below the article and its options are
	 * shown.
	 */
	private static final int STYLE_SCREEM_FULL = 0;
	/**
	 * Arrangement for a taller article: a margin view separates article and question block, and
	 * the options stay collapsed until the user taps.
	 */
	private static final int STYLE_SCREEM_OVER = 1;
	/**
	 * Captions handed to startLoadingAnim while the exercise data and the extra audio files load.
	 */
	public static final String[] LOADING_TEXT = new String[] {
		"正在加载复习题型", "正在下载复习内容"
	};

	private View mRootView;
	private View mLayoutRoot;
	private ProgressBar mPbReviewSpeed;
	private ScrollView mScReviewArticle;
	private TextView mTvReviewTitle, mTvSentences;
	private ViewStub mViewStubReViewAudio;
	private View mLayoutReViewAudio, mLayoutPlayAudio;
	private TextView mTvReviewLen;
	private SeekBar mSbReviewAudio;
	private View mLayoutArticle;

	private ScrollView mScQuestion;
	private View mLayoutQuestion;
	private ImageView mIvOpenQuestion;
	private TextView mTvQuestion;

	private View mViewStyle1Line, mViewStyle2Line;

	private LinearLayout mLayoutAnswer;// 文字
	/**
	 * Holders for the text option rows, matched by index to the inflated views in mRootList; both
	 * lists only grow and are reused by later questions.
	 */
	private List<TextOptionHolder> mTvList;
	private List<View> mRootList;

	private ColumnLayout mLayoutColumn;// 图片
	/**
	 * Image counterpart of mTvList, matched by index to mIvRootList.
	 */
	private List<ImageOptionHolder> mIvList;
	private List<View> mIvRootList;
	private View mLayoutRootQuestion;
	private View mLayoutViewMargin;

	private LookLessonInfoBean mLookLessonInfoBean;
	/**
	 * Server reply to the completion report; onOptionDlgBtn1Clicked needs its code to be "1"
	 * before it closes the screen.
	 */
	private ToastBean mStatusBean;
	private CourseExerciseBean mCourseExerciseBean;
	private Exercise          mExerciseBean;
	private Questions         mQuestionBean;
	private String            mCourseId;
	/**
	 * True during the pause after a right answer, while taps on options and on the question block
	 * are ignored.
	 */
	private boolean           mAutoNextQuestion = false;

	private static final int LONG_TIME = 1000;

	private int   mTotalExercise = 0;
	private int   mTotalQuestion = 0;
	/**
	 * Index into exerciseList of the exercise on screen.
	 */
	private int   mCurrentExercise = 0;
	/**
	 * Running count of questions shown across all exercises. buildQuestionLayout increments it
	 * before showing a question, so while a question is on screen this equals its 1-based overall
	 * number and can be compared with mTotalQuestion.
	 */
	private int   mCurrentQuestion = 0;
	/**
	 * Number of questions in the current exercise, used by handleNextQA to tell when to move on to
	 * the next exercise.
	 */
	private int   mQuestionSize = 0;
	private int   mAnswerRight = 0;
	private int   mAnswerError = 0;
	/**
	 * 0 when the current question uses text options and 1 when it uses image options; decides
	 * which option container taps and layout changes show.
	 */
	private int   mCurrentQuesType = 0;
    /**
     * Index of the correct option in the current question, set by buildTextOption or
     * buildImageOption; -1 until a matching option has been found.
     */
    private int   mCurrentRight = -1;
	/**
	 * Set when resetMedaiPlayer cleared an existing player, telling handlePlayAudio and
	 * onCompletion that the player is no longer prepared.
	 */
	private boolean mIsReset = false;
	/**
	 * Whether playback was already paused when a seek-bar drag began, so that neither end of the
	 * drag toggles playback.
	 */
	private boolean mIsNoPause = false;
	private boolean mIsPause = false;
	/**
	 * Whether the current prepare was started by the user; only then does onPrepared start
	 * playback and does a failure show a toast.
	 */
	private boolean mIsStartAudio = false;

	private ImageView mIvPalyAudio;
	private Animation mLoadingAnim;

	/**
	 * These codes serve twice: as callback ids for the background tasks (MSG_FIRST for exercise
	 * data, MSG_SECOND for the completion report) and as handler message ids (progress tick,
	 * auto-advance, restoring the article layout).
	 */
	private static final int MSG_FIRST  = 1001;
	private static final int MSG_SECOND = 1002;
	private static final int MSG_THIRD  = 1003;
	/**
	 * Both heights scale with AppState.screenHeight against a 1280 base. For screenHeight = 1920,
	 * MAX is 1350 px and MIN is 750 px.
	 */
	private static final float MAX_MARGIN_HEIGHT = AppState.screenHeight * 900.0F / 1280.0F;
	private static final float MIN_MARGIN_HEIGHT = AppState.screenHeight * 500.0F / 1280.0F;
	/**
	 * Top margins for the question title in the full and in the overlapped arrangement.
	 */
	private static final int DP_25 = DensityUtil.dpToPx(25.0F);
	private static final int DP_18 = DensityUtil.dpToPx(18.0F);

	private WeakHandler mHandler = new WeakHandler(this);

	/**
	 * Track length in milliseconds from onPrepared; it stays 0 until then, so the tick skips its
	 * update and a drag seeks to 0.
	 */
	private int duration = 0;
	/**
	 * Article height measured by showDiffStyle; onClick uses it as the collapsed margin height
	 * when it is not above MIN_MARGIN_HEIGHT.
	 */
	private int mArticleHeight = 0;

	/**
	 * -1 until the first layout pass, so the first showDiffStyle call always applies one
	 * arrangement instead of returning early.
	 */
	private int mCurStyle = -1;

	private AudioFocusHelper mFocusHelper;

	public void setLayout() {
		super.setLayout();
		mRootView = initLayout(R.layout.activity_course_review);
		setContentView(mRootView);
	}

	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_Course_Review");
	}

	/**
	 * Binds the views, starts the margin view at its minimum height, and builds the sound pool
	 * that plays the right and wrong answer sounds.
	 */
	public void init() {
		super.init();

		initTitle("课后练习题");

		mLayoutRoot = findViewById(R.id.course_review_root);
		mPbReviewSpeed = (ProgressBar) findViewById(R.id.pb_review_speed);
		mScReviewArticle = (ScrollView) findViewById(R.id.sc_review_article);
		mLayoutArticle = findViewById(R.id.ll_review_article);
		mTvReviewTitle = (TextView) findViewById(R.id.tv_review_title);
		mTvSentences = (TextView) findViewById(R.id.tv_review_sentences);
		mViewStubReViewAudio = (ViewStub) findViewById(R.id.activity_course_review_audio);
		mLoadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.loading_dialog_rotate); 

		mLayoutRootQuestion = findViewById(R.id.ll_root_question);
		mLayoutRootQuestion.setOnClickListener(this);
		mScQuestion = (ScrollView) findViewById(R.id.sc_question);
		mLayoutQuestion = findViewById(R.id.ll_question);

		mViewStyle1Line = findViewById(R.id.view_style1_line);
		mViewStyle2Line = findViewById(R.id.iv_style2_line);
		mIvOpenQuestion = (ImageView) findViewById(R.id.iv_open_question);
		mTvQuestion = (TextView) findViewById(R.id.tv_question);
		mLayoutAnswer = (LinearLayout) mLayoutQuestion
				.findViewById(R.id.ll_answer);

        mFocusHelper = new AudioFocusHelper(this, this);
		mLayoutColumn = (ColumnLayout) mLayoutQuestion
				.findViewById(R.id.cl_image_answer);

		mLayoutViewMargin = findViewById(R.id.view_margin);
		ViewGroup.LayoutParams layoutParams = mLayoutViewMargin.getLayoutParams();
		layoutParams.height = (int) MIN_MARGIN_HEIGHT;
		mLayoutViewMargin.setLayoutParams(layoutParams);

		buildSoundPool();
	}

	private SoundPool mSoundPool;
	private int       mRightId, mErrorId;

	/**
	 * Creates the pool once and loads both sounds into it. From Lollipop on it uses the builder
	 * with media attributes; below that it uses the older constructor on the music stream. Both
	 * allow two streams at once.
	 */
	private SoundPool buildSoundPool() {
		if (mSoundPool == null) {
			if (DensityUtil.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				AudioAttributes attri = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();
				mSoundPool = new SoundPool.Builder().setAudioAttributes(attri)
						.setMaxStreams(2).build();
			} else {
				mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			}
			mRightId = mSoundPool.load(this, R.raw.right, 1);
			mErrorId = mSoundPool.load(this, R.raw.error, 1);
		}
		return mSoundPool;
	}

	/**
	 * A ViewStub can be inflated only once, so the inflated audio panel is kept in
	 * mLayoutReViewAudio and later calls only show it again; the seek bar works on a 0–100
	 * percentage scale.
	 */
	private void initAudioView() {
		if (mLayoutReViewAudio == null) {
			mLayoutReViewAudio = mViewStubReViewAudio.inflate();
			mLayoutPlayAudio = mLayoutReViewAudio
					.findViewById(R.id.rl_paly_audio);
			mIvPalyAudio = (ImageView) mLayoutReViewAudio
					.findViewById(R.id.iv_paly_audio);
			mSbReviewAudio = (SeekBar) mLayoutReViewAudio
					.findViewById(R.id.sb_review_audio);
			mTvReviewLen = (TextView) mLayoutReViewAudio
					.findViewById(R.id.tv_review_len);

			mLayoutPlayAudio.setOnClickListener(this);
			mIvPalyAudio.setOnClickListener(this);
			mSbReviewAudio.setMax(100);
			mSbReviewAudio.setOnSeekBarChangeListener(this);
		}
		mLayoutReViewAudio.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the lesson bean passed under "LookLessonInfoBean", starts the loading animation and
	 * fetches the exercises; the result arrives in onPostExecute with MSG_FIRST.
	 */
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			mLookLessonInfoBean = (LookLessonInfoBean) intent
					.getSerializableExtra("LookLessonInfoBean");
			mCourseId = mLookLessonInfoBean.courseId;
			startLoadingAnim(LOADING_TEXT);
			getExerciseTask(mCourseId);
		} else {
			showDefaultErrorHint();
		}
	}

	protected void refresh() {
		super.refresh();
		initData();
	}

	private void getExerciseTask(String courseId) {
		ExerciseTask task = new ExerciseTask(this, this, MSG_FIRST);
		task.courseId = courseId;
		task.userId = AppState.userId;
		task.execute(new Void[0]);
	}

	/**
	 * Routes taps on the audio controls, the option views, the question block and the article.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_paly_audio:
			case R.id.iv_paly_audio:
				if (mExerciseBean == null) {
					return;
				}
				checkAudioIfExist(mExerciseBean.mp3);
				break;

			// Option views carry their Options object as tag, set in buildTextOption and
			// buildImageOption. The first tap on a question marks it answered and grades it, and
			// any later tap on an answered question moves on, which is how the user leaves a wrong
			// answer behind.
			case R.id.ll_answer_root:
				if (mQuestionBean == null) {
					UiUtil.showToast(getApplicationContext(), "题目数据异常，请稍后再试");
					return;
				}
				if (mAutoNextQuestion) {
					return;
				}
				if (mQuestionBean.hasAnswered) {
					handleNextQA();
				} else {
					mQuestionBean.hasAnswered = true;
					Options option = (Options) v.getTag();
					handleAnswerQuestion(option);
				}
				break;
			// An answered question advances on tap; an unanswered one falls through, with no
			// break, into the article case and toggles the collapsed options.
			case R.id.ll_question:
			case R.id.ll_root_question:
				if (mQuestionBean == null) {
					UiUtil.showToast(getApplicationContext(), "题目数据异常，请稍后再试");
					return;
				}
				if (mAutoNextQuestion) {
					return;
				}
				if (mQuestionBean.hasAnswered) {
					handleNextQA();
					return;
				}
			case R.id.ll_review_article:
			case R.id.sc_review_article:
				// In the full arrangement the options are already laid out in view, so there is
				// nothing to toggle.
				if (mCurStyle == STYLE_SCREEM_FULL) {
					return;
				}
				if (mCurrentQuesType == 0) {
					mLayoutAnswer.setVisibility(mLayoutAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
				if (mCurrentQuesType == 1) {
					mLayoutColumn.setVisibility(mLayoutColumn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}

				// The article scroller's ABOVE rule is changed here, and MSG_THIRD sets it back to
				// sit above the question block 300 ms later.
				RelativeLayout.LayoutParams scLayoutParams = (RelativeLayout.LayoutParams) mScReviewArticle.getLayoutParams();
				scLayoutParams.addRule(RelativeLayout.ABOVE);
				mScReviewArticle.setLayoutParams(scLayoutParams);
				mHandler.sendEmptyMessageDelayed(MSG_THIRD, 300);

				// The margin height alternates between MAX and a collapsed value. With
				// screenHeight 1920, a 750 px margin becomes 1350 px; a 1350 px margin with a 1000
				// px article goes back to 750 px, and with a 600 px article it would shrink to 600
				// px.
				ViewGroup.LayoutParams layoutParams = mLayoutViewMargin.getLayoutParams();
				if (layoutParams.height <= (int) MIN_MARGIN_HEIGHT) {
					layoutParams.height = (int) MAX_MARGIN_HEIGHT;
				} else if (mArticleHeight > MIN_MARGIN_HEIGHT) {
					layoutParams.height = (int) MIN_MARGIN_HEIGHT;
				} else {
					layoutParams.height = mArticleHeight;
				}
				mLayoutViewMargin.setLayoutParams(layoutParams);
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Moves to the next question of the current exercise, or to the first question of the next
	 * exercise once questionIndex reaches the end of this one.
	 */
	private void handleNextQA() {
		// The summary for the last question is already shown by handleAnswerQuestion.
		if (mCurrentQuestion >= mTotalQuestion) {
			return;
		}
		if (mQuestionBean.questionIndex + 1 >= mQuestionSize) {
			mCurrentExercise++;
			// Reached only when the exercises run out before mTotalQuestion questions have been
			// shown; the usual last-question summary comes from handleAnswerQuestion.
			if (mCurrentExercise >= mTotalExercise) {
				String content = "本次复习共" + mTotalQuestion + "题,回答正确" +
						mAnswerRight + "题";
				showOptionDialog(content, "我知道了", "", "答题结束");
				signAppointFlagTask(mLookLessonInfoBean.courseId,
						mLookLessonInfoBean.appointId, SignAppointTask.STATUS_FINISH);
				return;
			}
			fillData(mCourseExerciseBean.exerciseList.get(mCurrentExercise),
					mCurrentExercise);
		} else {
			buildQuestionLayout(mExerciseBean, mQuestionBean.questionIndex + 1);
		}
	}

	/**
	 * Closes the activity from the option dialog's first button. If the lesson was already
	 * complete no report was sent and it closes at once; otherwise it stays open with a toast
	 * until the report has come back with code "1", which covers both a failed and a still-running
	 * request.
	 */
	@Override
	protected void onOptionDlgBtn1Clicked() {
		super.onOptionDlgBtn1Clicked();

		if (mLookLessonInfoBean == null ||
				mLookLessonInfoBean.exerciseCompleteStatus != 1) {
			if (mStatusBean == null || !TextUtils.equals(mStatusBean.code, "1")) {
				UiUtil.showToast(getApplicationContext(), "上报答题结果失败");
				return;
			}
		}
		finish();
	}

	/**
	 * Grades the chosen option against the question's answer. A wrong choice plays the error
	 * sound, counts an error and paints that row red; a right one plays the right sound, counts it
	 * and schedules MSG_SECOND to advance after LONG_TIME ms. Either way the correct row gets the
	 * right-answer mark, so a wrong answer also reveals the solution.
	 */
	private void handleAnswerQuestion(Options option) {
		switch (mExerciseBean.type) {
			case CourseExerciseBean.EXERCISE_ARTICLE_7:
			case CourseExerciseBean.EXERCISE_HEAR_4:
				List<TextOptionHolder> tvList = mTvList;
				int count = tvList == null ? 0 : tvList.size();
				// mCurrentRight must index an existing holder; otherwise the question is already
				// recorded as answered but gets no marks and no progress update.
				if (count > mCurrentRight && mCurrentRight >= 0) {
					if (!TextUtils.equals(mQuestionBean.answer, option.option)) {
						mSoundPool.play(mErrorId, 1.0f, 1.0f, 0, 0, 1.0f);
						mAnswerError++;
						TextOptionHolder holder = tvList.get(option.currentIndex);
						holder.answerIcon.setVisibility(View.VISIBLE);
						holder.answerIcon.setImageResource(R.drawable.acticle_answer_error);

						holder.optionLabel.setTextColor(0xFFFF5555);
						holder.optionText.setTextColor(0xFFFF5555);
						holder.rootView.setBackgroundResource(R.drawable.course_review_answer_error_bg);
					} else {
						mSoundPool.play(mRightId, 1.0f, 1.0f, 0, 0, 1.0f);
						mAnswerRight++;
						mAutoNextQuestion = true;
						mHandler.sendEmptyMessageDelayed(MSG_SECOND, LONG_TIME);
					}
					TextOptionHolder holder1 = tvList.get(mCurrentRight);
					holder1.answerIcon.setVisibility(View.VISIBLE);
					holder1.answerIcon.setImageResource(R.drawable.acticle_answer_right);

					holder1.optionLabel.setTextColor(0xFF1BA705);
					holder1.optionText.setTextColor(0xFF1BA705);
				} else {
					UiUtil.showToast(getApplicationContext(), "数据异常，请稍后再试");
					return;
				}
				break;
			case CourseExerciseBean.EXERCISE_ARTICLE_8:
			case CourseExerciseBean.EXERCISE_HEAR_5:
				List<ImageOptionHolder> ivList = mIvList;
				count = ivList == null ? 0 : ivList.size();

				if (count > mCurrentRight && mCurrentRight >= 0) {
					if (!TextUtils.equals(mQuestionBean.answer, option.option)) {
						mSoundPool.play(mErrorId, 1.0f, 1.0f, 0, 0, 1.0f);
						mAnswerError++;
						ImageOptionHolder holder = ivList.get(option.currentIndex);
						holder.answerIcon.setVisibility(View.VISIBLE);
						holder.answerIcon.setImageResource(R.drawable.audio_answer_error);
						holder.maskImage.setVisibility(View.GONE);
						holder.rootView.setBackgroundResource(R.drawable.course_review_answer_error_bg);
					} else {
						mSoundPool.play(mRightId, 1.0f, 1.0f, 0, 0, 1.0f);
						mAnswerRight++;
						// For image options, a right choice also clears the mask on the correct
						// image.
						ivList.get(mCurrentRight).maskImage.setVisibility(View.GONE);
						mAutoNextQuestion = true;
						mHandler.sendEmptyMessageDelayed(MSG_SECOND, LONG_TIME);
					}
					ImageOptionHolder holder1 = ivList.get(mCurrentRight);
					holder1.answerIcon.setVisibility(View.VISIBLE);
					holder1.answerIcon.setImageResource(R.drawable.audio_answer_right);
				} else {
					UiUtil.showToast(getApplicationContext(), "数据异常，请稍后再试");
					return;
				}
				break;
		}

		// mCurrentQuestion already counts the question on screen, so with 5 questions the third
		// answer sets the progress to 3, and the fifth shows the summary, reports completion and
		// fills the bar. The MSG_SECOND that a right fifth answer schedules then stops at
		// handleNextQA's first check.
		if (mCurrentQuestion >= mTotalQuestion) {
			String content = "本次复习共" + mTotalQuestion + "题，回答正确" +
					mAnswerRight + "题";
			showOptionDialog(content, "我知道了", "", "答题结束");
			signAppointFlagTask(mLookLessonInfoBean.courseId,
					mLookLessonInfoBean.appointId, SignAppointTask.STATUS_FINISH);
			mPbReviewSpeed.setProgress(mTotalQuestion);
		} else {
			mPbReviewSpeed.setProgress(mCurrentQuestion);
		}
	}

	/**
	 * Skipped when the lesson's exerciseCompleteStatus is already 1; otherwise the status is sent
	 * as a string and the reply reaches onPostExecute with MSG_SECOND.
	 */
	private void signAppointFlagTask(String courseId, String appointId, int status) {
		if (mLookLessonInfoBean != null && mLookLessonInfoBean.exerciseCompleteStatus == 1) {
			return;
		}
		SignAppointTask task = new SignAppointTask(this, this, MSG_SECOND);
		task.courseId = courseId;
		task.appointId = appointId;
		task.userId = AppState.userId;
		task.status = "" + status;
		task.execute(new Void[0]);
	}

	/**
	 * MSG_FIRST carries the exercise data: a null result or list shows the error hint, and
	 * otherwise the exercise index and progress bar are reset, the bar is sized to the total
	 * question count and the first exercise is shown.
	 */
	public void onPostExecute(Object result, int msg) {
		switch (msg) {
			case MSG_FIRST:
				CourseExerciseBean courseExerciseBean = (CourseExerciseBean) result;
				if (result == null ||
						courseExerciseBean.exerciseList == null) {
					stopLoadingAnim();
					showDefaultErrorHint();
					return;
				}
				mCourseExerciseBean = courseExerciseBean;
				mTotalExercise = courseExerciseBean.totalExercise;
				mTotalQuestion = courseExerciseBean.totalQuestion;

				mCurrentExercise = 0;
				mPbReviewSpeed.setProgress(0);
				mPbReviewSpeed.setMax(mTotalQuestion);
				fillData(courseExerciseBean.exerciseList.get(mCurrentExercise),
						mCurrentExercise);

				// When buildAudioFile returns true the loading animation stops here; otherwise the
				// download callbacks stop it once checkIfLast returns true.
				boolean flag = buildAudioFile(courseExerciseBean.audioList);
				if (flag) {
					stopLoadingAnim();
				}
				break;
			case MSG_SECOND:
				ToastBean bean = (ToastBean) result;
				if (bean == null) return;
				mStatusBean = bean;

				// Code "1" marks a successful report, and RESULT_OK passes that on to the activity
				// that started this one.
				if (TextUtils.equals(bean.code, "1")) {
					setResult(RESULT_OK);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows one exercise: its title, its article text (hidden when empty) and, when it has an mp3,
	 * the audio panel. The previous track is reset first. A file already on disk is prepared with
	 * start false, so onPrepared only fills in the length, and the first question is built while
	 * questions remain.
	 */
	private void fillData(Exercise exercise, int position) {
		if (position > mTotalExercise) {
			return;
		}

		if (exercise == null) {
			return;
		}
		mExerciseBean = exercise;
		String title = exercise.title;
		String sentences = exercise.content;
		String audioUrl = exercise.mp3;

		mTvReviewTitle.setText(title);
		if (TextUtils.isEmpty(sentences)) {
			mTvSentences.setVisibility(View.GONE);
		} else {
			mTvSentences.setVisibility(View.VISIBLE);
			mTvSentences.setText(sentences);
		}

		resetMedaiPlayer();

		if (TextUtils.isEmpty(audioUrl)) {
			if (mLayoutReViewAudio != null) {
				mLayoutReViewAudio.setVisibility(View.GONE);
			}
		} else {
			initAudioView();
			mTvReviewLen.setText("0'00''");
			mSbReviewAudio.setProgress(0);
			File file = AudioDownloader.getCourseReviewFile(audioUrl);
			if (file != null && file.exists()) {
				startMediaPlayer(file.getAbsolutePath(), false);
			}
		}

		if (mCurrentQuestion < mTotalQuestion) {
			buildQuestionLayout(exercise, 0);
		}
	}

	/**
	 * Shows question number position of the exercise and raises the overall question count. The
	 * global layout listener is added again so showDiffStyle measures the article after the new
	 * content is laid out. The exercise type picks the text or image option builder; an unknown
	 * type leaves the previous options in place.
	 */
	private void buildQuestionLayout(Exercise exercise, int position) {
		mCurrentQuestion++;
		mLayoutArticle.getViewTreeObserver().addOnGlobalLayoutListener(this);
		List<Questions> questionList = exercise.questionsList;
		mQuestionSize = questionList == null ? 0 : questionList.size();
		// Requires questionsList to contain index position.
		mQuestionBean = questionList.get(position);

		if (TextUtils.isEmpty(mQuestionBean.title)) {
			mTvQuestion.setVisibility(View.GONE);
		} else {
			mTvQuestion.setVisibility(View.VISIBLE);
			mTvQuestion.setText(mQuestionBean.title);
		}
		switch (exercise.type) {
			case CourseExerciseBean.EXERCISE_ARTICLE_7:
			case CourseExerciseBean.EXERCISE_HEAR_4:
				buildTextOption(mQuestionBean);
				mCurrentQuesType = 0;
				break;
			case CourseExerciseBean.EXERCISE_ARTICLE_8:
			case CourseExerciseBean.EXERCISE_HEAR_5:
				mCurrentQuesType = 1;
				buildImageOption(mQuestionBean);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds the image grid for one question. Holders and views are reused by index from earlier
	 * questions, and new ones are inflated only when this question has more options than any
	 * before, with the holder and view lists growing together. removeAllViews first detaches the
	 * reused views so they can be added again, and each view is reset to its unanswered look and
	 * tagged with its Options for onClick.
	 */
	private void buildImageOption(Questions questions) {
		List<ImageOptionHolder> optionList = mIvList;
		int holdeSize = optionList == null ? 0 : optionList.size();
		ImageOptionHolder holder = null;
		List<Options> optionsList = questions.optionsList;
		int viewSize = optionsList == null ? 0 : optionsList.size();
		LayoutInflater inflater = null;
		mLayoutAnswer.setVisibility(View.GONE);
		mLayoutColumn.setVisibility(View.VISIBLE);
		mLayoutColumn.removeAllViews();
		View view = null;
		for (int i = 0; i < viewSize; i++) {
			Options option = optionsList.get(i);
			if (option == null) continue;

			// Keeps the last index whose option equals the answer; when nothing matches, the
			// earlier value stays.
			mCurrentRight = TextUtils.equals(questions.answer,
					option.option) ? i : mCurrentRight;
			if (holdeSize > i) {
				holder = optionList.get(i);
				view = mIvRootList.get(i);
			} else {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				}
				view = inflater.inflate(R.layout.course_review_image, null);
				holder = new ImageOptionHolder();

				holder.optionImage = (ImageView) view.findViewById(R.id.iv_option);
				holder.answerIcon = (ImageView) view.findViewById(R.id.is_answer_right);
				holder.maskImage = (ImageView) view.findViewById(R.id.iv_image);
				view.setOnClickListener(this);

				if (mIvList == null) {
					mIvList = new LinkedList<>();
				}
				if (mIvRootList == null) {
					mIvRootList = new LinkedList<>();
				}
				mIvList.add(holder);
				mIvRootList.add(view);
			}
			holder.rootView = view;
			holder.rootView.setBackgroundResource(R.drawable.course_review_answer_bg);
			view.setTag(option);
			holder.maskImage.setVisibility(View.GONE);
			holder.answerIcon.setVisibility(View.INVISIBLE);
			holder.answerIcon.setImageResource(R.drawable.answer_error);

			// For image options, option.text holds the image address; a failed or empty load shows
			// the load-fail drawable.
			ImageLoader.getInstance().displayImage(option.text,
					holder.optionImage, UiUtil.createRoundedOptions(
							R.drawable.openclass_loadfail,
							R.drawable.openclass_loadfail, 10));

			int space = DensityUtil.dpToPx(20.0F);
			mLayoutColumn.setSpacing(space, space);
			mLayoutColumn.addView(view);
		}
	}

	/**
	 * Same reuse scheme for text rows; colors, icons and backgrounds are reset because
	 * handleAnswerQuestion recolored rows of the previous question.
	 */
	private void buildTextOption(Questions questions) {
		List<TextOptionHolder> optionList = mTvList;
		int holdeSize = optionList == null ? 0 : optionList.size();
		TextOptionHolder holder = null;
		List<Options> optionsList = questions.optionsList;
		int viewSize = optionsList == null ? 0 : optionsList.size();
		LayoutInflater inflater = null;
		mLayoutColumn.setVisibility(View.GONE);
		mLayoutAnswer.setVisibility(View.VISIBLE);
		mLayoutAnswer.removeAllViews();
		View view = null;
		for (int i = 0; i < viewSize; i++) {
			Options option = optionsList.get(i);

			if (option == null) continue;
			mCurrentRight = TextUtils.equals(questions.answer, option.option) ? i : mCurrentRight;
			if (holdeSize > i) {
				holder = optionList.get(i);
				view = mRootList.get(i);
			} else {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				}
				view = inflater.inflate(R.layout.course_review_text, null);
				holder = new TextOptionHolder();

				holder.optionLabel = (TextView) view.findViewById(R.id.tv_option);
				holder.optionText = (TextView) view.findViewById(R.id.tv_option_content);
				holder.answerIcon = (ImageView) view.findViewById(R.id.is_answer_right);
				view.setOnClickListener(this);

				if (mTvList == null) {
					mTvList = new LinkedList<>();
				}
				if (mRootList == null) {
					mRootList = new LinkedList<>();
				}
				mTvList.add(holder);
				mRootList.add(view);
			}
			holder.rootView = view;
			holder.rootView.setBackgroundResource(R.drawable.course_review_answer_bg);
			view.setTag(option);
			holder.optionLabel.setText(option.option);
			holder.optionText.setText(option.text);
			holder.answerIcon.setVisibility(View.INVISIBLE);
			holder.answerIcon.setImageResource(R.drawable.answer_error);
			holder.optionLabel.setTextColor(0xFF1E1E1E);
			holder.optionText.setTextColor(0xFF666666);

			// Margins are set after addView because a view inflated without a parent has no layout
			// params until LinearLayout gives it default ones in addView.
			mLayoutAnswer.addView(view);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			int margin = DensityUtil.dpToPx(10.0F);
			params.topMargin = margin;
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.bottomMargin = margin;
			view.setLayoutParams(params);
		}
	}

	/**
	 * Plays the cached mp3 when present. Otherwise it deletes any leftover ".laji" temp file,
	 * queues a download into it with a weak reference back to this activity, and spins the play
	 * icon until a download callback arrives. Writing to a different name keeps file.exists()
	 * false until onDownloadSuccessed renames the finished file to .mp3.
	 */
	private void checkAudioIfExist(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File file = AudioDownloader.getCourseReviewFile(url);
		if (!file.exists()) {
			String tmpPath = file.getAbsolutePath().replace(".mp3", ".laji");
			File tmpFile = new File(tmpPath);
			tmpFile.delete();

			AudioDownloader task = new AudioDownloader();
			task.callbackRef = new WeakReference<>(this);
			task.url = url;
			task.downloadType = 1;
			task.setTargetFile(tmpFile);
			AudioDownloader.enqueue(task);

			mIvPalyAudio.setImageResource(R.drawable.download_loading);
			mIvPalyAudio.startAnimation(mLoadingAnim);
		} else {
			handlePlayAudio(file.getAbsolutePath());
		}
	}

	/**
	 * Returns an existing player to idle and sets mIsReset so the next play tap prepares again;
	 * with no player only the flag is cleared.
	 */
	private void resetMedaiPlayer() {
		if (mMediaPlayer != null) {
			mIsReset = true;
			mMediaPlayer.reset();
			if (mIvPalyAudio != null) {
				mIvPalyAudio.setImageResource(
						R.drawable.conversation_play_whole_start
				);
			}
		} else {
			mIsReset = false;
		}
	}

	/**
	 * Audio focus is needed first. A prepared player that was not reset is toggled by
	 * pauseMediaPlayer, which is how the file preloaded in fillData starts on the first tap; a
	 * missing or reset player is prepared again with autoplay.
	 */
	private void handlePlayAudio(String path) {
		if (mFocusHelper != null && mFocusHelper.requestFocus()) {
			if (mMediaPlayer != null && !mIsReset) {
				pauseMediaPlayer();
			} else {
				mIsReset = false;
				startMediaPlayer(path, true);
			}
		} else {
			UiUtil.showToast(getApplicationContext(), "获取音频焦点失败，请稍后再试...");
		}
	}

	/**
	 * The flag is set before super.onPause() so it is already true while the base class handles
	 * the pause.
	 */
	protected void onPause() {
		this.mIsStopMedia = true;
		super.onPause();
	}

	/**
	 * Releases and drops the player, so the next play builds a new one in startMediaPlayer.
	 */
	@Override
	protected void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
		this.mIsPause = false;
		if (mIvPalyAudio != null) {
			mIvPalyAudio.setImageResource(
					R.drawable.conversation_play_whole_start
			);
		}
	}

	/**
	 * Toggles playback: a playing player pauses, and a paused or stopped one starts; with no
	 * player it does nothing. The immediate MSG_FIRST restarts the progress tick, which stops
	 * itself while nothing plays.
	 */
	private void pauseMediaPlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
			mIsPause = true;
        } else {
            if (mMediaPlayer == null) return;
            mMediaPlayer.start();
			mIsPause = false;
        }
		mHandler.sendEmptyMessage(MSG_FIRST);
		mIvPalyAudio.setImageResource(mIsPause ?
				R.drawable.conversation_play_whole_start :
				R.drawable.conversation_play_whole_stop
		);
	}

	/**
	 * Reuses the player after a reset, or creates one wired to this activity's completion, error
	 * and prepared callbacks, then prepares it asynchronously so onPrepared carries on. An empty
	 * path leaves an idle player. If setting the source or preparing throws, a toast appears only
	 * for user-started playback and the player is reset.
	 */
	private void startMediaPlayer(String path, boolean start) {
		this.mIsStartAudio = start;
		if (this.mMediaPlayer == null) {
			this.mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
		} else {
			mMediaPlayer.reset();
		}

		if (TextUtils.isEmpty(path)) return;

		if (start) {
			UiUtil.showToast(getApplicationContext(), "音频加载中请稍候...");
		}
		try {
			this.mMediaPlayer.setDataSource(path);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			if (mIsStartAudio) {
				UiUtil.showToast(getApplicationContext(), "播放音频出错，请重试");
			}
			resetMedaiPlayer();
		}
	}

	public void handleMsg(Message msg) {
		switch (msg.what) {
			case MSG_FIRST:
				// Pending ticks are removed first so only one tick chain runs, even when
				// pauseMediaPlayer and onPrepared have each queued one.
				mHandler.removeMessages(MSG_FIRST);
				if (mMediaPlayer == null) return;
				if (!mMediaPlayer.isPlaying()) return;

				int pos = mMediaPlayer.getCurrentPosition();
				if (duration > 0) {
					// Percentage of the track played: 45000 ms into a 180000 ms track gives 25.
					mSbReviewAudio.setProgress(pos * 100 / duration);
				}
				mHandler.sendEmptyMessageDelayed(MSG_FIRST, LONG_TIME);
				break;
			case MSG_SECOND:
				mHandler.removeMessages(MSG_SECOND);
				// The auto-advance lock is cleared before moving on so that taps work on the next
				// question.
				mAutoNextQuestion = false;
				handleNextQA();
				break;
			case MSG_THIRD:
				mHandler.removeMessages(MSG_THIRD);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScReviewArticle.getLayoutParams();
				// Puts the article scroller back above the question block after onClick changed
				// the rule.
				layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_root_question);
				mScReviewArticle.setLayoutParams(layoutParams);
				break;
		}
	}

    /**
     * 监听音频焦点的变化
     *
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gaining focus and a transient loss both go through pauseMediaPlayer, which toggles
        // playback rather than forcing a state. A permanent loss gives up focus, releases the
        // player and zeros the seek bar, and ducking is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseMediaPlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusHelper.abandonFocus();
                stopMediaPlayer();
                mSbReviewAudio.setProgress(0);
                break;
        }
	}

	/**
	 * Request code 10001 is handled as the on-demand review track: the spinner stops, the temp
	 * file is renamed to .mp3 and played. Other codes go to the base class, and the loading
	 * animation stops once checkIfLast reports the last one.
	 */
	public void onDownloadSuccessed(DownloadTask task) {
		if (task.requestCode == 10001) {
			mIvPalyAudio.clearAnimation();

			File tmpFile = task.getTempFile();
			String tmpFilePath = tmpFile.getAbsolutePath().replace(".laji", ".mp3");
			File file = new File(tmpFilePath);
			tmpFile.renameTo(file);

			if (file.exists()) {
				handlePlayAudio(file.getAbsolutePath());
			}
		} else {
			super.onDownloadSuccessed(task);
			boolean last = checkIfLast();
			if (last) {
				stopLoadingAnim();
			}
		}
	}

	/**
	 * Request code 10002 goes to the base class and the last-download check; any other failure
	 * resets the play icon and shows a network toast.
	 */
	public void onDownloadFailed(DownloadTask task) {
		if (task.requestCode == 10002) {
			super.onDownloadFailed(task);
			boolean last = checkIfLast();
			if (last) {
				stopLoadingAnim();
			}
		} else {
			if (mIvPalyAudio != null) {
				mIvPalyAudio.clearAnimation();
				mIvPalyAudio.setImageResource(R.drawable.conversation_play_whole_start);
			}
			UiUtil.showToast(getApplicationContext(), "下载失败，请检查网络设置");
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Seeking to 0 and pausing keeps the player prepared, so the next tap restarts from the
		// beginning through pauseMediaPlayer. A player that onError reset is left for the next tap
		// to reload.
		mIsPause = true;
		mIvPalyAudio.setImageResource(mIsPause ?
				R.drawable.conversation_play_whole_start :
				R.drawable.conversation_play_whole_stop
		);

		mSbReviewAudio.setProgress(0);
		if (mMediaPlayer == null || mIsReset) return;
		mMediaPlayer.seekTo(0);
		mMediaPlayer.pause();
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion, which then sees the mIsReset flag
	 * set by resetMedaiPlayer and skips seeking.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mMediaPlayer == null) return false;
		if (mIsStartAudio) {
			UiUtil.showToast(getApplicationContext(), "播放音频出错，请重试");
		}
		resetMedaiPlayer();
		return false;
	}

	/**
	 * Runs for both the silent preload from fillData and user playback; only user playback starts
	 * the player and the progress tick, while the length is recorded and shown either way.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mMediaPlayer == null) return;
		if (mIsStartAudio) {
			mIvPalyAudio.setImageResource(
					R.drawable.conversation_play_whole_stop
			);
			mIsPause = false;
			mIvPalyAudio.setOnClickListener(this);
			mSbReviewAudio.setEnabled(true);

			mMediaPlayer.start();
			mHandler.sendEmptyMessageDelayed(MSG_FIRST, LONG_TIME);
		}
		duration = mMediaPlayer.getDuration();
		String durationStr = DateTimeUtil.formatHourMinuteSecond(duration);
		mTvReviewLen.setText(durationStr);
	}

	/**
	 * Only drags by the user seek: a progress of 40 with a duration of 180000 seeks to 72000 ms.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && mMediaPlayer != null) {
			int pos = progress * duration / 100;
			mMediaPlayer.seekTo(pos);
		}
	}

	/**
	 * Pauses for the drag so that onStopTrackingTouch can resume afterwards; if playback was
	 * already paused, both ends leave it paused.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mIsNoPause = mIsPause;
		if (mIsNoPause) return;
		pauseMediaPlayer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mIsNoPause) return;
		pauseMediaPlayer();
	}

    /**
     * Once the article has a measured height the listener removes itself, using a method that
     * exists from Jelly Bean on; on older versions it stays registered. showDiffStyle runs on each
     * call, and buildQuestionLayout registers the listener again for every question.
     */
    @Override
	public void onGlobalLayout() {
		if (mLayoutArticle.getMeasuredHeight() > 0 && DensityUtil.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			mLayoutArticle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		showDiffStyle();
	}

	/**
	 * Compares the article height with MIN_MARGIN_HEIGHT: with screenHeight 1280 that is 500 px,
	 * so a 480 px article gets the full arrangement and a 700 px one the overlapped one. Returning
	 * when the style is unchanged keeps the visibility and margin that onClick toggled from being
	 * reset on every layout pass.
	 */
	private void showDiffStyle() {
		mArticleHeight = mLayoutArticle.getMeasuredHeight();
		boolean needStyle1 = mArticleHeight <= MIN_MARGIN_HEIGHT;

		if (needStyle1) {
			if (mCurStyle == STYLE_SCREEM_FULL) {
				return;
			}
			mCurStyle = STYLE_SCREEM_FULL;
			mLayoutViewMargin.setVisibility(View.GONE);
			mViewStyle2Line.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScReviewArticle.getLayoutParams();
			// removeRule exists only from Jelly Bean MR1 on; older versions call addRule with the
			// verb alone instead.
			if (DensityUtil.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				layoutParams.removeRule(RelativeLayout.ABOVE);
			} else {
				layoutParams.addRule(RelativeLayout.ABOVE);
			}
			mScReviewArticle.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLayoutRootQuestion.getLayoutParams();
			if (DensityUtil.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				layoutParams1.removeRule(RelativeLayout.BELOW);
			} else {
				layoutParams1.addRule(RelativeLayout.BELOW);
			}
			// The question block is anchored directly below the article scroller.
			layoutParams1.addRule(RelativeLayout.BELOW, R.id.sc_review_article);
			mLayoutRootQuestion.setLayoutParams(layoutParams1);

			mIvOpenQuestion.setVisibility(View.GONE);
			mLayoutAnswer.setVisibility(mCurrentQuesType == 0 ? View.VISIBLE : View.GONE);
			mLayoutColumn.setVisibility(mCurrentQuesType == 1 ? View.VISIBLE : View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvQuestion.getLayoutParams();
			params.topMargin = DP_25;
			mTvQuestion.setLayoutParams(params);
		} else {
			if (mCurStyle == STYLE_SCREEM_OVER) {
				return;
			}
			mCurStyle = STYLE_SCREEM_OVER;
			mViewStyle1Line.setVisibility(View.GONE);
			mViewStyle2Line.setVisibility(View.VISIBLE);

			mLayoutViewMargin.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutViewMargin.getLayoutParams();
			layoutParams.height = (int) MAX_MARGIN_HEIGHT;
			mLayoutViewMargin.setLayoutParams(layoutParams);

			mLayoutAnswer.setVisibility(View.GONE);
			mLayoutColumn.setVisibility(View.GONE);
			mIvOpenQuestion.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams scLayoutParams = (RelativeLayout.LayoutParams) mScReviewArticle.getLayoutParams();
			scLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_root_question);
			mScReviewArticle.setLayoutParams(scLayoutParams);

			layoutParams = (RelativeLayout.LayoutParams) mLayoutRootQuestion.getLayoutParams();
			if (DensityUtil.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				layoutParams.removeRule(RelativeLayout.BELOW);
			} else {
				layoutParams.addRule(RelativeLayout.BELOW);
			}
			// Here the question block is anchored below the margin view, whose MAX height pushes
			// it down the screen.
			layoutParams.addRule(RelativeLayout.BELOW, R.id.view_margin);
			mLayoutRootQuestion.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvQuestion.getLayoutParams();
			params.topMargin = DP_18;
			mTvQuestion.setLayoutParams(params);
		}
	}

	/**
	 * The player is released on the top-left button, on back and on destroy, so the track does not
	 * keep playing after the screen closes.
	 */
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		mIsPause = false;
		stopMediaPlayer();
	}

	public void onBackPressed() {
		super.onBackPressed();
		mIsPause = false;
		stopMediaPlayer();
	}

	/**
	 * Besides the player, this also gives up audio focus and releases the sound pool.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mIsPause = false;
		stopMediaPlayer();
		if (mFocusHelper != null) {
			mFocusHelper.abandonFocus();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	/**
	 * Sends the review status through MyCourDao off the main thread. A JSON error yields null,
	 * which onPostExecute ignores; mStatusBean then stays unset and the dialog button shows the
	 * failure toast.
	 */
	private static class SignAppointTask extends BaseAsyncTask {

		public static final int STATUS_START  = 1;
		public static final int STATUS_FINISH = 2;

		public String courseId;
		public String userId;
		public String appointId;
		public String status;

		public SignAppointTask(Activity context, TaskCallback callback, int msg) {
			super(context, callback, msg);
		}

		protected Object doInBackground(Object[] params) {
			return signAppointFlag((Void[]) params);
		}

		protected ToastBean signAppointFlag(Void... v) {
			ToastBean bean = null;
			try {
				bean = MyCourDao.signAppointFlag(mAppContext, courseId, userId, appointId, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}
	}

	/**
	 * Fetches the exercise list through MyCourDao; a JSON error yields null, which onPostExecute
	 * answers with the default error hint.
	 */
	private static class ExerciseTask extends BaseAsyncTask {

		public String courseId;
		public String userId;

		public ExerciseTask(Activity context, TaskCallback callback, int msg) {
			super(context, callback, msg);
		}

		protected Object doInBackground(Object[] params) {
			return fetchExercise((Void[]) params);
		}

		protected CourseExerciseBean fetchExercise(Void... v) {
			CourseExerciseBean bean = null;
			try {
				bean = MyCourDao.getExerciseList(mAppContext, courseId, userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}
	}

	/**
	 * Views of one option row, kept so that rows can be refilled for later questions without
	 * looking them up again.
	 */
	private static class OptionHolder {
		public View rootView;
		public ImageView answerIcon;
	}

	private static class TextOptionHolder extends OptionHolder {
		public TextView optionLabel;
		public TextView optionText;
	}

	private static class ImageOptionHolder extends OptionHolder {
		public ImageView optionImage;
		public ImageView maskImage;
	}

}
