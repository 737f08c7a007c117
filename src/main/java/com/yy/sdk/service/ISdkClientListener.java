package com.yy.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.yy.sdk.module.msg.datatypes.YYMessage;

/**
 * sdk客户端回调事件
 */
public interface ISdkClientListener extends IInterface {
    /**
     * 连接成功
     */
    public void onLinkdConnected() throws RemoteException;

    /**
     * 连接断开
     */
    public void onLinkdDisconnected() throws RemoteException;

    /**
     * 连接被踢
     */
    public void onClientKicked() throws RemoteException;

    /**
     * 客户端错误
     */
    public void onClientFail(int reason) throws RemoteException;

    /**
     * Like every callback here, this is sent one-way, so the service never waits for the client to
     * handle it.
     */
    public void onClientTrasmitMessageRes(int ypushSeq, int resCode) throws RemoteException;

    public void onClientRecvTrasmitMessage(String topic, String content) throws RemoteException;

    /**
     * 查询后的结果回调
     */
    public void onUserQueryResult(String uid, int statusCode) throws RemoteException;

    /**
     * msg may be null. It travels behind a 1 or 0 presence flag, and ypushSeqNo follows it.
     */
    public void on1v1MessageEvent(YYMessage msg, long ypushSeqNo) throws RemoteException;

}
