/*
 * Stores model loaders in named categories. Queries walk the categories in the order list and,
 * within each category, entries in registration order. getLoaders returns every matching loader.
 * getResourceClasses returns the matching resource classes, each at most once. All public methods
 * synchronize on the registry.
 */
package app.codec;

import androidx.annotation.NonNull;

import coding.ModelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link ModelLoader}s grouped into ordered categories and matched by the
 * (model, resource) class pair.
 */
public class ModelLoaderRegistry {
  private final List<String> order = new ArrayList<>();
  private final Map<String, List<LoaderEntry<?, ?>>> loaders = new HashMap<>();

  @NonNull
  private synchronized List<LoaderEntry<?, ?>> getOrCreateEntries(@NonNull String category) {
    // A category seen for the first time goes to the end of the order, so its loaders come after
    // those of earlier categories.
    if (!order.contains(category)) {
      order.add(category);
    }
    List<LoaderEntry<?, ?>> entries = loaders.get(category);
    if (entries == null) {
      entries = new ArrayList<>();
      loaders.put(category, entries);
    }
    return entries;
  }

  public synchronized <T, R> void register(
      @NonNull String category,
      @NonNull ModelLoader<T, R> factory,
      @NonNull Class<T> modelClass,
      @NonNull Class<R> resourceClass) {
    getOrCreateEntries(category).add(new LoaderEntry<>(modelClass, resourceClass, factory));
  }

  @NonNull
  public synchronized <T, R> List<ModelLoader<T, R>> getLoaders(
      @NonNull Class<T> modelClass, @NonNull Class<R> resourceClass) {
    List<ModelLoader<T, R>> result = new ArrayList<>();
    for (String category : order) {
      List<LoaderEntry<?, ?>> entries = loaders.get(category);
      // A category named in setOrder but never registered has no entry list and is skipped.
      if (entries == null) continue;
      for (LoaderEntry<?, ?> entry : entries) {
        @SuppressWarnings("unchecked")
        LoaderEntry<T, R> typed = (LoaderEntry<T, R>) entry;
        if (typed.handles(modelClass, resourceClass)) {
          result.add(typed.factory);
        }
      }
    }
    return result;
  }

  @NonNull
  public synchronized <T, R> List<Class<R>> getResourceClasses(
      @NonNull Class<T> modelClass, @NonNull Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String category : order) {
      List<LoaderEntry<?, ?>> entries = loaders.get(category);
      if (entries == null) continue;
      for (LoaderEntry<?, ?> entry : entries) {
        @SuppressWarnings("unchecked")
        LoaderEntry<T, R> typed = (LoaderEntry<T, R>) entry;
        if (typed.handles(modelClass, resourceClass)
            && !result.contains(typed.resourceClass)) {
          result.add(typed.resourceClass);
        }
      }
    }
    return result;
  }

  public synchronized void setOrder(@NonNull List<String> ordering) {
    // The given categories come first, then earlier ones missing from it in their old order. With
    // order [a, b, c], setOrder([c, x]) gives [c, x, a, b].
    List<String> previous = new ArrayList<>(order);
    order.clear();
    for (String category : ordering) {
      order.add(category);
    }
    for (String category : previous) {
      if (!ordering.contains(category)) {
        order.add(category);
      }
    }
  }

  private static class LoaderEntry<T, R> {
    private final Class<T> modelClass;
    final Class<R> resourceClass;
    final ModelLoader<T, R> factory;

    public LoaderEntry(
        @NonNull Class<T> modelClass,
        @NonNull Class<R> resourceClass,
        ModelLoader<T, R> factory) {
      this.modelClass = modelClass;
      this.resourceClass = resourceClass;
      this.factory = factory;
    }

    public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> resourceClass) {
      // An entry matches when the query's model class is its model class or a subtype, and its
      // resource class is the query's resource class or a subtype. An entry for (Object, String)
      // therefore matches a query for (Integer, CharSequence) but not one for (Integer, Integer).
      return this.modelClass.isAssignableFrom(modelClass)
          && resourceClass.isAssignableFrom(this.resourceClass);
    }
  }
}
