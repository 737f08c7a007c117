package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives, in another process, the packets of the uris it is registered for at ILinkd.
 */
public interface IUriDataHandler extends IInterface {
    void onData(int uri, byte[] data, boolean encrypted) throws RemoteException;

    /** Local-side binder of IUriDataHandler; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IUriDataHandler {
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.IUriDataHandler";

        static final int TRANSACTION_onData = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUriDataHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUriDataHandler) {
                return (IUriDataHandler) iin;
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
                case TRANSACTION_onData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    byte[] _arg1 = data.createByteArray();
                    boolean _arg2 = data.readInt() != 0;
                    onData(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUriDataHandler {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onData(int uri, byte[] data, boolean encrypted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeByteArray(data);
                    _data.writeInt(encrypted ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onData, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
