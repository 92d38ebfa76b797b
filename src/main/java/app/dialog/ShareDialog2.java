/*
 * Presents a bottom sheet with a grid of four share targets plus cancel and confirm buttons, and
 * reports choices through a ShareSelectionListener. onCreate inflates the layout and builds a
 * ShareGridAdapter over the parallel icons and labels arrays. It then sets the window width from
 * the screen dimension that matches the current orientation. Tapping a grid icon closes the sheet
 * and calls onItemSelected with that position; confirm calls onConfirm; cancel only closes.
 * setConfirmVisible uses a view found in onCreate, so onCreate must have run first or confirmText
 * is null.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.DrawableUtils;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

public class ShareDialog2 extends Dialog {
    private Context context;
    private TextView cancelText;
    private TextView confirmText;
    private GridView gridView;
    private int selectedIndex;
    private ShareSelectionListener listener;
    /**
     * icons and labels are parallel arrays, where index i of each describes the same target.
     * getCount uses icons.length, so both arrays must keep the same length.
     */
    private int[] icons = {R.drawable.share2_icon_wechat, R.drawable.share2_icon_moments, R.drawable.share2_icon_sms, R.drawable.share2_icon_email};
    private String[] labels = {"微信好友", "微信朋友圈", "短信", "邮箱"};

    public ShareDialog2(Context context, ShareSelectionListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.listener = listener;
        this.setCancelable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share2_cancel:
                    dismiss();
                    break;
                case R.id.share2_confirm:
                    // onConfirm runs before dismiss, whereas a grid tap closes the sheet first and
                    // then reports.
                    if (listener != null) {
                        listener.onConfirm(selectedIndex);
                    }
                    dismiss();
                    break;
            }
        }
    };

    public void setConfirmVisible(boolean show) {
        if (show) {
            confirmText.setVisibility(View.VISIBLE);
        } else {
            confirmText.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites only the width in the window's current attributes, keeping height and gravity;
     * landscape uses screenHeight where portrait uses screenWidth.
     */
    public void applyLandscapeLayout(Window window) {
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = AppsDeviceParameters.screenHeight;
        window.setAttributes(p);
    }

    public void applyPortraitLayout(Window window) {
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = AppsDeviceParameters.screenWidth;
        window.setAttributes(p);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_share2);
        window.setGravity(Gravity.BOTTOM);
        cancelText = (TextView) window.findViewById(R.id.share2_cancel);
        cancelText.setOnClickListener(clickListener);
        confirmText = (TextView) window.findViewById(R.id.share2_confirm);
        confirmText.setOnClickListener(clickListener);
        gridView = (GridView) window.findViewById(R.id.share2_grid);
        ShareGridAdapter adapter = new ShareGridAdapter(context, icons, labels);
        gridView.setAdapter(adapter);
        // Orientations other than landscape and portrait, such as undefined, keep the width the
        // layout and theme give.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout(window);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout(window);
        }
        window.setWindowAnimations(R.style.ShareDialogAnimation);
    }

    private class ShareGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private int[] icons;
        private String[] labels;

        public ShareGridAdapter(Context context, int[] icons, String[] labels) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.icons = icons;
            this.labels = labels;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShareItemHolder holder;
            // Recycles rows in the standard way. A row is inflated and its holder cached in the
            // tag only when convertView is null; reused rows read the holder back instead of
            // searching their children again.
            if (convertView == null) {
                // Inflating with a null parent drops the item root's layout params, so the
                // GridView applies its own.
                convertView = inflater.inflate(R.layout.item_share2, null);
                holder = new ShareItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share2_item_icon);
                holder.label = (TextView) convertView.findViewById(R.id.share2_item_label);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemHolder) convertView.getTag();
            }
            // holder can be null only if a recycled view carries no tag; that row is returned
            // unfilled.
            if (holder != null) {
                holder.icon.setImageDrawable(DrawableUtils.getDrawable(context, icons[position]));
                // A new listener is set on every bind, so a recycled row reports its current
                // position and not the one it was created for; position is final so the anonymous
                // class can capture it.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the sheet before passing the tapped position and selectedIndex to
                        // the listener.
                        dismiss();
                        listener.onItemSelected(position, selectedIndex);
                    }
                });
                holder.label.setText(labels[position]);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable resource id, boxed as an Integer, rather than the label.
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Per-row cache of the icon and label views, stored as the row view's tag.
     */
    private class ShareItemHolder {
        private ImageView icon;
        private TextView label;
    }
}
