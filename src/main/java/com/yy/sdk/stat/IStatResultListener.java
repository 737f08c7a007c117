/*
 * Defines a Binder callback with two outcomes, success or failure with an int code; sendStatTest
 * passes it to the stats service. Both Proxy methods send one-way transactions with no reply
 * parcel. The caller therefore does not wait for the callback to run, and no exception comes back
 * from it. The Stub side reads only the interface token and, for a failure, the int code.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStatResultListener extends IInterface {
    void onFailed(int i) throws RemoteException;

    void onSuccess() throws RemoteException;

    public abstract class Stub extends Binder implements IStatResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatResultListener";
        /**
         * These codes must match between Proxy and onTransact; changing one side only would send a
         * failure to onSuccess or the reverse.
         */
        static final int TRANSACTION_onFailed = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a same-process implementation is returned directly, and any
         * other binder is wrapped in a Proxy.
         */
        public static IStatResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IStatResultListener)) {
                return new IStatResultListener.Stub.Proxy(obj);
            }
            return (IStatResultListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // No writeNoException here, because the one-way sender passes no reply parcel
                    // and reads nothing back.
                    onSuccess();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int that Proxy.onFailed wrote after the token.
                    onFailed(data.readInt());
                    return true;
                // interface descriptor query
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IStatResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                    // FLAG_ONEWAY makes transact return without waiting for the callee, so a null
                    // reply parcel is passed.
                    this.mRemote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onFailed(int statCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.stat.IStatResultListener");
                    // The code is the only payload; the Stub's onTransact reads it back with
                    // readInt.
                    _data.writeInt(statCode);
                    this.mRemote.transact(TRANSACTION_onFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
