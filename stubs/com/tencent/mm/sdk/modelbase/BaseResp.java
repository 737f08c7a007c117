/*
 * Stand-in for the WeChat SDK's response base (the SDK is not served by any registry).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
