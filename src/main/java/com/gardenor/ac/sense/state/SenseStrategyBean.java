/*
 * Holds the thresholds ClassState uses to classify samples and to count them, plus a few extra
 * integer settings. saveToPrefs writes every field as an int into the SharedPreferences group
 * "SenseStrategyBean". readIntFromPrefs reads a single value back from that group by key, so a
 * reader must use the same lowercase keys saveToPrefs writes, for example "getdervicecount" for
 * deviceCount.
 */
package com.gardenor.ac.sense.state;

import com.gardenor.afast.utils.SharedPreferenceUtil;

/** 灵敏度状态类-保存灵敏度标准值
 * - 连不同：当网络状态大于 此值 则连不通
 * - 丢包：当网络状态大于此值，但不到连不通值，则判定为丢包
 * - 延迟：音视频延迟，单独标准
 * - 波动：丢包或者连不通次数
 *
 */
public class SenseStrategyBean {

    /**
     * Keys within the "SenseStrategyBean" group; saveToPrefs uses three of these constants and
     * writes the other keys as literals.
     */
    public static final String SDK_ENABLE_KEY = "sdk_enable";
    public static final String EMPTY_KEY = "";
    public static final String SPEAKER_DOWN_LOSS_KEY = "speaker_down_loss";
    public static final String SPEAKER_AUDIO_DELAY_KEY = "speaker_audio_delay";
    /**
     * 多久的上课信息（一共需要多大的数组）
     **/
    public int deviceCount;
    /**
     * 多久的采样时间
     **/
    public int deviceTime;

    /**
     * 上行丢包 上传音频丢包率
     **/
    public int uploadPacketLossWarningRate;

    /**
     * 上行丢包 上传音频丢包计数阀值
     **/
    public int uploadPacketLossWarningTimes;

    /**
     * 上行连不通 上传音频丢包率(连不通阀值)
     **/
    public int uploadPacketNoconnectValue;

    /**
     * 上行连不通抖动计数阀值
     **/
    public int uploadPacketNoconnectTimes;

    /**
     * 下行丢包 下载音频丢包率
     **/
    public int downloadPacketLossWarningRate;

    /**
     * 下行丢包 音频丢包计数阀值
     **/
    public int downloadPacketLossWarningTimes;

    /**
     * 下行连不通 下载音频连不通丢包率（连接失败丢包率）
     **/
    public int downloadPacketNoconnectValue;

    /**
     * 下行连不通抖动计数阀值
     **/
    public int downloadPacketNoconnectTimes;

    /**
     * 服务器与p2p的延时
     */
    public int p2sDelay;

    /**
     * 服务器与p2p_延时次数阀值
     */
    public int p2sDelayWarningTimes;

    /**
     * 音频丢包率
     */
    public int speakerDownLoss;

    /**
     * 音频延迟
     */
    public int speakerAudioDelay;

    /**
     * Stored under SDK_ENABLE_KEY; ClassState does not read it.
     */
    public int sdkEnable;

    /**
     * Stored under the key "mic_up_loss".
     */
    public int reservedValue;

    /**
     * 是否开启
     **/
    public int enabled;

    /**
     * Prints enabled and the threshold fields; sdkEnable, reservedValue, speakerDownLoss and
     * speakerAudioDelay are left out.
     */
    @Override
    public String toString() {
        return "SenseStrategyBean [" +
                "enable=" + enabled
                + ", getDerviceCount=" + deviceCount
                + ", getDerviceTime=" + deviceTime
                + ", uploadPacketLossWarninGrate=" + uploadPacketLossWarningRate
                + ", uploadPacketLossWarningTimes=" + uploadPacketLossWarningTimes
                + ", uploadPacketNoconnectValue=" + uploadPacketNoconnectValue
                + ", uploadPacketNoconnectTimes=" + uploadPacketNoconnectTimes
                + ", downloadPacketLossWarninGrate=" + downloadPacketLossWarningRate
                + ", downloadPacketLossWarningTimes=" + downloadPacketLossWarningTimes
                + ", downloadPacketNoconnectValue=" + downloadPacketNoconnectValue
                + ", downloadPacketNoconnectTimes=" + downloadPacketNoconnectTimes
                + ", p2sDelay=" + p2sDelay
                + ", p2sDelayWarningTimes=" + p2sDelayWarningTimes + "]";
    }

    /**
     * Each field is written as its own int entry. Renaming a key here means later reads through
     * readIntFromPrefs with the old key find nothing under it. For ClassState, each no-connect
     * value must exceed its loss warning rate for a warning band to exist, because the no-connect
     * test runs first.
     */
    public void saveToPrefs() {
        final String name = "SenseStrategyBean";
        SharedPreferenceUtil.setIntDataIntoSP(name, "enable", enabled);
        SharedPreferenceUtil.setIntDataIntoSP(name, "getdervicecount", deviceCount);
        SharedPreferenceUtil.setIntDataIntoSP(name, "getdervicetime", deviceTime);
        SharedPreferenceUtil.setIntDataIntoSP(name, "uploadpacketlosswarningrate", uploadPacketLossWarningRate);
        SharedPreferenceUtil.setIntDataIntoSP(name, "uploadpacketlosswarningtimes", uploadPacketLossWarningTimes);
        SharedPreferenceUtil.setIntDataIntoSP(name, "uploadpacketnoconnectvalue", uploadPacketNoconnectValue);
        SharedPreferenceUtil.setIntDataIntoSP(name, "uploadpacketnoconnecttimes", uploadPacketNoconnectTimes);
        SharedPreferenceUtil.setIntDataIntoSP(name, "downloadpacketlosswarningrate", downloadPacketLossWarningRate);
        SharedPreferenceUtil.setIntDataIntoSP(name, "downloadpacketlosswarningtimes", downloadPacketLossWarningTimes);
        SharedPreferenceUtil.setIntDataIntoSP(name, "downloadpacketnoconnectvalue", downloadPacketNoconnectValue);
        SharedPreferenceUtil.setIntDataIntoSP(name, "downloadpacketnoconnecttimes", downloadPacketNoconnectTimes);
        SharedPreferenceUtil.setIntDataIntoSP(name, "p2sdelay", p2sDelay);
        SharedPreferenceUtil.setIntDataIntoSP(name, "p2sdelaywarningtimes", p2sDelayWarningTimes);

        SharedPreferenceUtil.setIntDataIntoSP(name, "p2sdelay", p2sDelay);
        SharedPreferenceUtil.setIntDataIntoSP(name, "p2sdelaywarningtimes", p2sDelayWarningTimes);

        SharedPreferenceUtil.setIntDataIntoSP(name, SDK_ENABLE_KEY, sdkEnable);
        SharedPreferenceUtil.setIntDataIntoSP(name, "mic_up_loss", reservedValue);
        SharedPreferenceUtil.setIntDataIntoSP(name, SPEAKER_DOWN_LOSS_KEY, speakerDownLoss);
        SharedPreferenceUtil.setIntDataIntoSP(name, SPEAKER_AUDIO_DELAY_KEY, speakerAudioDelay);
    }

    /**
     * name is the key inside the group, for example "p2sdelay", not the group name, which is fixed
     * to the one saveToPrefs writes.
     */
    public static int readIntFromPrefs(String name, int defValue) {
        return SharedPreferenceUtil.getIntValueFromSP("SenseStrategyBean", name, defValue);
    }

}
