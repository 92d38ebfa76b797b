/*
 * Paints one blood pressure reading as a full-screen panel: systolic and diastolic values with a
 * coloured level caption, the pulse, and an irregular-heartbeat icon. Everything is drawn at fixed
 * coordinates in a design space of at least 1080 by 1920, which onMeasure fits to the screen
 * through scaleX and scaleY. setData copies the values out of a BpRecord and invalidates, and
 * onDraw repaints from those fields. The unit choice is read once in the constructor, so a later
 * change of the unit setting shows only in a newly built view.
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

import app.model3.BpRecord;

import app.util2.AppUtils;

import log.Logger2;

public class BPTotalResult_View_Portrait extends View {

	private final String tag = getClass().getSimpleName();
	private Context context;

	private AppUtils appUtils;

	/**
	 * Ratio of screen size to design size; both stay 0 until onMeasure runs.
	 */
	private float scaleX = 0;
	private float scaleY = 0;
	/**
	 * Design-space rectangle built in onMeasure; drawResult reads it for the divider lines, so
	 * drawing relies on measurement having happened first.
	 */
	private Rect bounds;
	/**
	 * unitType 0 selects the mmHg labels and raw values, any other value the kPa labels and
	 * converted values; isIhb 0 selects the normal pulse icon, any other value the error icon.
	 */
	private int systolic, diastolic, pulse, bpLevel, unitType, isIhb;
	private AppsDeviceParameters appParams;
	/**
	 * Kept as a field, so a bpLevel outside 0 to 6 reuses the caption from the previous draw, or
	 * an empty one on the first draw.
	 */
	private String levelText = "";

	public BPTotalResult_View_Portrait(Context context, AttributeSet attrs) {
		super(context, attrs);
		isIhb = 0;
		unitType = 0;
		this.context = context;
		appUtils = AppUtils.getInstance(context);
		unitType = UnitLogic.getInstance(context).getBpUnit();
		appParams = (AppsDeviceParameters) context.getApplicationContext();
	}

	/**
	 * The scale is applied without save and restore, so every coordinate below is in design units.
	 * Labels are right-aligned ending at x 350, numbers left-aligned from x 650, and a vertical
	 * line at x 500 separates the two columns.
	 */
	private void drawResult(Canvas canvas) {
		canvas.scale(scaleX, scaleY);


		Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.parseColor("#666666"));
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setTextSize(60f);
		canvas.drawText(getResources().getString(R.string.bp_systolic), 350,300, labelPaint);
		canvas.drawText(getResources().getString(R.string.bp_diastolic), 350,580, labelPaint);
		canvas.drawText(getResources().getString(R.string.bp_pulse), 350,830, labelPaint);

		Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unitPaint.setColor(Color.parseColor("#666666"));
		unitPaint.setTextSize(40f);
		unitPaint.setTextAlign(Paint.Align.RIGHT);
		if (unitType == 0) {
			canvas.drawText(getResources().getString(R.string.unit_mmhg), 350, 350, unitPaint);
			canvas.drawText(getResources().getString(R.string.unit_mmhg), 350, 630, unitPaint);
		} else {
			canvas.drawText(getResources().getString(R.string.unit_kpa), 350, 350, unitPaint);
			canvas.drawText(getResources().getString(R.string.unit_kpa), 350, 630, unitPaint);
		}
		canvas.drawText(getResources().getString(R.string.bp_bpm), 350, 880, unitPaint);

		Paint pB = new Paint(Paint.ANTI_ALIAS_FLAG);
		pB.setColor(Color.parseColor("#ffffff"));
		pB.setTextSize(200f);
		pB.setTextAlign(Paint.Align.LEFT);
		pB.setTypeface(appParams.getNumberFont());

		Paint pL = new Paint(Paint.ANTI_ALIAS_FLAG);
		pL.setColor(Color.parseColor("#ffffff"));
		pL.setTextAlign(Paint.Align.LEFT);

		Logger2.debug("TotalResult", "BPLevel = " + bpLevel);
		// The level picks the caption and one colour shared by the pressure digits and the
		// caption; the default branch leaves both paints white.
		switch (bpLevel) {
		case 0:
			levelText = getResources().getString(R.string.str_bp_lowbp);
			pB.setColor(Color.parseColor("#e55959"));
			pL.setColor(Color.parseColor("#e55959"));
			Logger2.debug("TotalResult", "str_BPLevel = " + levelText);
			break;
		case 1:
			levelText = getResources().getString(R.string.str_bp_normal);
			pB.setColor(Color.parseColor("#e55959"));
			pL.setColor(Color.parseColor("#e55959"));
			Logger2.debug("TotalResult", "str_BPLevel = " + levelText);
			break;
		case 2:
			levelText = getResources().getString(R.string.str_bp_high_normal);
			pB.setColor(Color.parseColor("#ef9057"));
			pL.setColor(Color.parseColor("#ef9057"));
			break;
		case 3:
			levelText = getResources().getString(R.string.str_bp_level1);
			pB.setColor(Color.parseColor("#f6c660"));
			pL.setColor(Color.parseColor("#f6c660"));
			break;
		case 4:
			levelText = getResources().getString(R.string.str_bp_level2);
			pB.setColor(Color.parseColor("#d3dc71"));
			pL.setColor(Color.parseColor("#d3dc71"));
			break;
		case 5:
			levelText = getResources().getString(R.string.str_bp_level3);
			pB.setColor(Color.parseColor("#97cb70"));
			pL.setColor(Color.parseColor("#97cb70"));
			break;
		case 6:
			levelText = getResources().getString(R.string.str_bp_isolate);
			pB.setColor(Color.parseColor("#5c9875"));
			pL.setColor(Color.parseColor("#5c9875"));
			break;
		default:
			break;
		}

		if (unitType == 0) {
			canvas.drawText(systolic + "", 650,360, pB);
			canvas.drawText(diastolic + "", 650,650, pB);
		} else {
			canvas.drawText(AppUtils.mmHgToKPa(systolic) + "", 650,360, pB);
			canvas.drawText(AppUtils.mmHgToKPa(diastolic) + "", 650,650, pB);
		}

		Paint pLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		pLine.setColor(Color.parseColor("#edf1f2"));
		pLine.setTextAlign(Paint.Align.LEFT);
		pLine.setTypeface(Typeface.DEFAULT);
		pLine.setStyle(Paint.Style.FILL_AND_STROKE);
		pLine.setTextSize(35f);
		pLine.setStrokeWidth(3.0f);
		// The horizontal rule at y 700 separates the pressure rows from the pulse row; its right
		// end follows the bounds width, which is the screen width or 1080, whichever is larger.
		canvas.drawLine(bounds.left+ 130, bounds.top+700,
				bounds.right -80, bounds.top+700, pLine);
		canvas.drawLine(bounds.left+ 500,bounds.top+230, bounds.left+500, bounds.top+920, pLine);

		Paint pPulse = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPulse.setColor(Color.parseColor("#999999"));
		pPulse.setTextSize(200f);
		pPulse.setTextAlign(Paint.Align.LEFT);
		pPulse.setTypeface(appParams.getNumberFont());
		canvas.drawText("" + pulse, 650,900, pPulse);

		// Decoded from resources on every draw and drawn at its natural pixel size inside the
		// scaled space.
		final Bitmap ihb_icon;
		if (isIhb == 0) {
			ihb_icon = BitmapFactory.decodeResource(getResources(), R.drawable.pulse_normal);
		} else {
			ihb_icon = BitmapFactory.decodeResource(getResources(), R.drawable.pulse_error);
		}
		canvas.drawBitmap(ihb_icon, 550, 850, null);

		// Captions longer than four characters are drawn at size 60, shorter ones at 80; a
		// five-character caption, for example, uses 60.
		if (levelText.length()>4) {
			pL.setTextSize(60f);
		}else {
			pL.setTextSize(80f);
		}
		canvas.drawText(""+levelText, 120, 120, pL);
	}

	/**
	 * Systolic and diastolic are narrowed to int by cast before being stored; the final invalidate
	 * makes onDraw repaint with the new values, so this must be called on the UI thread.
	 */
	public void setData(BpRecord record) {
		this.systolic = (int) record.getSys();
		this.diastolic = (int) record.getDia();
		this.pulse = record.getPulse();
		this.bpLevel = record.getBpLevel();
		this.isIhb = record.getIsIhb();

		Logger2.debug(tag, "SYS = " + this.systolic);
		Logger2.debug(tag, "DIA = " + this.diastolic);
		Logger2.debug(tag, "PULSE = " + this.pulse);
		Logger2.debug(tag, "BPLevel = " + this.bpLevel);
		Logger2.debug(tag, "isIHB = " + this.isIhb);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		drawResult(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		Logger2.debug(tag, "onlayout");
	}

	/**
	 * Ignores the measure specs and always takes the full screen size. The design space is the
	 * screen size clamped to at least 1080 by 1920, so on a 720 by 1280 screen scaleX is 720 /
	 * 1080, about 0.67, while on a 1440-wide screen it is 1; the scale never exceeds 1.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = AppsDeviceParameters.screenWidth > 1080 ? AppsDeviceParameters.screenWidth : 1080;
		int height = AppsDeviceParameters.screenHeight > 1920 ? AppsDeviceParameters.screenHeight : 1920;
		bounds = new Rect(0, 0, width, height);

		scaleX = (float) AppsDeviceParameters.screenWidth / (float) bounds.width();
		scaleY = (float) AppsDeviceParameters.screenHeight / (float) bounds.height();

		setMeasuredDimension(AppsDeviceParameters.screenWidth,
				AppsDeviceParameters.screenHeight);
	}

}
