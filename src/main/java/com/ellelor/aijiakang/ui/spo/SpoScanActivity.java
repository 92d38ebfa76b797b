/*
 * Runs the blood-oxygen meter pairing screen: it checks location permission, scans for BLE
 * devices, lists them, and connects to the one the user taps. onCreate builds the views and calls
 * locationAndContactsTask. That call either starts the scan or asks for permission first. While
 * the scan runs, scanCallback fills the shared devices list, and DeviceAdapter renders rows
 * straight from that list. A tap stops the scan and asks BleManager to connect. The connect result
 * comes back as a BusEvent in onMessageEvent, which closes the spinner and either finishes the
 * screen or shows a failure toast.
 */
package com.ellelor.aijiakang.ui.spo;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import app.dialog.CancelableLoadingDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.communication.manager.iHealthDevicesManager;

import ble.ScanCallback;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.callback.ShareCallback;
import app.ble.BleManager;
import app.ble.ToastHelper;
import app.logic.ShaPreferLogic;
import provider.DeviceManagerProvider;
import event.BusEvent;
import event.EventType;

import java.util.ArrayList;
import java.util.List;

public class SpoScanActivity extends BaseActivity {

    /**
     * Fine and coarse location are requested together under request code 124; scanning starts only
     * once both are granted.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private ImageView backButton;
    private TextView scanButton;
    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;
    private ListView deviceList;

    private DeviceAdapter deviceAdapter;
    private CancelableLoadingDialog connectingDialog;


    /**
     * Written by scanCallback and read by DeviceAdapter by position, so both must stay on the same
     * list instance.
     */
    private ArrayList<BleDevice> devices = new ArrayList<>();
    /**
     * Set from BLE support when a scan starts, and later read by onDestroy to decide whether to
     * stop the scan.
     */
    private boolean scanning = false;

    private BleManager bleManager;
    private ShareCallback dataHelper;

