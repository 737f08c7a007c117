package com.yy.sdk.outlet;

/** The app's receiver of a group call's events. */
public interface IGroupCallListener {
    void onGroupCallConnecting(GroupCall call);

    void onGroupCallEstablished(GroupCall call);

    void onGroupCallReConnecting(GroupCall call);

    void onGroupCallEnd(GroupCall call);

    void onGroupCallMemberStateChange(GroupCall call);

    void onGroupCallSpeakersChange(GroupCall call);

    void onGroupCallPeerNotAliveChange(GroupCall call);

    void onGroupCallSpeakerVolumeChange(GroupCall call, boolean speaking);
}
