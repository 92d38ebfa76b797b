/*
 * Twelve-hour time picker built from three wheels inflated from a layout: a two-entry period
 * wheel, hours 1 to 12 and minutes 00 to 59. Each wheel's change listener installs a fresh
 * HighlightAdapter marking the current index and copies the chosen label into the period, hour or
 * minute field. The getters return those fields, which are empty strings until a listener or
 * setter fills them. setHour and setPeriod both take a 24-hour style value and map it onto their
 * wheels, and tapping an item scrolls its wheel to that item.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.aijiakang.widgets.wheel.WheelView;

import common.AppLog;
import resourceids.LayoutIds;
import resourceids.ViewIds;

import com.ellelor.bpm1_plugin.aijiakang.widgets.wheel.ArrayWheelAdapter;
import com.ellelor.bpm1_plugin.aijiakang.widgets.wheel.OnWheelChangedListener;
import com.ellelor.bpm1_plugin.aijiakang.widgets.wheel.OnWheelItemClickListener;

public class TimeWheel extends FrameLayout {

	private WheelView periodWheel;
	private final String[] periods = { "上午", "下午" };

	private WheelView hourWheel;
	/**
	 * The labels run from 1 to 12, so the index is the hour minus 1.
	 */
	private String hours[] = new String[12];

	private WheelView minuteWheel;
	private final String minutes[] = new String[60];

	private String period = "";

	private String hour = "";

	private String minute = "";

	public TimeWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWheels(context);
	}

	private void initWheels(final Context context) {
		for (int i = 0; i < hours.length; i++) {
			hours[i] = "" + (i + 1);
		}

		for (int i = 0; i < minutes.length; i++) {
			// Minutes below ten get a leading zero; for example, 7 becomes 07.
			if (i < 10) {
				minutes[i] = "0" + i;
			} else {
				minutes[i] = "" + i;
			}
		}

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		// Because attachToRoot is true, the layout's children are added to this FrameLayout, and
		// the wheel ids are looked up among them.
		View root = inflater.inflate(LayoutIds.time_wheel, this, true);

		periodWheel = (WheelView) root.findViewById(ViewIds.period_wheel);
		periodWheel.setViewAdapter(new HighlightAdapter(context, periods, 0));
		periodWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// HighlightAdapter fixes its selected index when it is built, so a new adapter on
				// each change is what moves the highlight.
				wheel.setViewAdapter(new HighlightAdapter(context, periods, wheel.getCurrentItem()));
				// The label is read by the wheel's current item, not by newValue.
				period = periods[wheel.getCurrentItem()];
			}
		});
		periodWheel.addClickingListener(new OnWheelItemClickListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item animates the wheel to it.
				wheel.scrollToItem(itemIndex, true);
			}
		});
		periodWheel.setCurrentItem(0);

		hourWheel = (WheelView) root.findViewById(ViewIds.hour_wheel);
		hourWheel.setCyclic(true);
		hourWheel.setViewAdapter(new HighlightAdapter(context, hours, 0));
		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setViewAdapter(new HighlightAdapter(context, hours, wheel.getCurrentItem()));
				hour = hours[wheel.getCurrentItem()];
			}
		});
		hourWheel.addClickingListener(new OnWheelItemClickListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.scrollToItem(itemIndex, true);
			}
		});
		hourWheel.setCurrentItem(0);

		minuteWheel = (WheelView) root.findViewById(ViewIds.minute_wheel);
		minuteWheel.setCyclic(true);
		minuteWheel.setViewAdapter(new HighlightAdapter(context, minutes, 0));
		minuteWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setViewAdapter(new HighlightAdapter(context, minutes, wheel.getCurrentItem()));
				minute = minutes[wheel.getCurrentItem()];
				AppLog.log("TimeWheel", "minuteArr = " + minutes[wheel.getCurrentItem()]);
			}
		});
		minuteWheel.addClickingListener(new OnWheelItemClickListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.scrollToItem(itemIndex, true);
			}
		});
		minuteWheel.setCurrentItem(0);
	}

	public void setHour(int hour) {
		if (hour < 0) {
			hourWheel.setCurrentItem(0);
		} else if (hour > 12) {
			// For example, 15 gives index 2, label 3, while 0 and 12 both give index 11, label 12,
			// and a negative value falls back to index 0, label 1.
			hourWheel.setCurrentItem(hour - 12 - 1);
		} else if (hour == 0) {
			hourWheel.setCurrentItem(12 - 1);
		} else {
			hourWheel.setCurrentItem(hour - 1);
		}
		// The field is read back from the wheel's actual index and set directly, without relying
		// on the change listener.
		this.hour = hours[hourWheel.getCurrentItem()];
	}

	public void setMinute(int minute) {
		// The minute is used directly as the index, so 0 to 59 map to the labels 00 to 59.
		minuteWheel.setCurrentItem(minute);
		this.minute = minutes[minuteWheel.getCurrentItem()];
	}

	public void setPeriod(int hour) {
		// Values 1 to 12 and negative values select index 0, while 0 and 13 or more select index
		// 1; for example, 9 gives index 0 and 18 gives index 1.
		if (hour < 0) {
			periodWheel.setCurrentItem(0);
		} else if (hour <= 12 && hour != 0) {
			periodWheel.setCurrentItem(0);
		} else {
			periodWheel.setCurrentItem(1);
		}
		this.period = periods[periodWheel.getCurrentItem()];
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getPeriod() {
		return period;
	}

	/**
	 * Array adapter that styles the item at selectedIndex differently. getItemView records the
	 * index being built in position before delegating, and styleTextView compares the last
	 * recorded index with selectedIndex.
	 */
	private class HighlightAdapter extends ArrayWheelAdapter<String> {

		int position;
		int selectedIndex;

		public HighlightAdapter(Context context, String[] items, int selectedIndex) {
			super(context, items);
			this.selectedIndex = selectedIndex;
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			position = index;
			return super.getItemView(index, cachedView, parent);
		}

		@Override
		protected void styleTextView(TextView view) {
			super.styleTextView(view);
			// The selected item gets the accent color and 20 dp text, while every other item gets
			// grey at 16 dp.
			if (selectedIndex == position) {
				view.setTextColor(0xFFFF6633);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			} else {
				view.setTextColor(0xFF999999);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			}
		}
	}
}
