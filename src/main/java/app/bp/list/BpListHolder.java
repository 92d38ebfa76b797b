/*
 * Holds the views of one blood pressure row, which BpListAdapter.bindHolder finds once and
 * bindItem then fills for each reading.
 */
package app.bp.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BpListHolder {
    RelativeLayout rowLayout;
    TextView titleView;

    LinearLayout clickContainer;
    FrameLayout checkFrame;
    ImageView checkIcon;

    TextView valueView;

    View divider;
    TextView countView;
    TextView unitView;
}
