/*
 * Encodes an Android Bitmap as PNG bytes in memory, optionally recycles the source bitmap, and
 * logs the resulting byte count.
 */
package app.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import log.Logger2;

public class BitmapUtils {

    public static byte[] compressToPng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream compressedBitmap = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, compressedBitmap);
        // Recycling happens only after compress has finished reading the pixels.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] imgBytes = compressedBitmap.toByteArray();
        try {
            compressedBitmap.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.d("Jiaqi", "img byte size = " + imgBytes.length);
        return imgBytes;
    }
}
