/*
 * Callback interface for client events: lifecycle (started, kicked, failed, reconnecting),
 * transmitted messages and their results, 1v1 message results, user state queries, incoming and
 * missed calls, and group creation and listing.
 */
package com.yy.sdk;

import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;

import java.util.List;

public interface IClientListener {
	public void onClientStarted();
	
	public void onClientKicked();
	
	public void onClientFailed(YYMobileSDK.ClientError error);
	
	public void onClientRecvTransmitMessage(String peerUserName,
            String message);
	
	public void onClientTransmitMessageRes(int requestID, YYMobileSDK.TrasmitMessageRes result);
	
	public void onClientReconnecting();
	
	public void on1v1MessageRes(long callId, String toUserName, byte[] message,
            long messageId, YYMobileSDK.MSG_DIRECTION direction,
            YYMobileSDK.MSG_FAILED_REASON reason);
	
	public void onUserQueryResult(String userId, YYMobileSDK.UserState stateInfo);
	
	public void onIncomingCall(Call call);
	
	public void onIncomingGroupCall(GroupCall call);
	
	public void onMissIncomingCall(String SessionID);
	
	public void onCreateGroupResult(Group group, boolean isSuc);
	
	/**
	 * listGroup is a raw List here, while YYMobileClient declares the same callback with
	 * List<Group>.
	 */
	public void onFetchAllGroupInfoRes(List listGroup, boolean isSuc);
}
