/*
 * A Runnable that delivers one connectivity value to one listener, so NetworkReceiver can post the
 * callback onto its handler's thread.
 */
package com.yy.sdk.util;

final class NetworkChangeTask implements Runnable {

	final NetworkReceiver.NetworkStateListener listener;
	final boolean available;

	NetworkChangeTask(NetworkReceiver.NetworkStateListener listener, boolean available) {
		this.listener = listener;
		this.available = available;
	}
	
	@Override
	public void run() {
		this.listener.onNetworkStateChanged(this.available);
	}
}
