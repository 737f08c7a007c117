/*
 * Streams 16-bit PCM into a RIFF/WAVE file. open writes a 44-byte header with zeroed size fields,
 * write appends raw bytes and counts them, and close seeks back to patch both size fields,
 * computes the duration and releases the file. Calls must go open, then any number of writes, then
 * close. write and close return false unless open succeeded, and finalize also calls close.
 */
package com.gardenor.asr.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 写入.wav文件
 * <p>
 * 输入格式：
 * channels为内含通道数: 1: 单通道, 2: 双通道
 * sampleRate为采样率
 * pcm格式为:  16-bit signed integers
 */

public class WavFileWriter {
    private static final int BITS_PER_SAMPLE = 16;

    private final int channels;
    private final int sampleRate;
    private final int byteRate;

    RandomAccessFile file = null;
    private boolean opened = false;
    private int dataBytes = 0;

    /**
     * Holds whole seconds; only close sets it, and open resets it to 0.
     */
    private int durationMs; // 计算长度，单位为秒

    public WavFileWriter(int channels, int sampleRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        // Bytes per second for 16-bit samples; for example, 1 channel at 16000 Hz gives 32000.
        this.byteRate = this.channels * this.sampleRate * 2; // (16 / 8)
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        close();
    }

    /**
     * 打开文件
     */
    public boolean open(final String filePath) {
        if (filePath.isEmpty()) {
            return false;
        }

        // 创建新文件
        File wavFile = new File(filePath);
        // An existing file is removed so the header starts a fresh file with no stale bytes;
        // otherwise any missing parent directories are created first.
        if (wavFile.exists()) {
            wavFile.delete(); // 删除已存在
        } else {
            //创建前先保证目录存在
            File parentFile = wavFile.getParentFile();
            if(parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        // 打开已指定文件句柄
        try {
            file = new RandomAccessFile(wavFile, "rw");

            //这里将主要的头字段写入
            file.writeBytes("RIFF");
            // Placeholder for the RIFF chunk size at offset 4, which close patches.
            file.writeInt(0);  // 代写入实际数据长度
            file.writeBytes("WAVE");
            file.writeBytes("fmt ");

            // RandomAccessFile writes big-endian, so each numeric field is byte-reversed into the
            // little-endian order WAV uses, while the tag strings go out as plain ASCII.
            file.writeInt(Integer.reverseBytes(16));  // Sub-chunk size，Sizeof(PCM) = 16
            file.writeShort(Short.reverseBytes((short) 1));   // AudioFormat, PCM = 1
            file.writeShort(Short.reverseBytes((short) channels)); // Number of channels, 1 mono
            file.writeInt(Integer.reverseBytes(sampleRate)); // SampleRate
            file.writeInt(Integer.reverseBytes(channels * sampleRate * BITS_PER_SAMPLE / 8)); // bytesPerSec
            file.writeShort(Short.reverseBytes((short) (channels * BITS_PER_SAMPLE / 8)));  // BlockAlign
            file.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));   // BitsPerSample

            /// 数据头
            file.writeBytes("data");
            // Placeholder for the data size at offset 40, the last four of the 44 header bytes.
            file.writeInt(0);        //填入写入的字节长度

            // 标识为打开
            opened = true;

            // 数据长度
            dataBytes = 0;
            durationMs = 0;

            AsrLogger.debug("WavFileWriter.open() filePath " + filePath);
        } catch (IOException e) {
            // If a header write fails, the handle is closed and the writer stays closed, so open
            // returns false.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            file = null;
            opened = false;

            e.printStackTrace();
        }

        return opened;
    }

    public boolean write(byte[] data, int offset, int size) {
        synchronized (this) {
            if (!opened || file == null) {
                AsrLogger.error("write wav file failed.");
                return false;
            }
        }

        boolean bRet = true;
        try {
            file.write(data, offset, size);
            dataBytes += size;
        } catch (IOException e) {
            bRet = false;

            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * 关闭文件，写入数据总字节长度
     */
    public boolean close() {
        AsrLogger.debug("call WavFileWriter.close()");

        synchronized (this) {
            if (!opened || file == null) {
                return false;
            }
        }

        boolean bRet = true;
        try {
            file.seek(4); /// 跳过前四个字节
            // The RIFF size is the file length minus the 8 bytes of the tag and this field. For
            // example, 44 header bytes plus 32000 data bytes give 76036.
            file.writeInt(Integer.reverseBytes((int) (file.length() - 8)));
            file.seek(40); // 跳过前40字节
            file.writeInt(Integer.reverseBytes(dataBytes));

            // Rounds to the nearest second: 48000 bytes at 32000 bytes per second is 1.5, and
            // adding 0.5 before truncation gives 2.
            durationMs = (int) ((double) (dataBytes) / this.byteRate + 0.5);
        } catch (IOException e) {
            bRet = false;
            e.printStackTrace();
        } finally {
            // The handle is closed even when patching fails, and the writer is marked closed
            // either way.
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 标识为关闭
        file = null;
        opened = false;

        return bRet;
    }

    public boolean isOpen() {
        return opened;
    }

    // 时长，单位为秒
    public int getDurationMs() {
        return durationMs;
    }
}
