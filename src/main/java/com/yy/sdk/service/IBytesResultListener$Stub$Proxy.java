package com.yy.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that writes each call into a Parcel for the remote binder.
 */
class IBytesResultListener$Stub$Proxy
  implements IBytesResultListener
{
  private IBinder mRemote;
  
  IBytesResultListener$Stub$Proxy(IBinder remote)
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
      // The token must match the descriptor that the stub enforces before reading.
      parcel.writeInterfaceToken("com.yy.sdk.service.IBytesResultListener");
      parcel.writeInt(error);
      // Code 2 must equal TRANSACTION_onGetBytesFailed. Flag 1 is one-way, so there is no reply
      // and no wait.
      this.mRemote.transact(2, parcel, null, 1);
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
      parcel.writeInterfaceToken("com.yy.sdk.service.IBytesResultListener");
      parcel.writeByteArray(bytes);
      this.mRemote.transact(1, parcel, null, 1);
    }
    finally
    {
      // Recycled even when transact throws.
      parcel.recycle();
    }
  }
}
