/*
 * Sends a request at once and keeps it queued until onRes reports its response URI, resending on a
 * fixed step and dropping it once its timeout passes. A check task on the Daemon handler runs
 * every 1000 ms while the queue is non-empty. Each run first drops expired items, then resends
 * items whose nextTS has passed, then reschedules itself or stops. startCheckTask and
 * stopCheckTask use the mCheckTaskRunning flag so that only one check is pending at a time.
 */
package com.yy.sdk.proto;

import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class EnsureSender {
    static final String TAG = EnsureSender.class.getSimpleName();
    
    private static final int DEF_RESEND_COUNT = 2;
    private static final int CHECK_INTERNAL = 1000;
    
    private static class EnsureItem {
    	public int resUri;
    	public long startTS;
    	public int timeout;
    	public int resendCount;
    	public long nextTS;
    	public ByteBuffer msg;
    }
    
    LinkedList mEnsureQueue = new LinkedList();
    DataSource mDataSource;

    public EnsureSender(DataSource source) {
    	mDataSource = source;
    }
    
    Runnable mCheckTask = new Runnable() {
    	@Override
    	public void run() {
    		long now = System.currentTimeMillis();
    		
    		synchronized (mEnsureQueue) {
    	    	Log.v(TAG, "checkTask count=" + mEnsureQueue.size());
    	    	
    			Iterator iter = mEnsureQueue.iterator();
    			while (iter.hasNext()) {
    				EnsureItem item = (EnsureItem)iter.next();
    				// The expiry test comes first, so an item that is both expired and due for a
    				// resend is dropped without being sent.
    				if (item.startTS + item.timeout < now) {
    					// timeout, remove
    					iter.remove();
    					
    					Log.v(TAG, "checkTask remove resUri=" + item.resUri);
    				} else if (item.nextTS < now) {
    					// resend
    					item.msg.rewind();
    					mDataSource.send(item.msg);
    					item.nextTS += item.timeout / item.resendCount;
    					
    					Log.v(TAG, "checkTask send resUri=" + item.resUri);
    				}
    			}
    			
        		if (mEnsureQueue.isEmpty()) {
        	    	stopCheckTask();
        	    } else {
        	    	// reinvoke it
        	    	Daemon.handler().postDelayed(mCheckTask, CHECK_INTERNAL);
        	    }
    		}
    	}
    };
    
    public void send(ByteBuffer data, int res) {
    	send(data, res, SDKTimeouts.IP_READ_TIMEOUT, DEF_RESEND_COUNT);
    }
    
    /**
     * tryTimes must be positive, because zero makes the step division throw ArithmeticException.
     * With IP_READ_TIMEOUT at 15000 and two tries, the step is 7500, so one resend happens at the
     * first check after 7.5 s and the item is dropped at the first check after 15 s.
     */
    public void send(ByteBuffer data, int res, int timeout, int tryTimes) {
    	Log.v(TAG, "send: resUri=" + res);
    	
    	mDataSource.send(data);
    	
    	EnsureItem item = new EnsureItem();
    	item.msg = data;
    	item.resUri = res;
    	item.startTS = System.currentTimeMillis();
    	item.timeout = timeout;
    	item.resendCount = tryTimes;
    	item.nextTS = item.startTS + item.timeout / item.resendCount;
    	
    	synchronized (mEnsureQueue) {
    		mEnsureQueue.add(item);
    	}
    	
    	startCheckTask();
    }
    
    /**
     * Every queued item with this URI is removed, not just the first one.
     */
    public void onRes(int resUri) {
    	Log.v(TAG, "onRes: " + resUri);
    	
    	long now = System.currentTimeMillis();
    	
        synchronized (mEnsureQueue) {
    		Iterator iter = mEnsureQueue.iterator();
    		while (iter.hasNext()) {
    			EnsureItem item = (EnsureItem)iter.next();
    			if (item.resUri == resUri) {
    				iter.remove();
    				
    				Log.v(TAG, "onRes remove, total time=" + (now - item.startTS));
    			}
    		}
    	}
    }
    
    public void reset() {
    	Log.v(TAG, "reset");
    	
        synchronized (mEnsureQueue) {
        	mEnsureQueue.clear();
        }
        
        stopCheckTask();
    }
    
    /**
     * The flag is guarded by this object's monitor, which is separate from the mEnsureQueue lock.
     */
    private boolean mCheckTaskRunning;
    
    private synchronized void startCheckTask() {
    	Log.v(TAG, "startCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
    	
    	if (!mCheckTaskRunning) {
    		Daemon.handler().postDelayed(mCheckTask, CHECK_INTERNAL);
    		mCheckTaskRunning = true;
    	}
    }
    
    final synchronized void stopCheckTask() {
    	Log.v(TAG, "stopCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
    	
    	Daemon.handler().removeCallbacks(mCheckTask);
    	mCheckTaskRunning = false;
    }
}
