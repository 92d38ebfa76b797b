/*
 * Draws line charts into a fixed 720×1280 reference space and stretches it to the view's real size
 * with scale factors set by setScale. Callers pick a mode and y range with setRange, supply data
 * through addValues (modes 1 and 2) or setDualValues (mode 3), and style the lines with the color,
 * width and alpha setters. onDraw sends each frame to one of three drawing routines according to
 * mode. Values outside yMin..yMax are pinned to the top or bottom edge. Nothing is drawn until
 * setScale has made scaleX nonzero.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.util2.OnSizeChangedListener;

import java.util.ArrayList;

import log.Logger2;

/**
 * 绘制可滚动、缩放的坐标及折线
 */
public class mCoordinateView extends View {

	private Context context;
	private String logTag = "mCoordinateView";

	/**
	 * Reference rectangle that the scale factors are measured against. drawDualSeries moves its
	 * left and top for the duration of the call and then restores them.
	 */
	private Rect bounds = new Rect(0, 0, 720, 1280); // 指定的坐标系
	private Paint linePaint; // 第1条画笔
	private Paint secondLinePaint;// 第2条画笔
	private float density;
	// screen 密度和dp转像素用的
	private float scaleX = 0f; // 绘制时用的缩放
	private float scaleY = 0f; // 绘制时用的缩放

	private OnSizeChangedListener sizeChangeListener;

	/**
	 * addValues and setDualValues each act only in their own modes, so setRange must choose the
	 * mode before data arrives.
	 */
	private int mode = 1; // 默认1, 单线图; 2, 尾部追加数据的单线图; 3, 双线图

	private int yMax = 200; // y方向最大值
	private int yMin = 0; // y方向最小值
	private float xStep = 0f; // x方向单位步长

	private float yScale = 0f; // y 方向的比例

	private float startY; // 用于画线
	private float endY; // 用于画线

	/**
	 * Shared by all three modes: mode 1 replaces its contents, mode 2 appends to them, and mode 3
	 * uses it as the first series.
	 */
	private ArrayList<Integer> values = null; // 第一画x方向一定间距下对应值
	private ArrayList<Integer> secondValues = null; // 第二化画x方向一定间距下对应值

	private float lineWidth = 0f; // 画线的宽度

	public mCoordinateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		values = new ArrayList<Integer>(); // 保证有引用
		secondValues = new ArrayList<Integer>();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.density;

		linePaint = new Paint(); // 绘制数值的画笔
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#FFFFFF")); // 可通过setLineColor重置
		linePaint.setAlpha(0xFF);
		linePaint.setStyle(Style.FILL_AND_STROKE);
		linePaint.setStrokeWidth(10f); // 可通过setLineWidth重置

