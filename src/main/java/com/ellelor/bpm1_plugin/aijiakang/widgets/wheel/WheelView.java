/*
 * A five-row picker built from an ArrayWheelAdapter. Each change of adapter, cyclic flag or
 * current item runs fillRows, which discards the rows and asks the adapter for fresh ones around
 * currentItem. Touches are taken from the children and fed to a GestureDetector: its scroll
 * callback turns vertical drag distance into whole-row steps through setCurrentItem, and its tap
 * callback reads the tapped row's tag. Changing listeners hear from setCurrentItem, clicking
 * listeners from taps.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker that shows the current item in the middle with two neighbours above and below.
 * A vertical fling or drag moves the current item; a tap on a shown row reports that row's index.
 * A cyclic wheel wraps around at both ends.
 */
public class WheelView extends LinearLayout {
    /**
     * Rows on each side of the current one, so fillRows builds 2 + 1 + 2 = 5 rows.
     */
    private static final int VISIBLE_AROUND = 2;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelItemClickListener> clickingListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    /**
     * Drag distance, in pixels, not yet turned into a whole row; reset on each touch down.
     */
    private float dragRemainder = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragRemainder = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int rowHeight = getRowHeight();
                // distanceY is positive while the finger moves up, so an upward drag moves to
                // later items.
                dragRemainder += distanceY;
                // With 80 px rows, a remainder of 170 gives 2 steps and leaves 10; the cast
                // truncates toward zero, so -170 gives -2 and leaves -10.
                int steps = (int) (dragRemainder / rowHeight);
                if (steps != 0) {
                    dragRemainder -= steps * rowHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Rows are stacked top to bottom, so the first row whose span holds the tap's
                    // Y is the tapped one.
                    if (e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        Object index = child.getTag();
                        // Blank padding rows get no tag, so a tap on them reaches no listener.
                        if (index instanceof Integer) {
                            notifyClickingListeners((Integer) index);
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        fillRows();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        fillRows();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indices wrap on a cyclic wheel and are clamped on another. The changing
     * listeners are told only when the item really changes.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives in range too: with 10 items, -3 becomes 7 and 12
            // becomes 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        fillRows();
        // Iterates over a copy so that a listener may add or remove listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void scrollToItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelItemClickListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelItemClickListener listener) {
        clickingListeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means children never see touch events; every gesture goes to
        // onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Keeps an enclosing scrolling parent from taking over a vertical drag partway
            // through.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void notifyClickingListeners(int index) {
        for (OnWheelItemClickListener listener : new ArrayList<>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
    }

    private int getRowHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        // Used before layout has given the rows a height: 40 dp, e.g. 120 px at density 3.0.
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds the shown rows; rows past the ends of a non-cyclic wheel stay empty but keep their
     * place, so the current item is always in the middle.
     */
    private void fillRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int offset = -VISIBLE_AROUND; offset <= VISIBLE_AROUND; offset++) {
            int index = currentItem + offset;
            if (cyclic && count > 0) {
                // On a cyclic wheel every offset wraps, so with 3 items and current item 0 the
                // rows show items 1, 2, 0, 1, 2.
                index = ((index % count) + count) % count;
            }
            View row;
            if (index >= 0 && index < count) {
                row = adapter.getItemView(index, null, this);
                row.setTag(index);
                row.setAlpha(offset == 0 ? 1f : 0.6f);
            } else {
                // Built from item 0 so the blank row has a real row's height; INVISIBLE, unlike
                // GONE, keeps that space in the layout.
                row = adapter.getItemView(0, null, this);
                row.setVisibility(INVISIBLE);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
