/*
 * Shows IconItem rows, each with an icon, a title and a divider, in a RecyclerView menu.
 * onCreateViewHolder inflates menu_item into an ItemViewHolder, and onBindViewHolder fills it and
 * hides the divider under the last row. Taps go to the listener set through
 * setOnItemClickListener, which can be set after the adapter is built.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellelor.aijiakang.R;

import java.util.List;

import model.list.IconItem;

/**
 * 列表 Adapter
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<IconItem> items;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ItemListAdapter(Context context, List<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        IconItem item = items.get(position);
        viewHolder.icon.setImageResource(item.getIconRes());
        viewHolder.title.setText(item.getTitle());
        // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
        // size; the else branch restores the divider when a holder last used for the last row is
        // rebound.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnItemClickListener is called, the listener is null and taps are
                // ignored.
                if (listener != null) {
                    // The position is read from the holder at tap time, so it follows moves since
                    // binding; RecyclerView returns NO_POSITION (-1) if the row was removed and
                    // not yet laid out.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return items == null ? 0 : items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView icon;
        private final TextView title;
        private final View divider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(R.id.menu_icon);
            title = itemView.findViewById(R.id.menu_title);
            divider = itemView.findViewById(R.id.menu_divider);
        }
    }
}
