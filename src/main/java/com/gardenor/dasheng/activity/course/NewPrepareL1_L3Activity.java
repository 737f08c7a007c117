/*
 * Runs the pre-class preview screen for one course. It loads the preview content in the
 * background, then shows a words tab plus conversation, grammar, outline and sentence tabs, each
 * shown only when its data exists. The dialogue tab holds most of the logic: one reused
 * MediaPlayer plays either a row's downloaded source audio or the learner's own recording, and a
 * speech scorer records and grades a row. Bit flags on each ConversationBean record what is
 * playing or should play next, and clicks, download callbacks, player callbacks and scorer
 * callbacks all act on those flags and on the current row index. Once the learner has opened as
 * many distinct tabs as the lesson has, leaving the screen reports the preview as done, and it
 * does so only once.
 */
package com.gardenor.dasheng.activity.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.GrammarAdapter;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.ConversationBean;
import com.gardenor.dasheng.bean.GrammarBean;
import com.gardenor.dasheng.bean.NewPrepareBeanRep;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.AsrController;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.fragment.course.NewPrepareL1_L3Fragment;
import com.gardenor.dasheng.fragment.course.PrepareOutlineFragment;
import com.gardenor.dasheng.fragment.course.PrepareSentenceFragment;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.AudioPlayerManager;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.PopupUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.RoundProgressBar;
import com.gardenor.analytics.StatsTracker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.velmevan.asr.SentenceParser;

/**
 * 新经典英语L1-L3课前预习
 */
