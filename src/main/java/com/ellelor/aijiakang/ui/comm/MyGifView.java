/*
 * Plays an animated Movie, decoded from a raw resource or set directly, scaled to fill the width
 * the parent offers and centred in the view. onMeasure derives the scale and the scaled height,
 * and onLayout turns the leftover space into centring offsets. While playing, onDraw moves
 * movieTime forward from the uptime clock, draws that frame and schedules the next redraw, so
 * drawing keeps itself going. Attach, visibility and screen callbacks change the paused and
 * visible flags that start and stop this loop.
 */
package com.ellelor.aijiakang.ui.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import iHealth.AiJiaKang.MI.R;

public class MyGifView extends View{

    private Movie movie;

    /**
     * Uptime in milliseconds at which frame 0 played; 0 means playback has not started, and
     * updateMovieTime sets it on the first animated draw.
     */
    private long movieStart;

    /**
     * Position in milliseconds inside the movie; while playing, updateMovieTime keeps it in [0,
     * duration).
     */
    private int movieTime = 0;
    private int movieHeight;


    /**
     * Ratio of view width to movie width, set by onMeasure and used by drawMovie to scale the
     * canvas.
     */
    private float scale;
    private int viewWidth;

    private float offsetX;
    private float offsetY;

    private boolean visible = true;
    private volatile boolean paused = false;

    private int resId ;

    public MyGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Movie frames are drawn through a software layer instead of the hardware-accelerated
        // canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyGifView, defStyle, R.style.Widget_MyGifView);
        // Attributes are read by position in the styleable array; -1 marks that no movie resource
        // was given.
        resId = array.getResourceId(0, -1);
        paused = array.getBoolean(1, false);
        array.recycle();
        if (resId != -1) {
            movie = decodeMovieResource(resId);
        }
    }

    private Movie decodeMovieResource(int id) {
        // The stream is closed in finally even when decoding throws, and a failure to close is
        // ignored.
        InputStream is = getResources().openRawResource(id);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // A new layout pass is needed because scale and the measured height depend on the movie's
        // size.
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.resId = movieResId;
        movie = decodeMovieResource(resId);
        requestLayout();
    }

    /**
     * While playing, updateMovieTime overwrites this on the next draw, so the value only holds
     * while paused; resuming continues from it.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Moves the start back by the current position so playback resumes from the frozen
            // frame; for example, paused at 300 ms with uptime 10000 gives a start of 9700.
            movieStart = android.os.SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    /**
     * 重写此方法完成测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int measureMovieWidth = movie.width();
            int measureMovieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Equals available width divided by movie width; for example, a 200x100 movie offered
            // 600 px gives scale 3.0 and a measured height of 300.
            scale = 1.0f / ((float) measureMovieWidth / maximumWidth);
            viewWidth = maximumWidth;
            movieHeight = (int) (measureMovieHeight * scale);
            setMeasuredDimension(viewWidth, movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPaused(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the movie means nothing draws after reattachment until setMovie or
        // setMovieResource is called again.
        setPaused(true);
        movie = null;
    }

    /**
     * 此处完成对显示内容的绘制工作
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawMovie(canvas);
                // Schedules the next frame, which runs onDraw again; once hidden, no further frame
                // is requested and the animation stops.
                invalidateIfVisible();
            } else {
                drawMovie(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the movie in any extra space the parent gives beyond the measured size.
        offsetX = (getWidth() - viewWidth) / 2.0f;
        offsetY = (getHeight() - movieHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = (screenState == SCREEN_STATE_ON);
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = (visibility == VISIBLE);
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The view is paused whenever it is not VISIBLE, and setPaused(false) resumes playback
        // from the last frame.
        setPaused(visibility != View.VISIBLE);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    /**
     * Invalidate the whole view. If the Gif is visible (scren on, view shown, etc) It will be
     * invalidated with some delay in order to animate it and stop the animation image when not
     * visible.
     */
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The offsets are divided by scale because the canvas is already scaled, so they land at
        // offsetX and offsetY in view pixels.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    /**
     * Calculate current movie time and update {@link #movieTime} field.
     */
    private void updateMovieTime() {
        long now = android.os.SystemClock.uptimeMillis();
        if (movieStart == 0) { // first time
            movieStart = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            // A zero duration falls back to 1000 ms so the modulo below never divides by zero.
            dur = 1000;
        }
        // Wraps elapsed time into the loop; for example, a start of 5000, now 7350 and duration
        // 1000 give 350.
        movieTime = (int) ((now - movieStart) % dur);
    }
}
