/*
 * Caches the switch image, title, detail text and container of one repeat-option row.
 */
package app.ui.list;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;

/**
 * 
 * @description RemindRepeatAdapter 的列表项视图
 */
class RemindViewHolder {
	SwitchImageView switchImage;
	TextView titleText;
	TextView detailText;
	FrameLayout container;
}
