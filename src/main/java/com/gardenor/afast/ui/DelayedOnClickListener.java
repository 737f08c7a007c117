/*
 * Drops clicks that come within interval milliseconds of the last forwarded one (1000 by default),
 * passing the rest to doOnClick.
 */
package com.gardenor.afast.ui;

import android.view.View;

public abstract class DelayedOnClickListener implements View.OnClickListener {
	private long lastClickTime;
	private int interval;

	public DelayedOnClickListener() {
		this(1000);
	}

	public DelayedOnClickListener(int interval) {
		setInterval(interval);
	}

	public void onClick(View v) {
		long clickTime = System.currentTimeMillis();

		// Strict comparison: with 1000, clicks at t and t+1000 forward only the first;
		// lastClickTime starts at 0, so the first click passes.
		if (clickTime - lastClickTime > interval) {
			doOnClick(v);
			lastClickTime = clickTime;
		}
	}

	public void setInterval(int interval) {
		if (interval < 0) {
			throw new IllegalArgumentException(
					"The interval time must be more than 0 !");
		}

		this.interval = interval;
	}

	public abstract void doOnClick(View v);
}
