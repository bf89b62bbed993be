package com.nearme.game.sdk.common.util;

/**
 * Android's LongSparseArray, safe to use from the request threads and the main thread.
 */
public class LongSparseArray<E> {
    private final android.util.LongSparseArray<E> array = new android.util.LongSparseArray<>();

    public synchronized void put(long key, E value) {
        array.put(key, value);
    }

    public synchronized E get(long key) {
        return array.get(key);
    }

    public synchronized void remove(long key) {
        array.remove(key);
    }

    public synchronized void clear() {
        array.clear();
    }
}
