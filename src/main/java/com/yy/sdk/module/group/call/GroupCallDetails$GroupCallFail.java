package com.yy.sdk.module.group.call;

public class GroupCallDetails$GroupCallFail {
    public int mFailCode;

    public String mFailDesc;

    final GroupCallDetails this$0;

    public GroupCallDetails$GroupCallFail(GroupCallDetails groupcalldetails) {
        this$0 = groupcalldetails;
        mFailDesc = " no desc ";
    }


    @Override
    public String toString() {
        // Undoes the OFFSET shift, so NETWORK_ERR (0x06500) prints as 101.
        return "failcode:" + (mFailCode >> 8) + ", faildesc:" + mFailDesc;
    }
}
