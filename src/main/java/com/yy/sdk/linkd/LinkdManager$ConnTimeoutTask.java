package com.yy.sdk.linkd;

import com.yy.sdk.util.Log;

/**
 * Posted by doConnect for each attempt and removed when the attempt ends. It reports a timeout,
 * reason 13, for the connection set last.
 */
class LinkdManager$ConnTimeoutTask implements Runnable {
    private LinkdConn mConn;
    final LinkdManager manager;

    LinkdManager$ConnTimeoutTask(LinkdManager manager) {
        this.manager = manager;
    }

    public void setConn(LinkdConn conn) {
        this.mConn = conn;
    }

    public void run() {
        Log.w("lorlator-linkd", "ConnTimeoutTask.run mConn=" + this.mConn);
        this.manager.onDisconnected(this.mConn, 13);
    }
}
