/*
 * A ListView that detects a downward drag made while its first row is at the top, and calls
 * PullTopListener.onPullTop instead of letting the list move. The scroll listener keeps isTop up
 * to date, and dispatchTouchEvent combines it with canScroll, pagerScroll and animFlag, which
 * outside code sets through the accessors. animFlag is set on a pull and cleared only by
 * setAnimFlag, so the callback fires once until the caller resets the flag.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import log.Logger2;

public class PullTopListview extends ListView {
    private Context context;

    public PullTopListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The listener fields are already assigned here, because field initializers run before the
        // constructor body.
        setOnScrollListener(scrollListener);
        setOnItemClickListener(itemClickListener);
        // touchSlop is the minimum finger travel, in pixels, that counts as a drag rather than a
        // tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Logger2.d("Xiaoming", "touchSlop = " + touchSlop);
    }

    private PullTopListener pullListener = null;

    private Boolean isTop = true;
    private int touchSlop;
    private Boolean animFlag = false; // flag for the anim, prevent the anim
                                      // triggers too much times
    private Boolean canScroll = true;
    private Boolean pagerScroll = false;

    private float downY, currentY = 0, lastY = 0, deltaY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();

                deltaY = currentY - downY;

                // When scrolling is turned off, a drag past the slop is passed on only if it goes
                // downward. With a slop of 24, deltaY 30 reaches the list but deltaY -30 returns
                // false and is dropped.
                if ((deltaY < -touchSlop || deltaY > touchSlop) && !canScroll) {
                    return deltaY > touchSlop ? super.dispatchTouchEvent(ev) : false;
                }
                if (isTop) {
                    // The decision depends on the deltaY field, not on the argument passed in.
                    if (isNotPullingDown(currentY)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // The pull fires only when the drag is past the slop, no pull is already
                    // pending and the pager is not scrolling.
                    if (deltaY > touchSlop && !animFlag && !pagerScroll) {

                        Logger2.d("Xiaoming", "animFlag = " + animFlag);
                        animFlag = true;
                        Logger2.d("Xiaoming", "animFlag = " + animFlag);
                        Logger2.d("Xiaoming", "PULL_TOP!");
                        if (pullListener != null) {
                            pullListener.onPullTop();
                        }
                    }
                    // While at the top, moves never reach the list, so it does not scroll during a
                    // pull. The list gets a cancel instead, so the gesture is not taken as a tap.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return false;
                } else {
                    // While the list is scrolled down, the reference point follows the finger, so
                    // a pull that starts when the list reaches the top is measured from that
                    // moment.
                    lastY = downY = currentY;
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
                // downY is not cleared here, because the next ACTION_DOWN overwrites it.
                lastY = 0;
                deltaY = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public Boolean isNotPullingDown(float currentY) {
        if (deltaY > touchSlop) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    public void setPullListener(PullTopListener listener) {
        pullListener = listener;
    }

    public interface PullTopListener {
        public void onPullTop();
    }

    public Boolean getAnimFlag() {
        return animFlag;
    }

    public Boolean getCanScroll() {
        return canScroll;
    }

    public Boolean getPagerScroll() {
        return pagerScroll;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public void setAnimFlag(Boolean animFlag) {
        this.animFlag = animFlag;
    }

    public void setCanScroll(Boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setPagerScroll(Boolean pagerScroll) {
        this.pagerScroll = pagerScroll;
    }

    public interface PagerCallback {
    }

    public interface ScrollCallback {
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The list counts as at the top only when row 0 is visible and its top edge is not
            // above the top padding.
            if (firstVisibleItem == 0) {
                View firtVisItemView = getChildAt(firstVisibleItem);
                if (firtVisItemView != null && firtVisItemView.getTop() >= getPaddingTop()) {
                    isTop = true; // 滑动到 ListView 顶部
                } else {
                    isTop = false;
                }
            } else {
                isTop = false;
            }
            // An empty adapter is treated as the top, so a pull still works on an empty list.
            if (getAdapter() != null && getAdapter().getCount() == 0)
                isTop = true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

}
