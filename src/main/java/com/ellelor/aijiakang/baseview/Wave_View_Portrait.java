/*
 * Plots a pulse waveform taken from a blood-pressure record. updateMeasurement reads the record's
 * getIsIhb value and wavelet string, parses the string into ints and passes them to setHeartValue.
 * setHeartValue clamps each sample to 0..95, rebuilds the x and y AxisScale objects and stores the
 * samples in points. onDraw then draws line segments between consecutive points through those
 * scales and, when getIsIhb was 1, a marker image near the top right. The constructor's call to
 * setUp gives both scales and points usable values before any record arrives.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Queue;

import app.axis.AxisScale;

import app.model3.BpRecord;

import app.util2.AppUtils;

public class Wave_View_Portrait extends View {

    private float scaleX = 0;
    private float scaleY = 0;
    private Rect chartRect = new Rect(0, 0, 1080, 1920);
    /**
     * Samples as floats, one per point of the wave; setHeartValue replaces the whole array on each
     * call.
     */
    private float[] points = new float[2];
    private int maxValue = 0;
    private int minValue = 800;
    String state = "none";
    private Bitmap marker;
    /**
     * Copied from the record's getIsIhb; only the value 1 makes drawWave show the marker.
     */
    private int markerState = 0;
    private Rect[] markerSrc = new Rect[1];
    private Rect[] markerDst = new Rect[1];
    private String rawData;

    /**
     * Static, so it holds the most recent parse from any instance; setHeartValue clamps its
     * entries in place.
     */
    static int[] parsedValues;
    /**
     * Seeded with a single 0 by setUp and trimmed to the newest 100 values at the end of each
     * setHeartValue call.
     */
    private Queue<Integer> history = new LinkedList<Integer>();
    private LinkedList<Integer> valueList = new LinkedList<Integer>();

    private Context context;

    public Wave_View_Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUp();
    }

    private void drawWave(Canvas canvas) {

        // The scale applies to everything drawn after it in this pass; chartRect keeps its top at
        // 0 here, so the divider sits at y 150.
        canvas.scale(scaleX, scaleY);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.parseColor("#666666"));
        text.setTextSize(50);
        text.setStrokeWidth(3);
        canvas.drawText("" + getResources().getString(R.string.data_kind_pulserate), 70, 95, text);

        Paint fring = new Paint(Paint.ANTI_ALIAS_FLAG);
        fring.setColor(Color.parseColor("#edf1f2"));
        fring.setTextAlign(Paint.Align.LEFT);
        fring.setTypeface(Typeface.DEFAULT);
        fring.setStyle(Paint.Style.FILL_AND_STROKE);
        fring.setTextSize(35);
        fring.setStrokeWidth(3);

        canvas.drawLine(chartRect.left, chartRect.top + 150, chartRect.right, chartRect.top + 150, fring);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#ef702d"));

        paint.setStrokeWidth(4);

        Path path = new Path();
        if (points != null && points.length > 0) {
            path.moveTo(xScale.outputStart, yScale.inputToValue(points[0]));
            int sum = points.length - 1;
            // Each segment joins sample i to sample i + 1 and is drawn only while its start x is
            // left of 990 (chartRect.right - 90); with one sample there are no segments, and with
            // none the whole block is skipped.
            for (int i = 0; i < sum; i++) {

                float y1 = 0;
                float y2 = 0;
                float x1 = xScale.indexToValue(i);
                float x2 = xScale.indexToValue(i + 1);
                if (x1 < chartRect.right - 90) {
                    y1 = yScale.inputToValue(points[i]);
                    y2 = yScale.inputToValue(points[i + 1]);
                    canvas.drawLine(x1, y1, x2, y2, paint);
                }


            }
        }


        canvas.drawPath(path, paint);

        if (markerState == 1) {
            if (marker == null || marker.isRecycled()) {
                // destroyDrawingCache leaves marker null, so it is decoded again here; it is
                // stretched into the fixed 101 x 42 box set up in setUp.
                marker = decodeMarker();
            }
            canvas.drawBitmap(marker, markerSrc[0], markerDst[0], fring);
        }

    }

    public void updateMeasurement(BpRecord measurement) {
        markerState = measurement.getIsIhb();
        rawData = measurement.getWavelet();
        // If parsing yields null, setHeartValue returns at once and the previous wave stays on
        // screen, although markerState has already been updated.
        parsedValues = AppUtils.splitToIntArray(rawData);
        setHeartValue(parsedValues);
        invalidate();
    }

    public void setUp() {

        state = "none";

        history.offer(0);

        points = new float[2];

        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setTextSize(32);
        tempPaint.setTextAlign(Paint.Align.CENTER);

        hintText = getResources().getString(R.string.hr_indicator_quiet);
        // A one-element array holding 0 goes through loadValues to setHeartValue, which replaces
        // both scales built just below and leaves points as {0}.
        int sum = 1;
        int[] values = new int[sum];
        xScale = new AxisScale(0, 30, 110 - 15, chartRect.right - 90, 1f);
        yScale = new AxisScale(0, 160, chartRect.height() / 2 + 10 - 0, 50, 1f);
        loadValues(0, values, false);
        // Decoded here, and again when drawn after destroyDrawingCache recycles it.
        marker = decodeMarker();
        markerSrc[0] = new Rect(0, 0, marker.getWidth(), marker.getHeight());
        markerDst[0] = new Rect(900, 200, 1001, 242);
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();

        if (marker != null && !marker.isRecycled()) {
            marker.recycle();
        }
        marker = null;
    }

    private Bitmap decodeMarker() {
        // The stream is closed in finally whether or not decoding succeeds, and a failure to close
        // is ignored.
        InputStream in = getResources().openRawResource(R.drawable.green_marker);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Full screen width, and a height of 1000 virtual units scaled by the screen width divided
        // by 1080.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float heightFactor = 1000;
        scaleX = (AppsDeviceParameters.screenWidth / (float) chartRect.width());
        scaleY = scaleX;

        int mh = (int) (heightFactor * scaleY);
        setMeasuredDimension(AppsDeviceParameters.screenWidth, mh);
    }

    AxisScale xScale;
    AxisScale yScale;
    private int[] gridValues = {0, 20, 40, 60, 80, 100, 120, 140};
    private float scrollPosition = 0.0f;
    int[] sampleData = {100, 200, 123, 242, 523, 243, 133, 64, 62, 82, 163, 146, 352, 62};
    String hintText = "quite";

    public void setHeartValue(int[] datas) {

        if (datas == null) {
            return;
        }

        // datas.length / 2 is integer division, so 301 samples give an input range of 0..150; the
        // step is 880 divided by the count, rounded half up to two places, so 300 samples give
        // 2.93.
        xScale = new AxisScale(0f, datas.length / 2, 95f + 15f, chartRect.right - 90, 1f);
        if (datas.length > 0) {
            float up = 880.0f / datas.length;
            float d = new BigDecimal(up).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            xScale.setStep(d);
        } else {
            // With no samples the step falls back to 1.40, and points becomes an empty array
            // below.
            xScale.setStep(1.40f);
        }

        points = new float[datas.length];
        maxValue = 0;
        minValue = 100;
        for (int i = 0; i < datas.length; i++) {
            // Values are clamped to 0..95 and written back into datas, so the caller's array
            // changes as well.
            if (datas[i] > 95) {
                datas[i] = 95;
            }
            if (datas[i] < 0) {
                datas[i] = 0;
            }
            if (maxValue < datas[i]) {
                maxValue = datas[i];
            }
            if (minValue > datas[i]) {
                minValue = datas[i];
            }
            valueList.add(datas[i]);
            points[i] = (float) datas[i];
            history.offer(datas[i]);
        }
        // The y axis always starts at 0 and adds 15 of headroom above the peak; a peak of 80 gives
        // a range of 0..95, mapped from y 965 at the bottom to 50 at the top.
        minValue = 0;
        maxValue += 15;
        yScale = new AxisScale(minValue, maxValue, chartRect.height() / 2 + 10 - 0 - 5, 50, 1f);

        // dis is the range divided by 6 in integer arithmetic; a range of 95 gives 15, which fills
        // the first seven entries with 0, 15 and so on up to 90 and leaves the last entry
        // unchanged.
        int dis = (maxValue - minValue) / 6;
        for (int i = 0; i < gridValues.length - 1; i++) {
            gridValues[i] = minValue + i * dis;
        }

        state = "init";
        while (history.size() > 100) {
            history.poll();
        }

    }

    /**
     * key and reload are not read; the values go straight to setHeartValue.
     */
    public void loadValues(int key, int[] values, boolean reload) {
        setHeartValue(values);
    }


}
