package com.gardenor.dasheng.fragment.course;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.AssetCopier;

import org.velmevan.asr.DecoderEx;

import java.io.File;

/**
 * Records one spoken sentence at a time from the microphone and scores it against the sentence's
 * words with the speech decoder (DecoderEx): the recording goes to the given file, and the
 * callback hears, on the main thread, the start, the volume and at the end the duration in ms,
 * the sentence score and each word's score.
 */
public class SpeechRecorder {

	public interface RecordCallback {
		void onStart();

		void onVolume(double db);

		void onStop(int position, double score, String[] words, int[] wordScores);
	}

	/**
	 * Put before a one-word sentence, so that the decoder can take sounds that are not the word
	 * for something other than the word; the word's own score is then wordScores[1].
	 */
	private static final String SINGLE_WORD_LEAD = "hmm";

	private static final int SAMPLE_RATE = 16000;

	private static final String hmmDir = getRootDir() + File.separator + "asr" + File.separator + "en-us";
	private static final String dictFile = getRootDir() + File.separator + "asr" + File.separator + "cmudict-en-us.dict";

	private static final SpeechRecorder INSTANCE = new SpeechRecorder();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DecoderEx decoder;
	private volatile RecordCallback callback;

	private SpeechRecorder() {
	}

	public static SpeechRecorder getInstance() {
		return INSTANCE;
	}

	private static String getRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dasheng";
	}

	/**
	 * The folder that recordings and the sentence grammar are written to.
	 */
	public static String getRecordDir() {
		File dir = new File(getRootDir(), "record");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Typographic quotes and dashes become plain ones and runs of white space one space, so that
	 * the words match the dictionary's spelling.
	 */
	public static String normalizeText(String text) {
		if (text == null) {
			return "";
		}
		return text.replace('\u2019', '\'').replace('\u2018', '\'')
				.replace('\u201c', '"').replace('\u201d', '"')
				.replace('\u2013', '-').replace('\u2014', '-')
				.replaceAll("[\\s\u00a0]+", " ").trim();
	}

	public static String buildSingleWordText(String word) {
		return SINGLE_WORD_LEAD + " " + word;
	}

	/**
	 * Builds the decoder and has it load the speech model on its own thread, ahead of the first
	 * recording; once built, it stays. The model ships in the app's assets (asr/en-us,
	 * asr/cmudict-en-us.dict): where the phone's storage lacks it, it is copied there first, on
	 * the same thread.
	 */
	public synchronized void start() {
		if (decoder == null) {
			decoder = new DecoderEx.Asr()
					.setCfgDir(hmmDir)
					.setDic(dictFile)
					.setSampleRate(SAMPLE_RATE)
					.setGramFile(getRecordDir() + File.separator + "sentence.gram")
					.build();
			decoder.setCallback(new Listener());
			decoder.getHdler().post(new Runnable() {
				@Override
				public void run() {
					if (!new File(dictFile).exists()) {
						AssetCopier copier = new AssetCopier(AppState.application);
						copier.copyAssetDir("asr/en-us", hmmDir);
						copier.copyAssetDir("asr", new File(dictFile).getParent());
					}
				}
			});
			decoder.doInit();
		}
	}

	/**
	 * Stops any recording and starts one of at most maxSeconds into file, scored against
	 * nameTexts; keywords, where not null, give the spoken form of each text.
	 */
	public synchronized void startRecording(String[] nameTexts, String[] keywords, RecordCallback cb,
			String file, int maxSeconds) {
		stopRecording();
		start();
		callback = cb;
		decoder.initInfo(nameTexts, keywords);
		decoder.setAacPath(file);
		decoder.start(maxSeconds, 0);
	}

	public synchronized void stopRecording() {
		if (decoder != null) {
			decoder.stop();
		}
	}

	/**
	 * Hands the decoder's events, which come on its own thread, to the current callback on the
	 * main thread.
	 */
	private class Listener implements DecoderEx.onAsr {
		@Override
		public void onSpeech(boolean bStart) {
		}

		@Override
		public void onVolume(final double db) {
			final RecordCallback cb = callback;
			if (cb != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onVolume(db);
					}
				});
			}
		}

		@Override
		public void onResult(String res, boolean bOk) {
		}

		@Override
		public void onStart() {
			final RecordCallback cb = callback;
			if (cb != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onStart();
					}
				});
			}
		}

		@Override
		public void onStop(final int sec, final double score, final String[] nameTxt, final int[] nameScores) {
			final RecordCallback cb = callback;
			if (cb != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onStop(sec, score, nameTxt, nameScores);
					}
				});
			}
		}

		@Override
		public void onTimer(int sec) {
		}
	}
}
