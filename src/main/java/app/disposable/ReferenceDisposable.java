/*
 * A Disposable that holds a non-null value and hands it to release when disposed. getAndSet lets
 * only one of several concurrent dispose calls see the value, so release runs at most once, and
 * isDisposed is true once the value is null.
 */
package app.disposable;

import app.util.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    protected abstract void release(T value);

    @Override
    public final void dispose() {
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                release(value);
            }
        }
    }

    public final boolean isDisposed() {
        return get() == null;
    }
}
