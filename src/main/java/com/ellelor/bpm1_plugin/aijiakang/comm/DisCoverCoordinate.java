/*
 * Draws a line chart of blood-pressure series on a value axis. Configuration comes from XML
 * attributes and from dimension resources. drawContent always draws the axis, tick labels and
 * gridlines, then draws the series only when the configuration and the data set through setData
 * pass hasValidData. Each series is drawn as joined points with a date under its first and last
 * point. A selected point gets a translucent halo, and when a matching average exists a dashed
 * horizontal line is drawn at that value. computePoint maps an index and a value to canvas
 * coordinates for all of these.
 */
package com.ellelor.bpm1_plugin.aijiakang.comm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.utils.BloodPressureUtils;

import model.result.CoordinateData;
import model.result.Position;

import resourceids.ColorIds;
import resourceids.DimensionIds;
import resourceids.StringIds;
import resourceids.StyleableIds;

public class DisCoverCoordinate extends BaseView{

	private final String tag = "ResultsACoordinate";

	private Paint axisPaint, textPaint, linePaint, dashPaint;
	private int pointCount = 0;//一共显示的点的个数
	private int tickCount = 0;//坐标轴线的个数
	private int minValue = 0;//最小值
	private int maxValue = 0;//最大值
	private boolean showTitle = false;//是否显示坐标轴标题
	private float pointRadius = 0,lineWidth = 0;//点的半径，连线宽度
	private String  titleText = null;//坐标轴标题

	/**
	 * These two Position objects are reused and overwritten by computePoint for every segment, so
	 * no Position is allocated per point while drawing.
	 */
	private Position startPoint = new Position(), endPoint = new Position();

	private float leftMargin,rightMargin,bottomMargin,topMargin,innerPadding,labelOffset,labelTextSize,titleTextSize, textBaselineOffset, haloSize;

	private CoordinateData data = null;


