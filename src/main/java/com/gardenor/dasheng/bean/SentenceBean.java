package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.download.DownloadListener;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

/**
 * 
 * @Description: 句子实体
 */
public class SentenceBean {

	public String cSentence;// c-汉语句子
	public String eSentence;// e-英语句子
	public String sentenceUrl;// 句子链接
	public boolean wasSingle;// 是否被单独添加
	public int audioDuration;// 录音时长

	// volatile 保证多线程读写时的可见性
	public volatile int flag = 0;// 标识值

	/**
	 * index starts at 0; words and names stay null until assigned.
	 */
	public int index = 0;
	public String[] words;// 句子分词
	public String[] names;
	public int score;// 分数
	
	/** The sentence's audio once downloaded, its download, and the user's recording of it. */
	public File audioFile;
	public AudioDownloader downloadTask;
	public File myTargetFile;

	/** Neither playing nor downloading. */
	public void reset() {
		flag = 0;
	}

	/** A download of sentenceUrl into audioFile that tells callback its end. */
	public void buildDownloadTask(final DownloadListener callback) {
		downloadTask = new AudioDownloader() {
			@Override
			public void onDownloadSuccessed(DownloadTask task) {
				callback.onFinish(0, getFile().getAbsolutePath());
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
				super.onDownloadFailed(task);
				callback.onFinish(-1, null);
			}
		};
		downloadTask.url = sentenceUrl;
		downloadTask.audioFile = audioFile;
		downloadTask.setFile(audioFile);
	}

	/** The file that the user's reading of this sentence is recorded into. */
	public void buildMyRecordFile() {
		myTargetFile = new File(SpeechRecorder.getRecordDir(), "sentence" + index + ".aac");
	}

	/** Seconds given to read the sentence: 3 up to 26 letters, 4 up to 35, and 1 more for each 10 after that. */
	public int getRecordDuration() {
		int length = eSentence == null ? 0 : eSentence.length();
		return length > 26 ? 3 + (length - 16) / 10 : 3;
	}
}
