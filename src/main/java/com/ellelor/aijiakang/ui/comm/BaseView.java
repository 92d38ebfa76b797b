/*
 * Base for views drawn in a 720 by 1280 reference space. onMeasure turns the measured size into
 * scale factors before calling layoutContent, and onDraw hands the reference rectangle and those
 * factors to drawContent. If setHasLogic(true) ran before a draw, that draw starts one thread
 * calling updateLogic and postInvalidate about every 30 ms.
 */
package com.ellelor.aijiakang.ui.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends View {

	private class DrawThread extends Thread {

		@Override
		public void run() {

			while (running) {
				// While threadRun is false the outer loop idles every 30 ms, so setThreadRun(true)
				// resumes updates without starting a new thread.
				while (threadRun) {
					updateLogic();
					postInvalidate();
					try {
						SystemClock.sleep(30);
					} catch (Exception e) {
					}
				}

				try {
					SystemClock.sleep(30);
				} catch (Exception e) {
				}
			}
		}

	}

	private float scaleX;
	private float scaleY;
	// 以 720*1280 为基准尺寸，绘制时按实际测量尺寸对坐标进行缩放
	private Rect drawRect = new Rect(0, 0, 720, 1280);

	protected volatile boolean threadRun = true;
	protected volatile boolean running = true;
	private DrawThread drawThread = null;
	private boolean hasLogic = false;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	protected abstract void drawContent(Rect drawRect, Canvas canvas, float scaleX, float scaleY);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(drawRect, canvas, scaleX, scaleY);

		if (hasLogic && drawThread == null) {
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A view measured at 1080 by 1920 gets scaleX = 1080 / 720 = 1.5 and scaleY = 1920 / 1280
		// = 1.5.
		scaleX = (1.0f * getMeasuredWidth()) / 720;
		scaleY = (1.0f * getMeasuredHeight()) / 1280;

		layoutContent();
	}

	protected abstract void layoutContent();

	protected abstract void updateLogic();

	public void setHasLogic(Boolean hasLogic) {
		this.hasLogic = hasLogic;
	}

	public void setThreadRun(Boolean threadRun) {
		this.threadRun = threadRun;
	}
}
