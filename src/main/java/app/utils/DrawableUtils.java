package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils
{
    private static DrawableUtils instance;
    private final String tag = "DrawableUtils";

    private DrawableUtils()
    {
    }

    public static DrawableUtils getInstance()
    {
        if (instance == null)
            instance = new DrawableUtils();
        return instance;
    }

    /**
     * Without opts, the resource loads as a normal drawable. With opts, it is decoded through
     * BitmapUtils and wrapped, so the options take effect. A null context gives null.
     */
    public Drawable loadDrawable(Context context, int resid, BitmapFactory.Options opts)
    {
        if (context == null)
            return null;

        Drawable dw;
        if (opts == null)
        {
            dw = context.getResources().getDrawable(resid);
        } else
        {
            Bitmap bitmap = BitmapUtils.getInstance().decodeResource(context, resid, opts);
            dw = new BitmapDrawable(context.getResources(), bitmap);
        }
        return dw;
    }

    /**
     * Only the bitmap behind a BitmapDrawable is recycled; null and other drawables are ignored.
     * The drawable must not be drawn afterwards.
     */
    public void recycleBitmap(Drawable drawable)
    {
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
        }
    }
}
