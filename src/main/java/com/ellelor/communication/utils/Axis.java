/*
 * Maps axis values to screen coordinates for a chart, with two independent setups: the
 * five-argument constructor goes through init and feeds getPValue, getAxisValue and the step
 * getters, while the six-argument constructor fills the m-prefixed fields read by getPValue2. init
 * derives a per-unit pixel step and a tick count from the range, and nPStart and nPStop record
 * where the ticks start and stop. The setters for pStart, zoom, step and count do not recompute
 * nPStop.
 */
package com.ellelor.communication.utils;

import android.util.Log;

public class Axis {

	private float mStart = 0f;
	private float mPStart = 0f;
	private int mCount = 0;

	private float nPStart = 0f;
	private float nPStop = 0f;// pStart+(mCount-1)*mPStep*zoom

	private float mStep = 0f;

	private float mPStep = 0f;
	private float mZ = 1f;


	float zoom;// 缩放比例
	float end;
	float start;
	public float pStart;
	float pEnd;

	public Axis(float start, float end, float pStart, float pEnd, float zoom) {
		init(start, end, pStart, pEnd, zoom);
	}
	
	public Axis(float mStart,float mStep, float mPStart, float mPStep,int mCount,float mZ) {
		this.mStart = mStart;
		this.mStep = mStep;
		this.mPStart = mPStart;
		this.mPStep = mPStep;
		this.mCount = mCount;
		this.mZ = mZ;
		this.nPStart = mPStart;
		this.nPStop = mPStart + (mCount - 1) * mPStep * mZ;
	}	

	/**
	 * @param start
	 *            起始刻度(时间)
	 * @param end
	 *            终止刻度
	 * @param pStart
	 *            转换屏幕开始坐标
	 * @param pEnd
	 *            转换屏幕结束坐标
	 * @param zoom
	 *            缩放比例
	 */
	public void init(float start, float end, float pStart, float pEnd,
			float zoom) {
		this.start = start;
		this.end = end;
		this.pStart = pStart;
		this.pEnd = pEnd;
		this.zoom = zoom;

		// The pixel step divides by end alone, not by end minus start; with init(0, 10, 0, 100, 1)
		// the step is 10, the count is 10 and nPStop is 0 + 9 * 10 * 1 = 90.
		mPStep = pEnd  / end;
		
		mCount = (int) (end - start);
		
		nPStart = pStart;
		nPStop = pStart + (mCount - 1) * mPStep * zoom;

		Log.e("TT", " Axis Init + " + mPStep + "; " + mCount + "; " + nPStart
				+ "; " + nPStop + "; ");
	}

	public float getPValue(float value) {

		// The 0.001 keeps the divisor nonzero when end equals start; zoom then scales the whole
		// result, pStart included.
		float p = (value - start) / (end - start - 0.001f)
				* (pEnd - pStart - 0f) + pStart;

		return p * zoom;// 转换屏幕坐标：　将值转换为屏幕位置

	}
	
	public float getPValue2(float value){
		return (value - mStart) / (mStep * (mCount - 1)) * (mPStep * mZ * (mCount - 1)) + mPStart;
	}
	

	public float getSart() {
		return start;
	}

	public float getNPStart() {
		return nPStart;
	}

	public float getPStop() {
		return (int) (pStart + mPStep * zoom * (mCount - 1));
	}
	
	public float getPStop(float np) {
		return np + mPStep * zoom * (mCount - 1);
	}

	public float getNPStop() {
		return nPStop;
	}

	public float getPStep() {
		return mPStep;
	}
	
	public float getStep() {
		return mStep;
	}

	public int getCount() {
		return mCount;
	}

	public float getAxisValue(float i) {
		return pStart + i * mPStep * zoom;
	}
	
	public float getAxisCount(float i){
		return (i / mPStep / zoom - pStart);
	}

	public void setZoom( float z ) {
		zoom =  z;
	}
	
	public float getZoom() {
		return zoom;
	}
	
	public float getPOffset() {
		return 0.2f * mPStep * zoom;
	}
	
	public void setPStart(float pStart) {
		this.pStart = pStart;
	}
	
	public void setPStartToLeft(){
		// Places pStart so that the last tick, index mCount - 1, lands exactly on nPStop at the
		// current zoom.
		this.pStart = nPStop - (mCount-1) * zoom * mPStep;
	}
	
	public float getPStart(){
		return pStart;
	}
	
	public void setPStep(float mPStep) {
		this.mPStep = mPStep;
	}

	public void setCount(int mCount) {
		this.mCount = mCount;
	}

	/**
	 * Returns the 1-based index of a tick that lies left of nPStart, and 0 for a tick at or right
	 * of it.
	 */
	public float getPreValue(int index) {
		
		if (getAxisValue(index) < nPStart) {
			return index + 1;
		}

		return 0;
	}

	public void setEnd(int count) {
		this.end = count;
		
	}
}
