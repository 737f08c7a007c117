/*
 * Stand-in for the live video SDK's requests (the SDK, a native media engine, is not served by any
 * registry): each request carries its arguments to YCMedia.requestMethod.
 */
package com.ycloud.live;

import com.ycloud.live.video.YCVideoView;

import java.util.Map;
import java.util.Set;

public abstract class YCMediaRequest {

    public static class YCSetConfigs extends YCMediaRequest {
        public final int appKey;
        public final Map<Integer, Integer> configs;

        public YCSetConfigs(int appKey, Map<Integer, Integer> configs) {
            this.appKey = appKey;
            this.configs = configs;
        }
    }

    public static class YCLogin extends YCMediaRequest {
        public final int appKey;
        public final int sid;
        public final long uid;
        public final int wanIp;
        public final int wanIsp;
        public final int areaType;
        public final byte[] token;

        public YCLogin(int appKey, int sid, long uid, int wanIp, int wanIsp, int areaType, byte[] token) {
            this.appKey = appKey;
            this.sid = sid;
            this.uid = uid;
            this.wanIp = wanIp;
            this.wanIsp = wanIsp;
            this.areaType = areaType;
            this.token = token;
        }
    }

    public static class YCLogout extends YCMediaRequest {
    }

    public static class YCOpenMic extends YCMediaRequest {
    }

    public static class YCCloseMic extends YCMediaRequest {
    }

    public static class YCMuteAudio extends YCMediaRequest {
        public final boolean mute;

        public YCMuteAudio(boolean mute) {
            this.mute = mute;
        }
    }

    public static class YCStartCamera extends YCMediaRequest {
        public final int cameraFacing;

        public YCStartCamera(int cameraFacing) {
            this.cameraFacing = cameraFacing;
        }
    }

    public static class YCStopCamera extends YCMediaRequest {
    }

    public static class YCStartPublishVideo extends YCMediaRequest {
    }

    public static class YCStopPublishVideo extends YCMediaRequest {
    }

    public static class YCAddVideoView extends YCMediaRequest {
        public final YCVideoView view;

        public YCAddVideoView(YCVideoView view) {
            this.view = view;
        }
    }

    public static class YCRemoveVideoView extends YCMediaRequest {
        public final YCVideoView view;

        public YCRemoveVideoView(YCVideoView view) {
            this.view = view;
        }
    }

    public static class YCStartSubscribeVideo extends YCMediaRequest {
        public final long userGroupId;
        public final long streamId;

        public YCStartSubscribeVideo(long userGroupId, long streamId) {
            this.userGroupId = userGroupId;
            this.streamId = streamId;
        }
    }

    public static class YCStopSubscribeVideo extends YCMediaRequest {
        public final long userGroupId;
        public final long streamId;

        public YCStopSubscribeVideo(long userGroupId, long streamId) {
            this.userGroupId = userGroupId;
            this.streamId = streamId;
        }
    }

    public static class YCStartServerRecord extends YCMediaRequest {
        public final int mode;
        public final String businessId;
        public final Set<Integer> uids;

        public YCStartServerRecord(int mode, String businessId, Set<Integer> uids) {
            this.mode = mode;
            this.businessId = businessId;
            this.uids = uids;
        }
    }

    public static class YCStopServerRecord extends YCMediaRequest {
    }
}
