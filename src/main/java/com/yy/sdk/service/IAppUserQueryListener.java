package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Query callbacks. The proxy sends both one-way, so callers never wait.
 */
public abstract interface IAppUserQueryListener
  extends IInterface
{
  public abstract void onQueryFailed(int error, int[] ids, String[] values)
    throws RemoteException;
  
  public abstract void onQuerySucceed(int[] ids, String[] values)
    throws RemoteException;
}
