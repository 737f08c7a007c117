/*
 * Routes each linkd packet for the URIs CallManager registers straight into
 * CallManager.onLinkdMsgRecv, ignoring the push-service flag.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.UriDataHandler;

import java.nio.ByteBuffer;

class LinkdDataHandler implements UriDataHandler {

	final CallManager callManager;

	LinkdDataHandler(CallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public void onData(int uri, ByteBuffer body, boolean pushservice) {
		callManager.onLinkdMsgRecv(uri, body);
	}
}
