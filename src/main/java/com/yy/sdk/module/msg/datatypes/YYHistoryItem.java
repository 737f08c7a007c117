/*
 * Base record for a chat history entry, holding its id, chat id, time and item type. It writes
 * them to an Android Parcel in a fixed order (three longs, then one int) and reads them back the
 * same way; subclasses call these methods first, so the base fields lead the parcel.
 */
package com.yy.sdk.module.msg.datatypes;

import android.os.Parcel;

import java.io.Serializable;

public class YYHistoryItem implements Serializable {
    private static final long serialVersionUID = -2354197054390999540L;

    public long id;
    public long chatId;
    public long time;
    public int itemType;

    public YYHistoryItem() {
    }

    /**
     * for Parcelable interface, don't normally call it.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.id);
        out.writeLong(this.chatId);
        out.writeLong(this.time);
        out.writeInt(this.itemType);
    }

    /**
     * for Parcelable interface, don't normally call it.
     */
    public void readFromParcel(Parcel in) {
        // Reads must mirror the write order exactly. The parcel carries no field names, so
        // swapping two reads would silently swap the values.
        this.id = in.readLong();
        this.chatId = in.readLong();
        this.time = in.readLong();
        this.itemType = in.readInt();
    }
}
