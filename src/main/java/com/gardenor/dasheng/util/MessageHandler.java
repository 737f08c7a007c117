package com.gardenor.dasheng.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler of the main thread that hands each of its messages to its callback. */
public class MessageHandler extends Handler {

	public interface MessageCallback {
		void handleMsg(Message msg);
	}

	private final MessageCallback callback;

	public MessageHandler(MessageCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.handleMsg(msg);
	}
}
