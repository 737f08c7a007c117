package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The group and group-call service of the sdk.
 */
public interface IGroupManager extends IInterface {
    void setGroupEventListener(IGroupEventListener listener) throws RemoteException;

    int createGroup(int groupNo, byte[] groupName, int[] uids) throws RemoteException;

    int inviteGroup(long gid, byte[] groupName, int[] uids) throws RemoteException;

    int leaveGroup(long gid) throws RemoteException;

    int kickSomeOne(long gid, int[] uids) throws RemoteException;

    int startMediaGroupCall(long gid, int[] uids) throws RemoteException;

    int inviteMediaGroupCall(long gid, int sid, int[] uids) throws RemoteException;

    int joinMediaGroupCall(long gid) throws RemoteException;

    int leaveMediaGroupCall(long gid) throws RemoteException;

    int answerMediaGroupCall(long gid, int sid, boolean isOk) throws RemoteException;

    int bindMediaGroupCall(int sid, int[] deviceType, int[] uids) throws RemoteException;

    int joinMediaChannel(long gid, int deviceType) throws RemoteException;

    int regetMediaChannel(long gid, int deviceType) throws RemoteException;

    int leaveMediaChannel(long gid, int deviceType) throws RemoteException;

    int kickMediaChannel(long gid, int deviceType, int[] uids) throws RemoteException;

    void pullGroupStatus(long gid) throws RemoteException;

    void pullMeidaGroupInfo(long gid) throws RemoteException;

    void subscribeGroupCall(long gid) throws RemoteException;

    int fetchMyGroups(long lastGid) throws RemoteException;

    int updateGroupName(long gid, byte[] groupName) throws RemoteException;

    int pullGroupName(long[] gids) throws RemoteException;

    int getGroupRole(long gid) throws RemoteException;

    int requestJoinGroup(long gid) throws RemoteException;

    int getIncomingGroupCallSid(long gid) throws RemoteException;

    int getIncomingGroupCallInviter(long gid) throws RemoteException;

    boolean onUIPing(long gid) throws RemoteException;

    int updateGroupFlag(long gid, int groupFlag, int opType, int[] uids) throws RemoteException;

    int updateGroupAlias(long gid, String groupAlias) throws RemoteException;

    int updateGroupExtension(long gid, String extension) throws RemoteException;

    int pullGroupExtension(long gid) throws RemoteException;

