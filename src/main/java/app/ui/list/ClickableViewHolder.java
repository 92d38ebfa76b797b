/*
 * Caches the container and title of one ClickableAdapter row.
 */
package app.ui.list;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * @Description : ClickableAdapter 的列表项视图
 */
class ClickableViewHolder {
    FrameLayout container;
    TextView titleText;
}
