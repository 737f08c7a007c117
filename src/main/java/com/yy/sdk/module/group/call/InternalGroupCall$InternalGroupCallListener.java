package com.yy.sdk.module.group.call;

import com.yy.sdk.outlet.GroupCall;

import java.util.List;

/**
 * Mirrors the GroupCall actions so one handler can perform them for any given call.
 */
public interface InternalGroupCall$InternalGroupCallListener {
	public abstract boolean answerCall(GroupCall groupcall, boolean flag);

	public abstract boolean inviteCall(GroupCall groupcall, List list);

	public abstract boolean joinCall(GroupCall groupcall);

	public abstract boolean leaveCall(GroupCall groupcall);
}
