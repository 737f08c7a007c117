/*
 * Holds the fields of a connection reply; clientPilotTips starts as an empty string, so it is
 * non-null even when never assigned.
 */
package com.gardenor.dasheng.socket;

import java.util.List;

public class ConnectionResponseBean extends PacketHeader{
    public int rspCode;
    public int networkCommitInterval;
    public int SessionKeyLength;
    public List<Byte> sessionKey;
    public String clientInternetIP;
    public String clientPilotTips = "";
    public String upgradeInfo;
}
