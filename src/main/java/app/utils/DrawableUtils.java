/*
 * Lazily created singleton that loads resources as drawables and frees the bitmaps behind them.
 * Static helpers decode bitmap resources afresh so they can be recycled later. They detach a
 * view's background or image before recycling it. The instance methods share the decoding in
 * BitmapUtils and the single recycling routine.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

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

    public Drawable loadDrawable(Context context, int resid, BitmapFactory.Options opts)
    {
        if (context == null)
            return null;

        Drawable dw;
        // Without options the resource system's own drawable is returned; with options the
        // resource is decoded through BitmapUtils and wrapped in a new BitmapDrawable.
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

    public void recycleBitmap(Drawable drawable)
    {
        // Only bitmap drawables are touched, and an already recycled or absent bitmap is skipped,
        // so calling this twice on the same drawable does nothing the second time.
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
        }
    }

    /**
     * Static forms used by the screens (once app.util2.DrawableUtils). A bitmap resource is decoded
     * afresh, so recycling it later leaves the resource cache intact; other drawables load as usual.
     */
    public static Drawable loadDrawable(Context context, int resid)
    {
        if (context == null)
            return null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        // BitmapFactory returns null for resources it cannot decode as a bitmap, such as XML
        // drawables, and only then is the normal lookup used.
        if (bitmap == null)
            return context.getResources().getDrawable(resid);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, int resid)
    {
        return loadDrawable(context, resid);
    }

    public static Drawable createBackground(Context context, int resid)
    {
        return loadDrawable(context, resid);
    }

    public static BitmapDrawable loadBitmapDrawable(Context context, int resid)
    {
        if (context == null)
            return null;
        // Unlike loadDrawable there is no fallback; whatever the decode returns, null included, is
        // wrapped.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resid));
    }

    public static void recycleBackground(View view)
    {
        if (view == null)
            return;
        Drawable background = view.getBackground();
        // The view lets go of the drawable before its bitmap is recycled, so it is not left
        // drawing a recycled bitmap.
        view.setBackground(null);
        getInstance().recycleBitmap(background);
    }

    public static void releaseBackground(View view)
    {
        recycleBackground(view);
    }

    public static void recycle(ImageView view)
    {
        if (view == null)
            return;
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        getInstance().recycleBitmap(drawable);
    }
}
