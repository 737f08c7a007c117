/*
 * Manages the connection to the lbs servers. It picks an environment's host names and ports,
 * resolves them on background threads with a file cache of resolved addresses, opens several
 * LbsLink connections at once and keeps the first one that connects. Each lookup result is posted
 * to mCallHandler on the Daemon request looper, and it is acted on only while its sequence number
 * still equals mCompareSeq, so results from stale rounds are dropped. In environment 2 a failed
 * round gets one more try against the fixed fallback addresses before the OnLbsLinkConnectListener
 * hears of the failure. Once a link is selected, this object also acts as the DataSource: it sends
 * through that link and passes received data to the handlers registered for each uri.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.EnsureSender;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.WrapUriDataHandler;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts both as the DataSource that callers send through and as the UriDataHandler of the selected
 * link, so incoming data passes through onData here.
 */
public class LbsLinkManager implements DataSource, UriDataHandler {
    private final static String TAG = LbsLinkManager.class.getSimpleName();

    public final static short CTL = 0;
    public final static short CNC = 1;

    /**
     * Told the outcome of each attempt started by selectFastestLink; false comes only once the
     * round, and the fallback round where one applies, has failed.
     */
    public static interface OnLbsLinkConnectListener {
        public void onLbsLinkConnect(boolean succ);
    }

    private static final String ET_LBS_SERVER_ADDR = "lbstest.example";// testing
                                                                                    // environment
    private static final String IT_LBS_SERVER_ADDR = "172.19.32.153";// internal testing
    private static final String LBS_SERVER_ADDR = "lbs.example";
    private static final String WT_LBS_SERVER_ADDR = "wtlbs.example";
    private static final String HK_LBS_SERVER_ADDR = "hklbs.example";

    private static final String IT_HK_LBS_SERVER_ADDR = null;
    private static final String IT_WT_LBS_SERVER_ADDR = "172.19.32.153";
    private static final String ET_HK_LBS_SERVER_ADDR = null;
    private static final String ET_WT_LBS_SERVER_ADDR = null;

    private final static String LBS_NAME = "LBS";
    private final static String WT_LBS_NAME = "WT_LBS";
    private final static String HK_LBS_NAME = "HK_LBS";

    private static final short[] IT_LBS_PORTS = { 4001, 5001, 6001 };
    private static final short[] ET_LBS_PORTS = { 14001, 15001, 16001 }; // testing environment
    private static final short[] LBS_PORTS = { 4001, 5001, 6001 };

    private static final String PREF_NAME = "lbsIndex";
    private static final String LBS_IDX_KEY = "lbsIndex";
    /**
     * The current environment's host names and ports, set by setLbsAddr; a null or empty WT or HK
     * address means no lookup thread is started for that server.
     */
    String LBS_ADDR = LBS_SERVER_ADDR;
    String WT_LBS_ADDR = WT_LBS_SERVER_ADDR;
    String HK_LBS_ADDR = HK_LBS_SERVER_ADDR;
    short[] PORTS = LBS_PORTS;

    /**
     * Counts failed lookups, or lookups that opened no link, within one round before the round
     * fails; in environment 2 this equals the three lookup threads, so LBS, WT and HK must all
     * fail.
     */
    int DNS_FAIL_THRES = 3; // 3 normal//1 testing//1 internal testing //

    /**
     * Most addresses, picked at random, that a single lookup result opens links to.
     */
    static int LBS_CONN_MAX_LIMIT = 3;
    /**
     * 15*24*60*60*1000 = 1,296,000,000 ms, which still fits in an int; loadAddrs ignores any cache
     * file last changed longer ago than this.
     */
    private final static int DNS_CACHE_FILE_EXPIRE = 15 * 24 * 60 * 60 * 1000;

    private Context mContext;
    /**
     * Number of the current connect round; compareSpeed, connectIP and clearState each increment
     * it, so lookup callbacks that carry an older seq are ignored.
     */
    int mCompareSeq;
    /**
     * 0, 1 or any other value (2 by default) selects the environment in setLbsAddr; only 2 gets
     * the fallback round in reportConnectResult.
     */
    private int mEnvIndex;
    private OnLbsLinkConnectListener mConnectListener;
    /**
     * Set by selectFastestLink; cleared when a round ends in success or final failure, or by
     * clearState.
     */
    private boolean mIsConnecting;

