package com.yy.sdk.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yy.sdk.proto.group.PJoinChannelStringRes;
import com.yy.sdk.proto.lbs.CImLinkdInfo;
import com.yy.sdk.proto.lbs.PCS_LoginLbsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ProtoMarshallTest {

    @Test
    public void lbsLoginAnswerMakesTheRoundTripWithItsHeader() throws Exception {
        PCS_LoginLbsRes res = new PCS_LoginLbsRes();
        res.resCode = LoginResCode.SUCCESS;
        res.userId = "user-7";
        res.uid = 77;
        res.cookie = new byte[] {1, 2, 3};
        res.timestamp = 1234;
        res.appId = 5;
        res.clientIp = 0x0100007f;
        CImLinkdInfo linkd = new CImLinkdInfo();
        linkd.m_strIp = "127.0.0.1".getBytes();
        linkd.m_uGrpId = 9;
        linkd.m_vecPort.add((short) 4001);
        linkd.m_vecPort.add((short) 5001);
        res.linkds.add(linkd);

        ByteBuffer packet = IProtoHelper.protoToByteBuffer(PCS_LoginLbsRes.URI, res);
        assertEquals(packet.limit(), IProtoHelper.peekLength(packet));
        assertEquals(PCS_LoginLbsRes.URI, IProtoHelper.peekUri(packet));

        // the receiver reads a copy of the bytes, little-endian, as LbsLink hands them on
        ByteBuffer in = ByteBuffer.wrap(packet.array(), 0, packet.limit()).order(ByteOrder.LITTLE_ENDIAN);
        IProtoHelper.skipHeader(in);
        PCS_LoginLbsRes back = new PCS_LoginLbsRes();
        back.unmarshall(in);
        assertEquals(0, in.remaining());
        assertEquals(LoginResCode.SUCCESS, back.resCode);
        assertEquals("user-7", back.userId);
        assertEquals(77, back.uid);
        assertArrayEquals(new byte[] {1, 2, 3}, back.cookie);
        assertEquals(0x0100007f, back.clientIp);
        CImLinkdInfo got = (CImLinkdInfo) back.linkds.get(0);
        assertEquals("127.0.0.1", new String(got.m_strIp));
        assertEquals(9, got.m_uGrpId);
        assertEquals((short) 5001, got.m_vecPort.get(1));
    }

    @Test
    public void truncatedOrOversizedListIsInvalidData() {
        IpInfo ip = new IpInfo();
        ip.setIP(1);
        ip.getTcpPorts().add((short) 80);
        ByteBuffer bb = ByteBuffer.allocate(ip.size()).order(ByteOrder.LITTLE_ENDIAN);
        ip.marshall(bb);
        bb.flip();
        bb.limit(bb.limit() - 3);
        try {
            new IpInfo().unmarshall(bb);
            fail("short buffer read");
        } catch (InvalidProtocolData expected) {
        }

        // a list count past the element limit is refused before anything is allocated
        ByteBuffer huge = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        huge.putShort((short) 0).putInt(0).putInt(0).putInt(0).putInt(0);
        huge.putShort((short) 0).putInt(0).putInt(0).putShort((short) 0);
        huge.putInt(InvalidProtocolData.MAX_PROTO_ELEMENT_COUNT + 1);
        huge.flip();
        try {
            new PJoinChannelStringRes().unmarshall(huge);
            fail("oversized list read");
        } catch (InvalidProtocolData expected) {
        }
    }
}
