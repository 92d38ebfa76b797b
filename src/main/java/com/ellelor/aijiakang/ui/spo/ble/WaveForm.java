/*
 * Draws a scrolling waveform on a transparent SurfaceView from integer samples pushed in by
 * enqueue. setWaveformVisibility(true) starts a WaveThread that takes samples in groups of
 * pointsPerFrame. Each sample extends the path by one xStep, and the thread repaints only a narrow
 * strip that sweeps from left to right and wraps back to 0 at the view width. Turning visibility
 * off ends the thread's loop, and a handler message then hides the view and clears keep-screen-on.
 * Each new thread waits for the previous one to finish, so only one thread draws at a time.
 */
package com.ellelor.aijiakang.ui.spo.ble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

public class WaveForm extends SurfaceView {

    // 绘制路径
    protected Path wavePath;
    protected Path fillPath;

    // 笔触颜色
    protected Paint wavePaint;
    protected Paint baselinePaint;
    protected Paint fillPaint;


    // 笔触粗细
    protected float lineWidth = 2.0f;

    // 笔触步进
    protected int xStep = 3;
    // 每次绘制取出的数据点数
    protected int pointsPerFrame = 3;
    // 消息桢
    protected int hideMessageWhat = 0x01;
    // 上个回调点
    private int lastY = 0;

    // 画图线程是否运行
    private volatile boolean waveformVisible = false;
    // 当前画图线程
    private volatile WaveThread waveThread;
    /**
     * Set to 1 by reset and incremented each time a drawing thread ends; only in mode 1 does a new
     * thread start its path 150 px left of the cursor.
     */
    private int drawMode = 1;
    // 数据队列
    private final LinkedBlockingQueue<Integer> sampleQueue;
    // handler
    private final Handler handler;

    // 横向绘制索引
    private int cursor;
    // 绘制范围
    private Rect waveRect;
    // 裁剪区域
    private Rect clipRect;
    // 当前回调点
    private int currentY;

    public WaveForm(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clears the whole surface to transparent and returns the cursor and last values to 0. It also
     * enqueues a 0 sample, which is kept only while the waveform is visible.
     */
    public void reset() {
        try {
            enqueue(0);
            drawMode = 1;
            cursor = 0;
            waveRect = new Rect(cursor * xStep - 150, 0, (cursor + 1) * xStep, getHeight());
            clipRect = new Rect((cursor + 1) * xStep - 151, 0, (cursor + 2) * xStep, getHeight());
            lastY = 0;
            currentY = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas(null);
            if (null != canvas) {
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 结束锁定画图，并提交改变。
            if (null != canvas) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Passing false only clears the flag, which ends the running thread's loop; hiding the view
     * happens later in the handler.
     */
    public void setWaveformVisibility(boolean visible) {
        waveformVisible = visible;
        if (visible) {
            setVisibility(VISIBLE);
            waveThread = new WaveThread();
            waveThread.start();
            setKeepScreenOn(true);
        }
    }


    public WaveForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        wavePaint = new Paint();
        wavePaint.setARGB(0xff, 47, 211, 217);
        // The 2dp line width is converted to pixels for the current screen density.
        wavePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, getResources().getDisplayMetrics()));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setAntiAlias(true);
        wavePath = new Path();

        fillPath = new Path();

        baselinePaint = new Paint();
        // 设置颜色
        baselinePaint.setColor(Color.parseColor("#FFFFFF"));
        // 设置填充
        baselinePaint.setStyle(Paint.Style.FILL);

        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                10,
                10,
                new int[]{Color.rgb(255, 189, 22), Color.rgb(221, 43, 6), Color.rgb(0, 25, 233), Color.rgb(0, 232, 210)},
                new float[]{0, 0.3f, 0.6f, 0.9f},
                Shader.TileMode.CLAMP);


        fillPaint = new Paint();
        // 设置颜色
        fillPaint.setColor(Color.parseColor("#00FFFFFF"));
        // 设置填充
        fillPaint.setStyle(Paint.Style.FILL);


        // 重置
        cursor = 0;
        waveRect = new Rect(cursor * xStep - 150, 0, (cursor + 1) * xStep, getHeight());
        clipRect = new Rect((cursor + 1) * xStep - 151, 0, (cursor + 2) * xStep, getHeight());
        lastY = 0;
        currentY = 0;

        // 同级设为顶层
        setZOrderOnTop(true);
        // 在顶层绘制时创建透明的画布，这样才不会完全覆盖掉下面的布局
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        sampleQueue = new LinkedBlockingQueue<>();

        // Posts the hide to the thread that created the view, so visibility is never changed from
        // the drawing thread. The flag is checked again in case the waveform was made visible
        // before the message ran.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == hideMessageWhat && !waveformVisible) {
                    setVisibility(GONE);
                    setKeepScreenOn(false);
                }

