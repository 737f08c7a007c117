/*
 * Defines a cross-process interface for the linkd connection. Stub runs on the service side and
 * turns each incoming transaction code into a call on its own methods; Proxy runs on the client
 * side and packs each call into a Parcel for the remote binder. connect, disconnect and the four
 * handler registration calls are one-way: the Proxy returns without waiting and gets no reply. The
 * other five calls block for a reply that starts with an exception header followed by the result,
 * with booleans sent as the ints 1 and 0. Stub and Proxy must write and read arguments in the same
 * order under the same transaction codes.
 */
package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

/**
 * Every method declares RemoteException because through a Proxy it crosses a process boundary.
 */
public interface ILinkd extends IInterface {

    /** The local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ILinkd {
        /**
         * Each Proxy call writes this string as its interface token, and Stub checks it with
         * enforceInterface, so both sides must use the same value.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.ILinkd";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // After this, queryLocalInterface with DESCRIPTOR returns this object, which lets
            // asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILinkd interface,
         * generating a proxy if needed.
         */
        public static ILinkd asInterface(android.os.IBinder obj) {
            // A null binder maps to a null interface instead of a Proxy around null.
            if ((obj == null)) {
                return null;
            }
            // Within one process the local object comes back as is and its methods are called
            // directly, with no Parcel involved.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILinkd))) {
                return ((ILinkd) iin);
            }
            // A new Proxy is made on every call here; instances are not cached.
            return new ILinkd.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token and then reads the arguments in the order the
         * matching Proxy method wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query without checking a token, since the
                    // caller may not know the descriptor yet.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connectState: {
                    // enforceInterface rejects a Parcel whose token is not DESCRIPTOR before any
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.connectState();
                    // The exception header must come before the result, because the Proxy calls
                    // readException first and would otherwise misread the result int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    IResultListener _arg0;
                    // A null listener sent by the Proxy arrives as a null binder, and asInterface
                    // turns that back into null.
                    _arg0 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    this.connect(_arg0);
                    // One-way call: nothing is written to reply because the caller does not wait
                    // for one.
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    return true;
                }
                case TRANSACTION_isInSleepMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInSleepMode();
                    reply.writeNoException();
                    // The boolean goes over as an int: 1 for true, 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // createByteArray reads the length and then the bytes that writeByteArray put
                    // in; a null array sent by the Proxy comes back as null.
                    _arg0 = data.createByteArray();
                    boolean _result = this.send(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_ensureSend: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    int _arg1;
                    // The timeout is read after the byte array, matching the write order in
                    // Proxy.ensureSend.
                    _arg1 = data.readInt();
                    boolean _result = this.ensureSend(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_regUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IUriDataHandler _arg1;
                    // The handler arrives as a binder and is wrapped through
                    // IUriDataHandler.Stub.asInterface before registration.
                    _arg1 = IUriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.regUriHandler(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_unregUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IUriDataHandler _arg1;
                    _arg1 = IUriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.unregUriHandler(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_regWrapUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IWrapUriDataHandler _arg1;
                    // Same pattern as regUriHandler, but the int is a payload type and the handler
                    // is wrapped as IWrapUriDataHandler.
                    _arg1 = IWrapUriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.regWrapUriHandler(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_unregWrapUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IWrapUriDataHandler _arg1;
                    _arg1 = IWrapUriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.unregWrapUriHandler(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ILinkd {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so it can be passed back across
                // processes.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Two-way pattern: flags 0 makes transact block until the reply arrives, readException
             * rethrows any exception from the service, and the finally block recycles both Parcels
             * even when that throws.
             */
            @Override
            public int connectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connectState, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException has consumed the exception header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One-way pattern: no reply Parcel is obtained and FLAG_ONEWAY lets transact return
             * without waiting, so the caller learns nothing of the outcome here.
             */
            @Override
            public void connect(IResultListener cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which Stub.asInterface on the
                    // service side turns back into null.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connect, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isInSleepMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isInSleepMode, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, which matches the 1 or 0 that the Stub
                    // writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean send(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array goes over length-first; a null array arrives as null on the
                    // service side.
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean ensureSend(byte[] data, int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Written after the array so the Stub reads the fields in the same order.
                    _data.writeInt(timeout);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_ensureSend, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void regUriHandler(int uri, IUriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    // The handler travels as its binder so the service can call it back; a null
                    // handler is sent as null.
                    _data.writeStrongBinder((((handler != null)) ? (handler.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_regUriHandler, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregUriHandler(int uri, IUriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeStrongBinder((((handler != null)) ? (handler.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregUriHandler, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void regWrapUriHandler(int payloadType, IWrapUriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(payloadType);
                    _data.writeStrongBinder((((handler != null)) ? (handler.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_regWrapUriHandler, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregWrapUriHandler(int payloadType, IWrapUriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(payloadType);
                    _data.writeStrongBinder((((handler != null)) ? (handler.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregWrapUriHandler, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run in a row up from FIRST_CALL_TRANSACTION and are shared by Stub and Proxy;
         * renumbering or reordering them would make builds with different numbering call the wrong
         * method.
         */
        static final int TRANSACTION_connectState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isInSleepMode = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_ensureSend = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_regUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_unregUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_regWrapUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_unregWrapUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }

    /**
     * Sent back as a plain int; the Proxy returns it unchanged.
     */
    public int connectState() throws RemoteException;

    public void connect(IResultListener cb) throws RemoteException;

    public void disconnect() throws RemoteException;

    public boolean isInSleepMode() throws RemoteException;

    public boolean isConnected() throws RemoteException;

    public boolean send(byte[] data) throws RemoteException;

    public boolean ensureSend(byte[] data, int timeout) throws RemoteException;

    public void regUriHandler(int uri, IUriDataHandler handler) throws RemoteException;

    public void unregUriHandler(int uri, IUriDataHandler handler) throws RemoteException;

    public void regWrapUriHandler(int payloadType, IWrapUriDataHandler handler) throws RemoteException;

    public void unregWrapUriHandler(int payloadType, IWrapUriDataHandler handler) throws RemoteException;

}
