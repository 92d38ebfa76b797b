/*
 * Lists request items, each with an icon, a note and a state set by the item's level. Level 100
 * shows the status text, 200 the badge, 300 the accept and reject buttons, and any other level
 * none of them. Rows are recycled through a holder in the view tag, and the buttons report the row
 * position through ActionCallback, with TRUE for accept and FALSE for reject.
 */
package app.bp.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.AppUtils;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.StatisticItem;

import java.util.ArrayList;

public class RequestListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<StatisticItem> items = new ArrayList<>();

    private ActionCallback listener;

    public RequestListAdapter(Activity activity, ArrayList<StatisticItem> items, ActionCallback listener) {
        super();
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RequestViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.request_listview_item, null);
            holder = new RequestViewHolder();
            holder.root = (RelativeLayout) view.findViewById(R.id.request_item_root);
            holder.icon = (ImageView) view.findViewById(R.id.request_item_icon);
            holder.label = (TextView) view.findViewById(R.id.request_item_label);
            holder.actionsLayout = (RelativeLayout) view.findViewById(R.id.request_actions);
            holder.acceptButton = (TextView) view.findViewById(R.id.request_accept);
            holder.rejectButton = (TextView) view.findViewById(R.id.request_reject);
            holder.statusText = (TextView) view.findViewById(R.id.request_status);
            holder.badgeText = (TextView) view.findViewById(R.id.request_badge);
            view.setTag(holder);
        } else {
            holder = (RequestViewHolder) view.getTag();
        }
        // The handler does nothing, but setting it makes the root clickable, so the root takes
        // taps on the row.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The icon is looked up by the item's label, and the text shown is its note.
        holder.icon.setImageDrawable(AppUtils.loadCachedDrawable(activity, items.get(position).getLabel()));
        holder.label.setText(items.get(position).getNote());
        // Each case sets all three views, so a recycled row never keeps the previous item's state.
        switch (items.get(position).getLevel()){
            case 100:
                holder.actionsLayout.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                break;
            case 200:
                holder.actionsLayout.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                break;
            case 300:
                holder.actionsLayout.setVisibility(View.VISIBLE);
                holder.badgeText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                // The listeners are set again on each level-300 bind, so the captured position is
                // current; when the callback is null, taps are ignored.
                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(position, Boolean.TRUE);
                        }
                    }
                });
                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(position, Boolean.FALSE);
                        }
                    }
                });
                break;
            default:
                holder.actionsLayout.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * action is TRUE for accept and FALSE for reject.
     */
    public interface ActionCallback {
        void onItemAction(int position, Boolean action);
    }

    class RequestViewHolder {
        RelativeLayout root;
        ImageView icon;
        TextView label;
        RelativeLayout actionsLayout;
        TextView acceptButton;
        TextView rejectButton;
        TextView statusText;
        TextView badgeText;
    }

}
