/*
 * Carries the local and remote identity, media server lists and call-type details of one call as
 * public mutable fields. CallSession reads them for uids, the source ids, the platform check that
 * gates its liveness timer, and the initial call type.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.Vector;

public class CallUserInfo {
    public int mUid = 0;
    public int mSid = 0;
    public int mTargetUid = 0;
    public String mTargetUserName = null;
    public int mVersion = 0;
    public int mPlatform = 0;
    public int mNet = 0;
    public int mSSrcId = 0;
    public int mDSrcId = 0;
    public int mUVersion = 0;
    public Vector<PYYMediaServerInfo> msInfos = null;
    public Vector mOnRegetMediaProxyInfo = null;
    public Vector mOnRegetVideoProxyInfo = null;
    public int mCallAcceptType = 0;
    public int mGid = 0;
    public int mCallType = 0;
    public int mInitCallType = 0;
    public int mRemoteW = 0;
    public int mRemoteH = 0;
    /**
     * Defaults to true, unlike every other field, which starts as zero or null.
     */
    public boolean mRemoteIsBuddy = true;

    /**
     * Only the local uid is set here; other fields keep their defaults until a caller fills them
     * in.
     */
    public CallUserInfo(int uid) {
        mUid = uid;
    }

    @Override
    public String toString() {
        String str = "mUid:" + mUid;
        str += (" mSid:" + mSid);
        str += (" mTargetUid:" + mTargetUid);
        str += (" mTargetUserName:" + mTargetUserName);

        // Server entries are appended only when the list is non-empty; each element is cast to
        // PYYMediaServerInfo before printing.
        if (msInfos != null && msInfos.size() > 0) {
            str += (" msInfos size:" + msInfos.size() + " ");
            for (Object object : msInfos) {
                str += ((PYYMediaServerInfo) object).toString();
            }
        }

        str += (" mVersion:" + mVersion);
        str += (" network:" + mNet);
        str += (" mPlatform:" + mPlatform);
        return str;
    }
}
