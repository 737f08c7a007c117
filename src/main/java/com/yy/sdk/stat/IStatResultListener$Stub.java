package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiver side of the callback. Because callers send one-way, nothing is ever written to reply
 * for codes 1 and 2.
 */
public abstract class IStatResultListener$Stub extends Binder implements IStatResultListener {
    private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatResultListener";
    static final int TRANSACTION_onFailed = 2;
    static final int TRANSACTION_onSuccess = 1;

    public IStatResultListener$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IStatResultListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IStatResultListener)) {
            return new IStatResultListener$Stub$Proxy(obj);
        }
        return (IStatResultListener) queryLocalInterface;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                // No writeNoException here; the one-way caller has no reply parcel to read it
                // from.
                onSuccess();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                onFailed(data.readInt());
                return true;
            // interface descriptor query
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
