/*
 * Stand-in for the live video SDK's notifications (the SDK, a native media engine, is not served by
 * any registry): the payloads that reach the message handlers, by Message.what: 201 audio link,
 * 202 speaker, 203 microphone, 204 volume, 207 link statistics, 101 video link, 102 video stream.
 */
package com.ycloud.live;

public class YCMessage {

    public static final int MSG_VIDEO_LINK_INFO = 101;
    public static final int MSG_VIDEO_STREAM_INFO = 102;
    public static final int MSG_AUDIO_LINK_INFO = 201;
    public static final int MSG_AUDIO_SPEAKER_INFO = 202;
    public static final int MSG_MIC_STATE_INFO = 203;
    public static final int MSG_AUDIO_VOLUME_INFO = 204;
    public static final int MSG_AUDIO_LINK_STATICS = 207;

    public static class ServerRecordMode {
        public static final int SRM_CHANNEL = 1;
    }

    public static class AudioLinkInfo {
        public int state;

        public AudioLinkInfo(int state) {
            this.state = state;
        }
    }

    public static class AudioSpeakerInfo {
        public int state;

        public AudioSpeakerInfo(int state) {
            this.state = state;
        }
    }

    public static class MicStateInfo {
        public int state;

        public MicStateInfo(int state) {
            this.state = state;
        }
    }

    public static class AudioVolumeInfo {
        public long uid;
        public int volume;

        public AudioVolumeInfo(long uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    public static class AudioLinkStatics {
        public int rtt;
        public int upSendNum;
        public int upRecvNum;
        public int downSendNum;
        public int downRecvNum;
    }

    public static class VideoLinkInfo {
        public int state;

        public VideoLinkInfo(int state) {
            this.state = state;
        }
    }

    public static class VideoStreamInfo {
        /** 1 arrived, 2 started, 3 stopped. */
        public int state;
        public long userGroupId;
        public long streamId;

        public VideoStreamInfo(int state, long userGroupId, long streamId) {
            this.state = state;
            this.userGroupId = userGroupId;
            this.streamId = streamId;
        }
    }
}
