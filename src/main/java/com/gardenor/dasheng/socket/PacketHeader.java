package com.gardenor.dasheng.socket;

/**
 * Filled by readHeader in wire order, and by readTail for pgEnd. The String fields hold hex text,
 * not numbers.
 */
public class PacketHeader {
    public String headFlag;
    public int size;
    public int sequence;
    public byte packetType;
    public String commandID;
    public String sessionType;
    public String offlineAct;
    public String cryptType;
    public short pubKeyIndex;
    public short timeout;
    public long source;
    public long target;
    public short reserved;
    public String pgEnd;
}
