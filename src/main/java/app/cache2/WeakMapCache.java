/*
 * Caches objects in a HashMap keyed by K, wrapping each value in a WeakReference so it can be
 * collected while its key stays mapped. put holds the ReentrantLock around the write, and store
 * writes without taking it.
 */
package app.cache2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class WeakMapCache<K, T> implements Cache<K, T> {

    private final HashMap<K, Reference<T>> map = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 带锁的put方法
     */
    @Override
    public void put(K key, T obj) {
        lock.lock();
        try {
            map.put(key, new WeakReference<>(obj));
        } finally {
            lock.unlock();
        }
    }

    /**
     * 不带锁的put方法
     */
    @Override
    public void store(K key, T obj) {
        map.put(key, new WeakReference<>(obj));
    }
}
