/*
 * Holds the outcome of a finished call: its begin and end times, a cause from a fixed enum, and
 * failure details. The failure details live in an always-allocated inner `CallFail`. Unlike its
 * neighbours this class is not Parcelable, and `clone` copies another instance's values into this
 * one field by field.
 */
package com.yy.sdk.call.data;

public class CallDetails {
	public CallFail mCallFail;

	public CallEndCause mCallEndCause;
	public long mBeginTime;
	public long mEndTime;

	public enum CallEndCause {
		UNKNOWN, CANCELED, DENIED, FAILURE, HUNG_UP, NO_ANSWER, BUSY
	}

	/**
	 * A non-static inner class, so every `CallFail` is tied to an enclosing `CallDetails` and is
	 * created by its constructor.
	 */
	public class CallFail {

		public String mFailDesc;
		public int mFailCode;

		public CallFail() {
			this.mFailDesc = " no desc ";
		}

		@Override
		public String toString() {
			// Only the bits above the low eight of the code are printed, by arithmetic shift. For
			// example, a code of 0x0305 prints as 3.
			return "failcode:" + (mFailCode >> 8) + ", faildesc:" + mFailDesc;
		}
	}

	public CallDetails() {
		mCallFail = new CallFail();
	}
	public CallEndCause getEndCause() {
		return mCallEndCause;
	}
	public CallFail getError() {
		return mCallFail;
	}
	public long getStartTime() {
	    return mBeginTime;
	}
	public long getEndTime() {
		return mEndTime;
	}

	/**
	 * Copies values into the existing `mCallFail` instead of sharing the other's object, so later
	 * edits to `other` do not leak in. Both `other` and its `mCallFail` must be non-null.
	 */
	public void clone(final CallDetails other) {
        mBeginTime = other.mBeginTime;
        mEndTime = other.mEndTime;
        mCallEndCause = other.mCallEndCause;
        mCallFail.mFailCode = other.mCallFail.mFailCode;
        mCallFail.mFailDesc = other.mCallFail.mFailDesc;
    }

	@Override
	public String toString() {
		// mCallEndCause has no default; before it is set this prints null.
		return String.valueOf(mCallEndCause) + ", " + mCallFail.toString();
	}

}
