/*
 * Records 44.1 kHz mono 16-bit PCM through AudioRecord, encodes each full buffer to AAC with
 * VoAACEncoder and writes the result to a FileOutputStream. It fills in AudioRecorder's hooks:
 * openFile creates the encoder and the stream, readAudioChunk fills a buffer, passes it to the
 * listener and writes its encoded bytes, and closeFile releases the encoder and closes the stream.
 * The encoder field is shared by these hooks, so readAudioChunk with a non-null channel needs
 * openFile to have run first.
 */
package com.gardenor.dasheng.social.AudioRecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.VoAACEncoder;
import com.gardenor.dasheng.fragment.course.AudioRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @info AAC 格式录音
 * 
 */
public class AacRecorder extends AudioRecorder {
    private static final int AUDIO_BUFFER_SIZE = 2048;

    private VoAACEncoder encoder;

    @Override
    protected void initRecorder() {
        if (audioRecord == null) {
            int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize can report less than 2048, and raising it keeps the record buffer
            // at least one full createBuffer chunk in size.
            minBufferSize = Math.max(minBufferSize, AUDIO_BUFFER_SIZE);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        }
    }

    @Override
    protected byte[] createBuffer() {
        // 2048 bytes hold 1024 16-bit mono samples, about 23 ms of audio at 44100 Hz.
        return new byte[AUDIO_BUFFER_SIZE];
    }

    @Override
    protected int readAudioChunk(Object outputChannel, byte[] buffer, Object userData) {
        int offset = 0;
        int bytesRead;
        // read may return fewer bytes than requested, so the loop keeps reading until the buffer
        // is full. A result of 0 or a negative error code is returned at once, and then nothing is
        // reported or encoded.
        while (offset < buffer.length) {
            bytesRead = readingRecord.read(buffer, offset, buffer.length - offset);
            if (bytesRead <= 0) {
                return bytesRead;
            }
            offset += bytesRead;
        }

        // The listener always gets the whole buffer, because the loop above only exits early by
        // returning.
        if (listenerRef != null) {
            RecordListener listener = listenerRef.get();
            if (listener != null) {
                listener.onRecordData(userData, buffer, buffer.length);
            }
        }

        // With a null channel the chunk is still read and reported, but nothing is encoded or
        // written.
        if (outputChannel != null) {
            try {
                FileOutputStream fileOutputStream = (FileOutputStream) outputChannel;
                // An encoding or write error ends the recording, and the stop callback gets no file.
                byte[] decenc = encoder.Enc(buffer);
                fileOutputStream.write(decenc);
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        }
        return buffer.length;
    }

    @Override
    protected void closeFile(Object outputChannel) {
        try {
            // Uninit runs before the stream is closed. Setting the field to null makes a second
            // closeFile call skip the encoder.
            if (encoder != null) {
                encoder.Uninit();
                encoder = null;
            }
            if (outputChannel != null) {
                ((FileOutputStream) outputChannel).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object openFile(String outputFilePath) {
        try {
            // The encoder is created before the stream, so readAudioChunk can use it as soon as a
            // channel is returned.
            encoder = new VoAACEncoder();
            encoder.Init(44100, 32000, (short) 1, (short) 1);
            return new FileOutputStream(outputFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
