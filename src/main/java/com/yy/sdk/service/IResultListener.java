package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 异步结果通知
 */
public interface IResultListener extends IInterface {
    /**
     * 成功时调用
     */
    public void onOpSuccess() throws RemoteException;

    /**
     * 失败时调用
     */
    public void onOpFailed(int reason) throws RemoteException;

}
