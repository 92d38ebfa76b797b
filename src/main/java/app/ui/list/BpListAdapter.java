/*
 * Shows blood-pressure records in a list. Each row may carry a header, a "sys/dia" value, a unit
 * label and a divider drawn from the record's level. In edit mode a tap flips the record's picked
 * flag and refreshes the list; otherwise the tap goes to the ItemListener with the row position.
 * Every refresh, including one started by a caller, also calls the listener's onDataChanged, so
 * the host can react to changed picks.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import resourceids.IconIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;
import app.utils.BloodPressureUtils;
import app.utils.DrawableUtils;
import model.result.MeasureRecord;

import java.util.ArrayList;

/**
 * @ClassName: BpListAdapter
 * @Description: 血压列表Adapter
 */
public class BpListAdapter extends BaseListAdapter<MeasureRecord, BpViewHolder> {
    private final String tag = "BpListAdapter";
    private Context context;
    private ArrayList<MeasureRecord> items;
    private ItemListener listener;
    private Drawable onIcon = null;
    private Drawable offIcon = null;

    /**
     * The same list is passed to the base class and also kept here. The checked and unchecked
     * icons are loaded once and shared by all rows.
     */
    public BpListAdapter(Context context, ArrayList<MeasureRecord> items, ItemListener listener) {
        super(context, items, LayoutIds.bp_list_item);
        this.context = context;
        this.items = items;
        this.listener = listener;

        onIcon = DrawableUtils.getInstance().loadDrawable(context, IconIds.ic_checked, null);
        offIcon = DrawableUtils.getInstance().loadDrawable(context, IconIds.ic_unchecked, null);
    }

    @Override
    protected void bindViews(View view, BpViewHolder holder) {
        holder.container = view.findViewById(ViewIds.group_parent);
        holder.titleText = view.findViewById(ViewIds.title);
        holder.contentLayout = view.findViewById(ViewIds.content_layout);
        holder.clickableFrame = view.findViewById(ViewIds.toggle_frame);
        // The toggle frame takes no clicks of its own; row taps are handled by the contentLayout
        // listener set in bindView.
        holder.clickableFrame.setClickable(false);
        holder.switchIcon = view.findViewById(ViewIds.toggle);
        holder.nameText = view.findViewById(ViewIds.name);
        holder.divider = view.findViewById(ViewIds.divider_3);
        holder.valueText = view.findViewById(ViewIds.value);
        holder.unitText = view.findViewById(ViewIds.sex);
    }

    @Override
    protected void bindView(final Context context, final int position, View view, ViewGroup parent,
                            BpViewHolder holder, final ArrayList<MeasureRecord> items) {
        // 标题栏
        if (items.get(position).isSelected()) {
            // Only records flagged selected show the header container with their text. The else
            // branch hides it, because a recycled row may still show an earlier header.
            holder.container.setVisibility(View.VISIBLE);
            holder.titleText.setText(items.get(position).getText());
        } else {
            holder.container.setVisibility(View.GONE);
        }

        // 血压日期
        holder.nameText.setText(items.get(position).getTime());

        // 血压值
        holder.valueText.setText(BloodPressureUtils.getInstance()
                .formatValue(context, items.get(position).getSys(), items.get(position).getUnit())
                + "/"
                + BloodPressureUtils.getInstance().formatValue(context, items.get(position).getDia(),
                items.get(position).getUnit()));

        // The label beside the value comes from getSexLabel applied to the record's unit, the same
        // unit used to format sys and dia above.
        holder.unitText.setText(
                BloodPressureUtils.getInstance().getSexLabel(context, items.get(position).getUnit()));

        // The divider background is picked from the record's blood-pressure level.
        holder.divider.setBackground(BloodPressureUtils.getInstance().getLevelDrawable(context,
                items.get(position).getBpLevel()));

        // Edit mode shows the toggle icon that matches the picked flag. A new listener is set on
        // every bind because recycled rows move to other positions, and the captured position must
        // be the current one.
        if (items.get(position).isEdit()) {
            holder.switchIcon.setVisibility(View.VISIBLE);
            if (items.get(position).isPicked()) {
                holder.switchIcon.setImageDrawable(onIcon);
            } else {
                holder.switchIcon.setImageDrawable(offIcon);
            }
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping picked and then refreshing redraws the icon and, through the
                    // override below, also calls onDataChanged.
                    items.get(position).setPicked(!items.get(position).isPicked());
                    notifyDataSetChanged();
                }
            });
        } else {
            // Outside edit mode the icon is hidden but still takes its space, and a tap reports
            // the position to the listener if one was given.
            holder.switchIcon.setVisibility(View.INVISIBLE);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The base call notifies the list's observers first. The listener is then told, both for
        // picks and for refreshes the host starts itself.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    protected BpViewHolder createHolder() {
        return new BpViewHolder();
    }

    /**
     * Callback for row taps outside edit mode and for every data refresh.
     */
    public interface ItemListener {
        public void onItemClick(int position);

        public void onDataChanged();
    }
}
