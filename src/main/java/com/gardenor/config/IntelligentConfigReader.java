/*
 * Builds a SenseStrategyBean from the app_intelligent JSON that ConfigManager caches from the
 * server. loadConfigWithDefaults is the entry that picks the source. On debuggable builds it can
 * take every field from preferences with fixed defaults instead, then overlay the sdk fields.
 * Other builds always use the server JSON.
 */
package com.gardenor.config;

import com.gardenor.ac.sense.state.SenseStrategyBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DeviceInfo2;

import org.json.JSONObject;

/**
 * 加载线上返回的智能策略配置
 */
public class IntelligentConfigReader {

    /**
     * Each key name serves as a field name in the server JSON and as a preference key on the debug
     * path.
     */
    public static final String ENABLE = "enable";
    public static final String GET_DEVICE_COUNT = "getdervicecount";
    public static final String GET_DEVICE_TIME = "getdervicetime";
    public static final String SPEAK_WARNING = "speakwarning";
    public static final String MIC_WARNING = "micwarning";
    public static final String UPLOAD_LOSS_WARNING_RATE = "uploadpacketlosswarningrate";
    public static final String UPLOAD_LOSS_WARNING_TIMES = "uploadpacketlosswarningtimes";
    public static final String UPLOAD_NO_CONNECT_VALUE = "uploadpacketnoconnectvalue";
    public static final String UPLOAD_NO_CONNECT_TIMES = "uploadpacketnoconnecttimes";

    public static final String DOWNLOAD_LOSS_WARNING_RATE = "downloadpacketlosswarningrate";
    public static final String DOWNLOAD_LOSS_WARNING_TIMES = "downloadpacketlosswarningtimes";
    public static final String DOWNLOAD_NO_CONNECT_VALUE = "downloadpacketnoconnectvalue";
    public static final String DOWNLOAD_NO_CONNECT_TIMES = "downloadpacketnoconnecttimes";

    public static final String P2S_DELAY = "p2sdelay";
    public static final String P2S_DELAY_WARNING_TIMES = "p2sdelaywarningtimes";

    /**
     * Any exception is swallowed, such as an empty config string or malformed JSON, and the bean
     * is returned with whatever was set before the failure. Keys absent from the JSON read as 0
     * through optInt.
     */
    public static SenseStrategyBean loadIntelligentConfig() {
        SenseStrategyBean mAppIntelligentConfig = new SenseStrategyBean();
        try {
            String jsonString = ConfigManager.getInstance().getConfig(ConfigManager.INTELLIGENT_CONFIG_KEY);
            JSONObject jsonObject = new JSONObject(jsonString);

            mAppIntelligentConfig.enabled = jsonObject.optInt(ENABLE);
            mAppIntelligentConfig.deviceCount = jsonObject.optInt(GET_DEVICE_COUNT);
            mAppIntelligentConfig.deviceTime = jsonObject.optInt(GET_DEVICE_TIME);
            // Values under 1000 are scaled: 5 becomes 5000, while 1500 stays 1500. A missing key
            // stays 0.
            if (mAppIntelligentConfig.deviceTime < 1000) mAppIntelligentConfig.deviceTime *= 1000;

            mAppIntelligentConfig.uploadPacketLossWarningRate = jsonObject.optInt(UPLOAD_LOSS_WARNING_RATE);
            mAppIntelligentConfig.uploadPacketLossWarningTimes = jsonObject.optInt(UPLOAD_LOSS_WARNING_TIMES);
            mAppIntelligentConfig.uploadPacketNoconnectValue = jsonObject.optInt(UPLOAD_NO_CONNECT_VALUE);
            mAppIntelligentConfig.uploadPacketNoconnectTimes = jsonObject.optInt(UPLOAD_NO_CONNECT_TIMES);

            mAppIntelligentConfig.downloadPacketLossWarningRate = jsonObject.optInt(DOWNLOAD_LOSS_WARNING_RATE);
            mAppIntelligentConfig.downloadPacketLossWarningTimes = jsonObject.optInt(DOWNLOAD_LOSS_WARNING_TIMES);
            mAppIntelligentConfig.downloadPacketNoconnectValue = jsonObject.optInt(DOWNLOAD_NO_CONNECT_VALUE);
            mAppIntelligentConfig.downloadPacketNoconnectTimes = jsonObject.optInt(DOWNLOAD_NO_CONNECT_TIMES);

            mAppIntelligentConfig.p2sDelay = jsonObject.optInt(P2S_DELAY);
            mAppIntelligentConfig.p2sDelayWarningTimes = jsonObject.optInt(P2S_DELAY_WARNING_TIMES);
        } catch (Exception e) {
        }
        return mAppIntelligentConfig;
    }

