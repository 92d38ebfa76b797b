/*
 * Plain view-reference holder filled by BpListAdapter3.bindHolder and read by its bindItem for one
 * list row.
 */
package app.bp.list;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BpListHolder2{
    RelativeLayout layoutHeader;
    TextView textLabel;
    LinearLayout layoutContent;
    FrameLayout frameCheck;
    ImageView imageCheckbox;
    ImageView imageFlag;
    TextView textValue;
    TextView textSubtitle;
}