    private void showIdleState() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        scanButton.setAlpha(1f);
        scanButton.setClickable(true);
        scanButton.setText("扫描");
    }

    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        scanButton.setAlpha(1f);
        scanButton.setClickable(true);
        scanButton.setText("扫描");
    }

    /**
     * Differs from showIdleState in that the content layout is hidden too, leaving the device list
     * as the visible result.
     */
    private void showResultState() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        scanButton.setAlpha(1f);
        scanButton.setClickable(true);
        scanButton.setText("扫描");
    }

    /**
     * Explains the request before the system prompt appears. On confirm it stores the "location"
     * flag, so later attempts skip this dialog and request directly. Cancel does nothing, so no
     * scan starts.
     */
    private void showLocationDialog() {
        RichMessageDialog dialog = new RichMessageDialog(context, getString(R.string.request_permission) , new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(context, "location", true);
                EasyPermissions.requestPermissions( SpoScanActivity.this, getString(R.string.request_permission), 124, LOCATION_PERMISSIONS);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showScanningState() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        scanButton.setAlpha(0.5f);
        scanButton.setClickable(false);
        scanButton.setText("扫描中");
    }

    private void startScan() {
        // On a device without BLE support, no scan is started and the screen falls back to the
        // idle layout with the scan button enabled.
        scanning = bleManager.isBleSupported();
        if (scanning) {
            showScanningState();
            bleManager.startScanWithCallback(scanCallback);
        } else {
            showIdleState();
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanning(BleDevice bleDevice) {
            if (null != bleDevice) {
                devices.add(bleDevice);
                deviceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScanStarted(boolean started) {
            // Each new scan clears the previous results, so repeated scans do not list a device
            // twice, and resets the manager's connect state to 0.
            bleManager.setConnectState(0);
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResults) {
            // Picks the layout from the devices collected during scanning, not from the
            // scanResults argument.
            if (devices.size() == 0) {
                showEmptyState();
            } else {
                showResultState();
            }
        }
    };


    protected void initViews() {
        deviceAdapter = new DeviceAdapter(this, R.layout.listitem_device);

        emptyLayout = findViewById(R.id.spo_empty_layout);
        contentLayout = findViewById(R.id.spo_content_layout);

        deviceList = findViewById(R.id.spo_device_list);
        deviceList.setAdapter(deviceAdapter);

        backButton = findViewById(R.id.spo_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The back button and the hardware back key use the same slide transition.
                overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            }
        });

        scanButton = findViewById(R.id.spo_scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission check on every tap, so a scan never starts without
                // location permission.
                locationAndContactsTask();
            }
        });
    }

    /**
     * The annotation lets EasyPermissions call this method again once request 124 is granted,
     * which then starts the scan.
     */
    @AfterPermissionGranted(124)
    public void locationAndContactsTask() {
        if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            startScan();
        } else {
            // The stored flag means the user has already accepted the explanation dialog, so the
            // system request is shown directly.
            if (ShaPreferLogic.getPermission(context, "location")) {
                EasyPermissions.requestPermissions( SpoScanActivity.this, getString(R.string.request_permission), 124, LOCATION_PERMISSIONS);
            } else {
                showLocationDialog();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo_scan);

        bleManager = BleManager.getInstance(this);
        dataHelper = DeviceManagerProvider.provide(this);
        connectingDialog = new CancelableLoadingDialog(SpoScanActivity.this, getString(R.string.loading));

        initViews();

        // Scanning starts as soon as the screen opens, without waiting for a tap.
        locationAndContactsTask();
    }

    @Override
    protected void onDestroy() {
        if (scanning) {
            bleManager.stopScan();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false and is not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    /**
     * Backed directly by the activity's devices list, so getCount and getView always reflect what
     * the scan has collected so far.
     */
    public class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutRes;
        private Activity activity;
        private ViewHolder holder;

        public DeviceAdapter(Context context, int layoutRes) {

            activity = (Activity) context;
            this.layoutRes = layoutRes;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and then reused, with the ViewHolder kept in the view tag to
            // avoid repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.nameLabel = (TextView) convertView.findViewById(R.id.device_name);
                holder.container = convertView.findViewById(R.id.device_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled row connects to the device at
            // its current position. Other links are disconnected according to the
            // AppsDeviceParameters flags, and the scan is stopped before the new connect.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectingDialog.startSpinner();

                    if (AppsDeviceParameters.isForeground) {
                        iHealthDevicesManager.getInstance().getBp3lControl(AppsDeviceParameters.accountToken).disconnect();
                    }
                    if (AppsDeviceParameters.isVibrate) {
                        iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).disconnect();
                    }
                    if (AppsDeviceParameters.isSupported) {
                        bleManager.disconnect2();
                    }

                    bleManager.stopScan();
                    bleManager.connect(devices.get(position));
                }
            });

            holder.icon.setImageResource(R.drawable.aoxy_normal);
            // The label uses the last four hex digits of the MAC; for example, "AA:BB:CC:DD:EE:FF"
            // becomes "AABBCCDDEEFF", and substring(8,12) gives "EEFF".
            holder.nameLabel.setText(getString(R.string.blood_oxygen_meter) + "(" +  devices.get(position).getMac().replace(":", "").substring(8,12)  + ")");

            return convertView;
        }

        final class ViewHolder {
            ImageView icon;
            TextView nameLabel;
            RelativeLayout container;
        }

    }

    @Override
    public void onMessageEvent(BusEvent event) {
        // RESCAN re-runs the permission check and scan; both connect outcomes close the spinner
        // opened by a row tap.
        if (event.getType() == EventType.RESCAN) {
            locationAndContactsTask();
        } else if (event.getType() == EventType.CONNECTED) {
            connectingDialog.stopSpinner();
            finish();
        } else if (event.getType() == EventType.CONNECT_FAILED) {
            connectingDialog.stopSpinner();
            ToastHelper.showToast(getString(R.string.connect_failure));
        }
    }
}
