/*
 * Plain holder of one device row's views as public fields with no logic; each field stays null
 * until something assigns it, since nothing here looks the views up.
 */
package app.bp.list;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one row of MyDeviceListAdapter.
 */
public class MyDeviceHolder {
    public TextView statusView;
    public RelativeLayout clickLayout;
    public ImageView deviceIcon;
    public TextView nameView;
    public LinearLayout editLayout;
    public TextView actionView;
    public ImageView arrowView;
    public RelativeLayout setupLayout;
}
