/*
 * Drives a native pronunciation-scoring engine through an engine handle kept in a static field, so
 * every instance shares one engine. login and logout only release that handle; enterSession
 * creates it through initCloudEngine when the global mode is 1, and start builds a JSON request
 * and opens an evaluation. feedAudio turns PCM samples into little-endian bytes, buffers them and
 * pushes them to the engine in chunks. stop flushes the rest and asks for the score, while cancel
 * drops it. The engine calls back into a(), which hands volume and result JSON to the listener.
 */
package com.gardenor.asr;

import android.content.Context;
import android.os.Environment;

import com.stkouyu.SkEgn;

import com.gardenor.asr.util.AsrLogger;
import com.gardenor.asr.util.WavFileWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SkEgn引擎
 * SkEgn用于测评发音
 */
class SkEgnEngine extends AsrManager2 implements SkEgn.a_2 {

    /**
     * Static, so all instances share one native engine; zero (nullHandle) means no engine exists,
     * and login, logout and leaveSession each delete it and reset it to zero.
     */
    private static long engineHandle;           // 引擎句柄
    private static final long nullHandle = 0;   // 空句柄

    private static final String appKey = "YOUR_APP_KEY";    // AppKey
    private static final String secretKey = "YOUR_SECRET_KEY"; // SecretKey
    private static final String cloudServer = "ws://api.17kouyu.com:8080";      // Cloud服务器地址(正式)
    private static final String grayServer = "ws://gray.17kouyu.com:8090";      // Cloud服务器地址(灰度)
    private static final String audioFormat = "wav";    // 音频格式
    private static final int sampleRate = 16000;           // 采样率
    private static final int channelCount = 1;           // 通道数
    /**
     * 16 kHz, one channel and 2 bytes per sample give 32000 bytes of audio per second, matching
     * the two-byte conversion in feedAudio.
     */
    private static final int sampleBytes = 2;           // 每个采样的字节数
    private static final String speexFormat = "speex";  // speex格式

    private static final String dictKK = "KK";          // KK音标
    private static final String dictCMU = "CMU";        // CMU音标
    private static final String dictIPA = "IPA88";      // IPA88音标

    /**
     * Holds converted bytes between feeds; created in start, fed and reset in feedAudio once it
     * reaches five times the current chunk, and closed and nulled in stop and cancel.
     */
    private ByteArrayOutputStream audioBuffer;  // 音频缓冲

    private int scale = 100;                //分数的满分
    private double precision = 1.0;         //判断的严格程度
    private String dictType = dictKK;             // 音标类型
    private boolean paragraphWordScore = false;     // 是否获取段落中每个单词的评分
    private boolean attachAudio = true;             // 是否返回单词发音录音
    private boolean phonemeOutput = true;           // 是否获取发音音标
    private boolean soundIntensity = true;          // 是否返回实时音量

    private String coreProvideType = null;      // 引擎提供者
    /**
     * Guards feeding: start sets it only after the engine accepted the request, and stop and
     * cancel clear it under the same lock feedAudio holds, so buffering stops before the engine is
     * stopped.
     */
    private boolean sessionActive = false;          // 引擎评测是否已激活
    private boolean saveAudioFile = false;          // 是否保存Wav音频文件
    private WavFileWriter audioRecorder = null;         // 音频文件写入对象

    @Override
    public int login(Context context, ManagerListener listener) {
        AsrLogger.debug("call SkEgnManager.init()");
        this.context = context;
        this.listener = listener;

        // login releases any engine left from before rather than creating one; a new engine is
        // only made in enterSession.
        if (engineHandle != nullHandle) {
            SkEgn.skegn_delete(engineHandle);
            engineHandle = nullHandle;
        }
        running = true;
        return 0;
    }

    @Override
    public void logout() {
        AsrLogger.debug("call SkEgnManager.deInit()");
        if (engineHandle != nullHandle) {
            SkEgn.skegn_cancel(engineHandle);
            SkEgn.skegn_delete(engineHandle);
            engineHandle = nullHandle;
        }
        running = false;
    }

