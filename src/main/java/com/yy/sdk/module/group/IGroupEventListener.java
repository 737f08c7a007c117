/*
 * Carries group and group-call events across a Binder connection as one-way calls to a listener
 * that may live in another process. The interface lists 35 callbacks; Stub is the receiving side
 * that listeners extend, and Proxy is the sending side that asInterface hands out when the binder
 * has no matching local object. For each callback Proxy writes the interface token and the
 * arguments into a Parcel in a fixed order, tagged with a numeric transaction code, and
 * Stub.onTransact switches on that code, checks the token and reads the values back in the same
 * order before calling the method. Codes, argument order and the 1/0 marker before each nullable
 * object form a layout that both sides must change together.
 */
package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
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
 * Every callback returns void and declares RemoteException. Through Proxy each one is sent with
 * FLAG_ONEWAY, so the sender does not wait for the listener and receives nothing the listener
 * throws. Through a local Stub returned by asInterface the same calls are plain method calls on
 * the caller's thread.
 */
public interface IGroupEventListener extends IInterface {
    /**
     * Sent as res, a 1/0 presence marker, then BindGroupResInfo's own parcel form when present; a
     * null info arrives at the listener as null. Transaction code 18.
     */
    void onBindMediaGroupCallRes(int res, BindGroupResInfo bindGroupResInfo) throws RemoteException;

    /**
     * Carries only the gid long, under code 21.
     */
    void onCallPingRes(long gid) throws RemoteException;

    /**
     * Wire order is res, presence marker, CreateGroupResInfo; code 1, the lowest number in use.
     */
    void onCreatGroupRes(int res, CreateGroupResInfo createGroupResInfo) throws RemoteException;

    /**
     * The array travels through writeTypedArray and createTypedArray, which keep a null array null
     * and rebuild each element with UserGroupInfo.CREATOR. Code 11.
     */
    void onFetchMyGroupsRes(int res, UserGroupInfo[] userGroupInfos) throws RemoteException;

    /**
     * Unlike most results here, gid is written before the int, so both sides handle a long and
     * then an int; swapping them on one side would misread the parcel. Code 12.
     */
    void onGetGroupRole(long gid, int role) throws RemoteException;

    /**
     * Only a typed array is sent, with no result code; code 25.
     */
    void onGroupCallMemberStateChange(GroupMemberStateInfo[] groupMemberStateInfos) throws RemoteException;

    /**
     * A single nullable parcelable behind a presence marker; code 24.
     */
    void onGroupStateChange(GroupStateInfo groupStateInfo) throws RemoteException;

    /**
     * Code 2; the marker and optional object are the only values written after the token.
     */
    void onInviteGroup(InviteGroupInfo inviteGroupInfo) throws RemoteException;

    /**
     * Code 3; res precedes the marker and the InviteGroupResInfo.
     */
    void onInviteGroupRes(int res, InviteGroupResInfo inviteGroupResInfo) throws RemoteException;

    /**
     * Code 16, while its result method uses 15; the two share the InviteMediaGroupInfo type but
     * not the code.
     */
    void onInviteMediaGroupCall(InviteMediaGroupInfo inviteMediaGroupInfo) throws RemoteException;

