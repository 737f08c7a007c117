/*
 * Defines a Binder IPC contract for passing call-statistics records between processes and asking
 * the other side for a sequence number. On the serving side, a concrete subclass of Stub supplies
 * the four methods, and onTransact decodes each incoming Parcel and dispatches to them. On the
 * calling side, Proxy writes the arguments into a Parcel and makes a synchronous transact call,
 * then reads back any exception and result. asInterface decides which path a caller gets: the
 * local object itself in the same process, or a Proxy around a remote binder. Each request starts
 * with the interface token, and each CallStat argument is preceded by an int presence flag.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStatManager extends IInterface {
    void logCallStart(CallStat stat) throws RemoteException;

    void sendStat(CallStat stat) throws RemoteException;

    void sendStatTest(CallStat stat, IStatResultListener listener) throws RemoteException;

    int getSeq() throws RemoteException;

    public abstract class Stub extends Binder implements IStatManager {
        /**
         * The Proxy methods write this same string as the interface token, and enforceInterface
         * checks it on receipt, so the two must stay identical.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatManager";
        /**
         * Proxy and onTransact must agree on these codes; renumbering one side only would dispatch
         * a call to the wrong method.
         */
        static final int TRANSACTION_getSeq = 4;
        static final int TRANSACTION_logCallStart = 3;
        static final int TRANSACTION_sendStat = 1;
        static final int TRANSACTION_sendStatTest = 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to
            // asInterface callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder of the right type is returned as-is, so
         * calls go straight to the implementation with no parceling; any other binder is wrapped
         * in a new Proxy.
         */
        public static IStatManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IStatManager)) {
                return new IStatManager.Stub.Proxy(obj);
            }
            return (IStatManager) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code handled here; unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            CallStat _arg0;
            CallStat _arg02;
            switch (code) {
                case TRANSACTION_sendStat:
                    data.enforceInterface(DESCRIPTOR);
                    // The sender writes 1 before a CallStat's fields and 0 for a null argument, so
                    // a 0 flag yields null here.
                    if (data.readInt() != 0) {
                        _arg0 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    sendStat(_arg0);
                    // Proxy calls readException before reading anything else, so this header must
                    // come first in the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendStatTest:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // A null listener binder becomes a null listener, because asInterface returns
                    // null for null.
                    sendStatTest(_arg0, IStatResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logCallStart:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg02 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }
                    logCallStart(_arg02);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSeq:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSeq();
                    reply.writeNoException();
                    // The result is written after the exception header, which is the order in
                    // which Proxy.getSeq reads them.
                    reply.writeInt(_result);
                    return true;
                // interface descriptor query
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IStatManager {
            /**
             * The remote binder that every call is sent through; asBinder hands it out unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.yy.sdk.stat.IStatManager";
            }

            public void sendStat(CallStat stat) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.stat.IStatManager");
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 means a two-way call: this thread blocks until the remote onTransact
                    // has finished and filled _reply.
                    this.mRemote.transact(TRANSACTION_sendStat, _data, _reply, 0);
                    // Rethrows on this side any exception the remote implementation reported in
                    // the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendStatTest(CallStat stat, IStatResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.stat.IStatManager");
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener's binder goes into the parcel so the remote side can call back
                    // onSuccess or onFailed; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_sendStatTest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void logCallStart(CallStat stat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.stat.IStatManager");
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_logCallStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getSeq() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.stat.IStatManager");
                    this.mRemote.transact(TRANSACTION_getSeq, _data, _reply, 0);
                    _reply.readException();
                    // The int follows the exception header, mirroring the order in which
                    // onTransact wrote it.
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
