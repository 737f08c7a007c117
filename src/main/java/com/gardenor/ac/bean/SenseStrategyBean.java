/*
 * Holds the integer thresholds and switches of a classroom quality feedback policy. save() writes
 * every field under its own key in a shared-preference store named SenseStrategyBean. The static
 * get() reads one key back from that store, with a default. get() never looks at an instance's
 * fields, so a change to a field is only visible through get() after save() has run.
 */
package com.gardenor.ac.bean;

import com.gardenor.afast.utils.SharedPreferenceUtil;

/**
 * 教室质量反馈策略
 * 
 */
public class SenseStrategyBean {

	/**
	 * There is no constructor logic, so any field the caller never assigns stays 0, and save()
	 * writes that 0.
	 */
	public int enable;
	public int getDerviceCount;
	public int getDerviceTime;

	public int uploadPacketLossWarninGrate;
	public int uploadPacketLossWarningTimes;
	public int uploadPacketNoconnectValue;
	public int uploadPacketNoconnectTimes;

	public int downloadPacketLossWarninGrate;
	public int downloadPacketLossWarningTimes;
	public int downloadPacketNoconnectValue;
	public int downloadPacketNoconnectTimes;

	public int p2sDelay;
	public int p2sDelayWarningTimes;

	public int sdkEnable;	
	public int micUpLoss;
	public int speakerDownLoss;
	public int speakerAudioDelay;
	
	/**
	 * The four audio fields from sdkEnable to speakerAudioDelay are left out of this string,
	 * although save() persists them.
	 */
	@Override
	public String toString() {
		return "SenseStrategyBean [enable=" + enable + ", getDerviceCount="
				+ getDerviceCount + ", getDerviceTime=" + getDerviceTime
				+ ", uploadPacketLossWarninGrate="
				+ uploadPacketLossWarninGrate + ", uploadPacketLossWarningTimes="
				+ uploadPacketLossWarningTimes + ", uploadPacketNoconnectValue="
				+ uploadPacketNoconnectValue + ", uploadPacketNoconnectTimes="
				+ uploadPacketNoconnectTimes + ", downloadPacketLossWarninGrate="
				+ downloadPacketLossWarninGrate + ", downloadPacketLossWarningTimes="
				+ downloadPacketLossWarningTimes + ", downloadPacketNoconnectValue="
				+ downloadPacketNoconnectValue + ", downloadPacketNoconnectTimes="
				+ downloadPacketNoconnectTimes + ", p2sDelay=" + p2sDelay
				+ ", p2sDelayWarningTimes=" + p2sDelayWarningTimes + "]";
	}

	/**
	 * Each key is the field name in lower case. A caller of get() must use that exact spelling,
	 * for example get("uploadpacketlosswarningrate", 0) for uploadPacketLossWarninGrate.
	 */
	public void save(){
		// 保存
		String storeName = "SenseStrategyBean";
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "enable", enable);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "getdervicecount", getDerviceCount);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "getdervicetime", getDerviceTime);
		
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "uploadpacketlosswarningrate", uploadPacketLossWarninGrate);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "uploadpacketlosswarningtimes", uploadPacketLossWarningTimes);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "uploadpacketnoconnectvalue", uploadPacketNoconnectValue);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "uploadpacketnoconnecttimes", uploadPacketNoconnectTimes);
		
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "downloadpacketlosswarningrate", downloadPacketLossWarninGrate);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "downloadpacketlosswarningtimes", downloadPacketLossWarningTimes);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "downloadpacketnoconnectvalue", downloadPacketNoconnectValue);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "downloadpacketnoconnecttimes", downloadPacketNoconnectTimes);
		
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "p2sdelay", p2sDelay);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "p2sdelaywarningtimes", p2sDelayWarningTimes);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "p2sdelay", p2sDelay);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, "p2sdelaywarningtimes", p2sDelayWarningTimes);
		
		// These four keys come from the public constants below, so readers can pass the same
		// constants to get() instead of retyping the strings.
		SharedPreferenceUtil.setIntDataIntoSP(storeName, SDK_ENABLE, sdkEnable);		
		SharedPreferenceUtil.setIntDataIntoSP(storeName, MIC_UP_LOSS, micUpLoss);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, SPEAKER_DOWN_LOSS, speakerDownLoss);
		SharedPreferenceUtil.setIntDataIntoSP(storeName, SPEAKER_AUDIO_DELAY, speakerAudioDelay);
	}
	
	/**
	 * Reads straight from the same store name that save() writes to. defValue is handed to the
	 * preference helper as the fallback for a key that has not been saved.
	 */
	public static int get(String key,int defValue){
		return SharedPreferenceUtil.getIntValueFromSP("SenseStrategyBean", key, defValue);
	}
	
	/**
	 * These constants are used as keys both by save() and by callers of get().
	 */
	public static final String SDK_ENABLE = "sdk_enable";		
	public static final String MIC_UP_LOSS = "mic_up_loss";
	public static final String SPEAKER_DOWN_LOSS = "speaker_down_loss";
	public static final String SPEAKER_AUDIO_DELAY = "speaker_audio_delay";	
}
