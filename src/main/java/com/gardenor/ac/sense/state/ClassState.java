/*
 * Tracks network-quality samples for a class and counts how many of the stored samples crossed
 * each threshold in a SenseStrategyBean. addRecord classifies a ClassStateInfo with the check
 * methods, which set its flags and raise the matching counters, and then stores it. removeRecord
 * drops a stored sample and lowers the counters according to the flags it carries. The counters
 * therefore equal the number of flagged samples currently held, which the evaluate methods compare
 * with the strategy's count thresholds to return LEVEL_OK, LEVEL_WARN or LEVEL_ERROR.
 */
package com.gardenor.ac.sense.state;

import java.util.LinkedList;
import java.util.List;

/**
 * 灵敏度状态类-保存灵敏度次数
 *
 */
public class ClassState {

    /**
     * No method in this class returns LEVEL_UNSET.
     */
    public static final int LEVEL_UNSET = -1;
    public static final int LEVEL_OK = 0;
    public static final int LEVEL_WARN = 1;
    public static final int LEVEL_ERROR = 2;

    /** micUpLoss 抖动次数 **/
    public int micUpLossTimes = 0;
    /** speakerDownLoss抖动次数 **/
    public int speakerDownLossTimes = 0;
    /** speakerDelayAudio 抖动次数 **/
    public int speakerDelayAudioTimes = 0;
    /** micUpNoConnect 次数 **/
    public int micUpNoConnectTimes = 0;
    /** speakerDownNoConnect 次数 **/
    public int speakerDownNoConnectTimes = 0;

    /**
     * Kept in insertion order, so removeRecord(0) removes the oldest sample.
     */
    private final List<ClassStateInfo> records = new LinkedList<ClassStateInfo>();

    public static class ClassStateInfo {

        public int micUpNoConnectValue; // 上行丢包值
        public int speakerDownLossValue; // 下行丢包值
        public int speakerDelayValue; // 音视频延迟值

        /**
         * 学生上麦数据周期性丢包超过策略中指定配置的最大值
         **/
        public boolean micUpLoss = false;

        /**
         * 学生下麦声卡丢包超过策略中指定配置的最大值
         **/
        public boolean speakerDownLoss = false;

        /**
         * 音视频延迟 - 周期性 音频延迟超过策略中指定配置的最大值
         **/
        public boolean speakerDelayAudio = false;

        /** 学生上麦连不通 **/
        public boolean micUpNoConnect = false;

        /** 学生下麦连不通 **/
        public boolean speakerDownNoConnect = false;

        /**
         * Expects at least three elements: delay at index 0, upload loss at index 1 and download
         * loss at index 2. A shorter array throws ArrayIndexOutOfBoundsException. Example: {120,
         * 5, 30} gives delay 120, upload 5 and download 30.
         */
        public static ClassStateInfo fromArray(int[] array) {
            ClassStateInfo info = new ClassStateInfo();
            info.micUpNoConnectValue = array[1];
            info.speakerDownLossValue = array[2];
            info.speakerDelayValue = array[0];
            return info;
        }

        @Override
        public String toString() {
            return "ClassStateInfo [isMicUpLoss=" + micUpLoss
                    + ", isSpeakerDownLoss=" + speakerDownLoss
                    + ", isSpeakerDelayAudio=" + speakerDelayAudio + ""
                    + micUpNoConnect + ", isSpeakerDownNoConnect="
                    + speakerDownNoConnect + "" + micUpNoConnectValue
                    + ", speakerDownLoss=" + speakerDownLossValue
                    + ", speakerDelayAudio=" + speakerDelayValue + "]";
        }
    }

    /**
     * The no-connect threshold is tested first, and an ERROR sample sets only micUpNoConnect, so
     * each sample adds to at most one of the two counters. Both comparisons are strict: with a
     * no-connect value of 50 and a warning rate of 10, a sample of 60 is ERROR, 30 is WARN and 10
     * is OK.
     */
    private int checkMicUp(ClassStateInfo info, SenseStrategyBean senseStrategy) {
        if (info.micUpNoConnectValue > senseStrategy.uploadPacketNoconnectValue) {
            info.micUpNoConnect = true;
            ++micUpNoConnectTimes;
            return LEVEL_ERROR;
        } else if (info.micUpNoConnectValue > senseStrategy.uploadPacketLossWarningRate) {
            info.micUpLoss = true;
            ++micUpLossTimes;
            return LEVEL_WARN;
        } else
            return LEVEL_OK;
    }

