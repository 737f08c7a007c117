package com.yy.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote-side proxy forwarding calls over the binder.
 */
class ISDKState$Stub$Proxy implements ISDKState {
    private IBinder mRemote;

    ISDKState$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.yy.sdk.service.ISDKState";
    }

    @Override
    public void setProxy(String host, int port,
                         boolean isUdp, String user, String pwd) throws RemoteException {
        Parcel _data = Parcel.obtain();
        // These calls block until the service answers, so unlike the listener proxies a reply
        // parcel is obtained.
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            // Write order host, port, isUdp, user, pwd must match the read order in the stub
            // exactly, or every later field is misread.
            _data.writeString(host);
            _data.writeInt(port);
            // true is sent as 1 and false as 0, and the stub treats any non-zero value as true.
            _data.writeInt(((isUdp) ? (1) : (0)));
            _data.writeString(user);
            _data.writeString(pwd);
            // Flags 0 makes transact wait until the service's onTransact returns.
            mRemote.transact(ISDKState$Stub.TRANSACTION_setProxy, _data, _reply, 0);
            // readException rethrows an exception the service recorded in the reply, so it must
            // run before any result is read.
            _reply.readException();
        } finally {
            // Both parcels are recycled in finally, so a RemoteException from transact does not
            // keep them from the pool.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isSdkBusy() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            mRemote.transact(ISDKState$Stub.TRANSACTION_isSdkBusy, _data, _reply, 0);
            _reply.readException();
            // The boolean follows the header that writeNoException put first in the reply.
            return (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isOutsideBusy() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            mRemote.transact(ISDKState$Stub.TRANSACTION_isOutsideBusy, _data, _reply, 0);
            _reply.readException();
            return (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setOutsideBusy(boolean busy) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            _data.writeInt(((busy) ? (1) : (0)));
            mRemote.transact(ISDKState$Stub.TRANSACTION_setOutsideBusy, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setSdkCallState(int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            _data.writeInt(state);
            mRemote.transact(ISDKState$Stub.TRANSACTION_setSdkCallState, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getSdkCallState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
            mRemote.transact(ISDKState$Stub.TRANSACTION_getSdkCallState, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
