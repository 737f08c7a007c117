/*
 * Stand-in for the recorder of the cloud speech-evaluation SDK (chivox), which is not here. It does
 * the local part for real: the microphone in the engine's format (16 kHz, mono, 16 bit), and
 * recording files in WAV form (a header that fclose completes, then the PCM chunks).
 */
package com.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {

    public static final int CHANNELS = 1;
    public static final int FREQUENCY = 16000;
    public static final int BITS = 16;
    /** Milliseconds of sound per chunk read. */
    public static final int INTERVAL = 100;

    private static final int HEADER_SIZE = 44;
    private static final int CHUNK_SIZE = CHANNELS * FREQUENCY * BITS * INTERVAL / 1000 / 8;

    /** Told of a recording of start(path, callback); nothing of it is called here. */
    public interface Callback {
    }

    private volatile Thread worker;
    private volatile AudioRecord record;

    /** A microphone recorder in the engine's format, or null when the device refuses one. */
    public static AudioRecord buildRecorder() {
        int size = Math.max(AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK_SIZE * 4);
        try {
            return new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Reads one buffer of the just-started recording and drops it (the noise of the start). */
    public static void discardNoiseStart(String tag, AudioRecord record, byte[] buffer) {
        record.read(buffer, 0, buffer.length);
    }

    /** Opens a new WAV file at path: its header is reserved here and written by fclose. */
    public static RandomAccessFile fopen(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        file.write(new byte[HEADER_SIZE]);
        return file;
    }

    /** Writes the WAV header for the PCM written after it, and closes the file. */
    public static void fclose(RandomAccessFile file) throws IOException {
        try {
            long dataSize = Math.max(0, file.length() - HEADER_SIZE);
            int byteRate = FREQUENCY * CHANNELS * BITS / 8;
            file.seek(0);
            file.writeBytes("RIFF");
            file.writeInt(Integer.reverseBytes((int) (dataSize + HEADER_SIZE - 8)));
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) CHANNELS));
            file.writeInt(Integer.reverseBytes(FREQUENCY));
            file.writeInt(Integer.reverseBytes(byteRate));
            file.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
            file.writeShort(Short.reverseBytes((short) BITS));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes((int) dataSize));
        } finally {
            file.close();
        }
    }

    public boolean isRunning() {
        return worker != null;
    }

    /** Records from the microphone into a WAV file at path until stop; false if it can't start. */
    public synchronized boolean start(final String path, Callback callback) {
        if (worker != null) {
            return false;
        }
        final AudioRecord audio = buildRecorder();
        if (audio == null || audio.getState() != AudioRecord.STATE_INITIALIZED) {
            if (audio != null) {
                audio.release();
            }
            return false;
        }
        record = audio;
        worker = new Thread("chivox-recorder") {
            @Override
            public void run() {
                RandomAccessFile file = null;
                try {
                    file = fopen(path);
                    audio.startRecording();
                    byte[] buffer = new byte[CHUNK_SIZE];
                    discardNoiseStart(null, audio, buffer);
                    int size;
                    while (record == audio && (size = audio.read(buffer, 0, buffer.length)) >= 0) {
                        file.write(buffer, 0, size);
                    }
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    audio.release();
                    if (file != null) {
                        try {
                            fclose(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (AIRecorder.this) {
                        if (worker == Thread.currentThread()) {
                            worker = null;
                        }
                    }
                }
            }
        };
        worker.start();
        return true;
    }

    /** Ends the recording; its file is complete once the recorder no longer runs. */
    public void stop() {
        record = null;
    }
}
