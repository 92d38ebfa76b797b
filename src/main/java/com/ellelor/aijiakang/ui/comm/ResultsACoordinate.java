/*
 * Draws a line chart: a Y axis whose labels run evenly from yMax down to yMin, horizontal grid
 * lines, and one polyline for each series in the WeekSchedule given to setChartData. Styled
 * attributes set the counts, the value range, the point radius and the line width, while dimension
 * resources set the margins and text sizes. drawContent always draws the axis and draws the series
 * only when hasValidData passes. A point's getHour supplies its plotted value and getMinute its
 * paint colour, and an enabled schedule shows the axis values in kPa instead of raw values.
 */
package com.ellelor.aijiakang.ui.comm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import iHealth.AiJiaKang.MI.R;

import app.chart.Position;
import app.chart.WeekSchedule;

import app.util2.BpLevelUtils;

import log.Logger2;

public class ResultsACoordinate extends BaseView {
    private final String tag = "ResultsACoordinate";

    /**
     * 折线线宽
     */
    private float lineWidth;
    /**
     * x轴点个数
     */
    private int xCount = 0;
    /**
     * y轴点个数
     */
    private int yCount = 0;
    /**
     * y轴最小值
     */
    private int yMin = 0;
    /**
     * y轴最大值
     */
    private int yMax = 0;
    /**
     * 是否使用第一个y轴标记文字
     */
    private boolean useFirstLabel = false;
    /**
     * 半径 单位px
     */
    private float pointRadius = 0;
    /**
     * y轴 第一个点 显示的文字
     */
    private String firstLabelText = null;
    /**
     * Y轴距左
     */
    private float axisX;
    /**
     * X轴距底
     */
    private float bottomMargin;
    /**
     * X轴距右
     */
    private float rightPadding;
    /**
     * X轴起始点内边距
     */
    private float innerPadding;
    /**
     * Y轴距顶
     */
    private float topMargin;
    /**
     * Y轴标签间隔
     */
    private float labelGap;
    /**
     * XY轴标签的大小
     */
    private float labelTextSize;
    /**
     * Y轴首点文字大小
     */
    private float firstLabelTextSize;
    /**
     * X轴标签的偏移
     */
    private float labelOffsetY;

    private Paint axisPaint;
    private Paint textPaint;
    private Paint linePaint;
    /**
     * computePoint changes these two objects in place and returns them, so every draw reuses them
     * instead of allocating new ones.
     */
    private Position pointStart = new Position();
    private Position pointEnd = new Position();
    private WeekSchedule schedule = null;

    public ResultsACoordinate(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ResultsACoordinate);
        // Attributes are read by position; a missing attribute keeps the field's initial 0 or
        // false, which hasValidData rejects for the counts, yMax, the radius and the line width.
        useFirstLabel = array.getBoolean(6, useFirstLabel);
        lineWidth = array.getDimension(3, lineWidth);
        xCount = array.getInt(0, xCount);
        yCount = array.getInt(5, yCount);
        yMax = array.getInt(7, yMax);
        yMin = array.getInt(8, yMin);
        pointRadius = array.getDimension(4, pointRadius);
        firstLabelText = array.getString(2);
        array.recycle();

        /*
         * 初始化
		 */
        axisX = context.getResources().getDimension(R.dimen.coordinate_left_margin);
        rightPadding = context.getResources().getDimension(R.dimen.coordinate_right_margin);
        bottomMargin = context.getResources().getDimension(R.dimen.coordinate_bottom_margin);
        innerPadding = context.getResources().getDimension(R.dimen.coordinate_inner_padding);
        labelGap = context.getResources().getDimension(R.dimen.coordinate_label_offset);
        labelTextSize = context.getResources().getDimension(R.dimen.coordinate_label_text_size);
        firstLabelTextSize = context.getResources().getDimension(R.dimen.coordinate_title_text_size);
        // Places X labels at the middle of the bottom margin plus half a text height; for example,
        // a margin of 40 and text size 20 put the baseline 30 px below the X axis.
        labelOffsetY = bottomMargin / 2 + labelTextSize / 2;
        // Adds half the point radius and one label height to the top margin so the top row's point
        // and label stay inside the view.
        topMargin = context.getResources().getDimension(R.dimen.coordinate_top_margin) + pointRadius / 2 + labelTextSize;

