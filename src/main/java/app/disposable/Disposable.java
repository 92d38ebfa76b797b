package app.disposable;

/**
 * Something that can be disposed of (a subscription, a group of them).
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}
