/*
 * Installs touch listeners that give visual press feedback or fire a callback on a quick second
 * tap. Every listener from one instance shares the pressed flag and the last-tap time, so one
 * instance serving several views mixes their state. Each listener skips views that are not
 * clickable. Each returns false, so the view's own touch and click handling still runs after it.
 */
package app.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TouchFeedback
{
    /**
     * Starts at 0, so the first touch-down is always more than 500 ms later and is only recorded.
     */
    private long lastClickTime = 0;
    /**
     * True while a press is showing, so leaving the view's bounds restores the normal look only
     * once per press.
     */
    private boolean pressed = true;

    public void setPressAlpha(View v, final float alpha)
    {
        v.setClickable(true);
        v.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!v.isClickable())
                    return false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed alpha is 70% of the normal one, e.g. 1.0 becomes 0.7.
                        v.setAlpha(alpha * 7 / 10);
                        pressed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(alpha);
                        pressed = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move that stays strictly inside the view keeps the pressed look; once
                        // the finger leaves, the normal alpha is restored even though no UP has
                        // arrived yet.
                        if ((event.getX() > 0) && (event.getX() < v.getWidth()) && (event.getY() > 0) && (event.getY() < v.getHeight()))
                        {

                        } else
                        {
                            if (pressed)
                            {
                                pressed = false;
                                v.setAlpha(alpha);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(alpha);
                        pressed = false;
                        break;
                }

                return false;
            }
        });
    }

    public void setPressBackground(View v, final Drawable drawDown, final Drawable drawUp)
    {
        v.setClickable(true);
        // Buttons set up this way do not take focus.
        v.setFocusable(false);
        v.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!v.isClickable())
                    return false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Touch-down shows the second drawable passed in, while release, cancel
                        // and leaving the bounds show the first.
                        v.setBackground(drawUp);
                        pressed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackground(drawDown);
                        pressed = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((event.getX() > 0) && (event.getX() < v.getWidth()) && (event.getY() > 0) && (event.getY() < v.getHeight()))
                        {

                        } else
                        {
                            if (pressed)
                            {
                                pressed = false;
                                v.setBackground(drawDown);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackground(drawDown);
                        pressed = false;
                        break;
                }

                return false;
            }
        });
    }

    // Calls back on the second touch-down that follows the previous one within 500 ms
    public void setDebouncedClick(final View v, final ClickCallback callback)
    {
        v.setClickable(true);
        v.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!v.isClickable())
                    return false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The first down records its time; a down within 500 ms of it fires the
                        // callback without updating the time. With downs at 0, 300 and 700 ms
                        // after a recorded tap, 300 fires and 700 is recorded again as a new first
                        // tap.
                        if (System.currentTimeMillis() - lastClickTime > 500)
                            lastClickTime = System.currentTimeMillis();
                        else
                        {
                            if (callback != null)
                            {
                                callback.onClick(v);
                            }
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Receives the view whose quick second touch-down fired the callback.
     */
    public interface ClickCallback
    {
        public void onClick(View v);
    }
}
