/*
 * Reply to a call request: inherits PacketHeader's fields and adds the three IDs and a response
 * code.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.socket.PacketHeader;

public class CallTeacherResponseBean extends PacketHeader {
    public long stuId;
    public long teaID;
    public long cID;
    public int rspCode;
}
