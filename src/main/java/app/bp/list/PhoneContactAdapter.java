/*
 * Lists phone contacts held as MediaItem entries. Each row shows a name, an avatar and an action
 * icon that depends on the entry's state. Views are reused through a ViewHolder stored as the
 * row's tag. The item fields are used as follows: path holds the displayed name, date is an avatar
 * cache key, thumbnail is an optional bitmap, url is the phone number, and name is shown in the
 * detail line. A state of -1 offers an SMS invite, 0 reports the position to the callback, and 1
 * shows a fixed, non-clickable icon.
 */
package app.bp.list;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppUtils;
import app.utils.DrawableUtils;
import app.util2.ItemClickListener;
import com.ellelor.aijiakang.baseview.myadapter.data.MediaItem;
import com.miot.service.R;
import log.Logger2;
import ui.ViewStyler;

import java.util.ArrayList;

public class PhoneContactAdapter extends BaseAdapter {

    private Activity activity ;
    private LayoutInflater inflater;
    private ArrayList<MediaItem> items = new ArrayList<MediaItem>() ;
    private String logTag = "AddFriendFromPhoneAdapter" ;
    private String nameLabel = "" ;
    private String phoneLabel = "" ;
    private Drawable defaultAvatar = null ;

    private ItemClickListener callback = null ;

    public PhoneContactAdapter(Activity context, ArrayList<MediaItem> items, ItemClickListener callback){
        super();
        this.activity = context ;
        this.items = items;

        this.inflater = LayoutInflater.from(this.activity);

        nameLabel = activity.getResources().getString(R.string.str_name_label) ;
        phoneLabel = activity.getResources().getString(R.string.str_phone_label) ;

        // The fallback avatar is built once: the resource bitmap is cropped to a circle and
        // wrapped as a drawable, then shared by every row that has neither a cache key nor a
        // thumbnail.
        defaultAvatar = new BitmapDrawable(activity.getResources(), AppUtils.toCircleBitmap(DrawableUtils.loadBitmapDrawable(activity, R.drawable.iphone_health_friend).getBitmap())) ;

        this.callback = callback ;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view is inflated only when none is recycled; its holder is stored as the tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_info_item, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.image_status);
            holder.divider = convertView.findViewById(R.id.v_divider) ;

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider; INVISIBLE keeps its space. For example, with 3
        // items only position 2 has no divider.
        if( position == items.size()-1 ){
            holder.divider.setVisibility(View.INVISIBLE);
        }
        else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(items.get(position).getPath());

        // Clears both image slots first, because a recycled row may still show the previous
        // contact's avatar.
        holder.avatar.setImageBitmap(null);
        holder.avatar.setBackground(null);
        holder.avatar.setVisibility(View.VISIBLE);
        // An empty date means no cached avatar, so the thumbnail is used, or the default circle
        // when the thumbnail is null; otherwise date is the key passed to loadCachedDrawable.
        if(items.get(position).getDate().equals("")){
            if( items.get(position).getThumbnail() == null ) {
                holder.avatar.setBackground(defaultAvatar);
            }
            else{
                holder.avatar.setImageBitmap(items.get(position).getThumbnail()) ;
            }
        }
        else{
            holder.avatar.setBackground(AppUtils.loadCachedDrawable(activity,items.get(position).getDate()));
        }

        holder.actionIcon.setBackground(null);
        switch(items.get(position).getState()){
            // The detail line shows the phone label and the url number, and tapping the icon sends
            // an SMS with the invite text to that number.
            case -1:{
                holder.detailText.setText(phoneLabel+items.get(position).getUrl());

                holder.actionIcon.setClickable(true);
                ViewStyler.setPressedBackground(activity,holder.actionIcon,R.drawable.invite_icon,R.drawable.invite_icon_pressed);
                holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.sendSms(activity,items.get(position).getUrl(),activity.getResources().getString(R.string.str_invite_content)) ;
                    }
                });
            }
            break;
            // The detail line shows the name, and tapping the icon calls the callback with this
            // row's position; nothing happens when no callback was given.
            case 0:{
                holder.detailText.setText(nameLabel+items.get(position).getName());

                holder.actionIcon.setClickable(true);
                ViewStyler.setPressedBackground(activity,holder.actionIcon,R.drawable.add_ids_icon,R.drawable.add_ids_icon_pressed);
                holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( callback != null ){
                            callback.onItemClick(position);
                        }
                    }
                });
            }
            break ;
            // Shows the ok icon and marks the icon as not clickable.
            case 1:{
                Logger2.d(logTag,"name " + items.get(position).getName()) ;
                holder.detailText.setText(nameLabel+items.get(position).getName());
                holder.actionIcon.setClickable(false);
                holder.actionIcon.setBackground(DrawableUtils.loadBitmapDrawable(activity,R.drawable.friend_ok_icon));
            }
            break ;
        }
        holder.actionIcon.setVisibility(View.VISIBLE);

        return convertView;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row position serves as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView avatar ;
        TextView nameText ;
        TextView detailText ;
        ImageView actionIcon ;
        View divider ;
    }

}
