/*
 * Draws one marker image for a single blood-pressure record at the point its diastolic and
 * systolic readings map to. It uses the same 1080-wide virtual space, top offset of 100 and
 * measured size as V1_3Beta_WHO_Portrait. setMeasurement stores the readings and invalidates the
 * view, and onDraw draws nothing until a record has been set. drawMarker then picks an image by
 * the record's level, resizes it and places it through piecewise-linear mappings on both axes.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import log.Logger2;

import app.model3.BpRecord;

import app.util2.AppUtils;

/**
 * WHO区间图,在自定义View上标记点
 *
 */

public class V1_3Beta_WHO_rang_Portrait extends View {

    private float scaleX = 0;
    private float scaleY = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    // bp record to draw
    private BpRecord measurement = null;
    /**
     * Integer copies of the record's readings, set in setMeasurement together with measurement.
     */
    private int systolic;
    private int diastolic;
    private Rect chartRect = new Rect(0, 0, 1080, 1920);
    private Bitmap markerBitmap;

    public V1_3Beta_WHO_rang_Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = AppsDeviceParameters.screenWidth;
        screenHeight = AppsDeviceParameters.screenHeight;
        chartRect.top += 100;
    }

    private void drawMarker(Canvas canvas) {
        canvas.save();
        canvas.scale(scaleX, scaleY);
        // Levels 0 and 1, and any level outside 0 to 6, end up with this default marker; every
        // draw decodes a fresh bitmap.
        Bitmap btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_normal_marker);
        switch(measurement.getBpLevel()){
            case 0:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_normal_marker);
                break;
            case 1:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_normal_marker);
                break;
            case 2:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_optimal_marker);
                break;
            case 3:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_normall_marker);
                break;
            case 4:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_highnormal_marker);
                break;
            case 5:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_mild_marker);
                break;
            case 6:
                btmp = BitmapFactory.decodeResource(getResources(), R.drawable.benji_moderate_marker);
                break;
            default:
                break;
        }

        float imgWidth = 200;
        // Width is fixed at 200 units and the height keeps the source aspect ratio, so a 100 x 150
        // image becomes 200 x 300.
        float imgHeight = (imgWidth / btmp.getWidth()) * btmp.getHeight();

        Bitmap bitmap = AppUtils.scaleBitmap(btmp, (int) imgWidth, (int) imgHeight);
        float x = 0, y = 0;
        // Diastolic maps to x through straight pieces between anchors 365, 458, 546, 628 and 708;
        // for example 87 gives 458 + 2 / 5 * 88 = 493.2, and values above 110 move right 7.7 units
        // per step until capped at 785, which is reached at 120.
        if (diastolic >= 80 && diastolic < 85) {
            x = 365 + (diastolic - 80) / 5.0f * 93;
        } else if (diastolic >= 85 && diastolic < 90) {
            x = 458 + (diastolic - 85) / 5.0f * 88;
        } else if (diastolic >= 90 && diastolic < 100) {
            x = 546 + (diastolic - 90) / 10.0f * 82;
        } else if (diastolic >= 100 && diastolic <= 110) {
            x = 628 + (diastolic - 100) / 10.0f * 80;
        } else if (diastolic > 110) {

            x = 708 + (diastolic - 110) / 10.0f * 77;
            if (x > 785) {
                x = 785;
            }

        } else {
            // Below 80 the value scales from the axis at 220 toward 365, so 40 gives 292.5; the
            // clamp keeps negative values on the axis.
            if (diastolic < 80) {

                x = 220 + (float) diastolic / (float) 80 * 145f;
                if (x < 220) {
                    x = 220;
                }

            } else {
                x = 350f;
            }
        }

        // Systolic maps to y downward from 797 at 120, through 700, 612 and 529 to 445 at 180; for
        // example 135 gives 700 - 0.5 * 88 = 656, and 200 or more is held at 363.
        if (systolic >= 120 && systolic < 130) {
            y = 797 - (systolic - 120) / 10.0f * 97;
        } else if (systolic >= 130 && systolic < 140) {
            y = 700 - (systolic - 130) / 10.0f * 88;
        } else if (systolic >= 140 && systolic < 160) {
            y = 612 - (systolic - 140) / 20.0f * 83;
        } else if (systolic >= 160 && systolic < 180) {
            y = 529 - (systolic - 160) / 20.0f * 84;
        } else {
            if (systolic >= 180) {
                y = 445 - (systolic - 180) / 20.0f * 82;
                if (y < 363) {
                    y = 363;
                }
            } else {
                // Below 120 the value climbs from the horizontal axis at 940, so 60 gives 868.5;
                // the clamp catches negative values.
                if (systolic < 120) {
                    y = 940 - (float) systolic / (float) 120 * 143f;
                    if (y > 940) {
                        y = 940;
                    }
                } else {
                    y = 745f;
                }
            }
        }

        // Centres the marker horizontally on x and puts its bottom edge 5 units below y, using the
        // size of the bitmap actually returned by the resize.
        canvas.drawBitmap(bitmap, chartRect.left + x - bitmap.getWidth() / 2, chartRect.top + y - bitmap.getHeight() + 5, null);
        canvas.restore();
    }

    public void setMeasurement(BpRecord measurement) {
        // The casts truncate, so 129.8 becomes 129 before mapping; the record must not be null
        // because it is read here.
        systolic = (int) measurement.getSys();
        diastolic = (int) measurement.getDia();

        this.measurement = measurement;
        invalidate();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();

        Logger2.d("Jiaqi", "WHO rang destroyDrawingCache");
        if (markerBitmap != null && !markerBitmap.isRecycled()) {
            markerBitmap.recycle();
        }
        markerBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (measurement != null) {
            drawMarker(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float heightFactor = 1200;
        scaleX = (AppsDeviceParameters.screenWidth / (float) chartRect.width());
        scaleY = scaleX;
        int mh = (int) (heightFactor * scaleY);
        setMeasuredDimension(AppsDeviceParameters.screenWidth, mh);
    }
}
