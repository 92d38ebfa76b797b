/*
 * Exposes the byte array passed through Preconditions.checkNotNull as a Resource whose size is the
 * array length, e.g. 4096 for a 4096-byte array; recycle releases nothing.
 */
package resource;

import androidx.annotation.NonNull;

import util.Preconditions;

import engine.Resource;

public class BytesResource implements Resource<byte[]> {
    private final byte[] bytes;

    public BytesResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public void recycle() {
    }
}
