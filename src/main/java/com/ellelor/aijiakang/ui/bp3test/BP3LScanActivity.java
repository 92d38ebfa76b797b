/*
 * Lists nearby blood pressure monitors for the type passed in the "deviceType" extra and hands a
 * chosen address to ConnectBleDeviceActivity. onCreate picks the Bp3lDevice or Bp5sDevice
 * singleton as the scanner, then runs the location permission check, which leads to startScan once
 * both permissions are held. Results arrive through onMessageEvent. DEVICE_FOUND appends each new
 * address to scannedAddresses, which DeviceAdapter reads directly. SCAN_STOPPED re-enables the
 * scan button and shows the empty panel if nothing was found. Tapping a row closes any active
 * controls, opens the connect screen and finishes this one.
 */
package com.ellelor.aijiakang.ui.bp3test;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ble.BleManager;
import app.device.bp5s.BaseDevice;
import app.device.bp5s.Bp3lDevice;
import app.device.bp5s.Bp5sDevice;
import app.logic.ShaPreferLogic;

import event.BusEvent;
import event.EventType;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.miot.service.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * 扫描蓝牙设备
 */
public class BP3LScanActivity extends BaseActivity {

    private DeviceAdapter deviceAdapter;
    private ImageView backButton;
    private TextView scanButton;
    private RelativeLayout noDeviceLayout;
    private RelativeLayout bluetoothOffLayout;

    private ListView deviceList;

    /**
     * Addresses in discovery order with no duplicates. The adapter's positions index straight into
     * this list, and the shown code only ever appends to it and never removes entries.
     */
    private ArrayList<String> scannedAddresses = new ArrayList<>();
    private BaseDevice scanner;
    private BleManager bluetoothManager;
    /**
     * Raw "deviceType" extra. "BP3L" picks the BP3L scanner, and any other value, null included,
     * picks the BP5S one, while row labels only cover "BP3L" and "BP5S".
     */
    private String deviceType;

    private boolean connectClicked = false;


