package com.yy.sdk.module.group;

import android.os.IBinder;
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
 * Client-side half, which turns each callback into a one-way transaction on the remote binder. The
 * numeric code in each transact call must equal the matching case label in
 * IGroupEventListener$Stub.onTransact. Changing one side alone routes the call to a different
 * method or to the default branch.
 */
class IGroupEventListener$Stub$Proxy implements IGroupEventListener {
    private IBinder mRemote;

    /**
     * asInterface builds this proxy only when the binder has no local IGroupEventListener in this
     * process.
     */
    IGroupEventListener$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Must stay identical to DESCRIPTOR in the stub, because the stub's enforceInterface rejects
     * any other token.
     */
    public String getInterfaceDescriptor() {
        return "com.yy.sdk.module.group.IGroupEventListener";
    }

    /**
     * The fields are written as result, presence flag, then object, and case 1 reads them back in
     * that order. Both sides must change together.
     */
    public void onCreatGroupRes(int res, CreateGroupResInfo info) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            // The token goes first so the receiver's enforceInterface can check it before any
            // argument is read.
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            // The 1/0 flag lets a null object cross the boundary. The stub calls CREATOR only
            // after reading a non-zero flag, so a null info arrives as null.
            if (info != null) {
                _data.writeInt(1);
                info.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and the reply
            // parcel is null. An exception thrown by the listener stays on the remote side.
            this.mRemote.transact(1, _data, null, 1);
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when transact throws.
            _data.recycle();
        }
    }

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
            this.mRemote.transact(2, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(3, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onJoinGroupRes(int res, long gid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            this.mRemote.transact(4, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(5, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(6, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(7, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onUpdateGroupNameRes(int res, long gid, String name) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            _data.writeString(name);
            this.mRemote.transact(8, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onUpdateNameNotify(long gid, byte[] nameInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeLong(gid);
            // writeByteArray writes a length and then the bytes. A null array becomes length -1,
            // and createByteArray reads it back as null.
            _data.writeByteArray(nameInfo);
            this.mRemote.transact(9, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onPullGroupNameRes(int res, long[] gid, String[] gname) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            // Each array carries its own length prefix, so the reads stay aligned even when the
            // two lengths differ.
            _data.writeLongArray(gid);
            _data.writeStringArray(gname);
            this.mRemote.transact(10, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onFetchMyGroupsRes(int res, UserGroupInfo[] infos) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            // With flag 0, writeTypedArray writes each element through writeToParcel. A null array
            // comes back as null, and so do null elements.
            _data.writeTypedArray(infos, 0);
            this.mRemote.transact(11, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onGetGroupRole(long gid, int role) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeLong(gid);
            _data.writeInt(role);
            this.mRemote.transact(12, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(13, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onStartMediaGroupCallRes(int res, long gid, int reverse) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            _data.writeInt(reverse);
            this.mRemote.transact(14, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(15, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(16, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onJoinMediaGroupCallRes(int res, long gid, int zone) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            _data.writeInt(zone);
            this.mRemote.transact(17, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(18, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void subscribeGroupCallRes(int res, long gid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            this.mRemote.transact(19, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onMediaGroupCallEnd(int result, long gid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(result);
            _data.writeLong(gid);
            this.mRemote.transact(20, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onCallPingRes(long gid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeLong(gid);
            this.mRemote.transact(21, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * The three scalars come first, then the flagged server info. Case 22 reads three values
     * before the flag, so inserting a field here shifts every later read.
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
            this.mRemote.transact(22, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Same layout as onJoinMediaChannelRes. Only the code, 23 instead of 22, tells the stub which
     * callback to run.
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
            this.mRemote.transact(23, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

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
            this.mRemote.transact(24, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onGroupCallMemberStateChange(GroupMemberStateInfo[] infos) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            // There is no presence flag here. The array's own length prefix, -1 for null, marks
            // absence.
            _data.writeTypedArray(infos, 0);
            this.mRemote.transact(25, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onSwitchToGroupCall(long gid, int uid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeLong(gid);
            _data.writeInt(uid);
            this.mRemote.transact(26, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Written as int, long, int, int, int[]. Case 27 reads them in that order as call arguments.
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
            this.mRemote.transact(27, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onUpdateGroupAliasRes(int res, long gid, String groupAlias) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            _data.writeString(groupAlias);
            this.mRemote.transact(28, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onUpdateUidNameCache(int[] uids, String[] nicks) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeIntArray(uids);
            _data.writeStringArray(nicks);
            this.mRemote.transact(29, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onNotifyGroupFlag(int seqId, long groupId, NotifyGroupFlag[] groupFlagInfos) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(seqId);
            _data.writeLong(groupId);
            // seqId and groupId precede the typed array, and case 30 reads them in that order.
            _data.writeTypedArray(groupFlagInfos, 0);
            this.mRemote.transact(30, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onNotifyGroupChatStatusChange(int status, int desabledPushChat) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(status);
            _data.writeInt(desabledPushChat);
            this.mRemote.transact(31, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onUpdateGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeInt(res);
            _data.writeLong(gid);
            _data.writeString(groupExtension);
            this.mRemote.transact(32, _data, null, 1);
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
            this.mRemote.transact(33, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onNotifyGroupExtensionRes(long groupId, String groupExtension, int version) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
            _data.writeLong(groupId);
            _data.writeString(groupExtension);
            // version is written after the string, so case 34 must read the string before the int.
            _data.writeInt(version);
            this.mRemote.transact(34, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * The flagged object comes first and the scalars follow, unlike the methods where res leads.
     * Case 35 mirrors this order.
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
            this.mRemote.transact(35, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}
