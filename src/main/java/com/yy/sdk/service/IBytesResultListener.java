package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Byte-result callbacks. The proxy sends both one-way, so nothing returns.
 */
public abstract interface IBytesResultListener
  extends IInterface
{
  public abstract void onGetBytesFailed(int error)
    throws RemoteException;
  
  public abstract void onGetBytesSuccess(byte[] bytes)
    throws RemoteException;
}
