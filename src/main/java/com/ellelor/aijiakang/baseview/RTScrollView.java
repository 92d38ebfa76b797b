package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to a listener and tells whether it is scrolled to the end.
 */
public class RTScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public RTScrollView(Context context) {
        super(context);
    }

    public RTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * True when the bottom of the last child is within the visible area.
     */
    public boolean isAtBottom() {
        if (getChildCount() == 0) {
            return true;
        }
        return getScrollY() + getHeight() >= getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(RTScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
