/*
 * Provides a base custom view that draws against a fixed 720×1280 design rectangle, leaving the
 * actual drawing, the logic updates and the layout callback to subclasses. onMeasure turns the
 * measured size into horizontal and vertical scale factors, and onDraw passes them to drawContent.
 * When setHasLogic(true) has been called, the first onDraw starts one background thread. While
 * threadRun is true, that thread calls updateLogic and requests a redraw about every 30 ms.
 */
package com.ellelor.bpm1_plugin.aijiakang.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends View {
	
	/**
	 * Reference size that subclasses lay out against; multiplying its width and height by the
	 * scale factors gives the measured size.
	 */
	private Rect designRect = new Rect(0, 0, 720,1280);
    /**
     * Both flags are volatile so that changes made on the UI thread, such as through setThreadRun,
     * are seen by the refresh thread.
     */
    protected volatile boolean threadRun = true;
    protected volatile boolean threadAlive = true;

    private float scaleX, scaleY;
    private RefreshThread logicThread = null;
    private boolean hasLogic = false;
    // 更新逻辑数据, 由刷新线程每30毫秒调用一次
    protected abstract void updateLogic();
    // 绘制整个图层界面, 在onDraw中调用
    protected abstract void drawContent(Rect designRect, Canvas canvas, float scaleX, float scaleY);
    // 视图尺寸收到通知
    protected abstract void onLayoutReady();

    private class RefreshThread extends Thread {
        @Override
        public void run()
        {
            // The outer loop keeps the thread alive while updates are paused: with threadRun false
            // it polls every 30 ms until updates resume.
            while(threadAlive) {
                while(threadRun) {
                    updateLogic();
                    // postInvalidate is used because this loop runs off the UI thread.
                    postInvalidate();
                    try {
                        SystemClock.sleep(30);
                    } catch (Exception e){}
                }
                try {
                    SystemClock.sleep(30);
                } catch (Exception e){}
            }
        }
    }

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(designRect, canvas, scaleX, scaleY);
		if(hasLogic) {
            // The null check means at most one refresh thread is started, on the first draw after
            // hasLogic becomes true.
            if (logicThread == null) {
                logicThread = new RefreshThread();
                logicThread.start();
            }
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 当前测量尺寸和设计尺寸的比率
		scaleX = getMeasuredWidth() * 1f / designRect.width();
		// Example: a measured size of 1080×1920 gives scaleX = 1080 / 720 = 1.5 and scaleY = 1920
		// / 1280 = 1.5.
		scaleY = getMeasuredHeight() * 1f / designRect.height();

        onLayoutReady();
	}
	
    public void setHasLogic(Boolean hasLogic) {

        this.hasLogic = hasLogic;
    }

    public void setThreadRun(Boolean disThreadRun) {

        this.threadRun = disThreadRun;
    }

}
