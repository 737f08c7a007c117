/*
 * Manages the LBS link for the SDK: login and linkd-address requests pass an atomic in-progress
 * gate, then either run at once on the request handler when the link is up, or wait in a pending
 * list while the link manager is asked to select the fastest link. The link manager reports each
 * connect attempt through onLbsLinkConnect, which posts the queued operations on success or calls
 * their onTimeout on failure. Every accepted request restarts a 120-second timer whose task clears
 * the links and link state. Sending and URI handler registration pass straight through to the link
 * manager.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.WrapUriDataHandler;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves ILbs calls, receives connect results from its own LbsLinkManager as that manager's
 * listener, and acts as the DataSource other code sends through.
 */
public class LbsManager extends ILbs.Stub implements LbsLinkManager.OnLbsLinkConnectListener, DataSource {
    private static final String TAG = "lorlator-lbs";
    private static final int DISCONNECT_TIMEOUT = 120000;
    private Context mContext;
    private YYConfig mConfig;
    /**
     * Created in the constructor with this object as its connect listener, so its connect results
     * come back into onLbsLinkConnect.
     */
    LbsLinkManager mLinkManager;
    private int mNextReqId;
    /**
     * Optional outside listener, may be null; onLbsLinkConnect forwards every connect result to it
     * before handling queued operations.
     */
    private LbsLinkManager.OnLbsLinkConnectListener mLbsLinkConnectListener;
    /**
     * Posted with a delay by restartDisconnectTimeout and cancelled by stopDisconnectTimeout; when
     * it fires it runs disconnect on mHandler.
     */
    private Runnable mDisconnectTask = new Runnable() {
        public void run() {
            Log.d("lorlator-lbs", "mDisconnectTask run()");
            LbsManager.this.disconnect();
        }
    };
    /**
     * True from the moment requestLinkdIp or login accepts a request until a result is reported
     * through setisLogin(false) or the link fails to connect.
     */
    private volatile AtomicBoolean isLogining;
    private SDKState mSdkState;
    /**
     * Every operation, fastest-link selection and the disconnect task is posted to this one
     * handler, so they run in the order posted.
     */
    private Handler mHandler = Daemon.reqHandler();
    /**
     * Operations waiting for the link to connect; every read and write holds this list's monitor.
     */
    private ArrayList<LbsOperation> mPendingOps = new ArrayList();

    public LbsManager(Context context, YYConfig config, SDKState state) {
        this.mContext = context;
        this.mConfig = config;
        this.mLinkManager = new LbsLinkManager(this.mContext, this, state);
        this.isLogining = new AtomicBoolean(false);
        // The cast keeps only the low 32 bits of the millisecond clock, so the seed can be
        // negative.
        this.mNextReqId = (int)System.currentTimeMillis();
        this.mSdkState = state;
    }

    public void selectLbs(int type) {
        this.mLinkManager.selectLbs(type);
    }

    public int nextReqId() {
        // Returns the current value, then increments it: with a seed of 1000 the calls return
        // 1000, 1001, 1002, and past Integer.MAX_VALUE the value wraps to Integer.MIN_VALUE.
        return this.mNextReqId++;
    }

    public LbsLinkManager getLbsLinkManager() {
        return this.mLinkManager;
    }

    public boolean isLogining() {
        return this.isLogining.get();
    }

    /**
     * LbsOperation.notifyResult calls this with false once a result is delivered, which opens the
     * gate for the next request.
     */
    public void setisLogin(boolean islogin) {
        this.isLogining.set(islogin);
    }

    public boolean requestLinkdIp(IResultListener listener) {
        Log.v("lorlator-lbs", "requestLinkdIp");
        // Only the caller that flips the flag from false to true goes on; a second call made while
        // one is in progress is refused without being queued.
        if(!this.isLogining.compareAndSet(false, true)) {
            Log.i("lorlator-lbs", "LbsManager#requestLinkdIp isLogining");
            return false;
        } else {
            // Restarting here keeps the link alive for 120 seconds after the latest accepted
            // request.
            this.restartDisconnectTimeout();
            // Authenticates with the cookie type, taking uid, name and cookie from the config at
            // the time of the call.
            LbsGetLinkd lf = new LbsGetLinkd(this.mContext, this, this.mConfig, listener, LoginLbsAuthType.COOKIE, this.mConfig.uid(), this.mConfig.name(), this.mConfig.cookie());
            if(this.isConnected()) {
                this.mHandler.post(lf);
                return true;
            } else {
                // not connected yet: queue the request and connect to the fastest link first
                synchronized(this.mPendingOps) {
                    // A waiting LbsGetLinkd already holds the only slot for this kind of request,
                    // so a second one is refused.
                    Iterator iterator = this.mPendingOps.iterator();

                    while(iterator.hasNext()) {
                        LbsOperation op = (LbsOperation)iterator.next();
                        if(op instanceof LbsGetLinkd) {
                            Log.w("lorlator-lbs", "LbsManager.requestLinkd: a same request is pending, ignore.");
                            return false;
                        }
                    }

                    this.mPendingOps.add(lf);
                }
                // The connect outcome arrives later through onLbsLinkConnect, which then runs or
                // fails the queued request.
                this.mHandler.post(new Runnable() {
                    public void run() {
                        LbsManager.this.mLinkManager.selectFastestLink();
                    }
                });
                return true;
            }
        }
    }

