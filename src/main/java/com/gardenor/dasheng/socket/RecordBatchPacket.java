package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;
import java.util.List;

public class RecordBatchPacket extends Packet {

    public RecordBatch batch;

    @Override
    public byte[] buildBody() {
        // records must be set first, since the RecordBatch constructor leaves it null.
        byte[] data = encodeBatch(batch);
        ByteBuffer bb = ByteBuffer.wrap(data);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    /**
     * The fixed part is 21 bytes: userId 8, timestamp 4, zero int 4, version 1, count 4. Each
     * record adds 12 plus r.length, so records of 3 and 5 bytes give 53. The size comes from
     * records but writing follows count, so the two must agree, as must each r.length and
     * r.data.length.
     */
    public static synchronized byte[] encodeBatch(RecordBatch batch) {
        int length = 1 + (4 * 3) + 8;
        for (Record r : batch.records) {
            length += (4 * 3) + r.length;
        }
        ByteBuffer bb = ByteBuffer.allocate(length);
        bb.putLong(batch.userId);
        // Seconds truncated to 32 bits.
        bb.putInt((int) batch.timestamp);
        bb.putInt(0);
        bb.put(batch.version);
        bb.putInt(batch.count);
        for (int i = 0; i < batch.count; ++i) {
            Record r = batch.records.get(i);
            bb.putInt(r.type);
            bb.putInt(r.id);
            bb.putInt(r.length);
            if (r.length > 0)
                bb.put(r.data);
        }
        return bb.array();
    }

    @Override
    public int getCommandId() {
        return SocketConstants.RECORD_BATCH_COMMAND;
    }

    public static class Record {
        public int type;
        public int id;
        public int length;
        public byte[] data;
    }

    public static class RecordBatch {
        public long userId;
        public long timestamp;
        public String description;
        public int flags;
        public byte version;
        public int count;
        public List<Record> records;

        public RecordBatch() {
            userId = AppState.buildSessionKeyHigh();
            timestamp = System.currentTimeMillis() / 1000;
            description = "";
            version = 1;
        }
    }

}
