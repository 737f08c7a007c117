package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base: subclasses implement the four IStatManager methods and onTransact dispatches
 * to them.
 */
public abstract class IStatManager$Stub extends Binder implements IStatManager {
    private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatManager";
    static final int TRANSACTION_getSeq = 4;
    static final int TRANSACTION_logCallStart = 3;
    static final int TRANSACTION_sendStat = 1;
    static final int TRANSACTION_sendStatTest = 2;

    public IStatManager$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null gives null. In the same process the local object is returned directly with no
     * parceling, and otherwise it is wrapped in a Proxy.
     */
    public static IStatManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IStatManager)) {
            return new IStatManager$Stub$Proxy(obj);
        }
        return (IStatManager) queryLocalInterface;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        CallStat _arg0;
        CallStat _arg02;
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException when the caller's interface token is
                // not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // Flag 0 means the caller passed a null CallStat.
                if (data.readInt() != 0) {
                    _arg0 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                sendStat(_arg0);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    _arg0 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The listener binder is read after the CallStat, matching the Proxy's write
                // order.
                sendStatTest(_arg0, IStatResultListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    _arg02 = (CallStat) CallStat.CREATOR.createFromParcel(data);
                } else {
                    _arg02 = null;
                }
                logCallStart(_arg02);
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                int _result = getSeq();
                reply.writeNoException();
                // The int follows the no-exception marker, which is the order the Proxy reads them
                // in.
                reply.writeInt(_result);
                return true;
            // interface descriptor query
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
