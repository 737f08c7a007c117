/*
 * Callbacks a fragment forwards to listeners as its lifecycle moves on.
 */
package com.gardenor.dasheng.core;

public interface ActivityLifeCycleListener {
	
	public void onCreate();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
}
