/*
 * Computes an overall spoken-English score for the raw recording through VqdHelper, running most
 * native calls on a dedicated HandlerThread. login loads up to ten past scores from a serialized
 * file, enterSession and leaveSession initialise and destroy the native scorer, and start,
 * feedAudio and stop run one evaluation. Samples are copied into native int16 arrays on the worker
 * thread, stop hands the score history to the native stop call, and fetchScore later reads the
 * result and reports it as JSON with type 3. running tracks login and running2 tracks an open
 * evaluation.
 */
package com.gardenor.asr;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.gardenor.asr.util.AsrLogger;
import com.gardenor.vqd.Int16ArrayHandle;
import com.gardenor.vqd.Int32ArrayHandle;
import com.gardenor.vqd.VqdHelper;
import com.gardenor.vqd.VqdResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.LinkedList;

/** VQD引擎
 *  VQD用于对原始录音进行评分(总分)
 */
class VqdEngine extends AsrManager2 {
    private static final int sampleRate = 16000;           // 采样率
    /**
     * Caps the history: addScore drops the oldest once ten are held, and stop and cancel size the
     * native array to this.
     */
    private static final int maxHistory = 10;               // 最大历史分数个数

    /**
     * Set in login; readScoresFromFile and writeScoresToFile call isEmpty on it, so login must run
     * before addScore.
     */
    private String scoresPath;                              // 历史分数缓存文件路径
    private ManagerListener listener2;                      // 引擎回调指针
    private boolean running2 = false;                       // 引擎是否已运行
    private boolean sessionInited = false;                  // 评分引擎是否已初始化
    private AsrRequest evalRequest;                         // 评测请求
    /**
     * Started in the constructor; its looper runs posted tasks in order, so feeds are processed
     * before a stop task posted after them.
     */
    private HandlerThread workerThread = new HandlerThread("VqdWorker");  // 异步计算线程
    private Handler handler;                                // 异步处理句柄
    private LinkedList<Integer> scores = new LinkedList<>();// 历史分数缓存

