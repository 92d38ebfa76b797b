/*
 * Binds a two-kind device list: rows with key 100 are section headers showing a localized label in
 * titleText, and rows with key 200 are device entries showing an icon, the entry title and a click
 * action, while any other key hides the row's content. For device rows the imageUrl string picks
 * both the icon and the scan screen to open. Clicking a device starts that screen with a
 * "deviceType" extra, finishes the current activity and plays a slide transition. Header labels
 * are read once in the constructor; the activity and the application object come from the given
 * context.
 */
package app.bp.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.logic.ShaPreferLogic;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.ListEntry;
import com.ellelor.aijiakang.miot.activity.WifiScanActivity;
import com.ellelor.aijiakang.ui.bp3test.BP3LScanActivity;
import com.ellelor.aijiakang.ui.spo.SpoScanActivity;
import com.miot.service.R;
import app.ui.list.BaseListAdapter;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseListAdapter<ListEntry, ItemViewHolder> {
    /**
     * Holds the same list object that the constructor hands to the base class, so bindView reading
     * rows from here sees the same contents as its items argument.
     */
    private ArrayList<ListEntry> devices = new ArrayList<ListEntry>();
    /**
     * The constructor casts the context to Activity, so it must be an Activity or construction
     * throws ClassCastException; click handlers use it to start screens, finish and set
     * transitions.
     */
    private Activity activity;
    /**
     * Header labels are fetched from string resources once so that binding each header row does
     * not look them up again.
     */
    private String labelBp3m = "";
    private String labelBp3l = "";
    private String labelWifi = "";
    private String labelBm1000 = "";
    private Boolean enabled = false;
    private DeviceClickListener listener = null;
    private AppsDeviceParameters appParameters ;

    public interface DeviceClickListener {

    }

    public DeviceListAdapter(Context context, ArrayList<ListEntry> itemList, final int listLayoutResourceId, final DeviceClickListener callback) {
        super(context, itemList, listLayoutResourceId);
        devices = itemList;
        this.activity = (Activity) context;
        labelBp3m = context.getResources().getString(R.string.str_bp3m_name);
        labelBp3l = context.getResources().getString(R.string.str_bp_name);
        labelWifi = context.getResources().getString(R.string.str_wifi_name);
        labelBm1000 = context.getResources().getString(R.string.str_bm1000);

        listener = callback;

        // The application object must be an AppsDeviceParameters instance, otherwise this cast
        // throws ClassCastException.
        appParameters = (AppsDeviceParameters) context.getApplicationContext();
    }

    @Override
    protected void bindViews(View view, ItemViewHolder holder) {
        // Caches each child view lookup in the holder so that bindView can use the fields directly
        // instead of searching the view tree.
        holder.titleText = (TextView) view.findViewById(R.id.tv_title);
        holder.container = (RelativeLayout) view.findViewById(R.id.device_container);
        holder.iconImage = (ImageView) view.findViewById(R.id.device_icon);
        holder.subtitleText = (TextView) view.findViewById(R.id.device_name_id);
        holder.arrowImage = (ImageView) view.findViewById(R.id.arrow_icon);

    }

    @Override
    protected void bindView(Context context, final int position, View convertView, ViewGroup parent, ItemViewHolder holder, ArrayList<ListEntry> items) {
        // Header rows hide the device container and show only titleText; the title string then
        // picks the label.
        if (devices.get(position).getKey() == 100) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);

            // For example, a header titled "BPM1" shows labelWifi, while "BP5S" and "KD-5907"
            // headers set a label but hide titleText, so those rows show nothing.
            if (devices.get(position).getTitle().equals("BP3M")) {
                holder.titleText.setText(labelBp3m);
                holder.titleText.setVisibility(View.VISIBLE);
            } else if ((devices.get(position).getTitle().equals("BP3L"))) {
                holder.titleText.setText(labelBp3l);
                holder.titleText.setVisibility(View.VISIBLE);
            }  else if ((devices.get(position).getTitle().equals("BP5S"))) {
                holder.titleText.setText(labelBp3l);
                holder.titleText.setVisibility(View.GONE);
            } else if ((devices.get(position).getTitle().equals("BPM1"))) {
                holder.titleText.setText(labelWifi);
                holder.titleText.setVisibility(View.VISIBLE);
            } else if ((devices.get(position).getTitle().equals("KD-5907"))) {
                holder.titleText.setText(labelWifi);
                holder.titleText.setVisibility(View.GONE);
            } else if ((devices.get(position).getTitle().equals("BM1000"))) {
                holder.titleText.setText(labelBm1000);
                holder.titleText.setVisibility(View.VISIBLE);
            }

        } else if (devices.get(position).getKey() == 200) {
            if (devices.get(position).getImageUrl().equals("BP3M")) {
                holder.iconImage.setImageResource(R.drawable.detailbp3m_icon);
            } else if (devices.get(position).getImageUrl().equals("BP3L")) {
                holder.iconImage.setImageResource(R.drawable.detail3bp_bp3l);
            } else if (devices.get(position).getImageUrl().equals("BP5S")) {
                holder.iconImage.setImageResource(R.drawable.detail3bp_bp5s);
            } else if (devices.get(position).getImageUrl().equals("BPM1")) {
                holder.iconImage.setImageResource(R.drawable.deviceimage_bpm1);
            } else if (devices.get(position).getImageUrl().equals("KD-5907")) {
                holder.iconImage.setImageResource(R.drawable.deviceimage_iphone5907);
            } else if (devices.get(position).getImageUrl().equals("BM1000")) {
                holder.iconImage.setImageResource(R.mipmap.device_icon_bm1000);
            }

            // Every branch passes the "deviceType" extra, but the values differ: "BP3L", "BP5S"
            // and "BM1000" match the model code, while the Wi-Fi models send "bpm1" and "5907".
            if (devices.get(position).getImageUrl().equals("BP3L")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BP3LScanActivity.class);
                        intent.putExtra("deviceType", "BP3L");
                        activity.startActivity(intent);
                        // Finishing removes the list screen, so back from the scan screen does not
                        // return here; the transition call runs after startActivity so the slide
                        // applies to this switch.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            } else if (devices.get(position).getImageUrl().equals("BP5S")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BP3LScanActivity.class);
                        intent.putExtra("deviceType", "BP5S");
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            } else if (devices.get(position).getImageUrl().equals("BPM1")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wi-Fi setup is allowed only when the stored current user ends with
                        // "@mi"; any other user gets a long toast and stays on the list.
                        if(!ShaPreferLogic.getCurrentUser(activity).endsWith("@mi")){
                            Toast.makeText(activity,"此功能需要小米账号登录才能使用！",Toast.LENGTH_LONG).show();
                        }
                        else {
                            Intent intent = new Intent(activity, WifiScanActivity.class);
                            intent.putExtra("deviceType", "bpm1");
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });
            } else if (devices.get(position).getImageUrl().equals("KD-5907")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!ShaPreferLogic.getCurrentUser(activity).endsWith("@mi")){
                            Toast.makeText(activity,"此功能需要小米账号登录才能使用！",Toast.LENGTH_LONG).show();
                        }
                        else {
                            Intent intent = new Intent(activity, WifiScanActivity.class);
                            intent.putExtra("deviceType", "5907");
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }

                    }
                });
            } else if (devices.get(position).getImageUrl().equals("BM1000")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SpoScanActivity.class);
                        intent.putExtra("deviceType", "BM1000");
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }

            // Device rows swap visibility with header rows: the container is shown, the header
            // text is hidden, and the subtitle shows the entry title.
            holder.titleText.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(devices.get(position).getTitle());

        } else {
            // Rows with any key other than 100 or 200 hide both views and show no content.
            holder.titleText.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override
    protected ItemViewHolder createHolder() {
        // Returns an empty holder; bindViews fills in its view fields.
        return new ItemViewHolder();
    }

    public Boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
