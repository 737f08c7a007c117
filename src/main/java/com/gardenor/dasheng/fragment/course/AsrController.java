package com.gardenor.dasheng.fragment.course;

/**
 * The other-version prepare screens' speech scorer: it records through the current one,
 * SpeechRecorder, and tells its callback, on the main thread, the recording's states, its volume,
 * and at the end the sentence score and the recording's length in seconds.
 */
public class AsrController {

	public enum STATE {
		BEGIN_RECORDING, END_RECORDING, FINISH_RECORGING
	}

	/** Each screen takes the events it needs. */
	public interface AsrCallback {
		default void onVolumeChanged(int progress) {
		}

		default void onStateChange(STATE state) {
		}

		default void onSuccess(String text, int score) {
		}

		default void onFinish(boolean playbackDirty, int dataNum) {
		}
	}

	private static final AsrController INSTANCE = new AsrController();

	public static AsrController getInstance() {
		return INSTANCE;
	}

	/**
	 * Records at most maxSeconds into file, scored against names (the parsed sentence) and words;
	 * the volume interval is SpeechRecorder's own.
	 */
	public void start(String[] names, String[] words, final AsrCallback cb, String file, int maxSeconds,
			int volumeInterval) {
		SpeechRecorder.getInstance().startRecording(names, words, new SpeechRecorder.RecordCallback() {
			@Override
			public void onStart() {
				cb.onStateChange(STATE.BEGIN_RECORDING);
			}

			@Override
			public void onVolume(double db) {
				cb.onVolumeChanged((int) db);
			}

			@Override
			public void onStop(int position, double score, String[] nameTexts, int[] wordScores) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; nameTexts != null && i < nameTexts.length; i++) {
					text.append(i == 0 ? "" : " ").append(nameTexts[i]);
				}
				cb.onSuccess(text.toString(), (int) Math.round(score));
				cb.onStateChange(STATE.FINISH_RECORGING);
				cb.onFinish(true, position / 1000);
			}
		}, file, maxSeconds);
	}

	public void stop() {
		SpeechRecorder.getInstance().stopRecording();
	}
}
