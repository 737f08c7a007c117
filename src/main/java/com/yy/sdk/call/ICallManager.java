package com.yy.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.call.data.CallStartUIInfo;

/**
 * The 1v1 call service of the sdk.
 */
public interface ICallManager extends IInterface {
    int startCall(boolean isGroupCall, String to, int callType, int initCallType) throws RemoteException;

    boolean stopCall(int reason, int ssrcid) throws RemoteException;

    int answerCall(boolean accept, int ssrcid, int callType) throws RemoteException;

    void setCallListener(ICallListener listener) throws RemoteException;

    boolean joinChannel(int sid, int callType, int ssrcid) throws RemoteException;

    boolean regetMsList(int sid, int ssrcid) throws RemoteException;

    boolean leaveChannel(int sid, int ssrcid) throws RemoteException;

    boolean exChangeInfo(int to, String key, String value, int ssrcid) throws RemoteException;

    boolean ackCallMsg(int messageId) throws RemoteException;

    boolean onUIStarted(int ssrcid) throws RemoteException;

    boolean onUIPing(int ssrcid) throws RemoteException;

    boolean getIncomingCall(CallStartUIInfo outInfo, int ssrcid) throws RemoteException;

    /** Local-side binder of ICallManager; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements ICallManager {
        private static final String DESCRIPTOR = "com.yy.sdk.call.ICallManager";

        static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setCallListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_joinChannel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_regetMsList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_leaveChannel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_exChangeInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_ackCallMsg = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onUIStarted = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onUIPing = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getIncomingCall = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallManager) {
                return (ICallManager) iin;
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
                case TRANSACTION_startCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _result = startCall(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = stopCall(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_answerCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _result = answerCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCallListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ICallListener _arg0 = ICallListener.Stub.asInterface(data.readStrongBinder());
                    setCallListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_joinChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    boolean _result = joinChannel(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_regetMsList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = regetMsList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_leaveChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = leaveChannel(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_exChangeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    boolean _result = exChangeInfo(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_ackCallMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = ackCallMsg(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = onUIStarted(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIPing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = onUIPing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getIncomingCall: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartUIInfo _arg0 = new CallStartUIInfo();
                    int _arg1 = data.readInt();
                    boolean _result = getIncomingCall(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    if (_arg0 != null) { reply.writeInt(1); _arg0.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int startCall(boolean isGroupCall, String to, int callType, int initCallType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isGroupCall ? 1 : 0);
                    _data.writeString(to);
                    _data.writeInt(callType);
                    _data.writeInt(initCallType);
                    mRemote.transact(Stub.TRANSACTION_startCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopCall(int reason, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_stopCall, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int answerCall(boolean accept, int ssrcid, int callType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(accept ? 1 : 0);
                    _data.writeInt(ssrcid);
                    _data.writeInt(callType);
                    mRemote.transact(Stub.TRANSACTION_answerCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCallListener(ICallListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setCallListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean joinChannel(int sid, int callType, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeInt(callType);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_joinChannel, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean regetMsList(int sid, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_regetMsList, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean leaveChannel(int sid, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_leaveChannel, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean exChangeInfo(int to, String key, String value, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(to);
                    _data.writeString(key);
                    _data.writeString(value);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_exChangeInfo, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean ackCallMsg(int messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(messageId);
                    mRemote.transact(Stub.TRANSACTION_ackCallMsg, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onUIStarted(int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_onUIStarted, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onUIPing(int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcid);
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
            public boolean getIncomingCall(CallStartUIInfo outInfo, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcid);
                    mRemote.transact(Stub.TRANSACTION_getIncomingCall, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    if (_reply.readInt() != 0) { outInfo.readFromParcel(_reply); }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
