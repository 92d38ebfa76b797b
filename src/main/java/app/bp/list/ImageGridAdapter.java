/*
 * Lays out grid tiles for devices. Items of type 1 show their title and a device image, while any
 * other type shows the device_more text and icon. Tapping a tile reports the device id, or 0 for
 * other types, to the DeviceCallback. Device images come from the application's soft-reference
 * bitmap cache through the host activity, or else from storage, which then fills the cache.
 */
package app.bp.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.DeviceCallback;
import log.Logger2;
import app.util2.AppUtils;
import app.utils.DrawableUtils;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.MenuItemData;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private ArrayList<MenuItemData> items;
    private AppsDeviceParameters appParams;

    private DeviceCallback listener;
    public ImageGridAdapter(Context context, ArrayList<MenuItemData> items, DeviceCallback listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // The application object must be AppsDeviceParameters, which holds the shared bitmap
        // cache.
        this.appParams = (AppsDeviceParameters) context.getApplicationContext();
        this.listener = listener;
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
        GridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_item, null);
            holder = new GridViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.tv_img);
            holder.label = (TextView) view.findViewById(R.id.tv_text);
            holder.container = (RelativeLayout) view.findViewById(R.id.item_layout);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        // Set on every bind so the captured position matches the tile shown; with no listener, the
        // tap does nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (items.get(position).getType() == 1) {
                        listener.onResult(items.get(position).getDeviceId());
                    } else {
                        listener.onResult(0);
                    }
                }
            }
        });
        if (items.get(position).getType() == 1) {
            holder.label.setText(items.get(position).getTitle());
        } else {
            holder.label.setText(this.context.getResources().getString(R.string.device_more));
        }
        // Every tile image is drawn at 70% opacity.
        holder.image.setAlpha(0.7f);

        if (items.get(position).getType() == 1) {
            // Both the cache entry and its referent are checked, because a SoftReference can be
            // cleared under memory pressure while its entry stays in the cache.
            if ((appParams.getBitmapCache().get(items.get(position).getImageId()) != null)
                    && (appParams.getBitmapCache().get(items.get(position).getImageId()).get() != null)) {
                // Chooses the activity that loads the image by comparing the host class name as a
                // string. Any host other than SettingIntroductryPagers must be an Act_Menu, or the
                // cast throws ClassCastException.
                if ((this.context).getClass().toString().equals("class com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers")) {
                    ((SettingIntroductryPagers) this.context).loadImage2(context, holder.image, items.get(position).getImageId());
                } else {
                    ((Act_Menu) this.context).loadImage2(context, holder.image, items.get(position).getImageId());
                }
            } else {
                Logger2.d("Ellis", "Grid SD Image = " + position);
                // The default icon is set first, so the tile has an image when storage is not
                // mounted or the load returns null.
                holder.image.setImageDrawable(DrawableUtils.getDrawable(context,
                        R.drawable.ic_device_default));
                if (AppUtils.isStorageMounted()) {
                    try {
                        Bitmap bt = AppUtils.loadBitmapFromStorage(this.context, items.get(position).getImageId());
                        if (bt != null) {
                            holder.image.setImageBitmap(bt);
                            // Only a successful load is cached, so a later bind takes the cached
                            // path.
                            appParams.getBitmapCache().put(items.get(position).getImageId(), new SoftReference(bt));
                        }
                    } catch (IOException e) {
                        // On IOException the default icon is set again and the stack trace is
                        // printed.
                        holder.image.setImageDrawable(DrawableUtils.getDrawable(context,
                                R.drawable.ic_device_default));
                        e.printStackTrace();
                    }
                }
            }
        } else {
            holder.image.setImageDrawable(DrawableUtils.getDrawable(this.context,
                    R.drawable.ic_device_more));
        }
        return view;
    }

    /**
     * ViewHolder
     */
    private class GridViewHolder {
        ImageView image;
        TextView label;
        RelativeLayout container;
    };
}