        initPaints(context);
    }

    /**
     * 检查数据是否有效
     */
    private boolean hasValidData() {
        // Guards drawDataLines: the range must be non-empty and ordered, and every series must
        // hold at least one point.
        if (xCount == 0 || yCount <= 1 || yMax == 0 || pointRadius == 0 || yMax < yMin || lineWidth == 0
                || schedule == null || schedule.getItems() == null || schedule.getLabels() == null
                || schedule.getItems().size() == 0) {
            return false;
        }
        for (int i = 0; i < schedule.getItems().size(); i++) {
            if (schedule.getItems().get(i) == null || schedule.getItems().get(i).size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 绘制Y轴(包括X轴)
     */
    private void drawYAxis(Rect rect, Canvas canvas, float marginRight, float ratio) {
        // Plot height is the view height scaled by ratio, minus the top and bottom margins.
        float realHeight = rect.height() * ratio - topMargin - bottomMargin;
        canvas.drawLine(axisX, topMargin, axisX, topMargin + realHeight, axisPaint);
        // Row 0 lies at the top margin and row yCount-1 on the X axis; for example, 400 px and 5
        // rows give 100 px between rows.
        float intervalHeight = realHeight / (yCount - 1);

        // 根据最大值与最小值计算Y轴刻度
        String[] yLabels = new String[yCount];
        for (int i = 0; i < yCount; i++) {
            // When enabled, the first label shows a unit instead of a value: the attribute text if
            // set, otherwise kPa or mmHg depending on the schedule.
            if (i == 0 && useFirstLabel) {
                if (firstLabelText != null) {
                    yLabels[i] = firstLabelText;
                } else if (schedule != null && schedule.isEnabled()) {
                    yLabels[i] = getResources().getString(R.string.unit_kpa);
                } else {
                    yLabels[i] = getResources().getString(R.string.unit_mmhg);
                }
            } else if (schedule != null && schedule.isEnabled()) {
                BpLevelUtils blu = BpLevelUtils.getInstance();
                // The multiply happens before the integer division, so the last label is yMin.
                // For example, 200 and 40 with 5 rows give 200, 160, 120, 80 and 40.
                int v = yMax - (yMax - yMin) * i / Math.max(yCount - 1, 1);
                yLabels[i] = "" + blu.convertMmHgToKpa(v);
            } else {
                yLabels[i] = "" + (yMax - (yMax - yMin) * i / Math.max(yCount - 1, 1));
            }
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yCount; i++) {
            if (i == 0 && useFirstLabel) {
                textPaint.setTextSize(firstLabelTextSize);
            } else {
                textPaint.setTextSize(labelTextSize);
            }
            // Labels are right-aligned with their baseline on their row, labelGap to the left of
            // the axis.
            canvas.drawText(yLabels[i], axisX - labelGap, topMargin + intervalHeight * i, textPaint);
            // Row 0 gets no grid line; the last row's line serves as the X axis and reaches
            // rect.width() * marginRight.
            if (i > 0) {
                canvas.drawLine(axisX, topMargin + intervalHeight * i,
                        rect.width() * marginRight, topMargin + intervalHeight * i, axisPaint);
            }
        }
        // Drawn again after the grid lines so the axis ends up on top of them.
        canvas.drawLine(axisX, topMargin, axisX, topMargin + realHeight, axisPaint);
    }

    private void drawDataLines(Rect rect, Canvas canvas, float marginRight, float ratio) {
        Logger2.d(tag, "yMin = " + yMin);
        Logger2.d(tag, "yMax = " + yMax);
        float realHeight = rect.height() * ratio - topMargin - bottomMargin;
        float avg = 0;

        for (int i = 0; i < schedule.getItems().size(); i++) {
            linePaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < schedule.getItems().get(i).size() - 1; j++) {
                if (j == 0) {
                    // The first point's colour is used for every segment of the series.
                    linePaint.setColor(schedule.getItems().get(i).get(j).getMinute());
                    // Horizontal step equals usable width divided by the number of gaps, using the
                    // larger of xCount and the series length; for example, 600 px with xCount 7
                    // gives 100 px. A one-point series never enters this loop and keeps the step
                    // from the previous series, or 0.
                    avg = (rect.width() * marginRight - axisX - rightPadding - innerPadding * 2)
                            / (Math.max(xCount, schedule.getItems().get(i).size()) - 1);
                }
                pointStart = computePoint(pointStart, realHeight, avg, j, schedule.getItems().get(i).get(j).getHour());
                pointEnd = computePoint(pointEnd, realHeight, avg, j + 1, schedule.getItems().get(i).get(j + 1)
                        .getHour());
                canvas.drawLine(pointStart.getX(), pointStart.getY(), pointEnd.getX(), pointEnd.getY(), linePaint);
                // Each segment draws only its start circle; the final point's circle is drawn
                // after the loop.
                canvas.drawCircle(pointStart.getX(), pointStart.getY(), pointRadius, linePaint);
                // Inside the loop only the first point gets an X label; labels are looked up by
                // point index, so the label list must be as long as the longest series.
                if (j == 0) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(schedule.getLabels().get(j), pointStart.getX(), topMargin + realHeight
                            + labelOffsetY, textPaint);
                }
            }
            // 最后一个点
            if ((schedule.getItems().get(i).size() - 1) >= 0) {
                // The last point takes its own colour for its circle.
                linePaint.setColor(schedule.getItems().get(i).get(schedule.getItems().get(i).size() - 1).getMinute());
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Series of five or more points right-align the final label so it ends at the
                // point.
                if (schedule.getItems().get(i).size()>= 5) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                }
                pointStart = computePoint(pointStart, realHeight, avg, schedule.getItems().get(i).size() - 1, schedule
                        .getItems().get(i).get(schedule.getItems().get(i).size() - 1).getHour());
                canvas.drawCircle(pointStart.getX(), pointStart.getY(), pointRadius, linePaint);
                canvas.drawText(schedule.getLabels().get(schedule.getItems().get(i).size() - 1), pointStart.getX(), topMargin + realHeight
                        + labelOffsetY, textPaint);
            }
        }
    }

    private Position computePoint(Position point, float realHeight, float avg, int xIndex, int value) {
        // Values outside the range are clamped, so they plot on the top or bottom edge.
        if (value > yMax)
            value = yMax;
        if (value < yMin)
            value = yMin;
        point.setX((axisX + innerPadding) + avg * xIndex);
        // Linear map from yMin at the X axis to yMax at topMargin; for example, range 40 to 200,
        // height 400, top 50 and value 120 give 450 - 2.5 * 80 = 250.
        point.setY((topMargin + realHeight) - realHeight / (yMax - yMin) * (value - yMin));
        return point;
    }

    @Override
    protected void layoutContent() {
    }

    private void initPaints(Context context) {
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.coordinate_axis_width));
        axisPaint.setColor(context.getResources().getColor(R.color.line_color));
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.text_shadow_color));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.RIGHT);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        // Uses lineWidth, so this must run after the attributes are read.
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * 描绘控件
     */
    @Override
    protected void drawContent(Rect rect, Canvas canvas, float marginRight, float ratio) {
        // The axis is drawn even when there is no valid data to plot.
        drawYAxis(rect, canvas, marginRight, ratio);
        if (!hasValidData()) {
            return;
        }
        drawDataLines(rect, canvas, marginRight, ratio);
    }

    @Override
    protected void updateLogic() {
    }

    public void setChartData(WeekSchedule schedule) {
        this.schedule = schedule;
        this.invalidate();
    }

}