    private EnsureSender mEnsureSender;

    // Fallback IPs, connected directly when the DNS based connection fails
    static final String[] HARDCODE_SERVER_ADDR = { "203.0.113.1", "203.0.113.2" };
    /**
     * connectIP tries every entry of HARDCODE_SERVER_ADDR and of these two arrays together, in
     * that order.
     */
    static final String[] HARDCODE_HK_BLS_SERVER_ADDR = { "203.0.113.3" };
    static final String[] HARDCODE_WT_BLS_SERVER_ADDR = { "203.0.113.4" };
    /**
     * The setting that every lbs host name and fixed address above is reached through: while it is
     * set (this machine by default), each of them resolves to it instead. null uses them as named.
     */
    private static volatile String sServerHost = "127.0.0.1";

    /**
     * Only affects addresses computed afterwards: setLbsAddr applies it at construction and on
     * selectLbs, while connectIP applies serverAddr each time it runs.
     */
    public static void setServerHost(String host) {
        sServerHost = host;
    }

    /** addr, or the server host setting when one is set. */
    static String serverAddr(String addr) {
        String host = sServerHost;
        return (host == null || addr == null) ? addr : host;
    }

    /**
     * True once the fallback round to the fixed addresses has started; stops reportConnectResult
     * from starting it a second time.
     */
    private boolean bUseHardcode = false;

    /**
     * Called on mCallHandler once per lookup thread; seq is the round number passed to
     * getLBSAddrs, and url is the configured address for that server.
     */
    interface GetLbsAddrsListener {
        void onGetSuccess(int seq, String url, ArrayList<InetAddress> addrs);

        void onGetFailed(int seq);
    }

    /**
     * Links that are opened but not yet connected; guarded by synchronizing on the list itself.
     */
    ArrayList<LbsLink> mConnectingLinks;
    /**
     * The first link to connect in the current round, guarded by mSelectedLinkSync; null means not
     * connected.
     */
    LbsLink mSelectedLink;
    Object mSelectedLinkSync = new Object();
    SDKState mSdkState;

    /**
     * The saved environment index, or 2 when none is saved, chooses the addresses, so a choice
     * made with selectLbs lasts across instances.
     */
    public LbsLinkManager(Context context, OnLbsLinkConnectListener connectListener,
            SDKState sdkState) {
        mConnectingLinks = new ArrayList<LbsLink>();
        mSelectedLink = null;
        mIsConnecting = false;
        mContext = context;
        mConnectListener = connectListener;
        mEnsureSender = new EnsureSender(this);
        // Lookup results and the timeout run on the same looper as Daemon.reqHandler, so they are
        // serialized with the work that connectIP and clearState post there.
        mCallHandler = new Handler(Daemon.reqHandler().getLooper());

        SharedPreferences lbsPref = mContext.getSharedPreferences(PREF_NAME, 0);
        mEnvIndex = lbsPref.getInt(LBS_IDX_KEY, 2);
        setLbsAddr(mEnvIndex);
        mSdkState = sdkState;
    }

    public int getEnvIndex() {
        return mEnvIndex;
    }

