/*
 * Holds a set of Disposables and disposes them together, either for good through dispose or while
 * staying usable through clear. The volatile disposed flag is checked once without the lock and
 * again inside it, and once set it stays set, so later adds dispose their argument at once. The
 * set is created on the first add and detached under the lock, and its items are then disposed
 * outside the lock.
 */
package app.disposable;

import app.core.DisposableContainer;
import app.error.CompositeException;
import app.error.ErrorReporter;
import app.internal.DisposableSet;
import app.internal.ExceptionHelper;
import app.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first add, and set back to null by dispose and clear.
     */
    DisposableSet<Disposable> disposables;

    volatile boolean disposed;

    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableSet<Disposable> ds = disposables;
                    if (ds == null) {
                        ds = new DisposableSet<Disposable>();
                        disposables = ds;
                    }

                    ds.add(d);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed: the item is disposed right away,
        // and false tells the caller it was not kept.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        synchronized (this) {
            DisposableSet<Disposable> set = disposables;
            // Returns false without disposing d when the container is disposed, holds nothing, or
            // does not hold d.
            if (disposed || set == null || !set.remove(d)) {
                return false;
            }
        }
        // The removed item is disposed after the lock is released.
        d.dispose();
        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Set inside the lock before the set is detached, so a concurrent add sees it and
            // disposes its own item instead of putting it into a set that is being dropped.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    // Reports whether the item is held, without removing or disposing it.
    @Override
    public boolean contains(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableSet<Disposable> set = disposables;
            if (set != null) {
                for (Object o : set.toArray()) {
                    if (d.equals(o)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void clear() {
        if (disposed) {
            return;
        }
        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Unlike dispose, this leaves the disposed flag false, so the container accepts new
            // items afterwards.
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(DisposableSet<Disposable> set) {
        if (set == null) {
            return;
        }
        // Works on a snapshot array, and each dispose call is caught, so every item is tried even
        // if one throws.
        Object[] array = set.toArray();

        List<Throwable> errors = null;

        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (final Throwable ex) {
                    ErrorReporter.report(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }

                    errors.add(ex);
                }
            }
        }

        // A single failure is rethrown through ExceptionHelper.wrap, and two or more are thrown
        // together as one CompositeException; each one has already been passed to ErrorReporter.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrap(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

}
