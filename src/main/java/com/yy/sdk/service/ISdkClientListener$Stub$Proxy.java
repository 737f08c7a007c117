package com.yy.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.msg.datatypes.YYMessage;

/**
 * Remote-side proxy forwarding calls over the binder (one-way).
 */
class ISdkClientListener$Stub$Proxy implements ISdkClientListener {
    private IBinder mRemote;

    ISdkClientListener$Stub$Proxy(IBinder remote) {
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
        // One-way calls take no reply, so only _data is obtained and recycled.
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            // FLAG_ONEWAY queues the call and returns at once. The listener runs later on a binder
            // thread, and an exception it throws is not reported here.
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onLinkdConnected, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // The parcel is recycled in finally even when transact throws.
            _data.recycle();
        }
    }

    @Override
    public void onLinkdDisconnected() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onLinkdDisconnected, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onClientKicked() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onClientKicked, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onClientFail(int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            _data.writeInt(reason);
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onClientFail, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onClientTrasmitMessageRes(int ypushSeq, int resCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            // ypushSeq and then resCode must match the stub's two readInt calls in the same order.
            _data.writeInt(ypushSeq);
            _data.writeInt(resCode);
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onClientTrasmitMessageRes, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onClientRecvTrasmitMessage(String topic, String content) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            // topic and then content. Either may be null, which readString on the stub side
            // returns as null.
            _data.writeString(topic);
            _data.writeString(content);
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onClientRecvTrasmitMessage, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onUserQueryResult(String uid, int statusCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            _data.writeString(uid);
            _data.writeInt(statusCode);
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_onUserQueryResult, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void on1v1MessageEvent(YYMessage msg, long ypushSeqNo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.yy.sdk.service.ISdkClientListener");
            // A leading int says whether a YYMessage follows: 1 and then its fields, or 0 for
            // null. The stub reads this flag before it calls CREATOR.
            if ((msg != null)) {
                _data.writeInt(1);
                // Flags 0 writes msg as a call argument, not as a return value.
                msg.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // ypushSeqNo comes after the message body, so writeToParcel and YYMessage.CREATOR must
            // consume exactly the same bytes or this long is misread.
            _data.writeLong(ypushSeqNo);
            mRemote.transact(ISdkClientListener$Stub.TRANSACTION_on1v1MessageEvent, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