    /**
     * Sets the addresses, ports and failure threshold for an environment, then maps each address
     * through serverAddr. Example: which 1 leaves WT and HK null, so only the LBS lookup runs, and
     * a threshold of 1 fails the round on its first failure.
     */
    private void setLbsAddr(int which) {
        if (which == 0) {
            LBS_ADDR = IT_LBS_SERVER_ADDR;
            WT_LBS_ADDR = IT_WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = IT_HK_LBS_SERVER_ADDR;
            PORTS = IT_LBS_PORTS;
            DNS_FAIL_THRES = 1;
        } else if (which == 1) {
            LBS_ADDR = ET_LBS_SERVER_ADDR;
            WT_LBS_ADDR = ET_WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = ET_HK_LBS_SERVER_ADDR;
            PORTS = ET_LBS_PORTS;
            DNS_FAIL_THRES = 1;
        } else {
            LBS_ADDR = LBS_SERVER_ADDR;
            WT_LBS_ADDR = WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = HK_LBS_SERVER_ADDR;
            PORTS = LBS_PORTS;
            DNS_FAIL_THRES = 3;
        }

        LBS_ADDR = serverAddr(LBS_ADDR);
        WT_LBS_ADDR = serverAddr(WT_LBS_ADDR);
        HK_LBS_ADDR = serverAddr(HK_LBS_ADDR);

        // Clear the state every time when we changed the environment
        bUseHardcode = false;

    }

    /**
     * Switches environment. It stores the index with a synchronous commit, closes all links and
     * deletes the three cache files, so the next round resolves the new environment's addresses
     * instead of reusing cached ones.
     */
    public void selectLbs(int env) {
        Log.i("lorlator-lbs","LbsLinkdManager.selectLbs: "+env);

        setLbsAddr(env);

        SharedPreferences lbsPref = mContext.getSharedPreferences(PREF_NAME, 0);
        lbsPref.edit().putInt(LBS_IDX_KEY, env).commit();
        mEnvIndex = env;

        clearLinks();

        clearDns();
    }

    public boolean checkLinkExist() {
        boolean result = false;
        synchronized (mSelectedLinkSync) {
            result = (mSelectedLink != null);
        }
        return result;
    }

    /**
     * Closes the selected link and every connecting link, each under its own lock, then resets the
     * EnsureSender. Used before a new round and after a final failure.
     */
    public void clearLinks() {
        Log.verbose(TAG, this, "clearLinks");
        synchronized (mSelectedLinkSync) {
            if (mSelectedLink != null) {
                mSelectedLink.closeLink();
            }
            mSelectedLink = null;
        }

        synchronized (mConnectingLinks) {
            if (mConnectingLinks != null) {
                for (LbsLink link : mConnectingLinks) {
                    if (link != null) {
                        link.closeLink();
                    }
                }
                mConnectingLinks.clear();
            }
        }

        mEnsureSender.reset();
    }

    /**
     * Cancels a pending timeout and ends the connecting state. The sequence increment is posted to
     * the request looper, the same thread that delivers lookup results, so any result still queued
     * for the current round is ignored.
     */
    public void clearState() {
        Log.verbose(TAG, this, "clear state");

        mIsConnecting = false;
        bUseHardcode = false;
        mCallHandler.removeCallbacks(mTimeoutTask);
        Daemon.reqHandler().post(new Runnable() {
            public void run() {
                mCompareSeq++;
            }
        });
    }

    private void clearDns() {
        Log.verbose(TAG, this, "clear dns cache file");
        clearAddrs(LBS_NAME);
        clearAddrs(WT_LBS_NAME);
        clearAddrs(HK_LBS_NAME);
    }

    /**
     * Returns the cached addresses for a name from the file of that name under the app files
     * directory. Returns null when the file is missing, is older than DNS_CACHE_FILE_EXPIRE, or
     * cannot be read or deserialized.
     */
    @SuppressWarnings("unchecked")
    final ArrayList<InetAddress> loadAddrs(String url) {
        ArrayList<InetAddress> ips = null;

        try {

            File dnsCacheFile = new File(mContext.getFilesDir(), url);
            if (!dnsCacheFile.exists()) {
                Log.e("lorlator-lbs",
                        "LbsLinkdManager.loadAddr failed due to file not exists: " + url);
                return null;
            }

            Date currentDate = new Date();
            long diff = currentDate.getTime() - dnsCacheFile.lastModified();
            if (diff > DNS_CACHE_FILE_EXPIRE) {
                Log.e("lorlator-lbs",
                        "LbsLinkdManager.loadAddr failed due to file expire: " + url);
                return null;
            }

            // Reads the whole file into a buffer sized from its length, then deserializes the list
            // from that buffer.
            FileInputStream fis = mContext.openFileInput(url);
            byte[] buffer = new byte[(int) dnsCacheFile.length()];
            fis.read(buffer);
            fis.close();

            ByteArrayInputStream byteis = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(byteis);
            ips = (ArrayList<InetAddress>) ois.readObject();
            ois.close();
            byteis.close();

            Log.d("lorlator-lbs","LbsLinkdManager.loadAddr success: " + url);

        } catch (IOException e) {
            Log.d("lorlator-lbs","LbsLinkdManager.loadAddrs not found when loading");
        } catch (ClassNotFoundException e) {
            Log.d("lorlator-lbs","LbsLinkdManager.loadAddrs class error when loading");
        }

        return ips;
    }

