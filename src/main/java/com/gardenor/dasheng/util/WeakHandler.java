/*
 * Handler that passes each message to a listener held only through a WeakReference, so pending
 * messages do not keep the listener alive. Once the listener has been collected, its messages are
 * dropped.
 */
package com.gardenor.dasheng.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	WeakReference<MessageListener> listener;

	/**
	 * This constructor binds the handler to the calling thread's Looper.
	 */
	public WeakHandler(MessageListener l) {
		listener = new WeakReference<MessageListener>(l);
	}

	public WeakHandler(Looper looper, MessageListener l) {
		super(looper);
		listener = new WeakReference<MessageListener>(l);
	}
	
	public interface MessageListener {
		void handleMsg(Message msg);
	}

	@Override
	public void handleMessage(Message msg) {

		MessageListener weakRefListener = listener.get();
		if ((weakRefListener != null) && (msg != null)) {
			weakRefListener.handleMsg(msg);
		}

	}
}
