/*
 * Response to login preparation holding a uid and a LoginResCode, encoded as two four-byte ints.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PrepareLoginLinkdRes implements Marshallable {
    private static final int SIZE = 8;
    public static final int uri = 512535;
    public LoginResCode res;
    public int uid;

    public int size() {
        return 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.res.intValue());
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The raw second int is converted with LoginResCode.fromInt, and marshall reverses this
        // through intValue.
        this.uid = in.getInt();
        this.res = LoginResCode.fromInt(in.getInt());
    }

    public String toString() {
        // Masking with 4294967295L prints uid as unsigned; for example, -1 shows as 4294967295.
        return "PCS_PrepareLoginLinkdRes uid=" + (((long) this.uid) & 4294967295L) + ", res=" + this.res;
    }
}
