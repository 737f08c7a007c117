/*
 * Declares a Binder callback that delivers a query result as an int array plus a String array,
 * with an extra error code on failure. Stub is the receiving end: onTransact checks the interface
 * token, unpacks the Parcel and calls the matching method. Proxy is the sending end: it packs the
 * same values in the same order and transacts one-way, so a call returns without waiting and no
 * reply is read. asInterface chooses between the two.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAppUserQueryListener
  extends IInterface
{
  public abstract void onQueryFailed(int error, int[] ids, String[] values)
    throws RemoteException;
  
  public abstract void onQuerySucceed(int[] ids, String[] values)
    throws RemoteException;

    public abstract class Stub extends Binder implements IAppUserQueryListener {
    	private static final String DESCRIPTOR = "com.yy.sdk.service.IAppUserQueryListener";
    	/**
    	 * Proxy sends and onTransact dispatches on these codes, so both ends must agree on each
    	 * value.
    	 */
    	static final int TRANSACTION_onQueryFailed = 2;
    	static final int TRANSACTION_onQuerySucceed = 1;

    	/**
    	 * Registering under the descriptor lets queryLocalInterface return this object to callers
    	 * in the same process.
    	 */
    	public Stub() {
    		attachInterface(this, "com.yy.sdk.service.IAppUserQueryListener");
    	}

    	/**
    	 * Returns null for a null binder, the object itself when it was attached in this process,
    	 * and otherwise a Proxy wrapping the remote binder.
    	 */
    	public static IAppUserQueryListener asInterface(IBinder binder) {
    		if (binder == null) {
    			return null;
    		}
    		IInterface local = binder.queryLocalInterface("com.yy.sdk.service.IAppUserQueryListener");
    		if ((local != null) && ((local instanceof IAppUserQueryListener))) {
    			return (IAppUserQueryListener) local;
    		}
    		return new IAppUserQueryListener.Stub.Proxy(binder);
    	}

    	public IBinder asBinder() {
    		return this;
    	}

    	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    		boolean handled = true;
    		switch (code) {
    		default:
    			// Codes this switch does not know go to Binder, whose result becomes the return
    			// value.
    			handled = super.onTransact(code, data, reply, flags);
    			break;
    		case INTERFACE_TRANSACTION:
    			reply.writeString("com.yy.sdk.service.IAppUserQueryListener");
    			break;
    		case TRANSACTION_onQuerySucceed:
    			// enforceInterface throws SecurityException when the caller's token is not this
    			// descriptor.
    			data.enforceInterface("com.yy.sdk.service.IAppUserQueryListener");
    			onQuerySucceed(data.createIntArray(), data.createStringArray());
    			break;
    		case TRANSACTION_onQueryFailed:
    			data.enforceInterface("com.yy.sdk.service.IAppUserQueryListener");
    			// Reads the error first, matching the write order in Proxy.onQueryFailed.
    			onQueryFailed(data.readInt(), data.createIntArray(), data.createStringArray());
    		}

    		return handled;
    	}

        static class Proxy
          implements IAppUserQueryListener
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
            return "com.yy.sdk.service.IAppUserQueryListener";
          }
  
          public void onQueryFailed(int error, int[] ids, String[] values)
            throws RemoteException
          {
            // The pooled Parcel is recycled in finally, so it goes back even when transact throws
            // RemoteException.
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.yy.sdk.service.IAppUserQueryListener");
              parcel.writeInt(error);
              parcel.writeIntArray(ids);
              parcel.writeStringArray(values);
              this.mRemote.transact(TRANSACTION_onQueryFailed, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
  
          public void onQuerySucceed(int[] ids, String[] values)
            throws RemoteException
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.yy.sdk.service.IAppUserQueryListener");
              parcel.writeIntArray(ids);
              parcel.writeStringArray(values);
              this.mRemote.transact(TRANSACTION_onQuerySucceed, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
        }
    }
}
