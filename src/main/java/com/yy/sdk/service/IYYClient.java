package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.config.IConfig;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.call.ICallManager;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.group.IGroupManager;

/**
 * The sdk service as the app sees it: login, settings and the managers of its parts.
 */
public interface IYYClient extends IInterface {
    IConfig config() throws RemoteException;

    ILinkd linkd() throws RemoteException;

    ICallManager callManager() throws RemoteException;

    IStatManager statManager() throws RemoteException;

    IMsgManager msgManager() throws RemoteException;

    IGroupManager groupManager() throws RemoteException;

    ISDKState sdkState() throws RemoteException;

    void login(String appId, String appSecret, int envIndex, int authType, String appName, String appVersion, ISdkClientListener listener) throws RemoteException;

    void logout() throws RemoteException;

    void setDebug(boolean debug) throws RemoteException;

    void setKeepBackground(boolean keepBackground, String broadcastAction) throws RemoteException;

    boolean isKeepBackground() throws RemoteException;

    int transmitMsg(String userId, String message) throws RemoteException;

    void queryUser(String msg) throws RemoteException;

    void queryUserByUid(int[] ids, IAppUserQueryListener l) throws RemoteException;

    void queryUserByName(String[] names, IAppUserQueryListener l) throws RemoteException;

    void setLogIPC(ILogIPC logIPC) throws RemoteException;

    /** Local-side binder of IYYClient; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements IYYClient {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IYYClient";

        static final int TRANSACTION_config = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_linkd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callManager = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_statManager = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_msgManager = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_groupManager = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sdkState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setDebug = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setKeepBackground = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isKeepBackground = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_transmitMsg = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_queryUser = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_queryUserByUid = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_queryUserByName = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setLogIPC = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IYYClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IYYClient) {
                return (IYYClient) iin;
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
                case TRANSACTION_config: {
                    data.enforceInterface(DESCRIPTOR);
                    IConfig _result = config();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_linkd: {
                    data.enforceInterface(DESCRIPTOR);
                    ILinkd _result = linkd();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_callManager: {
                    data.enforceInterface(DESCRIPTOR);
                    ICallManager _result = callManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_statManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IStatManager _result = statManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_msgManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IMsgManager _result = msgManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_groupManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IGroupManager _result = groupManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_sdkState: {
                    data.enforceInterface(DESCRIPTOR);
                    ISDKState _result = sdkState();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    ISdkClientListener _arg6 = ISdkClientListener.Stub.asInterface(data.readStrongBinder());
                    login(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDebug: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setDebug(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setKeepBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    String _arg1 = data.readString();
                    setKeepBackground(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isKeepBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isKeepBackground();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_transmitMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _result = transmitMsg(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    queryUser(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryUserByUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = data.createIntArray();
                    IAppUserQueryListener _arg1 = IAppUserQueryListener.Stub.asInterface(data.readStrongBinder());
                    queryUserByUid(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryUserByName: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = data.createStringArray();
                    IAppUserQueryListener _arg1 = IAppUserQueryListener.Stub.asInterface(data.readStrongBinder());
                    queryUserByName(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLogIPC: {
                    data.enforceInterface(DESCRIPTOR);
                    ILogIPC _arg0 = ILogIPC.Stub.asInterface(data.readStrongBinder());
                    setLogIPC(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYYClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IConfig config() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_config, _data, _reply, 0);
                    _reply.readException();
                    IConfig _result = IConfig.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ILinkd linkd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_linkd, _data, _reply, 0);
                    _reply.readException();
                    ILinkd _result = ILinkd.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ICallManager callManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_callManager, _data, _reply, 0);
                    _reply.readException();
                    ICallManager _result = ICallManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IStatManager statManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_statManager, _data, _reply, 0);
                    _reply.readException();
                    IStatManager _result = IStatManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IMsgManager msgManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_msgManager, _data, _reply, 0);
                    _reply.readException();
                    IMsgManager _result = IMsgManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IGroupManager groupManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_groupManager, _data, _reply, 0);
                    _reply.readException();
                    IGroupManager _result = IGroupManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ISDKState sdkState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sdkState, _data, _reply, 0);
                    _reply.readException();
                    ISDKState _result = ISDKState.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void login(String appId, String appSecret, int envIndex, int authType, String appName, String appVersion, ISdkClientListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(appSecret);
                    _data.writeInt(envIndex);
                    _data.writeInt(authType);
                    _data.writeString(appName);
                    _data.writeString(appVersion);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDebug(boolean debug) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(debug ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDebug, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setKeepBackground(boolean keepBackground, String broadcastAction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keepBackground ? 1 : 0);
                    _data.writeString(broadcastAction);
                    mRemote.transact(Stub.TRANSACTION_setKeepBackground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isKeepBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isKeepBackground, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int transmitMsg(String userId, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_transmitMsg, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUser(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_queryUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUserByUid(int[] ids, IAppUserQueryListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(ids);
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_queryUserByUid, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUserByName(String[] names, IAppUserQueryListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(names);
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_queryUserByName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLogIPC(ILogIPC logIPC) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(logIPC != null ? logIPC.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setLogIPC, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
