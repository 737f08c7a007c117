/*
 * Translates between uids and app user names by sending lookup requests through a DataSource and
 * reporting replies to IAppUserQueryListener callbacks. Each query takes a sequence number from
 * YYConfig and stores its listener and a QueryTask under that number in two maps that share the
 * mListeners lock. It then posts a timeout on the Daemon handler and sends the request. onData
 * routes each reply by URI and removes the entries for the reply's seqId. Because the reply path
 * and the timeout both remove the listener under that lock, only the first of them to run notifies
 * it.
 */
package com.yy.sdk.proto.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserName;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserNameRes;
import com.yy.sdk.service.IAppUserQueryListener;
import com.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The name/uid pairs are mapping data for peers in the same app, so the 
 * {@link AppUserQuerier} provides methods for querying the mapping data.
 */

public class AppUserQuerier implements UriDataHandler {
    
    /**
     * Delay in milliseconds for the timeout runnable; a query still registered after this is
     * reported as failed.
     */
    private static final int TIMEOUT_INTERVAL = 3 * 1000; // 3 seconds
    
    private DataSource mDataSource;
    // map between seq-id and specified listeners 
    HashMap mListeners;
    /**
     * Maps sequence number to QueryTask; it is guarded by the mListeners lock and cleared together
     * with the listener entry.
     */
    HashMap mTaskData;
    private YYConfig mConfig;
    /**
     * The timeout runnables posted by postTimeoutCheck run on this handler.
     */
    private Handler mHandler = Daemon.handler();
    
    public AppUserQuerier(Context context, DataSource dataSource, YYConfig config) {
        mDataSource = dataSource;
        mConfig = config;
        
        mListeners = new HashMap();
        mTaskData = new HashMap();
        
        // Both reply URIs are registered here, so every reply reaches onData, which dispatches on
        // the URI.
        mDataSource.regUriHandler(PCS_GetAppUserInfoByUidRes.URI, this);
        mDataSource.regUriHandler(515101, this);
    }

    private int getNextSeq() {
        // The same number keys both maps and is sent as the request's seqId, which lets the reply
        // be matched back.
        return mConfig.nextSeq();
    }
    
