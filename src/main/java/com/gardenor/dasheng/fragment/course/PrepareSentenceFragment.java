/*
 * Shows a list of practice sentences, one row each with play, record and play-back buttons, plus a
 * play-all button and a loop toggle. Row taps reach handleItemClick through ItemClickListener and
 * go to playSentence, recordSentence or playRecord, and each of these first calls
 * stopCurrentSentence, so the only sentence ever active is the one at currentIndex. Audio uses one
 * shared MediaPlayer: prepareAsync leads to onPrepared, which starts sound and the progress ring,
 * and onCompletion moves on to the next sentence while play-all is on. Missing audio is downloaded
 * first, and downloadListener resumes playback when it arrives. setSentences must run before
 * initData, because the row building and every handler read sentences without a null check.
 */
package com.gardenor.dasheng.fragment.course;

import android.media.MediaPlayer;
import com.gardenor.afast.log.Logger;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.analytics.StatsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.SentenceBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.download.DownloadListener;
import com.gardenor.dasheng.fragment.course.AsrController.AsrCallback;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.PopupUtil;
import com.gardenor.dasheng.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.velmevan.asr.SentenceParser;

/**
 * 课前预习句子操练
 */
public class PrepareSentenceFragment extends AbsNoTitleBaseFragment implements OnCompletionListener, OnPreparedListener {

	static final String TAG = "PrepareSentenceFragment";
	
	/**
	 * Holds one inflated row per sentence in list order, so the child at position i belongs to the
	 * bean whose index is i. Every handler relies on this when it calls getChildAt(sb.index) to
	 * find a row's view holder.
	 */
	LinearLayout sentenceContainer;
	// 播放全部按钮
	private RelativeLayout playWholeLayout;
	private ImageView playWholeImg;
	// 自动循环播放
	private ImageView btnAllLoop;
	
	// 句子数据
	private List<SentenceBean> sentences;
	
	/**
	 * Index of the sentence the latest action targeted, starting at 0. stopCurrentSentence, the
	 * download listener and both player callbacks act on sentences.get(currentIndex), so it must
	 * stay inside the list's range.
	 */
	int currentIndex;
	
	// 播放状态(单条播放)
	boolean playing;
	
	// 正在播放的index
	int playingIndex;
	
	
	// 播放全部
	boolean wholePlaying;
	// 自动循环模式
	boolean loopMode;
	// 录音控制
	AsrController recorder; 	
	/**
	 * True from recorder.start until onFinish or stopCurrentSentence clears it; while true, a tap
	 * on any row's record button only stops.
	 */
	boolean recording;

