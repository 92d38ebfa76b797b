/*
 * Turns an array into wheel rows. WheelView asks getItemView for each shown index; getItemView
 * reuses a passed TextView or makes a new one, sets the item's text and then applies
 * styleTextView.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the wheel one centred text row per array item. Subclasses may restyle each row in
 * styleTextView.
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        // A CharSequence item keeps its spans. Any other item, null included, goes through
        // String.valueOf, so a null item shows as the text null.
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public View getItemView(int index, View cachedView, ViewGroup parent) {
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        view.setText(getItemText(index));
        styleTextView(view);
        return view;
    }

    protected void styleTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        // 8 dp converted to pixels for top and bottom padding, e.g. 16 px at density 2.0; the cast
        // drops any fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
    }
}
