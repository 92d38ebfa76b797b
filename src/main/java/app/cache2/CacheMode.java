/*
 * Enumerates the two cache modes, Session and None.
 */
package app.cache2;

public enum CacheMode {
    Session,

    None
}
