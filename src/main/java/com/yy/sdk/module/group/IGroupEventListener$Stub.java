package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyGroupFlag;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * Receiving half: a listener extends this class and implements the callbacks. Binder hands each
 * incoming transaction to onTransact.
 */
public abstract class IGroupEventListener$Stub extends Binder implements IGroupEventListener {
    private static final String DESCRIPTOR = "com.yy.sdk.module.group.IGroupEventListener";
    /**
     * These values must match the literal codes the proxy passes to transact. The proxy does not
     * use these constants, so keep both sides in step by hand.
     */
    static final int TRANSACTION_onBindMediaGroupCallRes = 18;
    static final int TRANSACTION_onCallPingRes = 21;
    static final int TRANSACTION_onCreatGroupRes = 1;
    static final int TRANSACTION_onFetchMyGroupsRes = 11;
    static final int TRANSACTION_onGetGroupRole = 12;
    static final int TRANSACTION_onGroupCallMemberStateChange = 25;
    static final int TRANSACTION_onGroupStateChange = 24;
    static final int TRANSACTION_onInviteGroup = 2;
    static final int TRANSACTION_onInviteGroupRes = 3;
    static final int TRANSACTION_onInviteMediaGroupCall = 16;
    static final int TRANSACTION_onInviteMediaGroupCallRes = 15;
    static final int TRANSACTION_onJoinGroupRes = 4;
    static final int TRANSACTION_onJoinMediaChannelRes = 22;
    static final int TRANSACTION_onJoinMediaGroupCallRes = 17;
    static final int TRANSACTION_onKickSomeRes = 6;
    static final int TRANSACTION_onLeaveGroup = 5;
    static final int TRANSACTION_onMediaGroupCallEnd = 20;
    static final int TRANSACTION_onNotifyGroupChatStatusChange = 31;
    static final int TRANSACTION_onNotifyGroupExtensionRes = 34;
    static final int TRANSACTION_onNotifyGroupFlag = 30;
    static final int TRANSACTION_onNotifyKicked = 7;
    static final int TRANSACTION_onNotifyMessageEvent = 35;
    static final int TRANSACTION_onPullGroupExtensionRes = 33;
    static final int TRANSACTION_onPullGroupMemberRes = 13;
    static final int TRANSACTION_onPullGroupNameRes = 10;
    static final int TRANSACTION_onRegetMediaChannelRes = 23;
    static final int TRANSACTION_onStartMediaGroupCallRes = 14;
    static final int TRANSACTION_onSwitchToGroupCall = 26;
    static final int TRANSACTION_onUpdateGroupAliasRes = 28;
    static final int TRANSACTION_onUpdateGroupExtensionRes = 32;
    static final int TRANSACTION_onUpdateGroupFlagRes = 27;
    static final int TRANSACTION_onUpdateGroupNameRes = 8;
    static final int TRANSACTION_onUpdateNameNotify = 9;
    static final int TRANSACTION_onUpdateUidNameCache = 29;
    static final int TRANSACTION_subscribeGroupCallRes = 19;

