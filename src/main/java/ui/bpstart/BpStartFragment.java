/*
 * Drives a measurement start screen: it shows a status line and search button, asks for both
 * location permissions, then shows a spinner and starts a search through the provider's
 * ShareCallback. Bus events from that search switch between four display states, each setting the
 * stage field, show the measure layout on CONNECTED and can return to MeasureStartFragment on
 * DISCONNECTED. Tapping the measure layout opens a device list whose result records a user and
 * opens SpoWarnActivity. Views are bound in onViewCreated, which must precede any click or event.
 */
package ui.bpstart;

import app.dialog.CancelableLoadingDialog;
import app.dialog.DialogActionListener;
import app.dialog.DeviceListDialog;
import app.dialog.RichMessageDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ble.BleManager;
import app.bp.measure.MeasureStartFragment;
import app.callback.ShareCallback;
import app.logic.ShaPreferLogic;
import app.util2.AppUtils;
import sync.CareSyncHelper;

import base.BaseFragment;

import event.BusEvent;
import event.EventType;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.spo.SpoWarnActivity;
import com.ellelor.aijiakang.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import callback.DeviceCallback;

import provider.DeviceManagerProvider;

public class BpStartFragment extends BaseFragment implements OnClickListener {
    /**
     * Spinner runs from the start of a search until a stop, failure or CONNECTED event.
     */
    private CancelableLoadingDialog measureController;
    private ImageView closeImage;
    private TextView actionText;
    private RelativeLayout measureLayout;
    private RelativeLayout normalLayout;
    private TextView statusText;
    /**
     * Replaced on each tap of the measure layout; events dismiss it while it shows.
     */
    private DeviceListDialog measureDialog;
    /**
     * Set in onViewCreated; onLocationGranted calls onStart on it, so it must be set before any
     * tap.
     */
    private ShareCallback bpManager;
    private BleManager userSettings;
    /**
     * hasPermissions needs both entries, so holding only coarse location still triggers a request.
     */
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private String tag = "Act_BP3M_Start";

    // 0 after the idle or measuring state was shown, 1 after the ready or retry state
    private int stage = 1;

    /**
     * When AppsDeviceParameters.isSupported is already true, the measure layout replaces the
     * normal layout before any event arrives.
     */
    private void initView() {
        this.normalLayout = (RelativeLayout) this.rootView.findViewById(R.id.spo_normal_layout);
        this.statusText = (TextView) this.rootView.findViewById(R.id.spo_status_text);
        this.actionText = (TextView) this.rootView.findViewById(R.id.spo_action_text);
        this.actionText.setOnClickListener(this);
        this.closeImage = (ImageView) this.rootView.findViewById(R.id.spo_close_image);
        this.closeImage.setOnClickListener(this);
        this.measureLayout = (RelativeLayout) this.rootView.findViewById(R.id.spo_measure_layout);
        this.measureLayout.setOnClickListener(this);
        this.measureController = new CancelableLoadingDialog(context);
        if (AppsDeviceParameters.isSupported) {
            showMeasureLayout();
        }

    }

