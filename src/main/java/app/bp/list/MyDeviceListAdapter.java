/*
 * Shows blood pressure devices as a list that mixes model header rows with device rows, choosing
 * each row's kind from its entry key. Device rows get a model icon, a name that can include the
 * last four characters of the device address, and a tap action: BPM1, BPM1C and KD-5907 go to the
 * DeviceActionListener, while the other models open Act_BP3M_Setting only when selected. In edit
 * mode, rows other than BP3M offer deletion through a confirm dialog. openMainActivity gathers
 * user and device details into an Intent for MainActivity, using the list passed to setDevices.
 */
package app.bp.list;

import app.dialog.SimpleMessageDialog;
import app.dialog.DialogActionListener;
import app.logic.Bp3lLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.util2.AppUtils;
import log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.ListEntry;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Setting;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.mi.iot.common.abstractdevice.AbstractDevice;
import com.miot.service.R;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceListAdapter extends app.ui.list.BaseListAdapter<ListEntry, MyDeviceHolder> {
    private ArrayList<ListEntry> items;

    private Activity activity;
    /**
     * Set through setDevices and read only by openMainActivity to attach the matching device
     * object; it may stay null.
     */
    private List<AbstractDevice> devices;

    private String bp3mName = "";
    private String bp3lName = "";
    private String bpm1Name = "";

    private String connectedText = "";
    private String unboundText = "";
    /**
     * Read in bindView for each device row, so changing it through setEditMode only affects rows
     * once they are rebound, e.g. after notifyDataSetChanged.
     */
    private Boolean editMode = false;
    private AppsDeviceParameters appParameters;

    private DeviceActionListener itemListener = null;

    public void setDevices(List<AbstractDevice> lists) {
        devices = lists;
    }

    public MyDeviceListAdapter(Context context, ArrayList<ListEntry> items, int resId, DeviceActionListener clickListener) {
        super(context, items, resId);

        this.items = items;
        // The context must be an Activity, since it is used to start activities and set
        // transitions; the cast fails otherwise.
        this.activity = (Activity) context;

        bp3mName = context.getResources().getString(R.string.device_list_title_bp3m);
        bp3lName = context.getResources().getString(R.string.device_list_title_bp3l);
        bpm1Name = context.getResources().getString(R.string.device_list_title_bpm1);
        connectedText = context.getResources().getString(R.string.device_list_connected);
        unboundText = context.getResources().getString(R.string.device_list_unbound);

        itemListener = clickListener;

        // The application object must be AppsDeviceParameters; deletion uses its BP3L control to
        // disconnect.
        appParameters = (AppsDeviceParameters) context.getApplicationContext();
    }

    @Override
    protected MyDeviceHolder createHolder() {
        return new MyDeviceHolder();
    }

    @Override
    protected void bindViews(View convertView, MyDeviceHolder holder) {
        Logger2.d("BPMyDeviceListAdapter", "findView begin ");

        holder.statusView = (TextView)convertView.findViewById(R.id.devicelist_titlestatus_text);

        holder.clickLayout = (RelativeLayout)convertView.findViewById(R.id.devicelist_symbol_layout);
        holder.deviceIcon = (ImageView)convertView.findViewById(R.id.devicelis_symbol_img);
        holder.nameView = (TextView)convertView.findViewById(R.id.devicelist_item_name_txt);
        holder.editLayout = (LinearLayout)convertView.findViewById(R.id.devicelist_item_status_play_img);
        holder.actionView = (TextView)convertView.findViewById(R.id.devicelist_item_status_device);
        holder.arrowView = (ImageView)convertView.findViewById(R.id.devicelist_item_status_arrow_right);
        holder.setupLayout = (RelativeLayout)convertView.findViewById(R.id.devicelist_error_offline_relat);

        Logger2.d("BPMyDeviceListAdapter", "findView end ");
    }

    @Override
    protected void bindView(Context context, final int position, View convertView, ViewGroup parent, MyDeviceHolder holder, ArrayList<ListEntry> items) {
        Logger2.d("BPMyDeviceListAdapter", "initViews begin ");

        // Key 100 marks a header row that shows only statusView, key 200 a device row that shows
        // only clickLayout; any other key hides both.
        if (items.get(position).getKey() == 100) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.clickLayout.setVisibility(View.GONE);
            // BPM1 and BPM1C share one header string, BP5S and BM1000 show their raw title, and a
            // title that matches no case leaves statusView's text as it was.
            switch(items.get(position).getTitle()) {
                case "BPM1":
                case "BPM1C":
                    holder.statusView.setText(bpm1Name);
                    break;
                case "BP5S":
                    holder.statusView.setText(items.get(position).getTitle());
                    break;
                case "BP3M":
                    holder.statusView.setText(bp3mName);
                    break;
                case "BP3L":
                    holder.statusView.setText(bp3lName);
                    break;
                case "BM1000":
                    holder.statusView.setText(items.get(position).getTitle());
                    break;
                case "KD-5907":
                    holder.statusView.setText(activity.getResources().getString(R.string.device_list_title_kd5907));
                    break;
            }
        } else if (items.get(position).getKey() == 200) {
            holder.statusView.setVisibility(View.GONE);
            holder.clickLayout.setVisibility(View.VISIBLE);

            // getImageUrl carries the model code for device rows; it picks the icon here and,
            // below, the tap action and the name format. An unknown code leaves the icon
            // unchanged.
            switch (items.get(position).getImageUrl()) {
                case "BPM1":
                case "BPM1C":
                    holder.deviceIcon.setImageResource(R.drawable.device_icon_bpm1);
                    break;
                case "BP5S":
                    holder.deviceIcon.setImageResource(R.drawable.device_icon_bp5s);
                    break;
                case "BP3M":
                    holder.deviceIcon.setImageResource(R.drawable.device_icon_bp3m);
                    break;
                case "BP3L":
                    holder.deviceIcon.setImageResource(R.drawable.device_icon_bp3l);
                    break;
                case "BM1000":
                    holder.deviceIcon.setImageResource(R.mipmap.device_icon_bm1000);
                    break;
                case "KD-5907":
                    holder.deviceIcon.setImageResource(R.drawable.device_icon_kd5907);
                    break;
            }

            // BPM1, BPM1C and KD-5907 always appear connected and hand the tap to itemListener
            // with their model code; every other model depends on getSelected.
            switch (items.get(position).getImageUrl()) {
                case "BPM1":
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                itemListener.onDeviceClick(position, "BPM1");
                            }
                        }
                    });
                    showConnectedState(holder);
                    break;
                case "BPM1C":
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                itemListener.onDeviceClick(position, "BPM1C");
                            }
                        }
                    });
                    showConnectedState(holder);
                    break;
                case "KD-5907":
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemListener != null) {
                                itemListener.onDeviceClick(position, "KD-5907");
                            }
                        }
                    });
                    showConnectedState(holder);
                    break;
                default:
                    // A selected entry opens Act_BP3M_Setting with its model code as deviceType.
                    // setClickable(true) is needed because an earlier bind of these views may have
                    // switched clicks off in the else branch.
                    if (items.get(position).getSelected()) {
                        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, Act_BP3M_Setting.class);
                                intent.putExtra("deviceType", items.get(position).getImageUrl());
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                        holder.clickLayout.setClickable(true);
                        showConnectedState(holder);
                    } else {
                        // Unselected entries appear unbound: taps are disabled, the name and
                        // status use the unavailable colours, and the arrow is hidden but still
                        // takes its space.
                        holder.clickLayout.setClickable(false);
                        holder.nameView.setTextColor(activity.getResources().getColor(R.color.device_list_name_color_unavailable));
                        holder.actionView.setText(unboundText);
                        holder.actionView.setTextColor(activity.getResources().getColor(R.color.device_list_connect_color_unavailable));

                        holder.arrowView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            Logger2.d("BPMyDeviceListAdapter", "name = " + items.get(position).getTitle());
            switch (items.get(position).getImageUrl()) {
                case "BPM1":
                case "BPM1C":
                case "BP5S":
                case "BP3L":
                case "BM1000":
                case "KD-5907":
                    // The subtitle holds the device address, and deviceLabel cuts characters 8 to
                    // 12 from it, so it is used only when exactly 12 characters remain after
                    // removing colons; otherwise the plain title is shown.
                    if (items.get(position).getSubtitle().replace(":","").length()==12) {
                        holder.nameView.setText(deviceLabel(position));
                    } else{
                        holder.nameView.setText(items.get(position).getTitle());
                    }
                    break;
                case "BP3M":
                    // BP3M is named by its title with a fixed "(USB)" suffix and no address.
                    holder.nameView.setText(items.get(position).getTitle()+"(USB)");
                    break;
            }
            // In edit mode BP3M rows keep the normal status area and all other rows swap it for
            // the delete area; outside edit mode every row shows the status area.
            if (editMode) {
                if (items.get(position).getTitle().equals("BP3M")) {
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.setupLayout.setVisibility(View.GONE);
                } else {
                    holder.editLayout.setVisibility(View.GONE);
                    holder.setupLayout.setVisibility(View.VISIBLE);

                    holder.setupLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleMessageDialog dialog = new SimpleMessageDialog(activity, true,
                                    activity.getResources().getString(R.string.device_list_delete_question), new DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    // The stored device is removed by address first. The list
                                    // entry is removed only if that succeeds; otherwise a failure
                                    // message is shown and the list is left as it was.
                                    if (Bp3lLogic.getInstance(activity).deleteByMac(items.get(position).getSubtitle())) {
                                        // The BP3L connection is dropped only while the app is in
                                        // the foreground.
                                        if (AppsDeviceParameters.isForeground){
                                            appParameters.getBp3lControl().disconnect();
                                        }
                                        // Removing shifts later entries down by one, and
                                        // notifyDataSetChanged rebinds the rows so their listeners
                                        // capture the new positions; onDeviceRemoved receives the
                                        // index the removed entry had.
                                        items.remove(position);
                                        notifyDataSetChanged();

                                        if (itemListener != null) {
                                            itemListener.onDeviceRemoved(position);
                                        }
                                    } else {
                                        new SimpleMessageDialog(activity, true, activity.getResources().getString(R.string.device_list_delete_failed), null).show();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            } else {
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.setupLayout.setVisibility(View.GONE);
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.clickLayout.setVisibility(View.GONE);
        }

        Logger2.d("BPMyDeviceListAdapter", "initViews end ");
    }

    /**
     * Starts MainActivity for the entry at position with the current user's name, access token and
     * id, plus the entry's subtitle as Device_Mac, its description as Device_Did and the given
     * type. The token and user id are read directly from the results of getUserToken and
     * getUserByName, so the current user needs a stored token and user record.
     */
    public void openMainActivity(int position, String deviceType) {
        AppUtils appUtils = new AppUtils(activity);
        String userName = ShaPreferLogic.getCurrentUser(activity);

        String token = appUtils.getUserToken(userName).getAccessToken();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("User_Name", userName);
        intent.putExtra("User_Token", token);
        intent.putExtra("User_Id", UserLogic.getInstance(activity).getUserByName(
                ShaPreferLogic.getCurrentUser(activity)).getUserId());
        intent.putExtra("Device_Mac", items.get(position).getSubtitle());
        intent.putExtra("Device_Did", items.get(position).getDescription());
        intent.putExtra("Device_Type", deviceType);
        // Without setDevices the Device extra is left out. Each device whose real id equals the
        // entry's description is put under the same key, so if several match, the last one wins.
        if(this.devices !=null) {
            for (AbstractDevice device : devices) {
                if (TextUtils.equals(device.getDevice().getRealID(),items.get(position).getDescription())){
                    intent.putExtra("Device",device.getDevice());
                }
            }
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private String deviceLabel(int position){
        // Example: subtitle "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", characters 8 to 12 are
        // "EEFF", and title BP3L gives "BP3L(EEFF)". Callers check the 12-character length first.
        return items.get(position).getTitle()+"("+items.get(position).getSubtitle().replace(":","").substring(8,12)+")";
    }

    /**
     * Applies the connected look: normal name colour, connected text and colour, and a visible
     * arrow. Every branch that makes a row available calls it, so a row bound earlier as unbound
     * is restored.
     */
    private void showConnectedState(MyDeviceHolder holder) {
        holder.nameView.setTextColor(activity.getResources().getColor(R.color.device_list_name_color));
        holder.actionView.setText(connectedText);
        holder.actionView.setTextColor(activity.getResources().getColor(R.color.device_list_connect_color));

        holder.arrowView.setVisibility(View.VISIBLE);
    }

    public Boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * onDeviceClick gets the row position and model code of a tapped BPM1, BPM1C or KD-5907 row;
     * onDeviceRemoved gets the position an entry had before it was deleted.
     */
    public interface DeviceActionListener {
        void onDeviceClick(int pos, String type);
        void onDeviceRemoved(int pos);
    }
}
