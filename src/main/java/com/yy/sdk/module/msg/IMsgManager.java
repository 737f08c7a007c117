package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.msg.datatypes.YYMessage;

/**
 * The message service of the sdk.
 */
public interface IMsgManager extends IInterface {
    long sendWithSeq(YYMessage msg) throws RemoteException;

    void removeMsgCache(long chatId) throws RemoteException;

    void ensure1v1MessageOrder(boolean ensureOrder) throws RemoteException;

    /** Local-side binder of IMsgManager; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IMsgManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IMsgManager";

        static final int TRANSACTION_sendWithSeq = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeMsgCache = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ensure1v1MessageOrder = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMsgManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMsgManager) {
                return (IMsgManager) iin;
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
                case TRANSACTION_sendWithSeq: {
                    data.enforceInterface(DESCRIPTOR);
                    YYMessage _arg0 = (data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null);
                    long _result = sendWithSeq(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_removeMsgCache: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    removeMsgCache(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ensure1v1MessageOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    ensure1v1MessageOrder(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMsgManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public long sendWithSeq(YYMessage msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { _data.writeInt(1); msg.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendWithSeq, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMsgCache(long chatId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(chatId);
                    mRemote.transact(Stub.TRANSACTION_removeMsgCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void ensure1v1MessageOrder(boolean ensureOrder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ensureOrder ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_ensure1v1MessageOrder, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