    @Override
    public int enterSession(String extra) {
        AsrLogger.debug("call SkEgnManager.enterSession()");
        int ret;
        // Only mode 1 builds the cloud engine; any other mode returns -1 and leaves the handle as
        // it was.
        if (AsrGlobalConfig.getInstance().getMode() == 1) {
            // 使用云引擎
            ret = initCloudEngine();
        }  else  {
            // 其他模式不支持
            ret = -1;
        }
        // Reset even when creation fails, so the next start opens a fresh evaluation instead of
        // returning early.
        sessionActive = false;

        return ret;
    }

    @Override
    public int leaveSession() {
        AsrLogger.debug("call SkEgnManager.leaveSession()");
        // Cancels any evaluation in progress before deleting, so a session can be left while
        // recording.
        if (engineHandle != nullHandle) {
            SkEgn.skegn_cancel(engineHandle);
            SkEgn.skegn_delete(engineHandle);
            engineHandle = nullHandle;
        }
        sessionActive = false;
        return 0;
    }

    @Override
    public int start(AsrRequest request) {
        AsrLogger.debug("call SkEgnManager.start()");
        if (request == null) {
            AsrLogger.trace("SkEgnManager.start() null param.");
            return -1;
        }
        if (engineHandle == nullHandle) {
            AsrLogger.trace("SkEgnManager.start() init failed.");
            return -1;
        }
        // A second start while an evaluation is open reports success and does nothing.
        if (sessionActive) {
            return 0;
        }

        // 评测类型转换
        String engineCoreType;
        // Request type picks the core type: 0 word.eval, 1 word.eval.pro, 2 sent.eval, 4
        // para.eval, 5 choice.rec, and any other value, including 3, falls through to
        // sent.eval.pro.
        if (request.getType() == 1) {
            engineCoreType = "word.eval.pro";
        } else if (request.getType() == 0) {
            engineCoreType = "word.eval";
        } else if (request.getType() == 2) {
            engineCoreType = "sent.eval";
        } else if (request.getType() == 4) {
            engineCoreType = "para.eval";
        } else if (request.getType() == 5) {
            engineCoreType = "choice.rec";
        } else {
            engineCoreType = "sent.eval.pro";
        }

        // 构建引擎参数
        // 设置年龄组，会话ID以"u"开头时使用2
        int age = 3;
        // The request must carry a non-null session id, or startsWith throws here.
        if (request.getSessionId().startsWith("u")) {
            age = 2;
        }

        JSONObject engineParam = new JSONObject();
        try {
            // cfg相关设置
            engineParam.put("coreProvideType", coreProvideType);
            engineParam.put("soundIntensityEnable", soundIntensity ? 1 : 0);

            // APP信息
            JSONObject appParam = new JSONObject();
            appParam.put("userId", AsrGlobalConfig.getInstance().getUserId());
            engineParam.put("app", appParam);

            // 音频信息
            JSONObject audioParam = new JSONObject();
            audioParam.put("audioType", audioFormat);
            audioParam.put("sampleRate", sampleRate);
            audioParam.put("channel", channelCount);
            audioParam.put("sampleBytes", sampleBytes);
            engineParam.put("audio", audioParam);

            // 请求参数
            JSONObject requestParam = new JSONObject();
            requestParam.put("getParam", 0);
            requestParam.put("coreType", engineCoreType);
            requestParam.put("refText", request.getRefText());
            requestParam.put("paragraph_need_word_score", paragraphWordScore ? 1 : 0);
            requestParam.put("attachAudioUrl", attachAudio ? 1 : 0);
            requestParam.put("phoneme_output", phonemeOutput ? 1 : 0);
            requestParam.put("dict_type", dictType);
            requestParam.put("scale", scale);
            requestParam.put("precision", precision);
            requestParam.put("agegroup", age);
            engineParam.put("request", requestParam);
        } catch (JSONException e) {
            AsrLogger.exception(e, "SkEgnManager start");
        }

        AsrLogger.debug("SkEgn.skegn_start() \u53c2\u6570: ");
        AsrLogger.json(engineParam.toString());
        byte[] sessionIdBuffer = new byte[64];
        // Passes this as the callback object, so results arrive through a().
        int ret = SkEgn.skegn_start(engineHandle, engineParam.toString(), sessionIdBuffer,
            this, context);
        if (ret != 0) {
            AsrLogger.trace("skegn_start failed - " + ret);
            return -1;
        }
        // A buffer left from an evaluation that was never stopped is discarded, so its audio does
        // not leak into the new evaluation.
        if (audioBuffer != null) {
            try {
                audioBuffer.close();
                audioBuffer = null;
            } catch (IOException e) {
                AsrLogger.exception(e, "SkEgnManager start");
            }
        }
        audioBuffer = new ByteArrayOutputStream();

        // 是否保存音频文件
        if (saveAudioFile) {
            // The path is fixed, so each saved evaluation overwrites the previous recording.
            String savePath = Environment.getExternalStorageDirectory().getPath()
                    + "/ac_asr/" + "skaudio.wav";
            audioRecorder = new WavFileWriter(1, sampleRate);
            audioRecorder.open(savePath);
        }

        // Set last, after buffer and file are ready, because feedAudio writes into both as soon as
        // this flag is true.
        synchronized (this) {
            sessionActive = true;
        }
        return 0;
    }

