package com.yy.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote-side proxy forwarding calls over the binder (one-way).
 */
class IResultListener$Stub$Proxy implements IResultListener {
    private IBinder mRemote;

    IResultListener$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.yy.sdk.service.IResultListener";
    }

    @Override
    public void onOpSuccess() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.IResultListener");
            // FLAG_ONEWAY makes transact return without waiting for the listener, so no reply
            // parcel is passed and an exception thrown in onOpSuccess never reaches this caller.
            mRemote.transact(IResultListener$Stub.TRANSACTION_onOpSuccess, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onOpFailed(int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.IResultListener");
            // reason goes after the interface token, and the stub reads it back with one readInt
            // in the same order.
            _data.writeInt(reason);
            mRemote.transact(IResultListener$Stub.TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
