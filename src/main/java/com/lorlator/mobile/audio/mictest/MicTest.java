/*
 * Runs a microphone loopback test on a MediaEngine and reports the results through the static
 * MicTestLog.records map. StartMicTest must run first: it creates the engine and hands it a
 * MicTestMediaListener bound to this object. MicTesting needs that engine, since it dereferences
 * mMedia without a check. It clears the records, applies any stored key/value config, and sets up
 * echo control and routing before starting record, playback and level listening. setUserAnswer,
 * setMicMaxVol and getMicTestReport write into the same shared map, and StopMicTest tears the
 * engine down.
 */
package com.lorlator.mobile.audio.mictest;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.lorlator.mobile.mediasdk.LocalSpeakVolListener;
import com.lorlator.mobile.mediasdk.MediaEngine;
import com.lorlator.mobile.util.Logger2;

import java.util.HashMap;

public class MicTest {
	public static final String TAG = "AudioMicTest";
	private MediaEngine mMedia = null;
	Context mContext = null;
	LocalSpeakVolListener mListener = null;
	
	/**
	 * Paired config arrays, kept by reference and passed to the engine only when both are
	 * non-null.
	 */
	private int mKeys[] = null;
	private int mValues[] = null;
	/**
	 * Gates the record/playback teardown in StopMicTest.
	 */
	boolean started = false;
	
	public MicTest(Context c){
		mContext = c;
	}
	
	public void setLocalSpeakVolListener(LocalSpeakVolListener listener){
		this.mListener = listener;
	}
	
	public void setCallConfig(int[] keys, int[] values) {
		Logger2.logDebug(TAG, "[MicTest] setCallConfig");
		mKeys   = keys;
		mValues = values;		
	}
	/**
	 * Returns the shared static map itself, so the caller sees any later writes to it.
	 */
	public HashMap getMicTestReport()	
	{
		//保存当前的声音模式		
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// The audio mode is read at report time, not when the test started.
		MicTestLog.records.put(17, audioManager.getMode());
		
		MicTestLog.prepare();
		return MicTestLog.records;			
	}
	
	public void setUserAnswer(boolean yes_or_no){
		// Stores 1 for yes and 0 for no.
		MicTestLog.records.put(16, (yes_or_no == false)? 0 : 1);	
	}
	public void setMicMaxVol(int vol)
	{		
		MicTestLog.records.put(6, vol);
	}
	
	final void MicTesting() {
		// setup call configurations		
		MicTestLog.records.clear();			
		if ((mKeys != null) && (mValues != null))
			mMedia.setKeyValues(mKeys, mValues);

		mMedia.setMicTestMode(true);
		mMedia.setJitterParams(1200, 400);
			
		mMedia.setAecEnabled(true, 0xFF);
		mMedia.setNoiseSuppression(true);
		mMedia.setVolumeRange(500, 8000);	
		
		mMedia.setTimeout(5000);
		mMedia.setDelay(300);				
		
		//playback路由设置
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		// The state is read back rather than assumed false, so the engine gets the route the
		// system actually holds.
		boolean speakerOn = audioManager.isSpeakerphoneOn();
		mMedia.setSpeakerphone(speakerOn);
		
		// The stereo player is enabled only for device models listed in MediaEngine.stereoModels.
		if (MediaEngine.stereoModels.contains(Build.MODEL)) {
			Logger2.logDebug(TAG, "[audiosdk]use stereo player.");
			mMedia.setStereoPlayer(true);
		}		
		
		//设置AEC Mode 注意：一定要在setSpeakerphoneOn后调用
		updateAecmRoutingMode();
	    mMedia.setAgc(true);
		mMedia.setAnsEnabled(false);
		mMedia.setVad(false);
		//开始录音
		mMedia.configureRecord(2, 16000, true, 2);
		mMedia.startRecord();		
		
		// 开始播放
        mMedia.startPlayer();        
        mMedia.setMicTestListening(true);
        // Passes null if setLocalSpeakVolListener was never called.
        mMedia.setLocalSpeakVolListener(mListener);        
	}
	
	public void StartMicTest(){
		Logger2.logInfo(TAG, "StartMicTest");
		// Only creates the engine and registers the listener; no recording or playback starts
		// here.
		mMedia = new MediaEngine(mContext);
		mMedia.setListener(new MicTestMediaListener(this));
	}
	public void StopMicTest(){
		Logger2.logInfo(TAG, "StopMicTest");
		// With no engine this does nothing. Otherwise the engine is destroyed and nulled even when
		// started is false.
		if (mMedia != null) {
			if (started) {

				mMedia.setAecEnabled(false, 0);
				mMedia.setMicGain(false, (float) 0.0);

				mMedia.setMicTestMode(false);
				mMedia.setMicTestListening(false);
		        mMedia.stopPlayer();
		        Logger2.logDebug(TAG, "[call-control]stopRecord.");
				mMedia.stopRecord();
				mMedia.releaseResources();
				started = false;
			}
			mMedia.destroy();
			mMedia = null;
		}		
	}
	
	 private void updateAecmRoutingMode()	 {
		// The three branches follow the route: speakerphone, then wired headset or A2DP, then
		// earpiece, as the log texts state. Right after MicTesting turns speakerphone off, the
		// speaker branch runs only if that change did not take effect.
		if(mMedia != null && mMedia.isAecmSupported()) {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager.isSpeakerphoneOn()) {
	        	mMedia.setAecmMode(3);
				Logger2.logWarn(TAG, "[call_control]set AECM mode=3 for speaker");
	        } else if(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
	        	mMedia.setAecmMode(0);
				Logger2.logWarn(TAG, "[call_control]set AECM mode=0 for headset");
	        } else {
	        	mMedia.setAecmMode(1);
				Logger2.logWarn(TAG, "[call_control]set AECM mode=1 for earphone");
	        }
		}
		else{
			Logger2.logError(TAG, "mMedia = null");
		}
     }	 
}
