package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.msg.datatypes.YYMessage;

/**
 * This is the base class for the client's callback receiver. Calls from another process run the
 * subclass's methods on binder threads.
 */
public abstract class ISdkClientListener$Stub extends Binder implements ISdkClientListener {
    private static final String DESCRIPTOR = "com.yy.sdk.service.ISdkClientListener";

    /**
     * Construct the stub at attach it to the interface.
     */
    public ISdkClientListener$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an ISdkClientListener interface,
     * generating a proxy if needed.
     */
    public static ISdkClientListener asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface finds the object only if it registered DESCRIPTOR through
        // attachInterface in the same process.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof ISdkClientListener))) {
            return ((ISdkClientListener) iin);
        }
        return new ISdkClientListener$Stub$Proxy(obj);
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
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onLinkdConnected: {
                // No reply is written here, because the proxy sends these calls one-way and passes
                // no reply parcel.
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
                // reason is the single int the proxy wrote after the interface token.
                _arg0 = data.readInt();
                this.onClientFail(_arg0);
                return true;
            }
            case TRANSACTION_onClientTrasmitMessageRes: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                this.onClientTrasmitMessageRes(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onClientRecvTrasmitMessage: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                this.onClientRecvTrasmitMessage(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onUserQueryResult: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                this.onUserQueryResult(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_on1v1MessageEvent: {
                data.enforceInterface(DESCRIPTOR);
                YYMessage _arg0;
                // A non-zero flag means a YYMessage body follows. Zero gives null without touching
                // CREATOR.
                if ((0 != data.readInt())) {
                    _arg0 = (YYMessage) YYMessage.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                long _arg1;
                // This is read after the message, in the proxy's order. A CREATOR that reads too
                // few or too many bytes shifts this value.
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
        // Unknown codes fall to Binder, which handles framework codes and returns false otherwise.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes must stay in step with the proxy. Inserting a method in the middle shifts every later
     * code and changes which callback a peer built with the old numbering invokes.
     */
    static final int TRANSACTION_onLinkdConnected = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onLinkdDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onClientKicked = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onClientFail = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onClientTrasmitMessageRes = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onClientRecvTrasmitMessage = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onUserQueryResult = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_on1v1MessageEvent = (IBinder.FIRST_CALL_TRANSACTION + 7);
}
