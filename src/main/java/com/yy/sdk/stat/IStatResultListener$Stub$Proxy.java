package com.yy.sdk.stat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls are fire-and-forget: no reply parcel, so remote failures are not reported back.
 */
class IStatResultListener$Stub$Proxy implements IStatResultListener {
    private IBinder mRemote;

    IStatResultListener$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.yy.sdk.stat.IStatResultListener";
    }

    public void onSuccess() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.stat.IStatResultListener");
            // Flag 1 is FLAG_ONEWAY: transact returns without waiting, so the reply parcel is
            // null.
            this.mRemote.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    public void onFailed(int statCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.stat.IStatResultListener");
            // statCode is the only payload, read by the Stub right after the token.
            _data.writeInt(statCode);
            this.mRemote.transact(2, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}
