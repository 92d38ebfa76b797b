package image.decode;

import androidx.annotation.NonNull;

import engine.Resource;
import util.Preconditions;

/** Resource that just wraps an object without doing any pooling or other resource management. */
public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    /**
     * A null value is rejected when the resource is built, so get never returns null.
     */
    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final int getSize() {
        // Every instance counts as one unit, whatever the value holds.
        return 1;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getResourceClass() {
        // This is the runtime class of the value, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
