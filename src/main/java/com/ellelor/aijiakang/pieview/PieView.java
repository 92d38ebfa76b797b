/*
 * Draws a ring chart on a fixed 1280×1280 logical canvas that is scaled to the view by scaleX and
 * scaleY. Each ValueHolder in slices becomes one arc whose sweep is its share of the total count
 * times 360 degrees. A slice's colour comes from its name parsed as a colour string, otherwise
 * from its values array. When there are no slices, a grey full ring is drawn instead.
 */
package com.ellelor.aijiakang.pieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.util2.OnSizeChangedListener;
import app.model2.ValueHolder;

public class PieView extends View {
	final private double pi = 3.1415926;

	private Paint paint;
	/**
	 * Logical drawing space; every coordinate below, including the centre (640, 640), is measured
	 * in it before scaling.
	 */
	private Rect boundsRect = new Rect(0, 0, 1280, 1280);

	/**
	 * Scale from the logical space to the view; onDraw draws nothing while either factor is zero.
	 */
	private float scaleX = 0;
	private float scaleY = 0;

	private ArrayList<ValueHolder> slices = new ArrayList<ValueHolder>();

	private Context context;

	private int radius = 400;
	private int outerRadius = 440;
	private RectF arcRect = new RectF(0, 0, 1280, 1280);

	public PieView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);

		// Square of half-side outerRadius centred on (640, 640): with 440 it spans (200, 200) to
		// (1080, 1080), the box both the ring and the slices use.
		arcRect = new RectF(boundsRect.left + 640 - outerRadius, boundsRect.top + 640
			- outerRadius, boundsRect.left + 640 + outerRadius, boundsRect.top + 640
			+ outerRadius);
	}

	private void drawEmptyRing(final Canvas canvas) {
		canvas.save();
		canvas.scale(this.scaleX, this.scaleY);
		this.paint.setColor(Color.parseColor("#d2d2d2"));
		canvas.drawArc(arcRect, 0, 360, false, paint);
		canvas.restore();
	}

	private void drawSlices(final Canvas canvas) {
		canvas.save();
		canvas.scale(this.scaleX, this.scaleY);

		final int cx = 640;
		final int cy = 640;
		final int r = 320;

		// Sum of all counts, the denominator of every slice's share. If it is zero, each share
		// below is NaN, the fs > 0 test fails and no arc is drawn.
		int maxCount = 0;

		for (int i = 0; i < slices.size(); i++) {
			maxCount += slices.get(i).getCount();
		}

		ArrayList<Double> floatList = new ArrayList<Double>();
		for (int i = 0; i < slices.size(); i++) {
			// Share in degrees: counts 1 and 3 give a total of 4, so 90.0 and 270.0.
			final double var = ((double) slices.get(i).getCount() * 1.0 / (double) maxCount) * 360.0;
			floatList.add(var);
		}

		float sa = 0.0f;
		for (int i = 0; i < floatList.size(); i++) {

			// Cleared for every slice so that a gradient from an earlier slice does not tint a
			// solid-coloured one.
			paint.setShader(null);
			if (!slices.get(i).getName().equals("")) {
				final int l = Color.parseColor(slices.get(i).getName());
				paint.setColor(l);
			} else {
				// With several values a radial gradient centred on (640, 640) with radius 320 is
				// used; one value is a solid colour; none gives light grey.
				if (slices.get(i).getValues().length > 1) {
					RadialGradient gradient = new RadialGradient(cx, cy, r,
						slices.get(i).getValues(), null, Shader.TileMode.REPEAT);
					paint.setShader(gradient);
				} else if (slices.get(i).getValues().length == 1) {
					this.paint.setColor(slices.get(i).getValues()[0]);
				} else {
					this.paint.setColor(0xffe2e2e2);
				}
			}

			final double f = floatList.get(i);
			// Converts the double angle to a float through its decimal string.
			float fs = Float.parseFloat(String.valueOf(f));

			// each arc starts slightly before the previous one ends so no gaps show
			if (fs > 0.0f) {
				// With 90 and 270, the first arc runs from -3 over 93 degrees and the second from
				// 87 over 273, so each overlaps its predecessor by 3 degrees.
				canvas.drawArc(arcRect, sa - 3, fs + 3, false, paint);
			}

			// Advances by the unextended angle, so the 3-degree overlap never shifts later slices.
			sa = sa + Float.parseFloat(String.valueOf(floatList.get(i)));
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (this.scaleX == 0 || this.scaleY == 0) {
			return;
		}
		if ((this.slices.size()) > 0) {
			this.drawSlices(canvas);
		} else {
			this.drawEmptyRing(canvas);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSizeChangeListener(final OnSizeChangedListener s) {
	}

}
