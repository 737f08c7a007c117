/*
 * Countdown that forwards every tick to an optional TickListener and reports completion as one
 * last tick with 0 ms left. A listener therefore handles both ticks and the finish through onTick.
 * payload and owner are opaque slots for callers to attach data and are not read here.
 */
package com.gardenor.dasheng.util;

public class TickCountdown extends TickingCountdown {
	
	public static final int FIVE_MINUTES_MS = 5 * 60 * 1000;
	public static final int ONE_MINUTE_MS = 60 * 1000;
	
	private Object payload;
	private Object owner;
	private TickListener listener;

	public TickCountdown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public void setPayload(Object obj) {
		payload = obj;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public void setOwner(Object obj) {
		owner = obj;
	}
	
	public Object getOwner() {
		return owner;
	}
	
	public void setTickListener(TickListener tickListener) {
		listener = tickListener;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null) {
			listener.onTick(millisUntilFinished);
		}
	}
	
	@Override
	public void onFinish() {
		// Without a listener, both the ticks and this finish are dropped.
		onTick(0);
	}
	
	public static interface TickListener {
		void onTick(long millisUntilFinished);
	}
	
}
