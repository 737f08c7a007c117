package com.gardenor.dasheng.socket;

/**
 * Field holder with no logic. Decoding code writes the fields directly.
 */
public class LoginResponseBean extends PacketHeader{
    public int rspCode;
    public long UID;
    public long LastLoginTime;
    public long ServerTime;
    public String UserName;
    public byte DefaultStatus;
    public long UserRight;
}
