/*
 * Declares the native entry points of a media engine and, in plain Java, receives events and
 * configuration from outside and passes them on. The setters store listeners that the on*
 * callbacks read, and each callback forwards only when its listener is set. onCallConfig writes
 * key/value pairs into the shared SdkEnvironment.CONFIG and AudioParams singletons, then
 * normalizes, applies and announces the result once, after the whole batch. Memory and CPU figures
 * come from the MediaInterface given to setYYMediaInterface.
 */
package com.lorlator.mobile.mediasdk;

import com.lorlator.mobile.audio.AudioConfig;
import com.lorlator.mobile.audio.stat.AudioUsage;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.util.Logger2;
import com.lorlator.mobile.util.SdkEnvironment;

public class YYMediaJniProxy {

	/**
	 * Log tag for this class's messages, apart from the two setters that log under "AudioMicTest".
	 */
	private static final String TAG = "yy-media";
	/**
	 * This and the next field start at 0, and no Java method in this class writes either of them.
	 */
	private int native_mediaHandler = 0;
	private int native_mediaSdkHelper = 0;
	private YYMediaService mMediaService = null;
	/**
	 * Source of AudioUsage for getMemoryUsage and getCPUUsage; while it is null, both report 0.
	 */
	private MediaInterface mMediaInterface = null;
	/**
	 * Receives the status codes from onMsgCallBack; setMediaReadyListener also hands it to
	 * AudioConfig.
	 */
	private MediaConnStatusListener mMediaConnStatusListener;
	private SpeakerChangeListener mSpeakerChangeListener;
	private LocalSpeakChangeListener mLocalSpeakChangeListener;
	private LocalSpeakVolListener mLocalSpeakVolListener;
	private RingtoneCompletionListener mRingtoneCompletionListener;
	private KaraokePlayerListener mKaraokePlayerListener;
	
	//获取native版本
	/* Public methods */
	public native byte[] yymedia_get_version();
	public native byte[] yymedia_get_version_tag();
	public native int yymedia_get_version_code();
	//net设置
	public native void yymedia_update_ms(int[] msList, short[][] sb, short[][] pb);
	public native void yymedia_update_peers_network_type(int localNetType, int remoteNetType);
	public native void yymedia_prepare(int appId, int appSeq, int nSize, byte[] cookie, int nCookieLen, int nSimCommonport, byte nodeSync, int[] msList, short[][] sb, short[][] pb);
	public native void yymedia_update_localIp(int nLocalIp);
	public native void yymedia_set_conn_number(int nNumber);
	public native void yymedia_set_is_group_call(boolean bIsGroupCall);
	public native void yymedia_set_use_stereo_player(boolean bUseStereo);
	public native void yymedia_set_is_caller(boolean bIsCaller);
	public native void yymedia_set_call_accepted(boolean bIsAccept);
	//媒体流控制
	public native void yymedia_connect();
	public native void yymedia_disconnect();
	public native void yymedia_pause_media();
	public native void yymedia_resume_media();
	public native void yymedia_stop_capture();
	public native void yymedia_createSdkIns();
	public native void yymedia_releaseSdkIns();
	//set
	public native void yymedia_mute_me(boolean bEnable);
	public native void yymedia_mute_player(boolean bEnable);
	public native void yymedia_set_debug_mode(boolean bEnable);
	public native int yymedia_enable_audio_loop(boolean bEnable);
	public native void yymedia_pause_media_from_server(int appId, int appSeq, int[] peerList, int[] statList);
	public native void yymedia_resume_media_from_server(int appId, int appSeq, int[] peerList, int[] statList);
	public native void yymedia_enable_agc(boolean bEnable);
	public native void yymedia_enable_mic_test(boolean bEnable);
	public native boolean yymedia_is_in_p2p_mode();

	public native void yymedia_enable_peer_alive_check(boolean bEnable, int peerUid);
	public native void yymedia_enable_p2p(boolean bEnable, boolean bIsCaller);
	public native boolean yymedia_is_rs_enable();
	public native void yymedia_enable_voip_call(boolean bEnable);

