/*
 * Draws a line chart. First come a Y axis with evenly spaced labels and grid lines, then, for each
 * series in a WeekSchedule, a polyline of points with optional halos, the first and last X labels
 * and a dashed level line. Settings come from styled attributes and dimension resources read in
 * the constructor, and setChartData supplies the data and triggers a redraw. computePoint clamps
 * each item's getHour value to yMin..yMax and maps it linearly onto the plot height, while
 * getMinute supplies the paint color.
 */
package com.ellelor.aijiakang.ui.comm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.chart.Position;
import app.chart.WeekSchedule;

import app.util2.BpLevelUtils;

import iHealth.AiJiaKang.MI.R;

import log.Logger2;

/**
 * 坐标图控件
 *
 */
public class DisCoverCoordinate extends BaseView {

	private final String logTag = "ResultsACoordinate";
	private int xCount = 0;
	private int yTickCount = 0;
	private int yMin = 0;
	private int yMax = 0;
	private Paint gridPaint;
	private Paint dashPaint;
	private Paint textPaint;
	private Paint linePaint;
	private float haloDiameter;
	private float leftMargin;
	private float labelOffset;
	private float bottomMargin;
	private float topMargin;
	private float labelBaseline;
	private float labelTextSize;
	private float titleTextSize;
	private float labelGap;
	private float paddingX;
	private boolean showTitle = false;
	private float pointRadius = 0;
	private float lineWidth = 0;
	private String title = null;

	private Position startPoint = new Position();
	private Position endPoint = new Position();
	private WeekSchedule chartData = null;

	public DisCoverCoordinate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by position in the styleable array, so each index must match the
		// attribute order there. Missing numeric attributes default to 0, which hasValidData
		// rejects.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResultsACoordinate);
		showTitle = a.getBoolean(6, false);
		lineWidth = a.getDimension(3, 0);
		xCount = a.getInt(0, 0);
		yTickCount = a.getInt(5, 0);
		yMin = a.getInt(8, 0);
		yMax = a.getInt(7, 0);
		pointRadius = a.getDimension(4, 0);
		title = a.getString(2);
		a.recycle();

		haloDiameter = context.getResources().getDimension(R.dimen.coordinate_halo_diameter);
		leftMargin = context.getResources().getDimension(R.dimen.coordinate_left_margin);
		labelGap = context.getResources().getDimension(R.dimen.coordinate_right_margin);
		bottomMargin = context.getResources().getDimension(R.dimen.coordinate_bottom_margin);
		paddingX = context.getResources().getDimension(R.dimen.coordinate_inner_padding);
		labelOffset = context.getResources().getDimension(R.dimen.coordinate_label_offset);
		labelTextSize = context.getResources().getDimension(R.dimen.coordinate_label_text_size);
		titleTextSize = context.getResources().getDimension(R.dimen.coordinate_title_text_size);

		// Centers the X labels in the bottom margin: a 40 px margin with 20 px text puts the
		// baseline 30 px below the plot. The top margin also leaves room for half a halo and one
		// line of label text above the top grid line.
		labelBaseline = (bottomMargin / 2) + (labelTextSize / 2);
		topMargin = context.getResources().getDimension(R.dimen.coordinate_top_margin) + (haloDiameter / 2) + labelTextSize;