    VqdEngine() {
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
    public int login(Context context, ManagerListener listener) {
        AsrLogger.debug("ASRVqdManager.init()");
        // The history lives in external storage across logins; reading it here replaces the
        // in-memory list.
        scoresPath = Environment.getExternalStorageDirectory().getPath() + "/acasr/" + "historyScores.db";
        readScoresFromFile();
        running = true;
        listener2 = listener;
        return 0;
    }

    @Override
    public void logout() {
        AsrLogger.debug("ASRVqdManager.deInit()");
        // The native scorer is destroyed only if it was initialised, so logout after a failed
        // enterSession skips the destroy call.
        if (running && sessionInited) {
            VqdHelper.destroySpokenEnglishScore();
        }
        sessionInited = false;
        running = false;
    }

    @Override
    public int enterSession(String extra) {
        int ret = VqdHelper.initSpokenEnglishScore(sampleRate, 3);
        if (ret != 0) {
            AsrLogger.trace("spoken_english_score_init failed.");
        }
        // Records success so logout and leaveSession call destroy only on a live scorer.
        sessionInited = (ret == 0);

        running2 = false;
        return ret;
    }

    @Override
    public int leaveSession() {
        if (running && sessionInited) {
            VqdHelper.destroySpokenEnglishScore();
        }
        sessionInited = false;
        running2 = false;
        return 0;
    }

    @Override
    public int start(AsrRequest request) {
        // 已运行则直接返回
        if (running2) {
            return 0;
        }
        evalRequest = request;
        // VQD计算
        int ret = 0;
        // Before login running is false, so start returns 0 without starting anything and running2
        // stays false.
        if (running) {
            ret = VqdHelper.startSpokenEnglishScore();
            if (ret != 0) {
                AsrLogger.trace("VQD.spoken_english_score_start failed.");
            } else {
                running2 = true;
                AsrLogger.debug("spoken_english_score_start()");
            }
        }
        return ret;
    }

    @Override
    public int stop() {
        // 未运行则直接返回
        if (!running2) {
            return 0;
        }
        synchronized (this) {
            running2 = false;
        }
        // VQD停止计算
        if (running) {
            // Queued behind pending feed tasks, so the native stop sees all audio; the history
            // scores are copied into a native int32 array sized for ten entries.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Int32ArrayHandle handle = VqdHelper.newInt32Array(maxHistory);
                    for (int i = 0; i != scores.size(); i++) {
                        VqdHelper.setInt32(handle, i, scores.get(i));
                    }
                    VqdHelper.stopSpokenEnglishScore(handle, scores.size());
                    VqdHelper.deleteInt32Array(handle);
                }
            });
        }
        return 0;
    }

    @Override
    public int cancel() {
        // 未运行则直接返回
        if (!running2) {
            return 0;
        }
        synchronized (this) {
            running2 = false;
        }
        // VQD停止计算
        if (running) {
            // Here the native stop runs directly on the calling thread rather than being posted to
            // the worker.
            Int32ArrayHandle handle = VqdHelper.newInt32Array(maxHistory);
            for (int i = 0; i != scores.size(); i++) {
                VqdHelper.setInt32(handle, i, scores.get(i));
            }
            VqdHelper.stopSpokenEnglishScore(handle, scores.size());
            VqdHelper.deleteInt32Array(handle);
        }
        return 0;
    }

    @Override
    public void feedAudio(final short[] samples, final int count) {
        // 未运行则直接返回
        synchronized (this) {
            // Read under the same lock that stop and cancel use to clear the flag.
            if (!running2) {
                return;
            }
        }

        // VQD处理音频
        if (running && count > 0) {
            // samples is captured by reference, so the caller must not reuse the array before the
            // worker copies it into the native buffer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Int16ArrayHandle handle = VqdHelper.newInt16Array(count);
                    for (int i = 0; i != count; i++) {
                        VqdHelper.setInt16(handle, i, samples[i]);
                    }
                    VqdHelper.calculateStream(handle, count);
                    VqdHelper.deleteInt16Array(handle);
                }
            });
        }
    }

    /**
     * 查询总分结果
     */
    public void fetchScore() {
        // Posted to the worker, so it runs after any stop task already queued; the native score is
        // cast to int.
        handler.post(new Runnable() {
            @Override
            public void run() {
                VqdResult vqdResult = new VqdResult();
                VqdHelper.getResults(vqdResult);
                notifyScore((int)vqdResult.getVqdScore());
            }
        });
    }

    /**
     * 添加历史评分
     */
    public void addScore(int score) {
        // Non-positive scores are not recorded; with ten held, pop removes the head before add
        // appends at the tail, so the list keeps the latest ten, and each accepted score rewrites
        // the file.
        if (score > 0) {
            if (scores.size() == maxHistory) {
                scores.pop();
            }
            scores.add(score);
            writeScoresToFile();
        }
    }

    // 从本地读取历史分数
    private void readScoresFromFile() {
        if (scoresPath.isEmpty()) {
            AsrLogger.error("readScoresFromFile failed at empty path");
            return;
        }
        File file = new File(scoresPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // An empty file, such as one just created, is skipped and the in-memory list is kept.
            if (file.length() > 0) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    // A rejected class throws InvalidClassException, an IOException, so the catch
                    // below keeps the existing list.
                    ObjectInputStream ois = new ObjectInputStream(fis) {
                        // 文件只存LinkedList<Integer>，其他类一律不读
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            if (!name.equals(LinkedList.class.getName()) && !name.equals(Integer.class.getName())
                                    && !name.equals(Number.class.getName())) {
                                throw new InvalidClassException(name, "not a history score class");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    scores = (LinkedList<Integer>) ois.readObject();
                } finally {
                    fis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 保存当前分数到本地
    private void writeScoresToFile() {
        if (scoresPath.isEmpty()) {
            AsrLogger.error("writeScoresToFile failed at empty path");
            return;
        }
        File file = new File(scoresPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The whole list is written each time, replacing the file's previous content.
            FileOutputStream fos = new FileOutputStream(new File(scoresPath));
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(this.scores);
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 通知调用者，评分结果
    private void notifyScore(int score) {
        if (listener2 != null) {
            // Built by hand, with JSONObject.quote keeping quotes in refText valid; score 85 with
            // refText hi gives {"overall" : 85, "refText" : "hi"}, and refText comes from the
            // request of the last start.
            String result = "{" + "\"overall\" : " + score + ", "
                    + "\"refText\" : " + JSONObject.quote(evalRequest.getRefText()) + "}";
            listener2.onResult(3, result);
        }
    }
}
