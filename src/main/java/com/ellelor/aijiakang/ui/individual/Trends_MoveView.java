/*
 * Draws a blood-pressure trend chart as a custom View, with each record's systolic and diastolic
 * values forming two orange polylines and the first and last dates printed under a gray baseline.
 * setData stores the list, finds the highest systolic and lowest diastolic values, and sizes the
 * coordinate arrays through layoutPoints. onDraw hands the canvas to drawChart, which maps each
 * value into a fixed unscaled coordinate space that is scaled by the factor onMeasure picks. Only
 * records holding the overall maximum systolic or minimum diastolic get a colored marker and value
 * labels, shown in mmHg or kPa according to the unit read at construction. Until setData is called
 * the list is empty and only the baseline is drawn.
 */
package com.ellelor.aijiakang.ui.individual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.logic.UnitLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import log.Logger2;

import app.model3.BpRecord;

import app.util2.AppUtils;

public class Trends_MoveView extends View {
    private Bitmap cacheBitmap;
    private Bitmap cacheBitmapOverlay;
    private ArrayList<BpRecord> dataList;
    /**
     * Evenly spaced x offsets, one per record, filled by layoutPoints; drawChart uses them to
     * place the value labels.
     */
    private int[] xPositions;
    private int[] yCoordsAux;
    private int[] yTopCoords;
    private int[] yBottomCoords;
    /**
     * Per-record x used for line ends and markers in drawChart; xCentersAlt is set to the same
     * value at every assignment and serves the diastolic line.
     */
    private int[] xCenters;
    private int[] xCentersAlt;
    private int[] topLabelY;
    private int[] bottomLabelY;
    /**
     * Plot area in unscaled units, 534 wide from x=1 to x=535; every y below is an offset from its
     * top, which is 0.
     */
    private Rect bounds = new Rect(1, 0, 535, 620);
    /**
     * Canvas scale applied in drawChart; onMeasure sets it for two screen sizes and otherwise
     * leaves the current value.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    float spacing = 40.0f;
    public RectF bufferRectF = new RectF();
    public RectF tempRectF = new RectF();

    /**
     * Highest systolic and lowest diastolic of the current list, set by setData; they bound the
     * vertical mapping and decide which points get markers.
     */
    private float maxValue = 0;
    private float minValue = 0;

    private boolean cacheRecycled = false;
    private AppUtils settings;
    /**
     * Read once in the constructor; 0 draws labels in mmHg, any other value converts them to kPa.
     */
    private int unitType = 0;
    /**
     * Modes 0 and 1 draw the same first and last dates; any other value draws no dates.
     */
    private int displayMode;

    /**
     * Scratch values recomputed for each labelled point in drawChart; nothing carries over between
     * points.
     */
    private int labelWidthTop = 0;
    private int labelWidthBottom = 0;
    private int topLabelOffsetX = 0;
    private int bottomLabelOffsetX = 0;

    Rect[] dayRects = new Rect[7];
    Rect[] dayRectsAlt = new Rect[7];

