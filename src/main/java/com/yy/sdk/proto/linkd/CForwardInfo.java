/*
 * Header carried ahead of a forwarded payload, written in this order: a packed flag word, sender
 * and target uids, sender and receiver names, appId and a sequence id. The flag word packs four
 * small fields. Each Set and Get pair reads or writes its field by masking, and each setter leaves
 * the other bits untouched.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
* 转发协议类
*/

public class CForwardInfo implements Marshallable {
    // bit 0-3 上行类型
    // bit 4-7 转发类型
    // bit 8-15 转发群的个数
    // bit 16-19 发送端的类型
    public int flag;                    // 标志

    public int senderUid;               // 发送者id
    public int tarUid;                  // 目标uid
    public String senderName;           // 发送者 长度+内容
    public String toName;               // 接受者 长度+内容
    public int appId;
    public int seqId;                   // 消息序列号码
  
    @Override
    public int size() {
        // Five fixed ints (flag, senderUid, tarUid, appId, seqId), plus the helper-reported sizes
        // of the two names.
        int size = 4 + 4 + 4 + 4 + 4 
                + IProtoHelper.calcMarshallSize(senderName) + IProtoHelper.calcMarshallSize(toName);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(flag);
        out.putInt(senderUid);
        out.putInt(tarUid);
        IProtoHelper.marshall(out, senderName);
        IProtoHelper.marshall(out, toName);
        out.putInt(appId);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        flag = in.getInt();
        senderUid = in.getInt();
        tarUid = in.getInt();
        // The names are read as raw byte arrays and turned into Strings with the platform default
        // charset.
        byte[] value = IProtoHelper.unMarshallByteArray(in);
        senderName = new String(value);
        value = IProtoHelper.unMarshallByteArray(in);
        toName = new String(value);
        appId = in.getInt();
        seqId = in.getInt();
    }
    
    @Override
    public String toString() {
        return "CForwardInfo flag=" + flag + ", senderUid=" + senderUid + ", senderName=" + senderName
             + ", toName=" + toName + ", appId=" + appId  + ", seqId=" + seqId;
    }
    public void SetUpType(int tUpType)
    {
        // Bits 0-3 are cleared first so an old value cannot be ORed into the new one. Only the low
        // 4 bits of the argument survive, so 0x13 stores 3.
        flag &= 0xfffffff0;
        flag |= (tUpType & 0xf);
    }
    public int GetUpType()
    {
        return (flag & 0xf);
    }
    public void SetForwardType(int tForwardType)
    {
        // Example: SetForwardType(3) clears bits 4-7, then ORs in 0x30. A call with 17 stores 1,
        // because the shift and mask keep only 4 bits.
        flag &= 0xffffff0f;
        flag |= ((tForwardType << 4) & 0xf0);
    }
    public int GetForwardType()
    {
        // Masking after the shift drops the higher fields, so a flag of 0x2C30 yields 3.
        return ((flag >> 4) & 0xf);
    }
    public void SetNum(int tNum)
    {
        flag &= 0xffff00ff;
        // The count is cut to 8 bits: SetNum(300) stores 44 (300 & 0xff), and GetNum then returns
        // 44.
        flag |= ((tNum << 8) & 0xff00);
    }
    public int GetNum()
    {
        return ((flag >> 8) & 0xff);
    }
    public void SetSenderType(int tSenderType)
    {
        flag &= 0xfff0ffff;
        // No setter here writes bits 20-31, so they keep whatever unmarshall or a direct
        // assignment put in flag.
        flag |= ((tSenderType << 16) & 0x000f0000);
    }
    public int GetSenderType()
    {
        return ((flag >> 16) & 0xf);
    }
}