		secondLinePaint = new Paint(); // 绘制数值的画笔
		secondLinePaint.setAntiAlias(true);
		secondLinePaint.setColor(Color.parseColor("#FFFFFF")); // 可通过setLineColor_Paint2重置
		secondLinePaint.setAlpha(0xFF);
		secondLinePaint.setStyle(Style.FILL_AND_STROKE);
		secondLinePaint.setStrokeWidth(10f); // 可通过setLineWidth重置

	}

	private void drawLineSeries(Canvas canvas) {
		// 重绘定制格式
		xStep = 5.0f * scaleX;
		yScale = 1280 * scaleY * 1f / (yMax - yMin);
		// Always 144, because xStep is 5 reference units: 720·scaleX / (5·scaleX) = 144, whatever
		// the scale.
		int showCount = (int) (720 * scaleX / xStep);
		int count = values.size();
		if (count > 1) {
			int index = 0;
			// With more values than fit, drawing starts late enough that only the newest showCount
			// points are shown.
			if (values.size() > showCount)
				index = values.size() - showCount;

			while (index < count - 1) {
				if (values.get(index) <= yMax && values.get(index) >= yMin) {
					startY = (values.get(index) - yMin) * yScale;
				} else {
					// Clamping rule: with yMax 200 and yMin 0, a value of 250 is drawn at height
					// 200·yScale (the top edge), and a value below yMin is drawn at 0 (the bottom
					// edge).
					startY = values.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				if (values.get(index + 1) <= yMax && values.get(index + 1) >= yMin) {
					endY = (values.get(index + 1) - yMin) * yScale;
				} else {
					endY = values.get(index + 1) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				// The x positions count back from the right edge, so the last value sits at
				// 720·scaleX and each earlier one is xStep further left. Heights are subtracted
				// from the bottom because screen y grows downward.
				canvas.drawLine(
						bounds.left + scaleX * 720 - (count - 1 - index) * xStep,
						bounds.top + scaleY * 1280 - startY,
						bounds.left + scaleX * 720 - (count - 1 - (index + 1)) * xStep,
						bounds.top + scaleY * 1280 - endY, linePaint);

				index++;
			}

		}

	}

	private void drawLineWithDot(Canvas canvas) {
		int index = 0;
		int count = values.size();
		// Spreads all points over the full width: 5 values at scaleX 1 give 720/4 = 180 px apart.
		// With one value or none this xStep goes unused.
		xStep = 720 * scaleX * 1.0f / (count - 1);
		yScale = 1280 * scaleY * 1f / (yMax - yMin);
		if (count > 1) {
			while (index < count - 1) {
				// Reset on every segment because the single-value branch leaves the paint in
				// STROKE style.
				linePaint.setStyle(Style.FILL_AND_STROKE);
				if (values.get(index) <= yMax && values.get(index) >= yMin) {
					startY = (values.get(index) - yMin) * yScale;
				} else {
					startY = values.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				if (values.get(index + 1) <= yMax && values.get(index + 1) >= yMin) {
					endY = (values.get(index + 1) - yMin) * yScale;
				} else {
					endY = values.get(index + 1) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				canvas.drawLine(
						bounds.left * scaleX + index * xStep,
						(bounds.top + 1280) * scaleY - startY,
						bounds.left * scaleX + (index + 1) * xStep,
						(bounds.top + 1280) * scaleY - endY, linePaint);

				index++;
			}
		} else if (count == 1) {
			// A single value becomes a hollow 4dp circle at the left edge. It is shifted right by
			// its radius plus lineWidth so the stroke is not cut off.
			linePaint.setStyle(Style.STROKE);
			if (values.get(0) <= yMax && values.get(0) >= yMin) {
				startY = (values.get(0) - yMin) * yScale;
			} else {
				startY = values.get(0) > yMax ? (yMax - yMin) * yScale : 0f;
			}

			canvas.drawCircle(bounds.left * scaleX + 4 * density + lineWidth,
					(bounds.top + 1280) * scaleY - startY, 4 * density, linePaint);
		}
	}

	/**
	 * 绘制双线
	 * 
	 * @param canvas
	 */
	private void drawDualSeries(Canvas canvas) {
		// 重绘定制格式
		float radius = 1.6f * density; // 点的半径
		int count = values.size();
		// Insets the origin by dot radius plus line width so edge dots and strokes stay inside the
		// view. Note that this changes bounds until the end of this method, where it is restored.
		bounds.left = (int) (radius + lineWidth); // 设置顶格显示防止坐标被边框隐藏
		bounds.top = (int) (-radius - lineWidth);
		// Leaves room for one dot radius and one line width at each end. Math.max keeps the
		// divisor at least 1 for zero or one value. For example, radius 3.2, lineWidth 4, scaleX 1
		// and 11 values give (720 − 6.4 − 8) / 10 = 70.56 px.
		xStep = (720 * scaleX - radius * 2 - 2 * lineWidth) * 1.0f / Math.max(count - 1, 1);
		// Pixels per y unit after the same vertical insets.
		yScale = (1280 * scaleY - 2 * lineWidth - radius * 2) * 1f / (yMax - yMin);
		if (count > 1) {
			int index = 0;
			while (index < count - 1) { // 局部画线
				linePaint.setStyle(Style.FILL_AND_STROKE);
				linePaint.setStrokeWidth(lineWidth);
				// Negative values act as gaps: a segment touching one is skipped, and its dot is
				// skipped below, so the line breaks at that point.
				if (values.get(index) < 0 || values.get(index + 1) < 0) {
					index++;
					continue;
				}
				if (values.get(index) <= yMax && values.get(index) >= yMin) {
					startY = (values.get(index) - yMin) * yScale;
				} else {
					startY = values.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				if (values.get(index + 1) <= yMax && values.get(index + 1) >= yMin) {
					endY = (values.get(index + 1) - yMin) * yScale;
				} else {
					endY = values.get(index + 1) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				canvas.drawLine(
						bounds.left + index * xStep,
						bounds.top + scaleY * 1280 - startY,
						bounds.left + (index + 1) * xStep,
						bounds.top + scaleY * 1280 - endY, linePaint);

				index++;

			}
		}
		// Dots get a hairline stroke, so their size comes from radius alone.
		linePaint.setStrokeWidth(0f);
		int index = 0;
		while (index < count) { // 全局画点
			if (values.get(index) < 0) {
				index++;
				continue;
			}
			if (values.get(index) <= yMax && values.get(index) >= yMin) {
				startY = (values.get(index) - yMin) * yScale;
			} else {
				startY = values.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
			}

			canvas.drawCircle(bounds.left + index * xStep, // 点的坐标中心
					bounds.top + scaleY * 1280 - startY, radius, linePaint);

			index++;
		}

		// //////////////////////////////////////////////////////////// 第2条线/点
		count = secondValues.size();
		xStep = (720 * scaleX - radius * 2 - 2 * lineWidth) * 1.0f / Math.max(count - 1, 1);
		yScale = (1280 * scaleY - 2 * lineWidth - radius * 2) * 1f / (yMax - yMin);
		if (count > 1) {
			index = 0;
			linePaint.setStyle(Style.FILL_AND_STROKE);
			// secondLinePaint keeps the style set in the constructor.
			secondLinePaint.setStrokeWidth(lineWidth);
			while (index < count - 1) { // 局部画线
				if (secondValues.get(index) < 0 || secondValues.get(index + 1) < 0) {
					index++;
					continue;
				}
				if (secondValues.get(index) <= yMax && secondValues.get(index) >= yMin) {
					startY = (secondValues.get(index) - yMin) * yScale;
				} else {
					startY = secondValues.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
				}

				if (secondValues.get(index + 1) <= yMax && secondValues.get(index + 1) >= yMin) {
					endY = (secondValues.get(index + 1) - yMin) * yScale;
				} else {
					endY = secondValues.get(index + 1) > yMax ? (yMax - yMin) * yScale
							: 0f;
				}

				canvas.drawLine(
						bounds.left + index * xStep,
						bounds.top + scaleY * 1280 - startY,
						bounds.left + (index + 1) * xStep,
						bounds.top + scaleY * 1280 - endY, secondLinePaint);

				index++;

			}
		}
		secondLinePaint.setStrokeWidth(0f);
		index = 0;
		while (index < count) { // 全局画点
			if (secondValues.get(index) < 0) {
				index++;
				continue;
			}
			if (secondValues.get(index) <= yMax && secondValues.get(index) >= yMin) {
				startY = (secondValues.get(index) - yMin) * yScale;
			} else {
				startY = secondValues.get(index) > yMax ? (yMax - yMin) * yScale : 0f;
			}

			canvas.drawCircle(bounds.left + index * xStep, // 点的坐标中心
					bounds.top + scaleY * 1280 - startY, radius, secondLinePaint);

			index++;
		}
		// Restores the reference rectangle so that later setScale calls and other modes see the
		// default origin.
		bounds.set(0, 0, 720, 1280);
	}

	/**
	 * 向已有的序列添加数据, mode 为1时重置, 为2时尾部添加
	 * 
	 * @param values 数字序列
	 */
	public void addValues(ArrayList<Integer> values) {
		// In mode 3 the data is ignored, but the view is still invalidated.
		if (mode == 1) {
			this.values.clear();
			this.values.addAll(values);
		} else if (mode == 2) {
			this.values.addAll(values);
		}
		invalidate();
	}

	/**
	 * 设定双数列数据, 仅在mode为 3 时生效
	 * 
	 * @param values1 数字序列1
	 * @param values2 数字序列2
	 */
	public void setDualValues(ArrayList<Integer> values1, ArrayList<Integer> values2) {
		// Copies the contents of both lists; calls in any other mode change nothing.
		if (mode == 3) {
			this.values.clear();
			this.secondValues.clear();
			this.values.addAll(values1);
			this.secondValues.addAll(values2);
			invalidate();
		}

	}

	/**
	 * 
	 * @param mode 1 ; 2 ; 3
	 * @param yMax
	 * @param yMin
	 */
	public void setRange(int mode, int yMax, int yMin) {
		Logger2.d(logTag, "Y_MAX " + Integer.toString(yMax) + "Y_MIN " + Integer.toString(yMin));
		// Neither redraws nor clears stored values, so data loaded under the old mode remains.
		this.mode = mode;
		this.yMax = yMax;
		this.yMin = yMin;
	}

	/**
	 * Example: a measured width of 360 gives scaleX 0.5. This does not redraw; the caller must
	 * invalidate if needed.
	 */
	public void setScale(int w, int h) {
		// w h 均为测量到的实际所占的大小
		scaleX = w * 1f / bounds.width();
		scaleY = h * 1f / bounds.height();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger2.d("Jiaqi", "mcoordinate has changed size!");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// scaleX stays 0 until setScale runs, which prevents drawing with an empty scale.
		if (scaleX != 0) { // 保证已设置了缩放
			switch (mode) {
			case 1:
				// Re-applied because drawDualSeries leaves linePaint's stroke width at 0.
				linePaint.setStrokeWidth(lineWidth);
				drawLineWithDot(canvas);
				break;
			case 2:
				linePaint.setStrokeWidth(lineWidth);
				drawLineSeries(canvas);
				break;
			case 3:
				drawDualSeries(canvas);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only forwards the new size to the listener; the scale is not updated here, so the
		// listener is where setScale can be called.
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}

	}

	public void setLineAlpha(int alpha) {
		if (linePaint != null) {
			linePaint.setAlpha(alpha);
		}
		if (secondLinePaint != null) {
			secondLinePaint.setAlpha(alpha);
		}
	}

	public void setLineColor(int color) {
		if (linePaint != null) {
			linePaint.setColor(color);
		}
	}

	public void setLineColor_Paint2(int color) {
		if (secondLinePaint != null) {
			secondLinePaint.setColor(color);
		}
	}

	/**
	 * lineWidth also sets the edge insets in drawDualSeries and the offset of the single-value
	 * circle.
	 */
	public void setLineWidth(float lineWidth_) {
		lineWidth = lineWidth_;
		if (linePaint != null)
			linePaint.setStrokeWidth(lineWidth);
		if (secondLinePaint != null)
			secondLinePaint.setStrokeWidth(lineWidth);
	}

	public void setSizeChangeListener(OnSizeChangedListener listener) {
		sizeChangeListener = listener;
	}

}
