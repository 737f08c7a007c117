/*
 * Holds timing and outcome figures for one call; CallSession writes the fields directly through
 * package access and callers read them through the getters.
 */
package com.yy.sdk.call;

public class CallStats {

    int mUid;
    int mTargtUid;

    /**
     * Last writer wins: start, stop, reject and timeout paths each overwrite it.
     */
    int mErrReason;
    long mBeginTime;
    long mEndTime;
    long mChannelReqTs;
    long mChannelResTs;

    int mCallType;

    boolean mAccept;

    public CallStats(int uid, int targtUid) {
        mUid = uid;
        mTargtUid = targtUid;

        mBeginTime = 0;
        mEndTime = 0;
        mChannelReqTs = 0;
        mChannelResTs = 0;
        mAccept = false;
    }

    public int getLocalUid() {
        return mUid;
    }

    public int getRemoteUid() {
        return mTargtUid;
    }


    public long getDuringTime() {
        // Before mEndTime is set this returns 0 minus the begin time, a negative value.
        return mEndTime - mBeginTime;
    }

    public long getBegingTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getChannelReqTs() {
        return mChannelReqTs;
    }

    public long getChannelResTs() {
        return mChannelResTs;
    }

    public int getErrReason() {
        return mErrReason;
    }
}
