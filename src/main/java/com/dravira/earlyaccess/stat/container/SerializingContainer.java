/*
 * Accepts stat records and turns each into payload bytes as soon as it is added. Each record is
 * prepared, serialized to a string and encoded with the platform default charset. getSize,
 * getBytes and drain then work only on those stored byte payloads.
 */
package com.dravira.earlyaccess.stat.container;

import com.dravira.earlyaccess.core.stat.ResultCallback;
import com.dravira.earlyaccess.core.stat.StatPayload;
import com.dravira.earlyaccess.core.stat.StatRecord;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class SerializingContainer implements Container<StatRecord> {
    private static final String TAG = "PPStatLogger";

    private LinkedList<StatPayload> items = new LinkedList<>();
    public ResultCallback meta;

    @Override
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        for (int i = 0; i < items.size(); i++) {
            StatPayload item = items.get(i);
            buffer.put(item.bytes, 0, item.length());
        }
        return buffer.array();
    }

    @Override
    public byte[] drain() {
        // The buffer is sized before the loop, since polling empties items and getSize would then
        // return 0; the list is emptied in place rather than replaced.
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        while (items.size() > 0) {
            StatPayload item = items.poll();
            buffer.put(item.bytes, 0, item.length());
        }
        return buffer.array();
    }

    @Override
    public int getType() {
        // Type code 0, distinct from BufferContainer's 1 and DiskContainer's 2.
        return 0;
    }

    @Override
    public int getSize() {
        int size = 0;
        for (int i = 0; i < items.size(); i++) {
            StatPayload item = items.get(i);
            size += item.length();
        }
        return size;
    }

    @Override
    public void setItem(StatRecord record) {
        if (record == null) {
            return;
        }
        // prepare runs before serialize, so whatever it sets on the record is part of the stored
        // bytes.
        record.prepare();
        items.add(new StatPayload(record.serialize().getBytes()));
    }

    @Override
    public void setItems(List<StatRecord> newItems) {
        if(newItems==null||newItems.isEmpty()){
            return;
        }
        for(int i=0;i<newItems.size();i++){
            StatRecord record = newItems.get(i);
            record.prepare();
            items.add(new StatPayload(record.serialize().getBytes()));
        }
    }

    @Override
    public ResultCallback getMeta() {
        return meta;
    }
}
