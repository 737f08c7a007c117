/*
 * Models one line of a spoken-dialogue exercise: its text and words, the sample audio with its
 * download task, the learner's recording and score, and bit flags for play and record state.
 * buildViews inflates a row and returns a Views holder linked back to the bean. The holder's
 * show(), hide() and reset() switch that row between its expanded and collapsed looks.
 * setColorResult colours a recognised answer word by word from per-word scores.
 */
package com.gardenor.dasheng.bean;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.view.RoundProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 记录 单词,进向,音频链接,按钮控件,本地录音等信息
 */
public class ConversationBean {
	/**
	 * A word equal to one of these is scored as 70 in setColorResult; ignoreWord removes the same
	 * ten characters.
	 */
	private static final String[] IGONRE_WORD_ARRAY = { "+", "−", "×", "÷", ">",
			"=", "<", "-", "≈", "/" };

	public int index = 0;
	public String name;
	public String text;
	public String point;
	public String[] words;
	public String[] names;
	public String url = "";
	/**
	 * Sample length in milliseconds, judging by getRecordDurationMs; -1 or 0 makes both recording
	 * limits fall back to 20 seconds.
	 */
	public int audioDuration = -1;
	public AudioDownloader downloadTask;
	public File audioFile;
	public volatile int flag = 0;
	public boolean wasSingle = false;
	public File myTargetFile;
	/**
	 * Stays -1 until a score arrives; Views.show() shows the recording row only when it is 0 or
	 * more.
	 */
	public int score = -1;
	public String pendingScore;

	public static final int FLAG_START_WHEN_DOWNLOAD_SUC = 2;
	public static final int FLAG_PLAYING_AUDIO = 8;
	public static final int FLAG_PLAYING_RECORD = 16;
	public static final int FLAG_REPLAY_WHEN_RECORD_DONE = 32;
	public static final int FLAG_PLAY_SAMPLE_WHEN_RECORD_DONE = 128;

	/**
	 * Removes each of the ten symbols wherever it occurs, so "x-ray" becomes "xray".
	 */
	public static String ignoreWord(String word) {
		return word.replace("+", "").replace("−", "").replace("×", "")
				.replace("÷", "").replace(">", "").replace("=", "")
				.replace("<", "").replace("-", "").replace("≈", "")
				.replace("/", "");
	}

