/*
 * Shares one headset-plug receiver across activities and passes each plug event to listeners kept
 * in a WeakSet. Registration is counted per Activity. The receiver is registered with an Activity
 * on its first call and unregistered only when matching unregister calls bring the count down, so
 * calls must be paired per Activity.
 */
package com.gardenor.dasheng.core.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardenor.dasheng.util.WeakSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HeadsetAudioHelper{

	private HeadsetPlugReceiver mReceiver;
	private WeakSet<HeadsetPlugChangeListener> mListeners;
	private final Map<Context, Integer> mRegisterCounts = new HashMap<Context, Integer>();
	
	public void registerHeadsetPlugReceiver(Activity context,HeadsetPlugChangeListener listener){
		addSdkCallback(listener);
		if(mReceiver == null){
			mReceiver = new HeadsetPlugReceiver();
		}
		// The receiver gets the same set object this helper holds, so listeners added or removed
		// later are seen without setting it again.
		mReceiver.setListener(mListeners);
		Integer count = mRegisterCounts.get(context);
		if(count != null){
			mRegisterCounts.put(context, count + 1);
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(mReceiver, filter);
		mRegisterCounts.put(context, 1);
	}
	
	public void unRegisterHeadsetPlugReceiver(Activity context , HeadsetPlugChangeListener listener){
		removeSdkCallback(listener);
		if(mReceiver == null){
			return;
		}
		Integer count = mRegisterCounts.get(context);
		// With two registers from one Activity the count is 2. The first unregister stores 1 and
		// returns; the second removes the entry and unregisters the receiver.
		if(count != null && count > 1){
			mRegisterCounts.put(context, count - 1);
			return;
		}
		mRegisterCounts.remove(context);
		context.unregisterReceiver(mReceiver);
	}
	
	private static class HeadsetPlugReceiver extends BroadcastReceiver{
		private static final String TAG = "HeadsetPlugReceiver";
		private WeakSet<HeadsetPlugChangeListener> mListeners;
		
		public void setListener(WeakSet<HeadsetPlugChangeListener> listeners){
			mListeners = listeners;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a state extra are ignored. For ACTION_HEADSET_PLUG, state is 0 for
			// unplugged and 1 for plugged.
			if(!intent.hasExtra("state")){
				return;
			}
			int state = intent.getIntExtra("state", 0);
			if(null == mListeners || mListeners.size() <= 0){
				return;
			}
			for (Iterator<HeadsetPlugChangeListener> iterator = mListeners.iterator(); iterator.hasNext();) {
				HeadsetPlugChangeListener l = iterator.next();
				if(null != l){
					l.onHeadsetPlugChange(state);
				}
			}
		}
		
	}
	
	private void addSdkCallback(HeadsetPlugChangeListener listener) {
        if (mListeners == null) {
        	mListeners = new WeakSet<HeadsetAudioHelper.HeadsetPlugChangeListener>();
        }
        mListeners.add(listener);
    }
	
	private void removeSdkCallback(HeadsetPlugChangeListener listener) {
		if(mListeners == null){
			return;
		}
		mListeners.remove(listener);
    }
	
	public static interface HeadsetPlugChangeListener{
		public void onHeadsetPlugChange(int state);
	}
	
}
