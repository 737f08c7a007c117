/*
 * Holds the SDK's proxy settings and call-busy state behind a binder stub, reading and writing
 * every field under the object's lock. The binder-facing overloads take primitives (ip and port,
 * an int call state) and convert them before delegating to the typed synchronized methods.
 */
package com.yy.sdk.service;

import android.text.TextUtils;

import com.yy.sdk.SDKCache.SDK_CALL_STATE;
import com.yy.sdk.util.Log;

import java.net.InetSocketAddress;

public class SDKState extends ISDKState.Stub {
    private static final String TAG = SDKState.class.getSimpleName();
    
    private boolean bEnableProxy = false;
    private InetSocketAddress mProxy = null;
    private boolean bAuthNamePasswd = false;
    
    private String[] mProxyAuthInfo = null;
    private SDK_CALL_STATE mSdkCallState = SDK_CALL_STATE.SDK_IDLE;
    
    private boolean mOutsideBusy = false;

    /**
     * The proxy counts as enabled only for a non-null address. Credentials are stored as [name,
     * password] whenever auth is requested, even with no address, and are dropped otherwise.
     */
    public synchronized void setProxy(InetSocketAddress addr, boolean enableAuthNamePasswd, String name, String password) {
        mProxy = addr;
        bEnableProxy = (mProxy != null);
        bAuthNamePasswd = enableAuthNamePasswd;
        if (bAuthNamePasswd) {
            mProxyAuthInfo = new String[2];
            mProxyAuthInfo[0] = name;
            mProxyAuthInfo[1] = password;
        } else {
            mProxyAuthInfo = null;
        }
    }

    public synchronized boolean isEnableProxy() {
        return bEnableProxy;
    }

    public synchronized boolean isEnableProxyAuthName() {
        return bAuthNamePasswd;
    }

    public synchronized InetSocketAddress getProxy() {
        return mProxy;
    }

    /**
     * Returns the stored array itself, holding name then password, or null when auth is off.
     */
    public synchronized String[] getProxyAuthInfo() {
        return mProxyAuthInfo;
    }

    @Override
    public synchronized boolean isSdkBusy() {
        Log.error(TAG, this, "state = " + mSdkCallState);
        // The call state and the outside flag are independent, so clearing one leaves the SDK busy
        // while the other still holds.
        return (mSdkCallState != SDK_CALL_STATE.SDK_IDLE || mOutsideBusy);
    }
    
    @Override
    public synchronized boolean isOutsideBusy() {
        return mOutsideBusy;
    }
    
    @Override
    public synchronized void setOutsideBusy(boolean busy) {
        mOutsideBusy = busy;
    }
    
    public synchronized void setSdkCallState(SDK_CALL_STATE state) {
        Log.error(TAG, this, "state = " + state);
        mSdkCallState = state;
    }

    public synchronized SDK_CALL_STATE getState() {
        return mSdkCallState;
    }

    @Override
    public void setProxy(String ip, int port, boolean enableAuthNamePasswd, String name, String password) {
        // An empty ip or a zero port clears the proxy and forces auth off, discarding any
        // credentials; e.g. ("", 1080, true, name, pw) leaves no proxy and no auth info.
        if (TextUtils.isEmpty(ip) || port == 0) {
            setProxy(null, false, name, password);
        } else {
            setProxy(new InetSocketAddress(ip, port), enableAuthNamePasswd, name, password);
        }
    }

    @Override
    public void setSdkCallState(int state) {
        setSdkCallState(SDK_CALL_STATE.fromInt(state));
    }
    
    @Override
    public int getSdkCallState() {
        return getState().intValue();
    }

}