    public boolean login(LoginLbsAuthType authType, IResultListener listener) {
        Log.v("lorlator-lbs", "login");
        // A null type is refused before the gate is touched, so the flag stays clear.
        if(authType == null) {
            Log.w("lorlator-lbs", "LbsManager#login null authType");
            return false;
        } else if(!this.isLogining.compareAndSet(false, true)) {
            Log.i("lorlator-lbs", "LbsManager#login isLogining");
            return false;
        } else {
            this.restartDisconnectTimeout();
            // Unlike requestLinkdIp, no credentials are passed here; only the caller's auth type.
            LbsGetLinkd lglf = new LbsGetLinkd(this.mContext, this, this.mConfig, listener, authType);
            if(this.isConnected()) {
                this.mHandler.post(lglf);
                return true;
            } else {
                synchronized(this.mPendingOps) {
                    Iterator iterator = this.mPendingOps.iterator();

                    while(iterator.hasNext()) {
                        LbsOperation op = (LbsOperation)iterator.next();
                        if(op instanceof LbsGetLinkd) {
                            Log.w("lorlator-lbs", "LbsManager.login:a same request is pending, ignore");
                            return false;
                        }
                    }

                    this.mPendingOps.add(lglf);
                }
                this.mHandler.post(new Runnable() {
                    public void run() {
                        LbsManager.this.mLinkManager.selectFastestLink();
                    }
                });
                return true;
            }
        }
    }

    /**
     * Also the body of mDisconnectTask; the timer is cancelled last, so a direct call removes any
     * pending run of the task.
     */
    public void disconnect() {
        Log.d("lorlator-lbs", "disconnect");
        this.mLinkManager.clearLinks();
        this.mLinkManager.clearState();
        this.stopDisconnectTimeout();
    }

    private void restartDisconnectTimeout() {
        Log.v("lorlator-lbs", "restartDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTask);
        this.mHandler.postDelayed(this.mDisconnectTask, 120000L);
    }

    /**
     * Same as the no-argument version but with a caller-chosen delay in milliseconds.
     */
    private void restartDisconnectTimeout(int delayTime) {
        Log.v("lorlator-lbs", "restartDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTask);
        this.mHandler.postDelayed(this.mDisconnectTask, (long)delayTime);
    }

    private void stopDisconnectTimeout() {
        Log.v("lorlator-lbs", "stopDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTask);
    }

    public boolean isConnecting() {
        return this.mLinkManager.isConnecting();
    }

    public boolean isConnected() {
        return this.mLinkManager.isConnected();
    }

    public boolean send(ByteBuffer src) {
        return this.mLinkManager.send(src);
    }

    public boolean ensureSend(ByteBuffer src, int timeout) {
        return this.mLinkManager.ensureSend(src, timeout);
    }

    public void regUriHandler(int uri, UriDataHandler uriDataHandler) {
        this.mLinkManager.regUriHandler(uri, uriDataHandler);
    }

    public void unregUriHandler(int uri, UriDataHandler uriDataHandler) {
        this.mLinkManager.unregUriHandler(uri, uriDataHandler);
    }

    public void regWrapUriHandler(int payloadType, WrapUriDataHandler uriDataHandler) {
        this.mLinkManager.regWrapUriHandler(payloadType, uriDataHandler);
    }

    public void unregWrapUriHandler(int payloadType, WrapUriDataHandler uriDataHandler) {
        this.mLinkManager.unregWrapUriHandler(payloadType, uriDataHandler);
    }

    /**
     * A failed connect clears the in-progress gate so a new login can start, even when no
     * operation is queued.
     */
    public void onLbsLinkConnect(boolean isConnected) {
        if(!isConnected) {
            this.isLogining.set(false);
        }

        Log.i("lorlator-lbs", "onLbsLinkConnect: " + isConnected);
        if(this.mLbsLinkConnectListener != null) {
            this.mLbsLinkConnectListener.onLbsLinkConnect(isConnected);
        }

        // The queue is copied and emptied under the lock and then handled outside it, so
        // operations queued while these run wait for the next connect result.
        ArrayList pendingOps = new ArrayList();
        LbsOperation op;
        Iterator iterator;
        synchronized(this.mPendingOps) {
            // With nothing queued, only the gate reset and the listener call above take effect.
            if(this.mPendingOps.isEmpty()) {
                return;
            }

            pendingOps.addAll(this.mPendingOps);
            this.mPendingOps.clear();
        }

        if(isConnected) {
            iterator = pendingOps.iterator();

            while(iterator.hasNext()) {
                op = (LbsOperation)iterator.next();
                // On success each operation is posted to mHandler in the order it was queued.
                this.mHandler.post(op);
            }
        } else {
            iterator = pendingOps.iterator();

            while(iterator.hasNext()) {
                op = (LbsOperation)iterator.next();
                // On failure onTimeout runs right here on the calling thread, not through
                // mHandler.
                op.onTimeout();
            }
        }

    }

    public void setLbsLinkListener(LbsLinkManager.OnLbsLinkConnectListener listener) {
        this.mLbsLinkConnectListener = listener;
    }

    /**
     * Returns true only when the link is already connected; otherwise it schedules fastest-link
     * selection and returns false, and the outcome arrives through onLbsLinkConnect.
     */
    public boolean connectLbsLink() {
        if(!this.mLinkManager.isConnected()) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    LbsManager.this.mLinkManager.selectFastestLink();
                }
            });
            return false;
        } else {
            return true;
        }
    }
}
