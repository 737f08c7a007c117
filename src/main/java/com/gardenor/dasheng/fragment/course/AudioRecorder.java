/*
 * Records microphone audio on a dedicated handler thread and streams each chunk to a listener and,
 * optionally, to a file. startRecording builds the AudioRecord through AIRecorder on first use,
 * refuses to start unless it is initialized and stopped, stores outputFile and posts MSG_START.
 * The handler thread then runs a blocking read loop until a read returns an error code, a file
 * write fails or an exception is thrown. stopRecording and releaseRecorder only release
 * audioRecord from the caller's thread, while the loop keeps reading through its own reference in
 * readingRecord. Listener callbacks run on the record thread, and callbackHandler receives copies
 * of the start message and a final MSG_ERROR message.
 */
package com.gardenor.dasheng.fragment.course;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.chivox.AIRecorder;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

public class AudioRecorder {

    protected AudioRecord audioRecord;
    /**
     * Held weakly so the recorder does not keep the listener alive; each callback checks get() for
     * null.
     */
    protected WeakReference<RecordListener> listenerRef;

    protected Looper looper;
    protected Handler handler;

    /**
     * Receives Message copies; when it is null, no messages are posted.
     */
    protected Handler callbackHandler;

    public static final int MSG_START = 1001;
    public static final int MSG_ERROR = 1002;
    public static final int MSG_STOP = 1003;
    public static final int MSG_INVALID_STATE = 1004;
    public static final int MSG_COMPLETE = 1005;

    /**
     * Volatile because startRecording sets it on the caller's thread and MSG_START reads it on the
     * record thread.
     */
    private volatile File outputFile;

    /**
     * Used only on the record thread: the recorder the current read loop reads from, and whether
     * writing to outputFile failed during this recording.
     */
    protected AudioRecord readingRecord;
    protected boolean writeFailed;

    public static final String TAG = "ConversationRecorder";

    public AudioRecorder() {
        initHandlerThread();
    }

    /**
     * A null listener keeps any earlier one, while callbackHandler is replaced even by null; set
     * both before startRecording so MSG_START sees them.
     */
    public void setListener(RecordListener listener, Handler callbackHandler) {
        if (listener != null) {
            listenerRef = new WeakReference<RecordListener>(listener);
        }
        this.callbackHandler = callbackHandler;
    }

