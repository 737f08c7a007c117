/*
 * Carries one connected, non-blocking UDP association to a server through the same ChannelBase
 * interface, with a smaller state set in mStatus. connect() opens and connects the datagram
 * socket, registers it with NIORunner, and then calls onConnected() directly, since no handshake
 * has to complete. onConnected() either fetches a key and waits for the server's key reply, or
 * reports connected at once. Each onRead() takes one datagram into mReadBuf and routes it by
 * state: to readRC4Key during key exchange, or decrypted straight to the ILinkHandler afterwards
 * with no frame reassembly.
 */
package com.yy.sdk.network;

import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;

public class UDPChannel extends ChannelBase implements NIORunnable {
	private DatagramChannel mChannel;

	private ByteBuffer mReadBuf;

	private int mStatus;

	// to know current connection status
	private static final int CONN_STATUS_INITING = 0;
	private static final int CONN_STATUS_CONNECTING = 1;
	private static final int CONN_STATUS_UDP_SERVER_HELLO = 5;
	private static final int CONN_STATUS_UDP_CONNECTED = 6;
	private static final int CONN_STATUS_CLOSED = 7;

	public UDPChannel(InetSocketAddress serverAddr, int connId,
			ILinkHandler handler) {
		super(serverAddr, connId, handler);
		// Each datagram must fit in these 1034 bytes. DatagramChannel.read silently discards
		// whatever does not fit.
		this.mReadBuf = ByteBuffer.allocate(1034);
		this.mStatus = CONN_STATUS_INITING;
	}

	@Override
	public boolean connect() {
		Log.i("lorlator-network", "UDP Connecting to: " + mSockAddr.toString()
				+ " connId = " + mConnId);

		long startTime = System.currentTimeMillis();

		try {
			mChannel = DatagramChannel.open();
			mChannel.configureBlocking(false);
			mChannel.socket().setSoTimeout(SDKTimeouts.IP_READ_TIMEOUT);
			NIORunner.getInstance().add(this, 1);
			mChannel.connect(mSockAddr);
			mStatus = CONN_STATUS_CONNECTING;
			// The result of onConnected is ignored, so connect() returns true even when key setup
			// fails. That failure reaches the handler through onError instead.
			onConnected();
		} catch (IOException e) {
			int timeUse = (int) (System.currentTimeMillis() - startTime);
			Log.e("lorlator-network", "UDP Connect to " + mSockAddr.toString()
					+ " Failed, time use " + timeUse);
			return false;
		}

		return true;
	}

	@Override
	public boolean onConnected() {
		Log.i("lorlator-network",
				"UDP Connected to: " + mSockAddr.toString() + " connId = "
						+ mConnId);
		if (needCrypt() == true) {
			if (getRC4Key() != true) {
				onError();
				return false;
			}
			mStatus = UDPChannel.CONN_STATUS_UDP_SERVER_HELLO;
		} else {
			mStatus = UDPChannel.CONN_STATUS_UDP_CONNECTED;
			if (mLinkHandler != null)
				mLinkHandler.onConnected();
		}
		return true;
	}

	@Override
	public void onRead() {
		if (mChannel == null) {
			Log.e("lorlator-network", "trying to read null channel " + mSockAddr
					+ " connId = " + mConnId);
			return;
		}
		try {
			int readLen;
			// Cleared before every read so that each datagram is handled on its own, starting at
			// position 0.
			mReadBuf.clear();
			readLen = mChannel.read(mReadBuf);
			if (readLen <= 0) {
				Log.e("lorlator-network", "readLen : " + readLen
						+ ", generally it means server has closed the connection");
				/** server closed the connection */
				onError();
			} else {
				mReadBuf.flip();
				doRead();
			}
		} catch (IOException e) {
			Log.e("lorlator-network", "onRead exception, " + mSockAddr, e);
			onError();
		}
	}

	private void doRead() {
		if (UDPChannel.CONN_STATUS_UDP_SERVER_HELLO == mStatus) {
			onExchangeKey(mReadBuf);
		} else if (UDPChannel.CONN_STATUS_UDP_CONNECTED == mStatus) {
			decrypt(mReadBuf);
			if (null != mLinkHandler)
				mLinkHandler.onData(mReadBuf);
		} else {
			Log.w("lorlator-network", "recv data in invalid conn");
		}

	}

	@Override
	protected int doSend(ByteBuffer outBuf) {
		if (outBuf == null) {
			return -2;
		} else if (mChannel == null) {
			Log.e("lorlator-network", "trying to write null channel " + mSockAddr
					+ " connId = " + mConnId);
			return -1;
		}
		try {
			ByteBuffer encrypted = encrypt(outBuf);
			if (encrypted != null) {
				// A datagram write sends the whole buffer or nothing, so no retry loop is needed.
				// The result is the byte count, or 0 if nothing was sent.
				return mChannel.write(encrypted);
			} else {
				Log.e("lorlator-network", "doSend crypt failed");
                return 0;
			}
		} catch (IOException e) {
			Log.e("lorlator-network", "doSend exception, " + mSockAddr, e);
			onError();
		}
		return -1;
	}

	private void onExchangeKey(ByteBuffer inBuf) {
		if (readRC4Key(inBuf)) {
			mStatus = UDPChannel.CONN_STATUS_UDP_CONNECTED;
			if (mLinkHandler != null)
				mLinkHandler.onConnected();
		} else {
			onError();
		}
	}

	@Override
	public SelectableChannel channel() {
		return mChannel;
	}

	@Override
	public InetSocketAddress address() {
		return mSockAddr;
	}

	@Override
	public void onError() {
		Log.e("lorlator-network", "error happes " + mSockAddr + " connId = " + mConnId);
		close();
		if (mLinkHandler != null)
			mLinkHandler.onError();
	}

	@Override
	public void close() {
		// Repeat calls return here. Unlike TCP, there is no connect timer to cancel.
		if (mStatus == UDPChannel.CONN_STATUS_CLOSED)
			return;
		Log.i("lorlator-network", "close UDP channel " + mSockAddr + " connId = " + mConnId);
		try {
			if (mChannel != null)
				mChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mStatus = UDPChannel.CONN_STATUS_CLOSED;
	}

	@Override
	public boolean sendData(ByteBuffer outBuf) {
		return doSend(outBuf) > 0;
	}

	/**
	 * Left empty, so any proxy settings are ignored for UDP.
	 */
	@Override
	public void setProxy(InetSocketAddress proxyAddr, boolean bAuthNamePasswd,
			String[] proxyAuth) {
	}
}
