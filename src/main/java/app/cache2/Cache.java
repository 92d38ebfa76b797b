/*
 * Key-to-object cache contract with two insert methods, put and store.
 */
package app.cache2;

public interface Cache<K, T> {
    void put(K key, T obj);

    void store(K key, T obj);
}
