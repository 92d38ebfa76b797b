/*
 * View that plays an animated Movie decoded from a raw resource, scaled to the measured width and
 * looped by elapsed uptime. init reads the gif resource and paused flag from styled attributes and
 * decodes the movie. onMeasure works out the scale and height, and onLayout centers the movie.
 * onDraw sets the frame time and draws; while not paused and visible, it also requests another
 * frame on the next animation tick. Attach, detach, visibility and screen callbacks update paused
 * and visible so the loop stops, and setPaused rebases the start time so playback resumes from the
 * frame it paused on.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import resourceids.StyleIds;
import resourceids.StyleableIds;

/**
 * GifView
 */
public class MyGifView extends View 
{
	private int movieResourceId;
	private Movie movie;
	/**
	 * This is the uptime in ms that maps to frame time 0. A value of 0 means unset, and the next
	 * updateMovieTime sets it to now.
	 */
	private long movieStartTime;
	private int movieWidth;
	private int movieHeight;
	private float movieLeft, movieTop, movieScale;
	/**
	 * This is the current frame position in ms. updateMovieTime always keeps it within 0 up to the
	 * duration.
	 */
	private int movieTime = 0;
	private boolean visible = true;
	private volatile boolean paused = false;

	public MyGifView(Context context, AttributeSet attrs) {
		this(context, attrs, StyleableIds.MyGifView_defStyle);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void drawMovie(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save();
		canvas.scale(movieScale, movieScale);
		// The canvas is scaled, so the offsets are divided by the scale to land at movieLeft and
		// movieTop in view pixels; for example, with scale 2 a left of 10 is drawn at 5.
		movie.draw(canvas, movieLeft / movieScale, movieTop / movieScale);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	private void scheduleFrame() {
		if (visible) {
			// A frame is requested only while visible, which stops the redraw loop when the view
			// is hidden or the screen is off.
			postInvalidateOnAnimation();
		}
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// This forces a software layer so Movie frames are drawn onto a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.MyGifView, defStyle, StyleIds.Widget_MyGifView);

		// A value of -1 means no gif attribute. In that case movie stays null, the view measures
		// to its suggested minimum and draws nothing.
		movieResourceId = a.getResourceId(StyleableIds.MyGifView_gif, -1);
		paused = a.getBoolean(StyleableIds.MyGifView_paused, false);

		a.recycle();

		if (movieResourceId != -1) {
			movie = decodeMovie(movieResourceId);
		}

	}

	private Movie decodeMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	private void updateMovieTime() {

		long now = android.os.SystemClock.uptimeMillis();
		if (movieStartTime == 0) {
			movieStartTime = now;
		}

		int duration = movie.duration();
		// A zero duration would make the modulo below divide by zero, so 1000 ms is used instead.
		if (duration == 0) {
			duration = 1000;
		}

		// For example, with a start of 10000, now at 12500 and a duration of 1000, the frame is
		// 500.
		movieTime = (int) ((now - movieStartTime) % duration);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setPaused(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setPaused(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			// While paused, the frame time is not advanced and no new frame is scheduled, so the
			// same frame is drawn again.
			if (!paused) {
				updateMovieTime();
				drawMovie(canvas);
				scheduleFrame();
			} else {
				drawMovie(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The movie is centered in the view. When the view width equals movieWidth, the offset is
		// 0.
		movieLeft = (getWidth() - movieWidth) / 2f;
		movieTop = (getHeight() - movieHeight) / 2f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The scale is maximumWidth divided by movieWidth; for example, a 200x100 gif with 400
			// px available gives scale 2 and height 200. A spec size of 0 gives scale 0 and height
			// 0, and the height spec is never consulted.
			float scale = 1f / (movieWidth / (float) maximumWidth);
			this.movieWidth = maximumWidth;
			this.movieHeight = (int) (movieHeight * scale);
			this.movieScale = scale;
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen off clears visible, so scheduleFrame stops posting frames.
		visible = screenState == SCREEN_STATE_ON;
		scheduleFrame();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any non-visible state pauses playback. Becoming visible resumes it from the current
		// frame.
		if (visibility == View.VISIBLE) {
			setPaused(false);
		} else {
			setPaused(true);
		}
		visible = visibility == VISIBLE;
		scheduleFrame();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		scheduleFrame();
	}

	public void setMovie(Movie movie) {
		// requestLayout makes onMeasure recompute the scale and height for the new movie.
		this.movie = movie;
		requestLayout();
	}

	public void setMovieResource(int movieResourceId) {
		this.movieResourceId = movieResourceId;
		// Decoding happens right away on the calling thread.
		movie = decodeMovie(this.movieResourceId);
		requestLayout();
	}

	public void setMovieTime(int time) {
		// While paused this frame stays. While playing, the next updateMovieTime overrides it from
		// movieStartTime.
		movieTime = time;
		invalidate();
	}

	/**
	 * Sets whether the movie is paused or not.
	 * 
	 * @param paused
	 *            True to pause the movie, false otherwise.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// For example, paused at 700 ms and resumed at uptime 50000, the start becomes 49300,
			// so the next frame is 700 again.
			movieStartTime = android.os.SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	public Movie getMovie() {
		return movie;
	}
}
