/*
 * A ViewPager whose paging by swipe and arrow key can be switched off with setScrollable; while
 * scrolling is off, those calls return false without reaching ViewPager, leaving touches to the
 * child views.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util2.OnSizeChangedListener;

public class ControlScrollViewPager extends ViewPager {
	/**
	 * True by default, so the pager behaves like a plain ViewPager until setScrollable(false) is
	 * called.
	 */
	private boolean scrollable = true;
	private boolean dispatchable = true;

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean arrowScroll(int direction) {
		if (scrollable) {
			return super.arrowScroll(direction);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scrollable) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) {
			return super.onTouchEvent(event);
		}
		return false;
	}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}

	public void setDispatchable(boolean dispatchable) {
		this.dispatchable = dispatchable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setViewPagerSizeChangedListenner(OnSizeChangedListener listener) {

	}
}
