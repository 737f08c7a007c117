/*
 * Starts the media SDK for a group call once media server info is known, as a Runnable that can be
 * posted and run later. It proceeds only if the call signal for the subscribed group is still
 * valid and the call still holds this same server info object. On success the controller is
 * registered for speaker changes. On failure the call is ended as START_MEDIA_SDK_ERR and the SDK
 * is unprepared.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.module.group.call.GroupCallDetails.GroupCallEndCause;
import com.yy.sdk.module.group.call.GroupCallDetails.GroupFailCode;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

class MediaServerStartTask implements Runnable {
    final GroupController controller;
    final PYYMediaServerInfo info;
    final long subscribeGroupId;
    final int subscribeSid;

    /**
     * Parameter order differs from field order: the group id comes before info, and sid comes
     * last.
     */
    MediaServerStartTask(GroupController controller, long subscribeGroupId, PYYMediaServerInfo info, int subscribeSid) {
        this.controller = controller;
        this.subscribeGroupId = subscribeGroupId;
        this.info = info;
        this.subscribeSid = subscribeSid;
    }

    @Override
    public void run() {
        // only start if the call is still valid and the server info was not replaced meanwhile
        if (this.controller.isGroupCallSignalVaild(this.subscribeGroupId) && this.controller.mInternalGroupCall.getPYYMediaServerInfo() == this.info) {
            if (this.controller.mMediaSdk.startMSSDK(this.subscribeSid, this.info, CallType.AUDIO_VIDEO)) {
                this.controller.mMediaSdk.addSpeakerChangeListener(this.controller);
                this.controller.mMediaSdk.setLocalSpeakChangeListener(this.controller);
                this.controller.mMediaSdk.setVadConfig(400, 800);
                return;
            }
            this.controller.mInternalGroupCall.leaveCall();
            this.controller.mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallEndCause.FAILURE;
            this.controller.mInternalGroupCall.getCallDetails().getError().mFailCode = GroupFailCode.START_MEDIA_SDK_ERR;
            this.controller.mInternalGroupCall.getCallDetails().getError().mFailDesc = "startMediaSDK fail";
            this.controller.mInternalGroupCall.onGroupCallEnd();
            // Here the SDK is unprepared after onGroupCallEnd, the reverse of the phone-call path,
            // which unprepares before leaving.
            this.controller.mMediaSdk.unprepareMSSDK();
        }
    }
}
