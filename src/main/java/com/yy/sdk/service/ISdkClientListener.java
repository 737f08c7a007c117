/*
 * Delivers SDK client events over Binder as one-way callbacks. They cover connection up and down,
 * being kicked, a failure reason, the result of a transmitted message, a received topic and
 * content, a user query result, and a YYMessage with a sequence number. The listener subclasses
 * Stub and hands over its binder; the event source wraps that binder with Stub.asInterface and
 * calls the methods on the result. Proxy writes the token and arguments and sends each call with
 * FLAG_ONEWAY and no reply Parcel, so the source never blocks on the listener. Stub.onTransact
 * checks the token, reads the arguments in the same order and calls the subclass.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

import com.yy.sdk.module.msg.datatypes.YYMessage;

/**
 * sdk客户端回调事件
 */
public interface ISdkClientListener extends IInterface {
    /**
     * 连接成功
     */
    public void onLinkdConnected() throws RemoteException;

    /**
     * 连接断开
     */
    public void onLinkdDisconnected() throws RemoteException;

    /**
     * 连接被踢
     */
    public void onClientKicked() throws RemoteException;

    /**
     * 客户端错误
     */
    public void onClientFail(int reason) throws RemoteException;

    public void onClientTrasmitMessageRes(int ypushSeq, int resCode) throws RemoteException;

    public void onClientRecvTrasmitMessage(String topic, String content) throws RemoteException;

    /**
     * 查询后的结果回调
     */
    public void onUserQueryResult(String uid, int statusCode) throws RemoteException;

    public void on1v1MessageEvent(YYMessage msg, long ypushSeqNo) throws RemoteException;

    public abstract class Stub extends Binder implements ISdkClientListener {
        /**
         * Token that Proxy writes at the front of each call and enforceInterface checks; the Proxy
         * literals must stay identical to it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.ISdkClientListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // After this, queryLocalInterface in the same process returns this Stub, so local
            // event sources call the subclass directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISdkClientListener interface,
         * generating a proxy if needed.
         */
        public static ISdkClientListener asInterface(IBinder obj) {
            // A null binder yields null, so the event source must check before dispatching events.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISdkClientListener))) {
                return ((ISdkClientListener) iin);
            }
            // Used when no local interface matches, so each event is then marshalled into a
            // Parcel.
            return new ISdkClientListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Replies with the descriptor so a peer can confirm which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLinkdConnected: {
                    // Throws before onLinkdConnected runs if the sender's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onLinkdConnected();
                    return true;
                }
                case TRANSACTION_onLinkdDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLinkdDisconnected();
                    return true;
                }
                case TRANSACTION_onClientKicked: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onClientKicked();
                    return true;
                }
                case TRANSACTION_onClientFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    // No writeNoException follows, since the one-way sender passes no reply Parcel
                    // to read.
                    this.onClientFail(_arg0);
                    return true;
                }
                case TRANSACTION_onClientTrasmitMessageRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // ypushSeq is read before resCode, matching Proxy's write order; swapping
                    // either side silently exchanges the two values.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onClientTrasmitMessageRes(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onClientRecvTrasmitMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // topic comes first and content second, the same order
                    // Proxy.onClientRecvTrasmitMessage writes them.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onClientRecvTrasmitMessage(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onUserQueryResult: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // uid is read as a string and statusCode as an int, in the order the Proxy
                    // writes them.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onUserQueryResult(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_on1v1MessageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    YYMessage _arg0;
                    // A leading int flags whether a message follows: 0 gives null and reads
                    // nothing more, any other value lets YYMessage.CREATOR rebuild the message
                    // from the next bytes.
                    if ((0 != data.readInt())) {
                        _arg0 = YYMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    long _arg1;
                    // The sequence number sits after the message bytes, so this read is correct
                    // only if CREATOR consumes exactly what YYMessage.writeToParcel wrote.
                    _arg1 = data.readLong();
                    this.on1v1MessageEvent(_arg0, _arg1);
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes run from 1 for onLinkdConnected to 8 for on1v1MessageEvent, since
         * FIRST_CALL_TRANSACTION is 1. Adding or reordering methods changes them, and both sides
         * must agree.
         */
        static final int TRANSACTION_onLinkdConnected = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLinkdDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onClientKicked = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onClientFail = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onClientTrasmitMessageRes = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onClientRecvTrasmitMessage = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onUserQueryResult = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_on1v1MessageEvent = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Remote-side proxy forwarding calls over the binder (one-way).
         */
        static class Proxy implements ISdkClientListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.yy.sdk.service.ISdkClientListener";
            }

            @Override
            public void onLinkdConnected() throws RemoteException {
                // Only a data Parcel is obtained, because one-way calls carry no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // FLAG_ONEWAY returns once the event is queued, so a slow or throwing listener
                    // does not hold up the SDK side.
                    mRemote.transact(Stub.TRANSACTION_onLinkdConnected, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onLinkdDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    mRemote.transact(Stub.TRANSACTION_onLinkdDisconnected, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClientKicked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    mRemote.transact(Stub.TRANSACTION_onClientKicked, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClientFail(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // The failure reason travels as a plain int that the Stub hands unchanged to
                    // onClientFail.
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onClientFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClientTrasmitMessageRes(int ypushSeq, int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // Write order, sequence then result code, is the order the Stub reads them.
                    _data.writeInt(ypushSeq);
                    _data.writeInt(resCode);
                    mRemote.transact(Stub.TRANSACTION_onClientTrasmitMessageRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClientRecvTrasmitMessage(String topic, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // Strings may be null; Parcel string encoding keeps null distinct from empty
                    // on the receiving side.
                    _data.writeString(topic);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_onClientRecvTrasmitMessage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUserQueryResult(String uid, int statusCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // uid precedes statusCode, mirroring the Stub's reads for
                    // TRANSACTION_onUserQueryResult.
                    _data.writeString(uid);
                    _data.writeInt(statusCode);
                    mRemote.transact(Stub.TRANSACTION_onUserQueryResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void on1v1MessageEvent(YYMessage msg, long ypushSeqNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
                    // A 1 or 0 presence flag precedes the message, so a null msg costs one int and
                    // reaches the listener as null.
                    if ((msg != null)) {
                        _data.writeInt(1);
                        // Flags 0 marks an ordinary argument write rather than a return value.
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after the message, so the Stub can reach it only after reading every
                    // message field.
                    _data.writeLong(ypushSeqNo);
                    // One-way like the other events: transact does not wait for the listener to
                    // process the message.
                    mRemote.transact(Stub.TRANSACTION_on1v1MessageEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
