/*
 * Adapts offline batches to live handlers. Each record's text is wrapped as a little-endian buffer
 * and passed to the UriDataHandler registered for the record's m_uOUri, so code that decodes live
 * packets can also decode stored ones.
 */
package com.yy.sdk.offline;

import android.util.SparseArray;

import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class OfflineWrapDispatcher implements OfflineUriDataHandler {
	
	private static final String TAG = "lorlator-offline";
	private SparseArray mUriHandlers = new SparseArray();
	
	public void regUriHandler(int uri, UriDataHandler dataHnadler) {
		mUriHandlers.put(uri, dataHnadler);	
	}

	@Override
	public void onOfflineData(int uri, List msgs) {
		for (OfflineMsgRec msg : (List<OfflineMsgRec>)msgs) {
			if (msg.text != null && msg.text.length > 0) {
				Log.v(TAG, "offline uri = "+ msg.m_uOUri);
				// wrap shares msg.text rather than copying it, so a handler that writes to the
				// buffer changes the record.
				ByteBuffer buf = ByteBuffer.wrap(msg.text);
				buf.order(ByteOrder.LITTLE_ENDIAN);
				
				UriDataHandler dataHandler = (UriDataHandler) mUriHandlers.get(msg.m_uOUri);
				if (dataHandler != null) 
        		{
					// isBroadcast is false, so the payload is treated as having no header to skip.
					dataHandler.onData(msg.m_uOUri, buf, false);
        		}
				else {
					Log.v(TAG, "onOfflineData UriDataHandler not found for uri=" + msg.m_uOUri);
				}
			}
			else {
				Log.w(TAG, "offlineMsg empty OfflineMsgRec.text");
				// An empty text is skipped, and later records in this list are still dispatched.
				continue;
			}
		}
	}

	@Override
	public void onOfflineRes() {
	}
	
}
