/*
 * Android Service that hosts the media engine. onCreate loads native libraries, initializes audio
 * settings, stored data, AudioParams and SdkEnvironment.CONFIG, then builds an AudioConfig and a
 * MediaInterface, which onDestroy releases and nulls. Clients bind to get the MediaBinder, and
 * almost every public method forwards to the MediaInterface, a few also to the AudioConfig.
 * Because both objects are null after onDestroy, forwarding calls made then throw
 * NullPointerException. Below API 18 the service tries to make itself foreground through
 * reflection, and setAudioMode drives the system AudioManager mode.
 */
package com.lorlator.mobile.mediasdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import com.lorlator.mobile.audio.AudioConfig;
import com.lorlator.mobile.audio.AudioFlags;
import com.lorlator.mobile.audio.LorlaTorData;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.device.config.AudioSettings;
import com.lorlator.mobile.device.config.FileStore;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.Logger2;
import com.lorlator.mobile.util.NetworkHelper;
import com.lorlator.mobile.util.SdkEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class YYMediaService extends Service {

    /**
     * Created with the service at construction time and returned unchanged by each onBind.
     */
    private final IBinder binder = new MediaBinder(this);
	private boolean isGroupCall = false;
	/**
	 * Both this field and mediaInterface are created in onCreate and set to null in onDestroy.
	 */
	private AudioConfig audioEngine = null;
	private MediaInterface mediaInterface;
	ServiceCallback serviceCallback;
    private MediaServiceDelegate mediaServiceDelegate = new MediaServiceDelegate(this);
    /**
     * Records that setAudioMode(true) ran, so setAudioMode(false) resets the system mode only
     * after such a call, and only once.
     */
    private AtomicBoolean audioModeSet = new AtomicBoolean(false);
	
    /**
     * Parameter lists for the reflective lookups: setForeground(boolean), startForeground(int,
     * Notification) and stopForeground(boolean).
     */
    private static final Class[] setForegroundSignature = new Class[] {
    	boolean.class};
    private static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {
    	boolean.class};
    
	private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    
    /**
     * These argument arrays are reused and filled just before each reflective invoke.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] noArgs = new Object[1];
    
	@Override
	public void onCreate() {
		super.onCreate();

        // Below API 18, the foreground methods are resolved and invoked before any other setup.
        if (android.os.Build.VERSION.SDK_INT < 18) {
			resolveForegroundMethods();
			startForegroundCompat();
		}
		// A failed native load is only logged, and onCreate continues with the rest of the setup.
		try {
			CPUFeatures.load(this);
			MediaEngine.load(this);
		} catch (UnsatisfiedLinkError e) {
			Logger2.warn("yy-media", "### load library failed in YYMediaService!!!", e);
		}

		AudioSettings.init();
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolumeImportant = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Passes the music stream maximum plus 5; for example, a maximum of 15 gives 20.
        AudioSettings.getInstance().setMaxVolume(maxVolumeImportant+4+1);

		// These static initializers run after the native load and AudioSettings and before the two
		// engine objects are constructed.
		LorlaTorData.init(this);
		AudioParams.init();
		SdkEnvironment.CONFIG.init();
		audioEngine = new AudioConfig(this);
		mediaInterface = new MediaInterface(this);
		// The MediaInterface is constructed first and then initialized in a separate call.
		mediaInterface.init();

		Logger2.info("yy-media", "[YYMediaService]created.");
	}

	@Override
	public void onDestroy() {
		Logger2.info("yy-media", "[YYMediaService]destroying..");
		super.onDestroy();

		// Releases AudioSettings, the MediaInterface, the AudioConfig and LorlaTorData in that
		// order, nulling the two fields along the way.
		AudioSettings.release();
		mediaInterface.release();
		mediaInterface = null;
		audioEngine.release();
		audioEngine = null;

		LorlaTorData.release();

		Logger2.info("yy-media", "[YYMediaService]destroyed.");
	}

    @Override
    public IBinder onBind(Intent arg) {
    	Logger2.info("yy-media", "[YYMediaService]on bind by yymedia client.");
    	return binder;
    }

    public void setLoginInfo(int appId, int uid, int serverId,
                             byte[] cookie, int cookieLen, int commonPort) {

    	// The current network type from FileStore is narrowed to a byte and sent with the login
    	// data.
    	mediaInterface.setLoginInfo(appId, uid, serverId, cookie, cookieLen, commonPort, (byte) FileStore.getNetworkType(this));
        Logger2.error("yy-audio", "[yyservice]set login info");
    }

	public void connectAudio() {
		Logger2.debug("yy-audio", "[yyservice]audio client connecting.");
		mediaInterface.connect();
	}

	public void setPeerList(int size, List mediaConnList) {
		mediaInterface.setPeerList(size, mediaConnList);
	}

	public void disconnectAudio() {
		Logger2.error("yy-audio", "[yyservice]audio client disconnecting.");
		mediaInterface.disconnect();
	}

	/**
	 * Before starting, re-reads the local network type and pushes it, together with the stored
	 * remote type and the local network info, so the engine starts with current network data.
	 */
	public void startMedia() {
		Logger2.error("yy-audio", "[yyservice]startMedia.");
		SdkEnvironment.localNetType = FileStore.getNetworkType(this);
		mediaInterface.updatePeersNetworkType(SdkEnvironment.localNetType, SdkEnvironment.remoteNetType);
		mediaInterface.setLocalNetInfo(NetworkHelper.getLocalNetInfo());

		mediaInterface.startMedia();
	}
	public void stopMedia() {
		Logger2.error("yy-audio", "[yyservice]startMedia.");
		// After media stops, NetworkHelper and SdkEnvironment are cleared, so the next startMedia
		// reads the network state again.
		mediaInterface.stopMedia();
		NetworkHelper.clear();
		SdkEnvironment.reset();
	}

	public void pauseMedia() {
		mediaInterface.pauseMedia();
	}

	public void resumeMedia() {
		mediaInterface.resumeMedia();
	}

	public void stopCapture() {
		mediaInterface.stopCapture();
	}

	public void setMicMute(boolean mute) {
		mediaInterface.muteMe(mute);
	}

	public void setPlayerMute(boolean mute) {
		mediaInterface.mutePlayer(mute);
	}

	public void setSendStat(int remoteId, int mediaSdkId, int[] kArray,
							int[] vArray) {
		mediaInterface.setSendStat(remoteId, mediaSdkId, kArray, vArray);
	}

	public void setPlayStat(int remoteId, int mediaSdkId, int[] kArray,
							int[] vArray){
		mediaInterface.setPlayStat(remoteId, mediaSdkId, kArray, vArray);
	}
	public void joinChannel() {
		mediaInterface.joinChannel();
	}

	public void leaveChannel() {
		mediaInterface.leaveChannel();
	}
	
	public void setCallState(boolean inCalling, int callingDuration) {
		mediaInterface.setCallState(inCalling, callingDuration);
	}

	public void setMicVolume(int vol) {
		mediaInterface.setMicVolume(vol);
	}
	
	/**
	 * Volume goes to both the MediaInterface and the AudioConfig; setAudioLoop, setAudioModeFlag
	 * and stopAudio likewise update both.
	 */
	public void setVolumeLevel(int vol) {
		mediaInterface.setVolumeLevel(vol);
		audioEngine.setVolumeLevel(vol);
	}
	
	public int setAudioLoop(boolean enable, boolean microphone_test) {
		// AudioConfig is updated first, but only the MediaInterface result is returned.
		audioEngine.setAudioLoop(enable, microphone_test);
		return mediaInterface.setAudioLoop(enable, microphone_test);
	}

	public void pauseKaraoke()
	{
		mediaInterface.pauseKaraoke();
	}
	
	public void resumeKaraoke()
	{
		mediaInterface.resumeKaraoke();
	}

	public void setVadConfig(int level, int config) {
		mediaInterface.setVadConfig(level, config);
	}
	
	public void setConnNumber(int conn) {
		mediaInterface.setConnNumber(conn);
	}

	public void setMaxPlayerCount(int count) {
		mediaInterface.setMaxPlayerCount(count);
	}

	public void setDebugMode(boolean debugMode) {
		mediaInterface.setDebugMode(debugMode);
	}

	/**
	 * Always returns true. The call type is stored in AudioSettings only when isCaller is true.
	 */
	public boolean setCallParams(int signal_server, int appId, boolean isCaller, 
			int callType, boolean p2p, int connNum) {

		boolean ret = true;
		isGroupCall = isCaller;
		mediaInterface.setCallParams(signal_server, appId, isCaller, callType, p2p, connNum);
		
		if (isCaller) { 
			AudioSettings.getInstance().setCallType(callType);
		}
		
		return ret;
	}
	public void onAudioLevel(boolean type, float value) {
	}

	public void setUseStereoPlayer(boolean stereo) {
		mediaInterface.setUseStereoPlayer(stereo);
	}
	
	public void setLocalVadConfig(int level, int config) {
		mediaInterface.setLocalVadConfig(level, config);
	}
	
	public void setCallAccepted(boolean accept) {
		mediaInterface.setCallAccepted(accept);
	}
	
	public void updateLocalIp(int ip) {
		mediaInterface.updateLocalIp(ip);
	}

	public void setIsCaller(boolean caller) {
		mediaInterface.setIsCaller(caller);
	}
	
	public void setPlayVolume(int volume) {
		mediaInterface.setPlayVolume(volume);
	}
	
	public void setIsGroupCall(boolean groupCall) {
		mediaInterface.setIsGroupCall(groupCall);
	}
	
	public void setSpeakerphone(boolean on) {
		// AudioSettings is updated before the MediaInterface is told to switch.
		AudioSettings.getInstance().setSpeakerphone(on);

		mediaInterface.switchToSpeaker(on);
	}
	
	public void setFixCompactHeader(boolean fix) {
		mediaInterface.setFixCompactHeader(fix);
	}
	
	public boolean isRsEnabled() {
		return mediaInterface.isRsEnabled();
	}
	
	public void setAgc(boolean agc) {
		mediaInterface.enableAgc(agc);
	}
	
	public void setAppRs(boolean appRs) {
		mediaInterface.enableAppRs(appRs);
	}
	
	public void setAudioModeFlag(boolean audioMode) {
		mediaInterface.setAudioModeFlag(audioMode);
		audioEngine.setAudioModeFlag(audioMode);
	}
	
	public void setAppCongAvoid(boolean appCongAvoid) {
		mediaInterface.enableAppCongAvoid(appCongAvoid);
	}

	public void enableP2p(boolean enable, boolean caller) {
		mediaInterface.enableP2p(enable, caller);
	}

	public void setEnableCapture(boolean enable) {
		mediaInterface.enableCapture(enable);
	}
	
	public boolean isMediaRunning() {
		return mediaInterface.isMediaRunning();
	}
	
	public void stopAudio() {
		mediaInterface.stopAudio();
		audioEngine.stopAudio();
	}
	public void setForegroundDelegate(MediaConnStatusListener delegate) {
		mediaInterface.setMediaConnStatusListener(delegate);
	}
	
	public void setSpeakerChangeListener(SpeakerChangeListener speakerChangeListener) {
		mediaInterface.setSpeakerChangeListener(speakerChangeListener);
	}
	
	public void setLocalSpeakChangeListener(LocalSpeakChangeListener localSpeakChangeListener) {
		mediaInterface.setLocalSpeakChangeListener(localSpeakChangeListener);
	}

	public void setLocalSpeakVolListener(LocalSpeakVolListener localSpeakVolListener) {
		mediaInterface.setLocalSpeakVolListener(localSpeakVolListener);
	}
	
	public void setCallConfig(int[] keys, int[] values) {
		mediaInterface.setCallConfig(keys, values);
	}
	
	public void setSendDoubleVoice(boolean enableDoubleVoice) {
		mediaInterface.enableSendDoubleVoice(enableDoubleVoice);
	}
	
	public int getVoiceBrokenCount() {
		return mediaInterface.getVoiceBrokenCount();
	}
	
	public int getVoiceBrokenTime() {
		return mediaInterface.getVoiceBrokenTime();
	}
	
	public int getBytesRead() {
		return mediaInterface.getBytesRead();
	}
	
	public int getBytesWrite() {
		return mediaInterface.getBytesWrite();
	}
	
	public int getRtt() {
		return mediaInterface.getRtt();
	}
	
	public long getTotalBytesRead() {
		return mediaInterface.getTotalBytesRead();
	}
	
	public long getTotalBytesWrite() {
		return mediaInterface.getTotalBytesWrite();
	}
	/**
	 * Stores both types in SdkEnvironment; a later startMedia re-reads the local type but reuses
	 * this remote one.
	 */
	public void setNetworkType(int local, int remote) {
		SdkEnvironment.localNetType = local;
		SdkEnvironment.remoteNetType = remote;
		mediaInterface.updatePeersNetworkType(local, remote);
		mediaInterface.setLocalNetInfo(NetworkHelper.getLocalNetInfo());
	}
	
	public int getKaraokeVolume()
	{
		return mediaInterface.getKaraokeVolume();
	}

	public int getMicVolume()
	{
		return mediaInterface.getMicVolume();
	}

	public int getKaraokeDuration()
	{
		return mediaInterface.getKaraokeDuration();
	}

	public int getKaraokePosition()
	{
		return mediaInterface.getKaraokePosition();
	}
	
	/**
	 * With set true, the mode comes from AudioFlags: communication mode (MODE_IN_COMMUNICATION on
	 * API 11 and up, else MODE_IN_CALL), in-call mode, or MODE_NORMAL. With set false, getAndSet
	 * clears the flag atomically, so only the first false after a true resets to MODE_NORMAL, and
	 * repeated calls do nothing.
	 */
	@TargetApi(11)
	public void setAudioMode(boolean set) {
		if (set) {
			audioModeSet.set(true);
			if (AudioFlags.useCommunicationMode()) {
	        	AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	        	} else
	        		audioManager.setMode(AudioManager.MODE_IN_CALL);

			} else if (AudioFlags.useInCallMode()) {
	        	AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);

			} else {
	        	AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	        	audioManager.setMode(AudioManager.MODE_NORMAL);
			}
        } else {
        	if (audioModeSet.getAndSet(false)) {
        		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        		audioManager.setMode(AudioManager.MODE_NORMAL);
        	}
		}
	}

   /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    protected void startForegroundCompat() {
        // If startForeground was resolved, calls it with id 1024 and an empty Notification;
        // otherwise calls setForeground(true).
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(1024);
			startForegroundArgs[1] = new Notification();
            invokeMethod(startForegroundMethod, startForegroundArgs);

        } else {
			setForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(setForegroundMethod, setForegroundArgs);
        }
    }

    /**
     * getMethod finds public methods, including inherited ones. If startForeground or
     * stopForeground is missing, both are cleared and setForeground is looked up instead, and a
     * failure there is only logged.
     */
    private void resolveForegroundMethods() {
        try {
            startForegroundMethod = getClass().getMethod("startForeground",
                    startForegroundSignature);

            stopForegroundMethod = getClass().getMethod("stopForeground",
                    stopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Fall back to setForeground when startForeground is unavailable.
            stopForegroundMethod = startForegroundMethod = null;
			Logger2.warn("yy-biz", "", e);
			try {
                setForegroundMethod = getClass().getMethod("setForeground",
                        setForegroundSignature);
            } catch (NoSuchMethodException e2) {
                Logger2.warn("yy-biz", "", e2);
            }
        }
    }

    /**
     * Reflection errors are logged and not rethrown, so the caller gets no sign that the invoke
     * failed.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
			Logger2.warn("yy-biz", "invokeMethod", e);
        } catch (IllegalAccessException e) {
            Logger2.warn("yy-biz", "invokeMethod", e);
        }
    }
}
