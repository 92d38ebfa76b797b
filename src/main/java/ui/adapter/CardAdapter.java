/*
 * Shows menu cards in a RecyclerView from MenuItemData. Type 1 cards show the item's title and an
 * image loaded through the hosting Act_Menu; any other type shows an add-device prompt with an add
 * icon. A tap reports the card's device id, or 0 for a non-type-1 card, to a DeviceCallback.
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
import com.ellelor.aijiakang.baseview.myadapter.data.MenuItemData;
import com.ellelor.aijiakang.ui.Act_Menu;

import java.util.List;

import callback.DeviceCallback;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MenuItemData> items;
    private DeviceCallback listener;


    private Context context;

    /**
     * context must be an Act_Menu, because onBindViewHolder casts it to load type 1 images; any
     * other Context fails with ClassCastException on the first type 1 card.
     */
    public CardAdapter(Context context, List<MenuItemData> items, DeviceCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.menu_card, parent, false);
        return new CardViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        // The click listener below captures item, so a tap reports the data from the most recent
        // bind of this holder.
        MenuItemData item = items.get(position);
        if (item.getType() == 1) {
            viewHolder.title.setText(items.get(position).getTitle());
        } else {
            viewHolder.title.setText(context.getResources().getString(R.string.title_add_devices_tip));
        }
        if (items.get(position).getType() == 1) {
            ((Act_Menu) context).loadImage2(context, viewHolder.icon, items.get(position).getImageId());
        } else {
            viewHolder.icon.setImageResource(R.drawable.mon_icon_add);
        }
        /**点击*/
        viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (item.getType() == 1) {
                        listener.onResult(item.getDeviceId());
                    } else {
                        // Non-type-1 cards report 0 instead of a device id.
                        listener.onResult(0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no card is bound.
        return items == null ? 0 : items.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final View clickArea;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole card view is the tap target, not just the icon or title.
            clickArea = itemView;
            icon = itemView.findViewById(R.id.card_icon);
            title = itemView.findViewById(R.id.card_title);
        }
    }
}
