/*
 * Stores lists of classes under a key built from three classes and looks them up without creating
 * a new key on each call. getClasses returns null for a triple never stored, and putClasses
 * replaces any earlier list.
 */
package app.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import keys.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches lists of classes keyed by three classes.
 */
public class ClassListCache {
  private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
  private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

  @Nullable
  public List<Class<?>> getClasses(
      @NonNull Class<?> modelClass,
      @NonNull Class<?> dataClass,
      @NonNull Class<?> transcodeClass) {
    // getAndSet(null) hands the spare key to one caller at a time; a concurrent caller finds null
    // and allocates its own key.
    MultiClassKey key = reusableKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(modelClass, dataClass, transcodeClass);
    } else {
      key.set(modelClass, dataClass, transcodeClass);
    }

    List<Class<?>> result;
    synchronized (cache) {
      result = cache.get(key);
    }
    reusableKey.set(key);
    return result;
  }

  public void putClasses(
      @NonNull Class<?> modelClass,
      @NonNull Class<?> dataClass,
      @NonNull Class<?> transcodeClass,
      @NonNull List<Class<?>> classes) {
    synchronized (cache) {
      // A fresh key is stored here because the reusable key is changed by later lookups.
      cache.put(new MultiClassKey(modelClass, dataClass, transcodeClass), classes);
    }
  }
}
