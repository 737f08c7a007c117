/*
 * Declares a Binder callback that reports either a byte array on success or an int error code on
 * failure. Stub receives: onTransact verifies the interface token, reads the Parcel and calls
 * onGetBytesSuccess or onGetBytesFailed. Proxy sends: it writes the token and the argument and
 * calls transact with FLAG_ONEWAY, so the caller never blocks on the receiver and gets no reply.
 * asInterface hands back the local Stub within one process and a Proxy otherwise.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IBytesResultListener
  extends IInterface
{
  public abstract void onGetBytesFailed(int error)
    throws RemoteException;
  
  public abstract void onGetBytesSuccess(byte[] bytes)
    throws RemoteException;

    public abstract class Stub extends Binder implements IBytesResultListener {
    	private static final String DESCRIPTOR = "com.yy.sdk.service.IBytesResultListener";
    	/**
    	 * Both ends switch on these codes, so changing one side alone sends each call to the wrong
    	 * handler or to Binder's default.
    	 */
    	static final int TRANSACTION_onGetBytesFailed = 2;
    	static final int TRANSACTION_onGetBytesSuccess = 1;

    	public Stub() {
    		attachInterface(this, "com.yy.sdk.service.IBytesResultListener");
    	}

    	/**
    	 * A null binder yields null; a binder attached in this process yields its own Stub, so no
    	 * Parcel is used.
    	 */
    	public static IBytesResultListener asInterface(IBinder binder) {
    		if (binder == null) {
    			return null;
    		}
    		IInterface local = binder.queryLocalInterface("com.yy.sdk.service.IBytesResultListener");
    		if ((local != null) && ((local instanceof IBytesResultListener))) {
    			return (IBytesResultListener) local;
    		}
    		return new IBytesResultListener.Stub.Proxy(binder);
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
    		case INTERFACE_TRANSACTION:
    			reply.writeString("com.yy.sdk.service.IBytesResultListener");
    			break;
    		case TRANSACTION_onGetBytesSuccess:
    			data.enforceInterface("com.yy.sdk.service.IBytesResultListener");
    			// createByteArray reads back what Proxy wrote with writeByteArray, including a
    			// null array.
    			onGetBytesSuccess(data.createByteArray());
    			break;
    		case TRANSACTION_onGetBytesFailed:
    			data.enforceInterface("com.yy.sdk.service.IBytesResultListener");
    			onGetBytesFailed(data.readInt());
    		}

    		return handled;
    	}

        static class Proxy
          implements IBytesResultListener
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
            return "com.yy.sdk.service.IBytesResultListener";
          }
  
          public void onGetBytesFailed(int error)
            throws RemoteException
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.yy.sdk.service.IBytesResultListener");
              parcel.writeInt(error);
              // One-way transact passes null as reply, since nothing is read back.
              this.mRemote.transact(TRANSACTION_onGetBytesFailed, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
  
          public void onGetBytesSuccess(byte[] bytes)
            throws RemoteException
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              // The token must be written first because onTransact enforces it before reading
              // arguments.
              parcel.writeInterfaceToken("com.yy.sdk.service.IBytesResultListener");
              parcel.writeByteArray(bytes);
              this.mRemote.transact(TRANSACTION_onGetBytesSuccess, parcel, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
              parcel.recycle();
            }
          }
        }
    }
}
