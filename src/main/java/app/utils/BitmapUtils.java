/*
 * Lazily created singleton that turns views and drawable resources into bitmaps. A web view is
 * drawn into a new bitmap sized to its scaled content, a resource is decoded with the caller's
 * options or with defaults, and a view's drawing cache is returned as is.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

public class BitmapUtils
{
    private final String tag = "BitMapUtils";
    private static BitmapUtils instance;

    private BitmapUtils()
    {
    }

    public static BitmapUtils getInstance()
    {
        if (instance == null)
            instance = new BitmapUtils();
        return instance;
    }

    public Bitmap captureWebView(WebView h5View)
    {
        float sft = h5View.getScale();
        // Content height is in unscaled units, so it is multiplied by the zoom; e.g. 1000 at scale
        // 1.5 gives 1500, and adding 0.5 before the int cast rounds to the nearest pixel.
        double newHeight = h5View.getContentHeight() * sft;
        Bitmap bitmap = Bitmap.createBitmap(h5View.getWidth(), (int) (0.5 + newHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        h5View.draw(canvas);
        return bitmap;
    }

    public Bitmap decodeResource(Context context, int resid, BitmapFactory.Options opts)
    {
        if (context == null)
            return null;
        // Default options are only applied when the caller passes none
        if (opts == null)
        {
            opts = new BitmapFactory.Options();
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        // Caller-supplied options are passed through untouched, and none of the defaults are
        // merged into them.
        return BitmapFactory.decodeResource(context.getResources(), resid, opts);
    }

    public Bitmap getViewCache(View view)
    {
        return view.getDrawingCache();
    }
}