    /**
     * Both location permissions are checked and requested together as one set before a scan may
     * start.
     */
    private final static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Explains the location need before the system prompt. Confirming stores the "location" flag,
     * so later calls to locationAndContactsTask skip this dialog and request directly. Cancelling
     * leaves the scan unstarted.
     */
    private void showLocationDialog() {
        new RichMessageDialog(context, getString(R.string.app_permission_location), new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(context, "location", true);
                // Request code 124 must stay equal to the @AfterPermissionGranted(124) value on
                // locationAndContactsTask.
                EasyPermissions.requestPermissions(BP3LScanActivity.this, getString(R.string.app_permission_location),
                        124, locationPermissions);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Shows the Bluetooth-off panel and keeps the button usable when the manager reports no
     * connection. Otherwise the button is dimmed and disabled until a SCAN_STOPPED event
     * re-enables it.
     */
    private void startScan() {
        if (!bluetoothManager.isConnected()) {
            Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_SHORT).show();

            noDeviceLayout.setVisibility(View.GONE);
            bluetoothOffLayout.setVisibility(View.VISIBLE);
            scanButton.setAlpha(1f);
            scanButton.setClickable(true);
            scanButton.setText("扫描");
            return;
        }

        noDeviceLayout.setVisibility(View.GONE);
        bluetoothOffLayout.setVisibility(View.GONE);
        // Disabling the button stops repeat taps from starting overlapping scans. Only the
        // SCAN_STOPPED branch of onMessageEvent restores it.
        scanButton.setAlpha(0.5f);
        scanButton.setClickable(false);
        scanButton.setText("扫描中");
        Log.i("BP3LScanActivity", "开始扫描");
        // scanner is the singleton picked in onCreate from deviceType.
        if (scanner != null) scanner.onStop();
    }

    protected void initViews() {
        deviceAdapter = new DeviceAdapter(this, R.layout.list_device);
        noDeviceLayout = (RelativeLayout) findViewById(R.id.blood_null);
        bluetoothOffLayout = (RelativeLayout) findViewById(R.id.bluetooth_close_layout);
        deviceList = (ListView) findViewById(R.id.settings_policy_checkin_listview);
        deviceList.setAdapter(deviceAdapter);

        backButton = (ImageView) findViewById(R.id.battery_black_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BP3LScanActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        scanButton = (TextView) findViewById(R.id.monitor_scan);
        // BLE support is checked on every tap before permissions, so a phone without it never
        // reaches the permission prompt.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bluetoothManager.isBleSupported()) {
                    Toast.makeText(context, "手机不支持蓝牙血压计", Toast.LENGTH_SHORT).show();
                } else {
                    locationAndContactsTask();
                }
            }
        });
    }

    /**
     * Code 124 ties this method to the requests made here and in showLocationDialog, so
     * EasyPermissions can call it again once both permissions are granted.
     */
    @AfterPermissionGranted(124)
    public void locationAndContactsTask() {
        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            startScan();
        } else {
            // The stored flag means the explanation dialog was already confirmed once, so the
            // system prompt is shown straight away.
            if (ShaPreferLogic.getPermission(context, "location")) {
                EasyPermissions.requestPermissions(BP3LScanActivity.this, getString(R.string.app_permission_location),
                        124, locationPermissions);
            } else {
                showLocationDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bp_devicesearch);

        // A missing extra yields null, which TextUtils.equals treats as unequal, so the BP5S
        // scanner is used.
        deviceType = getIntent().getStringExtra("deviceType");
        if (TextUtils.equals("BP3L", deviceType)) {
            scanner = Bp3lDevice.getInstance();
        } else {
            scanner = Bp5sDevice.getInstance();
        }
        scanner.setContext(context);
        scanner.setConnected(true);

        bluetoothManager = BleManager.getInstance(BP3LScanActivity.this);


        initViews();
        // Runs the permission check, and the scan if allowed, as soon as the screen opens, without
        // a button tap.
        locationAndContactsTask();
    }

    @Override
    protected void onDestroy() {
        // Calls onError on the shared scanner singleton before the activity is torn down.
        if (scanner != null) scanner.onError();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the back icon. Every other key returns
        // false without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    @Override
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.DEVICE_FOUND) {
            // Repeat reports of one address are dropped, so each device appears once. contains
            // uses equals, so the same address in different letter case would count as new.
            if (!scannedAddresses.contains(event.getData())) {
                scannedAddresses.add(event.getData());
                if (deviceAdapter != null) {
                    Log.i("BP3LScanActivity", "notify .......");
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        } else if (event.getType() == EventType.SCAN_STOPPED) {
            // The empty panel is shown only when the scan ended with no addresses. Otherwise the
            // list stays in view.
            if (scannedAddresses.size() == 0) {
                bluetoothOffLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.VISIBLE);
            }
            scanButton.setAlpha(1f);
            scanButton.setClickable(true);
            scanButton.setText("扫描");
        }
    }

    /**
     * Reads the enclosing activity's scannedAddresses instead of holding its own copy, so
     * notifyDataSetChanged after an append is enough to show a new device.
     */
    public class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity activity;
        private int layoutId;


        public DeviceAdapter(Context context, int layoutId) {
            // The cast requires an Activity context. initViews passes this activity.
            this.activity = (Activity) context;
            this.layoutId = layoutId;

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return scannedAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return scannedAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Drawing any row means at least one device exists, so both empty-state panels are
            // hidden on every bind.
            noDeviceLayout.setVisibility(View.GONE);
            bluetoothOffLayout.setVisibility(View.GONE);
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(layoutId, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.device_image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_device_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on each bind because a recycled row can stand for a
            // different position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectClicked = true;
                    Intent intent = new Intent(activity, ConnectBleDeviceActivity.class);
                    intent.putExtra(ConnectBleDeviceActivity.EXTRA_MAC, scannedAddresses.get(position));
                    intent.putExtra(ConnectBleDeviceActivity.EXTRA_DEVICE_TYPE, deviceType);
                    // Depending on the global flags, closes an open BP3L control, BP5S control or
                    // BLE manager connection before the connect screen starts.
                    if (AppsDeviceParameters.isForeground) {
                        if (iHealthDevicesManager.getInstance().getBp3lControl(AppsDeviceParameters.accountToken) != null)
                            iHealthDevicesManager.getInstance().getBp3lControl(AppsDeviceParameters.accountToken).disconnect();
                    }
                    if (AppsDeviceParameters.isVibrate) {
                        if (iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName) != null)
                            iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).disconnect();
                    }
                    if (AppsDeviceParameters.isSupported) {
                        bluetoothManager.disconnect2();
                    }
                    activity.startActivity(intent);
                    // Finishing removes the scan screen from the back stack, so leaving the
                    // connect screen does not return here.
                    activity.finish();
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_right);
                }
            });
            // For any deviceType other than these two, neither icon nor title is set, so a
            // recycled row keeps its previous values.
            if (TextUtils.equals("BP3L", deviceType)) {
                holder.icon.setImageResource(R.drawable.bp_searchresult_icon);
                // The label takes characters 9 to 12 after stripping colons. For example,
                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and shows "EEFF". An address shorter
                // than 12 characters without colons makes substring throw.
                holder.title.setText("iHealth智能血压计(" + scannedAddresses.get(position).replace(":", "").substring(8, 12) + ")");
            } else if (TextUtils.equals("BP5S", deviceType)) {
                holder.icon.setImageResource(R.drawable.devicesearch_banner2);
                holder.title.setText("九安可穿戴式血压计(" + scannedAddresses.get(position).replace(":", "").substring(8, 12) + ")");
            }
            return convertView;
        }

        /**
         * Reassigned at the start of every getView call, so it only holds the current row's holder
         * during that call.
         */
        ViewHolder holder;

        final class ViewHolder {
            ImageView icon;
            TextView title;
            RelativeLayout itemLayout;
        }
    }
}