    @Override
    public void onData(int uri, ByteBuffer data, boolean needUnpack) {
       
        // Byte order must be set before the header is skipped or any field is read.
        data.order(ByteOrder.LITTLE_ENDIAN);
        
        if (needUnpack) {
            // Packed data starts with a protocol header that must be skipped before the body
            // fields.
            IProtoHelper.skipHeader(data);
        }
        
        if (uri == PCS_GetAppUserInfoByUidRes.URI) {
            PCS_GetAppUserInfoByUidRes res = new PCS_GetAppUserInfoByUidRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                // A malformed reply is dropped; its listener stays registered until the timeout
                // reports failure.
                return;
            }
            
            // process if the response matches the seq-id
            IAppUserQueryListener listener = null;
            QueryTask task = null;
            synchronized (mListeners) {
                // Removing under the lock makes the reply and the timeout exclusive: whichever
                // removes the listener first notifies it.
                listener = (IAppUserQueryListener) mListeners.remove(res.seqId);
                task = (QueryTask) mTaskData.remove(res.seqId);
            }
            
            if (listener != null) {
                int resultCount = res.userNames.size();
                // An empty result map is reported as failure code 0, together with the ids the
                // query asked for.
                if (resultCount <= 0) {
                    try {
                        listener.onQueryFailed(0, task.uids, task.names);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    int i = 0;
                    int[] uids = new int[resultCount];
                    String[] names = new String[resultCount];
                    
                    // HashMap order is arbitrary, but the indices stay paired: {7->"a", 9->"b"}
                    // may give uids [9,7] with names ["b","a"].
                    Set<Map.Entry> entries = res.userNames.entrySet();
                    for (Map.Entry entry : entries) {
                        uids[i] = (Integer)entry.getKey();
                        // Decodes the name bytes with the platform default charset.
                        names[i] = new String((byte[])entry.getValue());
                        i++;
                    }
                    
                    try {
                        listener.onQuerySucceed(uids, names);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (uri == 515101) {
            // The second registered URI carries name-to-uid replies, which handleGetUidByNamesRes
            // decodes.
            PCS_GetUidByAppUserNameRes res = new PCS_GetUidByAppUserNameRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            
            handleGetUidByNamesRes(res);
        }
    }

    /**
     * Mirrors the uid-to-name path, except that the reply map is keyed by name and its values are
     * uids.
     */
    private void handleGetUidByNamesRes(PCS_GetUidByAppUserNameRes res) {
        // process if the response matches the seq-id
        IAppUserQueryListener listener = null;
        QueryTask task = null;
        
        synchronized (mListeners) {
            listener = (IAppUserQueryListener) mListeners.remove(res.seqId);
            task = (QueryTask) mTaskData.remove(res.seqId);
        }
        
        if (listener != null) {
            int resultCount = res.resultUids.size();
            if (resultCount <= 0) {
                try {
                    listener.onQueryFailed(0, task.uids, task.names);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                int i = 0;
                String[] names = new String[resultCount];
                int[] uids = new int[resultCount];
                
                Set<Map.Entry<String, Integer>> entries = res.resultUids.entrySet();
                for (Map.Entry entry : entries) {
                    // Each name at index i is paired with the uid at the same index, so both
                    // arrays have resultCount entries.
                    names[i] = new String((String)entry.getKey());
                    uids[i] = (Integer)entry.getValue();
                    i++;
                }
                
                try {
                    listener.onQuerySucceed(uids, names);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * query appuser names via uids
     */
    public void queryUserNamesViaUid(int[] uids, IAppUserQueryListener listener) {
        // Null or empty input fails at once with code 0, and no sequence number is used or request
        // sent.
        if (uids == null || uids.length <= 0) {
            if (listener != null) {
                try {
                    listener.onQueryFailed(0, uids == null ? null : uids.clone(), null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        
        // register the listener for the seq-id
        int seq = getNextSeq();
        
        // With a null listener, nothing is registered for callbacks, but the request is still sent
        // and its task still stored.
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.put(seq, listener);
            }
        }
        
        // construct the request proto class
        PCS_GetAppUserInfoByUid req = new PCS_GetAppUserInfoByUid();
        
        req.appId = mConfig.appId();
        req.uid = mConfig.uid();
        req.seqId = seq;
        
        for (int uid : uids) {
            // Every requested uid goes into the request vector in the caller's order.
            req.unknownUids.add(uid);
        }
        
        QueryTask task = new QueryTask();
        task.mTaskType = QueryTask.TASK_QUERY_NAME_VIA_UID;
        task.mTaskSeq = req.seqId;
        // Keeps a copy, so later changes to the caller's array do not alter what a failure
        // callback reports.
        task.uids = uids.clone();
        
        // The task and timeout are set up before the request is sent, so even a fast reply finds
        // its entries.
        postTimeoutCheck(task);
        
        // marshall the proto class to bytes data and send it
        ByteBuffer packedData = IProtoHelper.protoToByteBuffer(PCS_GetAppUserInfoByUid.URI, req);
        // The expected reply URI is passed along with the packed request.
        mDataSource.ensureSend(packedData, PCS_GetAppUserInfoByUidRes.URI);
    }

    /**
     * Stores the task under its sequence number and schedules its expiry after TIMEOUT_INTERVAL.
     */
    private void postTimeoutCheck(final QueryTask task) {
        synchronized (mListeners) {
            mTaskData.put(task.mTaskSeq, task);
        }
        
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                IAppUserQueryListener listener = null;
                synchronized (mListeners) {
                    listener = (IAppUserQueryListener) mListeners.remove(task.mTaskSeq);
                    // Removes the task entry as well, so an expired sequence number leaves nothing
                    // behind in either map.
                    QueryTask failTask = (QueryTask) mTaskData.remove(task.mTaskSeq);
                }
                
                if (listener != null && task != null) {
                    try {
                        // On timeout the failure code is the task type (0 for name queries, 1 for
                        // uid queries); the empty-reply paths always pass 0.
                        listener.onQueryFailed(task.mTaskType, task.uids, task.names);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, TIMEOUT_INTERVAL);
    }

    /**
     * query the uids via user names
     */
    public void queryUserViaNames(String[] names, IAppUserQueryListener listener) {
        // Null or empty names fail at once with code 0, and no request is sent.
        if (names == null || names.length <= 0) {
            if (listener != null) {
                try {
                    listener.onQueryFailed(0, null, names == null ? null : names.clone());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        
        // register the listener for the seq-id
        int seq = getNextSeq();
        
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.put(seq, listener);
            }
        }
        
        // construct the request proto class
        PCS_GetUidByAppUserName req = new PCS_GetUidByAppUserName();
        
        req.appId = mConfig.appId();
        req.uid = mConfig.uid();
        req.seqId = seq;
        
        for (String name : names) {
            req.unknownNames.add(name);
        }
        
        QueryTask task = new QueryTask();
        task.mTaskType = QueryTask.TASK_QUERY_UID_VIA_NAME;
        task.mTaskSeq = req.seqId;
        // Copies the names so that a later failure reports exactly what was requested.
        task.names = names.clone();
        
        postTimeoutCheck(task);
        
        // marshall the proto class to bytes data and send it
        ByteBuffer packedData = IProtoHelper.protoToByteBuffer(514845, req);
        // The second registered URI is given as the expected reply for this request.
        mDataSource.ensureSend(packedData, 515101);
    }

    /**
     * Holds what a failure callback needs: the query type, its sequence number and the requested
     * uids or names.
     */
    public static class QueryTask {
        public static final int TASK_QUERY_UID_VIA_NAME = 0;
        public static final int TASK_QUERY_NAME_VIA_UID = 1;
        
        public int mTaskType;
        public int mTaskSeq = 0;
        
        public int[] uids = null;
        public String[] names = null;
    }
    
}
