package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side; subclasses implement the callbacks that onTransact dispatches to.
 */
public abstract class IIntResultListener$Stub extends Binder implements IIntResultListener {
	private static final String DESCRIPTOR = "com.yy.sdk.service.IIntResultListener";
	static final int TRANSACTION_onGetIntFailed = 2;
	static final int TRANSACTION_onGetIntSuccess = 1;

	public IIntResultListener$Stub() {
		// Registering this lets queryLocalInterface return this object within the same process.
		attachInterface(this, "com.yy.sdk.service.IIntResultListener");
	}

	public static IIntResultListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Same-process callers get the object itself; others get a proxy over the binder.
		IInterface local = binder.queryLocalInterface("com.yy.sdk.service.IIntResultListener");
		if ((local != null) && ((local instanceof IIntResultListener))) {
			return (IIntResultListener) local;
		}
		return new IIntResultListener$Stub$Proxy(binder);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean handled = true;
		switch (code) {
		default:
			handled = super.onTransact(code, data, reply, flags);
			break;
		// Answers the descriptor query.
		case 1598968902:
			reply.writeString("com.yy.sdk.service.IIntResultListener");
			break;
		case 1:
			// Success and failure each carry a single int, so only the code tells them apart.
			data.enforceInterface("com.yy.sdk.service.IIntResultListener");
			onGetIntSuccess(data.readInt());
			break;
		case 2:
			data.enforceInterface("com.yy.sdk.service.IIntResultListener");
			onGetIntFailed(data.readInt());
		}

		return handled;
	}
}
