/*
 * Draws a fixed blood-pressure classification chart. It has a title, a divider, a hint line, two
 * axes, a background image placed inside the axes, and tick labels in either mmHg or kPa. All
 * coordinates are in a virtual space 1080 units wide. onMeasure derives scaleX and scaleY from the
 * device screen width, and drawChart scales the canvas by them before drawing anything. The
 * background bitmap is decoded in the constructor and released by destroyDrawingCache, and
 * drawChart decodes it again whenever it finds it null.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import app.logic.UnitLogic;

import app.util2.AppUtils;

import log.Logger2;

public class V1_3Beta_WHO_Portrait extends View {

    private AppsDeviceParameters appParams;
    /**
     * Set by onMeasure to the screen width divided by 1080, and copied into scaleY so the chart
     * keeps its proportions; it stays zero until the view is measured.
     */
    private float scaleX = 0;
    private float scaleY = 0;
    private boolean ready = true;
    /**
     * Static, so every instance of this view shares it, and each constructor overwrites it with
     * the current unit setting; drawChart reads it on every draw to pick labels and unit captions.
     */
    private static int chartType = 0;
    /**
     * Virtual drawing area; the constructor moves its top to 100, so it spans 0..1080 across and
     * 100..1920 down, and its width of 1080 is what onMeasure divides the screen width by.
     */
    private Rect chartRect = new Rect(0, 0, 1080, 1920);
    private Bitmap background;
    private Rect srcRect;
    private Rect dstRect;

    private AppUtils settings;

    public V1_3Beta_WHO_Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);

        settings = AppUtils.getInstance(context);

        // 0: mmHg, otherwise kPa
        chartType = UnitLogic.getInstance(context).getBpUnit();

        // Decoded here. destroyDrawingCache recycles it and drawChart loads it again when needed.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.benji_background_japan);
        chartRect.top += 100;
        // The application object must be an AppsDeviceParameters for this cast to succeed; its
        // number font is used later for the tick labels.
        appParams = (AppsDeviceParameters) context.getApplicationContext();
        srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        // srcRect covers the whole bitmap, so the image is stretched into dstRect whatever its
        // size; with top at 100, dstRect runs from (217, 448) to (800, 1047), close to the axes
        // drawn at x 220 and y 1042.
        dstRect = new Rect(chartRect.left + 217, chartRect.top + 348, chartRect.left + 800, chartRect.top + 947);
    }

    public void drawChart(Canvas canvas) {

        // The save here and the restore at the end keep the scale from affecting anything drawn on
        // the same canvas after this method.
        canvas.save();
        canvas.scale(scaleX, scaleY);

        Paint common = new Paint(Paint.ANTI_ALIAS_FLAG);
        common.setColor(Color.parseColor("#666666"));
        common.setTextAlign(Paint.Align.LEFT);
        common.setTypeface(Typeface.DEFAULT);
        common.setStyle(Paint.Style.FILL_AND_STROKE);
        common.setTextSize(50);
        String title = getResources().getString(R.string.who_sbp_dbp);
        // Subtracting 100 cancels the shifted top, so the title baseline lands at y 95; the
        // divider and hint below use the same offset and land at y 150 and 250.
        canvas.drawText(title, chartRect.left + 70, chartRect.top + 95 - 100, common);

        Paint fring = new Paint(Paint.ANTI_ALIAS_FLAG);
        fring.setColor(Color.parseColor("#edf1f2"));
        fring.setTextAlign(Paint.Align.LEFT);
        fring.setTypeface(Typeface.DEFAULT);
        fring.setStyle(Paint.Style.FILL_AND_STROKE);
        fring.setTextSize(35);
        fring.setStrokeWidth(3);

        canvas.drawLine(chartRect.left, chartRect.top + 150 - 100, chartRect.right, chartRect.top + 150 - 100, fring);

        Paint hint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hint.setColor(Color.parseColor("#626262"));
        hint.setTextAlign(Paint.Align.CENTER);
        hint.setTextSize(45);
        hint.setAlpha(150);
        hint.setTypeface(Typeface.DEFAULT);
        hint.setStyle(Paint.Style.FILL_AND_STROKE);
        String dayhintText = getResources().getString(R.string.over_view_hint);

        canvas.drawText(dayhintText, chartRect.left + 540, chartRect.top + 250 - 100, hint);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(38);
        paint.setStrokeWidth(3);
        // Vertical axis at x 220 from y 1040 up to 330, then horizontal axis at y 1042 from x 220
        // to 850; both are drawn with stroke width 3, before paint's typeface and stroke change
        // below.
        canvas.drawLine(chartRect.left + 220, chartRect.top + 940, chartRect.left + 220, chartRect.top + 230, paint);
        canvas.drawLine(chartRect.left + 220, chartRect.top + 942, chartRect.left + 850, chartRect.top + 942, paint);

        if (background == null) {
            background = BitmapFactory.decodeResource(getResources(), R.drawable.benji_background_japan);
        }
        canvas.drawBitmap(background, srcRect, dstRect, paint);

        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        grid.setColor(Color.parseColor("#ffffff"));
        grid.setTypeface(Typeface.DEFAULT);
        grid.setStyle(Paint.Style.FILL_AND_STROKE);
        grid.setStrokeWidth(6);
        grid.setAlpha(50);
        // From here paint draws the tick labels with the app's number font and a thinner stroke.
        paint.setTypeface(appParams.getNumberFont());
        paint.setStrokeWidth(1);

        // Systolic ticks stack in a left column at x 130 and diastolic ticks run along the bottom
        // at y 1100; the kPa branch keeps the same layout with some labels shifted by a few units.
        if (chartType == 0) {
            canvas.drawText("180", chartRect.left + 130, chartRect.top + 450, paint);

            canvas.drawText("160", chartRect.left + 130, chartRect.top + 535, paint);

            canvas.drawText("140", chartRect.left + 130, chartRect.top + 620, paint);

            canvas.drawText("130", chartRect.left + 130, chartRect.top + 710, paint);

            canvas.drawText("120", chartRect.left + 130, chartRect.top + 805, paint);

            canvas.drawText("80", chartRect.left + 350, chartRect.top + 1000, paint);
            canvas.drawText("85", chartRect.left + 440, chartRect.top + 1000, paint);
            canvas.drawText("90", chartRect.left + 520, chartRect.top + 1000, paint);
            canvas.drawText("100", chartRect.left + 600, chartRect.top + 1000, paint);
            canvas.drawText("110", chartRect.left + 690, chartRect.top + 1000, paint);

        } else {
            canvas.drawText("24.0", chartRect.left + 130, chartRect.top + 450, paint);
            canvas.drawText("21.3", chartRect.left + 130, chartRect.top + 535, paint);
            canvas.drawText("18.7", chartRect.left + 130, chartRect.top + 620, paint);
            canvas.drawText("17.3", chartRect.left + 130, chartRect.top + 705, paint);
            canvas.drawText("16.0", chartRect.left + 130, chartRect.top + 790, paint);
            canvas.drawText("10.7", chartRect.left + 330, chartRect.top + 1000, paint);
            canvas.drawText("11.3", chartRect.left + 420, chartRect.top + 1000, paint);
            canvas.drawText("12.0", chartRect.left + 510, chartRect.top + 1000, paint);
            canvas.drawText("13.3", chartRect.left + 600, chartRect.top + 1000, paint);
            canvas.drawText("14.7", chartRect.left + 690, chartRect.top + 1000, paint);
        }

        Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
        axis.setColor(Color.parseColor("#626262"));
        axis.setTextAlign(Paint.Align.LEFT);
        axis.setTypeface(Typeface.DEFAULT);
        axis.setStyle(Paint.Style.FILL_AND_STROKE);
        axis.setTextSize(35);
        axis.setAlpha(150);

        String xextStr = getResources().getString(R.string.blood_pressure_SBP);
        // The SBP caption sits above the vertical axis and the DBP caption to the right of the
        // horizontal axis; the text size then drops to 30 for the unit caption drawn under each.
        canvas.drawText(xextStr, chartRect.left + 120, chartRect.top + 280, axis
        );

        String yextStr = getResources().getString(R.string.blood_pressure_DBP);
        canvas.drawText(yextStr, chartRect.left + 870, chartRect.top + 940, axis);

        axis.setTextSize(30);

        if (chartType == 0) {
            String ystr = "(" + getResources().getString(R.string.mm_hg) + ")";
            canvas.drawText(ystr, chartRect.left + 105, chartRect.top + 320, axis);
            String xstr = "(" + getResources().getString(R.string.mm_hg) + ")";
            canvas.drawText(xstr, chartRect.left + 860, chartRect.top + 980, axis);
        } else {
            String ystr = "(" + getResources().getString(R.string.kpa) + ")";
            canvas.drawText(ystr, chartRect.left + 105, chartRect.top + 320, axis);
            String xstr = "(" + getResources().getString(R.string.kpa) + ")";
            canvas.drawText(xstr, chartRect.left + 860, chartRect.top + 980, axis);
        }

        canvas.restore();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Logger2.d("Jiaqi", "WHO Detached from Window");
        // The isRecycled check avoids recycling twice if this is called more than once.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the full screen width from AppsDeviceParameters whatever the measure specs ask
        // for, and height is 1200 virtual units scaled; a 720-pixel screen gives a scale of 720 /
        // 1080 = 0.667 and a height of 800 pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float heightFactor = 1200;
        scaleX = (AppsDeviceParameters.screenWidth / (float) chartRect.width());
        scaleY = scaleX;

        int mh = (int) (heightFactor * scaleY);
        setMeasuredDimension(AppsDeviceParameters.screenWidth, mh);
    }
}
