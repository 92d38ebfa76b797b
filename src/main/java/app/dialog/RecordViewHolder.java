/*
 * Holds the icon and three text views of one report row, filled by RecordAdapter.bindViews.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

class RecordViewHolder {
    ImageView icon;
    TextView valueText;
    TextView unitText;
    TextView detailText;
}
