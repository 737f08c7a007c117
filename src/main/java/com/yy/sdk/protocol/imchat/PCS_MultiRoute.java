/*
 * Packs several small fields into one 32-bit word, which is the only data on the wire. Bits 0–7
 * hold the protocol, 8–15 the number, 16–23 the text type, 24–27 the route number and 28–31 the
 * repair type. Bit 31 is also the black-check flag. Each setter clears its own bit range and then
 * ORs in the shifted, masked value, so bits of the value outside the range are dropped. Each
 * getter shifts and masks the same range.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRoute implements Marshallable {
    public static final int ENUM_CHAT_PROTOCOL_MULUDP = 2;
    public static final int ENUM_CHAT_PROTOCOL_TCP = 0;
    public static final int ENUM_CHAT_PROTOCOL_UDP = 1;
    public static final int ENUM_CHAT_REPAIR_IMONLINE = 2;
    public static final int ENUM_CHAT_REPAIR_NONE = 0;
    public static final int ENUM_CHAT_REPAIR_PROTOCOL = 1;
    public static final int ENUM_CHAT_TEXT_AUTO = 2;
    public static final int ENUM_CHAT_TEXT_GROUP = 1;
    public static final int ENUM_CHAT_TEXT_IM = 0;
    public int m_uFlags;

    public void SetTextType(int uTextType) {
        // -16711681 is ~0x00FF0000 and clears bits 16–23; for example, text type 2 becomes
        // 0x00020000.
        this.m_uFlags &= -16711681;
        this.m_uFlags |= (uTextType << 16) & 16711680;
    }

    public void SetNumber(int sequence) {
        // Clears bits 8–15; a sequence of 300 keeps only its low 8 bits, 44.
        this.m_uFlags &= -65281;
        this.m_uFlags |= (sequence << 8) & 65280;
    }

    public void SetRepairFlag(int uRepairType) {
        // Keeps the low 28 bits. The high-nibble mask also covers bit 31, so this setter
        // overwrites the black-check flag; call SetBlackCheckFlag after it when both are needed.
        // For example, repair type 2 sets 0x20000000.
        this.m_uFlags &= 268435455;
        this.m_uFlags |= (uRepairType << 28) & -268435456;
    }

    public void SetBlackCheckFlag(boolean bBlackCheck) {
        this.m_uFlags &= Integer.MAX_VALUE;
        if (bBlackCheck) {
            this.m_uFlags |= Integer.MIN_VALUE;
        }
    }

    public int GetProtocol() {
        return this.m_uFlags & 255;
    }

    public int GetRepairType() {
        // The arithmetic shift can fill the top with sign bits, but & 15 keeps only the nibble.
        return (this.m_uFlags >> 28) & 15;
    }

    public boolean ShouldCheckBlack() {
        return ((this.m_uFlags >> 31) & 1) != 0;
    }

    public int GetNumber() {
        return (this.m_uFlags >> 8) & 255;
    }

    public void SetRouteNumber(int uSber) {
        // -251658241 is ~0x0F000000 and clears bits 24–27 only.
        this.m_uFlags &= -251658241;
        this.m_uFlags |= (uSber << 24) & 251658240;
    }

    public int GetRouteNumber() {
        return (this.m_uFlags >> 24) & 15;
    }

    void SetProtocol(int uProtocol) {
        this.m_uFlags = (this.m_uFlags & -256) | (uProtocol & 255);
        // Also copies the low 4 bits of the protocol into the route number; for example, protocol
        // 2 sets route number 2.
        SetRouteNumber(uProtocol);
    }

    public int GetTextType() {
        return (this.m_uFlags >> 16) & 255;
    }

    public int size() {
        return 4;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.m_uFlags);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.m_uFlags = _bb.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
