/*
 * Exposes SDK state over Binder as blocking two-way calls: setting a network proxy, reading the
 * SDK and outside busy flags, setting the outside flag, and setting and reading an int call state.
 * The service subclasses Stub, whose onTransact checks the interface token and reads arguments in
 * the order Proxy wrote them. It then calls the subclass and writes a no-exception marker followed
 * by any result. A client wraps the service's IBinder with Stub.asInterface and gets the Stub
 * itself in the same process, or else a Proxy. The Proxy blocks in transact until the reply
 * arrives, then rethrows any exception the service recorded before reading a result.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * sdk状态
 */
public interface ISDKState extends IInterface {

    /**
     * All five values cross in one call; the receiving side reads them back in exactly this
     * parameter order.
     */
    public void setProxy(String host, int port,
                         boolean isUdp, String user, String pwd) throws RemoteException;

    /**
     * 返回sdk是否忙碌状态
     */
    public boolean isSdkBusy() throws RemoteException;

    /**
     * 返回业务是否忙碌状态
     */
    public boolean isOutsideBusy() throws RemoteException;

    /**
     * 设置外界忙碌状态
     */
    public void setOutsideBusy(boolean busy) throws RemoteException;

    public void setSdkCallState(int state) throws RemoteException;

    public int getSdkCallState() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends Binder implements ISDKState {
        /**
         * Token written by every Proxy method and checked by enforceInterface in each onTransact
         * case, so the Proxy literals must match it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.ISDKState";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISDKState interface,
         * generating a proxy if needed.
         */
        public static ISDKState asInterface(IBinder obj) {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when this process attached a Stub under the same descriptor, in which
            // case calls skip Parcels entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISDKState))) {
                return ((ISDKState) iin);
            }
            return new ISDKState.Stub.Proxy(obj);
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
                    // Answers a descriptor query, letting a peer learn which interface this binder
                    // serves without calling any method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setProxy: {
                    // Rejects the call with an exception if the token at the front of data is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow setProxy's write order: string, int, int used as boolean,
                    // string, string. A mismatch shifts every later field.
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _arg2;
                    // Booleans travel as ints; any nonzero value counts as true, so the Proxy's 1
                    // gives true and 0 gives false.
                    _arg2 = (0 != data.readInt());
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    this.setProxy(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // Written even for void methods because the Proxy always calls readException
                    // on the reply; without it that call would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSdkBusy: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSdkBusy();
                    reply.writeNoException();
                    // The result follows the no-exception marker, which is the order in which
                    // Proxy.isSdkBusy consumes them.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isOutsideBusy: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isOutsideBusy();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setOutsideBusy: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setOutsideBusy(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSdkCallState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    // The int is handed to the subclass as received, with no range check here.
                    this.setSdkCallState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSdkCallState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSdkCallState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The numbering is the wire contract: with FIRST_CALL_TRANSACTION at 1, setProxy is 1 and
         * getSdkCallState is 6. Inserting a method shifts every later code, and both sides must
         * agree.
         */
        static final int TRANSACTION_setProxy = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isSdkBusy = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isOutsideBusy = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setOutsideBusy = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setSdkCallState = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getSdkCallState = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Remote-side proxy forwarding calls over the binder.
         */
        static class Proxy implements ISDKState {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.yy.sdk.service.ISDKState";
            }

            @Override
            public void setProxy(String host, int port,
                                 boolean isUdp, String user, String pwd) throws RemoteException {
                // _data carries the token and arguments; _reply receives the marker and any result
                // written by the Stub.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    _data.writeString(host);
                    _data.writeInt(port);
                    _data.writeInt(((isUdp) ? (1) : (0)));
                    _data.writeString(user);
                    _data.writeString(pwd);
                    // Flag 0 makes this a blocking call: the thread waits until the Stub's
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_setProxy, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception marker;
                    // otherwise it consumes the marker so later reads start at the result.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSdkBusy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    mRemote.transact(Stub.TRANSACTION_isSdkBusy, _data, _reply, 0);
                    _reply.readException();
                    // Only 0 maps to false; the Stub writes 1 or 0.
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isOutsideBusy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    mRemote.transact(Stub.TRANSACTION_isOutsideBusy, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOutsideBusy(boolean busy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    _data.writeInt(((busy) ? (1) : (0)));
                    // Blocks until the service has applied the flag, so a following isOutsideBusy
                    // on this proxy sees the new value.
                    mRemote.transact(Stub.TRANSACTION_setOutsideBusy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSdkCallState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setSdkCallState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSdkCallState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISDKState");
                    mRemote.transact(Stub.TRANSACTION_getSdkCallState, _data, _reply, 0);
                    _reply.readException();
                    // Returns the int exactly as the service's getSdkCallState produced it.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
