/*
 * Caches objects by primitive long key in a greenDAO LongHashMap, holding each one only through a
 * WeakReference. put goes through putLocked, which guards the write with a ReentrantLock, while
 * store goes through putDirect, which writes without the lock.
 */
package app.cache2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class WeakLongCache<T> implements Cache<Long, T> {
    private final org.greenrobot.greendao.internal.LongHashMap<Reference<T>> refs = new org.greenrobot.greendao.internal.LongHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    public void putLocked(long key, T obj) {
        lock.lock();
        try {
            refs.put(key, new WeakReference<>(obj));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(Long key, T obj) {
        // The Long key is auto-unboxed, so a null key throws NullPointerException here; store
        // behaves the same way.
        putLocked(key, obj);
    }

    public void putDirect(long key, T obj) {
        refs.put(key, new WeakReference<>(obj));
    }

    @Override
    public void store(Long key, T obj) {
        putDirect(key, obj);
    }
}
