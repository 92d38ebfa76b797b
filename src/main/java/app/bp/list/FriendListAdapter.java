/*
 * Shows a list of friends with a name, an avatar and a divider, reusing recycled rows through a
 * holder stored in the view tag. Avatars are loaded through the hosting FriendsManageActivity.
 */
package app.bp.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.FriendListItem;
import com.ellelor.aijiakang.ui.user.FriendsManageActivity;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FriendListItem> items = new ArrayList<>();

    /**
     * context must be a FriendsManageActivity, because getView casts it to load avatars.
     */
    public FriendListAdapter(Context context, ArrayList<FriendListItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        FriendViewHolder holder;
        // Views are looked up only for a freshly inflated row; a recycled row returns its holder
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_friend, null);
            holder = new FriendViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.friend_item_avatar);
            holder.nameText = (TextView) view.findViewById(R.id.friend_item_name);
            holder.divider = view.findViewById(R.id.friend_item_divider);
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
        }
        // The divider is set in both cases because a recycled row may have come from the last
        // position. INVISIBLE hides it but keeps its space, and with a single item that one row
        // hides its divider.
        if (i == items.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The name and avatar are set on every bind, so a recycled row never shows the previous
        // friend.
        holder.nameText.setText(items.get(i).getName());
        ((FriendsManageActivity) context).loadImage2(context, holder.avatar, items.get(i).getAvatarUrl());
        return view;
    }

    class FriendViewHolder {
        ImageView avatar;
        TextView nameText;
        View divider;
    }

}
