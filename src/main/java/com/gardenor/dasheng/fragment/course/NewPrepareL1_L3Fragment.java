/*
 * Shows one word with its symbol, meaning and up to two example sentences, in three rows: the
 * word, sentence 1 and sentence 2. Each row can play reference audio, record the learner for
 * scoring, and replay that recording. onCreate reads a NewPrepareWord from the arguments. init
 * finds the views, and initData fills them and sizes each row's record time. onClick then routes
 * taps to playSentenceAudio, to startRecord and toggleRecording (driving AsrController under a
 * RecordCountdown), or to playRecordedAudio. The flags isAudioBusy, isRecording, isStartRecord and
 * AppConfig.isEvaluating keep these actions exclusive. recordMode, playMode and backPlayMode pick
 * the row whose widgets the engine, player and timer callbacks update.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chivox.AIEngineHelper;
import com.gardenor.afast.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.BackInfoBeanRep;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.bean.NewPrepareWordContent;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.listener.BackPlayCallback;
import com.gardenor.dasheng.listener.PlaybackListener;
import com.gardenor.dasheng.listener.RecordCallback;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.util.AudioPlayerManager;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.analytics.StatsTracker;
import com.gardenor.dasheng.view.RatioImageView;
import com.gardenor.dasheng.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import org.velmevan.asr.SentenceParser;

import java.lang.ref.WeakReference;

/**
 * 预习课 打分
 */
