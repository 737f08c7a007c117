/*
 * Filters repeated messages in two independent ways, each guarded by the lock on its own map. For
 * each registered URI, a SeqRecorder keeps bounded first-in-first-out windows of recently seen int
 * and long sequence numbers. isDuplicateMsg checks a number against that window and records it if
 * it is new. A URI that was never passed to addDuplicateCheck, or was removed, lets every message
 * through. Separately, mMaxSeqByUids keeps one latest sequence number per uid and rejects numbers
 * slightly behind it.
 */
package com.yy.sdk.proto;

import android.annotation.SuppressLint;

import com.yy.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DuplicateCleaner {
	static class SeqRecorder {
		int mUri;
		int mMaxlimit;
		@SuppressWarnings("rawtypes")
		Vector mSeqVector;
		@SuppressWarnings("rawtypes")
		Vector mLongSeqVector;

		public SeqRecorder() {
			mMaxlimit = 100;
			mSeqVector = new Vector();
			mLongSeqVector = new Vector();
		}
	}

	@SuppressLint("UseSparseArrays")
	Map mSeqRecorder = new HashMap();
	Map mMaxSeqByUids = new HashMap();

	/**
	 * Creates the recorder or changes the limit of an existing one, trimming the oldest entries of
	 * both windows; for example, 120 stored entries with a new limit of 100 lose the first 20.
	 */
	public void addDuplicateCheck(int iUri, int maxLimit) {
		synchronized (mSeqRecorder) {
			SeqRecorder recorder = (SeqRecorder)mSeqRecorder.get(iUri);
			if (null == recorder) {
				recorder = new SeqRecorder();
				recorder.mMaxlimit = maxLimit;
				recorder.mUri = iUri;
				mSeqRecorder.put(recorder.mUri, recorder);
			}

			int newSize = recorder.mSeqVector.size();
			recorder.mMaxlimit = maxLimit;
            if (newSize > maxLimit) {
                // drop the oldest sequences beyond the new limit
                for (int i = 0; i < newSize - maxLimit; ++i) {
                    recorder.mSeqVector.remove(0);
                }
            }
            while (recorder.mLongSeqVector.size() > maxLimit) {
                recorder.mLongSeqVector.remove(0);
            }
		}
	}

	public void removeDuplicateCheck(int iUri) {
		synchronized (mSeqRecorder) {
			mSeqRecorder.remove(iUri);
		}
	}

	/**
	 * A seq 1 to 9 below the stored value is rejected; any other seq replaces it. With 100 stored,
	 * 95 gives a diff of 5 and returns false, while 85 gives 15, so 85 is stored and true is
	 * returned. The map is cleared when it holds more than 50 uids, but only after the old value
	 * has been read.
	 */
	public boolean addSeqByUid (int iUid, int iSeq) {
		synchronized (mMaxSeqByUids) {
			if (mMaxSeqByUids.containsKey(iUid)) {
				int iMaxSeq = (Integer)mMaxSeqByUids.get(iUid);
				if (mMaxSeqByUids.size()>50)
					mMaxSeqByUids.clear();
				int diff = iMaxSeq - iSeq;
				if (diff > 0 && Math.abs(diff) < 10) {
					Log.e("lorlator-call", "addSeqByUid recv uid = "+(iUid& 0xFFFFFFFFL)+", curMaxSeq = "+(iMaxSeq&0xFFFFFFFFL)+", seq = "+(iSeq&0xFFFFFFFFL));
					return false;
				}
			}
			mMaxSeqByUids.put(iUid, iSeq);
			return true;
		}
	}

	public int getMaxSeqByUid (int iUid) {
		synchronized (mMaxSeqByUids) {
			int ret = 0;
			if (mMaxSeqByUids.containsKey(iUid)) {
				ret = (Integer)mMaxSeqByUids.get(iUid);
			}
			return ret;
		}
	}

	public void resetMaxSeqByUid (int iUid) {
		synchronized (mMaxSeqByUids) {
			if (mMaxSeqByUids.containsKey(iUid)) {
				mMaxSeqByUids.remove(iUid);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public boolean isDuplicateMsg(int iUri, int iSeq) {
		synchronized (mSeqRecorder) {
			boolean duplicated = false;
			SeqRecorder recorder = (SeqRecorder) mSeqRecorder.get(iUri);
			if (null == recorder)
				duplicated = false;
			else if (recorder.mSeqVector.contains(iSeq))
				duplicated = true;
			else {
				if (recorder.mSeqVector.size() >= recorder.mMaxlimit)
					recorder.mSeqVector.remove(0);

				recorder.mSeqVector.add(iSeq);
			}
			return duplicated;
		}
	}
	
	public void resetDuplicateMsgSeq(int iUri, int iSeq) {
		synchronized (mSeqRecorder) {
			SeqRecorder recorder = (SeqRecorder) mSeqRecorder.get(iUri);
			if (null != recorder)
				recorder.mSeqVector.remove(Integer.valueOf(iSeq));
		}
	}

	@SuppressWarnings("unchecked")
	public boolean isDuplicateMsg(int iUri, int iSeqL, int iSeqH) {
		synchronized (mSeqRecorder) {
			// The low half is masked to stop sign extension; for example, iSeqH 1 and iSeqL -1
			// give 0x1FFFFFFFF. The value is boxed as a Long, so it never matches entries in the
			// int window.
			long iSeq = ((long)iSeqH << 32) | (iSeqL & 0xFFFFFFFFL);
			boolean duplicated = false;
			SeqRecorder recorder = (SeqRecorder) mSeqRecorder.get(iUri);
			if (null == recorder)
				duplicated = false;
			else if (recorder.mLongSeqVector.contains(iSeq))
				duplicated = true;
			else {
				if (recorder.mLongSeqVector.size() >= recorder.mMaxlimit)
					recorder.mLongSeqVector.remove(0);

				recorder.mLongSeqVector.add(iSeq);
			}
			return duplicated;
		}
	}

}