@SuppressLint("NewApi")
public class NewPrepareL1_L3Activity extends AbsBaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, RefreshListener, DownloadListener,
		BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
	/**
	 * Used where a Context is needed, such as the image options in onCreate and the load-error
	 * dialog.
	 */
	Context mContext = this;
	protected static final String TAG = NewPrepareL1_L3Activity.class.getSimpleName();

	private View mView;
	/**
	 * Intent extra keys read in init. The course id selects the content to load, and together with
	 * the appointment id it is sent when the preview is reported done.
	 */
	public static final String KEY_APPOINT_ID = "appointId";
	public static final String KEY_COUR_ID = "courseId";
	/**
	 * SharedPreferences key in the "Config" file. onCreate reads it with a default of true, and
	 * the first visit to the dialogue tab writes false, so the hint toast appears only once.
	 */
	private static final String KEY_CONVERSATION_HINT = "key_conversation_hint";

	/**
	 * Empty until init reads the intent extra; it is passed to both background tasks.
	 */
	private String mCourse_id = "";
	private String mAppointId;
	private TextView mTvPrepareWord;
	private TextView mTvPrepareConversation;
	private ViewPager mViewPager;
	private ProgressBar mPbBar;
	private ArrayList<Fragment> mFragmentList;
	/**
	 * Null until the load task returns a result. Every tab handler checks it, or a list inside it,
	 * before use.
	 */
	private NewPrepareBeanRep prepareBean;
	private View mConversationRoot;

	// 保存选中状态
	private HashMap<String, Boolean> tabStatus = new HashMap<String, Boolean>(5);
	/**
	 * Counts the tabs this lesson has: 1 for words, plus one each for conversation, outline,
	 * sentence and grammar when onPostExecute finds their data. onPause compares it with the
	 * number of distinct keys in tabStatus. For example, a lesson with words, conversation and
	 * grammar gives 3, so the preview is reported only after all three tabs were opened.
	 */
	private int itemNum = 1;
	/**
	 * Set once the done report has been started, so later pauses do not send it again.
	 */
	boolean isUploadStatus;
	private TextView mErrorMsg;

	// 语法
	private RelativeLayout mLayoutGrammer;
	private TextView tv_prepare_grammer;
	private LinearLayout ll_grammer;
	private ListView lv_grammer;

	// 大纲
	private RelativeLayout mLayoutOutLine;
	private TextView mTvOutlineName;
	private PrepareOutlineFragment mOutlineFragment;

	// 句子
	private RelativeLayout mLayoutSentence;
	private TextView mTvSentenceName;
	private PrepareSentenceFragment mSentenceFragment;

	/**
	 * Label colors read in initData: the selected tab's label takes mHightlight and the others
	 * take mGray.
	 */
	private int mHightlight = 0;
	private int mGray = 0;

	// 对话
	private View mViewLine;
	private LinearLayout ll_conversation;
	private DisplayImageOptions mOptions;

	/**
	 * Message that plays the current dialogue row. It is sent 100 ms after a row change, or after
	 * the first opening of the dialogue tab, and is handled in handleMsg.
	 */
	private static final int MSG_AUTO_START = 500;
	/**
	 * True until the dialogue tab is first shown, so the automatic first play happens only on that
	 * first visit.
	 */
	private boolean mFirstConversationShow = true;

	/**
	 * Built with this activity as its listener. Delayed MSG_AUTO_START messages end in handleMsg.
	 */
	private Handler mHandler = new WeakHandler(this);

	/**
	 * Loaded in onCreate from preferences, and cleared after the first dialogue visit in this
	 * session.
	 */
	private boolean mShowConversationHint = true;

	/**
	 * Plays the row that is current when the message is handled, not when it was sent, so a row
	 * change during the 100 ms delay plays the new row. A null message is ignored.
	 */
	@Override
	public void handleMsg(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case MSG_AUTO_START:
			handlePlay(mConversation.get(mCurrentConversationIndex),
					mViews.get(mCurrentConversationIndex));
			break;
		default:
		}
	}

	/**
	 * Shows a scoring result on a row: it stores the score on the bean, drops any pending score
	 * and styles the badge. A score of 0 counts as a failed read-aloud, so the row's text is set
	 * back to the bean's plain text and colored red.
	 */
	void setBadResult(ConversationBean bean, ConversationBean.Views views,
			int score) {
		views.score.setVisibility(View.VISIBLE);
		bean.score = score;
		setScoreResult(bean.score, views);
		bean.pendingScore = null;
		if (bean.score == 0) {
			// 当分数为0时，大声朗读直接失败，
			views.displayText.setText(bean.text);
			views.displayText.setTextColor(0xFFff5555);
		}
	}

	/**
	 * Picks the badge by score band. 80 or more is green with the number, below 60 is red with no
	 * number, and 60 to 79 is yellow with the number; for example 85 shows "85" on green and 59
	 * shows an empty red badge. It then stops and hides the scoring spinner.
	 */
	void setScoreResult(int score, ConversationBean.Views views) {
		TextView t = views.score;
		t.setTextColor(0xFFFFFFFF);

		if (score >= 80) {
			t.setBackgroundResource(R.drawable.bg_talk_grade_green);
			t.setText("" + score);
		} else if (score < 60) {
			t.setText("");
			t.setBackgroundResource(R.drawable.bg_talk_grade_red);
		} else {
			t.setBackgroundResource(R.drawable.bg_talk_grade_yellow);
			t.setText("" + score);
		}
		views.scoreProgress.clearAnimation();
		views.scoreProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles whole-dialogue play. If the current item is the last of several, playback restarts
	 * from item 0 through handleItemChange, which schedules MSG_AUTO_START. Otherwise the current
	 * item plays, and onCompletion then advances one item at a time.
	 */
	final void handlePlayWhole() {
		// The network is checked before any state changes, so with no network the button icon and
		// the whole-play flag stay as they were.
		if (!NetUtil.checkNet(this)) {
			Toast.makeText(getApplicationContext(), "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		ConversationBean bean = mConversation.get(mCurrentConversationIndex);
		// mViews is indexed by bean.index. This lookup and the others rely on each bean's index
		// matching its position in the list.
		ConversationBean.Views views = mViews.get(bean.index);

		// A second tap stops play. The flag is cleared first, so handlePlay, seeing the source
		// already playing, stops it and returns instead of restarting it.
		if (mIsWholePlaying) {
			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
			mIsWholePlaying = false;
			// 停止播放
			handlePlay(bean, views);
		} else {

			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_stop);
			mIsWholePlaying = true;

			// With 4 rows and row 3 current, play restarts at row 0 through handleItemChange. With
			// only 1 row, handleItemChange would return at once for the same index, so that row is
			// played directly.
			if (mCurrentConversationIndex != mConversation.size() - 1 || mConversation.size() == 1) {
				handlePlay(bean, views);
			} else {
				// 播放第一段
				bean = mConversation.get(0);
				views = mViews.get(0);
				handleItemChange(views.root, bean, views);
			}
		}
	}

	/**
	 * Undoes the previous row when moving to another: it clears the row's state, folds its panel,
	 * makes its text unselectable and stops the player. An index outside mViews, or the same
	 * index, is ignored.
	 */
	void resetLast(int lastIndex, int currIndex) {
		if (lastIndex < 0 || lastIndex >= mViews.size() || currIndex == lastIndex) {
			return;
		}

		ConversationBean bean = mConversation.get(lastIndex);
		bean.reset();
		ConversationBean.Views views = mViews.get(lastIndex);
		views.hide();
		// 不可选择
		if (Build.VERSION.SDK_INT >= 11) {
			// setTextIsSelectable exists only from API 11, hence the version checks here, in
			// setData and in handleItemChange.
			views.displayText.setTextIsSelectable(false);
		}

		releaseMediaPlayerForReuse();
	}

	/**
	 * Frees the player entirely; buildMediaPlayer then makes a new one and registers the listeners
	 * again. It is used when leaving the dialogue and on destroy.
	 */
	void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Keeps the player object but returns it to the idle state and stops the progress ring, so the
	 * next setDataSource call can reuse it.
	 */
	void releaseMediaPlayerForReuse() {
		if (mMediaPlayer != null) {
			// Stop播放器的同时也会释放播放资源
			mMediaPlayer.reset();
		}
		stopProgress();
	}

	/**
	 * setDataSource is accepted only in the idle state, so an existing player is reset before
	 * reuse. A new player gets this activity as its prepared and completion listener.
	 */
	void buildMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
		} else {
			mMediaPlayer.reset();
		}
	}

	/**
	 * Builds the dialogue rows only once; a second call returns at once because mConversation is
	 * already set. Rows come from prepareBean.conversationBeans, and data only sizes the view
	 * list.
	 */
	void setData(final List<ConversationBean> data) {
		if (mConversation != null) {
			return;
		}

		mConversation = prepareBean.conversationBeans;
		if (mViews == null) {
			mViews = new ArrayList<ConversationBean.Views>(data.size());
		}
		mViews.clear();
		ConversationClickListener l;
		for (final ConversationBean bean : mConversation) {
			ConversationBean.Views views = bean.buildViews(ll_conversation, this);
			// Each row gets its own listener. Every clickable view is tagged with its bean, so
			// handleClick can find the bean from the view alone.
			l = new ConversationClickListener(this);
			views.record.setOnClickListener(l);
			views.playRecord.setOnClickListener(l);
			views.play.setOnClickListener(l);
			views.root.setOnClickListener(l);

			views.panel.setTag(bean);
			views.record.setTag(bean);
			views.root.setTag(bean);
			views.playRecord.setTag(bean);
			views.play.setTag(bean);

			mViews.add(views);
		}

		// The first row starts as the current row, with its panel open and its text selectable.
		mCurrentConversationIndex = 0;
		ConversationBean.Views views = mViews.get(mCurrentConversationIndex);

		views.panel.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= 11) {
			views.displayText.setTextIsSelectable(true);
		}
		// 最后一条去掉底部的分割线
		mViews.get(mViews.size() - 1).bottomLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * True while rows play one after another. onCompletion reads it to move on, and every
	 * single-row control clears it.
	 */
	private boolean mIsWholePlaying = false;

	/**
	 * Resets the player and the icon of the other sound source. isRecord true means the recording
	 * is about to play, so the source play icon goes back to idle; false resets the recording play
	 * icon.
	 */
	void resetPlayBtn(ConversationBean bean, ConversationBean.Views views, boolean isRecord) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		if (isRecord) {
			views.play.setImageResource(R.drawable.btn_draw_play_press);
		} else {
			views.playRecord.setImageResource(R.drawable.play_record);
		}
	}

	/**
	 * Toggles a row's source audio. Flag bits on a bean: 2 means play once the download finishes;
	 * 8 means source audio is loaded or playing; 0x10 means the recording is; 0x20 means play the
	 * recording, and 0x80 play the source, once recording stops. A running recording is stopped
	 * first, and bit 0x80 makes onRecordStop call this method again.
	 */
	void handlePlay(ConversationBean bean, ConversationBean.Views views) {
		// 用户点击的是播放按钮，直接去掉自动播放flag
		bean.flag &= ~0x20;

		if (mIsRecording) {
			stopRecorder(bean, views);
			bean.flag |= 0x80;
			return;
		}

		stopProgress();

		// When something is already playing: the same source audio is stopped, which ends the tap
		// unless whole play is on, in which case the row restarts from the beginning. A playing
		// recording is stopped and the source plays instead.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			if ((bean.flag & 8) != 0) {
				// 仍然处于播放状态，点播放按钮时，直接停止
				views.play.setImageResource(R.drawable.btn_draw_play_press);
				releaseMediaPlayerForReuse();
				if (!mIsWholePlaying) {
					return;
				}
			} else if ((bean.flag & 0x10) != 0) {
				// 正在播放录音，则停止并重置按钮，不引起后续播放
				resetPlayBtn(bean, views, false);
			} else {
				// 未播放任何东西
				handlePlayNothing(views, bean);
			}
		}

		// The file path is resolved on first use and kept on the bean. Without a path the row
		// cannot play.
		if (bean.audioFile == null) {
			bean.audioFile = AudioDownloader.getAudioFile(bean.url);
		}

		if (bean.audioFile == null) {
			return;
		}

		// While a download for this row is running, nothing is started; onDownloadSuccessed plays
		// the row when the download finishes, if bit 2 is set.
		if (bean.downloadTask == null || !bean.downloadTask.isRunning()) {
			// For a missing file, its folder is created and bit 2 is set so the finished download
			// starts playback. A spinner turns until a download callback stops it. The download
			// task is built once per bean and reused.
			if (!bean.audioFile.exists()) {
				File dir = bean.audioFile.getParentFile();
				// mkdirs returns false when the folder already exists, so the extra isDirectory
				// check keeps that case from being logged.
				if (!dir.mkdirs() && !dir.isDirectory()) {
					Logger.e(TAG, "can not create audio folder");
				}

				Logger.e(TAG, "audio not exist");
				bean.flag |= 2;

				showDownloadAnimation(views.downloadProgress);
				if (bean.downloadTask == null) {
					bean.buildDownloadTask(this);
				}
				AudioDownloader.startDownload(bean.downloadTask);
				Logger.e(TAG, "add download audio task");
			} else {
				// The file exists, so it is prepared asynchronously and onPrepared starts play.
				// mLastPrepared records which row this prepare belongs to.
				buildMediaPlayer();
				try {
					mMediaPlayer.setDataSource(bean.audioFile.getAbsolutePath());
					mMediaPlayer.prepareAsync();
					bean.flag |= 8;
					bean.flag &= ~0x10;
					mLastPrepared = mCurrentConversationIndex;
				} catch (Exception e) {
					// 删除音频文件，重新下载
					Logger.e(TAG, "media player fail");
					e.printStackTrace();
					// A file the player cannot open is deleted and downloaded again, the same way
					// as a missing file.
					releaseMediaPlayerForReuse();
					bean.audioFile.delete();
					showDownloadAnimation(views.downloadProgress);
					bean.flag |= 2;
					if (bean.downloadTask == null) {
						bean.buildDownloadTask(this);
					}
					AudioDownloader.startDownload(bean.downloadTask);
					Logger.e(TAG, "add download audio task");
				}
			}
		}
	}

	/**
	 * Spins the view around its center once every 1.5 s without end; a download callback clears
	 * the animation.
	 */
	void showDownloadAnimation(View view) {
		view.setVisibility(View.VISIBLE);

		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1500);
		animation.setStartOffset(0);
		animation.setRepeatCount(-1);

		view.startAnimation(animation);
	}

	/**
	 * Clears the recording flag and stops the scorer. The remaining steps and any queued play run
	 * in onRecordStop, which is reached from the scorer's onFinish callback.
	 */
	void stopRecorder(ConversationBean bean, ConversationBean.Views views) {
		if (mIsRecording) {
			// 停止
			mIsRecording = false;
			mAsrController.stop();

			views.record.setImageResource(R.drawable.conversation_record);
		}
	}

	/**
	 * Called when the player is running but neither bit 8 nor bit 0x10 is set. It resets the
	 * player and both play icons and clears those two bits, so the caller starts its own sound
	 * fresh.
	 */
	void handlePlayNothing(ConversationBean.Views views, ConversationBean bean) {
		mMediaPlayer.reset();
		views.playRecord.setImageResource(R.drawable.play_record);

		views.play.setImageResource(R.drawable.btn_draw_play_press);
		// 去掉播放和播放录音flag，触发handlePlay播放
		bean.flag &= ~0x18;
	}

	/**
	 * Marks the recording as running and starts the ring for the row's recording length. It queues
	 * the bean so the scorer callbacks, which receive no row, can find it.
	 */
	private void onRecordStart(ConversationBean bean, ConversationBean.Views views) {
		mIsRecording = true;
		views.record.setImageResource(R.drawable.conversation_record_progress);

		startProgress(views.recordProgress, bean.getRecordDurationMs(), bean);

		try {
			mQueue.put(bean);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Ends a recording by restoring the record icon and stopping the ring. With postSuccess, the
	 * recording's play button and the user's avatar are shown. A play requested during recording
	 * then runs: bit 0x20 plays the recording, otherwise bit 0x80 plays the source.
	 */
	final void onRecordStop(boolean postSuccess, final ConversationBean bean,
							final ConversationBean.Views views) {

		mIsRecording = false;

		views.record.setImageResource(R.drawable.conversation_record);

		stopProgress();

		if (postSuccess) {
			views.playRecordLayout.setVisibility(View.VISIBLE);
			// 显示录音评测结果
			mImgLoader.displayImage(AppConfig.userAvatarUrl, views.userImg, mOptions);
		}


		if ((bean.flag & 0x20) != 0) {
			handlePlaySdRecord(null, bean, views);
		} else if ((bean.flag & 0x80) != 0) {
			handlePlay(bean, views);
		}
	}

	/**
	 * Toggles playback of the learner's own recording for the row.
	 */
	void handlePlaySdRecord(View view, ConversationBean bean, ConversationBean.Views views) {

		// 播放录音，直接去掉播放录音flag
		bean.flag &= ~0x80;
		// 去掉自动播放flag
		bean.flag &= ~0xa2;

		// The 0xa2 mask above clears bits 0x80, 0x20 and 2, so no play at the end of recording or
		// download follows this tap. A row with no recording yet stops here.
		if (bean.myTargetFile == null) {
			Logger.e(TAG, "audio file not exist");
			return;
		}

		// 当作正在异步停止录音
		if (mIsRecording) {
			// A tap during recording stops it and sets bit 0x20, so onRecordStop plays the fresh
			// recording afterwards.
			stopRecorder(bean, views);
			bean.flag |= 0x20;
			return;
		}

		stopProgress();

		// Playing source audio is stopped and the recording plays instead. A recording already
		// playing is stopped and the tap ends there, which makes the button a toggle.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			if ((bean.flag & 8) != 0) {
				resetPlayBtn(bean, views, true);
				releaseMediaPlayerForReuse();
			} else if ((bean.flag & 0x10) != 0) {
				// 正在播放录音，直接停止
				releaseMediaPlayerForReuse();
				views.playRecord.setImageResource(R.drawable.play_record);

				return;
			} else {
				// 未播放任何东西
				handlePlayNothing(views, bean);
			}
		}

		buildMediaPlayer();

		try {
			mMediaPlayer.setDataSource(bean.myTargetFile.getAbsolutePath());
			mMediaPlayer.prepareAsync();

			// 改变标识
			bean.flag &= ~8;
			// Bit 8 off and bit 0x10 on tell onPrepared and onCompletion to drive the recording's
			// icon and ring, not the source's.
			bean.flag |= 0x10;

			mLastPrepared = mCurrentConversationIndex;
		} catch (IOException e) {
			// An unreadable recording is deleted and its play button and score are hidden, so the
			// row looks as if nothing was recorded.
			e.printStackTrace();
			Logger.e(TAG, "play sd record error");
			bean.myTargetFile.delete();
			views.playRecordLayout.setVisibility(View.INVISIBLE);
			views.score.setVisibility(View.INVISIBLE);
			bean.myTargetFile = null;
		}
	}

	/**
	 * 请求服务器上传状态
	 */
	static class PrepareSubmitTask extends BaseAsyncTask {
		/**
		 * Ids sent with the done report.
		 */
		String courseId;
		String appointId;

		/**
		 * @param courseId 课程id
		 * @param appointId 预约id
		 */
		public PrepareSubmitTask(Activity act, String courseId, String appointId) {
			super(act);
			this.courseId = courseId;
			this.appointId = appointId;

		}

		@Override
		protected Object doInBackground(Object[] args) {
			// Both tasks are started with an empty Void array, which is passed straight through.
			return submitPrepare((Void[]) args);
		}

		protected Void submitPrepare(Void... v) {
			try {
				// Failures are only printed. onPause has already set isUploadStatus by then, so no
				// later pause sends the report again.
				MyCourDao.signAppointFlag(mAppContext, courseId, AppConfig.userId, appointId, "3");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

    /**
     * Fetches the preview content off the main thread. The result reaches onPostExecute with task
     * id 1001.
     */
    private static class PrepareLoadTask extends BaseAsyncTask {
        private String courseId;

        public PrepareLoadTask(Activity act, String courseId, TaskCallback callback, int taskId) {
            super(act, callback, taskId);
            this.courseId = courseId;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return loadPrepareData((Void[]) args);
        }

        protected NewPrepareBeanRep loadPrepareData(Void... v) {
            NewPrepareBeanRep ret = null;
            try {
                // Errors are logged and turn into a null result, which onPostExecute shows as a
                // load error.
                ret = PreviewApi.getPrepareContent(AppConfig.userId, courseId, mAppContext);
            } catch (Exception e) {
				Logger.e(TAG, "获取新经典英语课课前预习L1-L3错误..." + e.toString());
            }
            return ret;
        }

    }

	/**
	 * Inflates the page, sets the back-arrow title, and on each call shows a tip asking for
	 * recording permission. The tip is given only a weak reference to the activity.
	 */
	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_course_newprepare_l1_l3);
		// 设置应用中的标题
		initTitle(getResources().getDrawable(R.drawable.black_arrow), "课程预习");

		setContentView(mView);

		// 显示提示
		DensityUtil.DialogParams params = new DensityUtil.DialogParams<>(null);
		params.message = "请开启应用的录音权限，否则可能无法打分。具体方法见账号-帮助";
		WeakReference<Activity> ref = new WeakReference<Activity>(this);
		DensityUtil.showTip(ref, params, false);
	}

	/**
	 * Reads the course and appointment ids and binds all views and tab listeners. Everything is
	 * skipped when there is no intent. refresh calls this again.
	 */
	@Override
	public void init() {
		// 初始化需要用到的数据
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			mCourse_id = intent.getStringExtra(KEY_COUR_ID);
			mAppointId = intent.getStringExtra(KEY_APPOINT_ID);
			mErrorMsg = (TextView) findViewById(R.id.error_hint);
			mViewLine = findViewById(R.id.conversation_line);
			mConversationRoot = findViewById(R.id.rl_prepare_conversation);
			ll_grammer = (LinearLayout) findViewById(R.id.ll_grammer);
			ll_conversation = (LinearLayout) findViewById(R.id.conversation);
			mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
			mPbBar = (ProgressBar) findViewById(R.id.pb_bar);
			mScrollRoot = findViewById(R.id.duihua_root_layout);
			// The play-whole and loop buttons are looked up inside the dialogue root.
			mPlayWholeBtn = (ImageView) mScrollRoot.findViewById(R.id.play_whole_img);
			mScrollView = (ScrollView) mScrollRoot.findViewById(R.id.scrollview);
			mScrollRoot.findViewById(R.id.play_whole_layout).setOnClickListener(new PlayWholeClickListener(this));

			mPlayWholeLoop = (ImageView) mScrollRoot.findViewById(R.id.btn_all_loop);
			mPlayWholeLoop.setOnClickListener(new LoopClickListener(this));

			mTvPrepareWord = ((TextView) findViewById(R.id.tv_prepare_word));
			mTvPrepareConversation = ((TextView) findViewById(R.id.tv_prepare_conversation));
			// 语法
			tv_prepare_grammer = (TextView) findViewById(R.id.tv_prepare_grammer);
			lv_grammer = (ListView) findViewById(R.id.lv_grammer);

			// 课程大纲
			mLayoutOutLine = (RelativeLayout) findViewById(R.id.rl_prepare_outline);
			mTvOutlineName = (TextView) findViewById(R.id.tv_prepare_outline);

			// 句子
			mLayoutSentence = (RelativeLayout) findViewById(R.id.rl_prepare_sentence);
			mTvSentenceName = (TextView) findViewById(R.id.tv_prepare_sentence);

			// Tab headers use this activity's onClick; the word header is not kept in a field.
			findViewById(R.id.rl_prepare_word).setOnClickListener(this);
			mLayoutGrammer = (RelativeLayout) findViewById(R.id.rl_prepare_grammer);
			mConversationRoot.setOnClickListener(this);
			mLayoutGrammer.setOnClickListener(this);
			mLayoutOutLine.setOnClickListener(this);
			mLayoutSentence.setOnClickListener(this);
		}
	}

	/**
	 * Page changes stop other audio and move the progress bar.
	 */
	@Override
	public void setEventListener() {
		super.setEventListener();
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The content is requested only when a network is present; without one, nothing is requested
	 * here.
	 */
	@Override
	public void initData() {
		super.initData();
		mHightlight = getResources().getColor(R.color.cm_title_tv_yellow);
		mGray = getResources().getColor(R.color.yuxi_title_tv_gray);
		// 获取单词列表
		if (NetUtil.checkNet(this)) {
			startLoadingAnim();
			getFreeTrailPrevInfo();
		}
	}

	// 设置viewpage
	private void setViewPager() {
		// With no keywords, the whole content area is hidden, not just the pager.
		if (prepareBean == null || prepareBean.getKeywords() == null) {
			DialogUtil.showMessage(this, "本节课没有对应单词内容...");
			mViewPager.setVisibility(View.GONE);
			mPbBar.setVisibility(View.GONE);
			ll_grammer.setVisibility(View.GONE);
			mScrollRoot.setVisibility(View.GONE);
		} else {

			mFragmentList = new ArrayList<Fragment>();
			// The first word page gets hide_play true and the others false.
			int index = 0;
			for (NewPrepareWord word : prepareBean.getKeywords()) {
				Fragment f = new NewPrepareL1_L3Fragment();
				Bundle b = new Bundle();
				b.putSerializable("new_prepare_word", word);
				b.putBoolean("hide_play", index == 0);
				index++;
				f.setArguments(b);
				mFragmentList.add(f);

			}

			if (mFragmentList != null) {
				// Progress is 1-based: 8 words give a maximum of 8 starting at 1, and
				// onPageSelected(3) later shows 4.
				mPbBar.setMax(mFragmentList.size());
				mPbBar.setProgress(1);
			}
			mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
			mViewPager.setCurrentItem(0);
			// A limit above the page count keeps every word page alive, so pages are not rebuilt
			// while swiping.
			mViewPager.setOffscreenPageLimit(prepareBean.getKeywords().size() + 1);
			mViewPager.setPageMargin(20);
		}

	}

	/**
	 * Serves the prepared fragments by position. saveState returns null, so the pager keeps no
	 * page state across a saved instance state.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}
	}

	/**
	 * Only page selection matters: it stops other audio and updates the progress bar.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			ReadyQuit();
			mPbBar.setProgress(arg0 + 1);
		}

	}

	/**
	 * Switches tabs. It stops audio in the shared player manager, highlights the chosen label,
	 * shows that tab's content, hides the rest and records the tab in tabStatus for the done
	 * report. Tabs other than the dialogue also stop the dialogue through onPauseEvent. Unknown
	 * ids go to the base class.
	 */
	@Override
	public void onClick(View v) {

		ReadyQuit();
		switch (v.getId()) {
		case R.id.rl_prepare_word:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prep", "词汇");
			onPauseEvent();
			// AppConfig.currentTab holds the open tab: 0 words, 1 dialogue, 2 grammar, 3 outline,
			// 4 sentence.
			AppConfig.currentTab = 0;
			mPbBar.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.GONE);
			mTvPrepareWord.setTextColor(mHightlight);
			mTvPrepareConversation.setTextColor(mGray);
			tv_prepare_grammer.setTextColor(mGray);
			mTvOutlineName.setTextColor(mGray);
			mTvSentenceName.setTextColor(mGray);

			ll_grammer.setVisibility(View.GONE);
			mScrollRoot.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			hideOutLine();
			hideSentence();
			// 设置状态
			tabStatus.put("words", true);
			break;
		case R.id.rl_prepare_conversation:
			AppConfig.currentTab = 1;

			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prep", "对话");
			com.umeng.analytics.MobclickAgent.onEvent(this, "CurriculumDialogue");

			mViewLine.setVisibility(View.VISIBLE);
			mPbBar.setVisibility(View.GONE);
			mTvPrepareWord.setTextColor(mGray);
			mTvPrepareConversation.setTextColor(mHightlight);
			tv_prepare_grammer.setTextColor(mGray);
			mTvOutlineName.setTextColor(mGray);
			mTvSentenceName.setTextColor(mGray);
			// Dialogue rows are built on the first visit only, because setData returns at once
			// afterwards.
			if (getConversationData() != null) {
				mScrollRoot.setVisibility(View.VISIBLE);
				setData(prepareBean.conversationBeans);

				// The hint flag is written false before the toast shows, which is 1 s later. apply
				// writes in the background from API 9; commit is used otherwise.
				if (mShowConversationHint) {
					final String PREF_FILE = "Config";
					SharedPreferences sp = getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(KEY_CONVERSATION_HINT, false);
					if (Build.VERSION.SDK_INT >= 9) {
						editor.apply();
					} else {
						editor.commit();
					}
					mHandler.postDelayed(new HintRunnable(this), 1000);
				}
				mShowConversationHint = false;

				// The first row plays by itself 100 ms after the first visit only.
				if (mFirstConversationShow) {
					// 自动开始播放
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_START, 100);
				}
				mFirstConversationShow = false;
				PopupUtil.showGuidePop(this, mPlayWholeLoop, PopupUtil.TYPE_CONV);
			} else {
				DialogUtil.showMessage(this, "本节课没有对话内容");
				mScrollRoot.setVisibility(View.GONE);
			}
			mViewPager.setVisibility(View.GONE);
			ll_grammer.setVisibility(View.GONE);

			hideOutLine();
			hideSentence();
			// 设置状态
			tabStatus.put("conversation", true);
			break;

		case R.id.rl_prepare_grammer:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prep", "语法");
			// 停止播放
			onPauseEvent();
			ReadyQuit();
			AppConfig.currentTab = 2;
			mPbBar.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
			mTvPrepareWord.setTextColor(mGray);
			tv_prepare_grammer.setTextColor(mHightlight);
			mTvPrepareConversation.setTextColor(mGray);
			mTvOutlineName.setTextColor(mGray);
			mTvSentenceName.setTextColor(mGray);
			// A non-null grammar list is shown even when empty, and a fresh adapter is set on
			// every visit.
			if (getGrammerData() != null) {
				ll_grammer.setVisibility(View.VISIBLE);
				setGrammer();
			} else {
				DialogUtil.showMessage(this, "本节课没有对应语法内容");
				ll_grammer.setVisibility(View.GONE);
			}
			mViewPager.setVisibility(View.GONE);
			mScrollRoot.setVisibility(View.GONE);

			// 隐藏大纲
			hideOutLine();
			hideSentence();
			// 设置状态
			tabStatus.put("grammer", true);
			break;
		case R.id.rl_prepare_outline:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prep", "");
			AppConfig.currentTab = 3;
			// 停止播放
			onPauseEvent();
			ReadyQuit();
			mPbBar.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			mScrollRoot.setVisibility(View.GONE);
			ll_grammer.setVisibility(View.GONE);
			mTvPrepareWord.setTextColor(mGray);
			tv_prepare_grammer.setTextColor(mGray);
			mTvPrepareConversation.setTextColor(mGray);
			mTvOutlineName.setTextColor(mHightlight);
			mTvSentenceName.setTextColor(mGray);
			showOutLine();

			// 设置状态
			tabStatus.put("outline", true);
			break;
		case R.id.rl_prepare_sentence:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prep", "句子");
			AppConfig.currentTab = 4;
			// 停止播放
			onPauseEvent();
			ReadyQuit();
			mPbBar.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			mScrollRoot.setVisibility(View.GONE);
			ll_grammer.setVisibility(View.GONE);
			mTvPrepareWord.setTextColor(mGray);
			tv_prepare_grammer.setTextColor(mGray);
			mTvPrepareConversation.setTextColor(mGray);
			mTvOutlineName.setTextColor(mGray);
			mTvSentenceName.setTextColor(mHightlight);
			showSentence();
			// 设置状态
			tabStatus.put("sentence", true);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Creates the outline fragment on first use with the loaded outline and hides the sentence
	 * fragment. It then shows the outline if already added, or adds it to fl_container. Nothing
	 * happens before data is loaded.
	 */
	private void showOutLine() {
		if (prepareBean != null) {
			if (mOutlineFragment == null) {
				mOutlineFragment = new PrepareOutlineFragment();
				mOutlineFragment.setOutline(prepareBean.outlineBean);
			}
			// 隐藏句子
			hideSentence();

			if (mOutlineFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().show(mOutlineFragment).commit();

			} else {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fl_container, mOutlineFragment, "outline").commit();

			}
		}
	}

	/**
	 * The fragment is hidden, not removed, so it keeps its state for the next visit.
	 */
	private void hideOutLine() {
		if (mOutlineFragment != null && mOutlineFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(mOutlineFragment).commit();
		}
	}

	/**
	 * Same steps as showOutLine, for the sentence fragment. The two share fl_container and each
	 * hides the other.
	 */
	private void showSentence() {
		if (prepareBean != null) {
			if (mSentenceFragment == null) {
				mSentenceFragment = new PrepareSentenceFragment();
				mSentenceFragment.setSentences(prepareBean.sentenceBeans);
			}
			// 隐藏大纲
			hideOutLine();

			if (mSentenceFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().show(mSentenceFragment).commit();

			} else {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fl_container, mSentenceFragment, "sentence").commit();

			}
		}
	}

	/**
	 * Hiding also stops the sentence that is playing, since hiding a fragment does not pause it.
	 */
	private void hideSentence() {
		if (mSentenceFragment != null && mSentenceFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(mSentenceFragment).commit();
			mSentenceFragment.stopCurrentSentence();
		}
	}

	private List<ConversationBean> getConversationData() {
		return prepareBean == null ? null : prepareBean.conversationBeans;
	}

	/**
	 * Task id 1001 is the one onPostExecute handles.
	 */
	private void getFreeTrailPrevInfo() {

		new PrepareLoadTask(this, mCourse_id, this, 1001).execute(new Void[0]);
	}

	private void setGrammer() {
		GrammarAdapter adapter = new GrammarAdapter(this, getResources());
		adapter.setData(getGrammerData());
		lv_grammer.setAdapter(adapter);
	}

	private List<GrammarBean> getGrammerData() {
		return prepareBean == null ? null : prepareBean.getGrammars();
	}

	/**
	 * mResumed lets a finished download start playback only while the screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		com.umeng.analytics.MobclickAgent.onPageStart(CourManaYsActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(this);
		StatsTracker.onPageView(this, "PG_Course_preview");
	}

	/**
	 * Sets the avatar image options, takes the shared scorer instance and reads whether the
	 * dialogue hint is still due.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOptions = DialogUtil.createOptions(mContext, R.drawable.nologin_person_bg);
		mAsrController = AsrController.getInstance();
		final String SHARED_PREF_NAME = "Config";
		SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		mShowConversationHint = sp.getBoolean(KEY_CONVERSATION_HINT, true);
	}

	/**
	 * Runs the setup steps again, which re-binds the views and starts a new load when a network is
	 * present.
	 */
	@Override
	public void refresh() {
		// 重新调用页面中的方法
		init();
		setEventListener();
		initData();
	}

	/**
	 * Stops the scorer and the dialogue. The preview is reported done only when the count of
	 * distinct opened tabs equals itemNum. RESULT_OK is set for the caller, and isUploadStatus
	 * keeps later pauses from reporting again. Before the content loads, itemNum is 1 and
	 * tabStatus is empty, so nothing is sent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mResumed = false;
		mAsrController.stop();
		com.umeng.analytics.MobclickAgent.onPageEnd(CourManaYsActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(this);
		onPauseEvent();

		if (!isUploadStatus && itemNum == tabStatus.size()) {
			new PrepareSubmitTask(this, mCourse_id, mAppointId).execute(new Void[0]);
			// 设置成功这后，不然返回该页面会重复更新
			this.setResult(RESULT_OK);
			isUploadStatus = true;
		}
	}

	/**
	 * Stops audio in the shared player manager and frees the dialogue player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReadyQuit();
		releaseMediaPlayer();
	}

	/**
	 * 停止播放
	 */
	public void ReadyQuit() {
		// Stops both kinds of audio in the shared player manager; the dialogue uses its own
		// player, which onPauseEvent stops.
		AudioPlayerManager.getInstance().stopPlay();
		AudioPlayerManager.getInstance().stopRecordPlay();
	}

	/**
	 * Ignores results once the activity is finishing. A null result shows the load error and
	 * returns before any tab is set up. Otherwise, each optional tab header is shown only when its
	 * data exists and is counted in itemNum, and then the word pages are built.
	 */
	@Override
	public void onPostExecute(Object result, int taskId) {
		if (isFinishing()) {
			return;
		}
		stopLoadingAnim();

		switch (taskId) {
		case 1001:
			NewPrepareBeanRep prepareBean1 = (NewPrepareBeanRep) result;
			if (prepareBean1 == null) {
				DialogUtil.showLoadError(mContext);
				if (mErrorMsg != null) {
					mErrorMsg.setText("数据加载失败，点击刷新");
				}
				return;
			}

			prepareBean = prepareBean1;

			// With conversation, outline and grammar present and no sentences, itemNum goes from 1
			// to 4.
			if (prepareBean.conversationBeans != null && prepareBean.conversationBeans.size() > 0) {
				mConversationRoot.setVisibility(View.VISIBLE);
				itemNum += 1;
			} else {
				mConversationRoot.setVisibility(View.GONE);
			}

			// 课程大纲
			if (prepareBean.outlineBean != null
					&& (prepareBean.outlineBean.teachingTarget != null
							|| prepareBean.outlineBean.coreWords != null
							|| prepareBean.outlineBean.grammarPoints != null
							|| prepareBean.outlineBean.video != null)) {
				// Any one of the four outline parts is enough. performClick opens the outline tab
				// at once, which also adds "outline" to tabStatus.
				mLayoutOutLine.setVisibility(View.VISIBLE);
				mLayoutOutLine.performClick();
				itemNum += 1;
			} else {
				mLayoutOutLine.setVisibility(View.GONE);
				// 显示词儿
				mTvPrepareWord.setTextColor(mHightlight);
			}

			if (prepareBean.sentenceBeans != null && !prepareBean.sentenceBeans.isEmpty()) {
				mLayoutSentence.setVisibility(View.VISIBLE);
				itemNum += 1;
			} else {
				mLayoutSentence.setVisibility(View.GONE);
			}

			if (getGrammerData() != null) {
				mLayoutGrammer.setVisibility(View.VISIBLE);
				itemNum += 1;
			} else {
				mLayoutGrammer.setVisibility(View.GONE);
			}
			setViewPager();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops everything in the dialogue tab: it resets the current row's bean and views, frees the
	 * player, stops the scorer and ends whole play. It does nothing before the dialogue has been
	 * built.
	 */
	void onPauseEvent() {
		if (mConversation != null && mViews != null) {
			if (mCurrentConversationIndex >= 0 && mCurrentConversationIndex < mConversation.size()) {
				mConversation.get(mCurrentConversationIndex).reset();
				mViews.get(mCurrentConversationIndex).reset();
			}
			releaseMediaPlayer();
			mAsrController.stop();
			mIsWholePlaying = false;
			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
		}
	}

	/**
	 * True between onRecordStart and stopRecorder or onRecordStop.
	 */
	boolean mIsRecording;
	MediaPlayer mMediaPlayer;

	/**
	 * Duration in ms of the sound the progress ring tracks, or -1 when no ring runs. ProgressTimer
	 * divides by it only when it is positive.
	 */
	float mProDegree = -1;
	CountDownTimer mProTimer;

	/**
	 * The ring currently driven by mProTimer, or null when there is none.
	 */
	RoundProgressBar mProBar;

	private ImageView mPlayWholeBtn;

	ImageView mPlayWholeLoop;

	/**
	 * Loop mode, toggled by the loop button. When it is set, onCompletion restarts whole play from
	 * the first row.
	 */
	boolean mIsWholeLoop;

	private View mScrollRoot;

	private ScrollView mScrollView;

	private boolean mWasSingle = false;

	/**
	 * Rows waiting for a scorer result. onRecordStart adds one, onSuccess reads the head without
	 * removing it, and onFinish removes it.
	 */
	final BlockingQueue<ConversationBean> mQueue = new LinkedBlockingQueue<ConversationBean>();

	private final ImageLoader mImgLoader = ImageLoader.getInstance();

	/**
	 * Last volume reported by the scorer callback, reset to 0 by stopProgress. It is volatile so a
	 * write from another thread is seen.
	 */
	volatile double mVolume = 0;

	private List<ConversationBean> mConversation;

	/**
	 * Index of the open row; handleMsg, onPrepared and onCompletion read mConversation and mViews
	 * at this index.
	 */
	private int mCurrentConversationIndex = 0;

	List<ConversationBean.Views> mViews;

	// 最后一次准备播放的条目索引
	private int mLastPrepared = 0;

	// 滚动区高度，用于对话项居中
	private int mScrollRootHeight = -1;
	/**
	 * The panel and scroll-area heights are read once, on the first scroll, and cached; -1 means
	 * not read yet.
	 */
	private int mPanelHeight = -1;
	private boolean mResumed = false;

	AsrController mAsrController;

	/**
	 * One callback serves every recording, and it holds the activity only weakly.
	 */
	private final AsrController.AsrCallback mAsrCallback = new AsrResultCallback(this);

	/**
	 * Shows the ring and ticks every 50 ms over duration ms; a 3000 ms clip reaches 50 after 1500
	 * ms.
	 */
	void startProgress(final RoundProgressBar view, final int duration, final ConversationBean bean) {
		view.setVisibility(View.VISIBLE);
		// 保存引用
		mProBar = view;
		mProDegree = duration;

		mProTimer = new ProgressTimer(this, duration, 50);

		mProTimer.start();
	}

	/**
	 * Stops the ring: it clears the volume, hides and zeroes the ring, marks no duration and
	 * cancels the timer so ticks stop drawing.
	 */
	void stopProgress() {
		mVolume = 0;
		if (mProBar != null) {
			mProBar.setVisibility(View.INVISIBLE);
			mProBar.setProgress(0);
			mProBar = null;
		}
		mProDegree = -1;
		if (mProTimer != null) {
			mProTimer.cancel();
			mProBar = null;
		}
	}

	/**
	 * Moves the open row to the bean's row; a tap on the open row does nothing. Scrolling uses the
	 * old index before it is replaced. Then the old row is reset, the new panel is shown, and play
	 * of the new row is posted 100 ms later.
	 */
	void handleItemChange(View view, ConversationBean bean, ConversationBean.Views views) {
		if (mCurrentConversationIndex == bean.index) {
			return;
		}

		if (mIsRecording) {
			// 停止录音
			mAsrController.stop();
		}

		stopProgress();

		int lastIndex = mCurrentConversationIndex;
		scrollToItem(lastIndex, bean.index, view);

		//设置最新Item索引
		mCurrentConversationIndex = bean.index;

		resetLast(lastIndex, bean.index);

		views.show(mOptions);
		if (Build.VERSION.SDK_INT >= 11) {
			views.displayText.setTextIsSelectable(true);
		}

		// 直接触发播放
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_START, 100);
	}

	/**
	 * Scrolls so the row and its panel sit in the middle of the scroll area. Moving down with row
	 * top 900, panel 200, area 1000 and row height 150: y = 900 - 200 = 700, h = 1000 - 350 = 650,
	 * so y = 700 - 325 = 375.
	 */
	void scrollToItem(int last, int current, View view) {
		if (mPanelHeight == -1) {
			mPanelHeight = getResources().getDimensionPixelOffset(R.dimen.conversation_panel_height);
			// 滚动区固定大小，不变动
			mScrollRootHeight = mScrollRoot.getHeight();
		}
		int y = view.getTop();
		// 向下切换时，减去上一条收起的Panel高度
		if (current > last) {
			// Moving down, the old panel above folds away, so the row ends one panel height higher
			// than its current top.
			y -= mPanelHeight;
		}
		// Item的高度加底部Panel的高度
		int h = mScrollRootHeight - (view.getHeight() + mPanelHeight);
		// When row plus panel is taller than the area, h is negative and the row's top is scrolled
		// into place without centering.
		if (h >= 0) {
			y -= h / 2;
		}
		mScrollView.smoothScrollTo(0, y);
	}

	/**
	 * Routes a tap by which of the row's views was hit; the bean comes from the tag set in
	 * setData. Every button ends whole play, and so does a tap on another row.
	 */
	void handleClick(View view) {
		ConversationBean bean = (ConversationBean) view.getTag();
		ConversationBean.Views views = mViews.get(bean.index);

		if (view == views.root) {
			// Item切换时需要更新播放按钮状态
			if (bean.index != mCurrentConversationIndex) {
				mIsWholePlaying = false;
				mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
			}
			handleItemChange(view, bean, views);
		} else if (view == views.play) {
			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
			mIsWholePlaying = false;
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prepdialogue", "播放");
			handlePlay(bean, views);
		} else if (view == views.record) {
			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
			mIsWholePlaying = false;
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prepdialogue", "打分");
			handleRecord(view, bean, views);
		} else if (view == views.playRecord) {
			mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
			mIsWholePlaying = false;
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Prepdialogue", "录音播放");
			handlePlaySdRecord(view, bean, views);
		}
	}

	/**
	 * Toggles recording on a row. Any playback is stopped first and queued plays are dropped.
	 * Starting needs a file for the recording, and the sentence is split into words for the scorer
	 * once and then cached on the bean.
	 */
	void handleRecord(View view, final ConversationBean bean, final ConversationBean.Views views) {
		// 结束进度条停止动画、音频启动动画
		stopProgress();
		// 停止播放
		if (mMediaPlayer != null) {
			handlePlayNothing(views, bean);
		}

		// 去掉录音前优先播放标识
		bean.flag &= ~0xa2;
		if (mIsRecording) {
			stopRecorder(bean, views);
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(this, "GradeDialogue");
			// 开始录音并弹出录音标识
			bean.buildMyRecordFile();
			if (bean.myTargetFile == null) {
				Logger.e(TAG, "can not build my audio file");
				return;
			}

			if (bean.names == null || bean.words == null) {
				bean.wasSingle = false;
				SentenceParser parser = new SentenceParser();
				String regulated = SpeechRecorder.normalizeText(bean.text);
				parser.calc(regulated);
				String[] tmp = parser.getWords();
				// A sentence that parses to one word is parsed again from a rebuilt text and
				// marked wasSingle.
				if (tmp.length == 1) {
					// 只有一个单词时重新解析
					String t = SpeechRecorder.buildSingleWordText(regulated);
					parser.calc(t);
					bean.wasSingle = true;
					bean.words = parser.getWords();
					bean.names = parser.getTxt();
				} else {
					bean.words = tmp;
					bean.names = parser.getTxt();
				}
			}

			// Recording starts with the parsed names and words, the file path and the row's record
			// duration; results come to mAsrCallback.
			mAsrController.start(bean.names, bean.words, mAsrCallback, bean.myTargetFile.getAbsolutePath(),
					bean.getRecordDuration(), 1000);

			onRecordStart(bean, mViews.get(bean.index));
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {

	}

	/**
	 * A download that ends without audio resets the row's play button and spinner and ends whole
	 * play. The toast says whether the network is gone or the download failed. onDownloadFailed
	 * takes the same path.
	 */
	@Override
	public void onDownloadCanceled(DownloadTask task) {
		ConversationBean bean = (ConversationBean) task.getTag();
		ConversationBean.Views views = mViews.get(bean.index);

		views.play.setImageResource(R.drawable.btn_draw_play_press);
		views.downloadProgress.setVisibility(View.INVISIBLE);
		views.downloadProgress.clearAnimation();
		mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
		mIsWholePlaying = false;
		if (!NetUtil.checkNet(this)) {
			Toast.makeText(getApplicationContext(), "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "下载音频失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		onDownloadCanceled(task);
	}

	@Override
	public void onDownloadExist(DownloadTask task) {

	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long curPos, long total, long speed) {

	}

	/**
	 * A finished download hides the spinner. When the screen is paused or the player is busy, bit
	 * 2 is cleared and the sound waits for a tap. Otherwise it plays only if the row is still open
	 * and bit 2 is set.
	 */
	@Override
	public void onDownloadSuccessed(DownloadTask task) {

		ConversationBean bean = (ConversationBean) task.getTag();

		ConversationBean.Views views = mViews.get(bean.index);

		views.downloadProgress.clearAnimation();
		views.downloadProgress.setVisibility(View.INVISIBLE);
		views.play.setImageResource(R.drawable.btn_draw_play_press);
		Logger.e(TAG, "download ok:" + bean.index);
		if (!mResumed || (mMediaPlayer != null && mMediaPlayer.isPlaying())) {
			bean.flag &= ~2;
			return;
		}

		if (mCurrentConversationIndex == bean.index && (bean.flag & 2) != 0) {
			bean.flag &= ~2;

			try {
				buildMediaPlayer();
				mMediaPlayer.setDataSource(bean.audioFile.getAbsolutePath());
				mMediaPlayer.prepareAsync();

				// 改变标识
				bean.flag |= 8;
				bean.flag &= ~0x10;

				mLastPrepared = mCurrentConversationIndex;
			} catch (Exception e) {
				// 删除音频文件，重新下载
				Logger.e(TAG, "media player fail");
				// Unlike in handlePlay, a failed prepare here only deletes the file, so the next
				// tap downloads it again.
				e.printStackTrace();
				releaseMediaPlayerForReuse();
				views.play.setImageResource(R.drawable.btn_draw_play_press);
				bean.audioFile.delete();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 只处理当前条目的准备完成回调
		if (mLastPrepared != mCurrentConversationIndex) {
			return;
		}
		ConversationBean bean = mConversation.get(mCurrentConversationIndex);
		ConversationBean.Views views = mViews.get(mCurrentConversationIndex);
		// Bit 8 drives the source's icon and ring and stores the clip length; bit 0x10 drives the
		// recording's.
		int duration = mp.getDuration();
		// 根据标识，区别展示进度条是资源文件进度条还是录音文件进度条
		if ((bean.flag & 8) != 0) {
			views.play.setImageResource(R.drawable.btn_draw_play_pause);
			startProgress(views.playProgress, duration, bean);
			bean.audioDuration = duration;
		} else if ((bean.flag & 0x10) != 0) {
			views.playRecord.setImageResource(R.drawable.play_record_progress);
			startProgress(views.playRecordProgress, duration, bean);
		}
		mp.start();
	}

	/**
	 * Resets the finished sound's icon and clears bits 8 and 0x10. In whole play it opens the next
	 * row, which plays through MSG_AUTO_START. After the last row, whole play ends, and loop mode
	 * starts it again from the first row through handlePlayWhole.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		stopProgress();
		ConversationBean bean = mConversation.get(mCurrentConversationIndex);
		ConversationBean.Views views = mViews.get(mCurrentConversationIndex);
		if ((bean.flag & 8) != 0) {
			views.play.setImageResource(R.drawable.btn_draw_play_press);
		} else if ((bean.flag & 0x10) != 0) {
			views.playRecord.setImageResource(R.drawable.play_record);
		}
		// 去掉播放标识
		bean.flag &= ~0x18;

		if (mIsWholePlaying) {
			if (mCurrentConversationIndex < mConversation.size() - 1) {
				bean = mConversation.get(mCurrentConversationIndex + 1);
				views = mViews.get(bean.index);
				handleItemChange(views.root, bean, views);
			} else {
				mIsWholePlaying = false;
				mPlayWholeBtn.setImageResource(R.drawable.conversation_play_whole_start);
				if(mIsWholeLoop) {
					//循环播放
					handlePlayWhole();
				}
			}
		}
	}

	/** Hands a tap on a conversation row or its buttons to the activity. */
	static class ConversationClickListener implements View.OnClickListener {
		private final NewPrepareL1_L3Activity activity;

		ConversationClickListener(NewPrepareL1_L3Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.handleClick(v);
		}
	}

	/** Plays the whole conversation, or stops it. */
	static class PlayWholeClickListener implements View.OnClickListener {
		private final NewPrepareL1_L3Activity activity;

		PlayWholeClickListener(NewPrepareL1_L3Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.handlePlayWhole();
		}
	}

	/** Switches the whole conversation's play between once and in a loop. */
	static class LoopClickListener implements View.OnClickListener {
		private final NewPrepareL1_L3Activity activity;

		LoopClickListener(NewPrepareL1_L3Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.mIsWholeLoop = !activity.mIsWholeLoop;
			activity.mPlayWholeLoop.setImageResource(activity.mIsWholeLoop ? R.drawable.ic_play_loop
					: R.drawable.ic_play_onebyone);
		}
	}

	/** Tells, once, how a conversation is practised. */
	static class HintRunnable implements Runnable {
		/**
		 * The toast runs 1 s after posting, so the activity is held weakly and checked before use.
		 */
		private final WeakReference<NewPrepareL1_L3Activity> mWeakReference;

		HintRunnable(NewPrepareL1_L3Activity activity) {
			mWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			NewPrepareL1_L3Activity activity = mWeakReference.get();
			if (activity != null && !activity.isFinishing()) {
				Toast.makeText(activity, R.string.prepare_conversation_hint, Toast.LENGTH_LONG).show();
			}
		}
	}

	/** Takes the volume of the row being recorded and, at its end, its score. */
	static class AsrResultCallback implements AsrController.AsrCallback {
		private final WeakReference<NewPrepareL1_L3Activity> mWeakReference;

		AsrResultCallback(NewPrepareL1_L3Activity activity) {
			mWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onVolumeChanged(int progress) {
			NewPrepareL1_L3Activity activity = mWeakReference.get();
			if (activity != null) {
				activity.mVolume = progress;
			}
		}

		@Override
		public void onSuccess(String text, int score) {
			NewPrepareL1_L3Activity activity = mWeakReference.get();
			// The score is attached to the row at the head of mQueue without removing it, so
			// onFinish can still find that row.
			ConversationBean bean = activity == null ? null : activity.mQueue.peek();
			if (bean != null) {
				activity.setBadResult(bean, activity.mViews.get(bean.index), score);
			}
		}

		@Override
		public void onFinish(boolean playbackDirty, int dataNum) {
			NewPrepareL1_L3Activity activity = mWeakReference.get();
			// Removing the head here pairs each finished recording with the row queued in
			// onRecordStart.
			ConversationBean bean = activity == null ? null : activity.mQueue.poll();
			if (bean != null) {
				activity.onRecordStop(true, bean, activity.mViews.get(bean.index));
			}
		}
	}

	/** Draws the time gone of the sound playing or the recording on its ring. */
	static class ProgressTimer extends CountDownTimer {
		private final NewPrepareL1_L3Activity activity;

		ProgressTimer(NewPrepareL1_L3Activity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Percent elapsed: with a duration of 3000 ms and 750 ms left, the ring draws (3000 -
			// 750) * 100 / 3000 = 75.
			if (activity.mProBar != null && activity.mProDegree > 0) {
				activity.mProBar.setProgress((int) (100 * (activity.mProDegree - millisUntilFinished) / activity.mProDegree));
			}
		}

		@Override
		public void onFinish() {
		}
	}
}
