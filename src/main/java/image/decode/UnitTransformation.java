/*
 * An identity transformation: transform returns the given resource unchanged, and it adds nothing
 * to the disk cache key.
 */
package image.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import engine.Resource;
import load.Transformation;

import java.security.MessageDigest;

/** A transformation that does nothing. */
public final class UnitTransformation<T> implements Transformation<T> {
    /**
     * One stateless instance is shared for every T, so get only casts it.
     */
    private static final Transformation<?> instance = new UnitTransformation<>();

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> get() {
        return (UnitTransformation<T>) instance;
    }

    private UnitTransformation() {}

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Leaves the digest untouched, so applying this transformation never changes a cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