    /** Local-side binder of IGroupManager; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IGroupManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.group.IGroupManager";

        static final int TRANSACTION_setGroupEventListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_createGroup = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_inviteGroup = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_leaveGroup = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_kickSomeOne = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_inviteMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_joinMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_leaveMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_answerMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_bindMediaGroupCall = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_joinMediaChannel = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_regetMediaChannel = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_leaveMediaChannel = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_kickMediaChannel = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_pullGroupStatus = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_pullMeidaGroupInfo = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_subscribeGroupCall = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_fetchMyGroups = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_updateGroupName = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_pullGroupName = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getGroupRole = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_requestJoinGroup = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getIncomingGroupCallSid = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getIncomingGroupCallInviter = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_onUIPing = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_updateGroupFlag = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_updateGroupAlias = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_updateGroupExtension = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_pullGroupExtension = IBinder.FIRST_CALL_TRANSACTION + 29;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGroupManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGroupManager) {
                return (IGroupManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setGroupEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IGroupEventListener _arg0 = IGroupEventListener.Stub.asInterface(data.readStrongBinder());
                    setGroupEventListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    byte[] _arg1 = data.createByteArray();
                    int[] _arg2 = data.createIntArray();
                    int _result = createGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_inviteGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    byte[] _arg1 = data.createByteArray();
                    int[] _arg2 = data.createIntArray();
                    int _result = inviteGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_leaveGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = leaveGroup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_kickSomeOne: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int[] _arg1 = data.createIntArray();
                    int _result = kickSomeOne(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int[] _arg1 = data.createIntArray();
                    int _result = startMediaGroupCall(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_inviteMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int[] _arg2 = data.createIntArray();
                    int _result = inviteMediaGroupCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_joinMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = joinMediaGroupCall(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_leaveMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = leaveMediaGroupCall(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_answerMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    int _result = answerMediaGroupCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_bindMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int[] _arg1 = data.createIntArray();
                    int[] _arg2 = data.createIntArray();
                    int _result = bindMediaGroupCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_joinMediaChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _result = joinMediaChannel(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_regetMediaChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _result = regetMediaChannel(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_leaveMediaChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _result = leaveMediaChannel(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_kickMediaChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int[] _arg2 = data.createIntArray();
                    int _result = kickMediaChannel(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pullGroupStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    pullGroupStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pullMeidaGroupInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    pullMeidaGroupInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    subscribeGroupCall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fetchMyGroups: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = fetchMyGroups(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateGroupName: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    byte[] _arg1 = data.createByteArray();
                    int _result = updateGroupName(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pullGroupName: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0 = data.createLongArray();
                    int _result = pullGroupName(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupRole: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = getGroupRole(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestJoinGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = requestJoinGroup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getIncomingGroupCallSid: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = getIncomingGroupCallSid(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getIncomingGroupCallInviter: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = getIncomingGroupCallInviter(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onUIPing: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    boolean _result = onUIPing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateGroupFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int[] _arg3 = data.createIntArray();
                    int _result = updateGroupFlag(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateGroupAlias: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    int _result = updateGroupAlias(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateGroupExtension: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    int _result = updateGroupExtension(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pullGroupExtension: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _result = pullGroupExtension(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGroupManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setGroupEventListener(IGroupEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setGroupEventListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int createGroup(int groupNo, byte[] groupName, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(groupNo);
                    _data.writeByteArray(groupName);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int inviteGroup(long gid, byte[] groupName, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeByteArray(groupName);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_inviteGroup, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int leaveGroup(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_leaveGroup, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int kickSomeOne(long gid, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_kickSomeOne, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startMediaGroupCall(long gid, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_startMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int inviteMediaGroupCall(long gid, int sid, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_inviteMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int joinMediaGroupCall(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_joinMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int leaveMediaGroupCall(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_leaveMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int answerMediaGroupCall(long gid, int sid, boolean isOk) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    _data.writeInt(isOk ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_answerMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int bindMediaGroupCall(int sid, int[] deviceType, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeIntArray(deviceType);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_bindMediaGroupCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int joinMediaChannel(long gid, int deviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_joinMediaChannel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int regetMediaChannel(long gid, int deviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_regetMediaChannel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int leaveMediaChannel(long gid, int deviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_leaveMediaChannel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int kickMediaChannel(long gid, int deviceType, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(deviceType);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_kickMediaChannel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pullGroupStatus(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_pullGroupStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pullMeidaGroupInfo(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_pullMeidaGroupInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeGroupCall(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_subscribeGroupCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int fetchMyGroups(long lastGid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(lastGid);
                    mRemote.transact(Stub.TRANSACTION_fetchMyGroups, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateGroupName(long gid, byte[] groupName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeByteArray(groupName);
                    mRemote.transact(Stub.TRANSACTION_updateGroupName, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int pullGroupName(long[] gids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(gids);
                    mRemote.transact(Stub.TRANSACTION_pullGroupName, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getGroupRole(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_getGroupRole, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int requestJoinGroup(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_requestJoinGroup, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getIncomingGroupCallSid(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_getIncomingGroupCallSid, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getIncomingGroupCallInviter(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_getIncomingGroupCallInviter, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onUIPing(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_onUIPing, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateGroupFlag(long gid, int groupFlag, int opType, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(groupFlag);
                    _data.writeInt(opType);
                    _data.writeIntArray(uids);
                    mRemote.transact(Stub.TRANSACTION_updateGroupFlag, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateGroupAlias(long gid, String groupAlias) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(groupAlias);
                    mRemote.transact(Stub.TRANSACTION_updateGroupAlias, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateGroupExtension(long gid, String extension) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(extension);
                    mRemote.transact(Stub.TRANSACTION_updateGroupExtension, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int pullGroupExtension(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_pullGroupExtension, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
