/*
 * Factory methods for Disposable: one wraps a non-null Runnable, and the other returns a shared
 * empty instance.
 */
package app.disposable;

import app.core.EmptyDisposable;
import app.util.ObjectHelper;

public final class Disposables {
    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");

        return new LambdaDisposable(run);
    }

    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

}
