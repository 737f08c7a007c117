/*
 * Holds a cursor position reply; PARSE_TYPE and FIELD_NAMES pair up by position, each letter
 * matching the declared type of the named field: l long, b byte, t short.
 */
package com.gardenor.dasheng.socket;

public class CursorPosResponseBean extends PacketHeader{
    public long cid;
    public long sentTime;
    public byte PencilType;
    public short pdfWidth;
    public short x_offset;
    public short pdfHeight;
    public short y_offset;
    public static final String PARSE_TYPE = "llbtttt";
    public static final String[] FIELD_NAMES = { "cid", "sentTime", "PencilType", "pdfWidth", "x_offset", "pdfHeight", "y_offset" };
}
