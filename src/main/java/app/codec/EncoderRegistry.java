/*
 * Keeps encoders in registration order. For a requested class it returns the first whose
 * registered class is that class or a supertype, or null if none matches; both methods synchronize
 * on the registry.
 */
package app.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coding.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of {@link Encoder}s keyed by the data class.
 */
public class EncoderRegistry {

  private final List<EncoderEntry<?>> entries = new ArrayList<>();

  public synchronized <T> void register(
      @NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
    entries.add(new EncoderEntry<>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
    // Registration order settles overlaps: after registering Object and then String, a lookup for
    // String returns the Object encoder.
    for (EncoderEntry<?> entry : entries) {
      if (entry.handles(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }
    return null;
  }

  private static final class EncoderEntry<T> {
    private final Class<T> dataClass;
    final Encoder<T> encoder;

    EncoderEntry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> dataClass) {
      // The registered class is the requested class or one of its supertypes.
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
