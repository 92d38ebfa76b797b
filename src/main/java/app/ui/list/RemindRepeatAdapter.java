/*
 * Shows repeat options as rows that flip their own selected flag when tapped and then refresh the
 * whole list. Each bind draws the row from that flag. No listener tells the host of a change, so
 * the caller reads the choices back from the Option list it passed in.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import common.AppLog;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;
import model.result.Option;

import java.util.ArrayList;

/**
 * @description 重复提醒列表适配器
 * 
 */
public class RemindRepeatAdapter extends BaseListAdapter<Option, RemindViewHolder> {

    public RemindRepeatAdapter(Context context, ArrayList<Option> items) {
        super(context, items, LayoutIds.remind_repeat_list_item);
    }

    @Override
    protected RemindViewHolder createHolder() {
        return new RemindViewHolder();
    }

    @Override
    protected void bindViews(View view, RemindViewHolder holder) {
        holder.container = view.findViewById(ViewIds.container);
        holder.titleText = view.findViewById(ViewIds.repeat_title);
        holder.switchImage = view.findViewById(ViewIds.switch_image);
        holder.detailText = view.findViewById(ViewIds.detail);
    }

    @Override
    protected void bindView(Context context, final int position, View view, ViewGroup parent, RemindViewHolder holder,
                            final ArrayList<Option> items) {

        // The tap flips the flag in the shared list and refreshes. The new look is applied on the
        // next bind, not here.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                items.get(position).setSelected(!items.get(position).isSelected());
                notifyDataSetChanged();
            }
        });
        holder.titleText.setText(items.get(position).getLabel());
        holder.detailText.setText(items.get(position).getValue());
        // Selected rows get switch state 50, the on background and full opacity. Other rows get
        // state 0, the off background and half opacity. Both branches set all three, so a recycled
        // row loses its old look.
        if (items.get(position).isSelected()) {
            // A log line is written on every bind of every row.
            AppLog.log("RemindRepeatAdapter", "ON_STATE");
            holder.switchImage.setSwitchState(50);
            holder.container.setBackground(context.getResources().getDrawable(DrawableIds.item_bg_on));
            holder.container.setAlpha(1.0f);

        } else {
            AppLog.log("RemindRepeatAdapter", "OFF_STATE");
            holder.switchImage.setSwitchState(0);
            holder.container.setBackground(context.getResources().getDrawable(DrawableIds.item_bg_off));
            holder.container.setAlpha(0.5f);
        }
    }

}
