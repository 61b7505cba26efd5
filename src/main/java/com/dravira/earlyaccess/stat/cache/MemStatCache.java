/*
 * Buffers stat payloads in a list, keeping a running sum of their lengths, and passes the whole
 * list on in one batch. Each hand-off swaps in a fresh list and resets the sum before calling out,
 * so the receiver owns the old list and new adds start empty. add sends to the writer once the sum
 * reaches maxSize. flush sends to the writer, and uploadPending wraps the batch in a
 * BufferContainer for the uploader, both only when the list is non-empty.
 */
package com.dravira.earlyaccess.stat.cache;

import com.dravira.earlyaccess.core.stat.StatPayload;
import com.dravira.earlyaccess.stat.config.ChunksListener;
import com.dravira.earlyaccess.stat.config.ContainerListener;
import com.dravira.earlyaccess.stat.container.BufferContainer;

import java.util.LinkedList;

/**
 * 内存统计数据缓存管理器
 * 
 */
public class MemStatCache {
	private static final String TAG = "StatMemCache";
	private LinkedList<StatPayload> items;
	private int maxSize;
	private int currentSize;
	private ChunksListener writer;
	private ContainerListener uploader;

	public MemStatCache(int maxSize, ChunksListener writer, ContainerListener uploader) {
		this.maxSize = maxSize;
		this.writer = writer;
		this.uploader = uploader;
		this.currentSize = 0;
		this.items = new LinkedList<>();
	}

	/**
	 * With maxSize 100, adding lengths 60 then 50 gives 110, which is at least 100, so both go to
	 * the writer in one list and the sum returns to 0.
	 */
	public void add(StatPayload data) {
		this.currentSize += data.length();
		this.items.add(data);
        if (this.currentSize >= maxSize) {
        	flushFull();
        }
	}

	public int getCurrentSize(){
		return this.currentSize;
	}

	public void flush(){
		LinkedList<StatPayload> temp = items;
		items = new LinkedList<>();
		currentSize = 0;
		if (!temp.isEmpty()) {
			writer.onChunksReady(temp);
		}
	}

	void flushFull() {
		LinkedList<StatPayload> temp = items;
		items = new LinkedList<>();
		currentSize = 0;
		writer.onChunksReady(temp);
	}

    public void uploadPending() {
		LinkedList<StatPayload> temp = items;
		items = new LinkedList<>();
		currentSize = 0;
		if (!temp.isEmpty()) {
			BufferContainer buf = new BufferContainer();
			buf.setItems(temp);
			uploader.onContainerFlushed(buf);
		}
    }

}
