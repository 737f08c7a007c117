package com.yy.sdk.stat;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for call statistics; the transaction codes 1 to 4 must stay identical in the
 * Stub and the Proxy.
 */
public interface IStatManager extends IInterface {
    void logCallStart(CallStat stat) throws RemoteException;

    void sendStat(CallStat stat) throws RemoteException;

    void sendStatTest(CallStat stat, IStatResultListener listener) throws RemoteException;

    int getSeq() throws RemoteException;
}
