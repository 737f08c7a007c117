package com.gardenor.dasheng.listener;

/**
 * A course list of the older layer told of a change of the device's Wi-Fi or network connection.
 */
public interface CourseListener {
	void onWifiStateChanged(boolean wifi);

	void onNetStateChanged(boolean net);
}
