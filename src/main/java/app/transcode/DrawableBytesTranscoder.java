/*
 * Turns a drawable resource into bytes by dispatching on its concrete type. A bitmap drawable's
 * bitmap is wrapped as a pooled resource and handed to the bitmap delegate, a GIF drawable goes to
 * the GIF delegate, and any other drawable yields null. Both delegates are supplied by the caller.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;

import gif.GifDrawable;

import engine.Resource;

import pool.BitmapPool;

import bitmap.BitmapResources;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, @NonNull ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifTranscoder = gifDrawableBytesTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        final Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap gets a fresh pooled wrapper, so when the delegate is
            // BitmapBytesTranscoder its recycle call acts on this wrapper, not on toTranscode.
            Resource<Bitmap> bitmapResource = BitmapResources.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(asGifResource(toTranscode), options);
        } else {
            // Callers must handle null for drawables that are neither a BitmapDrawable nor a
            // GifDrawable.
            return null;
        }
    }

    @NonNull
    private static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> drawable) {
        // Unchecked cast that holds only because transcode has already checked the drawable is a
        // GifDrawable.
        return (Resource<GifDrawable>) (Resource<?>) drawable;
    }
}
