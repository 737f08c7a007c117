// Stand-in for the HTTP DNS SDK, which is not in the tree: one lookup of a host. This stand-in asks the system resolver, not the SDK's HTTP
// servers, and calls back with what it found.
package com.privonix.smartdns;

import java.net.InetAddress;
import java.util.HashMap;

public class SmartDnsRequest {
    public interface CallBack {
        void onHttpRequstCallBack(HashMap<String, HttpIP> httpIpMap);
    }

    private final SmartDnsImpl mSmart;
    private final String mHost;
    private final int mRid;
    private CallBack mCallBack;

    public SmartDnsRequest(SmartDnsImpl smart, String host, String httpSrv, int rid, SmartDnsRequestCtrl ctrl) {
        mSmart = smart;
        mHost = host;
        mRid = rid;
    }

    public void setCallBack(CallBack cb) {
        mCallBack = cb;
    }

    public void doRequest() {
        HttpIP ip = new HttpIP();
        ip.mHost = mHost;
        try {
            for (InetAddress a : InetAddress.getAllByName(mHost)) {
                ip.mIps.add(a.getHostAddress());
            }
        } catch (Exception e) {
            return;
        }
        HashMap<String, HttpIP> map = new HashMap<String, HttpIP>();
        map.put(mHost, ip);
        if (mCallBack != null) {
            mCallBack.onHttpRequstCallBack(map);
        }
    }

    /** The SDK's server list request; the system resolver needs none. */
    public void doGetAPIRequst(int[] status) {
        status[0] = 0;
    }
}
