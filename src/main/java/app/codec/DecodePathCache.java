/*
 * Caches load paths under a (data, resource, transcode) class triple, with all map access guarded
 * by the map's monitor. put turns a null path into the shared emptyPath, so get has three
 * outcomes. Null means the triple was never cached. A path that isEmptyPath accepts means it was
 * cached as having no path. Anything else is a real path.
 */
package app.codec;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import keys.MultiClassKey;
import paths.DecodePath;
import paths.LoadPath;

import app.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches load paths keyed by (data, resource, transcode) classes. A null path is stored as an
 * empty sentinel path.
 */
public class DecodePathCache {
  /**
   * One shared sentinel built from Object classes; isEmptyPath compares against it with equals.
   */
  private static final LoadPath<?, ?, ?> emptyPath =
      new LoadPath<>(
          Object.class,
          Object.class,
          Object.class,
          Collections.singletonList(
              new DecodePath<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.emptyList(),
                      new UnitTranscoder<Object>(),
                      null)),
          null);

  private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> pathMap = new ArrayMap<>();
  private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

  private MultiClassKey obtainKey(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // Taking the key out of the reference stops two threads from changing the same key at once. A
    // caller that finds none allocates one, and get puts it back after the lookup.
    MultiClassKey key = reusableKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @Nullable
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    synchronized (pathMap) {
      @SuppressWarnings("unchecked")
      LoadPath<Data, TResource, Transcode> cached =
          (LoadPath<Data, TResource, Transcode>) pathMap.get(key);
      result = cached;
    }
    reusableKey.set(key);
    return result;
  }

  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      @Nullable LoadPath<?, ?, ?> path) {
    synchronized (pathMap) {
      // A new key is always stored, never the reusable one, since that one is changed on each
      // lookup.
      pathMap.put(
          new MultiClassKey(dataClass, resourceClass, transcodeClass),
          path == null ? emptyPath : path);
    }
  }

  public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
    return emptyPath.equals(path);
  }
}