    /**
     * The debug preference path runs only when DeviceInfo2 reports the app as debuggable.
     */
    public static SenseStrategyBean loadConfigWithDefaults() {
        SenseStrategyBean fromLocal;
        boolean debug = DeviceInfo2.isDebuggable(MainApplication.getInstance());
        if (debug) {
            fromLocal = new SenseStrategyBean();
            // Preferences replace the server config only when their ENABLE value is 1. enabled is
            // then reread and comes out as 1.
            if (SenseStrategyBean.readIntFromPrefs(ENABLE, 0) == 1) {
                fromLocal.enabled = SenseStrategyBean.readIntFromPrefs(ENABLE, 0);
                // Each missing preference falls back to the given default, e.g. deviceTime 5000
                // and p2sDelay 800.
                fromLocal.deviceCount = SenseStrategyBean.readIntFromPrefs(GET_DEVICE_COUNT, 6);
                fromLocal.deviceTime = SenseStrategyBean.readIntFromPrefs(GET_DEVICE_TIME, 5 * 1000);
                // A non-positive deviceTime disables the strategy before scaling. For example, 0
                // gives enabled 0 and deviceTime 0.
                if (fromLocal.deviceTime <= 0) {
                    fromLocal.enabled = 0;
                }
                
                // Same scaling as the server path: a preference of 3 becomes 3000.
                if (fromLocal.deviceTime < 1000) fromLocal.deviceTime *= 1000;
                fromLocal.uploadPacketLossWarningRate = SenseStrategyBean.readIntFromPrefs(UPLOAD_LOSS_WARNING_RATE, 30);
                fromLocal.uploadPacketLossWarningTimes = SenseStrategyBean.readIntFromPrefs(UPLOAD_LOSS_WARNING_TIMES, 4);
                fromLocal.uploadPacketNoconnectValue = SenseStrategyBean.readIntFromPrefs(UPLOAD_NO_CONNECT_VALUE, 80);
                fromLocal.uploadPacketNoconnectTimes = SenseStrategyBean.readIntFromPrefs(UPLOAD_NO_CONNECT_TIMES, 2);
                
                fromLocal.downloadPacketLossWarningRate = SenseStrategyBean.readIntFromPrefs(DOWNLOAD_LOSS_WARNING_RATE, 30);
                fromLocal.downloadPacketLossWarningTimes = SenseStrategyBean.readIntFromPrefs(DOWNLOAD_LOSS_WARNING_TIMES, 4);
                fromLocal.downloadPacketNoconnectValue = SenseStrategyBean.readIntFromPrefs(DOWNLOAD_NO_CONNECT_VALUE, 80);
                fromLocal.downloadPacketNoconnectTimes = SenseStrategyBean.readIntFromPrefs(DOWNLOAD_NO_CONNECT_TIMES, 2);
                
                fromLocal.p2sDelay = SenseStrategyBean.readIntFromPrefs(P2S_DELAY, 800);
                fromLocal.p2sDelayWarningTimes = SenseStrategyBean.readIntFromPrefs(P2S_DELAY_WARNING_TIMES, 3);
            } else {
                // Without the preference override, debug builds still start from the server JSON.
                fromLocal = loadIntelligentConfig();
            }
            
            // This overlay applies to either source. Unless sdk_enable is 1 in preferences, these
            // four fields keep the bean's own values.
            if (SenseStrategyBean.readIntFromPrefs("sdk_enable", 0) == 1) {
                fromLocal.sdkEnable = SenseStrategyBean.readIntFromPrefs("sdk_enable", 0);
                
                fromLocal.reservedValue = SenseStrategyBean.readIntFromPrefs("mic_up_loss", 0);
                fromLocal.speakerDownLoss  = SenseStrategyBean.readIntFromPrefs("speaker_down_loss", 0);
                fromLocal.speakerAudioDelay = SenseStrategyBean.readIntFromPrefs("speaker_audio_delay", 0);
            }
        } else {
            // Preferences are never read here.
            fromLocal = loadIntelligentConfig();
        }
        return fromLocal;
    }

}