    /**
     * Code 15; same layout as onInviteGroupRes, with InviteMediaGroupInfo as the object.
     */
    void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo inviteMediaGroupInfo) throws RemoteException;

    /**
     * Code 4; res then gid, with no object and so no marker.
     */
    void onJoinGroupRes(int res, long gid) throws RemoteException;

    /**
     * Code 22; three plain values precede the marker and PYYMediaServerInfo, so Stub must read
     * res, gid and mediaType before testing the marker.
     */
    void onJoinMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo serverInfo) throws RemoteException;

    /**
     * Code 17; int, long, int in that order.
     */
    void onJoinMediaGroupCallRes(int res, long gid, int zone) throws RemoteException;

    /**
     * Code 6; res, then marker and KickUserResInfo.
     */
    void onKickSomeRes(int res, KickUserResInfo kickUserResInfo) throws RemoteException;

    /**
     * Code 5; a nullable LeaveGroupInfo only.
     */
    void onLeaveGroup(LeaveGroupInfo leaveGroupInfo) throws RemoteException;

    /**
     * Code 20; the first int is named result rather than res but occupies the same first slot
     * after the token.
     */
    void onMediaGroupCallEnd(int result, long gid) throws RemoteException;

    /**
     * Code 31; two ints, status first.
     */
    void onNotifyGroupChatStatusChange(int status, int desabledPushChat) throws RemoteException;

    /**
     * Code 34; the order is long, String, int, which differs from the res-first pattern of most
     * methods.
     */
    void onNotifyGroupExtensionRes(long groupId, String groupExtension, int version) throws RemoteException;

    /**
     * Code 30; seqId int, groupId long, then a typed array of NotifyGroupFlag.
     */
    void onNotifyGroupFlag(int seqId, long groupId, NotifyGroupFlag[] groupFlagInfos) throws RemoteException;

    /**
     * Code 7; a nullable NotifyKickedInfo only.
     */
    void onNotifyKicked(NotifyKickedInfo notifyKickedInfo) throws RemoteException;

    /**
     * Code 35, the highest in use; the nullable message is written before num and time, so its
     * marker comes right after the token.
     */
    void onNotifyMessageEvent(YYMessage yyMessage, int num, long time) throws RemoteException;

    /**
     * Code 33; the same int, long, String layout as onUpdateGroupExtensionRes, which uses 32.
     */
    void onPullGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException;

    /**
     * Code 13; carries one GroupMemberStateInfo, not the array used by
     * onGroupCallMemberStateChange.
     */
    void onPullGroupMemberRes(int res, GroupMemberStateInfo groupMemberStateInfo) throws RemoteException;

    /**
     * Code 10; the two arrays are written one after another, each with its own length, so the wire
     * format itself does not tie their lengths together.
     */
    void onPullGroupNameRes(int res, long[] gid, String[] gname) throws RemoteException;

    /**
     * Code 23; same layout as onJoinMediaChannelRes, so only the transaction code tells the two
     * apart.
     */
    void onRegetMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo serverInfo) throws RemoteException;

    /**
     * Code 14; int, long, int.
     */
    void onStartMediaGroupCallRes(int res, long gid, int reverse) throws RemoteException;

    /**
     * Code 26; gid long first, then the uid int.
     */
    void onSwitchToGroupCall(long gid, int uid) throws RemoteException;

    /**
     * Code 28; res, gid, then the alias string.
     */
    void onUpdateGroupAliasRes(int res, long gid, String groupAlias) throws RemoteException;

    /**
     * Code 32; res, gid, extension string; a null string passes through writeString and readString
     * as null.
     */
    void onUpdateGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException;

    /**
     * Code 27; the widest signature here: res, gid, updateRet and curGroupType, then an int array
     * that may be null.
     */
    void onUpdateGroupFlagRes(int res, long gid, int updateRet, int curGroupType, int[] groupTypes) throws RemoteException;

    /**
     * Code 8; res, gid, name.
     */
    void onUpdateGroupNameRes(int res, long gid, String name) throws RemoteException;

    /**
     * Code 9; the byte array is passed through as is, without being parsed by this code.
     */
    void onUpdateNameNotify(long gid, byte[] nameInfo) throws RemoteException;

    /**
     * Code 29; two independent arrays, as in onPullGroupNameRes.
     */
    void onUpdateUidNameCache(int[] uids, String[] nicks) throws RemoteException;

    /**
     * Code 19; named without the on prefix but dispatched like every other callback.
     */
    void subscribeGroupCallRes(int res, long gid) throws RemoteException;

    public abstract class Stub extends Binder implements IGroupEventListener {
        /**
         * Interface token. Proxy writes it first in every parcel, each case in onTransact checks
         * it with enforceInterface, and the INTERFACE_TRANSACTION case returns it; Proxy repeats
         * the same text as literals, so any change must be made in both places.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.group.IGroupEventListener";
        /**
         * Transaction codes, listed by name rather than by number. They cover 1 through 35 with
         * each value used once, starting at IBinder.FIRST_CALL_TRANSACTION; the code alone picks
         * the target method on the receiving side, so a new callback needs an unused number and
         * existing numbers must match between sender and receiver.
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
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it when caller and listener share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into a listener. Null gives null; a binder whose queryLocalInterface
         * yields an IGroupEventListener is a same-process Stub and is returned as is, so calls
         * skip parcels entirely; anything else is wrapped in a new Proxy. Example: passing a Stub
         * created in this process returns that Stub, while a binder received from another process
         * yields a Proxy.
         */
        public static IGroupEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Both a missing local interface and a local object of another type fall through to a
            // Proxy.
            if (iin == null || !(iin instanceof IGroupEventListener)) {
                return new IGroupEventListener.Stub.Proxy(obj);
            }
            return (IGroupEventListener) iin;
        }

        /**
         * The Stub is itself the binder, so it returns this; Proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Receives every incoming transaction. Each case checks the token, reads the arguments in
         * exactly the order the matching Proxy method wrote them, calls the abstract callback and
         * returns true to mark the code as handled. No callback case writes to reply, matching the
         * one-way sends that pass no reply parcel. The holder variables start null so that a 0
         * presence marker leaves the argument null.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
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
            // Cases are ordered by code, from 1 to 35, not by name.
            switch (code) {
                case TRANSACTION_onCreatGroupRes:
                    // enforceInterface throws SecurityException when the parcel does not start
                    // with DESCRIPTOR, so a parcel meant for another interface stops here before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The result int sits before the marker in the parcel, so it must be consumed
                    // before the marker is tested.
                    int createRes = data.readInt();
                    // A nonzero marker means Proxy wrote the object; 0 means it sent null and
                    // nothing more follows for this argument.
                    if (data.readInt() != 0) {
                        createGroupResInfo = (CreateGroupResInfo) CreateGroupResInfo.CREATOR.createFromParcel(data);
                    }
                    onCreatGroupRes(createRes, createGroupResInfo);
                    return true;
                case TRANSACTION_onInviteGroup:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        inviteGroupInfo = (InviteGroupInfo) InviteGroupInfo.CREATOR.createFromParcel(data);
                    }
                    onInviteGroup(inviteGroupInfo);
                    return true;
                case TRANSACTION_onInviteGroupRes:
                    data.enforceInterface(DESCRIPTOR);
                    int inviteRes = data.readInt();
                    if (data.readInt() != 0) {
                        inviteGroupResInfo = (InviteGroupResInfo) InviteGroupResInfo.CREATOR.createFromParcel(data);
                    }
                    onInviteGroupRes(inviteRes, inviteGroupResInfo);
                    return true;
                case TRANSACTION_onJoinGroupRes:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so readInt takes res and readLong
                    // takes gid, the same order Proxy wrote them; the same rule carries every
                    // inline multi-read call below.
                    onJoinGroupRes(data.readInt(), data.readLong());
                    return true;
                case TRANSACTION_onLeaveGroup:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        leaveGroupInfo = (LeaveGroupInfo) LeaveGroupInfo.CREATOR.createFromParcel(data);
                    }
                    onLeaveGroup(leaveGroupInfo);
                    return true;
                case TRANSACTION_onKickSomeRes:
                    data.enforceInterface(DESCRIPTOR);
                    int kickRes = data.readInt();
                    if (data.readInt() != 0) {
                        kickUserResInfo = (KickUserResInfo) KickUserResInfo.CREATOR.createFromParcel(data);
                    }
                    onKickSomeRes(kickRes, kickUserResInfo);
                    return true;
                case TRANSACTION_onNotifyKicked:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        notifyKickedInfo = NotifyKickedInfo.CREATOR.createFromParcel(data);
                    }
                    onNotifyKicked(notifyKickedInfo);
                    return true;
                case TRANSACTION_onUpdateGroupNameRes:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateGroupNameRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                case TRANSACTION_onUpdateNameNotify:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads a length and the bytes, and returns null when the
                    // sender wrote a null array.
                    onUpdateNameNotify(data.readLong(), data.createByteArray());
                    return true;
                case TRANSACTION_onPullGroupNameRes:
                    data.enforceInterface(DESCRIPTOR);
                    // The long array is read in full before the string array starts, matching
                    // writeLongArray then writeStringArray in Proxy.
                    onPullGroupNameRes(data.readInt(), data.createLongArray(), data.createStringArray());
                    return true;
                case TRANSACTION_onFetchMyGroupsRes:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray returns null for a null array written by writeTypedArray,
                    // and rebuilds each element with UserGroupInfo.CREATOR.
                    onFetchMyGroupsRes(data.readInt(), data.createTypedArray(UserGroupInfo.CREATOR));
                    return true;
                case TRANSACTION_onGetGroupRole:
                    data.enforceInterface(DESCRIPTOR);
                    // Long first, int second, mirroring Proxy.onGetGroupRole.
                    onGetGroupRole(data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_onPullGroupMemberRes:
                    data.enforceInterface(DESCRIPTOR);
                    int pullMemberRes = data.readInt();
                    if (data.readInt() != 0) {
                        groupMemberStateInfo = (GroupMemberStateInfo) GroupMemberStateInfo.CREATOR.createFromParcel(data);
                    }
                    onPullGroupMemberRes(pullMemberRes, groupMemberStateInfo);
                    return true;
                case TRANSACTION_onStartMediaGroupCallRes:
                    data.enforceInterface(DESCRIPTOR);
                    // Three reads in int, long, int order.
                    onStartMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_onInviteMediaGroupCallRes:
                    data.enforceInterface(DESCRIPTOR);
                    int inviteMediaRes = data.readInt();
                    if (data.readInt() != 0) {
                        inviteMediaGroupInfo = (InviteMediaGroupInfo) InviteMediaGroupInfo.CREATOR.createFromParcel(data);
                    }
                    onInviteMediaGroupCallRes(inviteMediaRes, inviteMediaGroupInfo);
                    return true;
                case TRANSACTION_onInviteMediaGroupCall:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        // This case reuses the holder from the previous case; only one case runs
                        // per transaction, so the two never overlap.
                        inviteMediaGroupInfo = (InviteMediaGroupInfo) InviteMediaGroupInfo.CREATOR.createFromParcel(data);
                    }
                    onInviteMediaGroupCall(inviteMediaGroupInfo);
                    return true;
                case TRANSACTION_onJoinMediaGroupCallRes:
                    data.enforceInterface(DESCRIPTOR);
                    onJoinMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_onBindMediaGroupCallRes:
                    data.enforceInterface(DESCRIPTOR);
                    int bindRes = data.readInt();
                    if (data.readInt() != 0) {
                        bindGroupResInfo = (BindGroupResInfo) BindGroupResInfo.CREATOR.createFromParcel(data);
                    }
                    onBindMediaGroupCallRes(bindRes, bindGroupResInfo);
                    return true;
                case TRANSACTION_subscribeGroupCallRes:
                    data.enforceInterface(DESCRIPTOR);
                    subscribeGroupCallRes(data.readInt(), data.readLong());
                    return true;
                case TRANSACTION_onMediaGroupCallEnd:
                    data.enforceInterface(DESCRIPTOR);
                    onMediaGroupCallEnd(data.readInt(), data.readLong());
                    return true;
                case TRANSACTION_onCallPingRes:
                    data.enforceInterface(DESCRIPTOR);
                    onCallPingRes(data.readLong());
                    return true;
                case TRANSACTION_onJoinMediaChannelRes:
                    data.enforceInterface(DESCRIPTOR);
                    // The three plain values are read into locals because the presence marker and
                    // server info come after them in the parcel.
                    int joinChannelRes = data.readInt();
                    long joinChannelGid = data.readLong();
                    int joinChannelMediaType = data.readInt();
                    if (data.readInt() != 0) {
                        serverInfo = (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data);
                    }
                    onJoinMediaChannelRes(joinChannelRes, joinChannelGid, joinChannelMediaType, serverInfo);
                    return true;
                case TRANSACTION_onRegetMediaChannelRes:
                    data.enforceInterface(DESCRIPTOR);
                    int regetChannelRes = data.readInt();
                    long regetChannelGid = data.readLong();
                    int regetChannelMediaType = data.readInt();
                    // The serverInfo holder is shared with the previous case, which works because
                    // each transaction runs a single case.
                    if (data.readInt() != 0) {
                        serverInfo = (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data);
                    }
                    onRegetMediaChannelRes(regetChannelRes, regetChannelGid, regetChannelMediaType, serverInfo);
                    return true;
                case TRANSACTION_onGroupStateChange:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        groupStateInfo = (GroupStateInfo) GroupStateInfo.CREATOR.createFromParcel(data);
                    }
                    onGroupStateChange(groupStateInfo);
                    return true;
                case TRANSACTION_onGroupCallMemberStateChange:
                    data.enforceInterface(DESCRIPTOR);
                    // The cast turns the CREATOR-built array into GroupMemberStateInfo[]; a null
                    // array stays null.
                    onGroupCallMemberStateChange((GroupMemberStateInfo[]) data.createTypedArray(GroupMemberStateInfo.CREATOR));
                    return true;
                case TRANSACTION_onSwitchToGroupCall:
                    data.enforceInterface(DESCRIPTOR);
                    onSwitchToGroupCall(data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_onUpdateGroupFlagRes:
                    data.enforceInterface(DESCRIPTOR);
                    // Five reads in order: int, long, int, int, then an int array; the three ints
                    // are positional, so updateRet and curGroupType are told apart only by their
                    // slot.
                    onUpdateGroupFlagRes(data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.createIntArray());
                    return true;
                case TRANSACTION_onUpdateGroupAliasRes:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateGroupAliasRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                case TRANSACTION_onUpdateUidNameCache:
                    data.enforceInterface(DESCRIPTOR);
                    // uids and nicks are separate arrays read back to back.
                    onUpdateUidNameCache(data.createIntArray(), data.createStringArray());
                    return true;
                case TRANSACTION_onNotifyGroupFlag:
                    data.enforceInterface(DESCRIPTOR);
                    // seqId and groupId come before the array, matching the write order in Proxy.
                    onNotifyGroupFlag(data.readInt(), data.readLong(), (NotifyGroupFlag[]) data.createTypedArray(NotifyGroupFlag.CREATOR));
                    return true;
                case TRANSACTION_onNotifyGroupChatStatusChange:
                    data.enforceInterface(DESCRIPTOR);
                    onNotifyGroupChatStatusChange(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onUpdateGroupExtensionRes:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateGroupExtensionRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                case TRANSACTION_onPullGroupExtensionRes:
                    data.enforceInterface(DESCRIPTOR);
                    onPullGroupExtensionRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                case TRANSACTION_onNotifyGroupExtensionRes:
                    data.enforceInterface(DESCRIPTOR);
                    // The order here is long, String, int, unlike the neighbouring int, long,
                    // String cases; changing one side alone would misread the parcel.
                    onNotifyGroupExtensionRes(data.readLong(), data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onNotifyMessageEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The message marker comes right after the token, so the message is built
                    // before num and time are read.
                    if (data.readInt() != 0) {
                        message = YYMessage.CREATOR.createFromParcel(data);
                    }
                    // num and time are read as call arguments after message is already set,
                    // keeping the int-then-long order.
                    onNotifyMessageEvent(message, data.readInt(), data.readLong());
                    return true;
                // Answers the platform's descriptor query by writing DESCRIPTOR into reply; this
                // is the only case that uses reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes go to Binder.onTransact, which handles platform codes it knows
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half, which turns each callback into a one-way transaction on the remote binder. The
         * numeric code in each transact call must equal the matching case label in
         * Stub.onTransact. Changing one side alone routes the call to a different
         * method or to the default branch.
         */
        static class Proxy implements IGroupEventListener {
            /**
             * The binder of the listener's side; every method sends through it and asBinder
             * returns it.
             */
            private IBinder mRemote;

            /**
             * asInterface builds one when the binder has no matching local interface.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped binder, so a Proxy passed into another Binder call travels as
             * the original remote object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same text as DESCRIPTOR; the value is a literal rather than a reference,
             * so the two must be kept equal by hand.
             */
            public String getInterfaceDescriptor() {
                return "com.yy.sdk.module.group.IGroupEventListener";
            }

            /**
             * Pattern shared by every method below: obtain a pooled Parcel, write the token, write
             * the arguments in the order Stub.onTransact reads them, send with FLAG_ONEWAY and no
             * reply parcel, and recycle in finally. Example: onCreatGroupRes(0, null) writes the
             * token, 0 for res and 0 as the marker, and the listener receives res 0 with a null
             * info.
             */
            public void onCreatGroupRes(int res, CreateGroupResInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (info != null) {
                        // Marker 1 tells Stub to build the object from the bytes that follow;
                        // writeToParcel is called with flags 0.
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the listener to run;
                    // the reply argument is null because no reply is produced.
                    this.mRemote.transact(TRANSACTION_onCreatGroupRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws, for example when the remote process has died.
                    _data.recycle();
                }
            }

            /**
             * Same layout as onCreatGroupRes without the result int: token, marker, optional
             * object.
             */
            public void onInviteGroup(InviteGroupInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onInviteGroup, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * res before the marker and object, as in onCreatGroupRes.
             */
            public void onInviteGroupRes(int res, InviteGroupResInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onInviteGroupRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * No object, so no marker: token, res, gid.
             */
            public void onJoinGroupRes(int res, long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    this.mRemote.transact(TRANSACTION_onJoinGroupRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Token, marker, optional LeaveGroupInfo.
             */
            public void onLeaveGroup(LeaveGroupInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onLeaveGroup, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * res before the marker, as in onInviteGroupRes.
             */
            public void onKickSomeRes(int res, KickUserResInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onKickSomeRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Token, marker, optional NotifyKickedInfo.
             */
            public void onNotifyKicked(NotifyKickedInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onNotifyKicked, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * writeString accepts null, which Stub reads back as null.
             */
            public void onUpdateGroupNameRes(int res, long gid, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(name);
                    this.mRemote.transact(TRANSACTION_onUpdateGroupNameRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * writeByteArray records the length before the bytes, so a null array stays
             * distinguishable from an empty one on the receiving side.
             */
            public void onUpdateNameNotify(long gid, byte[] nameInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeLong(gid);
                    _data.writeByteArray(nameInfo);
                    this.mRemote.transact(TRANSACTION_onUpdateNameNotify, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Each array is written with its own length, and the receiver reads them in the same
             * sequence.
             */
            public void onPullGroupNameRes(int res, long[] gid, String[] gname) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLongArray(gid);
                    _data.writeStringArray(gname);
                    this.mRemote.transact(TRANSACTION_onPullGroupNameRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * writeTypedArray with flags 0 writes the length and each element through its
             * writeToParcel, matching createTypedArray on the other side.
             */
            public void onFetchMyGroupsRes(int res, UserGroupInfo[] infos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeTypedArray(infos, 0);
                    this.mRemote.transact(TRANSACTION_onFetchMyGroupsRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * gid before role, the reverse of the res-first order in most methods.
             */
            public void onGetGroupRole(long gid, int role) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeLong(gid);
                    _data.writeInt(role);
                    this.mRemote.transact(TRANSACTION_onGetGroupRole, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * A single GroupMemberStateInfo behind a marker, unlike the array in
             * onGroupCallMemberStateChange.
             */
            public void onPullGroupMemberRes(int res, GroupMemberStateInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onPullGroupMemberRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * int, long, int, matching the three reads in Stub.
             */
            public void onStartMediaGroupCallRes(int res, long gid, int reverse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(reverse);
                    this.mRemote.transact(TRANSACTION_onStartMediaGroupCallRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 15 for this result, while onInviteMediaGroupCall sends the same type with code
             * 16.
             */
            public void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onInviteMediaGroupCallRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Token, marker, optional InviteMediaGroupInfo, under code 16.
             */
            public void onInviteMediaGroupCall(InviteMediaGroupInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onInviteMediaGroupCall, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * int, long, int, as in onStartMediaGroupCallRes but under code 17.
             */
            public void onJoinMediaGroupCallRes(int res, long gid, int zone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(zone);
                    this.mRemote.transact(TRANSACTION_onJoinMediaGroupCallRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Result int, then marker and BindGroupResInfo.
             */
            public void onBindMediaGroupCallRes(int res, BindGroupResInfo bindGroupResInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    if (bindGroupResInfo != null) {
                        _data.writeInt(1);
                        bindGroupResInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onBindMediaGroupCallRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * res and gid only.
             */
            public void subscribeGroupCallRes(int res, long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    this.mRemote.transact(TRANSACTION_subscribeGroupCallRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same two-value layout as subscribeGroupCallRes; only the code, 20, differs.
             */
            public void onMediaGroupCallEnd(int result, long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(result);
                    _data.writeLong(gid);
                    this.mRemote.transact(TRANSACTION_onMediaGroupCallEnd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The smallest payload here: the token and one long.
             */
            public void onCallPingRes(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeLong(gid);
                    this.mRemote.transact(TRANSACTION_onCallPingRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The three plain values precede the marker, which is why Stub reads them into locals
             * before deciding whether to build the server info.
             */
            public void onJoinMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(mediaType);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onJoinMediaChannelRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Byte for byte the same layout as onJoinMediaChannelRes; only code 23 distinguishes
             * them.
             */
            public void onRegetMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(mediaType);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onRegetMediaChannelRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Token, marker, optional GroupStateInfo.
             */
            public void onGroupStateChange(GroupStateInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onGroupStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The typed array is the whole payload after the token; a null array is sent as null.
             */
            public void onGroupCallMemberStateChange(GroupMemberStateInfo[] infos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeTypedArray(infos, 0);
                    this.mRemote.transact(TRANSACTION_onGroupCallMemberStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * gid long, then uid int.
             */
            public void onSwitchToGroupCall(long gid, int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeLong(gid);
                    _data.writeInt(uid);
                    this.mRemote.transact(TRANSACTION_onSwitchToGroupCall, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The write order res, gid, updateRet, curGroupType, groupTypes must stay aligned with
             * the five reads in Stub.
             */
            public void onUpdateGroupFlagRes(int res, long gid, int updateRet, int curGroupType, int[] groupTypes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(updateRet);
                    _data.writeInt(curGroupType);
                    _data.writeIntArray(groupTypes);
                    this.mRemote.transact(TRANSACTION_onUpdateGroupFlagRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * res, gid, alias; a null alias survives as null.
             */
            public void onUpdateGroupAliasRes(int res, long gid, String groupAlias) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(groupAlias);
                    this.mRemote.transact(TRANSACTION_onUpdateGroupAliasRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * uids and nicks are written separately, each with its own length.
             */
            public void onUpdateUidNameCache(int[] uids, String[] nicks) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeIntArray(uids);
                    _data.writeStringArray(nicks);
                    this.mRemote.transact(TRANSACTION_onUpdateUidNameCache, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * seqId, groupId, then the flag array.
             */
            public void onNotifyGroupFlag(int seqId, long groupId, NotifyGroupFlag[] groupFlagInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(seqId);
                    _data.writeLong(groupId);
                    _data.writeTypedArray(groupFlagInfos, 0);
                    this.mRemote.transact(TRANSACTION_onNotifyGroupFlag, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Two ints, status first.
             */
            public void onNotifyGroupChatStatusChange(int status, int desabledPushChat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(status);
                    _data.writeInt(desabledPushChat);
                    this.mRemote.transact(TRANSACTION_onNotifyGroupChatStatusChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same layout as onPullGroupExtensionRes; code 32 against 33 tells them apart.
             */
            public void onUpdateGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(groupExtension);
                    this.mRemote.transact(TRANSACTION_onUpdateGroupExtensionRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onPullGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(groupExtension);
                    this.mRemote.transact(TRANSACTION_onPullGroupExtensionRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * long, String, int, the order read by the matching Stub case.
             */
            public void onNotifyGroupExtensionRes(long groupId, String groupExtension, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    _data.writeLong(groupId);
                    _data.writeString(groupExtension);
                    _data.writeInt(version);
                    this.mRemote.transact(TRANSACTION_onNotifyGroupExtensionRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The message marker and body come before num and time, so Stub must build the message
             * first.
             */
            public void onNotifyMessageEvent(YYMessage yyMessage, int num, long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
                    if (yyMessage != null) {
                        _data.writeInt(1);
                        yyMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(num);
                    _data.writeLong(time);
                    this.mRemote.transact(TRANSACTION_onNotifyMessageEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