    /**
     * Writes the list as a serialized object to the named private file. A null or empty list
     * deletes the file instead and counts as success; false comes only when writing fails.
     */
    final boolean saveAddrs(String url, ArrayList<InetAddress> ips) {
        if ((null == ips) || ips.isEmpty()) {
            clearAddrs(url);
            return true;
        }

        boolean succ = false;
        try {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            // Serializes to memory first, so the file is opened only once the bytes are ready.
            ObjectOutputStream oos = new ObjectOutputStream(byteos);
            oos.writeObject(ips);
            byte[] buffer = byteos.toByteArray();
            oos.close();
            byteos.close();

            FileOutputStream fos = mContext.openFileOutput(url, Context.MODE_PRIVATE);
            try {
                fos.write(buffer);
            } finally {
                fos.close();
            }

            succ = true;

            Log.d("lorlator-lbs",
                    "LbsLinkdManager.saveAddrs success: " + url + ", count=" + ips.size());

        } catch (IOException e) {
            Log.d("lorlator-lbs","LbsLinkdManager.saveAddrs not found when saving");
        }

        return succ;
    }

    /**
     * Deletes the cache file for one name if it exists; a missing file is not an error.
     */
    private void clearAddrs(String urls) {
        File dnsCacheFile = new File(mContext.getFilesDir(), urls);
        if (dnsCacheFile.exists()) {
            dnsCacheFile.delete();
        }
        Log.d("lorlator-lbs","LbsLinkdManager.clearAddrs: " + urls);
    }

