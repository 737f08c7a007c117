package com.yy.sdk.stat;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Outcome callback for sendStatTest; the proxy delivers both calls one-way.
 */
public interface IStatResultListener extends IInterface {
    void onFailed(int i) throws RemoteException;

    void onSuccess() throws RemoteException;
}