    private  void initHandlerThread(){
        // Builds the thread only when both are null; shutdown nulls them, so the next
        // startRecording creates a fresh thread.
        if(looper== null && handler == null){
            HandlerThread handlerThread = new HandlerThread(
                    "audio-record-thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }

                    switch (msg.what) {
                        case MSG_START: {
                            // Set here because this handler runs on the record thread, which is
                            // the thread the priority applies to.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                            Object tag = msg.obj;
                            // outputFile is read once, so a later change does not affect this
                            // recording, and any existing file there is removed so the recording
                            // starts empty.
                            final File file = outputFile;
                            if (file != null && file.exists()) {
                                file.delete();
                            }

                            Object raf = null;
                            // The recorder is copied into a local because another thread may null
                            // audioRecord while this loop runs; readingRecord passes the same
                            // recorder to readAudioChunk.
                            final AudioRecord recorder = audioRecord;
                            readingRecord = recorder;
                            writeFailed = false;
                            try {
                                recorder.startRecording();

                                // A recorder that did not enter the recording state is only
                                // reported with MSG_INVALID_STATE, and the code goes on to read
                                // anyway.
                                if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                    if (callbackHandler != null) {
                                        callbackHandler
                                                .sendEmptyMessage(MSG_INVALID_STATE);
                                    }
                                }

                                if (callbackHandler != null) {
                                    // A copy is sent because the looper recycles msg after
                                    // handleMessage returns; the copy keeps what = MSG_START and
                                    // obj = tag.
                                    Message msgStart = Message
                                            .obtain(msg);
                                    callbackHandler.sendMessage(msgStart);
                                }

                                if (file != null) {
                                    raf = openFile(file.getAbsolutePath());
                                    if(raf == null){
                                        LevelLogger.error(TAG, "raf null");
                                        // This break leaves the switch, not a loop, and the
                                        // finally block still runs and calls onRecordStop.
                                        break;
                                    }
                                }

                                if (listenerRef != null) {
                                    RecordListener listener = listenerRef.get();
                                    if (listener != null) {
                                        listener.onRecordStart(tag);
                                    }
                                }

                                // One buffer is reused for every read, so a listener that keeps
                                // data beyond onRecordData must copy it.
                                byte[] audioBuf = createBuffer();
                                AIRecorder.discardNoiseStart(TAG, recorder,audioBuf);
                                while (true) {
                                    int size = readAudioChunk(raf,audioBuf,tag);
                                    // Positive sizes were already delivered and written inside
                                    // readAudioChunk; zero and other negative codes are logged and
                                    // the loop reads again.
                                    if (size > 0) {

                                    } else if (size == AudioRecord.ERROR_BAD_VALUE
                                            || size == AudioRecord.ERROR_INVALID_OPERATION) {
                                        LevelLogger.error(TAG,
                                                "error when recording:" + size);
                                        break;
                                    } else {
                                        LevelLogger.error(TAG, "read size: " + size);
                                    }

                                }
                            } catch (IllegalStateException ise) {
                                ise.printStackTrace();
                                LevelLogger.error(TAG, "IllegalStateException when recording audio");
                            } catch (Exception e) {
                                LevelLogger.error(TAG, e.toString());
                                e.printStackTrace();
                            } finally {
                                closeFile(raf);

                                // onRecordStop gets null as the file when a write failed during
                                // this recording; otherwise it gets outputFile as read at start,
                                // which may itself be null.
                                if (listenerRef != null) {
                                    RecordListener listener = listenerRef
                                            .get();
                                    if (listener != null) {
                                        listener.onRecordStop(tag,
                                                writeFailed ? null : file);
                                    }
                                }

                                if (callbackHandler != null) {
                                    // Whatever ended the loop, the last message to callbackHandler
                                    // carries what = MSG_ERROR and the original tag.
                                    Message msgStop = Message
                                            .obtain(msg);
                                    msgStop.what = MSG_ERROR;
                                    callbackHandler.sendMessage(msgStop);
                                }
                            }
                        }
                        break;

                    }
                }
            };
        }
    }

    protected void closeFile(Object raf) {
        if (raf != null) {
            try {
                AIRecorder.fclose((RandomAccessFile)raf);
            } catch (IOException e) {
                e.printStackTrace();
                LevelLogger.error(TAG, "close raf file error");
            }
        }
    }

    /**
     * Reads one buffer from readingRecord and, when there is data, calls onRecordData before
     * appending the bytes to raf. A write exception sets writeFailed and returns
     * ERROR_INVALID_OPERATION, which makes the caller's loop stop.
     */
    protected int readAudioChunk(Object raf, byte[] audioBuf, Object tag) {
        int size = readingRecord.read(audioBuf,0,audioBuf.length);
        LevelLogger.error(TAG, "read size:" + size);
        if(size > 0){
            if (listenerRef != null){
                RecordListener listener = listenerRef.get();
                if (listener != null){
                    listener.onRecordData(tag, audioBuf, size);
                }
            }
            if(raf != null){
                try {
                    ((RandomAccessFile)raf).write(audioBuf, 0, size);
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
            }
        }
        return size;
    }

    /**
     * Sizes the buffer to one INTERVAL of audio in bytes: 1 channel at 16000 Hz with 16 bits over
     * 100 ms gives 1*16000*16*100/1000/8 = 3200; multiplying before dividing keeps integer
     * division from truncating early.
     */
    protected byte[] createBuffer(){
        return new byte[AIRecorder.CHANNELS * AIRecorder.FREQUENCY * AIRecorder.BITS * AIRecorder.INTERVAL
                / 1000 / 8];
    }

    /**
     * Returns null when AIRecorder.fopen throws, and MSG_START then stops without reading.
     */
    protected Object openFile(String filePath){
        Object raf = null;
        try {
            raf = AIRecorder.fopen(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return raf;
    }

    /**
     * Keeps an existing recorder and builds one only when the field is null, as it is after a
     * release.
     */
    protected void initRecorder(){
        if(audioRecord == null){
            audioRecord = AIRecorder.buildRecorder();
        }
    }

    public void startRecording(Object tag,File file) {
        initRecorder();
        initHandlerThread();
        // A recorder that failed to initialize is released and cleared after the toast, so the
        // next call builds a new one.
        if (audioRecord == null
                || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            UiUtil.showToast2(MainApplication.inst(), "初始化失败，请重试");

            if(audioRecord != null){
                audioRecord.release();
                audioRecord = null;
            }
            return;
        }

        // Ignores the call while a recording is in progress or whenever the state is not STOPPED.
        if(audioRecord == null
                || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
            return;
        }

        outputFile = file;

        Message msg = Message.obtain();
        msg.what = MSG_START;
        msg.obj = tag;

        handler.sendMessage(msg);
    }

    public void stopRecording() {

        // Keeps outputFile; releaseRecorder(true) also deletes it.
        releaseRecorder(false);
    }

    public void releaseRecorder(boolean clearFile) {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        if (clearFile && outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }

    }


    public void deleteOutputFile() {
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
    }

    public boolean isRecording() {
        return audioRecord != null ? audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                : false;
    }

    /**
     * startRecording still works after this, because it calls initHandlerThread, which starts a
     * new thread once looper and handler are null.
     */
    public void shutdown() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        if (looper != null) {
            looper.quit();
            looper = null;
        }
        handler = null;

    }

    /**
     * All three callbacks run on the record thread, not on callbackHandler's thread.
     */
    public interface RecordListener {
        void onRecordStart(Object tag);

        void onRecordStop(Object tag, File file);

        void onRecordData(Object tag,byte[] data, int size);
    }
}
