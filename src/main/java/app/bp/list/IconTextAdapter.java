/*
 * Shows ListItemData entries as icon-and-label cells inflated from target_grid_item, reusing cells
 * through an IconTextHolder kept as the view tag.
 */
package app.bp.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppUtils;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.ListItemData;

import java.util.ArrayList;

public class IconTextAdapter extends BaseAdapter {
	private ArrayList<ListItemData> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list by reference, so changes to it show at the next redraw.
	 */
	public IconTextAdapter(Context context, ArrayList<ListItemData> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconTextHolder holder =null;
		// Only a new cell looks up its views; a recycled cell gets them back from its tag, and
		// both then rebind label and icon.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.target_grid_item, null);
			holder = new IconTextHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.targetgriditem_icon);
			holder.label = (TextView) convertView
					.findViewById(R.id.targetgriditem_text);

			convertView.setTag(holder);
		} else {
			holder = (IconTextHolder) convertView.getTag();
		}


		holder.label.setText(items.get(position).getLabel());
		// The drawable from AppUtils.loadCachedDrawable is set as the view's background, not as
		// its image.
		holder.icon.setBackground(AppUtils.loadCachedDrawable(context, items.get(position).getIcon()));

		return convertView;
	}

	class IconTextHolder {
		TextView label;
		ImageView icon;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be within 0 to getCount() - 1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
