/*
 * Declares a single teardown callback, onDestroy, for implementing types to receive.
 */
package app.api2;

/**
 * destroyable
 */
public interface Destroyable {

    void onDestroy();
}
