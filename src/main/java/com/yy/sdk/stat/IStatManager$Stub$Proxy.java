package com.yy.sdk.stat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IStatManager: each method writes its arguments in exactly the order the Stub's
 * onTransact reads them.
 */
class IStatManager$Stub$Proxy implements IStatManager {
    private IBinder mRemote;

    IStatManager$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.yy.sdk.stat.IStatManager";
    }

    public void sendStat(CallStat stat) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.stat.IStatManager");
            // A 1/0 flag goes before the parcelable so that a null stat can cross the binder; the
            // Stub reads the flag first.
            if (stat != null) {
                _data.writeInt(1);
                stat.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Flags 0 makes the call synchronous, so it blocks until the remote side has written
            // its reply.
            this.mRemote.transact(1, _data, _reply, 0);
            // Rethrows any exception the remote implementation recorded with writeNoException's
            // counterpart.
            _reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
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
            // A null listener goes across as a null binder, which the Stub's asInterface turns
            // back into null.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.mRemote.transact(2, _data, _reply, 0);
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
            this.mRemote.transact(3, _data, _reply, 0);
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
            this.mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            // The result is read only after readException, because the Stub writes the
            // no-exception marker before the int.
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
