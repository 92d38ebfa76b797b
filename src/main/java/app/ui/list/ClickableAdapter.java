/*
 * Lists reminder items as single text rows. Taps and long presses are forwarded, with the row view
 * and position, to an optional ItemEventListener. Each row holds only a container and a title,
 * which bindViews looks up.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import resourceids.LayoutIds;
import resourceids.ViewIds;
import model.result.ReminderItem;

import java.util.ArrayList;

/**
 * @Description：提醒列表适配器--可点击、长按
 */
public class ClickableAdapter extends BaseListAdapter<ReminderItem, ClickableViewHolder> {

    private ItemEventListener listener;

    public ClickableAdapter(Context context, ArrayList<ReminderItem> items, ItemEventListener listener) {
        super(context, items, LayoutIds.clickable_list_item);
        this.listener = listener;
    }

    @Override
    protected void bindViews(View view, ClickableViewHolder holder) {
        holder.container = view.findViewById(ViewIds.clickable_item_container);
        holder.titleText = view.findViewById(ViewIds.dial_title);
    }

    @Override
    protected void bindView(Context context, final int position, View view, ViewGroup parent,
                            ClickableViewHolder holder, ArrayList<ReminderItem> items) {
        // The listeners are reset on every bind so that a recycled row reports its current
        // position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // click when the finger lifts, which sends onItemClick after onItemLongClick.
                return false;
            }
        });

        // The title joins both texts with a spaced bar: primary "A" and secondary "B" give "A  |
        // B".
        holder.titleText.setText(items.get(position).getPrimaryText() + "  |  " + items.get(position).getSecondaryText());
    }

    @Override
    protected ClickableViewHolder createHolder() {
        return new ClickableViewHolder();
    }
}
