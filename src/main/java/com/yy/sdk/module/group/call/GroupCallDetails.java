package com.yy.sdk.module.group.call;

/** Describes details of a GroupCall: start and end time, end cause and failure. */


public class GroupCallDetails {

    public long mBeginTime;

    public long mEndTime;

    public GroupCallDetails.GroupCallEndCause mEndCause;

    public GroupCallDetails.GroupCallEndCause mGroupCallEndCause;

    public GroupCallDetails.GroupCallFail mGroupCallFail;

    public GroupCallDetails.GroupCallEndCause getEndCause() {
        return mGroupCallEndCause;
    }

    public GroupCallDetails.GroupCallFail getError() {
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
        return String.valueOf(mGroupCallEndCause) +", " + mGroupCallFail.toString();
    }

    public GroupCallDetails() {
        // The fail holder is created up front because clone and toString read and write through
        // it.
        mGroupCallFail = new GroupCallDetails.GroupCallFail(this);
    }

    public static class GroupFailCode {
    	// failure codes are stored shifted left by OFFSET bits
    	public static final int OFFSET = 8;
        /**
         * Codes step by 0x100, so the low OFFSET bits stay zero and shifting right by OFFSET gives a
         * small number: 0x06400 gives 100, 0x07300 gives 115. New codes must keep the low 8 bits zero,
         * or the printed code loses them.
         */
        public static int NORMAL_NO_ERR = 0x06400;
        public static int NETWORK_ERR = 0x06500;//network connecting err
        public static int JOIN_MEDIA_GROUP_CHANNEL_ERR = 0x06600; // into group channel err
        public static int START_MEDIA_SDK_ERR = 0x06700; // start media sdk err
        public static int UI_PING_TIMEOUT = 0x06800;
        public static int SYSTEM_CALL_BUSY = 0x06900; //A System call comes, and current call failed
        public static int START_MEDIA_GROUPCALL_RES_ERR    = 0x06A00; // startgroupcall resp check failed
        public static int START_MEDIA_GROUPCALL_TIMEOUT_ERR = 0x06B00; // startgroupcall resp timeout
        public static int JOIN_MEDIA_GROUP_CHANNEL_RES_ERR  = 0x06C00; // into group channel resp check failed
        public static int JOIN_MEDIA_GROUP_CHANNEL_TIMEOUT_ERR = 0x06D00; // into group channel resp timeout
        public static int JOIN_MEDIA_GROUPCALL_RES_ERR      = 0x06E00; // joingroupcall resp check failed
        public static int JOIN_MEDIA_GROUPCALL_TIMEOUT_ERR  = 0x06F00; // joingroupcall resp timeout
        public static int INCOMING_CALL_TIMEOUT_ERR = 0x07000;
        public static int MEDIA_RECORDER_ERR = 0x07100;
        public static int REJECT_GROUPCALL = 0x07200;
        public static int KICK_BY_ADMIN = 0x07300;
        public static int INVITE_PHONECALL = 0x07400; // a phone call came while inviting
        public static int ALIVE_TIMEOUT = 0x07500; // the group call's keep-alive timed out

    	public GroupFailCode() {
        }
    }

    public static class GroupCallFail {
        public int mFailCode;

        public String mFailDesc;

        final GroupCallDetails this$0;

        public GroupCallFail(GroupCallDetails groupcalldetails) {
            this$0 = groupcalldetails;
            mFailDesc = " no desc ";
        }


        @Override
        public String toString() {
            // Undoes the OFFSET shift, so NETWORK_ERR (0x06500) prints as 101.
            return "failcode:" + (mFailCode >> 8) + ", faildesc:" + mFailDesc;
        }
    }

    /** How a group call ended. */
    public enum GroupCallEndCause {
        HUNG_UP, NO_ANSWER, BUSY, DENIED, FAILURE
    }
}
