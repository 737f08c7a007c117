package com.yy.sdk.stat;

import java.io.Serializable;

/** A call statistics packet waiting to be sent, with the sequence its answer carries. */
public class HistoryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] mData;
    public int seq;
}
