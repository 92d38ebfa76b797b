/*
 * Every row inflates the same layout and shows either its title part or its device part, chosen by
 * the item's type. Edit mode is read only while a row is bound, so setEditMode shows nothing until
 * notifyDataSetChanged redraws the list. Taps reach the ItemListener as positions, and the
 * listener reads the row back through getItem.
 */
package com.ellelor.aijiakang.baseview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.baseview.adapter.model.DeviceItem;

import java.util.ArrayList;

import iHealth.AiJiaKang.MI.R;

/**
 * The monitor list of Act_BP3M_List: section titles (type 100) and monitors (type 200) with their connection
 * state. In edit mode the bound BP3L rows show a delete button.
 */
public class DeviceListAdapter extends BaseAdapter {

    /** Told of a tap on a monitor row and of its delete button. */
    public interface ItemListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    private final LayoutInflater inflater;
    private final ArrayList<DeviceItem> items;
    private final ItemListener listener;
    /**
     * Starts off. Only setEditMode changes it, and that does not redraw, so callers follow it with
     * notifyDataSetChanged.
     */
    private boolean editMode = false;

    public DeviceListAdapter(Context context, ArrayList<DeviceItem> items, ItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for; getItem and getView index the
        // list with no such check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Each part's visibility is therefore set on every
        // bind, so a view that last showed a title can show a monitor, and the reverse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bp3_device, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.bp3_device_title);
        View deviceLayout = convertView.findViewById(R.id.bp3_device_layout);
        TextView nameText = (TextView) convertView.findViewById(R.id.bp3_device_name);
        TextView stateText = (TextView) convertView.findViewById(R.id.bp3_device_state);
        ImageView deleteButton = (ImageView) convertView.findViewById(R.id.bp3_device_delete);
        DeviceItem item = items.get(position);
        // Title rows return before any click listener is set. Listeners left from an earlier
        // monitor row stay on the device part, but it is GONE and takes no taps.
        if (item.getType() == 100) {
            titleText.setVisibility(View.VISIBLE);
            deviceLayout.setVisibility(View.GONE);
            titleText.setText(item.getName());
            return convertView;
        }
        titleText.setVisibility(View.GONE);
        deviceLayout.setVisibility(View.VISIBLE);
        nameText.setText(item.getName());
        // Any type other than 100 is bound as a monitor, and the state text follows the item's
        // connected flag.
        stateText.setText(item.isConnected() ? R.string.new_usersetting_bpsetting_connect : R.string.new_usersetting_bpsetting_disconnect);
        // Only the bound BP3L cuffs can be removed; the USB cuff row keeps no delete button.
        deleteButton.setVisibility(editMode && !"BP3M".equals(item.getName()) ? View.VISIBLE : View.GONE);
        // Listeners are set again on each bind so they hold this row's position; a recycled view
        // would otherwise report the position it had before. The delete listener is set even when
        // the button is hidden, and a GONE button takes no taps.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        // Only monitor rows reach here, so onItemClick is never called for a section title.
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
