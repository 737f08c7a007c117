package com.yy.sdk.config;

import android.content.Context;

import com.yy.sdk.util.DeviceId;

import java.util.concurrent.atomic.AtomicInteger;

/** The sdk service's view of the user: the saved SDKUserData and the request sequence. */
public class YYConfig extends IConfig.Stub {
    private final Context mContext;
    private final SDKUserData mUserData;
    private final AtomicInteger mSeq = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFF) << 8);

    public YYConfig(Context context) {
        mContext = context;
        mUserData = new SDKUserData(context);
    }

    public SDKUserData userData() {
        return mUserData;
    }

    @Override
    public int appId() {
        return mUserData.appId;
    }

    @Override
    public int uid() {
        return mUserData.uid;
    }

    @Override
    public String name() {
        return mUserData.name;
    }

    public byte[] cookie() {
        return mUserData.cookie;
    }

    @Override
    public int clientIp() {
        return mUserData.clientIp;
    }

    @Override
    public String deviceId() {
        return DeviceId.get(mContext);
    }

    @Override
    public boolean isCookieValid() {
        return mUserData.cookie != null && mUserData.cookie.length > 0;
    }

    @Override
    public boolean isKeepingBackground() {
        return mUserData.keepBackground;
    }

    /** A new sequence number for each request, so answers can be matched to it. */
    @Override
    public int nextSeq() {
        return mSeq.incrementAndGet();
    }
}
