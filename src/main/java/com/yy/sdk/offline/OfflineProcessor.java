/*
 * Fetches stored offline messages. fetchOffline schedules a uri 1460 request after 1 s and a
 * timeout at 20 s on one Handler. The reply arrives through onData on uri 1716, is acknowledged,
 * and is grouped by text type into batches for handlers registered with regOfflineUriHandler.
 * Either a handled reply or the timeout ends in onOfflineRes on the handler stored under key 0.
 */
package com.yy.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.protocol.offline.OfflineMsgRecList;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgNormalACK;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgRequestNormal;
import com.yy.sdk.protocol.offline.PSC_OfflineMsgRequestNormalRes;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OfflineProcessor implements UriDataHandler {
	
	/**
	 * Delays are in milliseconds: the request goes out 1 s after fetchOffline, and the completion
	 * callback is forced at 20 s if no reply has been handled.
	 */
	private static final int FETCH_OFFLINE_DELAY = 1000;
	private static final int FETCH_OFFLINE_TIMEOUT = 20000;

	// CONSTANTS
	private static final String TAG = "lorlator-offline";
	
	private Handler mHandler = new Handler();
	private SparseArray mOfflineUriHandlers = new SparseArray();
	private Runnable mOfflineFetchRunner = new Runnable() {
		@Override
		public void run() {
			PCS_OfflineMsgRequestNormal req = new PCS_OfflineMsgRequestNormal();
			// offline message request uri
			mDataSource.send(IProtoHelper.protoToByteBuffer(1460, req));
			Log.v(TAG, "request offline msg");
		}
	};
	private Runnable mOfflineFetchTimeout = new Runnable() {
		@Override
		public void run() {
			Log.v(TAG, "request offline timeout");
			handleResponse();
		}
	};
	
	DataSource mDataSource;
	private Context mContext;
	private YYConfig mConfig;
	
	/**
	 * Registers this object for uri 1716, the reply to the 1460 request sent by
	 * mOfflineFetchRunner.
	 */
	public OfflineProcessor(DataSource dataSource, YYConfig config, Context ctx) {
		mDataSource = dataSource;
		mConfig = config;
		mContext = ctx;
		// offline message response uri
		mDataSource.regUriHandler(1716, this);
	}
	
	/**
	 * Key 0 is the completion handler, because handleResponse calls onOfflineRes only on the entry
	 * stored under 0.
	 */
	public void regOfflineUriHandler(int uri, OfflineUriDataHandler dataHandler) {
		mOfflineUriHandlers.put(uri, dataHandler);
	}
	
	/**
	 * Removing both callbacks first makes a repeated call restart the 1 s and 20 s timers instead
	 * of queuing a second request and a second timeout.
	 */
	public void fetchOffline() {
		mHandler.removeCallbacks(mOfflineFetchRunner);
		mHandler.removeCallbacks(mOfflineFetchTimeout);
		mHandler.postDelayed(mOfflineFetchRunner, FETCH_OFFLINE_DELAY);
		mHandler.postDelayed(mOfflineFetchTimeout, FETCH_OFFLINE_TIMEOUT);
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean isBroadcast) {
		// Replies are decoded little-endian, and a broadcast copy carries a protocol header that
		// is skipped before unmarshalling.
		data.order(ByteOrder.LITTLE_ENDIAN);
    	if (isBroadcast) {
            IProtoHelper.skipHeader(data);
    	}
		
		if (uri == 1716) {
			PSC_OfflineMsgRequestNormalRes res = new PSC_OfflineMsgRequestNormalRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				// On a decode failure nothing is sent or dispatched, and the still-pending timeout
				// later delivers onOfflineRes.
				res = null;
			}
			if (res != null) {
				handleOfflineMsg(res);
			}
		}
	}
	
	private void handleOfflineMsg(PSC_OfflineMsgRequestNormalRes res) {
		Log.v(TAG, "handleOfflineMsg res msg size:" + (res.m_MsgListMap == null ? 0 : res.m_MsgListMap.size()));
		// Cancelling the timeout here keeps a pending timeout from firing a second onOfflineRes
		// after the one at the end of this method.
		mHandler.removeCallbacks(mOfflineFetchTimeout);

		// The ack goes out before dispatch, so it is sent even when no handler is registered for a
		// batch.
		PCS_OfflineMsgNormalACK ack = new PCS_OfflineMsgNormalACK();
		// offline message ack uri
		mDataSource.send(IProtoHelper.protoToByteBuffer(1972, ack));
		
		HashMap offlineMsgMap = new HashMap<Integer, ArrayList<OfflineMsgRec>>();
		
		Iterator iter = res.m_MsgListMap == null ? new ArrayList<OfflineMsgRecList>().iterator() : res.m_MsgListMap.values().iterator();
		while (iter.hasNext()) {
			OfflineMsgRecList msgList = (OfflineMsgRecList)iter.next();
			if (msgList == null || msgList.m_MsgList == null)
				continue;
			Vector<OfflineMsgRec> recs = msgList.m_MsgList;
			for (OfflineMsgRec rec : recs) {
				// Records whose uid equals the local user's uid are dropped, so the user's own
				// messages are not delivered back.
				if (rec.uid == mConfig.uid())
					continue;
				// Records are grouped by m_uTextType; for example, three type-5 records and one
				// type-7 record yield two batches, of 3 and 1.
				int uri = rec.m_uTextType;
				Log.e(TAG, "handleOfflineMsg uri:" + (((long)uri)&0xffffffffL));
				if (!offlineMsgMap.containsKey(uri)) {
					ArrayList<OfflineMsgRec> msgs = new ArrayList<OfflineMsgRec>();
					msgs.add(rec);
					offlineMsgMap.put(uri, msgs);
				}
				else {
					ArrayList<OfflineMsgRec> msgs = (ArrayList<OfflineMsgRec>) offlineMsgMap.get(uri);
					msgs.add(rec);
				}
			}
		}
		
		iter = offlineMsgMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int uri = ((Integer)entry.getKey()).intValue();
			ArrayList<OfflineMsgRec> msgs = (ArrayList<OfflineMsgRec>)entry.getValue();
			Log.d(TAG, "[offline]msg uri=" + uri + ", count=" + msgs.size());
			OfflineUriDataHandler handler = (OfflineUriDataHandler) mOfflineUriHandlers.get(uri);
			if (handler != null) {
				handler.onOfflineData(uri, msgs);
			}
			else {
				Log.v(TAG, "onOfflineData UriDataHandler not found for uri=" + uri);
			}
		}

		handleResponse();
	}

	final void handleResponse() {
		OfflineUriDataHandler handler = (OfflineUriDataHandler) mOfflineUriHandlers.get(0);
		if ( handler != null )
			handler.onOfflineRes();
	}
}
