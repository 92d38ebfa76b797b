/*
 * A chart view that draws either 24 hourly columns of dots, one row per level, or 12 stacked bars,
 * depending on the method name set from outside. Drawing coordinates come from bounds scaled by
 * ratioX and ratioY, which onMeasure derives as measured size divided by bounds size. When either
 * ratio is not positive, onDraw draws nothing. setData triggers a redraw, and setDrawMethod is
 * used on the next one.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import chart.BarData;

import java.util.ArrayList;

import log.Logger2;

public class Day_Hours_Trends extends View {

    /** Paint **/
    private Paint paint;
    /** data list **/
    private ArrayList<BarData> dataList;
    /** level count **/
    private int levelCount;
    /** maxValue **/
    private int maxValue;
    /** lineWidth **/
    private int lineWidth;
    /** colors **/
    private int[] colors;
    /** 横向放大比例 */
    private float ratioX = 0;
    /** 纵向放大比例 */
    private float ratioY = 0;
    /**
     * Reference area in unscaled units; every drawn coordinate is a bounds value times ratioX or
     * ratioY.
     */
    private Rect bounds;
    /**
     * Base radius for dots; twice this value is the dot diameter unit in drawPoints.
     */
    private float radiusUnit;
    /**
     * Compared with METHOD_POINTS and METHOD_RECTS; any other value makes onDraw draw nothing.
     */
    private String drawMethod;

    /**
     * set data
     */
    public void setData(int levelCount, ArrayList<BarData> dataList) {
        this.levelCount = levelCount;
        this.dataList = dataList;
        this.invalidate();
    }

    /**
     * Does not invalidate, so a change shows only at the next redraw, for example after setData.
     */
    public void setDrawMethod(String drawMethod, int maxValue) {
        this.drawMethod = drawMethod;
        this.maxValue = maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(ratioX > 0 && ratioY > 0)) {
            // 必须由外面事先设放大比例，否则不能正确绘制
            return;
        }

        // 使用ratio这个放大比例绘制
        if (drawMethod.equals("METHOD_POINTS")) {
            drawPoints(canvas);
        } else if (drawMethod.equals("METHOD_RECTS")) {
            drawRects(canvas);
        }
    }

    private void drawRects(Canvas canvas) {
        if (maxValue <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        float scaleX = (bounds.width() * ratioX) / 12;
        // maxValue fills the full scaled height; e.g. with a height of 100, ratioY 1 and maxValue
        // 50, each unit is 2 pixels tall.
        float scaleY = (bounds.height() * ratioY) / maxValue;

        // Only exactly 12 entries are drawn, one per slot.
        if (dataList.size() != 12) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            float startY = 0;
            // Each value is one segment of a stacked bar, and startY tracks the top of the
            // segments drawn so far.
            for (int j = 0; j < dataList.get(i).getValues().length; j++) {
                // Without a color for this segment, the paint keeps its previous color, such as
                // the one from setLineColor.
                if (colors != null && j < colors.length) {
                    paint.setColor(colors[j]);
                }
                // The bar covers the right half of its slot; e.g. with a width of 120 and ratioX
                // 1, scaleX is 10 and bar 0 spans x 5 to 10.
                canvas.drawRect(bounds.left * ratioX + (i + 0.5f) * scaleX, bounds.bottom * ratioY - (startY + dataList.get(i).getValues()[j] * scaleY),
                        bounds.left * ratioX + (i + 1) * scaleX, bounds.bottom * ratioY - startY, paint);
                startY += dataList.get(i).getValues()[j] * scaleY;
            }
        }
    }

    /**
     * 绘制点状分布数据
     */
    private void drawPoints(Canvas canvas) {
        if (levelCount <= 0) {
            return;
        }
        /** set paint style **/
        paint.setStyle(Paint.Style.FILL);

        // Each level gets one row of height scaleY, and the 24 hours get columns of width scaleX.
        float scaleY = (bounds.height() * ratioY) / levelCount;
        float scaleX = (bounds.width() * ratioX) / 24;// 24，代表24个小时

        // 直径单位 = 2 * radiusUnit
        float diameterUnit = 2f * radiusUnit;

        // Only exactly 24 hourly entries are drawn.
        if (dataList.size() != 24) {
            return;
        }
        /** 画点->24小时 **/
        for (int i = 0; i < dataList.size(); i++) {
            for (int level = 0; level < levelCount; level++) {
                if (colors != null && level < colors.length) {
                    paint.setColor(colors[level]);
                }

                float radiusval = 0;
                // An hour whose values array is not exactly levelCount long draws no dots; a zero
                // or negative value draws none either.
                if (dataList.get(i).getValues().length == levelCount && dataList.get(i).getValues()[level] > 0) {
                    // The size grows with the value; e.g. with radiusUnit 2, the unit is 4, and a
                    // value of 5 gives 4 + 5 * 4 / 5 = 8.
                    radiusval = diameterUnit + dataList.get(i).getValues()[level] * diameterUnit / 5;
                }

                if (radiusval > 0) {
                    // The radius is capped at two fifths of both the column width and the row
                    // height, so neighbouring dots do not overlap.
                    if (radiusval > 2f * scaleX / 5f) {// 将半径约束在一定范围内
                        radiusval = 2f * scaleX / 5f;
                    }
                    if (radiusval > 2f * scaleY / 5f) {
                        radiusval = 2f * scaleY / 5f;
                    }
                    // Dots are centred in their cell, and level 0 sits in the bottom row, with
                    // higher levels placed above it.
                    canvas.drawCircle(bounds.left * ratioX + scaleX / 2f + i * scaleX, (bounds.top + bounds.height()) * ratioY - scaleY / 2f
                            - level * scaleY, radiusval, paint);
                }
            }
        }
    }

    /**
     * Constructor
     */
    public Day_Hours_Trends(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();

        paint = new Paint();
        /** anti-aliasing */
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an empty bounds, the ratio is 0, and onDraw then skips drawing.
        ratioX = (bounds.width() > 0 ? this.getMeasuredWidth() * 1.0f / bounds.width() : 0);
        ratioY = (bounds.height() > 0 ? this.getMeasuredHeight() * 1.0f / bounds.height() : 0);
        Logger2.d("Jiaqi", "ratioX = " + ratioX);
    }

    /**
     * set line width
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        // The fill style set in both drawing methods means this width only applies to stroke-style
        // drawing.
        paint.setStrokeWidth(lineWidth);
    }

    public void setLineColor(int lineColor) {
        paint.setColor(lineColor);
    }
}