    @Override
    public int stop() {
        AsrLogger.debug("call SkEgnManager.stop()");
        // Returns 0 without touching the engine when no evaluation is open, so repeated stops are
        // harmless.
        if (!sessionActive) {
            return 0;
        }
        synchronized (this) {
            sessionActive = false;
        }
        if (engineHandle != nullHandle) {
            // Feeds the bytes still held below the chunk threshold before stopping, otherwise the
            // tail of the recording would not be scored.
            if (audioBuffer != null && audioBuffer.size() > 0) {
                SkEgn.skegn_feed(engineHandle, audioBuffer.toByteArray(), audioBuffer.size());
            }
            // 引擎评测
            AsrLogger.debug("SkEgn.skegn_stop() begin");
            // The score is not returned here but arrives later through a(); a failing stop is only
            // logged and the method still returns 0.
            int ret = SkEgn.skegn_stop(engineHandle);
            AsrLogger.debug("SkEgn.skegn_stop() end");
            if (ret != 0) {
                AsrLogger.trace("SkEgn.skegn_stop() failed.");
            }
        }
        try {
            if (audioBuffer != null) {
                audioBuffer.close();
                audioBuffer = null;
            }
        } catch (IOException e) {
            AsrLogger.exception(e, "SkEgnManager stop");
        }

        // 关闭音频文件
        if (saveAudioFile && audioRecorder != null) {
            audioRecorder.close();
            audioRecorder = null;
        }
        return 0;
    }

    @Override
    public int cancel() {
        AsrLogger.debug("call SkEgnManager.cancel()");
        if (!sessionActive) {
            return 0;
        }
        synchronized (this) {
            sessionActive = false;
        }
        // Unlike stop, buffered audio is discarded without feeding, and the handle is kept, so
        // start can be called again in the same session.
        if (engineHandle != nullHandle) {
            int ret = SkEgn.skegn_cancel(engineHandle);
            AsrLogger.debug("SkEgn.skegn_cancel()");
            if (ret != 0) {
                AsrLogger.trace("SkEgn.skegn_stop() failed.");
            }
        }
        try {
            if (audioBuffer != null) {
                audioBuffer.close();
                audioBuffer = null;
            }
        } catch (IOException e) {
            AsrLogger.exception(e, "SkEgnManager cancel");
        }

        // 关闭音频文件
        if (saveAudioFile && audioRecorder != null) {
            audioRecorder.close();
            audioRecorder = null;
        }
        return 0;
    }

    @Override
    public synchronized void feedAudio(short[] samples, int count) {
        // 未运行则直接返回
        if (!sessionActive) {
            return;
        }
        // Cloud处理音频
        if (engineHandle != nullHandle && count > 0) {
            // 把short转换到byte
            byte[] data = new byte[count * 2];
            for (int i = 0; i != count; i++) {
                data[i * 2] = (byte) (samples[i] & 0xFF);
                data[i * 2 + 1] = (byte)(samples[i] >> 8);
            }
            try {
                audioBuffer.write(data, 0, data.length);
                // Feeds once the buffer holds five calls' worth of the current chunk; with
                // 320-sample calls (640 bytes) that is 3200 bytes, about 100 ms at 16 kHz mono.
                if (audioBuffer.size() >= 5 * data.length) {
                    int ret = SkEgn.skegn_feed(engineHandle, audioBuffer.toByteArray(),
                            audioBuffer.size());
                    audioBuffer.reset();
                    // 判断 skegn_feed 是否返回成功，不成功停止评测
                    if (ret != 0) {
                        AsrLogger.error("SkEgn.skegn_feed() failed.");
                        // stop clears sessionActive and closes the buffer; the lock this method
                        // already holds is re-entered by stop's synchronized block, and the return
                        // skips the file write for this chunk.
                        stop();
                        return;
                    }
                }
            } catch (Exception e) {
                // Any exception here is only printed; the converted samples still go to the WAV
                // file below.
                e.printStackTrace();
            }
            if (saveAudioFile) {
                // 保存音频文件
                audioRecorder.write(data, 0, data.length);
            }
        }
    }


