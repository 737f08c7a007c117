/*
 * Drives speech evaluation over the Blitz MediaEngine. login initializes the SDK and forces normal
 * audio mode, and enterSession joins a session with autoSubscribeAudio and vqeEnable set to 0.
 * start opens the mic and sends a start message, and stop or cancel send the matching message and
 * close the mic. Engine events return through onMediaEngineEvent as listener state codes, results
 * and volume, while AudioFrameCallback forwards mic frames to the listener. The started flag links
 * the control calls to the audio callback, and nativeRoomMode suppresses evaluate messages and
 * leaving.
 */
package com.gardenor.asr;

import android.content.Context;
import android.media.AudioManager;

import com.gardenor.asr.util.AsrLogger;
import com.gardenor.blitz.AudioCallbackData;
import com.gardenor.blitz.EngineALREvent;
import com.gardenor.blitz.EngineAudioDataCallback;
import com.gardenor.blitz.EngineConfig;
import com.gardenor.blitz.EngineEvent;
import com.gardenor.blitz.EngineEventHandler;
import com.gardenor.blitz.EngineFirstAudioEvent;
import com.gardenor.blitz.EngineInitializeEvent;
import com.gardenor.blitz.EngineSessionMessageEvent;
import com.gardenor.blitz.EngineSessionStateEvent;
import com.gardenor.blitz.Int16Array;
import com.gardenor.blitz.MSG_TYPE;
import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.ProcessingTypes;
import com.gardenor.blitz.SessionSettingArray;
import com.gardenor.blitz.SessionState;
import com.gardenor.blitz.Setting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class BlitzAsrEngine extends AsrManager2 implements EngineEventHandler {
	private static final String START_ACTION = "start";
	private static final String STOP_ACTION = "stop";
	private static final String CANCEL_ACTION = "cancel";
	private static final String EVALUATE_TOPIC = "voice.evaluate";
	private static final String EVALUATE_RESULT_TOPIC = "voice.evaluate.result";
	private static final String SPEECH_LBS = "speech.voice-service.example:8001";
	private static final String BACKUP_LBS = "203.0.113.10:8001";

	/**
	 * volatile so the read in AudioFrameCallback.Process sees the value last written by start,
	 * stop, cancel and the session calls.
	 */
	private volatile boolean started = false;
	/**
	 * Set only by markNativeRoomReady and cleared by enterSession. While true, start, stop and
	 * cancel send no evaluate messages, leaveSession stays in the session and reportResult refuses
	 * to send.
	 */
	private boolean nativeRoomMode = false;
	private AudioFrameCallback audioCallback = new AudioFrameCallback();
	/**
	 * tokenId is sessionPrefix followed by tokenCounter zero-padded to six digits, renewed on each
	 * start outside native room mode. Past 999999 the number simply grows longer rather than
	 * wrapping.
	 */
	private String tokenId;
	private String sessionPrefix;
	private long tokenCounter;
	/**
	 * Static, so every instance shares it; login stores the device audio mode here and logout
	 * restores it.
	 */
	private static int savedAudioMode;
	/**
	 * Replaced on every start call and read by buildPayload and reportResult, so a start must come
	 * before any result is reported.
	 */
	private AsrRequest currentRequest;

	@Override
	public int login(Context context, ManagerListener listener) {
		AsrLogger.debug("call ASRBlitzManager.init()");

		// context, listener and running are inherited fields shared with the rest of this class.
		this.context = context;
		this.listener = listener;
		started = false;
		running = false;

		if (!AsrGlobalConfig.getInstance().isBypassEngine()) {
			MediaEngine.Init(this);

			MediaEngine.UseSdk((short) 8);

			EngineConfig engineConfig = new EngineConfig();
			engineConfig.setAndroidContext(context);
			engineConfig.setUserId(AsrGlobalConfig.getInstance().getUserId());
			// The trace name carries a local timestamp to the second and is placed under the
			// configured trace folder. A null traceDir yields a path starting with the text null/.
			String traceFile = "ac_blitz_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
			engineConfig.setTrace(AsrGlobalConfig.getInstance().getTraceDir() + "/" + traceFile);
			String lbs = AsrGlobalConfig.getInstance().getLbs();
			// A null lbs in the global config falls back to SPEECH_LBS.
			engineConfig.setLbs(lbs != null ? lbs : SPEECH_LBS);
			int ret = MediaEngine.InitializeSdk(engineConfig, context);
			// Any nonzero return aborts login with -1, leaving running false and the device audio
			// mode untouched.
			if (ret != 0) {
				AsrLogger.trace("ASRBlitzManager initialize sdk failed.");
				return -1;
			}

			// The current mode is saved before MODE_NORMAL is forced so that logout can put it
			// back.
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			savedAudioMode = audioManager.getMode();
			audioManager.setMode(AudioManager.MODE_NORMAL);

			running = true;
		}

		// The 18-character random prefix is lower-cased and the counter restarts at 1, so the
		// first start after login ends its token in 000001.
		sessionPrefix = randomToken(18).toLowerCase();
		tokenCounter = 1;

		running = true;
		return 0;
	}

	@Override
	public void logout() {
		AsrLogger.debug("call ASRBlitzManager.deInit()");

		// The audio mode is restored only when a context was stored. The SDK is terminated before
		// UnInit, the reverse of the Init then InitializeSdk order in login.
		if (!AsrGlobalConfig.getInstance().isBypassEngine()) {
			if (context != null) {
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(savedAudioMode);
			}

			MediaEngine.TerminateSdk();
			MediaEngine.UnInit();
		}
		running = false;
		started = false;
	}

	@Override
	public int enterSession(String sessionId) {
		AsrLogger.debug("call ASRBlitzManager.enterSession()");
		// Entering a session clears both flags, so a native room must be marked ready again after
		// each entry.
		started = false;
		nativeRoomMode = false;

		if (AsrGlobalConfig.getInstance().isBypassEngine()) {
			listener.onStateChange(1);
			return 0;
		}

		// A null or empty id reports state 3, the same code as a session error, and still returns
		// 0.
		if(sessionId == null || sessionId.isEmpty()) {
			listener.onStateChange(3);
			AsrLogger.error("sessionId is null or empty");
			return 0;
		}
		Setting s1 = new Setting();
		s1.setKey("autoSubscribeAudio");
		s1.setValue("0");
		Setting s2 = new Setting();
		s2.setKey("vqeEnable");
		s2.setValue("0");

		SessionSettingArray sss = new SessionSettingArray();
		sss.add(s1);
		sss.add(s2);
		// EnterSession's return value goes straight back. The ENTERED state arrives later through
		// onMediaEngineEvent, which publishes audio and reports state 1.
		return MediaEngine.SDK().EnterSession(sessionId, sss);
	}

	@Override
	public int leaveSession() {
		AsrLogger.debug("call ASRBlitzManager.leaveSession()");

		started = false;
		// started is cleared and the audio callback disabled before the bypass check, so frame
		// forwarding stops in bypass mode as well.
		MediaEngine.SDK().EnableAudioDataCallback(false, ProcessingTypes.kRecordingAllChannelsMixed, null);

		if (AsrGlobalConfig.getInstance().isBypassEngine()) return 0;

		// In native room mode the session is left in place; otherwise audio is unpublished before
		// leaving.
		if (!nativeRoomMode) {
			MediaEngine.SDK().UnPublishAudio();
			MediaEngine.SDK().LeaveSession();
		}
		return 0;
	}

	@Override
	public int start(AsrRequest request) {
		AsrLogger.debug("call ASRBlitzManager.start()");
		// The request is stored before the started check, so a repeated start while running still
		// changes what later stop, cancel and reportResult payloads contain.
		currentRequest = request;

		if (started) {
			return 0;
		}
		// The callback is registered on each fresh start, with or without bypass, because frames
		// reach the listener only through AudioFrameCallback.
		MediaEngine.SDK().EnableAudioDataCallback(true, ProcessingTypes.kRecordingAllChannelsMixed, audioCallback);

		String path = request.getAudioPath();
		// Recording runs only when the last dot is past index 1 and the extension is mp3 in any
		// case. For example, a/b.MP3 records, while x.mp3, with its dot at index 1, does not.
		int extPos = path.lastIndexOf('.');
		if (extPos > 1) {
			String fileExt = path.substring(extPos +1);
			if (fileExt.equalsIgnoreCase("mp3")) {
				MediaEngine.SDK().StartRecordAudio(path);
			}
		}

		if (!AsrGlobalConfig.getInstance().isBypassEngine()) {
			MediaEngine.SDK().EnableVoiceLevelEvent(true);
			MediaEngine.SDK().StartMic();
		}

		if(!nativeRoomMode) {
			// A new token is built before the start payload so that stop, cancel and reported
			// results carry the same one. For example, counter 12 produces the prefix followed by
			// 000012.
			tokenId = String.format(Locale.US, "%s%06d", sessionPrefix, tokenCounter);
			++tokenCounter;

			String payload = buildPayload(START_ACTION);
			MediaEngine.SDK().SendMsg(MSG_TYPE.TYPE_VOICE_EVALUATE.swigValue(), EVALUATE_TOPIC, payload);
		}
		// started is set even in native room mode, which lets stop, cancel and frame forwarding
		// work there.
		started = true;
		return 0;
	}

	@Override
	public int stop() {
		AsrLogger.debug("call ASRBlitzManager.stop()");

		// Unless a start is active this does nothing and returns 0. started is cleared first so
		// the audio callback stops forwarding frames before the mic is shut.
		if (started) {
			started = false;
			// Called whether or not start began an mp3 recording.
			MediaEngine.SDK().StopRecordAudio();
			if (!nativeRoomMode) {
				String payload = buildPayload(STOP_ACTION);
				MediaEngine.SDK().SendMsg(MSG_TYPE.TYPE_VOICE_EVALUATE.swigValue(), EVALUATE_TOPIC, payload);
			}
			if (!AsrGlobalConfig.getInstance().isBypassEngine()) {
				MediaEngine.SDK().EnableVoiceLevelEvent(false);
				MediaEngine.SDK().StopMic();
			}
		}
		return 0;
	}

	@Override
	public int cancel() {
		AsrLogger.debug("call ASRBlitzManager.cancel()");

		// Same sequence as stop, differing only in the action sent with the message.
		if (started) {
			started = false;
			MediaEngine.SDK().StopRecordAudio();
			if (!nativeRoomMode) {
				String payload = buildPayload(CANCEL_ACTION);
				MediaEngine.SDK().SendMsg(MSG_TYPE.TYPE_VOICE_EVALUATE.swigValue(), EVALUATE_TOPIC, payload);
			}
			if (!AsrGlobalConfig.getInstance().isBypassEngine()) {
				MediaEngine.SDK().EnableVoiceLevelEvent(false);
				MediaEngine.SDK().StopMic();
			}
		}
		return 0;
	}

	@Override
	public void onMediaEngineEvent(EngineEvent event) {
		// State codes sent to the listener are 0 after SDK initialization, 1 on entry, 2 on leave
		// and 3 on error; other session states are only logged.
		if (event instanceof EngineInitializeEvent) {
			listener.onStateChange(0);
		} else if (event instanceof EngineSessionStateEvent) {
			EngineSessionStateEvent ses = (EngineSessionStateEvent)event;
			SessionState state = ses.getNewState();
			AsrLogger.debug("onMediaEngineEvent state change from " + ses.getOldState().toString() + " to " + state.toString());
			// Audio is published only once the session is entered, and unpublished on leave or
			// error before the listener hears of it.
			if (state == SessionState.SESSION_STATE_ENTERED) {
				MediaEngine.SDK().PublishAudio();
				listener.onStateChange(1);
			} else if (state == SessionState.SESSION_STATE_LEAVE) {
				MediaEngine.SDK().UnPublishAudio();
				listener.onStateChange(2);
			} else if (state == SessionState.SESSION_STATE_ERROR) {
				MediaEngine.SDK().UnPublishAudio();
				listener.onStateChange(3);
			}
		} else if (event instanceof EngineFirstAudioEvent) {
			EngineFirstAudioEvent ev = (EngineFirstAudioEvent)event;
			AsrLogger.debug("received first audio event from " + ev.getUserId());
		} else if (event instanceof EngineSessionMessageEvent) {
			EngineSessionMessageEvent msg = (EngineSessionMessageEvent)event;
			// A message counts as a result if its type is the evaluate-result type or its sender
			// equals EVALUATE_RESULT_TOPIC. The raw content goes to the listener with type 1.
			if (msg.getType() == MSG_TYPE.TYPE_VOICE_EVALUATE_RESULT.swigValue() || msg.getFrom().equals(EVALUATE_RESULT_TOPIC)) {
				listener.onResult(1, msg.getContent());
			}
		} else if (event instanceof EngineALREvent) {
			EngineALREvent v = (EngineALREvent)event;

			// The engine level is multiplied by ten, so level 5 reaches the listener as 50. This
			// branch alone checks the listener for null.
			if (listener != null) listener.onVolume(v.getLevel()*10);
		}
	}

	/**
	 * Switches to native room mode and reports state 1 as if the session had been entered.
	 */
	public void markNativeRoomReady() {
		AsrLogger.debug("call ASRBlitzManager.initNativeRoom()");
		nativeRoomMode = true;
		listener.onStateChange(1);
	}

	public boolean isNativeRoomMode() {
		return nativeRoomMode;
	}

	/**
	 * Serializes the action with the token, global session and user ids, and the current request's
	 * session id, retry count and reference text under courseID, contentId and content. A
	 * JSONException leaves an empty string, which start, stop and cancel still send.
	 */
	private String buildPayload(final String action) {
		String payload = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("action", action);
			jo.put("tokenId", tokenId);
			jo.put("sessionId", AsrGlobalConfig.getInstance().getSessionId());
			jo.put("userId", AsrGlobalConfig.getInstance().getUserId());
			jo.put("courseID", currentRequest.getSessionId());
			jo.put("contentId", currentRequest.getRetryCount());
			jo.put("content", currentRequest.getRefText());
			payload = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payload;
	}

	/**
	 * Sends a scored result as an info action, with type, overall and the parsed detail nested
	 * under result. Nothing is sent unless the engine is logged in, not in native room mode and
	 * not bypassed. Detail that is not valid JSON throws in the JSONObject constructor, so nothing
	 * is sent then either.
	 */
	public void reportResult(int type, int overall, final String detail) {
		if (!running || nativeRoomMode || AsrGlobalConfig.getInstance().isBypassEngine()) {
			AsrLogger.error("reportResult failed to report.");
			return;
		}
		try {
			JSONObject de = new JSONObject(detail);
			JSONObject ro = new JSONObject();
			ro.put("type", type);
			ro.put("overall", overall);
			ro.put("detail", de);

			JSONObject jo = new JSONObject();
			jo.put("action", "info");
			jo.put("tokenId", tokenId);
			jo.put("sessionId", AsrGlobalConfig.getInstance().getSessionId());
			jo.put("userId", AsrGlobalConfig.getInstance().getUserId());
			jo.put("courseID", currentRequest.getSessionId());
			jo.put("contentId", currentRequest.getRetryCount());
			jo.put("content", currentRequest.getRefText());
			jo.put("result", ro);
			String payload = jo.toString();

			if (running) {
				MediaEngine.SDK().SendMsg(MSG_TYPE.TYPE_VOICE_EVALUATE.swigValue(), EVALUATE_TOPIC, payload);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks len characters uniformly from 62 letters and digits, using a fresh Random on each
	 * call; len 0 gives an empty string.
	 */
	public String randomToken(int len) {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	@Override
	public void feedAudio(short[] samples, int length) {
	}

	/**
	 * Copies each near-end frame from the engine into a new short array and hands it to the
	 * listener with its sample rate and channel count.
	 */
	class AudioFrameCallback extends EngineAudioDataCallback {
		@Override
		public void Process(AudioCallbackData data) {
			// Frames that arrive while no start is active are dropped.
			if (!started) return;
			int sampleRate = data.getSampleFreq();
			int numChannels = data.getIsStereo() ? 2 : 1;
			int samplesPerChannel = data.getLength();
			Int16Array audio10ms = data.getNearaudio10ms();
			// only 160-sample frames are forwarded
			if(samplesPerChannel != 160) {
				AsrLogger.error("AudioCallbackData drop frame size = " + samplesPerChannel);
				return;
			}
			// The check above means the copy loop always runs 160 times, so the listener is always
			// given length 160.
			short[] frame = new short[samplesPerChannel];
			for (int idx = 0; idx != data.getLength(); idx++) {
				frame[idx] = audio10ms.get(idx);
			}
			listener.onAudioData(sampleRate, numChannels, frame, frame.length);
		}
	}
}
