/*
 * Carries the outcome of an asynchronous operation across Binder as a one-way callback, either
 * success or failure with an int reason. The party that wants the result subclasses Stub and hands
 * its binder over. The party doing the work wraps that IBinder with Stub.asInterface and calls
 * onOpSuccess or onOpFailed. Proxy packs the interface token and any argument into a Parcel and
 * sends it with FLAG_ONEWAY, so the sender neither waits nor gets a reply. Stub.onTransact checks
 * the token and dispatches by code to the subclass.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 异步结果通知
 */
public interface IResultListener extends IInterface {
    /**
     * 成功时调用
     */
    public void onOpSuccess() throws RemoteException;

    /**
     * 失败时调用
     */
    public void onOpFailed(int reason) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends Binder implements IResultListener {
        /**
         * Interface token that Proxy writes and onTransact checks; the literals in Proxy must stay
         * equal to it, or enforceInterface throws on every call.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.IResultListener";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IResultListener interface,
         * generating a proxy if needed.
         */
        public static IResultListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IResultListener))) {
                return ((IResultListener) iin);
            }
            // Reached when the binder has no matching local interface, as with one from another
            // process, so every call then goes through Parcels.
            return new IResultListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOpSuccess: {
                    // Throws before the handler runs if the caller's token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onOpSuccess();
                    return true;
                }
                case TRANSACTION_onOpFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onOpFailed(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must use the same numbering: FIRST_CALL_TRANSACTION is 1, so onOpSuccess is 1
         * and onOpFailed is 2, and reordering them on one side makes the other callback fire.
         */
        static final int TRANSACTION_onOpSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onOpFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Remote-side proxy forwarding calls over the binder (one-way).
         */
        static class Proxy implements IResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                    // A null reply and FLAG_ONEWAY make transact return without waiting, so an
                    // exception thrown inside the receiver's onOpSuccess never reaches this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_onOpSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.IResultListener");
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