    /**
     * Starts with an empty list, so drawChart's loops do nothing until setData supplies records.
     */
    public Trends_MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.settings = AppUtils.getInstance(context);
        unitType = UnitLogic.getInstance(context).getBpUnit();
        dataList = new ArrayList<BpRecord>();
    }

    /**
     * Linear scan of the first size systolic values that stores the result in maxValue as well as
     * returning it; index 0 is read unconditionally, so size must be at least 1, which setData
     * ensures.
     */
    public float findMaxValue(ArrayList<BpRecord> points, int size) {

        this.maxValue = points.get(0).getSys();
        for (int i = 1; i < size; i++) {
            if (this.maxValue < points.get(i).getSys()) {
                this.maxValue = points.get(i).getSys();
            }
        }
        return this.maxValue;
    }

    /**
     * Mirrors findMaxValue over diastolic values, so the vertical range runs from the lowest
     * diastolic to the highest systolic: records 120/80 and 140/70 give min 70 and max 140.
     */
    public float findMinValue(ArrayList<BpRecord> points, int size) {

        this.minValue = points.get(0).getDia();
        for (int i = 1; i < size; i++) {
            if (this.minValue > points.get(i).getDia()) {
                this.minValue = points.get(i).getDia();
            }
        }
        return this.minValue;
    }

    /**
     * chartBaseline is the y given to the minimum value; the usable height is (340 - 60) minus
     * 15%, i.e. 280 - 42 = 238, so the maximum lands at y 102. labelWidth is the 93-unit slot each
     * label is centred in.
     */
    int chartMargin = 60;
    int chartBaseline = 340;
    double scaleFactor = 0.15;
    int labelWidth = 77+16;

    /**
     * Spaces records evenly across bounds and allocates every per-record array at the list's
     * length, so it must run after each list change and before drawChart indexes those arrays.
     */
    private void layoutPoints() {
        this.xPositions = new int[this.dataList.size()];
        Logger2.d("Data", "ShowDataList.size() = " + this.dataList.size());

        // 等分BP数据点的位置
        for (int i = 0; i < this.xPositions.length; i++) {
            // With one record the divisor n-1 would be zero, so n is used instead; i is then 0 and
            // the point sits at bounds.left. With 8 records the step is 534/7 = 76 by integer
            // division, giving offsets 1, 77, 153 and so on up to 533.
            if (this.xPositions.length - 1 == 0)
                this.xPositions[i] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length) * i;
            else
                this.xPositions[i] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length - 1) * i;
        }
        Logger2.d("week", "趋势图区域宽度 = " + (this.bounds.right - this.bounds.left));
        if (this.xPositions.length - 1 == 0) {
            Logger2.d("week", "需要画 " + this.xPositions.length + " 组BP点 每组点间隔为 :" + "居然是0");
            Logger2.d("week", "需要画 " + this.xPositions.length + " 组BP点 每组点间隔为 :" + (this.bounds.right - this.bounds.left) / (this.xPositions.length));
        } else {
            Logger2.d("week", "需要画 " + this.xPositions.length + " 组BP点 每组点间隔为 :" + (this.bounds.right - this.bounds.left) / (this.xPositions.length - 1));
        }
        // Only sized here; drawChart fills them on each draw.
        this.yCoordsAux = new int[this.dataList.size()];
        this.yTopCoords = new int[this.dataList.size()];
        this.xCenters = new int[this.dataList.size()];
        this.yBottomCoords = new int[this.dataList.size()];
        this.xCentersAlt = new int[this.dataList.size()];
        this.topLabelY = new int[this.dataList.size()];
        this.bottomLabelY = new int[this.dataList.size()];
    }

    /**
     * Formats epoch milliseconds as month and day with the 月 and 日 markers, in the default time
     * zone.
     */
    private String formatDate(long ms) {
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
        return df.format(ms);

    }

    /**
     * Builds its paints anew on each call and draws everything in one pass; it indexes the
     * coordinate arrays by dataList position, so they must have been sized for the current list.
     */
    public void drawChart(Canvas canvas) {
    	

        canvas.save();
        // Every coordinate below is unscaled; the save/restore pair keeps this scale from
        // affecting later drawing on the canvas.
        canvas.scale(scaleX, scaleY);
        Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#696969"));
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(20);

        redPaint.setColor(Color.RED);
        redPaint.setTextSize(45);
        redPaint.setStrokeWidth(1);

        // 设置画笔
        Paint orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(Color.parseColor("#ef9057"));
        orangePaint.setTextSize(45);
        orangePaint.setStrokeWidth(5);

        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setTextSize(45);
        whitePaint.setStrokeWidth(3);

        Paint grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setStrokeWidth(2);
        grayPaint.setColor(Color.parseColor("#cccccc"));

        Paint textGray = new Paint(Paint.ANTI_ALIAS_FLAG);
        textGray.setTextSize(25);
        textGray.setColor(Color.parseColor("#999999"));

        // 绘图
        canvas.drawLine(this.bounds.left, this.bounds.top + 410, this.bounds.left + 1030, this.bounds.top + 410, grayPaint);

        // ------------------------日期文字------------------------
        if (!this.dataList.isEmpty()) {
            // Measure dates are seconds, hence the ×1000 for formatDate; the first and last list
            // entries are labelled, so the list order decides which dates appear.
            if (this.displayMode == 0)// 一周模式
            {
                // 在底部画最开始的日期和最后的日期。

                canvas.drawText(formatDate(dataList.get(0).getBpMeasureDate() * 1000L), this.bounds.left, this.bounds.top + 465, textGray);
                // The end date starts 20 units left of the right edge, while the start date begins
                // at bounds.left.
                canvas.drawText(formatDate(dataList.get(dataList.size() - 1).getBpMeasureDate() * 1000L), this.bounds.right - 20, this.bounds.top + 465, textGray);
            } else if (this.displayMode == 1) {
                canvas.drawText(formatDate(dataList.get(0).getBpMeasureDate() * 1000L), this.bounds.left, this.bounds.top + 465, textGray);
                canvas.drawText(formatDate(dataList.get(dataList.size() - 1).getBpMeasureDate() * 1000L), this.bounds.right - 20, this.bounds.top + 465, textGray);

            }
        }
        // ------------------------日期文字------------------------

        for (int i = 0; i < this.dataList.size(); i++) {
            // Colors the marker by getBpLevel 1 to 6; the paint persists across iterations, so any
            // other level keeps the previous record's color, or red for the first record.
            switch (dataList.get(i).getBpLevel()) {
                case 1:
                    redPaint.setColor(Color.parseColor("#e55959"));
                    break;
                case 2:
                    redPaint.setColor(Color.parseColor("#ef9057"));
                    break;
                case 3:
                    redPaint.setColor(Color.parseColor("#f6c660"));

                    break;
                case 4:
                    redPaint.setColor(Color.parseColor("#d3dc71"));

                    break;
                case 5:
                    redPaint.setColor(Color.parseColor("#97cb70"));

                    break;
                case 6:
                    redPaint.setColor(Color.parseColor("#5c9875"));

                    break;

                default:
                    break;
            }

            // 计算yTopCoords
            this.yTopCoords[i] = (int) (bounds.top + (chartBaseline - (chartBaseline - chartMargin - (chartBaseline - chartMargin) * scaleFactor) *
                    (this.dataList.get(i).getSys() - minValue) / (double) (maxValue - minValue)));

            // Diastolic y uses the same mapping as the systolic y just above. With min 70 and max
            // 150, a value of 130 gives 238 × 60/80 = 178.5, and 340 - 178.5 truncates to y 161.
            // Larger values sit higher on screen.
            this.yBottomCoords[i] = (int) (bounds.top + (chartBaseline - (chartBaseline - chartMargin - (chartBaseline - chartMargin) * scaleFactor) *
                    (this.dataList.get(i).getDia() - minValue) / (double) (maxValue - minValue)));

            // 计算x1
            if (this.xPositions.length - 1 == 0) {
                // Same even step as layoutPoints plus half of labelWidth (46); with 8 records x is
                // 1 + 76·i + 46, so the last point is at 579.
                this.xCenters[i] = bounds.left + (bounds.right - bounds.left) / this.xPositions.length * i + labelWidth / 2;
                this.xCentersAlt[i] = bounds.left + (bounds.right - bounds.left) / this.xPositions.length * i + labelWidth / 2;

            } else {
                this.xCenters[i] = bounds.left + (bounds.right - bounds.left) / (this.xPositions.length - 1) * i + labelWidth / 2;
                this.xCentersAlt[i] = bounds.left + (bounds.right - bounds.left) / (this.xPositions.length - 1) * i + labelWidth / 2;

            }

            // 计算下一个点的yTopCoords
            if (i != this.dataList.size() - 1) {
                // The next point's coordinates are computed ahead so the segment from i to i+1 can
                // be drawn now; the next iteration recomputes identical values for itself. The
                // last record has no outgoing segment.
                this.yTopCoords[i + 1] = (int) (bounds.top + (chartBaseline - (chartBaseline - chartMargin - (chartBaseline - chartMargin) * scaleFactor) *
                        (this.dataList.get(i + 1).getSys() - minValue) / (double) (maxValue - minValue)));

                this.yBottomCoords[i + 1] = (int) (bounds.top + (chartBaseline - (chartBaseline - chartMargin - (chartBaseline - chartMargin) * scaleFactor) *
                        (this.dataList.get(i + 1).getDia() - minValue) / (double) (maxValue - minValue)));

                // 计算x2
                if (this.xPositions.length - 1 == 0) {
                    this.xCenters[i + 1] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length) * (i + 1) + labelWidth / 2;
                    this.xCentersAlt[i + 1] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length) * (i + 1) + labelWidth / 2;

                } else {
                    this.xCenters[i + 1] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length - 1) * (i + 1) + labelWidth / 2;
                    this.xCentersAlt[i + 1] = this.bounds.left + (this.bounds.right - this.bounds.left) / (this.xPositions.length - 1) * (i + 1) + labelWidth / 2;

                }

                // 画线
                canvas.drawLine(this.xCenters[i], this.yTopCoords[i], this.xCenters[i + 1], this.yTopCoords[i + 1], orangePaint);

                // Second polyline for diastolic values, with the same paint as the systolic one.
                canvas.drawLine(this.xCentersAlt[i], this.yBottomCoords[i], this.xCentersAlt[i + 1], this.yBottomCoords[i + 1], orangePaint);
            }

            // 只在最大值或最小值处画点
            if (this.dataList.get(i).getSys() == this.maxValue || this.dataList.get(i).getDia() == this.minValue) {
                // A record qualifies if its systolic equals the overall max or its diastolic
                // equals the overall min, so ties mark several records; the colored bar joins its
                // two values.
                canvas.drawLine(this.xCenters[i], this.yTopCoords[i], this.xCentersAlt[i], this.yBottomCoords[i], redPaint);

                canvas.drawCircle(this.xCenters[i], this.yTopCoords[i], 10, redPaint);
                canvas.drawCircle(this.xCenters[i], this.yBottomCoords[i], 10, redPaint);

                // Smaller white discs over the colored radius-10 ones turn each marker into a ring
                // 3 units wide.
                canvas.drawCircle(this.xCenters[i], this.yTopCoords[i], 7, whitePaint);
                canvas.drawCircle(this.xCenters[i], this.yBottomCoords[i], 7, whitePaint);
            }

            // ---------添加最大最小值文字---------//
            Logger2.d("Trends_MoveView", "ShowDataList:" + this.dataList.get(i).getSys() + " --- " + this.dataList.get(i).getDia());
            if (this.dataList.get(i).getSys() == this.maxValue || this.dataList.get(i).getDia() == this.minValue) {
                // The systolic label goes 30 units above its point and the diastolic 40 below,
                // because drawText positions text by its baseline.
                this.topLabelY[i] = this.yTopCoords[i] - 30;
                this.bottomLabelY[i] = this.yBottomCoords[i] + 40;

                if (this.unitType == 0) {
                    // mmHg
                    this.labelWidthTop = (int) textPaint.measureText("" + this.dataList.get(i).getSys());
                    // Centres the text in the 93-unit slot: a label 30 units wide gets an offset
                    // of (93 - 30)/2 = 31.
                    this.topLabelOffsetX = (labelWidth - this.labelWidthTop) / 2;
                    this.labelWidthBottom = (int) textPaint.measureText("" + this.dataList.get(i).getDia());
                    this.bottomLabelOffsetX = (labelWidth - this.labelWidthBottom) / 2;
                    canvas.drawText("" + (int) this.dataList.get(i).getSys(), this.bounds.left + this.xPositions[i] + this.topLabelOffsetX, this.topLabelY[i],
                            textPaint);
                    canvas.drawText("" + (int) this.dataList.get(i).getDia(), this.bounds.left + this.xPositions[i] + this.bottomLabelOffsetX, this.bottomLabelY[i], textPaint);
                } else {
                    // kPa

                    this.labelWidthTop = (int) textPaint.measureText("" + AppUtils.mmHgToKPa(this.dataList.get(i).getSys()));
                    // Same layout, but the text comes from AppUtils.mmHgToKPa, so stored values
                    // are treated as mmHg.
                    this.topLabelOffsetX = (labelWidth - this.labelWidthTop) / 2;
                    this.labelWidthBottom = (int) textPaint.measureText("" + AppUtils.mmHgToKPa(this.dataList.get(i).getDia()));
                    this.bottomLabelOffsetX = (labelWidth - this.labelWidthBottom) / 2;
                    canvas.drawText("" + AppUtils.mmHgToKPa(this.dataList.get(i).getSys()), this.bounds.left + this.xPositions[i] + this.topLabelOffsetX, this.topLabelY[i], textPaint);
                    canvas.drawText("" + AppUtils.mmHgToKPa(this.dataList.get(i).getDia()), this.bounds.left + this.xPositions[i] + this.bottomLabelOffsetX, this.bottomLabelY[i], textPaint);
                }

            }
            // ---------END添加最大最小值文字---------//

        }
        canvas.restore();
    }

    /**
     * Accepts the full sizes offered by the parent in any measure mode. The scale is 1.5 on
     * 1080×1920 screens, so the 535-wide layout spans about 802 pixels, and 1.0 on 720×1280.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (AppsDeviceParameters.screenWidth == 1080 && AppsDeviceParameters.screenHeight == 1920) {
            scaleX = 1.5f;
            scaleY = 1.5f;
        } else if (AppsDeviceParameters.screenWidth == 720 && AppsDeviceParameters.screenHeight == 1280) {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Keeps a reference to the caller's list, and only this call resizes the coordinate arrays, so
     * call it again after the list's size changes; it does not request a redraw itself.
     */
    public void setData(ArrayList<BpRecord> points) {
        this.dataList = points;
        // An empty list skips both scans, which would read index 0, and the previous max and min
        // are kept.
        if (dataList.size() > 0) {
            this.findMaxValue(this.dataList, dataList.size());
            this.findMinValue(this.dataList, dataList.size());
            Logger2.d("Trends_MoveView", "max:" + this.maxValue + " --- min:" + this.minValue);
        }

        this.layoutPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawChart(canvas);
    }

    /**
     * Recycles the two cache bitmaps when present and not already recycled, then marks the cache
     * as released.
     */
    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Logger2.log("WZ", "Trends_MoveView --> destroyDrawingCache");
        if (cacheBitmap != null && !cacheBitmap.isRecycled())
            cacheBitmap.recycle();
        if (cacheBitmapOverlay != null && !cacheBitmapOverlay.isRecycled())
            cacheBitmapOverlay.recycle();
        cacheRecycled = true;
    }

}
