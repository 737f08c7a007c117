/*
 * Extends PCS_ChatMsg2 by putting a 4-byte PCS_MultiRoute flag word before the base message and
 * appId and lang after it. The constructor sets route number 0, text type 0 and the black-check
 * flag on. unmarshall reads in the same order as marshall. The two trailing fields are read only
 * when enough bytes remain, so shorter messages without them still parse.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRouteChatMsg extends PCS_ChatMsg2 implements Marshallable {
    public static final int URI = 3360;
    public int appId;
    public PCS_MultiRoute mMultiRoute = new PCS_MultiRoute();
    public short lang;

    public PCS_MultiRouteChatMsg() {
        this.mMultiRoute.SetRouteNumber(0);
        this.mMultiRoute.SetTextType(0);
        this.mMultiRoute.SetBlackCheckFlag(true);
    }

    public int size() {
        // 4 bytes of route flags + the base size + appId 4 + lang 2.
        return ((super.size() + this.mMultiRoute.size()) + 4) + 2;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        this.mMultiRoute.marshall(_bb);
        super.marshall(_bb);
        _bb.putInt(this.appId);
        _bb.putShort(this.lang);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.mMultiRoute.unmarshall(_bb);
            super.unmarshall(_bb);
            // If fewer bytes remain, appId (and lang below) keep their current values, which are 0
            // on a new object.
            if (_bb.remaining() >= 4) {
                this.appId = _bb.getInt();
            }
            if (_bb.remaining() >= 2) {
                this.lang = _bb.getShort();
            }
        } catch (InvalidProtocolData e) {
            throw rethrow(e);
        } catch (BufferUnderflowException e2) {
            e2.printStackTrace();
            throw rethrow(new InvalidProtocolData(e2));
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