    /**
     * Confirming stores the location flag before requesting, so requestLocation asks directly next
     * time; cancelling stores nothing, so this dialog appears again on the next tap.
     */
    private void showLocationPermissionDialog() {
        RichMessageDialog messageDialog = new RichMessageDialog(this.context, getString(R.string.spo_location_rationale), new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(BpStartFragment.this.context, "location", Boolean.TRUE);
                EasyPermissions.requestPermissions(BpStartFragment.this, BpStartFragment.this.getString(R.string.spo_location_rationale), 1024, BpStartFragment.LOCATION_PERMISSIONS);
            }

            @Override
            public void onCancel() {
            }
        });
        messageDialog.show();
    }

    /**
     * Hides the search button, then, if the last state was idle or not found, switches the status
     * to the search-again text before starting the spinner and the search.
     */
    private void onLocationGranted() {
        this.actionText.setVisibility(View.GONE);
        if (this.stage == 0) {
            this.showRetryState();
        }
        this.measureController.startSpinner();
        this.bpManager.onStart();
    }

    /**
     * Idle state hides the search button, unlike the not-found state, which shows it.
     */
    private void showIdleState() {
        this.stage = 0;
        this.actionText.setVisibility(View.GONE);
        this.statusText.setText(this.getResources().getString(R.string.spo_status_bluetooth_off));
        this.statusText.setTextColor(this.getResources().getColor(R.color.color_ff6634));
        this.actionText.setText(this.getResources().getString(R.string.spo_action_search));
    }

    private void showReadyState() {
        this.stage = 1;
        this.actionText.setVisibility(View.VISIBLE);
        this.statusText.setText(this.getResources().getString(R.string.spo_status_ready));
        this.statusText.setTextColor(this.getResources().getColor(R.color.color_999999));
        this.actionText.setText(this.getResources().getString(R.string.spo_action_search));
    }

    private void showMeasuringState() {
        this.stage = 0;
        this.actionText.setVisibility(View.VISIBLE);
        this.statusText.setText(this.getResources().getString(R.string.spo_status_not_found));
        this.statusText.setTextColor(this.getResources().getColor(R.color.color_ff6634));
        this.actionText.setText(this.getResources().getString(R.string.spo_action_search));
    }

    /**
     * Keeps the search button's visibility, so after onLocationGranted hides it, it stays hidden
     * until a later state shows it.
     */
    private void showRetryState() {
        this.stage = 1;
        this.statusText.setText(this.getResources().getString(R.string.spo_status_ready));
        this.statusText.setTextColor(this.getResources().getColor(R.color.color_999999));
        this.actionText.setText(this.getResources().getString(R.string.spo_action_search_again));
    }

    /**
     * Once this layout shows, READY and IDLE events stop changing the status, as both check that
     * the normal layout is visible.
     */
    private void showMeasureLayout() {
        this.closeImage.setVisibility(View.GONE);
        this.measureLayout.setVisibility(View.VISIBLE);
        this.normalLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spo_close_image:
                // Swaps this screen in the parent's container, so a parent fragment must exist.
                this.getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.bpFragmentContainer, new MeasureStartFragment()).commit();
                break;
            case R.id.spo_measure_layout:
                this.measureDialog = new DeviceListDialog(context, new DeviceCallback() {
                    @Override
                    public void onResult(int userId) {
                        BpStartFragment.this.measureDialog.dismiss();
                        // The id is stored even when zero or negative; only a positive id becomes
                        // the current user and starts a data sync, and SpoWarnActivity opens in
                        // every case.
                        AppsDeviceParameters.retryCount = userId;
                        if (userId > 0) {
                            ShaPreferLogic.setCurrentUserId(BpStartFragment.this.getActivity(), userId);
                            CareSyncHelper.syncUserData(BpStartFragment.this.getActivity());
                        }

                        Intent intent = new Intent(BpStartFragment.this.context, SpoWarnActivity.class);
                        BpStartFragment.this.startActivity(intent);
                    }
                });
                this.measureDialog.show();
                break;
            case R.id.spo_action_text:
                this.requestLocation();
        }

    }

    @Override
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.READY) {
            if (this.normalLayout.getVisibility() == View.VISIBLE) {
                this.showReadyState();
            }
        } else if (event.getType() == EventType.IDLE) {
            if (this.normalLayout.getVisibility() == View.VISIBLE) {
                this.showIdleState();
            }
        } else if (event.getType() == EventType.SEARCH_STOPPED) {
            // Stop and failure are handled alike: the spinner ends and the not-found state shows.
            this.measureController.stopSpinner();
            this.showMeasuringState();
        } else if (event.getType() == EventType.CONNECTED) {
            this.showMeasureLayout();
            this.measureController.stopSpinner();
        } else if (event.getType() == EventType.SEARCH_FAILED) {
            this.measureController.stopSpinner();
            this.showMeasuringState();
        } else if (event.getType() == EventType.DISCONNECTED) {
            // Leaves for MeasureStartFragment only when neither the isForeground nor the isVibrate
            // flag is set and a parent exists; the device dialog closes regardless.
            if (!AppsDeviceParameters.isForeground && !AppsDeviceParameters.isVibrate && this.getParentFragment() != null) {
                this.getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.bpFragmentContainer, new MeasureStartFragment()).commit();
            }

            if (this.measureDialog != null && this.measureDialog.isShowing()) {
                this.measureDialog.dismiss();
            }
        } else if (event.getType() == EventType.DIALOG_DISMISS && this.measureDialog != null && this.measureDialog.isShowing()) {
            this.measureDialog.dismiss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, since showIdleState below writes to them.
        this.initView();
        this.userSettings = BleManager.getInstance(this.getActivity());
        // Unsupported or unconnected Bluetooth starts in the idle state; otherwise the default
        // stage 1 stays.
        if (!this.userSettings.isBleSupported() || !this.userSettings.isConnected()) {
            this.showIdleState();
        }

        this.bpManager = DeviceManagerProvider.getInstance(this.getActivity());
    }

    /**
     * EasyPermissions can call this annotated method again once request 1024 is granted, so a
     * grant from the system prompt reaches onLocationGranted.
     */
    @AfterPermissionGranted(1024)
    public void requestLocation() {
        if (EasyPermissions.hasPermissions(this.getContext(), LOCATION_PERMISSIONS)) {
            this.onLocationGranted();
        } else if (ShaPreferLogic.getPermission(this.context, "location")) {
            EasyPermissions.requestPermissions(this, this.getString(R.string.spo_location_rationale), 1024, LOCATION_PERMISSIONS);
        } else {
            this.showLocationPermissionDialog();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spo_start;
    }
}
