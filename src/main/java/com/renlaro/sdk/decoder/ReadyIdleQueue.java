/*
 * Keeps elements in two FIFO lists, ready and idle, behind one private lock, so each method,
 * including a move between the lists, happens atomically. BaseDecoder uses it as its buffer pool:
 * readData adds to ready and reuses idle entries, while feedInput polls ready and returns buffers
 * to idle. Polls and peeks return null when the list is empty.
 */
package com.renlaro.sdk.decoder;

import java.util.LinkedList;

public class ReadyIdleQueue<E> {
    private final LinkedList<E> readyList;
    private final LinkedList<E> idleList;
    private final byte[] lock;

    public ReadyIdleQueue() {
        this.lock = new byte[0];
        this.readyList = new LinkedList<>();
        this.idleList = new LinkedList<>();
    }

    /**
     * Removes the first idle entry equal to e, if there is one, then appends e to ready even if it
     * was not idle. The match uses equals, which for a ByteBuffer compares remaining contents
     * rather than identity.
     */
    public boolean moveToReady(E e) {
        synchronized (lock) {
            idleList.remove(e);
            return readyList.offer(e);
        }
    }

    public boolean moveToIdle(E e) {
        synchronized (lock) {
            readyList.remove(e);
            return idleList.offer(e);
        }
    }

    public boolean addIdle(E e) {
        synchronized (lock) {
            return idleList.offer(e);
        }
    }

    public boolean addReady(E e) {
        synchronized (lock) {
            return readyList.offer(e);
        }
    }

    public E peekIdle() {
        synchronized (lock) {
            return idleList.peek();
        }
    }

    public E peekReady() {
        synchronized (lock) {
            return readyList.peek();
        }
    }

    public E pollIdle() {
        synchronized (lock) {
            return idleList.poll();
        }
    }

    public E pollReady() {
        synchronized (lock) {
            return readyList.poll();
        }
    }

    /**
     * Prints every element through its toString, so the text grows with the lists.
     */
    @Override
    public String toString() {
        synchronized (lock) {
            return "ReadyIdleLinkedList{" +
                    "mReadyList=" + readyList.size() + ", " + readyList +
                    ", mIdleList=" + idleList.size() + ", " + idleList +
                    '}';
        }
    }

    public int readySize() {
        synchronized (lock) {
            return readyList.size();
        }
    }

    /**
     * Both sizes are read under one lock, so the sum reflects a single moment.
     */
    public int totalSize() {
        synchronized (lock) {
            int total = 0;
            total += idleList.size();
            total += readyList.size();
            return total;
        }
    }

    public boolean removeIdle(E e) {
        synchronized (lock) {
            return idleList.remove(e);
        }
    }

    public boolean removeReady(E e) {
        synchronized (lock) {
            return readyList.remove(e);
        }
    }

    /**
     * Moves up to count elements from the head of idle to the tail of ready and returns how many
     * moved. Count 5 with 3 idle moves 3; count 0 or less moves none.
     */
    public int promoteIdle(int count) {
        int cur = 0;
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                if (idleList.isEmpty()) {
                    break;
                }
                final E e = idleList.poll();
                // LinkedList allows null elements; a null head is polled and dropped without being
                // counted or moved.
                if (e != null) {
                    readyList.offer(e);
                    cur++;
                }
            }
        }
        return cur;
    }

    /**
     * The reverse of promoteIdle, taking the oldest ready elements first; BaseDecoder uses it to
     * push backlog frames back to idle.
     */
    public int demoteReady(int count) {
        int cur = 0;
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                if (readyList.isEmpty()) {
                    break;
                }
                final E e = readyList.poll();
                if (e != null) {
                    idleList.offer(e);
                    cur++; // a successful poll
                }
            }
        }
        return cur;
    }

    public void clear() {
        synchronized (lock) {
            readyList.clear();
            idleList.clear();
        }
    }

    public int idleSize() {
        synchronized (lock) {
            return idleList.size();
        }
    }
}
