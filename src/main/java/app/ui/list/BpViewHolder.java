/*
 * Caches one blood-pressure row's child views, filled once by BpListAdapter.bindViews and reused
 * each time the row is rebound.
 */
package app.ui.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @ClassName: BpViewHolder
 * @Description: BpListAdapter 的列表项视图
 */
class BpViewHolder {
    ImageView switchIcon;
    RelativeLayout container;
    FrameLayout clickableFrame;
    TextView titleText, nameText, valueText, unitText;
    LinearLayout contentLayout;
    View divider;
}
