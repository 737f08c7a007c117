package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The lbs connection of the sdk service as a binder; its work is reached through LbsManager in the service.
 */
public interface ILbs extends IInterface {
    /** Local-side binder of ILbs; asInterface gives the object itself in its own process and a proxy elsewhere. */
    abstract class Stub extends Binder implements ILbs {
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.ILbs";


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILbs asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILbs) {
                return (ILbs) iin;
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
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILbs {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
