/*
 * Runs the first measurement screen: a Bluetooth or location hint, plus a menu for choosing which
 * kind of device to set up. Choosing a BP5S or BP3L device swaps the active ShareCallback provider
 * and runs requestLocation. That method checks location permissions, Bluetooth support and
 * connection, then starts the provider or asks for Bluetooth to be enabled. Bus events update the
 * hint and close the menu once a device connects. The status code in bpStatus decides which hints
 * a menu tap or a location event clears.
 */
package app.bp.measure;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import app.dialog.ListPickerDialog;
import app.callback.ShareCallback;
import app.device.bp5s.BaseDevice;
import app.device.bp5s.Bp3lDevice;
import app.device.bp5s.Bp3mDevice;
import app.device.bp5s.Bp5sDevice;
import app.ble.BleManager;
import event.BusEvent;
import event.EventType;
import app.logic.ShaPreferLogic;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import app.util2.LocationHelper;
import base.BaseFragment;
import ui.adapter.ItemListAdapter;
import ui.bpstart.BpStartFragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;

/**
 * Start measurement fragment
 */
public class MeasureStartFragment extends BaseFragment implements View.OnClickListener {

    private BleManager bleHelper;
    /**
     * Fine and coarse location are requested together under request code 1024.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private TextView menuButton;
    /**
     * Device whose onStart runs once permissions and Bluetooth are ready. It starts as the BP3M
     * device and is replaced by menu choices 1 and 2.
     */
    private ShareCallback locationProvider;

    private TextView statusText;
    /**
     * -1 means no hint is shown; 0, 1 and 2 match the cases in updateStatus.
     */
    private int bpStatus = -1;

    private RelativeLayout deviceListLayout;

    private String tag = "Act_BP3M_Start";
    private ListPickerDialog popupMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        deviceListLayout = rootView.findViewById(R.id.deviceListLayout);

        menuButton = (TextView) rootView.findViewById(R.id.popupMenu);
        menuButton.setOnClickListener(this);

        statusText = (TextView) rootView.findViewById(R.id.statusText);

        // The BP3M device is started as soon as the view exists, before any permission check.
        BaseDevice device = Bp3mDevice.getInstance();
        locationProvider = device;
        device.setContext(context);
        locationProvider.onStart();

        bleHelper = BleManager.getInstance(getActivity());
        // Example: Bluetooth supported but not connected shows hint 0, and unsupported shows hint
        // 2. Supported and connected leaves the hint hidden.
        if (bleHelper.isBleSupported()) {
            if (!bleHelper.isConnected()) {
                updateStatus(0);
            }
        } else {
            updateStatus(2);
        }
    }

    /**
     * Hides the hint and returns bpStatus to -1, so later checks treat the hint as absent.
     */
    private void resetStatus() {
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        bpStatus = -1;
    }

    private void showLocationRationale() {
        RichMessageDialog locationDialog = new RichMessageDialog(context, getString(R.string.android_wont_let_us_know_where_you_for_network), new DialogActionListener() {
            @Override
            public void onConfirm() {
                // Storing the flag makes later requestLocation calls skip this dialog and ask the
                // system directly.
                ShaPreferLogic.setPermission(context, "location", Boolean.TRUE);
                EasyPermissions.requestPermissions(MeasureStartFragment.this, getString(R.string.android_wont_let_us_know_where_you_for_network), 1024, LOCATION_PERMISSIONS);
            }

            @Override
            public void onCancel() {

            }
        });
        locationDialog.show();
    }

    private void updateStatus(int status) {
        // Any other code sets no text and leaves bpStatus unchanged, but the text view is still
        // made visible.
        switch (status) {
            case 0:
                bpStatus = 0;
                statusText.setText(getResources().getString(R.string.Open_Bluetooth));
                break;
            case 1:
                bpStatus = 1;
                statusText.setText(getResources().getString(R.string.Connect_The_Wrist));
                break;
            case 2:
                bpStatus = 2;
                statusText.setText(getResources().getString(R.string.Bluetooth_And_Location_Closed));
                break;
        }
        statusText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popupMenu) {
            // Opening the menu clears the Bluetooth hints 0 and 2 but keeps the connect hint 1.
            if (bpStatus == 0 || bpStatus == 2) {
                resetStatus();
            }

            // The menu and its listener are built on the first tap and reused after that.
            if (popupMenu == null) {
                popupMenu = new ListPickerDialog(getActivity());
                popupMenu.setSelectionListener(new ItemListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                if (getParentFragment() == null) {
                                    return;
                                }
                                // Swaps through the parent's child manager using the
                                // "MeasureSpoFragment" tag, the same tag the container checks;
                                // without a parent fragment the choice is ignored.
                                getParentFragment().getChildFragmentManager().beginTransaction()
                                        .replace(R.id.bpFragmentContainer, new BpStartFragment(), "MeasureSpoFragment")
                                        .commit();

                                break;

                            case 1:
                                // Choices 1 and 2 make the selected device the provider, mark it
                                // disconnected, then run the permission and Bluetooth checks that
                                // may start it.
                                locationProvider = Bp5sDevice.getInstance();
                                ((Bp5sDevice) locationProvider).setContext(context);
                                ((Bp5sDevice) locationProvider).setConnected(false);
                                requestLocation();
                                break;
                            case 2:
                                locationProvider = Bp3lDevice.getInstance();
                                ((Bp3lDevice) locationProvider).setContext(context);
                                ((Bp3lDevice) locationProvider).setConnected(false);
                                requestLocation();
                                break;
                            case 3:
                            case 4:
                                // Choices 3 and 4 both open the device list screen, and only when
                                // hosted in a parent fragment.
                                if (getParentFragment() == null) {
                                    return;
                                }
                                Intent spoIntent = new Intent(context, Act_BP_MyDevice_List.class);
                                startActivity(spoIntent);
                                break;
                        }
                    }
                });
            }
            popupMenu.show();
        }
    }

    @Override
    public void onMessageEvent(BusEvent event) {

        if (event.getType() == EventType.LOCATION_OFF) {
            // Location turning off clears only the connect hint 1 and leaves the Bluetooth hints
            // in place.
            if (bpStatus == 1) {
                resetStatus();
            }
        } else if (event.getType() == EventType.LOCATION_ON) {
            updateStatus(1);
        } else if (event.getType() == EventType.BLUETOOTH_ON) {
            updateStatus(1);
        } else if (event.getType() == EventType.DEVICE_CONNECTED ||
                event.getType() == EventType.CONNECTED) {
            // A connection closes the menu, so it does not stay open over the screen the container
            // swaps in.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission in request 1024 is granted, so
     * it serves both as the entry point and as the resume path.
     */
    @AfterPermissionGranted(1024)
    public void requestLocation() {
        if (this.getContext() == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(getContext(), LOCATION_PERMISSIONS)) {
            if (bleHelper.isBleSupported()) {
                // With permission, a supported and connected Bluetooth state starts the provider;
                // otherwise the system is asked to enable Bluetooth.
                if (bleHelper.isConnected()) {
                    locationProvider.onStart();
                } else {
                    bleHelper.requestBluetoothEnable();
                }
            } else {
                updateStatus(2);
            }
            // A location lookup is started only while unitText is empty.
            if (TextUtils.isEmpty(AppsDeviceParameters.unitText)) {
                new LocationHelper(context).requestLocation();
            }
        } else if (ShaPreferLogic.getPermission(context, "location")) {
            EasyPermissions.requestPermissions(this, getString(R.string.android_wont_let_us_know_where_you_for_network), 1024, LOCATION_PERMISSIONS);
        } else {
            showLocationRationale();
        }
    }
}