	public DisCoverCoordinate(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.coordinateAttrs);
		showTitle = a.getBoolean(StyleableIds.coordinateShowTitle, false);
		lineWidth = a.getDimension(StyleableIds.coordinateLineWidth, 0);
		pointCount = a.getInt(StyleableIds.coordinatePointCount,0);
		tickCount = a.getInt(StyleableIds.coordinateTickCount,0);
		minValue = a.getInt(StyleableIds.coordinateMinValue, 0);
		maxValue = a.getInt(StyleableIds.coordinateMaxValue, 0);
		pointRadius = a.getDimension(StyleableIds.coordinatePointRadius, 0);
		titleText = a.getString(StyleableIds.coordinateTitleText);
		a.recycle();
		// 这里视图的尺寸是设计尺寸, 并不是实际测量出来的尺寸
		haloSize=context.getResources().getDimension(DimensionIds.coordinateLabelTextSize);
		leftMargin = context.getResources().getDimension(DimensionIds.coordinateLeftMargin);//左侧留白
		rightMargin  = context.getResources().getDimension(DimensionIds.coordinateRightMargin);//右侧留白
		bottomMargin = context.getResources().getDimension(DimensionIds.coordinateBottomMargin);//底部留白
		innerPadding = context.getResources().getDimension(DimensionIds.coordinateInnerPadding);
		labelOffset  = context.getResources().getDimension(DimensionIds.coordinateLabelOffset);
		labelTextSize = context.getResources().getDimension(DimensionIds.discoverLabelTextSize);
		titleTextSize = context.getResources().getDimension(DimensionIds.discoverTitleTextSize);
		// Puts the date baseline partway into the bottom margin. With bottomMargin 40 and
		// labelTextSize 20, the baseline sits 30 below the bottom of the plot.
		textBaselineOffset = bottomMargin/2 + labelTextSize/2;
		// The extra haloSize/2 and labelTextSize leave room above the top gridline for a halo
		// around a point at the maximum value and for the top tick label.
		topMargin =  context.getResources().getDimension(DimensionIds.coordinateTopMargin) + haloSize/2 + labelTextSize;
		initPaints(context);
	}


	private boolean hasValidData() {

		// Series are drawn only when a point count, at least two ticks, a non-zero maximum no
		// smaller than the minimum, a point radius and a line width are all configured.
		if(pointCount == 0 || tickCount <= 1 || maxValue == 0 || pointRadius == 0 || maxValue < minValue || lineWidth == 0){
			return false;
		}

		// Every series must also be non-null and non-empty; one empty series suppresses all of
		// them.
		if(data == null || data.getValues() == null || data.getDates() == null || data.getValues().size() == 0) {
			return false;
		}

		for(int i=0; i<data.getValues().size(); i++) {
			if(data.getValues().get(i) == null || data.getValues().get(i).size() == 0) {
				return false;
			}
		}

		return true;
	}

	private void drawAxis(Rect designRect, Canvas canvas, float scaleX_, float scaleY_) {

		// Plot height in measured pixels: the scaled design height minus the top and bottom
		// margins.
		float realHeight = designRect.height() * scaleY_ -topMargin -bottomMargin;

		canvas.drawLine(leftMargin, topMargin, leftMargin, topMargin + realHeight, axisPaint);

		// Tick i sits at topMargin + i * colmHeight, so tick 0 is the top (maximum) and the last
		// tick is the plot bottom (minimum).
		float colmHeight = realHeight /(tickCount-1);

		String[] ticklabels = new String[tickCount];
		for (int i=0; i< tickCount; i++)
		{
			// With showTitle, the top tick shows the title text instead of a value. If no title
			// attribute was set, it shows the unit string instead, chosen by the data's kPa flag.
			if(i == 0 && showTitle){
				if(titleText != null){
					ticklabels[i] = titleText;
				}
				else{
					if(null != data && data.isBpToKpa()){//KPA单位
						ticklabels[i] = getResources().getString(StringIds.discoverUnitKpa);
					}
					else{//mmHg单位
						ticklabels[i] = getResources().getString(StringIds.discoverUnitMmhg);
					}
				}
			}
			else{
				// Tick values step down from max to min in integer arithmetic. Example: max 200,
				// min 40 and 5 ticks give 200, 160, 120, 80, 40. In kPa mode each of these mmHg
				// values is passed through convertUnit.
				if(null != data && data.isBpToKpa()){
					//是KPA
					ticklabels[i] = "" + BloodPressureUtils.getInstance().convertUnit( maxValue - (maxValue-minValue)*i/Math.max(tickCount-1, 1));
				}
				else{
					//是mmHg
					ticklabels[i] = "" + (maxValue -(maxValue-minValue)*i/Math.max(tickCount-1, 1));
				}
			}
		}

		textPaint.setTextAlign(Paint.Align.RIGHT);
		for(int i = 0; i < tickCount;i++)	{
			if(i == 0 && showTitle){
				textPaint.setTextSize(titleTextSize);
			}
			else{
				textPaint.setTextSize(labelTextSize);
			}
			// Labels are right-aligned just left of the axis, with their baseline on the tick's
			// gridline.
			canvas.drawText(ticklabels[i], leftMargin -labelOffset , topMargin + i*colmHeight, textPaint);
			if(i > 0){
				// Gridlines run from the axis to the full view width. The top tick gets none.
				canvas.drawLine(leftMargin, topMargin + i*colmHeight, designRect.width() * scaleX_, topMargin + i*colmHeight, axisPaint);
			}
		}
		// Drawing the vertical axis again puts it on top of the gridlines' left ends.
		canvas.drawLine(leftMargin, topMargin, leftMargin, topMargin + realHeight, axisPaint);

	}

	private void drawDataLines(Rect designRect, Canvas canvas, float scaleX_, float scaleY_) {

		int currentData;

		float realHeight = designRect.height() * scaleY_ - topMargin - bottomMargin;
		float colmWidth  = 0;

		for (int i = 0; i < data.getValues().size(); i++) {
			linePaint.setStyle(Style.FILL);
			// Each pass draws the segment from point j to point j+1 and the circle at j. The last
			// point is handled after the loop, so a one-value series skips this loop entirely.
			for (int j = 0; j < data.getValues().get(i).size()-1 ; j++) {
				if(j==0){
					// The value from getLevel is used directly as the paint color, so the first
					// point's level colors the whole series up to its last point.
					linePaint.setColor( data.getValues().get(i).get(j).getLevel());
					// Columns are spaced over the width left after the margins and padding, using
					// at least pointCount slots. Example: 600 px usable, pointCount 7 and 4 values
					// gives 600 / 6 = 100, so the points sit 0, 100, 200 and 300 past leftMargin +
					// innerPadding.
					colmWidth = (designRect.width() * scaleX_ -leftMargin - rightMargin - innerPadding*2) / (Math.max(pointCount, data.getValues().get(i).size())-1);
				}
				startPoint = computePoint(startPoint, realHeight, colmWidth, j, data.getValues().get(i).get(j).getValue());
				endPoint = computePoint(endPoint, realHeight, colmWidth, j+1, (data.getValues().get(i).get(j+1).getValue()));

				canvas.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), linePaint);
				// A selected point gets a halo of diameter haloSize at alpha 102 (about 40%).
				// Alpha is then reset to 255 so the solid dot and later segments stay opaque.
				if(data.getValues().get(i).get(j).isSelected()){
					linePaint.setAlpha(102);
					canvas.drawCircle(startPoint.getX(), startPoint.getY(), haloSize/2, linePaint);
				}
				linePaint.setAlpha(255);
				canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, linePaint);

				// Only the first and last points get a date label. The text size comes from the
				// last label size set in drawAxis, which always runs first.
				if(j ==0){//第一个值的时候 ，显示日期
					textPaint.setTextAlign(Align.CENTER);
					canvas.drawText(data.getDates().get(j), startPoint.getX(), topMargin + realHeight +textBaselineOffset , textPaint);
				}
			}

			// The last point uses its own level as color. For a one-value series the index is 0,
			// so the x position does not depend on colmWidth.
			if (data.getValues().get(i).size()-1 >= 0) {
				linePaint.setColor( data.getValues().get(i).get(data.getValues().get(i).size()-1).getLevel());
				textPaint.setTextAlign(Align.CENTER);
				// Series with five or more points right-align the last date so that it ends at the
				// point instead of being centered on it.
				if(data.getValues().get(i).size()>=5){
					textPaint.setTextAlign(Align.RIGHT);
				}
				currentData = data.getValues().get(i).get(data.getValues().get(i).size()-1).getValue();
				startPoint = computePoint(startPoint, realHeight, colmWidth, data.getValues().get(i).size()-1, currentData);

				if(data.getValues().get(i).get(data.getValues().get(i).size()-1).isSelected()){
					linePaint.setAlpha(102);
					canvas.drawCircle(startPoint.getX(), startPoint.getY(), haloSize/2, linePaint);
				}
				linePaint.setAlpha(255);
				canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, linePaint);
				canvas.drawText(data.getDates().get(data.getValues().get(i).size()-1), startPoint.getX(), topMargin + realHeight + textBaselineOffset, textPaint);

				//显示平均线
				dashPaint.setColor(data.getValues().get(i).get(data.getValues().get(i).size()-1).getLevel());

				// An average is drawn only when getAveValues has an entry at this series' index.
				// Only the y from computePoint is used, and the line spans from the axis to the
				// full view width.
				if(i < data.getAveValues().size()){
					currentData = data.getAveValues().get(i);
					startPoint = computePoint(startPoint, realHeight, colmWidth, 0, currentData);

					Path path = new Path();
					path.moveTo(leftMargin,startPoint.getY());
					path.lineTo(designRect.width() * scaleX_,startPoint.getY());
					canvas.drawPath(path,dashPaint);
				}
			}
		}
	}

	private Position computePoint(Position position, float realHeight, float colmWidth, int pointIndex, int pointValue) {

		// Values are clamped to [minValue, maxValue] so that out-of-range readings sit on the top
		// or bottom gridline.
		pointValue = pointValue > maxValue ? maxValue : pointValue;
		pointValue = pointValue < minValue ? minValue : pointValue;
		position.setX(leftMargin + innerPadding + colmWidth * pointIndex);

		// Linear map with the minimum at the plot bottom. Example: realHeight 400, min 40, max 200
		// and value 120 give 400 / 160 * 80 = 200, so y = topMargin + 200, halfway up.
		position.setY(topMargin + realHeight - realHeight/(maxValue-minValue) * (pointValue-minValue));

		return position;
	}

	private void initPaints(Context context) {

		axisPaint = new Paint();
		axisPaint.setStrokeWidth(context.getResources().getDimension(DimensionIds.coordinateAxisWidth));
		axisPaint.setColor(Color.LTGRAY);
		axisPaint.setStyle(Style.FILL);
		axisPaint.setAntiAlias(true);

		dashPaint = new Paint();
		dashPaint.setStrokeWidth(2);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setAntiAlias(true);
		// Dashes of 3 px on and 3 px off, with a phase of 1.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] {3,3,3,3}, 1);
		dashPaint.setPathEffect(dashPathEffect);
		dashPaint.setAlpha(255);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(ColorIds.labelTextColor));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextAlign(Align.RIGHT);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		// lineWidth comes from the XML attribute. The constructor reads it before this method
		// runs.
		linePaint.setStrokeWidth(lineWidth);

	}
	
	
	
	/**
	 * invalidate schedules a redraw on the UI thread. The new data is validated then, in
	 * drawContent.
	 */
	public void setData(CoordinateData data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void updateLogic() {
		
	}
	
	/**
	 * The axis is drawn even without valid data, so an empty chart still shows its scale.
	 */
	@Override
	protected void drawContent(Rect designRect, Canvas canvas, float scaleX, float scaleY) {
		// 先画坐标轴背景

		drawAxis(designRect, canvas, scaleX, scaleY);
		if(!hasValidData()) {
			return;
		}
		// 再次画折线图和点
		drawDataLines(designRect, canvas, scaleX, scaleY);
	}

	@Override
	protected void onLayoutReady() {
		
	}

}
