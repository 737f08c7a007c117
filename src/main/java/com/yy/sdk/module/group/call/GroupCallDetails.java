package com.yy.sdk.module.group.call;

/** Describes details of a GroupCall: start and end time, end cause and failure. */


public class GroupCallDetails {

    public long mBeginTime;

    public long mEndTime;

    public GroupCallDetails$GroupCallEndCause mEndCause;

    public GroupCallDetails$GroupCallEndCause mGroupCallEndCause;

    public GroupCallDetails$GroupCallFail mGroupCallFail;

    public GroupCallDetails$GroupCallEndCause getEndCause() {
        return mGroupCallEndCause;
    }

    public GroupCallDetails$GroupCallFail getError() {
        return mGroupCallFail;
    }

    public long getStartTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Copies config into this object. The fail code and text go into this object's own fail
     * holder, not config's, but the end cause is shared by reference. Needs a non-null config
     * whose fail holder is set.
     */
    public void clone(GroupCallDetails config) {
        mBeginTime = config.mBeginTime;
        mEndTime = config.mEndTime;
        mGroupCallEndCause = config.mGroupCallEndCause;
        mGroupCallFail.mFailCode = config.mGroupCallFail.mFailCode;
        mGroupCallFail.mFailDesc = config.mGroupCallFail.mFailDesc;
    }

    @Override
    public String toString(){
        return mGroupCallEndCause.toString() +", " + mGroupCallFail.toString();
    }

    public GroupCallDetails() {
        // The fail holder is created up front because clone and toString read and write through
        // it.
        mGroupCallFail = new GroupCallDetails$GroupCallFail(this);
    }
}