	/**
	 * Sentences whose recording has started, in start order. onSuccess peeks at the head to place
	 * the score and onFinish removes it, so each start needs exactly one onFinish to keep later
	 * scores on the right row.
	 */
	final BlockingQueue<SentenceBean> recordQueue = new LinkedBlockingQueue<SentenceBean>();
	
	
	CountDownTimer countDownTimer;
	/**
	 * Timer and ring of the progress currently shown; startProgress replaces both and
	 * resetProgress clears them.
	 */
	RoundProgressBar progressBar;
	// 播放状态(进度处理)
	float progress = -1;
	/**
	 * Seconds counted by timer ticks; together with progress (total milliseconds, -1 when idle)
	 * this gives the ring's percentage in onTick.
	 */
	double elapsedTime = 0;
	
	
	DisplayImageOptions displayOptions;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout, which init then reads through mBaseView.
		return initLayout(R.layout.fragment_pre_sentence);
	}


	@Override
	public void init() {
		super.init();
		sentenceContainer = (LinearLayout) mBaseView.findViewById(R.id.ll_sentence_containor);
		playWholeLayout = (RelativeLayout) mBaseView.findViewById(R.id.play_whole_layout);
		playWholeImg = (ImageView) mBaseView.findViewById(R.id.play_whole_img);
		btnAllLoop = (ImageView) mBaseView.findViewById(R.id.btn_all_loop);
		// Both controls route to this fragment's onClick, which tells them apart by identity.
		playWholeLayout.setOnClickListener(this);
		btnAllLoop.setOnClickListener(this);
	}
	
	
	/**
	 * A null argument becomes an empty list, so the isEmpty checks and the row loop still work. A
	 * non-null list is kept as is, and buildSentenceViews writes each bean's index into it.
	 */
	public void setSentences(List<SentenceBean> sentences) {
		if (sentences == null) {
			this.sentences = new ArrayList<SentenceBean>();
		} else {
			this.sentences = sentences;
		}
	}
	
	/**
	 * Appends six fixed beans to sentences, which must already be non-null.
	 */
	private void addSampleSentences() {
		SentenceBean sampleBean1 = new SentenceBean();
		sampleBean1.sentenceUrl = "http://static.example/upload/efl_audio/prepar/belocatedin1_150424fd2.mp3";
		sampleBean1.cSentence = "这家公司坐落于市中心。";
		sampleBean1.eSentence = "The company is located in the center of town.";
		sentences.add(sampleBean1);
		
		SentenceBean sampleBean2 = new SentenceBean();
		sampleBean2.sentenceUrl = "http://static.example/upload/efl_audio/prepar/belocatedin2_1504243bd.mp3";
		sampleBean2.cSentence = "这所新建的学院将设在郊区。";
		sampleBean2.eSentence = "The new college will be located in the suburbs. ";
		sentences.add(sampleBean2);
		
		SentenceBean sampleBean3 = new SentenceBean();
		sampleBean3.sentenceUrl = "http://static.example/upload/efl_audio/prepar/overseasbranch1_150424266.mp3";
		sampleBean3.cSentence = "你的海外分厂进展如何?";
		sampleBean3.eSentence = "How's your overseas branch factory going?";
		sentences.add(sampleBean3);
		
		SentenceBean sampleBean4 = new SentenceBean();
		sampleBean4.sentenceUrl = "http://static.example/upload/efl_audio/prepar/overseasbranch2_150424e81.mp3";
		sampleBean4.cSentence = "总监明天动身去视察海外分支机构。";
		sampleBean4.eSentence = "The director leaves tomorrow for a tour of overseas branches.";
		sentences.add(sampleBean4);
		
		SentenceBean sampleBean5 = new SentenceBean();
		sampleBean5.sentenceUrl = "http://static.example/upload/efl_audio/prepar/internationaltrade1_150424111.mp3";
		sampleBean5.cSentence = "国际贸易有助于所有的国家。";
		sampleBean5.eSentence = "International trade helps all nations.";
		sentences.add(sampleBean5);
		
		SentenceBean sampleBean6 = new SentenceBean();
		sampleBean6.sentenceUrl = "http://static.example/upload/efl_audio/prepar/internationaltrade2_150424399.mp3";
		sampleBean6.cSentence = "我们的新外贸政策只不过是国际贸易中的一些通常做法罢了。";
		sampleBean6.eSentence = "Our new foreign trade policy is no more than some general practice in international trade.";
		sentences.add(sampleBean6);
	}


	@Override
	public void initData() {
		
		// One shared recognizer instance; its callbacks arrive in recordCallback.
		recorder = AsrController.getInstance();
		displayOptions = DialogUtil.getDisplayOptions(getActivity(), R.drawable.nologin_person_bg);
		
		// Rows are built before the guide popup is anchored to the loop button.
		buildSentenceViews();
		
		PopupUtil.showGuidePop(getActivity(), btnAllLoop, PopupUtil.TYPE_SENT);
	}


	@Override
	public void onClick(View v) {
		if (v == playWholeLayout) {
			togglePlayWhole();
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Prepsentence", "全部播放");
		
		} else if (v == btnAllLoop) {
			// loopMode is read only in onCompletion, when play-all finishes its last sentence, to
			// start again from the first.
			loopMode = !loopMode;
			if (loopMode) {
				btnAllLoop.setImageResource(R.drawable.ic_play_loop);
				// 友盟统计
				com.umeng.analytics.MobclickAgent.onEvent(mActivity, "UseLoopplay", "使用自动循环播放");
				
				StatsTracker.trackEvent(mActivity, "CK_use_loop_play");
			} else {
				btnAllLoop.setImageResource(R.drawable.ic_play_onebyone);
			}
		} else {
			super.onClick(v);
		}
	}


	private void togglePlayWhole() {
		// The network check comes first, so with no connection this button neither starts nor
		// stops play-all.
		if (!NetUtil.checkNet(getActivity())) {
			DialogUtil.showMessage(getActivity(), "无网络连接，请检查网络设置");
			return;
		}
		if (wholePlaying) {
			stopCurrentSentence();
			playWholeImg.setImageResource(R.drawable.conversation_play_whole_start);
			wholePlaying = false;
		} else {
			// Whatever is active stops first; with an empty list the method returns and
			// wholePlaying stays false.
			stopCurrentSentence();
			if (sentences.isEmpty()) {
				return;
			}
			// 播放第一句
			SentenceBean sb = sentences.get(0);
			ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(sb.index).getTag();
			playWholeImg.setImageResource(R.drawable.conversation_play_whole_stop);
			// wholePlaying is set before playSentence, whose own stopCurrentSentence call then
			// leaves it alone, and onCompletion uses it to chain the next sentence.
			wholePlaying = true;
			
			// 播放
			playSentence(sb, vh);
		}
	}
	


	/**
	 * Each button's tag is its bean, set in buildSentenceViews. Any row tap ends play-all before
	 * acting, so automatic chaining stops once the user takes over.
	 */
	final void handleItemClick(View v) {
		SentenceBean sb = (SentenceBean) v.getTag();
		ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(sb.index).getTag();
		resetWholePlayState();
		
		if (v == vh.playButton) {
			playSentence(sb, vh);
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Prepsentence", "播放");
		} else if (v == vh.recordButton) {
			recordSentence(sb, vh);
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Prepsentence", "打分");
		} else if (v == vh.playbackButton) {
			playRecord(sb, vh);
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Prepsentence", "录音播放");
		}
	}


	final void resetWholePlayState() {
		wholePlaying = false;
		playWholeImg.setImageResource(R.drawable.conversation_play_whole_start);
	}
	
	
	/**
	 * Returns the sentence at currentIndex to its idle state: bean reset, default icons, spinner
	 * hidden, player reset, any recording stopped and progress cleared. It runs before every new
	 * action, so with nothing active it only reapplies the idle look.
	 */
	public void stopCurrentSentence() {
		if (sentences.isEmpty()) {
			return;
		}
		SentenceBean sb = sentences.get(currentIndex);
		sb.reset();
		ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(sb.index).getTag();
		vh.playbackButton.setImageResource(R.drawable.play_record);
		vh.playButton.setImageResource(R.drawable.btn_draw_play_press);
		vh.playHint.clearAnimation();
		vh.playHint.setVisibility(View.INVISIBLE);
		
		sb.reset();
		
		playing = false;
		
		// Reset rather than release keeps the same player for the next sentence.
		resetPlayer();
		
		if (recording) {
			recording = false;
			recorder.stop();
			vh.recordButton.setImageResource(R.drawable.conversation_record);
		}

		// 重置进度
		resetProgress();
		// While play-all chains through sentences the play-all icon stays on stop; otherwise it
		// returns to start.
		if (!wholePlaying) {
			resetWholePlayState();
		}
	}
	
	/**
	 * A second play tap on the sentence that is already playing acts as a stop. playing is also
	 * true during play-back of that row's recording, so this tap stops that as well.
	 */
	private void playSentence(SentenceBean bean, ItemViewHolder vh) {
		// 切换暂停播放
		if (playing && this.currentIndex== bean.index) {
			stopCurrentSentence();
			return;
		}
		
		stopCurrentSentence();
		
		this.currentIndex = bean.index;
		// The local file path is derived from the URL once and cached on the bean; when no path
		// comes back, the method ends after the stop above.
		if (bean.audioFile == null) {
			bean.audioFile = AudioDownloader.getAudioFile(bean.sentenceUrl);
		}
		
		if (bean.audioFile == null) {
			// do nothing
		} else {
			if (!bean.audioFile.exists()) {
				File folder = bean.audioFile.getParentFile();
				// mkdirs returns false when the folder already exists, so isDirectory separates
				// that case from a real failure.
				if (!folder.mkdirs()) {
					if (!folder.isDirectory()) {
						Logger.e(TAG, "can not create audio folder");
					}
				}
				Logger.e(TAG, "audio not exist");
				// 标记下载中
				bean.flag |= 2;
				showLoading(vh.playHint);
				// Each bean builds its download task once and reuses it on later taps.
				if (bean.downloadTask == null) {
					bean.buildDownloadTask(downloadListener);
				}
				AudioDownloader.startDownload(bean.downloadTask);
				Logger.e(TAG, "add download audio task");
			} else {
				//	do play audio
				try {
					ensurePlayer();
					mMediaPlayer.setDataSource(bean.audioFile.getAbsolutePath());
					// Preparation is asynchronous and onPrepared starts the sound. flag 1 marks
					// the original audio, and playingIndex lets onPrepared ignore a preparation
					// that finishes after the user has moved to another sentence.
					mMediaPlayer.prepareAsync();
					
					//	播放状态
					bean.flag = 1;
					playingIndex = this.currentIndex;
					playing = true;
				} catch (Exception e) {
					Logger.e(TAG, "media player fail");
					e.printStackTrace();
					resetPlayer();
					if (bean.audioFile.delete()) {
						playSentence(bean, vh);
					}
				}
			}
		}
	}
	
	/**
	 * While any recording runs, a record tap on any row only stops it.
	 */
	private void recordSentence(SentenceBean bean, ItemViewHolder vh) {
		if (recording) {
			stopCurrentSentence();
			return;
		}
		
		stopCurrentSentence();
		
		// Sets myTargetFile, the path the recorder writes to; when it stays null nothing is
		// recorded.
		bean.buildMyRecordFile();
		if (bean.myTargetFile == null) {
			Logger.e(TAG, "can not build my audio file");
			return;
		} 
		// Words and names are parsed once per bean and cached. A sentence that parses to a single
		// word is parsed again from buildSingleWordText's output, and wasSingle records this.
		if (bean.names == null || bean.words == null) {
			bean.wasSingle = false;
			SentenceParser parser = new SentenceParser();
			String newParams = SpeechRecorder.normalizeText(bean.eSentence);
			
			parser.calc(newParams);
			String[] words = parser.getWords();
			
			if (words.length==1) {
				parser.calc(SpeechRecorder.buildSingleWordText(newParams));
				bean.wasSingle = true;
				
				bean.words = parser.getWords();
				bean.names = parser.getTxt();
				
			} else {
				bean.words = words;
				bean.names = parser.getTxt();
			}
			
		}
		// getRecordDuration is in seconds here, because the ring below gets it times 1000 as
		// milliseconds; for example 5 gives a 5000 ms ring.
		recorder.start(bean.names, bean.words, recordCallback, bean.myTargetFile.getAbsolutePath(), bean.getRecordDuration(), 1000);
		recording = true;
		vh.recordButton.setImageResource(R.drawable.conversation_record_progress);
		startProgress(vh.recordProgress, bean.getRecordDuration() * 1000, bean);
		try {
			// The queue is unbounded, so put does not wait; an interruption is ignored.
			recordQueue.put(bean);
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Plays the user's own recording for this row and uses flag 2 so that onPrepared and
	 * onCompletion update the play-back icon.
	 */
	private void playRecord(SentenceBean bean, ItemViewHolder vh) {
		if (playing && this.currentIndex== bean.index) {
			stopCurrentSentence();
			return;
		}
		
		stopCurrentSentence();
		
		// myTargetFile is set only once a recording has been started for this bean.
		if (bean.myTargetFile == null) {
			Logger.e(TAG, "audio file not exist");
		} else {
			this.currentIndex = bean.index;
			
			// do play
			try {
				ensurePlayer();
				mMediaPlayer.setDataSource(bean.myTargetFile.getAbsolutePath());
				mMediaPlayer.prepareAsync();
				
				//	播放状态
				bean.flag = 2;
				playingIndex = this.currentIndex;
				playing = true;
			} catch (Exception e) {
				Logger.e(TAG, "media player fail");
				e.printStackTrace();
				// A recording that cannot be prepared is deleted, with no retry.
				resetPlayer();
				if (bean.myTargetFile.delete()) {
					Logger.e(TAG, "delete error record file success");
				}
			}
		}
	}
	
	/**
	 * Spins the view one full turn every 1500 ms around its centre and repeats until
	 * clearAnimation is called.
	 */
	void showLoading(View v) {
		v.setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(0, 360, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1500);
		animation.setStartOffset(0);
		animation.setRepeatCount(Animation.INFINITE);
		v.startAnimation(animation);
	}
	
	/**
	 * Colour bands: 80 and up is green with the number, 60 to 79 is yellow with the number, below
	 * 60 is red with no text. For example 59 shows a blank red badge and 60 a yellow badge reading
	 * 60.
	 */
	private void showScore(int score, ItemViewHolder vh) {
		TextView scoreTv = vh.scoreText;
		scoreTv.setTextColor(0xffffffff);
		if (score >= 80) {
			scoreTv.setBackgroundResource(R.drawable.bg_talk_grade_green);
			scoreTv.setText(score + "");
		} else if (score < 60) {
			scoreTv.setText("");
			scoreTv.setBackgroundResource(R.drawable.bg_talk_grade_red);
		} else {
			scoreTv.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
			scoreTv.setText(score + "");
		}
		vh.recordHint.clearAnimation();
		vh.recordHint.setVisibility(View.INVISIBLE);
	}
	
	private final AsrCallback recordCallback = new AsrCallback() {
		
		@Override
		public void onSuccess(String text, int score) {
			// A negative score is an error id; the sentence stays queued so that onFinish can
			// still end its recording.
			if (score < 0) {
				Logger.e(TAG, "record fail errid=" + score);
				return;
			}
			
			// Only looked at: onFinish, which follows, takes the sentence off the queue and ends its
			// recording.
			SentenceBean record = recordQueue.peek();
			if (record != null) {
				ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(record.index).getTag();
				
				// 显示分数
				if (score >= 0) {
					record.score = score;
					showScore(score, vh);
				}
			}
		}

		@Override
		public void onFinish(boolean playbackDirty, int dataNum) {
			// Removes the head; null means nothing is queued, and then nothing changes.
			SentenceBean record = recordQueue.poll();
			if (record == null) {
				return;
			}
			
			// 结束动画
			ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(record.index).getTag();
			vh.recordButton.setImageResource(R.drawable.conversation_record);
			recording = false;
			
			SentenceBean bean = sentences.get(record.index);
			// When the recognizer reports playbackDirty, the bean's state is reset.
			if (playbackDirty) {
				bean.reset();
			}
			
		}

	};
	
	/**
	 * duration is in milliseconds; the timer ticks every 50 ms and onTick fills the ring from
	 * elapsedTime and progress.
	 */
	void startProgress(RoundProgressBar view, int duration, final SentenceBean bean) {
		view.setVisibility(View.VISIBLE);
		progressBar = view;
		progress = duration;
		countDownTimer = new ProgressCountDownTimer(duration, 50);
		countDownTimer.start();
	}
	
	/**
	 * Clears progress state so the next startProgress begins from zero, and cancels any running
	 * timer.
	 */
	private void resetProgress() {
		elapsedTime = 0;
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
			progressBar = null;
		}
		progress = -1;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			progressBar = null;
		}
	}
	
	/**
	 * Finished downloads are matched to the current sentence through currentIndex, not to the bean
	 * whose task finished. A String result is the path where the audio was stored.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onFinish(int code, Object object) {
			if (code >=0 && object != null) {
				if (object instanceof String) {
					Logger.e(TAG, "download audio success, file stored in: " + object);
					// The finished download starts the current sentence, using currentIndex,
					// only while that sentence is still waiting for its download.
					SentenceBean newBean = sentences.get(currentIndex);
					// The sentence starts only if nothing is playing and bit 2 is still set.
					boolean waiting = !playing && (newBean.flag & 2) != 0;
					ItemViewHolder newVh = (ItemViewHolder) sentenceContainer.getChildAt(newBean.index).getTag();
					newVh.playHint.clearAnimation();
					newVh.playHint.setVisibility(View.GONE);
					if (waiting) {
						// Bit 2 is cleared, and playSentence now finds the file on disk and plays
						// it.
						newBean.flag &= ~2;
						playSentence(newBean, newVh);
					}
				} else {
					Logger.e(TAG, "download image success, url is still: " + object);
				}
			} else if (code < 0) {
				Logger.e(TAG, "download audio fail, code=" + code);
				SentenceBean failBean = sentences.get(currentIndex);
				if (!playing) {
					failBean.flag &= ~2;
				}
				ItemViewHolder failVh = (ItemViewHolder) sentenceContainer.getChildAt(failBean.index).getTag();
				failVh.playHint.clearAnimation();
				failVh.playHint.setVisibility(View.GONE);
				DialogUtil.showMessage(getActivity(), "音频下载失败，请重试");
			}
		}

		@Override
		public void onProgress(int progress) {
		}
		
	};
	
	/**
	 * Rebuilds all rows from sentences and writes each bean's position into bean.index, which
	 * every lookup by getChildAt depends on.
	 */
	private void buildSentenceViews() {
		sentenceContainer.removeAllViews();
		int size = sentences.size();
		for (int count =0; count < size; count++) {
			View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_prepare_sentence, sentenceContainer, false);
			ItemViewHolder vh = new ItemViewHolder();
			vh.numText = (TextView) v1.findViewById(R.id.tv_num);
			vh.enSentenceText = (TextView) v1.findViewById(R.id.tv_en_sentence);
			vh.zhSentenceText = (TextView) v1.findViewById(R.id.tv_zh_sentence);
			vh.playButton = (ImageButton) v1.findViewById(R.id.bt_play_word);
			vh.playProgress = (RoundProgressBar) v1.findViewById(R.id.rpb_paly_word);
			vh.playHint = (ImageView) v1.findViewById(R.id.iv_yuxi_palyWord);
			vh.recordButton = (ImageButton) v1.findViewById(R.id.bt_record_word);
			vh.recordProgress = (RoundProgressBar) v1.findViewById(R.id.rpb_record_word);
			vh.recordHint = (ImageView) v1.findViewById(R.id.iv_yuxi_UpdateRecodeWord);
			vh.avatar = (ImageView) v1.findViewById(R.id.word_touxiang);
			vh.playbackLayout = (FrameLayout) v1.findViewById(R.id.fl_playback_word);
			vh.playbackButton = (ImageButton) v1.findViewById(R.id.bt_playback_word);
			vh.playbackDrawButton = (ImageButton) v1.findViewById(R.id.bt_playbackdraw_word);
			vh.infoText = (TextView) v1.findViewById(R.id.tv_info_word);
			vh.scoreText = (TextView) v1.findViewById(R.id.ibt_score_word);
			
			v1.setTag(vh);
			sentenceContainer.addView(v1);
			
			// 设置数据
			SentenceBean bean = sentences.get(count);
			bean.index = count;
			vh.zhSentenceText.setText(bean.cSentence);
			vh.enSentenceText.setText(bean.eSentence);
			vh.numText.setText((count + 1) + ".");
			
			// 事件绑定
			ItemClickListener click = new ItemClickListener(this);
			vh.playbackDrawButton.setClickable(false);
			vh.playButton.setOnClickListener(click);
			vh.recordButton.setOnClickListener(click);
			vh.playbackButton.setOnClickListener(click);
			
			// The bean on each button is what handleItemClick reads back; the row itself carries
			// the view holder.
			vh.playButton.setTag(bean);
			vh.recordButton.setTag(bean);
			vh.playbackButton.setTag(bean);
		}
	}
	
	
	//	------------------------------
	//	
	//	播放器
	//	
	//	------------------------------

	void releasePlayer() {
		// Nulling the field makes ensurePlayer build a new player next time.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	void resetPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
	}
	
	/**
	 * Creates the player and registers this fragment for prepared and completion events, or resets
	 * an existing one back to idle so that setDataSource is allowed again.
	 */
	void ensurePlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
		} else {
			mMediaPlayer.reset();
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the active sentence before the player is released, since stopping resets that
		// player.
		stopCurrentSentence();
		releasePlayer();
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		resetProgress();
		SentenceBean sb = sentences.get(currentIndex);
		ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(currentIndex).getTag();
		// flag 1 means original audio and flag 2 a recording, so only the matching button gets its
		// idle icon back.
		if (sb.flag == 1) {
			vh.playButton.setImageResource(R.drawable.btn_draw_play_press);
		} else if (sb.flag == 2) {
			/**播放录音时*/
			vh.playbackButton.setImageResource(R.drawable.play_record);
		}
		
		sb.reset();
		// 播放完毕，播放下一条
		
		playing = false;
		if (wholePlaying) {
			// With six sentences and currentIndex 2, sentence 3 plays next; after sentence 5
			// play-all ends, and loopMode then calls togglePlayWhole to start again at 0, which
			// needs network.
			if (currentIndex < sentences.size() - 1) {
				SentenceBean newBean = sentences.get(currentIndex + 1);
				playSentence(newBean,  (ItemViewHolder) sentenceContainer.getChildAt(newBean.index).getTag());
			} else {
				wholePlaying = false;
				playWholeImg.setImageResource(R.drawable.conversation_play_whole_start);
				if (loopMode) {
					togglePlayWhole();
				}
			}
		}
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		// Skips a preparation that belongs to an earlier request, so the clip plays only if the
		// user has not moved on.
		if (playingIndex == currentIndex) {
			SentenceBean sb = sentences.get(currentIndex);
			ItemViewHolder vh = (ItemViewHolder) sentenceContainer.getChildAt(currentIndex).getTag();

			// Duration in milliseconds drives the ring for original audio and is saved on the
			// bean; recordings get no ring.
			int duration = mp.getDuration();
			
			if (sb.flag == 1) {
				vh.playButton.setImageResource(R.drawable.btn_draw_play_pause);
				startProgress(vh.playProgress, duration, sb);
				sb.audioDuration = duration;
			} else if (sb.flag == 2) {
				vh.playbackButton.setImageResource(R.drawable.play_record_progress);
			}
			
			mp.start();
		}
	}
	
	
	
	
	//	------------------------------
	//	
	//	进度处理 
	//	
	//	------------------------------
	
	class ProgressCountDownTimer extends CountDownTimer {

		public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick adds 0.05 seconds, matching the 50 ms interval. Percent is 100 * elapsed /
			// (total ms / 1000) + 1; for a 4000 ms clip after 40 ticks that is 100 * 2.0 / 4 + 1 =
			// 51.
			elapsedTime += 0.05;
			if (progress != -1f && progressBar != null) {
				progressBar.setProgress((int)(100 * (elapsedTime / (progress / 1000)) + 1));
			}
		}
	}

	/** Hands a tap on a sentence's play, record or play-back button to the fragment. */
	static class ItemClickListener implements View.OnClickListener {
		private final PrepareSentenceFragment fragment;

		ItemClickListener(PrepareSentenceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.handleItemClick(v);
		}
	}

	/**
	 * Views of one row, stored as that row's tag and fetched through getChildAt(index).getTag().
	 */
	static class ItemViewHolder {
		TextView numText;
		TextView enSentenceText;
		TextView zhSentenceText;
		ImageButton playButton;
		RoundProgressBar playProgress;
		ImageView playHint;
		ImageButton recordButton;
		RoundProgressBar recordProgress;
		ImageView recordHint;
		FrameLayout playbackLayout;
		ImageView avatar;
		ImageButton playbackDrawButton;
		ImageButton playbackButton;
		TextView infoText;
		TextView scoreText;
	}
	
}
