package com.yy.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The signed-in user's settings, read by the app side from the sdk service.
 */
public interface IConfig extends IInterface {
    int appId() throws RemoteException;

    int uid() throws RemoteException;

    String name() throws RemoteException;

    int clientIp() throws RemoteException;

    String deviceId() throws RemoteException;

    boolean isCookieValid() throws RemoteException;

    boolean isKeepingBackground() throws RemoteException;

    int nextSeq() throws RemoteException;

    /** Local-side binder of IConfig; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IConfig {
        private static final String DESCRIPTOR = "com.yy.sdk.config.IConfig";

        static final int TRANSACTION_appId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_uid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_name = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clientIp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_deviceId = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isCookieValid = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isKeepingBackground = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_nextSeq = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConfig asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConfig) {
                return (IConfig) iin;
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
                case TRANSACTION_appId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = appId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_uid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = uid();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_name: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = name();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_clientIp: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = clientIp();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_deviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = deviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isCookieValid: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isCookieValid();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isKeepingBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isKeepingBackground();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_nextSeq: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = nextSeq();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IConfig {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int appId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_appId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int uid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_uid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String name() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_name, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int clientIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clientIp, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String deviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_deviceId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCookieValid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCookieValid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isKeepingBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isKeepingBackground, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int nextSeq() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_nextSeq, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