	public native void yymedia_enable_send_double_voice(boolean bEnable);
	public native void yymedia_setFixCompactHeader(boolean bEnable);
	public native void yymedia_enable_app_rs(boolean bEnable);
	public native void yymedia_enable_app_cong_avoid(boolean bEnable);
	public native void yymedia_enable_compact_voice_header(boolean bEnable);
	public native void yymedia_enable_multiframe_switch(boolean bEnable);
	public native void yymedia_set_jitter_config(int level, int minDelay, int maxDelay, int targetDelay);
	public native void yymedia_set_mic_volume(int vol);
	public native void yymedia_start_audio_status_check();
	public native void yymedia_stop_audio_status_check();
	public native void yymedia_set_volume_level(int vol);
	public native int yymedia_get_voice_broken_count();
	public native int yymedia_get_voice_broken_time();
	public native int yymedia_get_bytes_read();
	public native int yymedia_get_bytes_write();
	public native int yymedia_get_play_loss_rate();
	public native int yymedia_get_rtt();
	public native int yymedia_get_rttRs();
	public native int yymedia_get_rttMs();
	public native int yymedia_get_total_bytes_read();
	public native int yymedia_get_total_bytes_write();
	public native void yymedia_set_encoder_type(int type, boolean useHighThread, int bitrate);
	public native int yymedia_get_bytes_read_per_second();
	public native int yymedia_get_bytes_write_per_second();
	public native void yymedia_stop_statistics();

	public native void yymedia_add_dtmf_event(byte event);
	public native void yymedia_switch_to_speaker(boolean bSpeaker);
	public native void yymedia_set_local_vad_config(int level, int config);
	public native void yymedia_set_vad_config(int level, int config);
	
	public native void yymedia_play_ringtone(byte[] path, boolean loop);
	public native void yymedia_stop_play_ringtone();
	public native void yymedia_start();
	public native void yymedia_stop();
	public native void yymedia_start_capture();
	
	public native void yymedia_set_max_player_count(int count);
	public native void yymedia_set_model_info(byte[] version);
	public native void yymedia_start_karaoke(String filePsth);
	public native void yymedia_stop_karaoke();
	public native void yymedia_pause_karaoke();
	public native void yymedia_resume_karaoke();
	public native void yymedia_set_karaoke_volume(int volume);
	public native int yymedia_get_karaoke_max_volume();
	public native int yymedia_get_karaoke_min_volume();
	public native int yymedia_get_karaoke_volume();
	public native int yymedia_get_karaoke_file_duration();
	public native int yymedia_get_karaoke_current_play_position();
	public native int yymedia_get_mic_max_volume();
	public native int yymedia_get_mic_min_volume();
	public native int yymedia_get_mic_volume();
	public native void yymedia_get_audio_send_stat(int[] param);
	public native void yymedia_get_audio_play_stat(int[] param);

	public static native void yymedia_set_build_info(int buildCode, String buildTag, String buildDate, boolean releaseMode, String enVariant);
	public static native void yymedia_set_proxy_info(boolean useProxy, int ipAddr, short port);
	public static native void yymedia_set_proxy_auth_name(boolean useAuth, String userName, String userPassword);
	
	public void setYYMediaService(YYMediaService yyS)
	{
		mMediaService = yyS;
	}

	public void setYYMediaInterface(MediaInterface mi) {
		mMediaInterface = mi;
	}
	
