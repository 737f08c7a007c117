/*
 * Lets one thread wait for a reply that another thread supplies through notifyWithData, and throws
 * SocketTimeoutException once the full timeout has passed.
 */
package com.yy.sdk.util;

import android.os.SystemClock;

import com.yy.sdk.proto.Marshallable;

import java.net.SocketTimeoutException;

/**
 * 等待回调数据的锁，超时后抛出 SocketTimeoutException，
 * 回调数据通过 notifyWithData 回填并唤醒等待者。
 */
public class FileJobLock extends MyLock {
	private Marshallable result;
	
	public void myWait(long timeout) throws SocketTimeoutException {
		synchronized(lockObject) {
			result = null;
			// notified marks that a waiter is present. notifyWithData stores data only while it is
			// true, so a reply that arrives before myWait starts is dropped.
			notified = true;
			long timeoutTime = SystemClock.uptimeMillis() + timeout;
			long delayTime = timeout;
			try {
				lockObject.wait(delayTime);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				delayTime = timeoutTime - SystemClock.uptimeMillis();
				notified = false;
				// A wake-up with time still left returns normally even if no data was set, in
				// which case getResult returns null.
				if(delayTime <= 0) {
					throw new SocketTimeoutException("wait more than " + timeout);
				}
			}
		}
	}
	
	public void notifyWithData(Marshallable result) {
		synchronized(lockObject) {
			if(notified) {
				this.result = result;
				notified = false;
				lockObject.notify();
			}
		}
	}
	
	public Marshallable getResult() {
		return result;
	}
	
	public void setResult(Marshallable result) {
		this.result = result;
	}
}
