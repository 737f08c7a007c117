package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local-side IPC implementation stub class.
 */
public abstract class ISDKState$Stub extends Binder implements ISDKState {
    private static final String DESCRIPTOR = "com.yy.sdk.service.ISDKState";
    /** Construct the stub at attach it to the interface. */
    public ISDKState$Stub() {
        // This lets asInterface return the object directly to callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an ISDKState interface,
     * generating a proxy if needed.
     */
    public static ISDKState asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // Same-process callers get this object itself, and calls then skip parceling.
        if (((iin != null) && (iin instanceof ISDKState))) {
            return ((ISDKState) iin);
        }
        return new ISDKState$Stub$Proxy(obj);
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
                // This answers descriptor queries from the other side without calling any
                // ISDKState method.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_setProxy: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // Arguments are read in the order the proxy wrote them. The boolean comes as an
                // int, and any non-zero value counts as true.
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                boolean _arg2;
                _arg2 = (0 != data.readInt());
                java.lang.String _arg3;
                _arg3 = data.readString();
                java.lang.String _arg4;
                _arg4 = data.readString();
                this.setProxy(_arg0, _arg1, _arg2, _arg3, _arg4);
                // If setProxy throws, this line is skipped, so the proxy never sees the
                // no-exception header for that call.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isSdkBusy: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSdkBusy();
                reply.writeNoException();
                // writeNoException must come before the value, because the proxy reads the
                // exception header first.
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
        // Unknown codes are passed to Binder, which handles the framework's own codes and returns
        // false for the rest.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * The codes are positional: setProxy is FIRST_CALL_TRANSACTION and each later method is one
     * higher, and the proxy uses these same constants.
     */
    static final int TRANSACTION_setProxy = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isSdkBusy = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isOutsideBusy = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setOutsideBusy = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setSdkCallState = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getSdkCallState = (IBinder.FIRST_CALL_TRANSACTION + 5);
}
