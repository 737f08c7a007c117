package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives, in another process, the inner packets of wrapped messages registered at ILinkd.
 */
public interface IWrapUriDataHandler extends IInterface {
    void onWrappedData(int uri, byte[] data) throws RemoteException;

    /** Local-side binder of IWrapUriDataHandler; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IWrapUriDataHandler {
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.IWrapUriDataHandler";

        static final int TRANSACTION_onWrappedData = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWrapUriDataHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWrapUriDataHandler) {
                return (IWrapUriDataHandler) iin;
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
                case TRANSACTION_onWrappedData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    byte[] _arg1 = data.createByteArray();
                    onWrappedData(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWrapUriDataHandler {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onWrappedData(int uri, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_onWrappedData, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
