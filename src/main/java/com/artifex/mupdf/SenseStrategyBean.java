/*
 * Holds a set of integer strategy settings and stores them in a shared-preferences file named
 * SenseStrategyBean. save writes every field under its own key. The static get reads one value
 * back by key with a caller-supplied default, so readers don't need an instance. The four SDK
 * fields use the public key constants, while the other keys appear only as literals in save.
 */
package com.artifex.mupdf;

import com.gardenor.afast.utils.SharedPreferenceUtil;

public class SenseStrategyBean {
    public int enable;
    public int getDerviceCount;
    public int getDerviceTime;
    /**
     * Field names and stored keys differ: this field is stored as uploadpacketlosswarningrate, so
     * readers must use the key from save, not the field name.
     */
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

    /**
     * These four are saved under the constants below, so get(SDK_ENABLE, d) reads what save wrote
     * for sdkEnable.
     */
    public int sdkEnable;
    public int micUpLoss;
    public int speakerDownLoss;
    public int speakerAudioDelay;
    public static final String SDK_ENABLE = "sdk_enable";
    public static final String MIC_UP_LOSS = "mic_up_loss";
    public static final String SPEAKER_DOWN_LOSS = "speaker_down_loss";
    public static final String SPEAKER_AUDIO_DELAY = "speaker_audio_delay";

    @Override
    public String toString() {
        return "SenseStrategyBean [enable=" + enable + ", getDerviceCount=" + getDerviceCount + ", getDerviceTime="
            + getDerviceTime + ", uploadPacketLossWarninGrate=" + uploadPacketLossWarninGrate
            + ", uploadPacketLossWarningTimes=" + uploadPacketLossWarningTimes + ", uploadPacketNoconnectValue="
            + uploadPacketNoconnectValue + ", uploadPacketNoconnectTimes=" + uploadPacketNoconnectTimes
            + ", downloadPacketLossWarninGrate=" + downloadPacketLossWarninGrate + ", downloadPacketLossWarningTimes="
            + downloadPacketLossWarningTimes + ", downloadPacketNoconnectValue=" + downloadPacketNoconnectValue
            + ", downloadPacketNoconnectTimes=" + downloadPacketNoconnectTimes + ", p2sDelay=" + p2sDelay
            + ", p2sDelayWarningTimes=" + p2sDelayWarningTimes + "]";
    }

    public void save() {
        // Must match the file name that get reads from. Changing a key here without changing its
        // readers makes them get their default instead.
        final String fileName = "SenseStrategyBean";
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "enable", enable );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "getdervicecount", getDerviceCount );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "getdervicetime", getDerviceTime );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "uploadpacketlosswarningrate", uploadPacketLossWarninGrate );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "uploadpacketlosswarningtimes", uploadPacketLossWarningTimes );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "uploadpacketnoconnectvalue", uploadPacketNoconnectValue );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "uploadpacketnoconnecttimes", uploadPacketNoconnectTimes );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "downloadpacketlosswarningrate", downloadPacketLossWarninGrate );
        SharedPreferenceUtil
                .setIntDataIntoSP( fileName, "downloadpacketlosswarningtimes", downloadPacketLossWarningTimes );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "downloadpacketnoconnectvalue", downloadPacketNoconnectValue );
        SharedPreferenceUtil
                .setIntDataIntoSP( fileName, "downloadpacketnoconnecttimes", downloadPacketNoconnectTimes );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "p2sdelay", p2sDelay );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "p2sdelaywarningtimes", p2sDelayWarningTimes );

        SharedPreferenceUtil.setIntDataIntoSP( fileName, "p2sdelay", p2sDelay );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, "p2sdelaywarningtimes", p2sDelayWarningTimes );

        SharedPreferenceUtil.setIntDataIntoSP( fileName, SDK_ENABLE, sdkEnable );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, MIC_UP_LOSS, micUpLoss );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, SPEAKER_DOWN_LOSS, speakerDownLoss );
        SharedPreferenceUtil.setIntDataIntoSP( fileName, SPEAKER_AUDIO_DELAY, speakerAudioDelay );
    }

    public static int get( String key, int defit ) {
        // Reads from the same file save writes; defit is passed to the lookup as its default.
        return SharedPreferenceUtil.getIntValueFromSP( "SenseStrategyBean", key, defit );
    }
}