@SuppressLint("ValidFragment")
public class NewPrepareL1_L3Fragment extends AbsBaseFragment implements PlaybackListener,
                                                                                    RecordCallback, BackPlayCallback, WeakHandler.MessageListener {

    /**
     * Log tag for this class; onDestroy also passes it to StatsTracker.trackPage as the page name.
     */
    protected static final String TAG = NewPrepareL1_L3Fragment.class.getName();
    protected static final String RECORD_TAG = "dgs";

    /**
     * Length of the word row's record countdown. RecordCountdown.onTick also divides by it to turn
     * time left into a percentage.
     */
    private long wordDelayMs = 4 * 1000; // 4s

    /**
     * Sentence 1 record time: a 5000 ms base to which initData adds extraDelayMs for the sentence.
     * For example, a 40-character sentence gets 5000 + 2000 = 7000 ms.
     */
    private long oneDelayMs = 5 * 1000; // 5000ms

    /**
     * Sentence 2 record time, built the same way as oneDelayMs from the second sentence's length.
     */
    private long twoDelayMs = 5 * 1000; // 5000ms

    /**
     * 单词分
     */
    private final int wordScoreMax = 100;

    /**
     * 例句1分
     */
    private final int oneScoreMax = 100;

    /**
     * 例句2的分
     */
    private final int twoScoreMax = 100;

    /**
     * Set to 1 when recording starts; nothing else in this class reads it.
     */
    private int currentRecordMode = 1;
    /**
     * Always the opposite of isRecording in the shown flows. Set false when recording starts, and
     * true again by RecordCountdown.onFinish.
     */
    Boolean isStartRecord = true; // 为true时点击开始录音，否则结束录音
    /**
     * True from the start of a recording until its countdown finishes. While it is set, play and
     * replay taps are refused, and a second tap on a record control stops the recording.
     */
    boolean isRecording = false;
    /**
     * Chosen by startRecord. The engine volume callback, RecordCountdown, hideRecordProgress,
     * showRecordProgress and UiRefreshRunnable all switch on it, so a recording only moves the bar
     * and badge of its own row.
     */
    int recordMode = 0; // 单词或者单个例句，用于区分录音时间；0：单词；1：例句1;2:例句2

    /**
     * Bundle key for the Serializable NewPrepareWord. initData dereferences the word without a
     * null check, so the fragment must be created with this argument.
     */
    public static final String KEY_PREPARE_WORD = "new_prepare_word";
    /**
     * Bundle key for a boolean. When true, initData posts MSG_DELAY_PLAY so the play hint can
     * appear 200 ms later.
     */
    public static final String KEY_HIDE_PLAY = "hide_play";
    /**
     * Duration in ms of the spin-and-fade animation started on a play tap.
     */
    public static final int SHORT_ANIM_MS = 500;
    public static final int LONG_ANIM_MS = 1000;// 1s
    private static final long PROGRESS_INTERVAL_MS = 100L;

    /**
     * Row indices shared by recordMode, playMode and backPlayMode. showHintForMode reuses the same
     * numbers to pick a hint kind instead of a row.
     */
    private static final int MODE_WORD = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    /**
     * Left null when no arguments were passed; onCreate then only logs an error.
     */
    private NewPrepareWord newPrepareWord;

    // 录音路径（3种音频录音路径)
    private String wordRecordPath;
    /**
     * Each recording writes a new timestamped file, and startRecord replaces that row's path. A
     * row that was never recorded keeps a null path.
     */
    private String oneRecordPath;
    private String twoRecordPath;

    /**
     * Set by playSentenceAudio. play, resetPlayState and PlayUiRunnable use it to choose which arc
     * and button to update.
     */
    private int playMode; // 播放类型，用于区分播放时界面UI的改变：0：单词，1:例句1,2:例句2
    /**
     * Set by playRecordedAudio and read by backStop to restore the replay icon of that row.
     */
    private int backPlayMode; // 回放类型，用于区分回放时界面UI的改变：0：单词，1:例句1,2:例句2

    /**
     * Copied from KEY_HIDE_PLAY in onCreate; handleMsg checks it again before showing the play
     * hint.
     */
    private boolean hidePlay;

    // 1、播放音频
    private MediaPlayer mediaPlayer;
    // 控件
    private TextView wordText; // 单词
    private TextView symbolText; // 音标
    private TextView wordCnText; // 单词中文
    private TextView wordHideText; // 单词隐藏意思
    private TextView eSentence1Text;
    private TextView cSentence1Text;
    private TextView cSentence2Text;
    private TextView eSentence2Text;

    TextView scoreOneText, scoreTwoText, scoreWordText; // 分数
    private ImageButton recordButtonWord, recordButtonOne, recordButtonTwo; // 录音按钮
    ImageButton playButtonWord, playButtonOne, playButtonTwo; // 播放按钮
    private ImageButton playbackButtonWord, playbackButtonOne, playbackButtonTwo; // 回放按钮
    private FrameLayout recordFrameWord, recordFrameOne, recordFrameTwo;
    FrameLayout playbackFrameWord, playbackFrameOne, playbackFrameTwo;
    private ImageView playbackDrawWord, playbackDrawOne, playbackDrawTwo;
    ImageView oneAvatar, twoAvatar, wordAvatar;
    private TextView infoOneText, infoTwoText, infoWordText; // 回放课显示信息
    RoundProgressBar recordProgressWord, recordProgressOne, recordProgressTwo; // 录音进度，比较哪段音频说出来的音频的分数的弧形
    private RoundProgressBar playProgressOne, playProgressTwo, playProgressWord; // 播放语音中的进度条
    private ImageView yuxiPlayOne, yuxiPlayTwo, yuxiPlayWord;//yuxi实现
    ImageView yuxiRecordOne, yuxiRecordTwo, yuxiRecordWord; //yuxi实现
    private Button addWordButton; // 添加生词

    private RatioImageView example1Image;
    private RatioImageView example2Image;

    private LinearLayout exampleOneLayout;
    private LinearLayout exampleTwoLayout;

    // 单词和例句的音频地址（即：mp3的地址）
    private String wordMp3Url, sentence1Url, sentence2Url;
    /**
     * Recreated by RecordParseCallback.onSuccess with only the overall score filled in.
     * showScoreBadge reads it without a null check, so a score must have arrived before a badge
     * refresh runs.
     */
    BackInfoBeanRep backInfo; // 回放信息

    // 评分文字
    private SpannableString scoreSpannable;

    /**
     * Replaced by createRecordCountdown on each record tap. The manual stop path calls cancel()
     * and then onFinish() itself, so both kinds of stop run the same cleanup.
     */
    private CountDownTimer recordCountdown; // 录音倒计时

    /**
     * Text read from the row's label view when recording starts and passed to toggleRecording as
     * the reference text.
     */
    private String recordLabel; // 录音的原文--> 用于评分
    private View rootView;
    /**
     * The three one-time hint views (play, record, replay) that showHintForMode switches between.
     */
    private TextView playHintView;
    private TextView recordHintView;
    private TextView backPlayHintView;
    private View playRowWord;
    private View recordFrameWordView;
    private View playbackFrameWordView;

    /**
     * Empty public constructor; all input arrives through the argument Bundle read in onCreate.
     */
    public NewPrepareL1_L3Fragment() {
    }

    /**
     * Reads the word and the hide-play flag. With no Bundle both keep their defaults, so
     * newPrepareWord stays null and hidePlay stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            Logger.e(TAG, "没有传入必须的参数");
        } else {
            newPrepareWord = (NewPrepareWord) args.getSerializable(KEY_PREPARE_WORD);
            hidePlay = args.getBoolean(KEY_HIDE_PLAY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout is inflated on its own and returned for the fragment
        // to attach.
        rootView = View.inflate(mActivity, R.layout.fragment_course_newprepare_l1_l3, null);
        return rootView;
    }

    /**
     * Modes 0, 1 and 2 select the play, record and replay hints, each guarded by its own "config"
     * preference flag. The first time a mode is asked for, the flag is stored and only that hint
     * is shown. Later calls for the same mode change nothing, so whatever is visible stays. Any
     * other value, such as the 3 used by most callers, hides all three hints.
     */
    public void showHintForMode(int mode) {

        switch (mode) {
            case MODE_WORD:
                if (!SharedPreferenceUtil.getBooleanValueFromSP("config", "isHidePlay",
                                                                Boolean.valueOf(false))) {
                    SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHidePlay", true);
                    playHintView.setVisibility(View.VISIBLE);
                    recordHintView.setVisibility(View.GONE);
                    backPlayHintView.setVisibility(View.GONE);
                }
                break;
            case MODE_ONE:
                if (!SharedPreferenceUtil.getBooleanValueFromSP("config", "isHideRecord",
                                                                Boolean.valueOf(false))) {
                    SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHideRecord", true);
                    playHintView.setVisibility(View.GONE);
                    recordHintView.setVisibility(View.VISIBLE);
                    backPlayHintView.setVisibility(View.GONE);
                }
                break;
            case MODE_TWO:
                if (!SharedPreferenceUtil.getBooleanValueFromSP("config", "isHideBackPlay",
                                                                Boolean.valueOf(false))) {
                    SharedPreferenceUtil.setBooleanDataIntoSP("config", "isHideBackPlay", true);
                    playHintView.setVisibility(View.GONE);
                    recordHintView.setVisibility(View.GONE);
                    backPlayHintView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                playHintView.setVisibility(View.GONE);
                recordHintView.setVisibility(View.GONE);
                backPlayHintView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds every view field. setEventListener, initData and the lifecycle methods dereference
     * these fields, so this must run first.
     */
    @Override
    public void init() {
        wordText = (TextView) rootView.findViewById(R.id.tv_word);
        symbolText = (TextView) rootView.findViewById(R.id.tv_symbol);
        wordCnText = (TextView) rootView.findViewById(R.id.tv_word_cn);
        wordHideText = (TextView) rootView.findViewById(R.id.tv_word_hide);
        eSentence1Text = (TextView) rootView.findViewById(R.id.tv_eSentence1);
        cSentence1Text = (TextView) rootView.findViewById(R.id.tv_cSentence1);
        cSentence2Text = (TextView) rootView.findViewById(R.id.tv_cSentence2);
        eSentence2Text = (TextView) rootView.findViewById(R.id.tv_eSentence2);

        scoreOneText = (TextView) rootView.findViewById(R.id.ibt_score_one);
        scoreWordText = (TextView) rootView.findViewById(R.id.ibt_score_word);
        scoreTwoText = (TextView) rootView.findViewById(R.id.ibt_score_two);

        playbackDrawWord = (ImageView) rootView.findViewById(R.id.bt_playbackdraw_word);
        playbackDrawOne = (ImageView) rootView.findViewById(R.id.bt_playbackdraw_one);
        playbackDrawTwo = (ImageView) rootView.findViewById(R.id.bt_playbackdraw_two);

        playbackFrameWord = (FrameLayout) rootView.findViewById(R.id.fl_playback_word);
        wordAvatar = (ImageView) rootView.findViewById(R.id.word_touxiang);
        oneAvatar = (ImageView) rootView.findViewById(R.id.one_touxiang);
        twoAvatar = (ImageView) rootView.findViewById(R.id.two_touxiang);
        playbackFrameOne = (FrameLayout) rootView.findViewById(R.id.fl_playback_one);
        playbackFrameTwo = (FrameLayout) rootView.findViewById(R.id.fl_playback_two);

        recordButtonWord = (ImageButton) rootView.findViewById(R.id.bt_record_word);
        playButtonWord = (ImageButton) rootView.findViewById(R.id.bt_play_word);
        playbackButtonWord = (ImageButton) rootView.findViewById(R.id.bt_playback_word);
        infoWordText = (TextView) rootView.findViewById(R.id.tv_info_word);
        recordProgressWord = (RoundProgressBar) rootView.findViewById(R.id.rpb_record_word);
        recordFrameWord = (FrameLayout) rootView.findViewById(R.id.fl_record_word);

        recordButtonOne = (ImageButton) rootView.findViewById(R.id.bt_record_one);
        playButtonOne = (ImageButton) rootView.findViewById(R.id.bt_play_one);
        playbackButtonOne = (ImageButton) rootView.findViewById(R.id.bt_playback_one);
        infoOneText = (TextView) rootView.findViewById(R.id.tv_info_one);
        recordProgressOne = (RoundProgressBar) rootView.findViewById(R.id.rpb_record_one);
        recordFrameOne = (FrameLayout) rootView.findViewById(R.id.fl_record_one);
        exampleOneLayout = (LinearLayout) rootView.findViewById(R.id.ll_example_one);

        recordButtonTwo = (ImageButton) rootView.findViewById(R.id.bt_record_two);
        playButtonTwo = (ImageButton) rootView.findViewById(R.id.bt_play_two);
        playbackButtonTwo = (ImageButton) rootView.findViewById(R.id.bt_playback_two);
        infoTwoText = (TextView) rootView.findViewById(R.id.tv_info_two);
        recordProgressTwo = (RoundProgressBar) rootView.findViewById(R.id.rpb_record_two);
        recordFrameTwo = (FrameLayout) rootView.findViewById(R.id.fl_record_two);
        exampleTwoLayout = (LinearLayout) rootView.findViewById(R.id.ll_example_two);

        addWordButton = (Button) rootView.findViewById(R.id.btn_add_word);

        playProgressWord = (RoundProgressBar) rootView.findViewById(R.id.rpb_paly_word);
        playProgressOne = (RoundProgressBar) rootView.findViewById(R.id.rpb_play_one);
        playProgressTwo = (RoundProgressBar) rootView.findViewById(R.id.rpb_play_two);

        yuxiPlayWord = (ImageView) rootView.findViewById(R.id.iv_yuxi_palyWord);
        yuxiRecordWord = (ImageView) rootView.findViewById(R.id.iv_yuxi_UpdateRecodeWord);
        yuxiPlayOne = (ImageView) rootView.findViewById(R.id.iv_yuxi_palyWordOne);
        yuxiRecordOne = (ImageView) rootView.findViewById(R.id.iv_yuxi_UpdateRecodeWordOne);
        yuxiPlayTwo = (ImageView) rootView.findViewById(R.id.iv_yuxi_palyWordTwo);
        yuxiRecordTwo = (ImageView) rootView.findViewById(R.id.iv_yuxi_UpdateRecodeWordTwo);
        // 录音评测单例
        courseHelper = AsrController.getInstance();
        // The three play arcs and three record arcs all get the same start angle, so the rows draw
        // alike.
        playProgressOne.setStartDegree(270);
        playProgressWord.setStartDegree(270);
        playProgressTwo.setStartDegree(270);

        recordProgressOne.setStartDegree(270);
        recordProgressTwo.setStartDegree(270);
        recordProgressWord.setStartDegree(270);

        example1Image = (RatioImageView) rootView.findViewById(R.id.img_word_example1);
        example2Image = (RatioImageView) rootView.findViewById(R.id.img_word_example2);

        playHintView = (TextView) rootView.findViewById(R.id.tv_paly_hide);
        recordHintView = (TextView) rootView.findViewById(R.id.tv_record_hide);
        backPlayHintView = (TextView) rootView.findViewById(R.id.tv_playback_hide);

        playRowWord = rootView.findViewById(R.id.rl_play_word);
        recordFrameWordView = rootView.findViewById(R.id.fl_record_word);
        playbackFrameWordView = rootView.findViewById(R.id.fl_playback_word);
        // Shows the play hint on the first run only; later calls are no-ops because the preference
        // flag is then set.
        showHintForMode(0);

    }

    @Override
    public void setEventListener() {
        // 播放按钮监听
        playButtonWord.setOnClickListener(this);
        // 录音按钮监听
        recordButtonWord.setOnClickListener(this);
        recordFrameWord.setOnClickListener(this);
        // 回放按钮监听
        playbackButtonWord.setOnClickListener(this);

        // 播放按钮监听
        playButtonOne.setOnClickListener(this);
        // 录音按钮监听
        recordButtonOne.setOnClickListener(this);
        recordFrameOne.setOnClickListener(this);
        // 回放按钮监听
        playbackButtonOne.setOnClickListener(this);

        // 播放按钮监听
        playButtonTwo.setOnClickListener(this);
        // 录音按钮监听
        recordButtonTwo.setOnClickListener(this);
        recordFrameTwo.setOnClickListener(this);
        // 回放按钮监听
        playbackButtonTwo.setOnClickListener(this);

        addWordButton.setOnClickListener(this);

        playbackDrawWord.setOnClickListener(this);
        playbackDrawOne.setOnClickListener(this);
        playbackDrawTwo.setOnClickListener(this);
    }

    /**
     * Fills the views from newPrepareWord, which must be non-null here. It also adds the
     * long-sentence extra time to oneDelayMs and twoDelayMs.
     */
    @Override
    public void initData() {

        String title = newPrepareWord.getTitle();
        wordMp3Url = newPrepareWord.getMp3Url();

        NewPrepareWordContent content = newPrepareWord.getContent();
        String yinb = content.getYinb();
        String cix = content.getCix();
        String explain = content.getExplain();
        String yinj = content.getYinj();

        // Only the exact string "y" marks the word as already added. Any other value, including
        // null, shows the add button.
        if ("y".equals(newPrepareWord.getIsMyNewWords())) {
            isMyNewWord = true;
            addWordButton.setBackgroundResource(R.drawable.also_add_word);
        } else {
            isMyNewWord = false;
            addWordButton.setBackgroundResource(R.drawable.add_word);
        }

        String eSentence1 = newPrepareWord.geteSentence1();
        String cSentence1 = newPrepareWord.getcSentence1();
        sentence1Url = newPrepareWord.getSentence1Url();

        String eSentence2 = newPrepareWord.geteSentence2();
        String cSentence2 = newPrepareWord.getcSentence2();
        sentence2Url = newPrepareWord.getSentence2Url();

        wordText.setText(title);
        symbolText.setText(yinb);
        wordCnText.setText(cix + " " + explain);
        // The hidden-meaning line is shown only when yinj is non-empty; otherwise it is removed
        // from the layout.
        if (StringUtil.isEmpty(yinj)) {
            wordHideText.setVisibility(View.GONE);
        } else {
            wordHideText.setVisibility(View.VISIBLE);
            wordHideText.setText(yinj);
        }
        eSentence1Text.setText(eSentence1);
        cSentence1Text.setText(cSentence1);

        eSentence2Text.setText(eSentence2);
        cSentence2Text.setText(cSentence2);

        // A sentence row with no English text is removed from the layout, and its play, record and
        // replay buttons go with it.
        if ("".equals(eSentence1) || StringUtil.isEmpty(eSentence1)) {
            exampleOneLayout.setVisibility(View.GONE);
        }

        if ("".equals(eSentence2) || StringUtil.isEmpty(eSentence2)) {
            exampleTwoLayout.setVisibility(View.GONE);
        }

        // Images are loaded only when a URL is present, and shown at a 3:2 ratio.
        if (!TextUtils.isEmpty(newPrepareWord.sentence1ImgUrl)) {
            example1Image.setRatio(3, 2);
            ImageLoader.getInstance().displayImage(newPrepareWord.sentence1ImgUrl, example1Image);
        }

        if (!TextUtils.isEmpty(newPrepareWord.sentence2ImgUrl)) {
            example2Image.setRatio(3, 2);
            ImageLoader.getInstance().displayImage(newPrepareWord.sentence2ImgUrl, example2Image);
        }

        // 延迟显示播放提示
        if (hidePlay)
            msgHandler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 200);

        // The record arc runs 0 to 100, matching RecordCountdown's percentage and
        // updateBarProgress's 20 to 100 output. The play arcs run 0 to 360, matching
        // ProgressTimer's position divided by duration/360.
        recordProgressWord.setMax(100);
        playProgressWord.setMax(360);
        playProgressOne.setMax(360);
        playProgressTwo.setMax(360);

        // 长句按超出的字数延长录音时间
        oneDelayMs += extraDelayMs(newPrepareWord.geteSentence1());

        twoDelayMs += extraDelayMs(newPrepareWord.geteSentence2());
    }

    /**
     * Extra record time for a long sentence: 0 when it is null or at most 26 letters long, else
     * 1000 ms for each ten letters, or part of ten, beyond 25.
     */
    private static long extraDelayMs(String s) {
        // Length counts every character, spaces and punctuation included. A 26-character sentence
        // still gets 0 even though it is one past 25.
        if (s == null || s.length() <= 26) {
            return 0;
        }
        int step = s.length();
        // Worked numbers: length 35 gives 10 over, an exact ten, so 1000 ms. Length 36 gives 11
        // over, so 1 + 1 = 2 tens, or 2000 ms.
        if ((step - 25) % 10 == 0) {
            return (step - 25) / 10 * 1000;
        } else {
            return ((step - 25) / 10 + 1) * 1000;
        }
    }

    /**
     * 添加评分结果
     */
    public void appendScoreSpan(SpannableStringBuilder builder, int s, int e, final String results, int total) {
        // Appends results plus a trailing space and colours exactly that new span. A total above
        // 60 is green; a total of 60 or below, including exactly 60, is red.
        int start = builder.length();
        builder.append(results + " ");
        int end = builder.length();
        if (total > 60) {
            builder.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Moves the badge update onto the UI thread through a weakly held runnable. If mActivity is
     * null the refresh is dropped.
     */
    protected void refreshOnUi() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new UiRefreshRunnable(this));
        }
    }

    /**
     * Resets the badge to white empty text and hides the row's avatar when one is given. It then
     * colours the badge by backInfo's overall score. For example, 85 shows green "85", 75 shows
     * yellow "75", and 59 shows red with no number.
     */
    private void showScoreBadge(TextView textView, ImageView avatarView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText("");
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        if (avatarView != null) {
            avatarView.setVisibility(View.GONE);
        }
        Logger.d(TAG, "mBackInfoBean.getOverall()-->" + backInfo.getOverall());
        if (backInfo.getOverall() >= 80) {
            textView.setBackgroundResource(R.drawable.bg_talk_grade_green);
            textView.setText(backInfo.getOverall() + "");

        } else if (backInfo.getOverall() >= 60 && backInfo.getOverall() < 80) {
            textView.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
            textView.setText(backInfo.getOverall() + "");

        } else if (backInfo.getOverall() < 60) {
            textView.setBackgroundResource(R.drawable.bg_talk_grade_red);
            textView.setText("");
        }

    }

    @Override
    public void onClick(View view) {

        // Each row has the same three patterns: play, record/stop and replay. They differ only in
        // mode, URL or path, widgets and record time.
        switch (view.getId()) {
            // 播放按钮
            case R.id.bt_play_one:
                MobclickAgent.onEvent(mActivity, "Prepwords", "播放");

                // A play tap while other audio is playing is ignored without a message. While
                // recording it shows a toast instead.
                if (!isAudioBusy) {
                    if (isRecording) {
                        DialogUtil.showToast(mActivity, "请先停止录音");
                    } else {
                        startRotateAnim(yuxiPlayOne, SHORT_ANIM_MS, 1);
                        playSentenceAudio(MODE_ONE, sentence1Url, playButtonOne);
                    }
                }
                break;
            // 录音按钮
            case R.id.fl_record_one:
            case R.id.bt_record_one:

                MobclickAgent.onEvent(mActivity, "Prepwords", "录音播放");

                // While audio plays, recording is refused. A tap during a recording stops it
                // early. A tap while a finished recording is still being scored (isEvaluating
                // without isRecording) is refused.
                if (isAudioBusy) {
                    DialogUtil.showToast(mActivity, "请听完语音后再录音打分");
                } else {
                    if (isRecording || AppConfig.isEvaluating) {
                        if (!isRecording && AppConfig.isEvaluating) {
                            DialogUtil.showToast(mActivity, "正在评分中，请稍后录音..");
                            return;
                        }
                        // Stops by hand through the countdown's own onFinish, which resets the
                        // flags and stops the engine, instead of waiting for the timer.
                        hideRecordProgress();
                        recordCountdown.cancel();
                        recordCountdown.onFinish();
                        return;
                    }
                    // The countdown must exist before startRecord, because toggleRecording starts
                    // it. scoreValue is zeroed so the volume arc starts fresh.
                    createRecordCountdown(oneDelayMs); // 倒计时
                    recordProgressOne.setProgress(0); // 重置进度条
                    scoreValue = 0; // 复位
                    startRecord(MODE_ONE, eSentence1Text, newPrepareWord.geteSentence1(), recordButtonOne);
                }
                break;
            // 回放按钮
            case R.id.bt_playback_one:
            case R.id.bt_playbackdraw_one:
                playRecordedAudio(MODE_ONE, oneRecordPath, playbackDrawOne);
                MobclickAgent.onEvent(mActivity, "Prepwords", "打分");
                break;

            // 播放按钮
            case R.id.bt_play_two:
                MobclickAgent.onEvent(mActivity, "Prepwords", "播放");
                if (!isAudioBusy) {
                    if (isRecording) {
                        DialogUtil.showToast(mActivity, "请先停止录音");
                    } else {
                        startRotateAnim(yuxiPlayTwo, SHORT_ANIM_MS, 1);
                        playSentenceAudio(MODE_TWO, sentence2Url, playButtonTwo);
                    }
                }
                break;
            // 录音按钮
            case R.id.fl_record_two:
            case R.id.bt_record_two:

                MobclickAgent.onEvent(mActivity, "Prepwords", "录音播放");

                if (isAudioBusy) {
                    DialogUtil.showToast(mActivity, "请听完语音后再录音打分");
                } else {
                    if (isRecording || AppConfig.isEvaluating) {
                        if (!isRecording && AppConfig.isEvaluating) {
                            DialogUtil.showToast(mActivity, "正在评分中，请稍后录音..");
                            return;
                        }
                        hideRecordProgress();
                        recordCountdown.cancel();
                        recordCountdown.onFinish();
                        return;
                    }
                    // Same record flow as sentence 1, but with sentence 2's time, arc and text.
                    createRecordCountdown(twoDelayMs); // 倒计时
                    recordProgressTwo.setProgress(0); // 重置进度条
                    scoreValue = 0; // 复位
                    startRecord(MODE_TWO, eSentence2Text, newPrepareWord.geteSentence2(), recordButtonTwo);
                }
                break;
            // 回放按钮
            case R.id.bt_playback_two:
            case R.id.bt_playbackdraw_two:
                playRecordedAudio(MODE_TWO, twoRecordPath, playbackDrawTwo);
                MobclickAgent.onEvent(mActivity, "Prepwords", "打分");
                break;

            // 播放按钮
            case R.id.bt_play_word:
                MobclickAgent.onEvent(mActivity, "Prepwords", "播放");

                if (!isAudioBusy) {
                    if (isRecording) {
                        DialogUtil.showToast(mActivity, "请先停止录音");
                    } else {
                        startRotateAnim(yuxiPlayWord, SHORT_ANIM_MS, 1);
                        playSentenceAudio(MODE_WORD, wordMp3Url, playButtonWord);
                    }
                }
                break;
            // 录音按钮
            case R.id.fl_record_word:
            case R.id.bt_record_word:

                MobclickAgent.onEvent(mActivity, "Prepwords", "录音播放");

                if (isAudioBusy) {
                    DialogUtil.showToast(mActivity, "请听完语音后再录音打分");
                } else {
                    if (isRecording || AppConfig.isEvaluating) {
                        if (!isRecording && AppConfig.isEvaluating) {
                            DialogUtil.showToast(mActivity, "正在评分中，请稍后录音..");
                            return;
                        }
                        hideRecordProgress();
                        recordCountdown.cancel();
                        recordCountdown.onFinish();
                        return;
                    }
                    // The word row also hides every hint before recording, which sentence rows do
                    // not.
                    showHintForMode(3);
                    createRecordCountdown(wordDelayMs); // 倒计时
                    recordProgressWord.setProgress(0); // 重置进度条
                    scoreValue = 0; // 复位
                    // The label passed is wordText, so the reference text is the title as
                    // displayed.
                    startRecord(MODE_WORD, wordText, newPrepareWord.getTitle(), recordButtonWord);
                }
                break;
            // 回放按钮
            case R.id.bt_playback_word:
            case R.id.bt_playbackdraw_word:
                // Replay passes the latest word recording path, which stays null until the word
                // has been recorded once.
                playRecordedAudio(MODE_WORD, wordRecordPath, playbackDrawWord);
                MobclickAgent.onEvent(mActivity, "Prepwords", "打分");
                break;

            // 添加生词
            case R.id.btn_add_word:
                // An already added word gets a toast and no request; isMyNewWord is updated by
                // initData and by the task result.
                if (isMyNewWord) {
                    Toast.makeText(getActivity(), "该单词已添加...", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (getWifi() || getNetWork()) {
                    // Argument order must match addWordInBackground: user id, course id, then word
                    // id.
                    new WordAddTask().execute(AppConfig.userId, newPrepareWord.getCourseId(), newPrepareWord.getId());
                } else {
                    DialogUtil.showNoNetwork((Context) mActivity);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Makes the view visible, then spins it about its centre while fading it from full to 10%
     * opacity over the given duration. AnimEndListener on the fade hides the view again once it
     * ends.
     */
    private void startRotateAnim(ImageView imageView, int duration, int repeatCount) {
        imageView.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnim = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
                                                         Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(duration);
        rotateAnim.setStartOffset(0L);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.1F);
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatMode(Animation.REVERSE);


        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setRepeatCount(repeatCount);
        animationSet.addAnimation(rotateAnim);
        animationSet.addAnimation(alphaAnim);
        imageView.startAnimation(animationSet);

        // Attaching the listener after startAnimation still works, because the animation only
        // advances on later UI frames.
        alphaAnim.setAnimationListener(new AnimEndListener(imageView));
    }

    /**
     * 添加生词的返回码
     */
    private String addWordResult = "";
    /** 是否已添加为生词 */
    private boolean isMyNewWord = false;

    /**
     * Shows a loading dialog, calls PreviewApi.addNewWord off the UI thread, then dismisses the
     * dialog and reports the outcome.
     */
    class WordAddTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoading(mActivity);
        }

        @Override
        protected String doInBackground(String... strings) {
            return addWordInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onAddWordResult(result);
        }

        /**
         * Returns null in every case; the outcome travels through addWordResult, not through the
         * AsyncTask result.
         */
        protected String addWordInBackground(String... params) {
            String userid = params[0];
            String coursematerialid = params[1];
            String wordid = params[2];

            Logger.i(TAG, "用户id..." + userid + "课程id..." + coursematerialid + "单词id..." + wordid);

            try {
                addWordResult = PreviewApi.addNewWord(userid, coursematerialid, wordid, getActivity());
            } catch (Exception e) {
                addWordResult = "";
                Logger.e(TAG, "添加单词错误的原因..." + e.toString());
            }
            return null;
        }

        protected void onAddWordResult(String result) {
            DialogUtil.dismissLoading();
            Logger.i(TAG, "添加单词的code..." + addWordResult);
            // Any code other than "1", including the "" stored after an exception, is treated as
            // failure and leaves the button image unchanged.
            if ("1".equals(addWordResult)) { // 添加成功
                isMyNewWord = true;
                Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                /** 修改添加成功后图片 */
                addWordButton.setBackgroundResource(R.drawable.also_add_word);
            } else {
                isMyNewWord = false;
                Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**停止播放  **/

    public void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Only one play-progress timer exists at a time; starting another replaces the reference, and
     * stopPlayback cancels it.
     */
    private CountDownTimer progressTimer;

    /**
     * Ticks every 300 ms for the clip's full length. The scale is truncated to an int inside
     * ProgressTimer.
     */
    private void startProgressTimer(int millisInFuture, float scale, RoundProgressBar progressBar, MediaPlayer mp) {
        progressTimer = new ProgressTimer(millisInFuture, 300L, progressBar, mp, scale);
        progressTimer.start();
    }

    /**
     * Holds the fragment weakly, so engine callbacks that arrive after the fragment is collected
     * are dropped.
     */
    final AsrController.AsrCallback parseCallback = new RecordParseCallback(this);

    /* 是否分割单词，默认不分割 */
    boolean isSplitWord = false;


    /**
     * Assigned in init; started by toggleRecording and stopped by RecordCountdown.onFinish,
     * onPause and onDestroy.
     */
    AsrController courseHelper;

    /**
     * Engine callback that turns volume into arc progress and a score into backInfo, then triggers
     * the badge refresh.
     */
    static class RecordParseCallback implements AsrController.AsrCallback {
        private final WeakReference<NewPrepareL1_L3Fragment> mWeakReference;

        public RecordParseCallback(NewPrepareL1_L3Fragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onVolumeChanged(final int progress) {
            NewPrepareL1_L3Fragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Volume is summed, not replaced. updateBarProgress then clamps the sum in place to 20
            // to 120, so the arc only creeps up as loud input continues.
            fragment.scoreValue += progress;
            switch (fragment.recordMode) {
                case MODE_ONE:
                    fragment.updateBarProgress(fragment.recordProgressOne);
                    break;
                case MODE_TWO:
                    fragment.updateBarProgress(fragment.recordProgressTwo);
                    break;
                case MODE_WORD:
                    fragment.updateBarProgress(fragment.recordProgressWord);
                    break;
            }
        }

        /** The score that the end states then show. */
        @Override
        public void onSuccess(String text, int score) {
            NewPrepareL1_L3Fragment fragment = mWeakReference.get();
            if (fragment != null) {
                // A new bean is made per result and only its overall score is set; the recognised
                // text is not used.
                fragment.backInfo = new BackInfoBeanRep();
                fragment.backInfo.setOverall(score);
            }
        }

        @Override
        public void onStateChange(final AsrController.STATE state) {
            NewPrepareL1_L3Fragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Both end states trigger a refresh, so the badge can be refreshed more than once per
            // recording. BEGIN_RECORDING does nothing.
            switch (state) {
                case BEGIN_RECORDING:
                    break;
                case END_RECORDING:
                case FINISH_RECORGING:
                    fragment.refreshOnUi();
                    break;
            }

        }
    }

    /**
     * Message codes handled by handleMsg. WeakHandler delivers them to this fragment as its
     * MessageListener.
     */
    private static final int MSG_DELAY_PLAY = 1001;//延迟显示播放提示
    private static final int MSG_SHOW_SCORE = 1002;//显示评分
    private Handler msgHandler = new WeakHandler(this);

    /** 音频播放/录音是否忙碌 */
    boolean isAudioBusy = false;
    /** 进度条的移动点 */
    volatile double scoreValue = 0;


    @Override
    public void play(MediaPlayer player) {
        switch (playMode) {
            case MODE_WORD:
                startBarProgress(playProgressWord, player);
                break;
            case MODE_ONE:
                startBarProgress(playProgressOne, player);
                break;
            case MODE_TWO:
                startBarProgress(playProgressTwo, player);
                break;
            default:
                break;
        }
    }

    private void startBarProgress(RoundProgressBar progressView, final MediaPlayer mediaPlayer) {
        progressView.setVisibility(View.VISIBLE);
        // Step is the milliseconds per degree of the 360-degree arc. For example, a 3600 ms clip
        // gives a step of 10, so position 1800 ms draws 180.
        int millisInFuture = mediaPlayer.getDuration();
        int step = millisInFuture / 360;

        startProgressTimer(millisInFuture, step, progressView, mediaPlayer);
    }

    /**
     * 音频停止播放和播放异常回调
     */
    @Override
    public void stop() {
        // Clears the busy flag and restores the play row chosen by playMode.
        isAudioBusy = false;
        resetPlayState();
    }

    @Override
    public void pause() {

    }

    /**
     * 回放音频播放回调
     */
    @Override
    public void backPlay() {

    }

    @Override
    public void backStop() {
        isAudioBusy = false;
        switch (backPlayMode) {
            case MODE_WORD:
                playbackDrawWord.setImageResource(R.drawable.review_play_press);
                break;
            case MODE_ONE:
                playbackDrawOne.setImageResource(R.drawable.review_play_press);
                break;
            case MODE_TWO:
                playbackDrawTwo.setImageResource(R.drawable.review_play_press);
                break;
            default:
                break;
        }
    }

    @Override
    public void backPause() {

    }

    @Override
    public void clearCountdown() {
        if (recordCountdown != null) {
            recordCountdown.cancel();
            recordCountdown = null;
            // 隐藏进度条
            recordProgressWord.setVisibility(View.INVISIBLE);
            recordProgressOne.setVisibility(View.INVISIBLE);
            recordProgressTwo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume-->");
        MobclickAgent.onPageStart(NewPrepareL1_L3Fragment.class.getSimpleName());
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause-->");
        // 取消评分
        courseHelper.stop();
        //取消播放
        stopPlayback();
        stopAllAudio();
        MobclickAgent.onPageEnd(NewPrepareL1_L3Fragment.class.getSimpleName());
        MobclickAgent.onPause(mActivity);
    }

    /**关闭所有的音频  **/
    public void stopAllAudio() {
        AudioPlayerManager.getInstance().stopPlay();
        AudioPlayerManager.getInstance().stopRecordPlay();
        showHintForMode(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy---->");
        stopAllAudio();
        StatsTracker.trackPage(mActivity, TAG);
        courseHelper.stop();
        if (recordCountdown != null)
            recordCountdown.cancel();
    }

    // yuxi语音
    final void resetPlayState() {
        isAudioBusy = false;
        stopPlayback();
        switch (playMode) {
            case MODE_WORD:
                showHintForMode(1);
                playButtonWord.setImageResource(R.drawable.btn_draw_play_press);
                playProgressWord.setVisibility(View.INVISIBLE);
                break;
            case MODE_ONE:
                playButtonOne.setImageResource(R.drawable.btn_draw_play_press);
                playProgressOne.setVisibility(View.INVISIBLE);
                break;
            case MODE_TWO:
                playButtonTwo.setImageResource(R.drawable.btn_draw_play_press);
                playProgressTwo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Posts PlayUiRunnable to the UI thread through getActivity().
     */
    public void refreshPlayUi() {
        getActivity().runOnUiThread(new PlayUiRunnable(this));
    }

    /**
     * 开启录音
     * 
     * @param mode 单词:0；例句1:1;例句2:2
     * @param label 显示原文的控件
     * @param text 原文
     * @param imageButton 录音按钮
     */
    private void startRecord(int mode, TextView label, String text, ImageButton imageButton) {
        recordMode = mode;
        imageButton.setBackgroundResource(R.drawable.bg_talk_play_press);
        imageButton.setImageResource(R.drawable.review_record_press);

        String filePath = AIEngineHelper.getFilesDir(mActivity.getApplicationContext()).getPath() + "/record/"
                                  + "record_" + System.currentTimeMillis() + ".aac";
        switch (mode) {
            case MODE_WORD:
                wordRecordPath = filePath;
                recordProgressOne.setVisibility(View.INVISIBLE);
                recordProgressTwo.setVisibility(View.INVISIBLE);
                break;
            case MODE_ONE:
                oneRecordPath = filePath;
                recordProgressWord.setVisibility(View.INVISIBLE);
                recordProgressTwo.setVisibility(View.INVISIBLE);
                break;
            case MODE_TWO:
                twoRecordPath = filePath;
                recordProgressWord.setVisibility(View.INVISIBLE);
                recordProgressOne.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        recordLabel = label.getText().toString();
        toggleRecording(filePath, recordLabel);

    }

    /**
     * 回放已经录制的语音
     * 
     * @param mode 回放的类型
     * @param mp3Url 音频路径
     * @param imageView 回放的时候显示的录音帧动画
     */
    private void playRecordedAudio(int mode, String mp3Url, ImageView imageView) {
        if (isAudioBusy) {
            DialogUtil.showToast(mActivity, "请先听完单词..");
            return;
        } else if (isRecording) {
            DialogUtil.showToast(mActivity, "请先停止录音");
            return;
        } else {
            showHintForMode(3);
            backPlayMode = mode;
            switch (mode) {
                case MODE_WORD:
                    playbackDrawOne.setImageResource(R.drawable.play_record);
                    playbackDrawTwo.setImageResource(R.drawable.play_record);
                    break;
                case MODE_ONE:
                    playbackDrawWord.setImageResource(R.drawable.play_record);
                    playbackDrawTwo.setImageResource(R.drawable.play_record);
                    break;
                case MODE_TWO:
                    playbackDrawWord.setImageResource(R.drawable.play_record);
                    playbackDrawOne.setImageResource(R.drawable.play_record);
                    break;
                default:
                    break;
            }

            // The fragment is registered as the manager's PlaybackListener before playback begins,
            // so it receives play and stop for this replay.
            AudioPlayerManager.getInstance().setPlaybackListener((PlaybackListener) this);
            Logger.i("dg", "mp3Url >>>" + mp3Url);

            isAudioBusy = true;
            AudioPlayerManager.getInstance().playRecord(mActivity, mp3Url);
            imageView.setImageResource(R.drawable.play_record_progress);
        }
    }

    /**
     * 播放语音
     * 
     * @param mode 播放的类型
     * @param mp3Url 音频地址
     * @param imagebutton 播放按钮
     */

    private void playSentenceAudio(int mode, String mp3Url, ImageButton imagebutton) {
        isAudioBusy = true;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stopPlayback();
                wordPlayingFlag = false;
                onePlayingFlag = false;
                twoPlayingFlag = false;

                refreshPlayUi();
                playProgressWord.setVisibility(View.INVISIBLE);
                playProgressOne.setVisibility(View.INVISIBLE);
                playProgressTwo.setVisibility(View.INVISIBLE);
            }
        }

        showHintForMode(3);
        playMode = mode;
        switch (mode) {
            case MODE_WORD:
                wordPlayingFlag = true;
                playButtonOne.setImageResource(R.drawable.btn_draw_play_press);
                playButtonTwo.setImageResource(R.drawable.btn_draw_play_press);
                break;
            case MODE_ONE:
                onePlayingFlag = true;
                playButtonWord.setImageResource(R.drawable.btn_draw_play_press);
                playButtonTwo.setImageResource(R.drawable.btn_draw_play_press);
                break;
            case MODE_TWO:
                twoPlayingFlag = true;
                playButtonWord.setImageResource(R.drawable.btn_draw_play_press);
                playButtonOne.setImageResource(R.drawable.btn_draw_play_press);
                break;
            default:
                break;
        }
        // The fragment is registered as the manager's BackPlayCallback before play is called.
        AudioPlayerManager.getInstance().setBackPlayCallback((BackPlayCallback) this);
        AudioPlayerManager.getInstance().play(mActivity, mp3Url);
        imagebutton.setImageResource(R.drawable.btn_draw_play_pause);
    }

    // 各段音频的播放标记（未使用）
    boolean wordPlayingFlag = false;
    boolean onePlayingFlag = false;
    boolean twoPlayingFlag = false;

    DisplayImageOptions avatarOptions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        avatarOptions = DialogUtil.getImageOptions(mActivity, R.drawable.nologin_person_bg);// 头像显示
    }

    /**
     * 开始或结束录音
     * 
     * @param path 文件存储本地路径
     * @param label 原文
     */
    private void toggleRecording(final String path, final String label) {
        // Only the start branch is reached from startRecord, which is called just while not
        // recording. It shows the arc, starts the countdown, parses the reference text into words
        // and starts the engine.
        if (isStartRecord) {
            String orininWord = SpeechRecorder.normalizeText(label);
            Logger.i("dgs", "开始录音  " + isStartRecord);
            showRecordProgress();
            currentRecordMode = 1;
            recordCountdown.start();

            Logger.e(TAG, "倒计时开启>>");
            SentenceParser parser = new SentenceParser();
            parser.calc(orininWord);
            String[] strings = parser.getWords();
            isSplitWord = false;
            // 只有一个单词时按分割后的内容评测
            if (strings.length == 1) {
                parser.calc(SpeechRecorder.buildSingleWordText(orininWord));
                isSplitWord = true;
                strings = parser.getWords();
            }
            courseHelper.start(parser.getTxt(), strings, parseCallback, path, 10, 1000);

            // The flags are set after the engine start. AppConfig.isEvaluating is read from
            // AppConfig, outside this instance, and RecordCountdown.onFinish clears it.
            isStartRecord = false;
            isRecording = true;
            AppConfig.isEvaluating = true;
        } else {
            Logger.i("dgs", "结束录音  " + isStartRecord);
            hideRecordProgress();
            recordCountdown.cancel();
            recordCountdown.onFinish();
            AppConfig.isEvaluating = false;
            isRecording = false;
            isStartRecord = true;
        }
    }

    /**
     * 隐藏进度条
     */
    final void hideRecordProgress() {

        switch (recordMode) {
            case MODE_WORD:
                recordProgressWord.setVisibility(View.INVISIBLE);
                break;
            case MODE_ONE:
                recordProgressOne.setVisibility(View.INVISIBLE);
                break;
            case MODE_TWO:
                recordProgressTwo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 显示进度条
     */
    private void showRecordProgress() {
        switch (recordMode) {
            case MODE_WORD:
                recordProgressWord.setVisibility(View.VISIBLE);
                break;
            case MODE_ONE:
                recordProgressOne.setVisibility(View.VISIBLE);
                break;
            case MODE_TWO:
                recordProgressTwo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    private void updateBarProgress(RoundProgressBar roundProgressBar) {
        // Clamps the running sum in place to 20 to 120, then maps it linearly to 20 to 100. For
        // example, 0 becomes 20, 70 becomes 20 + 40 = 60, and 150 becomes 100.
        scoreValue = Math.min(120, Math.max(20, scoreValue));
        int progress = 20 + (int) ((scoreValue - 20) * 80 / 100);

        roundProgressBar.setProgress(progress);
    }

    // 创建录音倒计时
    public void createRecordCountdown(long delayMilis) {

        // Ticks every 100 ms; toggleRecording starts the timer, so this must be called just before
        // startRecord.
        recordCountdown = new RecordCountdown(delayMilis, 100);

    }


    /**
     * Polls the player and moves a play arc to position divided by step. onFinish does nothing, so
     * the arc stays where it is until resetPlayState or PlayUiRunnable hides it.
     */
    private class ProgressTimer extends CountDownTimer {

        private int step; // 步长
        private RoundProgressBar progressBar;
        private MediaPlayer mediaPlayer;

        /**
         * @param millisInFuture 播放的总时长
         * @param countDownInterval 计时间隔
         * @param progressBar 显示播放时间弧形进度条
         * @param step 播放语音的时长余以进度条长度
         */
        ProgressTimer(long millisInFuture, long countDownInterval, RoundProgressBar progressBar,
                              final MediaPlayer mp, float step) {
            super(millisInFuture, countDownInterval);
            this.progressBar = progressBar;
            this.mediaPlayer = mp;
            this.step = (int) step;

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Cancels itself if no player was given, since there is no position to read.
            if (mediaPlayer == null) {
                cancel();
                return;
            }

            int wordProgress = mediaPlayer.getCurrentPosition() / step;
            // Values above 360 are skipped, so the arc never goes past a full circle when the
            // position overshoots the duration.
            if (wordProgress <= 360) {
                progressBar.setProgress(wordProgress);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the activity is gone or finishing are dropped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_DELAY_PLAY:
                // The play hint needs both the hide-play argument and AppConfig.hintState equal to
                // 0, and showHintForMode still shows it only once.
                if (hidePlay) {
                    if (AppConfig.hintState == 0)
                    showHintForMode(0);
                }
                break;
            case MSG_SHOW_SCORE:
                // Shows whatever scoreSpannable currently holds in the word row's info text.
                infoWordText.setText(scoreSpannable);
                break;
        }
    }

    /**
     * Posted by refreshOnUi so the score badge is set on the UI thread; it holds the fragment
     * weakly.
     */
    private static class UiRefreshRunnable implements Runnable {
        private final WeakReference<NewPrepareL1_L3Fragment> mWeakReference;

        public UiRefreshRunnable(NewPrepareL1_L3Fragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            NewPrepareL1_L3Fragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // The word badge is refreshed for word results. In sentence modes the matching sentence
            // badge is refreshed and its avatar is hidden.
            switch (fragment.recordMode) {
                case MODE_WORD:
                    fragment.showScoreBadge(fragment.scoreWordText, null);
                    break;
                case MODE_ONE:
                    fragment.showScoreBadge(fragment.scoreOneText, fragment.oneAvatar);
                    break;
                case MODE_TWO:
                    fragment.showScoreBadge(fragment.scoreTwoText, fragment.twoAvatar);
                    break;
            }
        }
    }

    /**
     * Resets the current play row's button and arc like resetPlayState does. It shows the record
     * hint for any row, but does not stop audio or clear isAudioBusy.
     */
    private static class PlayUiRunnable implements Runnable {
        private final WeakReference<NewPrepareL1_L3Fragment> mWeakReference;

        public PlayUiRunnable(NewPrepareL1_L3Fragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            NewPrepareL1_L3Fragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            fragment.showHintForMode(1);
            switch (fragment.playMode) {
                case MODE_WORD:
                    fragment.playButtonWord.setImageResource(R.drawable.btn_draw_play_press);
                    fragment.playProgressWord.setVisibility(View.INVISIBLE);
                    break;
                case MODE_ONE:
                    fragment.playButtonOne.setImageResource(R.drawable.btn_draw_play_press);
                    fragment.playProgressOne.setVisibility(View.INVISIBLE);
                    break;
                case MODE_TWO:
                    fragment.playButtonTwo.setImageResource(R.drawable.btn_draw_play_press);
                    fragment.playProgressTwo.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Hides the animated view when its fade ends, so the icon only shows during the animation.
     */
    private class AnimEndListener implements Animation.AnimationListener {

        private final ImageView imageView;

        AnimEndListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Drives both the recording time limit and the record arc.
     */
    private class RecordCountdown extends CountDownTimer {

        /**
         * @param millisInFuture 录制总时长
         * @param countDownInterval 录制间隔
         */
        public RecordCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hideRecordProgress();
            isStartRecord = true;
            isRecording = false;
            AppConfig.isEvaluating = false;
            Logger.e(TAG, "结束录音-->");
            courseHelper.stop();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            switch (recordMode) {
                case MODE_WORD:
                    recordProgressWord.setProgress(100 - (int) (millisUntilFinished * 100 / wordDelayMs));
                    break;
                case MODE_ONE:
                    recordProgressOne
                            .setProgress(100 - (int) (millisUntilFinished * 100 / oneDelayMs));
                    break;
                case MODE_TWO:
                    recordProgressTwo
                            .setProgress(100 - (int) (millisUntilFinished * 100 / twoDelayMs));
                    break;
                default:
                    break;
            }
        }

    }
}
