/*
 * Wraps a bitmap resource as a BitmapDrawable resource built with the given Resources.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.Preconditions;

import load.Options;

import engine.Resource;

import bitmap.LazyBitmapDrawableResource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // A null Resources is rejected when the transcoder is built rather than on each transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // No bitmap work happens here; the input resource and the resources go straight to
        // LazyBitmapDrawableResource.obtain.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
