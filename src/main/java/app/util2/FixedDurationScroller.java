/*
 * Scroller that always scrolls over the duration stored in this object, whatever the caller asks
 * for. The constructor sets that duration and setDuration changes it for later scrolls. Both
 * startScroll overloads pass the stored value to the base class.
 */
package app.util2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    private int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration/*不重要参数*/) {
        super.startScroll(startX, startY, dx, dy, this.duration/*重要参数*/);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration/*重要参数*/);
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

}
