/*
 * Groups the icon, arrow, title and subtitle views and the container layout of one list row.
 */
package app.bp.list;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder {
    ImageView iconImage;
    ImageView arrowImage;
    TextView titleText;
    TextView subtitleText;
    RelativeLayout container;
}
