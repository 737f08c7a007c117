/*
 * Builds the receipt body: a one-byte count followed by each sequence number as an 8-byte long,
 * passed through the inherited decrypt step under command 1638487.
 */
package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.util.LevelLogger;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 上报接受数目
 */
public class ReportNumRequest extends Packet {

    public List<Long> seqs;

    @Override
    public byte[] buildBody() {
        int size = seqs == null ? 0 : seqs.size();
        // Three seqs give 3*8+1 = 25 bytes. A null or empty list gives a single count byte of 0.
        ByteBuffer buf = ByteBuffer.allocate(size * 8 /* 个数*序列号 */ + 1 /* 消息个数 */);
        LevelLogger.debug("AssignmentLog", "ReportNumRequest 游标位置：" + buf.position() + " 上报量：" + size);
        buf.put((byte)size);
        if (size > 0) {
            for (long seq : seqs) {
                buf.putLong(seq);
                LevelLogger.debug("AssignmentLog", "上报的序号：" + seq);
            }
        }

        return decrypt(buf);
    }

	@Override
	public int getCommandId() {
		return 1638487;
	}
}