    /**
     * Starts one thread per configured server: LBS always, WT and HK only when their addresses are
     * non-empty. Each thread tries the cache, then DNS, and posts exactly one onGetSuccess or
     * onGetFailed for seq to mCallHandler. With all three servers set, the listener hears three
     * results per round.
     */
    private void getLBSAddrs(final int seq, final GetLbsAddrsListener listener) {
        new Thread() {
            public void run() {
                Log.d("lorlator-lbs","LbsLinkdManager.start getLBSAddrs: seq=" + seq);
                // A list that loadAddrs accepts is used without any DNS query; only a null return
                // falls back to resolving.
                ArrayList<InetAddress> addrs = loadAddrs(LBS_NAME);
                if (addrs == null) {
                    InetAddress [] inets = null;
                    try {
                    	Log.d("lorlator-lbs","LbsLinkdManager.start resolve:" + LBS_ADDR.substring(0, 5));
                        inets = InetAddress.getAllByName(LBS_ADDR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (inets != null) {
                    	addrs = new ArrayList<InetAddress>();
                    	// Keeps at most the first three resolved addresses. Each one is rebuilt
                    	// from its numeric text, which needs no further lookup, so a failure there
                    	// drops only that entry.
                    	for (int i = 0; i < inets.length && i < 3; i++) {
                    		try {
                    			InetAddress addr = InetAddress.getByName(inets[i].getHostAddress());
                    			addrs.add(addr);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                    	}

                    	// Only a non-empty list is cached, so a failed lookup leaves no file and
                    	// the next round resolves again.
                    	if (!addrs.isEmpty()) {
                    		saveAddrs(LBS_NAME, addrs);
                    	}
                    }
                }

                // A failed resolve and a resolve whose entries were all dropped both count as
                // failure.
                if ((null == addrs) || addrs.isEmpty()) {
                    Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs failed: seq=" + seq);
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetFailed(seq);
                        }
                    });

                }
                else {
                    Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs success: seq=" + seq);
                    // Copied to a final local so the posted Runnable can capture it.
                    final ArrayList<InetAddress> localAddrs = addrs;
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetSuccess(seq, LBS_ADDR, localAddrs);
                        }
                    });

                }
            }
        }.start();

        // WT and HK follow the same steps as the LBS thread, with their own cache file names and
        // reported addresses.
        if (!TextUtils.isEmpty(WT_LBS_ADDR)) {
            new Thread() {
                public void run() {
                    Log.d("lorlator-lbs","LbsLinkdManager.start getLBSAddrs WT: seq=" + seq);
                    ArrayList<InetAddress> addrs = loadAddrs(WT_LBS_NAME);
                    if (addrs == null) {
                        InetAddress [] inets = null;
                        try {
                            Log.d("lorlator-lbs","LbsLinkdManager.start resolve:" + WT_LBS_ADDR.substring(0, 5));
                            inets = InetAddress.getAllByName(WT_LBS_ADDR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (inets != null) {
                            addrs = new ArrayList<InetAddress>();
                            for (int i = 0; i < inets.length && i < 3; i++) {
                                try {
                                    InetAddress addr = InetAddress.getByName(inets[i].getHostAddress());
                                    addrs.add(addr);
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!addrs.isEmpty()) {
                                saveAddrs(WT_LBS_NAME, addrs);
                            }
                        }
                    }

                    if ((null == addrs) || addrs.isEmpty()) {
                        Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs WT failed: seq=" + seq);
                        mCallHandler.post(new Runnable() {
                            public void run() {
                                listener.onGetFailed(seq);
                            }
                        });

                    }
                    else {
                        Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs WT success: seq=" + seq);
                        final ArrayList<InetAddress> localAddrs = addrs;
                        mCallHandler.post(new Runnable() {
                            public void run() {
                                listener.onGetSuccess(seq, WT_LBS_ADDR, localAddrs);
                            }
                        });

                    }
                }
            }.start();
        }

        // for Hong Kong
        if (TextUtils.isEmpty(HK_LBS_ADDR)){
            return;
        }

        new Thread() {
            public void run() {
                Log.d("lorlator-lbs","LbsLinkdManager.start getLBSAddrs HK: seq=" + seq);
                ArrayList<InetAddress> addrs = loadAddrs(HK_LBS_NAME);
                if (addrs == null) {
                	InetAddress [] inets = null;
                	try {
                		Log.d("lorlator-lbs","LbsLinkdManager.start resolve:" + HK_LBS_ADDR.substring(0, 5));
                		inets = InetAddress.getAllByName(HK_LBS_ADDR);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}

                	if (inets != null) {
                		addrs = new ArrayList<InetAddress>();
                		for (int i = 0; i < inets.length && i < 3; i++) {
                			try {
                				InetAddress addr = InetAddress.getByName(inets[i].getHostAddress());
                				addrs.add(addr);
                			} catch (UnknownHostException e) {
                				e.printStackTrace();
                			}
                		}

                		if (!addrs.isEmpty()) {
                			saveAddrs(HK_LBS_NAME, addrs);
                		}
                	}
                }

                if ((null == addrs) || addrs.isEmpty()) {
                    Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs HK failed: seq=" + seq);
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetFailed(seq);
                        }
                    });

                }
                else {
                    Log.d("lorlator-lbs","LbsLinkdManager.getLBSAddrs HK success: seq=" + seq);
                    final ArrayList<InetAddress> localAddrs = addrs;
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetSuccess(seq, HK_LBS_ADDR, localAddrs);
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * Moves up to max addresses out of addrs into a new list, so addrs itself changes. If addrs
     * holds no more than max, all are moved and it is emptied; otherwise max are removed at
     * random. Example: five addresses with max 3 give three random ones and leave two in addrs.
     * Null, empty, or max of zero or less gives an empty list.
     */
    final ArrayList<InetAddress> getRandomAddress(ArrayList<InetAddress> addrs, int max) {
        ArrayList<InetAddress> result = new ArrayList<InetAddress>();

        if ((null == addrs) || addrs.isEmpty() || (max <= 0)) {
            return result;
        }

        if (addrs.size() <= max) {
            result.addAll(addrs);
            addrs.clear();
        } else {
            Random randomGenerator = new Random(System.currentTimeMillis());
            for (int i = 0; i < max; i++) {
                int index = randomGenerator.nextInt(addrs.size());
                result.add(addrs.remove(index));
            }
        }

        return result;
    }

    /**
     * Opens one LbsLink per address on the current environment's PORTS and records each in
     * mConnectingLinks. Returns true if at least one was opened, so a null or empty list counts as
     * a failed lookup for the caller.
     */
    final boolean doConnect(ArrayList<InetAddress> addrs) {
        int count = 0;
        if (addrs != null) {
            for (InetAddress addr : addrs) {
                // connect to lbs
                LbsLink lbsLink = new LbsLink(this, mSdkState);
                // The link is opened before it is added to the list; it reports back through
                // onConnected or onError.
                lbsLink.openLink(addr, PORTS, CTL);
                synchronized (mConnectingLinks) {
                    mConnectingLinks.add(lbsLink);
                    count++;
                }
            }
        }
        Log.d("lorlator-lbs","LbsLinkdManager.doConnect, count=" + count);
        return (count > 0);
    }

    /**
     * Same as the connecting-link half of clearLinks, without touching the selected link or the
     * EnsureSender.
     */
    private void closeUnusedLinks() {
        synchronized (mConnectingLinks) {
            if (mConnectingLinks != null) {
                for (LbsLink link : mConnectingLinks) {
                    if (link != null) {
                        link.closeLink();
                    }
                }
                mConnectingLinks.clear();
            }

        }
    }

    /**
     * Ends a round: cancels the timeout and closes links still connecting. It then reports
     * success, or starts the fallback round once in environment 2, or drops caches and links and
     * reports final failure.
     */
    final void reportConnectResult(boolean succ) {
        Log.verbose(TAG, this, "reportConnectResult, succeed<" + succ + ">");
        mCallHandler.removeCallbacks(mTimeoutTask);
        // Close unused bad links
        closeUnusedLinks();

        if (succ) {
            mIsConnecting = false;
            mConnectListener.onLbsLinkConnect(true);
            return;
        }

        // Only the first failure in environment 2 comes here. Cached addresses are deleted so a
        // later round resolves again, and the flag prevents a second fallback. Failures in the
        // fallback round or in other environments go to the else branch.
        if ((!succ) && (mEnvIndex == 2) && (bUseHardcode == false)) {// Normal env
            clearDns();
            bUseHardcode = true;
            connectIP();
        } else {
            mIsConnecting = false;
            clearDns();
            clearLinks();
            mConnectListener.onLbsLinkConnect(false);
        }
    }

    /**
     * Runs on the request looper. Incrementing mCompareSeq first makes any lookup results from the
     * failed round that are still in flight be ignored. Each address passes through serverAddr, so
     * with the default server host all four entries become the same local address. A name that
     * fails to resolve ends the loops, and only the addresses built before it are connected.
     */
    private void connectIP() {
        Log.verbose(TAG, this, "connectIP");
        Daemon.reqHandler().post(new Runnable() {
            public void run() {
                mCompareSeq++;

                ArrayList<InetAddress> inetAddressList = new ArrayList<InetAddress>();
                try {
                    if (HARDCODE_SERVER_ADDR != null) {
                        for (int i = 0; i < HARDCODE_SERVER_ADDR.length; i++)
                            inetAddressList.add(InetAddress.getByName(serverAddr(HARDCODE_SERVER_ADDR[i])));
                    }

                    if (HARDCODE_HK_BLS_SERVER_ADDR != null) {
                        for (int i = 0; i < HARDCODE_HK_BLS_SERVER_ADDR.length; i++)
                            inetAddressList.add(InetAddress
                                    .getByName(serverAddr(HARDCODE_HK_BLS_SERVER_ADDR[i])));
                    }

                    if (HARDCODE_WT_BLS_SERVER_ADDR != null) {
                        for (int i = 0; i < HARDCODE_WT_BLS_SERVER_ADDR.length; i++)
                            inetAddressList.add(InetAddress
                                    .getByName(serverAddr(HARDCODE_WT_BLS_SERVER_ADDR[i])));
                    }

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                for (InetAddress inetAddress : inetAddressList) {
                    LbsLink lbsLink = new LbsLink(LbsLinkManager.this, mSdkState);
                    lbsLink.openLink(inetAddress, PORTS, CTL);
                    synchronized (mConnectingLinks) {
                        mConnectingLinks.add(lbsLink);
                    }
                }
            }// end of run()
        });
    }

    /**
     * Starts a round: a new sequence number, a lookup for each configured server, and a timeout
     * that reports failure if no link connects within twice the TCP connect timeout plus the IP
     * read timeout. The listener counts failed results and fails the round once DNS_FAIL_THRES is
     * reached.
     */
    private void compareSpeed() {
        mCompareSeq++;

        Log.d("lorlator-lbs","LbsLinkdManager.compareSpeed mCompareSeq=" + mCompareSeq);
        getLBSAddrs(mCompareSeq, new GetLbsAddrsListener() {
            // Counts per round, since each call makes a new listener.
            private int mFailCount = 0;

            private void checkFailed() {
                mFailCount++;
                if (mFailCount >= DNS_FAIL_THRES) {
                    reportConnectResult(false);
                }
            }

            public void onGetSuccess(int seq, String addr, ArrayList<InetAddress> addrs) {

                // Results from an older round are ignored, and once a link has been selected,
                // later results open no more links.
                if (seq == mCompareSeq) {
                    synchronized (mSelectedLinkSync) {
                        if (mSelectedLink != null) {
                            return;
                        }
                    }

                    if ((null != addrs) && (addrs.size() > 0)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("LbsLinkdManager.onGetSuccess:<" + addr.substring(0, 6) + ">");
                        for (int i = 0; i < addrs.size(); i++) {
                            sb.append(" (" + addrs.get(i) + ") ");
                        }
                        Log.d("lorlator-lbs",sb.toString());
                    }

                    // At most LBS_CONN_MAX_LIMIT addresses per result. Each server's result adds
                    // its own links, so with three servers one round can race up to nine links.
                    ArrayList<InetAddress> temp = getRandomAddress(addrs, LBS_CONN_MAX_LIMIT);
                    if ((null != temp) && (temp.size() > 0)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("LbsLinkdManager.getRandomAddress:");
                        for (int i = 0; i < temp.size(); i++) {
                            sb.append(" (" + temp.get(i) + ") ");
                        }
                        Log.d("lorlator-lbs",sb.toString());
                    }

                    // An empty list from a successful lookup counts the same as a failed lookup.
                    boolean ret = doConnect(temp);
                    if (!ret) {
                        checkFailed();
                    }
                }
            }

            public void onGetFailed(int seq) {
                if (seq == mCompareSeq) {
                    checkFailed();
                }
            }
        });

        // Posted after the lookups start; reportConnectResult removes it when the round ends, and
        // clearState cancels it.
        mCallHandler.postDelayed(mTimeoutTask, SDKTimeouts.TCP_CONN_TIMEOUT * 2
                + SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Runs on mCallHandler and reports failure for a round whose links neither all failed nor
     * connected in time.
     */
    private Runnable mTimeoutTask = new Runnable() {
        public void run() {
            reportConnectResult(false);
        }
    };

    /**
     * Called by an LbsLink when it connects. The first link becomes mSelectedLink and sends its
     * data here; a later link is closed. Either way the link leaves mConnectingLinks and
     * reportConnectResult(true) runs, which closes the other links still connecting.
     */
    public void onConnected(LbsLink link) {
        if (link != null) {
            YYDebug.logfile("lorlator-lbs","Lbs link connected:" + link.getIp());
            synchronized (mSelectedLinkSync) {
                if (mSelectedLink == null) {
                    Log.v("lorlator-lbs","LbsLinkdManager onConnected:" + link);
                    mSelectedLink = link;
                    mSelectedLink.setUriDataHandler(this);
                } else {
                    Log.v("lorlator-lbs","LbsLinkdManager ignore:" + link);
                    link.closeLink();
                }
            }
            synchronized (mConnectingLinks) {
                mConnectingLinks.remove(link);
            }

            reportConnectResult(true);
        }

    }

    /**
     * Called by an LbsLink on failure: it is cleared if selected, closed and dropped from the
     * connecting list. When no connecting link remains and none is selected, the round fails at
     * once rather than waiting for the timeout.
     */
    public void onError(LbsLink link) {
        if (link != null) {
            synchronized (mSelectedLinkSync) {
                if (mSelectedLink == link) {
                    mSelectedLink = null;
                }
            }
            link.closeLink();
            synchronized (mConnectingLinks) {
                mConnectingLinks.remove(link);
            }
            Log.v("lorlator-lbs","LbsLinkdManager onError:" + link);

            if ((mConnectingLinks.isEmpty()) && (!isConnected())) {
                Log.d("lorlator-lbs","LbsLinkdManager mConnectingLinks empty");
                reportConnectResult(false);
            }
        }
    }

    /**
     * Entry point for connecting. It reports success at once if a link is already selected;
     * otherwise it marks connecting, drops old links and starts a new round, whose result arrives
     * later through the listener.
     */
    public void selectFastestLink() {
        synchronized (mSelectedLinkSync) {
            if (mSelectedLink != null) {
                mConnectListener.onLbsLinkConnect(true);
                return;
            }
        }

        mIsConnecting = true;
        clearLinks();
        compareSpeed();
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    @Override
    public boolean isConnected() {
        synchronized (mSelectedLinkSync) {
            return (mSelectedLink != null);
        }
    }

    @Override
    public boolean send(ByteBuffer data) {
        boolean ret = false;
        synchronized (mSelectedLinkSync) {
            if (mSelectedLink == null) {
                Log.e("lorlator-lbs","LbsLinkdManager send but no link");
                ret = false;
            } else {
                ret = mSelectedLink.sendData(data);
            }
        }
        return ret;
    }

    @Override
    public boolean ensureSend(ByteBuffer data, int seqId) {
        mEnsureSender.send(data, seqId);
        return true;
    }

    /**
     * Handlers keyed by uri, filled by regUriHandler and read by onData.
     */
    private HashMap<Integer, ArrayList<UriDataHandler>> mHandlers = new HashMap<Integer, ArrayList<UriDataHandler>>();
    /**
     * Created in the constructor; carries lookup results and the connect timeout.
     */
    Handler mCallHandler;

    @Override
    public void regUriHandler(int uri, UriDataHandler handler) {
        ArrayList<UriDataHandler> handlers = mHandlers.get(uri);
        if (handlers == null) {
            handlers = new ArrayList<UriDataHandler>();
            mHandlers.put(uri, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void unregUriHandler(int uri, UriDataHandler handler) {
        ArrayList<UriDataHandler> handlers = mHandlers.get(uri);
        if (handlers != null && handlers.contains(handler)) {
            handlers.remove(handler);
        }
    }

    @Override
    public void regWrapUriHandler(int uri, WrapUriDataHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregWrapUriHandler(int uri, WrapUriDataHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean zipped) {
        if (YYDebug.DEBUG) {
            Log.v("lorlator-lbs","LbsLink.onData,uri:" + uri + ",len:" + data.limit());
        }
        mEnsureSender.onRes(uri);
        ArrayList<UriDataHandler> handlers = mHandlers.get(uri);
        if (handlers != null) {
            ArrayList<UriDataHandler> cpy = new ArrayList<UriDataHandler>();
            cpy.addAll(handlers);
            for (UriDataHandler handler : cpy) {
                if (handlers.contains(handler)) {
                    data.rewind();
                    handler.onData(uri, data, zipped);
                }
            }
        } else {
            Log.e("lorlator-lbs","LbsLinkdManager no handler for uri:" + uri);
        }
    }
}
