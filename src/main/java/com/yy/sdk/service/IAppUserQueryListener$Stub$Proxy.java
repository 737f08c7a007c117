package com.yy.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that writes each call into a Parcel and sends it to the remote binder.
 */
class IAppUserQueryListener$Stub$Proxy
  implements IAppUserQueryListener
{
  private IBinder mRemote;
  
  IAppUserQueryListener$Stub$Proxy(IBinder remote)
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
    Parcel parcel = Parcel.obtain();
    try
    {
      // The token must match the descriptor that the stub enforces before reading.
      parcel.writeInterfaceToken("com.yy.sdk.service.IAppUserQueryListener");
      parcel.writeInt(error);
      parcel.writeIntArray(ids);
      parcel.writeStringArray(values);
      // Code 2 must equal TRANSACTION_onQueryFailed. Flag 1 is one-way, so there is no reply
      // parcel and no wait.
      this.mRemote.transact(2, parcel, null, 1);
    }
    finally
    {
      // Recycled even when transact throws.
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
      // The stub reads ids, then values, so this order is fixed.
      parcel.writeIntArray(ids);
      parcel.writeStringArray(values);
      this.mRemote.transact(1, parcel, null, 1);
    }
    finally
    {
      parcel.recycle();
    }
  }
}
