/*
 * Base for decoders that turn an ImageDecoder.Source into a resource on API 28 and later. decode
 * reads the format, downsample strategy, hardware-bitmap flag and preferred color space from the
 * options, then hands the source and a header listener to the subclass's decodeBitmap. Once the
 * image header is read, the listener configures the decoder: hardware or software allocator,
 * low-RAM policy for RGB_565, abort on partial images, a target size from the strategy's scale
 * factor, and a P3 or sRGB target color space. Subclasses only perform the decode and wrap the
 * result.
 */
package image.decode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import bitmap.DownsampleStrategy;
import bitmap.Downsampler;
import bitmap.HardwareConfigState;
import engine.Resource;
import load.ColorSpaceOption;
import load.DecodeFormat;
import load.Options;
import load.ResourceDecoder;

import java.io.IOException;

@RequiresApi(Build.VERSION_CODES.P)
public abstract class ImageDecoderResource<T> implements ResourceDecoder<ImageDecoder.Source, T> {

    /**
     * A process-wide shared state decides whether the requested size may use a hardware bitmap.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    @Override
    @Nullable
    public final Resource<T> decode(@NonNull ImageDecoder.Source source, int width, int height, @NonNull Options options)
        throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        // A missing flag counts as false instead of failing when the Boolean is unboxed.
        final boolean allowHardwareConfig = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final ColorSpaceOption colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);

        return decodeBitmap(
            source,
            width,
            height,
            new ImageDecoder.OnHeaderDecodedListener() {
                @SuppressLint("Override")
                @Override
                public void onHeaderDecoded(
                    @NonNull ImageDecoder decoder,
                    @NonNull ImageDecoder.ImageInfo info,
                    @NonNull ImageDecoder.Source source) {
                    // Uses the requested width and height, not the image's own size, to choose
                    // between the hardware and software allocator.
                    boolean isHardwareConfigSafe =
                        hardwareConfigState.isHardwareConfigAllowed(width, height, allowHardwareConfig, false);

                    if (isHardwareConfigSafe) {
                        decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                    } else {
                        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                    }

                    // PREFER_RGB_565 maps to the low-RAM memory policy, which lets the platform
                    // pick a smaller pixel format.
                    if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                    }

                    decoder.setOnPartialImageListener(
                        new ImageDecoder.OnPartialImageListener() {
                            @Override
                            public boolean onPartialImage(
                                @NonNull ImageDecoder.DecodeException e) {
                                // Returning false makes ImageDecoder abort on a truncated or
                                // corrupt image and throw, instead of returning a partly filled
                                // bitmap.
                                return false;
                            }
                        });
                    // Display P3 is used only when both the caller asked for it and the source's
                    // own color space is wide-gamut; otherwise sRGB is used below.
                    boolean isP3Eligible =
                        colorSpace == ColorSpaceOption.DISPLAY_P3
                            && info.getColorSpace() != null
                            && info.getColorSpace().isWideGamut();

                    Size size = info.getSize();
                    // Integer.MIN_VALUE requests the image's original size.
                    int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                    int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;
                    // The strategy compares the source size with the target size. For example, if
                    // it returns 0.25 for a 4000x3000 image, the decoder targets 1000x750.
                    float densityMultiplier =
                        downsampleStrategy.getScaleFactor(
                            size.getWidth(),
                            size.getHeight(),
                            targetWidth,
                            targetHeight
                        );

                    // The result is rounded to the nearest pixel; with a factor of 1/3, a
                    // 1000-pixel width becomes 333.
                    int targetSampledWidth = Math.round(size.getWidth() * densityMultiplier);
                    int targetSampledHeight = Math.round(size.getHeight() * densityMultiplier);
                    if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                        Log.v("ImageDecoder", "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "]"
                            + " to [" + targetSampledWidth + "x" + targetSampledHeight + "]"
                            + " scaleFactor: " + densityMultiplier
                        );
                    }
                    decoder.setTargetSize(targetSampledWidth, targetSampledHeight);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        decoder.setTargetColorSpace(
                            ColorSpace.get(
                                isP3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB
                            ));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        decoder.setTargetColorSpace(
                            ColorSpace.get(ColorSpace.Named.SRGB)
                        );
                    }
                }
            }
        );
    }

    /**
     * Implementations run the actual decode with this listener attached and wrap the bitmap as a
     * Resource.
     */
    protected abstract Resource<T> decodeBitmap(
        @NonNull ImageDecoder.Source source,
        int width,
        int height,
        @NonNull ImageDecoder.OnHeaderDecodedListener listener)
        throws IOException;

    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull Options options) {
        // Accepts every source regardless of the options.
        return true;
    }
}
