/*
 * Decodes GIF data from an InputStream by reading the whole stream into memory and passing it as a
 * ByteBuffer to a separate ByteBuffer decoder. The header parsers and the byte array pool are used
 * only by handles, which accepts a stream when animation is not disabled and the parsers report
 * its header as GIF.
 */
package gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import engine.Resource;

import load.Options;
import load.ResourceDecoder;

import recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final ArrayPool byteArrayPool;
    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder, ArrayPool byteArrayPool)
    {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    private static byte[] inputStreamToBytes(InputStream is) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

        try {
            int len = 0;
            byte[] buf = new byte[16384];

            // Reads in 16384-byte chunks until read returns -1, so the complete stream is held in
            // memory before decoding starts.
            while(true) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                buffer.write(buf, 0, len);
            }
            buffer.flush();
        } catch (IOException ex) {
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", ex);
            }
            return null;
        }

        return buffer.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        byte[] data = inputStreamToBytes(source);
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // Width, height and options are passed unchanged to the wrapped decoder.
        return this.byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        return !options.get(GifOptions.DISABLE_ANIMATION).booleanValue()
                && com.bumptech.glide.load.ImageHeaderParserUtils.getType(this.parsers, source, this.byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}