                return false;
            }
        });
    }

    /**
     * Samples are dropped while the waveform is not visible, so the queue does not grow with no
     * thread to drain it.
     */
    public void enqueue(int sample) {
        if (waveformVisible) {
            sampleQueue.add(sample);
        }
    }

    public class WaveThread extends Thread {

        // 上一个画图线程，开始绘制前等待其结束
        private WaveThread previous = waveThread;

        public WaveThread() {
        }

        @Override
        public void run() {
            super.run();
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                previous = null;
            }
            SurfaceHolder holder = getHolder();
            wavePath.reset();
            if (drawMode == 1) {
                waveRect.set(cursor * xStep - 150, 0, (cursor + 1) * xStep, getHeight());
            } else {
                waveRect.set(cursor * xStep, 0, (cursor + 1) * xStep, getHeight());
            }
            wavePath.moveTo(waveRect.left, getHeight() - lastY);


            int sample = 0;
            // The loop also stops when a newer thread is installed, and that newer thread is the
            // one waiting in join above.
            while (waveformVisible && waveThread == this) {
                // Polls every millisecond until a full frame of samples is queued; after that the
                // take() calls below find items waiting.
                if (sampleQueue.size() < pointsPerFrame) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // 刷新范围
                clipRect.set(cursor * xStep, 0, (cursor + pointsPerFrame * 4) * xStep, getHeight());

                fillPath.reset();
                fillPath.moveTo(waveRect.left, getHeight() - lastY);

                for (int count = 0; count < pointsPerFrame; count++) {

                    try {
                        sample = sampleQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    cursor++;
                    // With a width of 300 and xStep 3, the cursor wraps to 0 when it reaches 101,
                    // and the path restarts at the left edge from the last height.
                    if (cursor * xStep > getWidth()) {
                        // 重置绘制范围
                        cursor = 0;
                        wavePath.reset();
                        wavePath.moveTo(0, getHeight() - lastY);
                        clipRect.set(cursor * xStep, 0, (cursor + pointsPerFrame * 4) * xStep, getHeight());
                    }
                    waveRect.set(cursor * xStep, 0, (cursor + 1) * xStep, getHeight());

                    // Maps the sample to a height measured from the bottom; for height 300 and
                    // sample 60, 300*60/120+50 gives 200, drawn at y=100. A sample of 0 still sits
                    // 50 px up.
                    currentY = getHeight() * sample / 120 + 50;

                    // The control point is at the segment's center and midway between the previous
                    // and new heights, which smooths each step into a curve.
                    wavePath.quadTo(waveRect.centerX(), getHeight() - lastY / 2 - currentY / 2, waveRect.right, getHeight() - currentY);
                    fillPath.lineTo(waveRect.right, getHeight() - currentY);
                    lastY = currentY;
                }

                fillPath.lineTo(waveRect.right, getHeight());
                fillPath.lineTo(waveRect.left - pointsPerFrame * xStep, getHeight());
                fillPath.close();

                Canvas canvas = holder.lockCanvas(clipRect);
                if (canvas != null) {
                    try {
                        // Painting the strip with the white baseline paint erases the earlier
                        // sweep before the whole path is redrawn inside the locked area.
                        canvas.drawRect(clipRect, baselinePaint);
                        canvas.drawPath(wavePath, wavePaint);
                        canvas.drawPath(fillPath, fillPaint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            // Sent after the loop exits, so the view is hidden only once drawing has stopped.
            handler.obtainMessage(hideMessageWhat).sendToTarget();
            drawMode++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
