/*
 * Fixed 20-byte forwarding header of five ints: flag, sender uid, receiver uid, sequence id and
 * suffix id. The flag word uses the same bit packing as CForwardInfo's: upload type in bits 0-3,
 * forward type in bits 4-7, a count in bits 8-15 and sender type in bits 16-19. PCS_ForwardToPeer
 * and PCS_ForwardToPeerRes each decode one of these ahead of their own fields.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * struct /CImForwardInfo/ 转发协议类
 */
public class CImForwardInfo implements Marshallable
{
    public static final int ENUM_FRONT_TCP = 1;
    public static final int ENUM_FRONT_UDP = 2;
    public static final int ENUM_FRONT_MUL_UDP1 = 3;
    public static final int ENUM_FRONT_MUL_UDP2 = 4;
    public static final int ENUM_FRONT_MULTI_TCP_UDP1 = 5;

    /**
     * All 32 bits are set, which an int holds as -1.
     */
    public static final int ENUM_FRONT_NONE = 0xFFFFFFFF; // -1
    
    public static final int ENUM_MULT_FORWARD_FROM_CLIENT = 0;
    public static final int ENUM_MULT_FORWARD_FROM_SRV = 1;

    /**
     * Starts at 0, so a new header has every packed field at zero until the setters run.
     */
    public int mFlag = 0;// 标志
    public int mSenderUid;// 发送者id
    public int mToUid;// 接收者id
    public int mSeqId;
    public int mSuffixId;
    
    public void SetUpType(int tUpType)
    {
        mFlag &= 0xfffffff0;
        // Only the low 4 bits of the argument are kept, so SetUpType(ENUM_FRONT_NONE) stores 15,
        // not -1.
        mFlag |= (tUpType & 0xf);
    }
    public int GetUpType()
    {
        return (mFlag & 0xf);
    }
    public void SetForwardType(int tForwardType)
    {
        mFlag &= 0xffffff0f;
        mFlag |= ((tForwardType << 4) & 0xf0);
    }
    public int GetForwardType()
    {
        return ((mFlag >> 4) & 0xf);
    }
    public void SetNum(int tNum)
    {
        mFlag &= 0xffff00ff;
        // Example: with mFlag at 0, SetNum(2) gives 0x200 and GetNum returns 2. Values above 255
        // wrap.
        mFlag |= ((tNum << 8) & 0xff00);
    }
    public int GetNum()
    {
        return ((mFlag >> 8) & 0xff);
    }
    public void SetSenderType(int tSenderType)
    {
        mFlag &= 0xfff0ffff;
        // Shifting by 16 and then masking with 0x000f0000 places the value in bits 16-19;
        // SetSenderType(1) ORs in 0x10000.
        mFlag |= ((tSenderType << 16) & 0x000f0000);
    }
    public int GetSenderType()
    {
        return ((mFlag >> 16) & 0xf);
    }
    
    @Override
    public int size()
    {
        // Always 20: five 4-byte ints and no variable-length parts.
        int size = 4 + 4 + 4 + 4 + 4;                
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out)
    {
        out.putInt(mFlag);
        out.putInt(mSenderUid);
        out.putInt(mToUid);
        out.putInt(mSeqId);
        out.putInt(mSuffixId);

        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData
    {
        try
        {
            mFlag = in.getInt();
            mSenderUid = in.getInt();
            mToUid = in.getInt();
            mSeqId = in.getInt();
            mSuffixId = in.getInt();
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
            // A buffer shorter than 20 bytes is reported as InvalidProtocolData. Fields read
            // before the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }

    }

}
