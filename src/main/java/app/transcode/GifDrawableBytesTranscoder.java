/*
 * Copies a GIF drawable's raw buffer into a byte array without re-encoding it.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ByteBufferUtil2;

import load.Options;

import gif.GifDrawable;

import engine.Resource;

import java.nio.ByteBuffer;

import resource.BytesResource;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        // Unlike BitmapBytesTranscoder, this leaves the input resource unrecycled.
        return new BytesResource(ByteBufferUtil2.toBytes(byteBuffer));
    }
}