    /**
     * Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller and
     * listener share a process.
     */
    public IGroupEventListener$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder and a proxy for a remote one. When the object lives in this
     * process it is returned directly. Calls then run synchronously on the caller's thread with no
     * parceling, and exceptions reach the caller.
     */
    public static IGroupEventListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof IGroupEventListener)) {
            return new IGroupEventListener$Stub$Proxy(obj);
        }
        return (IGroupEventListener) iin;
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * Each case checks the token, reads arguments in exactly the order the proxy wrote them, and
     * returns true. Nothing is written to reply, which matches one-way calls whose reply is null.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Locals start as null so a zero presence flag leaves that argument null. Only one case
        // runs per call, so cases 15/16 and 22/23 can share a local.
        CreateGroupResInfo createGroupResInfo = null;
        InviteGroupInfo inviteGroupInfo = null;
        InviteGroupResInfo inviteGroupResInfo = null;
        LeaveGroupInfo leaveGroupInfo = null;
        KickUserResInfo kickUserResInfo = null;
        NotifyKickedInfo notifyKickedInfo = null;
        GroupMemberStateInfo groupMemberStateInfo = null;
        BindGroupResInfo bindGroupResInfo = null;
        GroupStateInfo groupStateInfo = null;
        YYMessage message = null;
        InviteMediaGroupInfo inviteMediaGroupInfo = null;
        PYYMediaServerInfo serverInfo = null;
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException when the token is not DESCRIPTOR,
                // before any argument is consumed.
                data.enforceInterface(DESCRIPTOR);
                // The result is read into a local first because it precedes the presence flag in
                // the parcel.
                int createRes = data.readInt();
                if (data.readInt() != 0) {
                    createGroupResInfo = (CreateGroupResInfo) CreateGroupResInfo.CREATOR.createFromParcel(data);
                }
                onCreatGroupRes(createRes, createGroupResInfo);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    inviteGroupInfo = (InviteGroupInfo) InviteGroupInfo.CREATOR.createFromParcel(data);
                }
                onInviteGroup(inviteGroupInfo);
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                int inviteRes = data.readInt();
                if (data.readInt() != 0) {
                    inviteGroupResInfo = (InviteGroupResInfo) InviteGroupResInfo.CREATOR.createFromParcel(data);
                }
                onInviteGroupRes(inviteRes, inviteGroupResInfo);
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the int is read before the long. This
                // matches the write order; swapping the parameters would misread both.
                onJoinGroupRes(data.readInt(), data.readLong());
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    leaveGroupInfo = (LeaveGroupInfo) LeaveGroupInfo.CREATOR.createFromParcel(data);
                }
                onLeaveGroup(leaveGroupInfo);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                int kickRes = data.readInt();
                if (data.readInt() != 0) {
                    kickUserResInfo = (KickUserResInfo) KickUserResInfo.CREATOR.createFromParcel(data);
                }
                onKickSomeRes(kickRes, kickUserResInfo);
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    notifyKickedInfo = (NotifyKickedInfo) NotifyKickedInfo.CREATOR.createFromParcel(data);
                }
                onNotifyKicked(notifyKickedInfo);
                return true;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                onUpdateGroupNameRes(data.readInt(), data.readLong(), data.readString());
                return true;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                onUpdateNameNotify(data.readLong(), data.createByteArray());
                return true;
            case 10:
                data.enforceInterface(DESCRIPTOR);
                onPullGroupNameRes(data.readInt(), data.createLongArray(), data.createStringArray());
                return true;
            case 11:
                data.enforceInterface(DESCRIPTOR);
                // createTypedArray returns null for a length of -1 and fills null for elements
                // written as absent.
                onFetchMyGroupsRes(data.readInt(), (UserGroupInfo[]) data.createTypedArray(UserGroupInfo.CREATOR));
                return true;
            case 12:
                data.enforceInterface(DESCRIPTOR);
                onGetGroupRole(data.readLong(), data.readInt());
                return true;
            case 13:
                data.enforceInterface(DESCRIPTOR);
                int pullMemberRes = data.readInt();
                if (data.readInt() != 0) {
                    groupMemberStateInfo = (GroupMemberStateInfo) GroupMemberStateInfo.CREATOR.createFromParcel(data);
                }
                onPullGroupMemberRes(pullMemberRes, groupMemberStateInfo);
                return true;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                onStartMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                return true;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                int inviteMediaRes = data.readInt();
                if (data.readInt() != 0) {
                    inviteMediaGroupInfo = (InviteMediaGroupInfo) InviteMediaGroupInfo.CREATOR.createFromParcel(data);
                }
                onInviteMediaGroupCallRes(inviteMediaRes, inviteMediaGroupInfo);
                return true;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    inviteMediaGroupInfo = (InviteMediaGroupInfo) InviteMediaGroupInfo.CREATOR.createFromParcel(data);
                }
                onInviteMediaGroupCall(inviteMediaGroupInfo);
                return true;
            case 17:
                data.enforceInterface(DESCRIPTOR);
                onJoinMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                return true;
            case 18:
                data.enforceInterface(DESCRIPTOR);
                int bindRes = data.readInt();
                if (data.readInt() != 0) {
                    bindGroupResInfo = (BindGroupResInfo) BindGroupResInfo.CREATOR.createFromParcel(data);
                }
                onBindMediaGroupCallRes(bindRes, bindGroupResInfo);
                return true;
            case 19:
                data.enforceInterface(DESCRIPTOR);
                subscribeGroupCallRes(data.readInt(), data.readLong());
                return true;
            case 20:
                data.enforceInterface(DESCRIPTOR);
                onMediaGroupCallEnd(data.readInt(), data.readLong());
                return true;
            case 21:
                data.enforceInterface(DESCRIPTOR);
                onCallPingRes(data.readLong());
                return true;
            case 22:
                data.enforceInterface(DESCRIPTOR);
                int joinChannelRes = data.readInt();
                // All three scalars must be consumed before the flag read below.
                long joinChannelGid = data.readLong();
                int joinChannelMediaType = data.readInt();
                if (data.readInt() != 0) {
                    serverInfo = (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data);
                }
                onJoinMediaChannelRes(joinChannelRes, joinChannelGid, joinChannelMediaType, serverInfo);
                return true;
            case 23:
                data.enforceInterface(DESCRIPTOR);
                int regetChannelRes = data.readInt();
                long regetChannelGid = data.readLong();
                int regetChannelMediaType = data.readInt();
                if (data.readInt() != 0) {
                    serverInfo = (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data);
                }
                onRegetMediaChannelRes(regetChannelRes, regetChannelGid, regetChannelMediaType, serverInfo);
                return true;
            case 24:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    groupStateInfo = (GroupStateInfo) GroupStateInfo.CREATOR.createFromParcel(data);
                }
                onGroupStateChange(groupStateInfo);
                return true;
            case 25:
                data.enforceInterface(DESCRIPTOR);
                onGroupCallMemberStateChange((GroupMemberStateInfo[]) data.createTypedArray(GroupMemberStateInfo.CREATOR));
                return true;
            case 26:
                data.enforceInterface(DESCRIPTOR);
                onSwitchToGroupCall(data.readLong(), data.readInt());
                return true;
            case 27:
                data.enforceInterface(DESCRIPTOR);
                onUpdateGroupFlagRes(data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.createIntArray());
                return true;
            case 28:
                data.enforceInterface(DESCRIPTOR);
                onUpdateGroupAliasRes(data.readInt(), data.readLong(), data.readString());
                return true;
            case 29:
                data.enforceInterface(DESCRIPTOR);
                onUpdateUidNameCache(data.createIntArray(), data.createStringArray());
                return true;
            case 30:
                data.enforceInterface(DESCRIPTOR);
                onNotifyGroupFlag(data.readInt(), data.readLong(), (NotifyGroupFlag[]) data.createTypedArray(NotifyGroupFlag.CREATOR));
                return true;
            case 31:
                data.enforceInterface(DESCRIPTOR);
                onNotifyGroupChatStatusChange(data.readInt(), data.readInt());
                return true;
            case 32:
                data.enforceInterface(DESCRIPTOR);
                onUpdateGroupExtensionRes(data.readInt(), data.readLong(), data.readString());
                return true;
            case 33:
                data.enforceInterface(DESCRIPTOR);
                onPullGroupExtensionRes(data.readInt(), data.readLong(), data.readString());
                return true;
            case 34:
                data.enforceInterface(DESCRIPTOR);
                onNotifyGroupExtensionRes(data.readLong(), data.readString(), data.readInt());
                return true;
            case 35:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    message = (YYMessage) YYMessage.CREATOR.createFromParcel(data);
                }
                // The message is read before the int and the long, matching the write order.
                // Left-to-right argument evaluation keeps num before time, so the flag check must
                // stay above this call.
                onNotifyMessageEvent(message, data.readInt(), data.readLong());
                return true;
            // Equals IBinder.INTERFACE_TRANSACTION. The caller receives the descriptor in the
            // reply, and this is the only case that writes one.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unknown codes go to Binder.onTransact, which handles the framework's own codes
                // and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