		initPaints(context);
	}

	private boolean hasValidData() {
		// Two or more Y ticks are needed because the grid spacing divides by yTickCount - 1, and
		// every series must hold at least one item.
		if (xCount == 0 || yTickCount <= 1 || yMax == 0 || pointRadius == 0 || yMax < yMin || lineWidth == 0) {
			return false;
		}
		if (null == chartData || null == chartData.getItems() || null == chartData.getLabels() || chartData.getItems().size() == 0) {
			return false;
		} else {
			for (int i = 0; i < chartData.getItems().size(); i++) {
				if (null == chartData.getItems().get(i) || chartData.getItems().get(i).size() == 0) {
					return false;
				}
			}
		}
		return true;
	}

	private void drawYAxis(Rect drawRect, Canvas canvas, float scaleX, float scaleY) {

		float plotHeight = drawRect.height() * scaleY - topMargin - bottomMargin;

		canvas.drawLine(leftMargin, topMargin, leftMargin, topMargin + plotHeight, gridPaint);

		float gridSpacing = plotHeight / (yTickCount - 1);
		int valueRange = yMax - yMin;

		String[] labels = new String[yTickCount];
		// 获得 Y 轴上的标签值
		for (int i = 0; i < yTickCount; i++) {
			//如果距离是0的时候，显示title
			if (i == 0 && showTitle) {
				// With showTitle set, the top tick shows the title attribute, or, if there is
				// none, the kPa or mmHg unit string depending on chartData.isEnabled.
				if (null != title) {
					labels[i] = title;
				} else {
					if (null != chartData && chartData.isEnabled()) {
						labels[i] = getResources().getString(R.string.unit_kpa);
					} else {
						labels[i] = getResources().getString(R.string.unit_mmhg);
					}
				}
			} else {
				if (null != chartData && chartData.isEnabled()) {
					// The multiply happens before the integer division. With range 40..200 and 5
					// ticks this gives 200, 160, 120, 80, 40. With range 30..200 it gives
					// 200, 158, 115, 73, 30. When chartData is enabled, the label is
					// converted with convertMmHgToKpa.
					labels[i] = BpLevelUtils.getInstance().convertMmHgToKpa(yMax - valueRange * i / Math.max(yTickCount - 1, 1)) + "";
				} else {
					labels[i] = yMax - valueRange * i / Math.max(yTickCount - 1, 1) + "";
				}
			}
		}

		// 画 Y 轴的标签和网格线
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < yTickCount; i++) {
			//如果距离是0的时候，显示title
			if (i == 0 && showTitle) {
				textPaint.setTextSize(titleTextSize);
			} else {
				textPaint.setTextSize(labelTextSize);
			}
			// Labels end labelOffset to the left of the axis with their baseline on the grid line,
			// and the top row gets no grid line. The loop leaves textPaint at labelTextSize, which
			// drawSeries reuses for the X labels.
			canvas.drawText(labels[i], leftMargin - labelOffset, topMargin + i * gridSpacing, textPaint);
			if (i > 0) {
				canvas.drawLine(leftMargin, topMargin + i * gridSpacing, drawRect.width() * scaleX, topMargin + i * gridSpacing, gridPaint);
			}
		}
		canvas.drawLine(leftMargin, topMargin, leftMargin, topMargin + plotHeight, gridPaint);
	}

	private void drawSeries(Rect drawRect, Canvas canvas, float scaleX, float scaleY) {
		Logger2.debug(logTag, "yMin = " + yMin);
		Logger2.debug(logTag, "yMax = " + yMax);
		float plotHeight = drawRect.height() * scaleY - topMargin - bottomMargin;
		float spacingX = 0;

		for (int n = 0; n < chartData.getItems().size(); n++) {
			linePaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < chartData.getItems().get(n).size() - 1; i++) {

				// The color and spacingX are set only at i == 0, so every segment and every point
				// but the last use the first item's color.
				if (i == 0) {
					linePaint.setColor(chartData.getItems().get(n).get(i).getMinute());

					// The larger of xCount and the series length sets the slot count. For example,
					// a usable width of 620 px with xCount 7 and 5 points gives 620 / 6 ≈ 103.3
					// px, leaving the last two slots empty.
					spacingX = (drawRect.width() * scaleX - leftMargin - labelGap - paddingX * 2) / (Math.max(xCount, chartData.getItems().get(n).size()) - 1);
				}

				startPoint = computePoint(startPoint, plotHeight, spacingX, i, chartData.getItems().get(n).get(i).getHour());
				endPoint = computePoint(endPoint, plotHeight, spacingX, i + 1, chartData.getItems().get(n).get(i + 1).getHour());

				canvas.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), linePaint);

				// The halo is drawn at alpha 102, about 40 percent, beneath the opaque point that
				// follows.
				if (chartData.getItems().get(n).get(i).isActive()) {
					linePaint.setAlpha(102);
					canvas.drawCircle(startPoint.getX(), startPoint.getY(), haloDiameter / 2, linePaint);
				}

				linePaint.setAlpha(255);
				//画一个点
				canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, linePaint);

				// draw the X axis labels
				if (i == 0) {
					// Only label 0 is drawn inside the loop; the label for the last point is drawn
					// after it.
					textPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(chartData.getLabels().get(i), startPoint.getX(), topMargin + plotHeight + labelBaseline, textPaint);
				}
			}
			// The segment loop stops one point short, so the last point is drawn here. A one-item
			// series reaches only this part, where x is leftMargin + paddingX whatever spacingX
			// holds.
			if (chartData.getItems().get(n).size() - 1 >= 0) {
				linePaint.setColor(chartData.getItems().get(n).get(chartData.getItems().get(n).size() - 1).getMinute());
				textPaint.setTextAlign(Paint.Align.CENTER);
				// With five or more points the last label is right-aligned, so its text ends at
				// the point instead of being centered on it.
				if (chartData.getItems().get(n).size() >= 5 ) {
					textPaint.setTextAlign(Paint.Align.RIGHT);
				}
				startPoint = computePoint(startPoint, plotHeight, spacingX, chartData.getItems().get(n).size() - 1, chartData.getItems().get(n).get(chartData.getItems().get(n).size() - 1).getHour());

				if (chartData.getItems().get(n).get(chartData.getItems().get(n).size() - 1).isActive()) {
					linePaint.setAlpha(102);
					canvas.drawCircle(startPoint.getX(), startPoint.getY(), haloDiameter / 2, linePaint);
				}

				linePaint.setAlpha(255);
				//画一个点
				canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, linePaint);
				canvas.drawText(chartData.getLabels().get(chartData.getItems().get(n).size() - 1), startPoint.getX(), topMargin + plotHeight + labelBaseline, textPaint);
				dashPaint.setColor(chartData.getItems().get(n).get(chartData.getItems().get(n).size() - 1).getMinute());
				// A series with a matching entry in getDays also gets a dashed line at that value,
				// clamped like the points. Only the y coordinate is used, so the index 0 passed
				// here does not matter.
				if (n < chartData.getDays().size()) {
					startPoint = computePoint(startPoint, plotHeight, spacingX, 0, chartData.getDays().get(n));
					Path paths = new Path();
					paths.moveTo(leftMargin, startPoint.getY());
					paths.lineTo(drawRect.width() * scaleX, startPoint.getY());
					canvas.drawPath(paths, dashPaint); //虚线
				}
			}
		}
	}

	/**
	 * Writes into the given Position and returns it, so drawSeries reuses its two objects. For
	 * example, with yMin 40, yMax 200, plotHeight 400 and topMargin 50, the value 120 maps to 50 +
	 * 400 - 2.5 × 80 = 250. The value 250 clamps to 200, which maps to y = 50.
	 */
	private Position computePoint(Position position, float plotHeight, float spacingX, int i, int hour) {
		if (hour > yMax) {
			hour = yMax;
		}
		if (hour < yMin) {
			hour = yMin;
		}
		position.setX(leftMargin + paddingX + spacingX * i);
		position.setY(topMargin + plotHeight - plotHeight / (yMax - yMin) * (hour - yMin));
		return position;
	}

	private void initPaints(Context context) {
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.coordinate_axis_width));
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setAntiAlias(true);

		dashPaint = new Paint();
		dashPaint.setStrokeWidth(2);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setAntiAlias(true);
		PathEffect pathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
		dashPaint.setPathEffect(pathEffect);
		dashPaint.setAlpha(255);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.text_shadow_color));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.RIGHT);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(lineWidth);
	}

	@Override
	protected void drawContent(Rect drawRect, Canvas canvas, float scaleX, float scaleY) {
		// The axis is drawn even without usable data, so an empty chart still shows its grid and
		// labels.
		drawYAxis(drawRect, canvas, scaleX, scaleY);
		if (!hasValidData()) {
			return;
		}
		drawSeries(drawRect, canvas, scaleX, scaleY);
	}

	@Override
	protected void updateLogic() {

	}

	@Override
	protected void layoutContent() {

	}

	public void setChartData(WeekSchedule _chartData) {
		// Keeps the given object rather than a copy. A null argument leaves only the axis drawn.
		this.chartData = _chartData;
		invalidate();
	}
}
