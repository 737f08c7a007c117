package com.gardenor.dasheng.socket;

import java.util.List;

/**
 * Field holder. The counts are kept next to the lists and are not checked against list sizes here.
 */
public class LoadBalanceResponseBean extends PacketHeader{
    public int rspCode;
    public int ServerIPNum;
    public List<String> ServerIP;
    public int PortNum;
    public List<Short> Port;
}
