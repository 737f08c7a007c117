/*
 * Interface for one call within a group: its call and speaker member lists, invitations, joining,
 * leaving and answering, access to the audio and video controllers, and listener registration. Its
 * current state and whether it was placed or received are exposed through the two nested enums.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.module.group.call.GroupCallDetails;

import java.util.List;

public interface GroupCall {

	public List<Group.GroupMember> getGroupSpeakerMembers();
	public List<Group.GroupMember> getGroupCallMembers();
	
	public boolean inviteCall(List<String> names);
	public AudioController getAudioController();
	public VideoController getVideoController();
	public boolean joinCall();
	public boolean leaveCall();
    public GroupCallDetails getCallDetails();
	public int getInviter();

	/**
	 * accept chooses between taking and declining a call.
	 */
	public boolean answerCall(boolean accept);

	public void addGroupCallListener(IGroupCallListener listener);
	public void removeGroupCallListener(IGroupCallListener listener);
	GroupCall.GroupCallState getGroupCallState();
	GroupCall.GroupCallDirection getGroupCallDirection();

    public enum GroupCallDirection {
    	GROUP_CALL_OUTGOING,
    	GROUP_CALL_INCOMING,
    };

    /**
     * Constants run from dialing or ringing through connecting and established to reconnecting and
     * end.
     */
    public enum GroupCallState {
    	GROUP_CALL_ST_DAILING,
    	GROUP_CALL_ST_RINING,
    	GROUP_CALL_ST_CONNECTING,
    	GROUP_CALL_ST_ESTABLISHED,
    	GROUP_CALL_ST_RECONNECTING,
    	GROUP_CALL_ST_END,
    };
}
