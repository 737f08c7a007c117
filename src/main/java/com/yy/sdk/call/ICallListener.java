package com.yy.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * Call events from the sdk service to the app.
 */
public interface ICallListener extends IInterface {
    void onCallAlerting(CallAlertingInfo info) throws RemoteException;

    void onCallReject(CallRejectInfo info) throws RemoteException;

    void onCallAccept(CallAcceptInfo info) throws RemoteException;

    void onCallEnd(CallEndInfo info) throws RemoteException;

    void onCallStartAV(CallStartAVInfo info, PYYMediaServerInfo mediaServer) throws RemoteException;

    void onCallIdle(int ssrcId, boolean busy) throws RemoteException;

    void onCallExchange(CallExChangeInfo info) throws RemoteException;

    void onCallRegetRes(int sid, PYYMediaServerInfo newServer) throws RemoteException;

    void onCallIncoming(CallStartUIInfo info) throws RemoteException;

    void onCallPingRes(int ssrcId) throws RemoteException;

    /** Local-side binder of ICallListener; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements ICallListener {
        private static final String DESCRIPTOR = "com.yy.sdk.call.ICallListener";

        static final int TRANSACTION_onCallAlerting = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCallReject = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCallAccept = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCallEnd = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onCallStartAV = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onCallIdle = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCallExchange = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onCallRegetRes = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onCallIncoming = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onCallPingRes = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallListener) {
                return (ICallListener) iin;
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
                case TRANSACTION_onCallAlerting: {
                    data.enforceInterface(DESCRIPTOR);
                    CallAlertingInfo _arg0 = (data.readInt() != 0 ? (CallAlertingInfo) CallAlertingInfo.CREATOR.createFromParcel(data) : null);
                    onCallAlerting(_arg0);
                    return true;
                }
                case TRANSACTION_onCallReject: {
                    data.enforceInterface(DESCRIPTOR);
                    CallRejectInfo _arg0 = (data.readInt() != 0 ? (CallRejectInfo) CallRejectInfo.CREATOR.createFromParcel(data) : null);
                    onCallReject(_arg0);
                    return true;
                }
                case TRANSACTION_onCallAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    CallAcceptInfo _arg0 = (data.readInt() != 0 ? (CallAcceptInfo) CallAcceptInfo.CREATOR.createFromParcel(data) : null);
                    onCallAccept(_arg0);
                    return true;
                }
                case TRANSACTION_onCallEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    CallEndInfo _arg0 = (data.readInt() != 0 ? (CallEndInfo) CallEndInfo.CREATOR.createFromParcel(data) : null);
                    onCallEnd(_arg0);
                    return true;
                }
                case TRANSACTION_onCallStartAV: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartAVInfo _arg0 = (data.readInt() != 0 ? (CallStartAVInfo) CallStartAVInfo.CREATOR.createFromParcel(data) : null);
                    PYYMediaServerInfo _arg1 = (data.readInt() != 0 ? (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data) : null);
                    onCallStartAV(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCallIdle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = data.readInt() != 0;
                    onCallIdle(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCallExchange: {
                    data.enforceInterface(DESCRIPTOR);
                    CallExChangeInfo _arg0 = (data.readInt() != 0 ? (CallExChangeInfo) CallExChangeInfo.CREATOR.createFromParcel(data) : null);
                    onCallExchange(_arg0);
                    return true;
                }
                case TRANSACTION_onCallRegetRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    PYYMediaServerInfo _arg1 = (data.readInt() != 0 ? (PYYMediaServerInfo) PYYMediaServerInfo.CREATOR.createFromParcel(data) : null);
                    onCallRegetRes(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCallIncoming: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartUIInfo _arg0 = (data.readInt() != 0 ? (CallStartUIInfo) CallStartUIInfo.CREATOR.createFromParcel(data) : null);
                    onCallIncoming(_arg0);
                    return true;
                }
                case TRANSACTION_onCallPingRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onCallPingRes(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCallAlerting(CallAlertingInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallAlerting, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallReject(CallRejectInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallReject, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallAccept(CallAcceptInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallAccept, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallEnd(CallEndInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallEnd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallStartAV(CallStartAVInfo info, PYYMediaServerInfo mediaServer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    if (mediaServer != null) { _data.writeInt(1); mediaServer.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallStartAV, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallIdle(int ssrcId, boolean busy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcId);
                    _data.writeInt(busy ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onCallIdle, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallExchange(CallExChangeInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallExchange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallRegetRes(int sid, PYYMediaServerInfo newServer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    if (newServer != null) { _data.writeInt(1); newServer.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallRegetRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallIncoming(CallStartUIInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_onCallIncoming, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallPingRes(int ssrcId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcId);
                    mRemote.transact(Stub.TRANSACTION_onCallPingRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
