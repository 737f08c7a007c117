/*
 * Runs one shared selector loop on a background thread for every registered NIO channel. add
 * starts the thread and selector lazily, then registers a channel with its NIORunnable attached.
 * run dispatches reads and connect completions to that attachment. mSelectorGuard holds the loop
 * outside select while add registers or tryStop inspects the key set, and tryStop ends the thread
 * only once no keys remain.
 */
package com.yy.sdk.network;

import com.yy.sdk.util.Log;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class NIORunner implements Runnable {
    private volatile boolean mRunning;
    private volatile Selector mSelector;
    private volatile Thread mThread;
    private ReentrantLock mSelectorGuard;
    private static NIORunner mNIORunner = null;
    public static final int LOOP_INTERVAL = 1000; // 1 sec

    /**
     * Lazily creates one shared instance under the class lock.
     */
    public static synchronized NIORunner getInstance() {
        if (mNIORunner == null) {
            mNIORunner = new NIORunner();
        }
        return mNIORunner;
    }

    public NIORunner() {
        mSelectorGuard = new ReentrantLock();
    }

    /**
     * Opens the selector and starts the thread only while mThread is null, so later calls do
     * nothing. If Selector.open fails no thread starts, and on a first start mSelector stays null,
     * which add checks.
     */
    private synchronized void ensureStart() {
        if (mThread == null) {
            try {
                mSelector = Selector.open();
            } catch (Exception ex) {
                Log.e("lorlator-network", "NIO selector.open", ex);
                mRunning = false;
                return;
            }
            mThread = new Thread(this);
            mThread.setName("yycall-NetLoop");
            Log.i("lorlator-network", "NIO selector thread starting...");
            mRunning = true;
            mThread.start();
        }
    }

    public synchronized void tryStop() {
        if (null != mThread) {
            // Holding the guard and waking the selector keeps the loop out of select while the key
            // set is checked.
            mSelectorGuard.lock();
            mSelector.wakeup();
            // selector still alive, can not stop NIORunner now!!!
            if (!mSelector.keys().isEmpty()) {
                mSelectorGuard.unlock();
                Log.w("lorlator-network", "NIO selector still running");
            } else {
                mSelectorGuard.unlock();
                // Clearing mRunning and interrupting make the loop exit after its current pass.
                // join waits for that before the selector is closed, so run never selects on a
                // closed selector.
                mRunning = false;
                mThread.interrupt();
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mThread = null;
                try {
                    mSelector.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void add(NIORunnable runnable, int ops) {
        // Runs before the null check, so even a rejected call starts the loop thread.
        ensureStart();
        if (runnable == null) {
            Log.e("lorlator-network", "null NIORunnable");
            return;
        }
        if (mSelector == null) {
            Log.e("lorlator-network", "mSelector is not started yet");
            return;
        }
        mSelectorGuard.lock();
        // register blocks while another thread is inside select on this selector. The wakeup
        // pushes the loop out, and the held guard stops it at its lock until registration
        // finishes.
        mSelector.wakeup();
        try {
            runnable.channel().register(mSelector, ops, runnable);
        } catch (ClosedChannelException e) {
            e.printStackTrace();
        } finally {
            mSelectorGuard.unlock();
        }
    }

    @Override
    public void run() {
        Log.i("lorlator-network", "NIO selector thread started");
        while (mRunning) {
            // Locking and at once unlocking acts as a barrier: the loop waits here whenever add or
            // tryStop holds the guard.
            mSelectorGuard.lock();
            mSelectorGuard.unlock();
            try {
                try {
                    // The LOOP_INTERVAL timeout of 1000 ms makes the loop recheck mRunning at
                    // least once a second.
                    mSelector.select(LOOP_INTERVAL);
                } catch (CancelledKeyException ex) {
                    continue;
                }
                for (Iterator<SelectionKey> it = mSelector.selectedKeys().iterator(); it.hasNext();) {
                    SelectionKey skey = it.next();
                    NIORunnable run = (NIORunnable) skey.attachment();
                    if (run == null) {
                        it.remove();
                        continue;
                    }
                    if (!skey.isValid()) { // closed already
                        it.remove();
                        continue;
                    }
                    if (skey.isReadable()) {
                        run.onRead();
                    }
                    // A read handler may close the channel and cancel its key; this check skips
                    // the connect step for such a key.
                    if (!skey.isValid()) { // error happened
                        it.remove();
                        continue;
                    }
                    if (skey.isConnectable()) {
                        if (run.onConnected()) {
                            // Registering a channel that already has a key updates that key.
                            // Interest becomes reads only, dropping connect, with the same
                            // attachment.
                            run.channel().register(mSelector, SelectionKey.OP_READ, run);
                        }
                    }
                    // Each path removes the key from the selected set; otherwise it would be
                    // iterated again after the next select.
                    it.remove();
                }
            } catch (Exception ex) {
                // An exception is logged and the loop continues. Keys not yet handled in that
                // batch stay selected for the next pass.
                Log.e("lorlator-network", "NIO selector thread exception", ex);
            }
        }
        mRunning = false;
        Log.i("lorlator-network", "NIO selector thread stopped");
    }
}
