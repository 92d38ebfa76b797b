/*
 * Draws a grey ring as a track, with a coloured arc over it whose sweep is progress/max of a full
 * turn and the whole percent centred in it. The setters store the value and call postInvalidate,
 * and onDraw reads the fields to paint, so setters and drawing may run on different threads.
 */
package com.ellelor.aijiakang.ui.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress goes from 0 to 100, with the percent in
 * its middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    /**
     * volatile so that a value written by setProgress on a worker thread is seen by onDraw on the
     * UI thread.
     */
    private volatile int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are in dp and scaled here: at density 2 the 6 dp stroke is 12 px
        // wide.
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setMax(int max) {
        this.max = max;
        // postInvalidate rather than invalidate, so the redraw can be requested from any thread.
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke is not clipped at the view edges; a
        // 12 px stroke gives a 6 px inset.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        // -90 degrees is twelve o'clock; progress 25 of 100 sweeps 90 degrees, a clockwise quarter
        // ring.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        // Integer percent (1 of 3 shows 33%); ascent is negative, so subtracting half of ascent
        // plus descent centres the text vertically.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