	private static boolean isIgnoreWord(String word) {
		boolean result = false;
		for (String s : IGONRE_WORD_ARRAY) {
			if (TextUtils.equals(word, s)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Searches each word in the lowercased answer, starting where the last match ended, and paints
	 * the text from the previous match's start to the new match in the previous word's colour;
	 * colors needs at least as many entries as words. Example: "i like tea" with 90, 50, 70 paints
	 * "i " in the high colour, "like " in the low colour and "tea" in the middle colour.
	 */
	public static void setColorResult(TextView tv, String answer,
			String[] words, int[] colors) {
		// Same value as the 60-and-below branch, so any text before the first matched word gets
		// the low colour.
		int color = -43691;
		int forwardPos = 0;
		int backPos = 0;
		SpannableString styledText = new SpannableString(answer);
		String lowercase = answer.toLowerCase();
		int wordPos = -1;
		int amount = words.length;

		for (int i = 0; i < amount; ++i) {
			wordPos += 1;
			String word = words[i].toLowerCase();
			int foundPos = lowercase.indexOf(word, backPos);
			int percent = colors[i];
			if (isIgnoreWord(word)) {
				percent = 70;
			}
			// A word that is not found is skipped, except the last one; then everything from the
			// previous match's start to the end takes the previous word's colour, and the method
			// returns early.
			if (foundPos == -1) {
				if (wordPos >= amount - 1) {
					styledText.setSpan(new ForegroundColorSpan(color),
							forwardPos, lowercase.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					tv.setText(styledText);
					return;
				}
			} else {
				if (foundPos >= forwardPos) {
					styledText.setSpan(new ForegroundColorSpan(color),
							forwardPos, foundPos,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}

				// Scores of 80 and above, -1, or a digit in the word give the first colour, 61 to
				// 79 give the second, and the rest give the starting colour.
				if (percent >= 80
						|| percent == -1
						|| TestCourseDao.containsDigit(word)) {
					color = -14174939;
				} else if (percent > 60) {
					color = -13421773;
				} else {
					color = -43691;
				}
				// The next search starts after this word, but the next span starts at its
				// beginning, so each word's colour also covers the gap after it.
				backPos = foundPos + word.length();
				forwardPos = foundPos;
			}
		}
		styledText.setSpan(new ForegroundColorSpan(color), forwardPos,
				lowercase.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(styledText);
	}

	public void reset() {
		// -187 is ~186, and 186 = 2+8+16+32+128, so this clears exactly the five FLAG_ bits and
		// keeps any others.
		this.flag &= -187;
	}

	/**
	 * On success myTargetFile names a new .aac file, not yet created, called after the current
	 * time in milliseconds, in a "my" folder on external storage; on failure this logs and leaves
	 * myTargetFile unchanged.
	 */
	public void buildMyRecordFile() {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/51talk/Audio/" + "my";
		}
		if (path == null) {
			LevelLogger.error("ConversationRecorder", "sd card not available");
			return;
		}
		File file = new File(path);
		// A plain file with the folder's name would block mkdirs, so it is deleted first; mkdirs
		// returns false when the folder already exists, hence the isDirectory check.
		if (file.isFile()) {
			file.delete();
		}
		if (file.mkdirs() || (file.isDirectory())) {

		} else {
			LevelLogger.error("ConversationRecorder",
					"can not create my record folder");
			return;
		}
		myTargetFile = new File(file, System.currentTimeMillis() + ".aac");
	}

	/**
	 * Copies url and audioFile when called, so set both first; the listener is held through a
	 * WeakReference, so the task does not keep it alive.
	 */
	public void buildDownloadTask(DownloadListener listener) {
		downloadTask = new AudioDownloader();
		downloadTask.listener = new WeakReference<DownloadListener>(listener);
		downloadTask.setConversation(this);
		downloadTask.url = url;
		downloadTask.mode = 1;
		downloadTask.setTargetFile(audioFile);
	}

	/**
	 * Allows twice the sample length in whole seconds: 3500 ms gives 7000 / 1000 = 7.
	 */
	public int getRecordDuration() {
		if (audioDuration <= 0) {
			return 20;
		}

		return audioDuration * 2 / 1000;
	}

	public int getRecordDurationMs() {
		if (audioDuration <= 0) {
			return 20000;
		}
		return audioDuration * 2;
	}

	public Views buildViews(ViewGroup parent, Context ctx) {
		Views holder = new Views();

		View root = LayoutInflater.from(ctx).inflate(
				R.layout.conversation_item, parent, false);
		holder.panel = root.findViewById(R.id.panel);

		holder.play = (ImageView) root.findViewById(R.id.play);
		holder.displayText = (TextView) root.findViewById(R.id.text);
		holder.displayText.setText(text);

		holder.record = (ImageView) root.findViewById(R.id.record);

		holder.name = (TextView) root.findViewById(R.id.name);
		holder.name.setText(name);

		holder.score = (TextView) root.findViewById(R.id.score);

		holder.playProgress = (RoundProgressBar) root
				.findViewById(R.id.play_progress);
		holder.playRecordProgress = (RoundProgressBar) root
				.findViewById(R.id.play_record_progress);
		holder.playRecordProgress.setStartDegree(270);
		holder.playProgress.setStartDegree(270);
		holder.recordProgress = (RoundProgressBar) root
				.findViewById(R.id.record_progress);
		holder.recordProgress.setStartDegree(270);
		holder.playRecordLayout = root.findViewById(R.id.play_record_layout);
		holder.bottomLine = root.findViewById(R.id.bottom_line);
		holder.playRecord = (ImageView) root.findViewById(R.id.play_record);
		holder.userImg = (ImageView) root.findViewById(R.id.user_img);
		holder.downloadProgress = (ImageView) root
				.findViewById(R.id.play_download);
		holder.scoreProgress = (ImageView) root
				.findViewById(R.id.score_in_progress);

		parent.addView(root);
		if (index == 0) {
			root.setBackgroundColor(Color.WHITE);
		} else {
			root.setBackgroundColor(0xffe3e4e6);
		}
		holder.root = root;
		holder.bean = this;
		return holder;
	}

	public static class Views {
		public View root;
		public View panel;
		public RoundProgressBar playRecordProgress;
		public ImageView play;
		public ImageView playRecord;
		public TextView displayText;
		public ImageView record;
		public TextView name;
		public TextView score;
		public RoundProgressBar playProgress;
		public RoundProgressBar recordProgress;
		public ImageView downloadProgress;
		public View playRecordLayout;
		public ImageView userImg;
		public ImageView scoreProgress;
		public ConversationBean bean;
		public View bottomLine;

		public void setWordResult(String answer, String[] words, int[] colors) {
			ConversationBean.setColorResult(displayText, answer, words, colors);
		}

		/**
		 * Shows the recording row and the avatar only when a recorded file exists and has a score;
		 * a sample that is still downloading gets FLAG_START_WHEN_DOWNLOAD_SUC set on the bean.
		 */
		public void show(DisplayImageOptions options) {
			root.setBackgroundColor(Color.WHITE);
			if (playRecord.getVisibility() == View.VISIBLE) {
				playProgress.setVisibility(View.VISIBLE);
			}

			panel.setVisibility(View.VISIBLE);
			if (bean.myTargetFile == null || !bean.myTargetFile.exists()
					|| bean.score < 0) {
				playRecordLayout.setVisibility(View.INVISIBLE);
			} else {
				playRecordLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(AppState.cachedAvatarUrl,
						userImg, options);
				score.setVisibility(View.VISIBLE);
			}
			// This calls Views.reset(), which touches widgets only, so the bean's flags survive.
			reset();
			if (bean.downloadTask != null && bean.downloadTask.isDownloading()) {
				bean.flag |= ConversationBean.FLAG_START_WHEN_DOWNLOAD_SUC;
			}
		}

		public void hide() {
			root.setBackgroundColor(0xffe3e4e6);
			panel.setVisibility(View.GONE);
			reset();
			playProgress.setVisibility(View.INVISIBLE);
		}

		/**
		 * Sets every progress ring back to zero and each button to its idle icon; the download
		 * indicator stays visible only while the bean's task is downloading.
		 */
		public void reset() {
			playProgress.setProgress(0);
			playRecordProgress.setVisibility(View.INVISIBLE);
			playRecordProgress.setProgress(0);
			recordProgress.setVisibility(View.INVISIBLE);
			recordProgress.setProgress(0);
			play.setImageResource(R.drawable.btn_draw_play_press);
			if (bean.downloadTask != null) {
				if (bean.downloadTask.isDownloading()) {
					downloadProgress.setVisibility(View.VISIBLE);
				} else {
					downloadProgress.setVisibility(View.INVISIBLE);
					downloadProgress.clearAnimation();
				}
			} else {
				downloadProgress.setVisibility(View.INVISIBLE);
				downloadProgress.clearAnimation();
			}
			playRecord.setImageResource(R.drawable.play_record);
			record.setImageResource(R.drawable.conversation_record);
		}
	}

}
