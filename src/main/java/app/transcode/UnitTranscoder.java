/*
 * Identity transcoder that returns its input resource unchanged, shared through a single instance.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;

import engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    private static final UnitTranscoder<?> instance = new UnitTranscoder();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        // One untyped instance serves every Z; the cast holds because transcode returns its own
        // argument and the class keeps no state.
        return (ResourceTranscoder<Z, Z>) instance;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        return toTranscode;
    }
}
