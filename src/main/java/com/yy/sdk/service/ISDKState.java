package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * sdk状态
 */
public interface ISDKState extends IInterface {

    /**
     * isUdp crosses the binder as 1 or 0, and host, user and pwd may be null because writeString
     * accepts null.
     */
    public void setProxy(String host, int port,
                         boolean isUdp, String user, String pwd) throws RemoteException;

    /**
     * 返回sdk是否忙碌状态
     */
    public boolean isSdkBusy() throws RemoteException;

    /**
     * 返回业务是否忙碌状态
     */
    public boolean isOutsideBusy() throws RemoteException;

    /**
     * 设置外界忙碌状态
     */
    public void setOutsideBusy(boolean busy) throws RemoteException;

    public void setSdkCallState(int state) throws RemoteException;

    public int getSdkCallState() throws RemoteException;

}
