/*
 * Hands out per-peer sequence numbers from a single shared instance, and every public method
 * synchronizes on that instance.
 */
package com.yy.sdk.util;

import android.util.SparseIntArray;

public class One2OneSequenceGenerator {

	private static One2OneSequenceGenerator sInstance = null;
	private SparseIntArray mSeqMap = null;
	private SparseIntArray mBaseSeqMap = null;
	
	private One2OneSequenceGenerator() {
		mSeqMap = new SparseIntArray();
		mBaseSeqMap = new SparseIntArray();
		Log.i("SequenceGenerator", "constructor");
	}
	
	public static synchronized One2OneSequenceGenerator getInstance() {
		if (null == sInstance) {
			sInstance = new One2OneSequenceGenerator();
		}
		return sInstance;
	}
	
	public synchronized int nextSeq(int peerId) {
		// SparseIntArray returns 0 for an absent key, so 0 means the peer has no sequence yet. The
		// first call returns the base and later calls add one each time. For example, base 5000
		// gives 5000, 5001, 5002.
		int result = mSeqMap.get(peerId);
		if (0 == result) {
			result = getBaseSeq(peerId);
		} else {
			result += 1;
		}
		
		mSeqMap.put(peerId, result);
		return result;
	}
	
	public synchronized int baseSeq(int peerId) {
		return getBaseSeq(peerId);
	}
	
	private int getBaseSeq(int peerId) {
		int ret = mBaseSeqMap.get(peerId);
		if (0 == ret) {
			// The base is the current time in milliseconds truncated to an int, and it stays fixed
			// per peer once stored. If the truncated value is 0, it is recomputed on the next
			// call.
			ret  = (int) (System.currentTimeMillis());
			mBaseSeqMap.put(peerId, ret);
		}
		return ret;
	}
	
	public synchronized void reset() {
		Log.i("One2OneSequenceGenerator", "reset");
	}
}
