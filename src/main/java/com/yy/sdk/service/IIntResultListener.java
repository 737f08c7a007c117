/*
 * Declares a Binder callback that returns one int, either a result or an error code, through
 * separate success and failure methods. Proxy writes the interface token and the int into a pooled
 * Parcel and transacts one-way; Stub.onTransact checks the token, reads the int and calls
 * onGetIntSuccess or onGetIntFailed. asInterface gives callers in the same process the Stub
 * directly and wraps remote binders in a Proxy.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IIntResultListener
  extends IInterface
{
  public abstract void onGetIntFailed(int error)
    throws RemoteException;
  
  public abstract void onGetIntSuccess(int result)
    throws RemoteException;

    public abstract class Stub extends Binder implements IIntResultListener {
    	private static final String DESCRIPTOR = "com.yy.sdk.service.IIntResultListener";
    	/**
    	 * These codes are the only link between Proxy's transact calls and the switch in
    	 * onTransact.
    	 */
    	static final int TRANSACTION_onGetIntFailed = 2;
    	static final int TRANSACTION_onGetIntSuccess = 1;

    	/**
    	 * attachInterface lets queryLocalInterface find this object, so in-process calls skip
    	 * Parcel marshalling.
    	 */
    	public Stub() {
    		attachInterface(this, "com.yy.sdk.service.IIntResultListener");
    	}

    	public static IIntResultListener asInterface(IBinder binder) {
    		if (binder == null) {
    			return null;
    		}
    		IInterface local = binder.queryLocalInterface("com.yy.sdk.service.IIntResultListener");
    		if ((local != null) && ((local instanceof IIntResultListener))) {
    			return (IIntResultListener) local;
    		}
    		return new IIntResultListener.Stub.Proxy(binder);
    	}

    	public IBinder asBinder() {
    		return this;
    	}

    	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    		boolean handled = true;
    		// INTERFACE_TRANSACTION replies with the descriptor; unknown codes fall to Binder and
    		// set the return value.
    		switch (code) {
    		default:
    			handled = super.onTransact(code, data, reply, flags);
    			break;
    		case INTERFACE_TRANSACTION:
    			reply.writeString("com.yy.sdk.service.IIntResultListener");
    			break;
    		case TRANSACTION_onGetIntSuccess:
    			data.enforceInterface("com.yy.sdk.service.IIntResultListener");
    			// Both handlers read a single int, so only the transaction code tells a result
    			// from an error.
    			onGetIntSuccess(data.readInt());
    			break;
    		case TRANSACTION_onGetIntFailed:
    			// Last case, so no break is needed; handled stays true.
    			data.enforceInterface("com.yy.sdk.service.IIntResultListener");
    			onGetIntFailed(data.readInt());
    		}

    		return handled;
    	}

        static class Proxy
          implements IIntResultListener
        {
          private IBinder mRemote;
  
          Proxy(IBinder remote)
          {
            this.mRemote = remote;
          }
  
          public IBinder asBinder()
          {
            return this.mRemote;
          }
  
          public String getInterfaceDescriptor()
          {
            return "com.yy.sdk.service.IIntResultListener";
          }
  
          public void onGetIntFailed(int error)
            throws RemoteException
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.yy.sdk.service.IIntResultListener");
              parcel.writeInt(error);
              this.mRemote.transact(TRANSACTION_onGetIntFailed, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
  
          public void onGetIntSuccess(int result)
            throws RemoteException
          {
            // Obtain and recycle in finally pair up even if transact throws RemoteException.
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.yy.sdk.service.IIntResultListener");
              parcel.writeInt(result);
              this.mRemote.transact(TRANSACTION_onGetIntSuccess, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
        }
    }
}
