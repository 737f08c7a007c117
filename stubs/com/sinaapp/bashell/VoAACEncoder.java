/*
 * Stand-in for the VisualOn AAC encoder library (native, not served by any registry).
 * It keeps the encoder's Java surface and hands the encoding on to FFmpeg's aac encoder
 * (org.bytedeco:ffmpeg, native jars for Arm and x86): Enc takes 16-bit little-endian PCM,
 * interleaved by channel, and gives back the AAC-LC frames that are ready (ADTS frames when
 * Init's adts is 1), an empty array while the encoder still gathers samples.
 */
package com.sinaapp.bashell;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.FloatPointer;

import java.io.ByteArrayOutputStream;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

public class VoAACEncoder {

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    private AVCodecContext context;
    private AVFrame frame;
    private AVPacket packet;
    private int channels;
    private boolean adts;
    private int rateIndex;
    /** Samples of each channel gathered for the next frame, and how many. */
    private float[][] pending;
    private int pendingCount;
    private long pts;

    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        Uninit();
        AVCodec codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
        context = avcodec_alloc_context3(codec);
        context.sample_rate(sampleRate);
        context.bit_rate(bitRate);
        context.sample_fmt(AV_SAMPLE_FMT_FLTP);
        av_channel_layout_default(context.ch_layout(), channels);
        if (avcodec_open2(context, codec, (AVDictionary) null) < 0) {
            Uninit();
            return -1;
        }
        frame = av_frame_alloc();
        frame.nb_samples(context.frame_size());
        frame.format(AV_SAMPLE_FMT_FLTP);
        frame.sample_rate(sampleRate);
        av_channel_layout_copy(frame.ch_layout(), context.ch_layout());
        av_frame_get_buffer(frame, 0);
        packet = av_packet_alloc();
        this.channels = channels;
        this.adts = adts == 1;
        rateIndex = 15;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        pending = new float[channels][context.frame_size()];
        pendingCount = 0;
        pts = 0;
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (context == null) {
            return out.toByteArray();
        }
        int frameSize = context.frame_size();
        for (int i = 0; i + 2 * channels <= pcm.length; i += 2 * channels) {
            for (int c = 0; c < channels; c++) {
                short sample = (short) ((pcm[i + 2 * c] & 0xff) | (pcm[i + 2 * c + 1] << 8));
                pending[c][pendingCount] = sample / 32768f;
            }
            if (++pendingCount == frameSize) {
                av_frame_make_writable(frame);
                for (int c = 0; c < channels; c++) {
                    new FloatPointer(frame.data(c)).put(pending[c], 0, frameSize);
                }
                frame.pts(pts);
                pts += frameSize;
                pendingCount = 0;
                avcodec_send_frame(context, frame);
                while (avcodec_receive_packet(context, packet) == 0) {
                    byte[] data = new byte[packet.size()];
                    packet.data().get(data);
                    if (adts) {
                        out.write(adtsHeader(data.length), 0, 7);
                    }
                    out.write(data, 0, data.length);
                    av_packet_unref(packet);
                }
            }
        }
        return out.toByteArray();
    }

    /** The 7-byte ADTS header of an AAC-LC frame of the given length, without CRC. */
    private byte[] adtsHeader(int dataLength) {
        int length = dataLength + 7;
        return new byte[] {(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (length >> 11)), (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }

    public int Uninit() {
        if (packet != null) {
            av_packet_free(packet);
            packet = null;
        }
        if (frame != null) {
            av_frame_free(frame);
            frame = null;
        }
        if (context != null) {
            avcodec_free_context(context);
            context = null;
        }
        return 0;
    }
}
