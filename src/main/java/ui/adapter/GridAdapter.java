/*
 * Fills a grid of family-member cells from FamilyMember items for a NewLoveFamilyFragment. getView
 * takes a recycled cell's GridViewHolder from its tag, or inflates a new cell and holder. A
 * negative type hides all four views. Other types show a picture loaded by the fragment, a name
 * line, a notice line and an icon. Type 2 marks the add-member cell: its title is hidden and its
 * icon becomes the add-person drawable.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.menu.NewLoveFamilyFragment;

import java.util.ArrayList;

import app.util2.AppUtils;
import app.utils.DrawableUtils;
import model.FamilyMember;

public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private NewLoveFamilyFragment fragment;
	private ArrayList<FamilyMember> items;
	AppsDeviceParameters deviceParams ;
	private String tag="GridAdapter";
	public GridAdapter(NewLoveFamilyFragment fragment, AppsDeviceParameters deviceParams, ArrayList<FamilyMember> items) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		this.items = items;
		this.deviceParams = deviceParams;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout root's own layout parameters.
			convertView = inflater.inflate(R.layout.lfm_grid_view_item, null);
			holder = new GridViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.badge = (ImageView) convertView.findViewById(R.id.badge);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		if (holder != null) {
			// All four views are made visible here because a recycled cell may have been hidden
			// for a negative-type item.
			if (items.get(position).getType() >= 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.VISIBLE);
				holder.badge.setVisibility(View.VISIBLE);
				holder.subtitle.setVisibility(View.VISIBLE);
				// getAvatar must not return null, since startsWith is called on it.
				String avatarUrl = items.get(position).getAvatar();
				// A relative name (a picture saved in photoDir) is completed as UserBpFragment does.
				if (!avatarUrl.startsWith("http") && !avatarUrl.startsWith(AppUtils.photoDir)) {
					avatarUrl = AppUtils.photoDir + "/" + avatarUrl;
				}
				fragment.loadImage(holder.badge, avatarUrl);

				String abv_name = items.get(position).getNickname();
				String given_name = items.get(position).getName();
				String description= "";
				// Name fallback: the nickname if non-empty, else the name unless it is empty or
				// "No Name", else the account; for example nickname "" and name "No Name" with
				// account 1234 shows "1234". Nickname and name must be non-null, since equals is
				// called on them.
				if(!abv_name.equals(""))
					description = abv_name;
				else if(!given_name.equals("") && !given_name.equals("No Name"))
					description = given_name;
				else
					description = items.get(position).getAccount()+"";

				holder.title.setText(description);
				if(items.get(position).getType()==2)
					holder.title.setVisibility(View.GONE);
				else
					holder.title.setVisibility(View.VISIBLE);

				// A non-zero notice count shows the subtitle but sets its text to empty, so only
				// the view's visibility marks notices.
				if(items.get(position).getNoticeCount()==0)
					holder.subtitle.setVisibility(View.GONE);
				else{
					holder.subtitle.setVisibility(View.VISIBLE);
					holder.subtitle.setText("");
				}
				// Type 2 shows the add-member icon. Other types get back the cell layout's icon, so a
				// recycled add cell does not keep it.
				if(items.get(position).getType()==2){
					holder.icon.setImageDrawable(DrawableUtils.getDrawable(fragment.getContext(), R.drawable.ic_person_add_white_36dp));
				} else {
					holder.icon.setImageResource(R.drawable.menu_icon_placeholder);
				}
			} else {
				holder.title.setVisibility(View.GONE);
				holder.icon.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
				holder.subtitle.setVisibility(View.GONE);

			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// items must be non-null, since size is called without a check.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when items are inserted or removed.
		return position;
	}

	class GridViewHolder {
		TextView title;
		ImageView icon, badge;
		TextView subtitle;
	}
}
