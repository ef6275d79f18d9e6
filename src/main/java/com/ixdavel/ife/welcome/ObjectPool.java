/*
 * Keeps up to two released objects in one list, guarded by the instance lock, for later reuse.
 * acquire hands back the oldest stored object, or null when none is held. release throws on null,
 * and returns false without storing anything once two objects are already held.
 */
package com.ixdavel.ife.welcome;

import java.util.ArrayList;

/**
 * Small pool holding at most two objects.
 */
public final class ObjectPool<T> {

    private final int capacity;
    private final ArrayList<T>[] buckets;

    public ObjectPool() {
        this.capacity = 2;
        buckets = new ArrayList[1];
        for(int i = 0; i <= 0; i++) {
            buckets[i] = new ArrayList<T>();
        }
    }

    public synchronized T acquire() {

        return buckets[0].isEmpty() ? null : buckets[0].remove(0);
    }

    // element must never be null!
    public synchronized boolean release(T t) {

        if (t == null) {
            throw new RuntimeException("Null object not permitted");
        }
        return totalSize() == capacity ? false : buckets[0].add(t);
    }

    private synchronized int totalSize() {

        int totalSize = 0;
        for (ArrayList<T> bucket : buckets) {
            totalSize += bucket.size();
        }
        return totalSize;
    }
}
