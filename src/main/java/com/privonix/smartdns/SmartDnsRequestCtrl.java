/*
 * Schedules and dispatches DNS lookup requests for hosts against lists of HTTP servers, either at
 * once through sendRequest or delayed through a per-host queue that a one-second timer drains.
 * Queued ReqTask entries sit in mHost2TaskList keyed by host and then by server, or by TMTASK_KEY
 * for the single API task per host, and onSendTimer moves each due entry onto the SmartDnsImpl
 * thread pool as a SmartDnsRequest. Per-rid GetAPITaskStatus entries decide which completed
 * request may call getHttpIP and wake threads waiting on the caller's waiter object, and a
 * five-minute timer expires them. start must run once before queued tasks are sent, and stop ends
 * both timers.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmartDnsRequestCtrl {
    /**
     * Bit flags combined in ReqTask.mFlag; onSendTimer tests the HTTP bit first, so a task
     * carrying both bits is sent as an HTTP request.
     */
    public static final int REQ_FLAG_HTTP  = 1 << 0;
    public static final int REQ_FLAG_API   = 1 << 1;
    public static final String TMTASK_KEY = "timeoutTask";
    int mtick = 0;
    SmartDnsImpl mSmart;
    /**
     * Tracks whether the result for a request id has been claimed; mNow is its creation time,
     * which onClearTimer uses to expire it after five minutes.
     */
    public class GetAPITaskStatus
    {
        int mRid;
        public long mNow;
        AtomicBoolean mFinished;
        public GetAPITaskStatus(int rid)
        {
            mNow = System.currentTimeMillis();
            mFinished = new AtomicBoolean(false);
        }
        /**
         * Returns the previous value, so of several callers only the first after creation sees
         * false.
         */
        public boolean getAndSetFinished(boolean val){
            return mFinished.getAndSet(val);   
        }
    }
    
    /**
     * A queued request that becomes due once more than mInterval milliseconds have passed since
     * mNow, its creation time.
     */
    public class ReqTask
    {
        public long mInterval;
        String mHost;
        String mHttpSrv;
        int mFlag; // 0x01-> http请求，0x02->API请求
        Integer mWaiter;
        int mRid;
        public long mNow;
        public ReqTask(long interval, String host, int flag, Integer waiter, String httpSrv, int rid)
        {
            mInterval = interval; 
            mHost = new String(host); 
            mHttpSrv = new String(httpSrv); 
            mFlag = flag; 
            mWaiter = waiter;
            mRid = rid;
            mNow = System.currentTimeMillis(); 
        }
    }
    HashMap<String, HashMap<String, ReqTask>> mHost2TaskList;
    HashMap<Integer, GetAPITaskStatus> mRid2GetApiStatus;
    Timer mSendTimer;
    TimerTask m1SecTimerTask;
    Timer mClearTimer;
    TimerTask m5MinTimerTask;
    public SmartDnsRequestCtrl(SmartDnsImpl smart)
    {
        this.mSmart = smart;
        mHost2TaskList = new HashMap<String, HashMap<String, ReqTask>>();
        mSendTimer = new Timer();
        m1SecTimerTask = new TimerTask(){
            @Override
            public void run() {
                onSendTimer();
            }
        };
        mClearTimer = new Timer();
        m5MinTimerTask = new TimerTask(){
            @Override
            public void run() {
                onClearTimer();
            }
        };
        mRid2GetApiStatus = new HashMap<Integer, SmartDnsRequestCtrl.GetAPITaskStatus>();
    }
    /**
     * Both timers first fire after 100 ms, then every second and every five minutes. A
     * java.util.Timer rejects scheduling the same TimerTask twice and any schedule after cancel,
     * so start can run only once and not after stop.
     */
    public void start(){
        mSendTimer.schedule(m1SecTimerTask, 100, 1 * 1000);
        mClearTimer.schedule(m5MinTimerTask, 100, 5 * 60 * 1000); 
    }
    public int sendRequest(ArrayList<String> httpServers, String host, int rid, Integer waiter, int count){
        // Returns the number of requests dispatched: at most count servers, taken in list order,
        // so three servers with count 2 give 2, and a count of 0 or below, or no servers, gives 0.
        if (null == httpServers || httpServers.size() == 0 || 0 == count) return 0;
        int i = 0;
        boolean isTm = true;
        Iterator<String> it = httpServers.iterator();
        while(it.hasNext()){
            String httpSrv = it.next();
            if (count <= i) break;
            i += 1;
            final SmartDnsRequest request = new SmartDnsRequest(mSmart, host, httpSrv, rid, this);
            final int ridTmp = rid;
            final  Integer waiterTmp = waiter;
            // Only the first server's request carries isTm as true, so only its callback can call
            // getHttpIP and notify the waiter.
            final boolean isTmTmp = isTm;
            isTm = false;
            mSmart.getThreadPool().addTask(new Runnable(){
                public void run(){
                    SmartDnsRequest.CallBack cb = new SmartDnsRequest.CallBack(){
                        public void onHttpRequstCallBack(HashMap<String, HttpIP> httpIpMap){
                            HttpIP httpIP = httpIpMap.values().iterator().next();
                            if (null == httpIP) return;
                            if (httpIP != null && httpIP.mHost != null){
                                mSmart.addFinalIPList(httpIP, ridTmp);
                                // isSwitchFinished returns true when no status exists for the rid,
                                // and once scheduleGetApiTask has registered one, returns false to
                                // its first caller only; 1000/3 passes 333 by integer division.
                                if (isTmTmp && isSwitchFinished(ridTmp)) {
                                    // The lookup and notifyAll run while holding waiterTmp, which
                                    // must be non-null, since synchronizing on null throws
                                    // NullPointerException.
                                    synchronized (waiterTmp) {
                                        boolean result = mSmart.getHttpIP(httpIP.mHost, ridTmp, 1000/3);
                                        if (SDnsCommon.DEBUG) Log.i(SDnsCommon.TAG, "getHttpIP from cache. "+httpIP.mHost + " rid="+ridTmp + " " + result);
                                        waiterTmp.notifyAll();
                                    }
                                }
                            }
                        }
                    };
                    request.setCallBack(cb);
                    request.doRequest();
                }
            });
        }
        return i;
    }
    /**
     * Reads and flips the status under the mRid2GetApiStatus lock, so concurrent callbacks for the
     * same rid see a single transition.
     */
    public boolean isSwitchFinished(int rid)
    {
        synchronized (mRid2GetApiStatus) {
            boolean val = true;
            GetAPITaskStatus status = mRid2GetApiStatus.get(rid);
            if (status != null) {
                val = status.getAndSetFinished(true);   
            }
            return val;
        }
    }
    /**
     * Queues one HTTP task per server not already queued for host. Only newly added servers
     * advance i, so the first three added get a 1000 ms interval and later ones 1500 ms: with
     * servers a, b, c, d and b already queued, a, c and d each get 1000 ms.
     */
    public void sendWithSchedule(ArrayList<String> httpServers, String host, int rid, Integer waiter)
    {
        if (null == httpServers || httpServers.size() == 0 || null == host) return;
        synchronized(mHost2TaskList) {
            HashMap<String, ReqTask> reqTaskList = mHost2TaskList.get(host);
            if (null == reqTaskList){
                reqTaskList = new HashMap<String, ReqTask>();
                mHost2TaskList.put(host, reqTaskList);
            }
            Iterator<String> it = httpServers.iterator();
            int i = 0;
            while(it.hasNext()){
                String srv = it.next();
                boolean isTm = false;
                if (i<3) {
                    isTm = true;
                }
                long second = isTm ? 1000:1500;
                if (reqTaskList.containsKey(srv)) continue;
                ReqTask reqTask = new ReqTask(second, host, REQ_FLAG_HTTP, waiter, srv, rid);
                reqTaskList.put(srv, reqTask);
                i += 1;
            }
        }
    }
    /**
     * Registers a fresh status for rid, replacing any older one, then queues this host's single
     * API task under TMTASK_KEY, overwriting a pending one. A timeout under 1500 ms gives a 1000
     * ms interval and anything else 1500 ms: timeout 800 gives 1000, and timeout 2000 gives 1500.
     */
    public void scheduleGetApiTask(String host, int rid, Integer waiter, long timeout)
    {
        if (null == host) return;
        synchronized (mRid2GetApiStatus) {
            mRid2GetApiStatus.put(rid, new GetAPITaskStatus(rid));
            Log.i(SDnsCommon.TAG, "sendWithSchedule, put rid" + rid);
        }
        synchronized(mHost2TaskList) {
            HashMap<String, ReqTask> reqTaskList = mHost2TaskList.get(host);
            if (null == reqTaskList){
                reqTaskList = new HashMap<String, ReqTask>();
                mHost2TaskList.put(host, reqTaskList);
            }
            long second = timeout < 1500 ? 1*1000 : 1500;
            ReqTask reqTask = new ReqTask(second, host, REQ_FLAG_API, waiter, TMTASK_KEY, rid);
            reqTaskList.put(TMTASK_KEY, reqTask);
        }
    }
    /**
     * Drops every queued task for host, including its API task; requests already handed to the
     * thread pool keep running.
     */
    public void cancelRequest(String host){
        if (null == host) return;
        synchronized(mHost2TaskList) {
            mHost2TaskList.remove(host);
        }
    }
    void stop(){
        mSendTimer.cancel();
        mClearTimer.cancel();
    }
    //定时器
    public void onSendTimer(){
        // Due tasks are gathered under the mHost2TaskList lock and dispatched only after it is
        // released, so request setup runs without the queue lock held.
        ArrayList<ReqTask> taskArr = new ArrayList<ReqTask>();
        synchronized (mHost2TaskList) {
            if (0 == mHost2TaskList.size()) return;
            long now = System.currentTimeMillis();
            Set<String> schedule = mHost2TaskList.keySet();
            if (null == schedule) return;
            Iterator<String> it = schedule.iterator();
            ArrayList<String> rmTaskList = new ArrayList<String>();
            ArrayList<String> rmHostList = new ArrayList<String>();
            while(it.hasNext()) {
                String host = it.next();
                HashMap<String, ReqTask> reqTaskList = mHost2TaskList.get(host);
                Set<String> srvList = reqTaskList.keySet();
                if (null == srvList) continue;
                Iterator<String> alt = srvList.iterator();
                while(alt.hasNext()) {
                    String httpSrv = alt.next();
                    ReqTask reqTask = reqTaskList.get(httpSrv);
                    // With the timer firing each second, a task with a 1000 ms interval is
                    // dispatched between one and about two seconds after it was queued.
                    if ((now - reqTask.mNow) > reqTask.mInterval) { // 此次请求入执行队列表
                        taskArr.add(reqTask);
                        rmTaskList.add(httpSrv);
                    }
                }
                // Keys are removed after the iteration ends, because removing from a HashMap while
                // iterating its key set throws ConcurrentModificationException; hosts left with no
                // tasks are removed the same way.
                Iterator<String> rmit = rmTaskList.iterator();
                while(rmit.hasNext()) {
                    String httpSrv = rmit.next();
                    reqTaskList.remove(httpSrv);
                }
                rmTaskList.clear();
                if (0 == reqTaskList.size()) {
                    rmHostList.add(host);
                }
            }
            Iterator<String> rmit = rmHostList.iterator();
            while(rmit.hasNext()) {
                String host = rmit.next();
                mHost2TaskList.remove(host);
            }
        }
        // 延时将任务添加到任务队列
        Iterator<ReqTask> it = taskArr.iterator();
        while(it.hasNext()) {
            ReqTask reqTask = it.next();
            // Synchronizes on each task's waiter, which must be non-null.
            synchronized (reqTask.mWaiter) {
                Integer waiter = reqTask.mWaiter;
                if ((reqTask.mFlag & REQ_FLAG_HTTP) != 0) { // HTTP请求
                    // isTm is true only for a task that carries both flag bits.
                    boolean isTm = (reqTask.mFlag & REQ_FLAG_API) != 0;
                    final SmartDnsRequest request = new SmartDnsRequest(mSmart, reqTask.mHost, reqTask.mHttpSrv, reqTask.mRid, this);
                    final int ridTmp = reqTask.mRid;
                    final boolean isTmTmp = isTm;
                    mSmart.getThreadPool().addTask(new Runnable(){
                        public void run(){
                            SmartDnsRequest.CallBack cb = new SmartDnsRequest.CallBack(){
                                public void onHttpRequstCallBack(HashMap<String, HttpIP> httpIpMap){
                                    HttpIP httpIP = httpIpMap.values().iterator().next();
                                    if (null == httpIP) return;
                                    if (httpIP != null && httpIP.mHost != null){
                                        mSmart.addFinalIPList(httpIP, ridTmp);
                                        if (isTmTmp && isSwitchFinished(ridTmp)) {
                                            synchronized (waiter) {
                                                boolean result = mSmart.getHttpIP(httpIP.mHost, ridTmp, 1000/3);
                                                if (SDnsCommon.DEBUG) Log.i(SDnsCommon.TAG, "getHttpIP. "+httpIP.mHost + " rid="+ridTmp + " " + result);
                                                waiter.notifyAll();
                                            }
                                        }
                                    }
                                }
                            };
                            request.setCallBack(cb);
                            request.doRequest();
                        }
                    });
                } else if ((reqTask.mFlag & REQ_FLAG_API) != 0){ // API请求
                    final SmartDnsRequest request = new SmartDnsRequest(mSmart, reqTask.mHost, reqTask.mHttpSrv, reqTask.mRid, this);
                    mSmart.getThreadPool().addTask(new Runnable(){
                        public void run(){
                            request.doGetAPIRequst(new int[1]);
                        }
                    });
                }
            }
        }
    }
    // 定时清理
    final void onClearTimer(){
        // Removes statuses that are null or older than five minutes (300000 ms), collecting their
        // rids first for the same iteration reason as in onSendTimer.
        synchronized (mRid2GetApiStatus) {
            Set<Integer> rids = mRid2GetApiStatus.keySet();
            if (null == rids) return;
            long getapiNow = System.currentTimeMillis();
            ArrayList<Integer> rmlist = new ArrayList<Integer>();
            Iterator<Integer> it = rids.iterator();
            while(it.hasNext()){
                int rid = it.next();
                GetAPITaskStatus status = mRid2GetApiStatus.get(rid);
                if (null == status || (getapiNow - status.mNow) > 5 * 60 * 1000) {
                    rmlist.add(rid);
                }
            }
            Iterator<Integer> remit = rmlist.iterator();
            while(remit.hasNext()) {
                int rid = remit.next();
                mRid2GetApiStatus.remove(rid);
            }
        }
        
    }

}