	/**
	 * Reads type and value as parallel arrays, where type[i] is a key and value[i] its value,
	 * applied in order. value must be at least as long as type, or the loop throws
	 * ArrayIndexOutOfBoundsException. A repeated key keeps its last value. Empty arrays skip the
	 * loop but still run normalize, apply and the change notice.
	 */
	public void onCallConfig(int[] type, int[] value) {
		for (int i = 0; i < type.length; ++i) {
			int key = type[i];
			int _value = value[i];
            // Each pair is logged at error level before it is applied, including keys that match
            // no case.
            Logger2.error(TAG, "[net-adapter]key:" + key + " -> value:" + _value);
			switch (key) {
				case 1:
					// Keys 1 and 2 write the same AEC mode setting, at slot 0 and slot 1
					// respectively.
					AudioParams.inst().setAecModeConfig(0, _value);
					break;
				case 2:
					AudioParams.inst().setAecModeConfig(1, _value);
					break;
				case 3:
					// Two flags from one value: 1 gives enabled true and disabled false, 0 gives
					// the reverse, and any other value, e.g. 2, leaves both false; key 101 below
					// works the same way.
					SdkEnvironment.CONFIG.p2pEnabled = (_value == 1)? true : false;
					SdkEnvironment.CONFIG.p2pDisabled = (_value == 0)? true : false;
					break;
				case 4:
					SdkEnvironment.CONFIG.sendDoubleVoice = (_value == 1)? true : false;
					break;
				case 6:
					byte _t = SdkEnvironment.CONFIG.voiceHeaderType;
					// The byte cast keeps only the low 8 bits, so 300 becomes 44 and 200 becomes
					// -56; key 205 truncates the same way.
					SdkEnvironment.CONFIG.voiceHeaderType = (byte) _value;
					break;
				case 8:
					SdkEnvironment.CONFIG.onlyOpenslEnabled = (_value == 1)? true : false;
					break;
				case 9: //USE_OPENSL_IF_AVAILABLE
					AudioParams.inst().setUseOpensl( (_value == 1)? true : false);
					break;
				case 101:
					SdkEnvironment.CONFIG.fixedJitterEnabled = (_value == 1)? true : false;
					SdkEnvironment.CONFIG.fixedJitterDisabled = (_value == 0)? true : false;
					break;
				case 114:
					// Unlike the other boolean keys, any nonzero value turns this on, so 2 also
					// gives true.
					SdkEnvironment.CONFIG.breakOffEnabled = (_value == 0)? false : true;
					break;
				case 200:
					SdkEnvironment.CONFIG.micTolerate = (_value == 1)? true : false;
					break;
				case 201:
					SdkEnvironment.CONFIG.aecSpeakerSwitch = (_value == 1)? true : false;
					break;
				case 202:
					SdkEnvironment.CONFIG.routeSwitch = (_value == 1)? true : false;
					break;
				case 203:
					SdkEnvironment.CONFIG.autoAdjustRoute = (_value == 1)? true : false;
					break;
				case 204:
					SdkEnvironment.CONFIG.algorithmCompatible = (_value == 1)? true : false;
					break;
				case 205:
					SdkEnvironment.CONFIG.liveStreamProtocol = (byte) _value;
					break;
				default:
					// Any other key is looked up in AudioParams.mMap to get an index for
					// setParamsFromIndex; keys absent from the map are skipped without any effect
					// beyond the log line.
					if (AudioParams.mMap.get(key) != null)
						AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key), _value);
					break;
			}

		}
		// Runs once after the loop rather than per key, so normalize and apply see all the new
		// values together, and AudioConfig is told only after they are applied.
		SdkEnvironment.CONFIG.normalize();
		SdkEnvironment.CONFIG.apply();
		AudioConfig.getInstance().onCallConfigChanged();
	}

	public void setMediaReadyListener(MediaConnStatusListener mediaStatusListener){
		mMediaConnStatusListener = mediaStatusListener;
		// The same listener is also installed in the AudioConfig singleton, so replacing it here
		// replaces it there too.
		AudioConfig.getInstance().setMediaConnStatusListener(mediaStatusListener);
	}

	public void setOnSpeakerChangeListener(SpeakerChangeListener speakerChangeListener) {
		mSpeakerChangeListener = speakerChangeListener;
	}

	public void setLocalSpeakChangeListener(LocalSpeakChangeListener localSpeakChangeListener) {
		mLocalSpeakChangeListener = localSpeakChangeListener;
	}

	public void setLocalSpeakVolListener(LocalSpeakVolListener localSpeakVolListener) {
		Logger2.debug("AudioMicTest", "setLocalSpeakVolListener");
		mLocalSpeakVolListener = localSpeakVolListener;
	}

	/**
	 * Behaves like onCallConfig, with one extra log line.
	 */
	public void setCallConfig(int[] signal, int[] value) {
		Logger2.error("AudioMicTest", "setCallConfig");
		onCallConfig(signal, value);
	}

	public void setRingtoneCompletionListener(RingtoneCompletionListener ringtoneCompletionListener) {
		mRingtoneCompletionListener = ringtoneCompletionListener;
	}
	
	public void setKaraokePlayerListener(KaraokePlayerListener karaokePlayerListener) {
		mKaraokePlayerListener = karaokePlayerListener;
	}

	/**
	 * Translates an engine message code into a listener status code. For example, what 0 gives
	 * 901, 4 gives 909, 11 gives 905 and 19 gives 918. Codes 8, 10, 13 and 14, negative codes and
	 * anything above 19 are only logged. With no listener registered, every message is dropped
	 * after a log line.
	 */
	public void onMsgCallBack(int what) {

		if (mMediaConnStatusListener == null) {
			Logger2.error(TAG, "mMediaConnStatusListener empty");
			return ;
		}
		switch (what) {
			case 0:
				mMediaConnStatusListener.onMediaConnectionStatusChange(901);
				break;
			case 1:
				mMediaConnStatusListener.onMediaConnectionStatusChange(902);
				break;
			case 2:
				mMediaConnStatusListener.onMediaConnectionStatusChange(903);
				break;
			case 3:
				mMediaConnStatusListener.onMediaConnectionStatusChange(904);
				break;
			case 4:
				mMediaConnStatusListener.onMediaConnectionStatusChange(909);
				break;
			case 5:
				mMediaConnStatusListener.onMediaConnectionStatusChange(910);
				break;
			case 6:
				mMediaConnStatusListener.onMediaConnectionStatusChange(911);
				break;
			case 7:
				mMediaConnStatusListener.onMediaConnectionStatusChange(920);
				break;
			case 9:
				mMediaConnStatusListener.onMediaConnectionStatusChange(912);
				break;
			case 11:
				mMediaConnStatusListener.onMediaConnectionStatusChange(905);
				break;
			case 12:
				mMediaConnStatusListener.onMediaConnectionStatusChange(906);
				break;
			case 15:
				mMediaConnStatusListener.onMediaConnectionStatusChange(913);
				break;
			case 16:
				mMediaConnStatusListener.onMediaConnectionStatusChange(915);
				break;
			case 17:
				mMediaConnStatusListener.onMediaConnectionStatusChange(916);
				break;
			case 18:
				mMediaConnStatusListener.onMediaConnectionStatusChange(917);
				break;
			case 19:
				mMediaConnStatusListener.onMediaConnectionStatusChange(918);
				break;
			default:
				Logger2.error(TAG, "unrecognized error msg=" + what);
				break;
		}
	}

	/**
	 * This and the forwarders below pass their arguments through unchanged and do nothing while
	 * the matching listener is null.
	 */
	public void onSpeakerChange(int[] uids, int speaking) {
		if (mSpeakerChangeListener != null) {
			mSpeakerChangeListener.onSpeakerChange(uids, speaking);
		}
	}

	public void onLocalSpeakChange(int speaking) {
		if (mLocalSpeakChangeListener != null) {
			mLocalSpeakChangeListener.onLocalSpeakChange(speaking);
		}
	}

	public void onLocalSpeakVol(int ad) {
		if (mLocalSpeakVolListener != null) {
			mLocalSpeakVolListener.onLocalSpeakVol(ad);
		}
	}

	public void onRingtoneCompletion() {
		if (mRingtoneCompletionListener != null) {
			mRingtoneCompletionListener.onRingtoneCompletion();
		}
	}
	
	/**
	 * Start and stop both go to the same karaoke listener, each carrying the current volume.
	 */
	public void onKaraokePlayerStart(int currentVolume) {
		if (mKaraokePlayerListener != null) {
			mKaraokePlayerListener.onKaraokePlayerStart(currentVolume);
		}
	}
	
	public void onKaraokePlayerStop(int currentVolume) {
		if (mKaraokePlayerListener != null) {
			mKaraokePlayerListener.onKaraokePlayerStop(currentVolume);
		}
	}

	private StatEventListener mStatEventListener;
	public void setStatEventListener(StatEventListener statEventListener) {
		mStatEventListener = statEventListener;
	}
	/**
	 * Builds a new StatEvent only when a listener exists. It is stamped with
	 * System.currentTimeMillis() at the moment this method runs.
	 */
	public void onStatEvent(int type, float value) {
		if (mStatEventListener != null) {
			StatEvent event = new StatEvent();
			event.timestamp = System.currentTimeMillis();
			event.type = type;
			event.value = value;
			mStatEventListener.onStatEvent(event);
		}
	}

	/**
	 * Returns 0 when no MediaInterface is set or it has no AudioUsage, so a 0 cannot be told apart
	 * from a real zero reading; getCPUUsage follows the same rule.
	 */
	public int getMemoryUsage() {
		AudioUsage au = null;
		if (mMediaInterface != null && (au = mMediaInterface.getAudioUsage()) != null)
			return au.getMemoryUsage();
		return 0;
	}
	
	public int getCPUUsage() {
		AudioUsage au = null;
		if (mMediaInterface != null && (au = mMediaInterface.getAudioUsage()) != null)
			return au.getCpuUsage();
		return 0;
	}
	
	/**
	 * Changes the priority of the calling thread. Returns false only when the system refuses with
	 * SecurityException; other exceptions from the call are not caught here.
	 */
	public boolean setThreadPriority(int pri) {
		boolean ret = true;
		try {
			android.os.Process.setThreadPriority(pri);
		} catch(SecurityException e) {
			ret = false;
			Logger2.error(TAG, "permission denied.");
		}
		
		return ret;
	}
}