    @Override
    public int a(byte[] session, int code, byte[] result, int size) {
        // Uses the platform default charset and trims, so leading or trailing whitespace and
        // control characters around the JSON are dropped before handling.
        String strResult = new String(result, 0, size).trim();
        handleResult(code, strResult);
        // Always returns 0 to the engine, whatever handleResult did.
        return 0;
    }

    /**
     * 初始化引擎
     * @return 是否初始化成功
     */
    private int initCloudEngine()
    {
        // 构建引擎初始化参数
        JSONObject initParams = new JSONObject();

        try {
            initParams.put("appKey", appKey);
            initParams.put("secretKey", secretKey);

            // Cloud服务器设置
            JSONObject cloudParam = new JSONObject();
            cloudParam.put("enable", 1);
            cloudParam.put("server", cloudServer);
            // Connect and server timeouts are both set to 3.
            cloudParam.put("connectTimeout", 3);
            cloudParam.put("serverTimeout", 3);
            initParams.put("cloud", cloudParam);

            // sdkLog设置
            JSONObject sdkLogParam = new JSONObject();
            sdkLogParam.put("enable", 1);
            // 指定日志目录时输出SDK日志文件
            if (!AsrGlobalConfig.getInstance().getTraceDir().isEmpty()) {
                // The file name carries a yyyyMMddHHmmss timestamp, so each engine creation writes
                // a separate SDK log in the trace directory.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
                String name = "SkEgnSdk_" + format.format(new Date()) + ".log";
                sdkLogParam.put("output", AsrGlobalConfig.getInstance().getTraceDir()
                        + "/" + name);
            }
            initParams.put("sdkLog", sdkLogParam);

            // VAD设置
            JSONObject vadParam = new JSONObject();
            vadParam.put("enable", 0);
            vadParam.put("seek", 2);
            initParams.put("vad", vadParam);

        } catch (JSONException e) {
            AsrLogger.exception(e, "initCloudEngine");
        }

        // Set before skegn_new and kept even if creation fails; start sends it as coreProvideType.
        coreProvideType = "cloud";
        AsrLogger.debug("SkEgn.skegn_new() \u521d\u59cb\u5316\u53c2\u6570cfg: ");
        // 日志中隐藏secretKey
        AsrLogger.json(initParams.toString().replace(secretKey, "******"));

        // Stored in the shared static handle; a zero result makes start refuse until enterSession
        // succeeds.
        engineHandle = SkEgn.skegn_new(initParams.toString(), context);
        if (engineHandle != nullHandle) {
            AsrLogger.debug("SkEgn.skegn_new() \u521d\u59cb\u5316\u5f15\u64ce\u6210\u529f");
            return  0;
        }
        AsrLogger.trace("SkEgn.skegn_new() \u521d\u59cb\u5316\u5f15\u64ce\u5931\u8d25");
        return -1;
    }
    private int useNativeEngine() {
        coreProvideType = "native";
        return -1;
    }


    private void handleResult(int code, String result) {
        // Empty callbacks are ignored.
        if (result.isEmpty()) {
            return;
        }
        // Only callbacks with code SkEgn.a are handled. A payload containing sound_intensity is a
        // volume update, passed on only when the global config's isBypassEngine is set; any other
        // payload is delivered as the evaluation result with type 2.
        if (code == SkEgn.a) {
            try {
                // 音量结果
                if (result.contains("sound_intensity")) {
                    if (AsrGlobalConfig.getInstance().isBypassEngine()) {
                        JSONObject object = new JSONObject(result);
                        int volume =  object.getInt("sound_intensity");
                        if (listener != null) {
                            listener.onVolume(volume);
                        }
                    }
                } else {
                    // 评测结果返回
                    listener.onResult(2, result);
                }
            } catch (JSONException je) {
                AsrLogger.exception(je, "handleSkEgnResult");
            }
        }
    }
}