    /**
     * Uses the same order and strict comparisons as checkMicUp, applied to the download
     * thresholds.
     */
    private int checkSpeakerDown(ClassStateInfo info, SenseStrategyBean senseStrategy) {
        if (info.speakerDownLossValue > senseStrategy.downloadPacketNoconnectValue) {
            info.speakerDownNoConnect = true;
            ++speakerDownNoConnectTimes;
            return LEVEL_ERROR;
        } else if (info.speakerDownLossValue > senseStrategy.downloadPacketLossWarningRate) {
            info.speakerDownLoss = true;
            ++speakerDownLossTimes;
            return LEVEL_WARN;
        } else
            return LEVEL_OK;
    }

    /**
     * Delay has no error level. A value equal to p2sDelay counts as OK, and this check, unlike the
     * loss checks, also clears the flag in that case.
     */
    private int checkSpeakerDelay(ClassStateInfo info, SenseStrategyBean senseStrategy) {
        if (info.speakerDelayValue > senseStrategy.p2sDelay) {
            info.speakerDelayAudio = true;
            ++speakerDelayAudioTimes;
            return LEVEL_WARN;
        } else {
            info.speakerDelayAudio = false;
            return LEVEL_OK;
        }
    }

    /**
     * Uses strict greater-than, and the no-connect count takes precedence over the loss count.
     * With uploadPacketNoconnectTimes at 3, a fourth stored no-connect sample is needed for
     * LEVEL_ERROR.
     */
    public int evaluateMicUp(SenseStrategyBean senseStrategy) {
        if (micUpNoConnectTimes > senseStrategy.uploadPacketNoconnectTimes)
            return LEVEL_ERROR;
        else if (micUpLossTimes > senseStrategy.uploadPacketLossWarningTimes)
            return LEVEL_WARN;
        else
            return LEVEL_OK;
    }

    public int evaluateSpeakerDown(SenseStrategyBean senseStrategy) {
        if (speakerDownNoConnectTimes > senseStrategy.downloadPacketNoconnectTimes)
            return LEVEL_ERROR;
        else if (speakerDownLossTimes > senseStrategy.downloadPacketLossWarningTimes)
            return LEVEL_WARN;
        else
            return LEVEL_OK;
    }

    /**
     * Delay can only reach LEVEL_WARN, never LEVEL_ERROR.
     */
    public int evaluateSpeakerDelay(SenseStrategyBean senseStrategy) {
        if (speakerDelayAudioTimes > senseStrategy.p2sDelayWarningTimes)
            return LEVEL_WARN;
        else
            return LEVEL_OK;
    }

    /**
     * The check results are discarded; callers read levels through the evaluate methods. info must
     * be non-null. It is flagged in place, so adding the same object twice counts it twice.
     */
    public void addRecord(ClassStateInfo info,
                          SenseStrategyBean senseStrategy) {
        checkMicUp(info, senseStrategy);
        checkSpeakerDown(info, senseStrategy);
        checkSpeakerDelay(info, senseStrategy);
        records.add(info);
    }

    /**
     * The decrements rely on the flags addRecord set, so changing a stored info's flags afterwards
     * leaves the counters out of step. An index out of range throws IndexOutOfBoundsException from
     * LinkedList.remove.
     */
    public void removeRecord(int index) {
        ClassStateInfo info = records.remove(index);
        if (info.micUpLoss)
            --micUpLossTimes;
        if (info.micUpNoConnect)
            --micUpNoConnectTimes;
        if (info.speakerDownLoss)
            --speakerDownLossTimes;
        if (info.speakerDownNoConnect)
            --speakerDownNoConnectTimes;
        if (info.speakerDelayAudio)
            --speakerDelayAudioTimes;
    }

    /**
     * Each non-null record is prefixed with a comma, so the list text starts with ",".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ClassStateInfo info : records) {
            if (info == null)
                continue;
            builder.append(",");
            builder.append(info.toString());
        }
        return "ClassStateBean [micUpLossTimes=" + micUpLossTimes
                + ", speakerDownLossTimes=" + speakerDownLossTimes
                + ", speakerDelayAudioTimes=" + speakerDelayAudioTimes
                + ", micUpNoConnectTimes=" + micUpNoConnectTimes
                + ", speakerDownNoConnectTimes=" + speakerDownNoConnectTimes
                + ", mInfo=" + builder.toString() + "]";
    }

}
