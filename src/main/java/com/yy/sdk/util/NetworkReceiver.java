/*
 * Turns connectivity broadcasts into callbacks for registered listeners. onReceive reads the
 * no-connectivity extra and passes its negation to notifyChanged, which posts one
 * NetworkChangeTask per live listener to a shared handler. Listeners sit in a static list as weak
 * references, so registering does not keep them alive, and every list operation locks the list.
 * After release the list is null, and add, remove and notify all do nothing.
 */
package com.yy.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = "lorlator-svc";
	/**
	 * Holds WeakReference entries. release sets it to null, and nothing here recreates it.
	 */
	private static List mListeners = new ArrayList();
	/**
	 * Created during class initialisation, so callbacks run on the looper of the thread that first
	 * initialised this class.
	 */
	private static Handler mUIHandler = new Handler();

	public abstract interface NetworkStateListener {
		public abstract void onNetworkStateChanged(boolean paramBoolean);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to false, so an intent without it counts as connected. An
		// exception while reading it also leaves available true.
		boolean available = true;
		boolean noConnectivity = false;
		try {
			noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		} catch (Exception e) {
			Log.i(TAG,
					"Exception thrown when get ConnectivityManager.EXTRA_NO_CONNECTIVITY. "
							+ e.getMessage());
		}
		Log.d(TAG, "network change, has connectivity ->"
				+ !noConnectivity);
		available = !noConnectivity;
		notifyChanged(available);
	}

	public static void release() {
		List listeners = mListeners;
		if (listeners != null) {
			synchronized (listeners) {
				Iterator iter = listeners.iterator();
				while(iter.hasNext()) {
					WeakReference w = (WeakReference)iter.next();
					w.clear();
				}
				listeners.clear();
				mListeners = null;
			}
		}
	}

	public static void addNetworkStateListener(NetworkStateListener l) {
		List listeners = mListeners;
		if (listeners != null) {
			synchronized (listeners) {
				// mListeners is checked again under the lock because release may have set it to
				// null after the copy above was taken.
				if (l == null || mListeners == null) {
					return;
				}
				for (Iterator localIterator = mListeners.iterator(); localIterator
						.hasNext();) {
					WeakReference localWeakReference = (WeakReference) localIterator
							.next();
					// Duplicates are detected with equals on the referent, so each listener is
					// stored at most once.
					if (l.equals(localWeakReference.get())) {
						return;
					}
				}
				WeakReference localWeakReference = new WeakReference(l);
				mListeners.add(localWeakReference);
			}
		}
	}

	public static void removeNetworkStateListener(NetworkStateListener l) {
		List listeners = mListeners;
		if (listeners != null) {
			synchronized (listeners) {
				if (l == null || mListeners == null) {
					return;
				}
				Iterator iter = mListeners.iterator();
				do {
					if (!iter.hasNext()) break;
					WeakReference w = (WeakReference)iter.next();
					if (!l.equals(w.get()))
						continue;
					// Removing only the first match is enough, because add never stores the same
					// listener twice.
					w.clear();
					iter.remove();
					break;
				} while (true);
			}
		}
	}

	private static void notifyChanged(boolean isConnected) {
		List listeners = mListeners;
		if (listeners != null) {
			synchronized (listeners) {
				Iterator iter = listeners.iterator();
				do {
					if (!iter.hasNext()) break;
					WeakReference w = (WeakReference)iter.next();
					NetworkStateListener l = (NetworkStateListener)w
							.get();
					// Entries whose listener was collected are skipped but remain in the list.
					if (l != null) {
						mUIHandler.post(new NetworkChangeTask(l, isConnected));
					}
				} while (true);
			}
		}
	}
}
