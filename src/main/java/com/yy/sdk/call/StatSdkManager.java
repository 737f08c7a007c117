package com.yy.sdk.call;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.sdk.outlet.ConfigLet;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.stat.CallStat;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.util.LogUI;
import com.yy.sdk.util.Utils;

/**
 * The app side of one call's statistics: initStat starts a record, the call fills it in, and
 * logCallStart and sendStat hand it to the sdk service's IStatManager.
 */
public class StatSdkManager {
    private static final String TAG = "lorlator-call";

    private final Context mContext;
    private CallStat mCallStat;
    /** SystemClock.elapsedRealtime() when the record was started. */
    public long mCallStartTime;

    public StatSdkManager(Context context) {
        mContext = context;
    }

    public CallStat callStat() {
        return mCallStat;
    }

    public void initStat(boolean incoming) throws RemoteException {
        CallStat stat = new CallStat();
        stat.timestamp = System.currentTimeMillis();
        stat.uid = ConfigLet.myUid();
        stat.netType = (short) Utils.getMyNetworkType(mContext);
        IStatManager statManager = YYGlobals.statManager();
        if (statManager != null) {
            stat.mSequence = statManager.getSeq();
        }
        mCallStat = stat;
        mCallStartTime = SystemClock.elapsedRealtime();
    }

    public void logCallStart() throws RemoteException {
        IStatManager statManager = YYGlobals.statManager();
        if (statManager != null && mCallStat != null) {
            statManager.logCallStart(mCallStat);
        }
    }

    /** Hands the record to the service, which sends it; the record is then done with. */
    public void sendStat() {
        IStatManager statManager = YYGlobals.statManager();
        if (statManager == null || mCallStat == null) {
            return;
        }
        try {
            statManager.sendStat(mCallStat);
        } catch (RemoteException e) {
            LogUI.e(TAG, "[call-stat]send failed", e);
        }
        mCallStat = null;
    }
}
