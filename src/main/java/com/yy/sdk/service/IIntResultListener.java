package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Int-result callbacks. The proxy sends both one-way, so nothing returns.
 */
public abstract interface IIntResultListener
  extends IInterface
{
  public abstract void onGetIntFailed(int error)
    throws RemoteException;
  
  public abstract void onGetIntSuccess(int result)
    throws RemoteException;
}
