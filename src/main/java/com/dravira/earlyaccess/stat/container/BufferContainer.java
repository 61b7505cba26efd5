/*
 * Holds already-encoded stat payloads in insertion order and joins them into one byte array.
 * getSize sums the payload lengths, getBytes copies the payloads without removing any, and drain
 * copies them while handing the list off, so the container starts empty again.
 */
package com.dravira.earlyaccess.stat.container;

import com.dravira.earlyaccess.core.stat.ResultCallback;
import com.dravira.earlyaccess.core.stat.StatPayload;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class BufferContainer implements Container<StatPayload> {
    private LinkedList<StatPayload> items = new LinkedList<>();
    public ResultCallback meta;

    @Override
    public byte[] getBytes() {
        // The buffer is sized by getSize, so payloads of 3 and 5 bytes give exactly 8 bytes; only
        // the first length() bytes of each payload's array are copied.
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        for (int i = 0; i < items.size(); i++) {
            StatPayload item = items.get(i);
            buffer.put(item.bytes, 0, item.length());
        }
        return buffer.array();
    }

    @Override
    public byte[] drain() {
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        // The list is swapped for a new one before copying, so items added after the swap go to
        // the new list and are not part of this result.
        LinkedList<StatPayload> drained = items;
        items = new LinkedList<>();
        while (drained.size() > 0) {
            StatPayload item = drained.poll();
            buffer.put(item.bytes, 0, item.length());
        }
        return buffer.array();
    }

    @Override
    public int getType() {
        // Type code 1; SerializingContainer uses 0 and DiskContainer uses 2.
        return 1;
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
    public void setItem(StatPayload item) {
        if (item == null) {
            return;
        }
        items.add(item);
    }

    @Override
    public void setItems(List<StatPayload> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        items.addAll(newItems);
    }

    @Override
    public ResultCallback getMeta() {
        return meta;
    }
}
