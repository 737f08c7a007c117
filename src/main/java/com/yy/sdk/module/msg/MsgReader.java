package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.UriDataHandler;

/** Base of the readers of one kind of message: the links they read from and their manager. */
public abstract class MsgReader implements UriDataHandler {
    protected Context mContext;
    protected DataSource mDataSource;
    protected MsgManager mMsgManager;
}
