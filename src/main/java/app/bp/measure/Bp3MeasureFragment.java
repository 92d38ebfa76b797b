/*
 * Runs the start screen for a BP3-type blood pressure measurement. Tapping the start button looks
 * at the family member list and the region, then either opens a member selection dialog, uses the
 * current user, or falls back to a guest. All three paths end in the shared resultCallback. That
 * callback records the chosen id in AppsDeviceParameters, updates the status line, closes any
 * selection dialog and launches the test activity. Bus events can also open or close the selection
 * dialog, and the host can relayout an open dialog when the orientation changes.
 */
package app.bp.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sync.CareSyncHelper;
import appsupport.RegionHelper;
import callback.DeviceCallback;
import event.BusEvent;
import event.EventType;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import ui.ViewStyler;
import base.BaseFragment;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers;

import java.util.List;

/**
 * 血压开始测量
 */
public class Bp3MeasureFragment extends BaseFragment implements View.OnClickListener {

    private ImageView measureButton;//测量按钮
    private ImageView settingButton;//帮助按钮

    private TextView statusText;//状态

    private String tag = "Act_BP3M_Start";
    /**
     * Per-user suffix for the guest-prompt preference key, filled by loadUserName; it falls back
     * to "Guest" when no current user is stored.
     */
    private String userName = "";
    /**
     * Selection dialog currently created, or null; set by showDialog and cleared only when
     * dismissDialog finds it showing.
     */
    private DeviceSelectDialog dialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bp3m;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The name is loaded once per view creation, so the guest-prompt key keeps the user that
        // was current when the view was built.
        loadUserName();
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        measureButton = (ImageView) rootView.findViewById(R.id.Act_BP3M_Start_StartBtn);
        measureButton.setOnClickListener(this);
        measureButton.setVisibility(View.VISIBLE);
        measureButton.setClickable(true);
        ViewStyler.applyStateImage(getActivity(), measureButton, R.drawable.bpm_start_fg, R.drawable.bpm_start_unfg);

        statusText = rootView.findViewById(R.id.Act_BP3M_Start_statusText);

        settingButton = (ImageView) rootView.findViewById(R.id.Act_BP3M_Start_SettingBtn);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //帮助界面
                Intent intent = new Intent(getActivity(), SettingIntroductryPagers.class);
                // The help screen is told where it was opened from: 1 when
                // AppsDeviceParameters.isForeground is set, otherwise 0.
                if (AppsDeviceParameters.isForeground) {
                    intent.putExtra("from_which", 1);
                } else {
                    intent.putExtra("from_which", 0);
                }
                intent.putExtra("PARAMETER_INTENT_BLE_TYPE", "BP3L");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
            }
        });
        ViewStyler.applyTouchFeedback(settingButton);
    }

    private void loadUserName() {
        userName = ShaPreferLogic.getCurrentUser(getActivity());
        // A null or empty stored name is replaced with "Guest", so each guest-prompt key gets a
        // non-empty suffix.
        if (TextUtils.isEmpty(userName)) {
            userName = "Guest";
        }
    }


    /**
     * 开始测量
     */
    private void startBp3Test() {
        Intent intent = new Intent();
        // Forwards the current configuration orientation constant to the test activity.
        intent.putExtra("CURRENT_ACTIVITY_ORIENTATION", getActivity().getResources().getConfiguration().orientation);
        intent.setClass(getActivity(), Act_BP3M_Test.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Act_BP3M_Start_StartBtn) {
            // Example: three listed members in the default region open the dialog. One member
            // passes the stored current user id directly. Zero members, or any count outside the
            // default region, go to the guest path with id 0.
            List<FamilyMember> familyMembers = FamilyManager.getInstance().listFriendsFamilyMembers(getActivity(), 0);
            if (familyMembers.size() > 1 && RegionHelper.isDefaultRegion()) {
                // Every branch sets the guest selection flag the same way when isForeground is on;
                // only the id source differs.
                if (AppsDeviceParameters.isForeground) {
                    Act_Menu.guestSelectFlag = true;
                }
                showDialog();
            } else if (familyMembers.size() == 1 && RegionHelper.isDefaultRegion()) {
                int id = ShaPreferLogic.getCurrentUserId(getActivity());
                if (AppsDeviceParameters.isForeground) {
                    Act_Menu.guestSelectFlag = true;
                }
                resultCallback.onResult(id);
            } else {
                if (AppsDeviceParameters.isForeground) {
                    Act_Menu.guestSelectFlag = true;
                }
                resultCallback.onResult(0);
            }
        }
    }

    @Override
    public void onMessageEvent(BusEvent event) {
        // Connect and disconnect events are accepted but change nothing here. DEVICE_SELECT
        // reopens the selection dialog, and a stop or cancel event closes it.
        if (event.getType() == EventType.DEVICE_CONNECTED) {
        } else if (event.getType() == EventType.DEVICE_DISCONNECTED) {
        } else if (event.getType() == EventType.DEVICE_SELECT) {
            showDialog();
        } else if (event.getType() == EventType.BP3_MEASURE_STOP || event.getType() == EventType.MEASURE_CANCEL) {
            dismissDialog();
        }
    }

    /**
     * Shared result handler for the dialog and both direct paths. 0 means guest and a positive id
     * means a family member; a negative id changes nothing beyond retryCount.
     */
    private DeviceCallback resultCallback = new DeviceCallback() {
        @Override
        public void onResult(int id) {

            // The chosen id is published through AppsDeviceParameters.retryCount; the guest case
            // overwrites it with -1 just below.
            AppsDeviceParameters.retryCount = id;
            if (id == 0) {
                AppsDeviceParameters.retryCount = -1;
                // The guest warning is shown once per user name. The flag is read from a private
                // preferences file under a key ending in the name, and 1 means it was already
                // acknowledged.
                int guestTestTiShiFlag = getActivity().getSharedPreferences("GuestTestTiShiFileName", Context.MODE_PRIVATE).getInt("GuestTestTiShiFlag" + userName, 0);
                if (guestTestTiShiFlag == 1) {
                    statusText.setText(getResources().getString(R.string.Meatered_when) + "客人");
                    measureButton.setClickable(true);
                    dismissDialog();
                    startBp3Test();
                    return;
                } else {
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(getResources().getString(R.string.Act_User_Guest))
                            .setMessage(getResources().getString(R.string.Bp5s_guest0))
                            .setPositiveButton(getResources().getString(R.string.Alarm_Ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The alert can be confirmed after the fragment has
                                            // detached, so the handler returns before touching
                                            // resources, views or the activity.
                                            if (!isAdded()||getContext()==null){
                                                return;
                                            }
                                            statusText.setText(getResources().getString(R.string.Meatered_when) + "客人");
                                            measureButton.setClickable(true);
                                            dismissDialog();
                                            // Storing 1 under the same key makes later guest
                                            // measurements skip this alert and start straight
                                            // away.
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("GuestTestTiShiFileName", Context.MODE_PRIVATE).edit();
                                            editor.putInt("GuestTestTiShiFlag" + userName, 1);
                                            editor.apply();
                                            startBp3Test();
                                        }
                                    }).create().show();
                }
            } else if (id > 0) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // The selected member becomes the stored current user before its remark is read
                // and the data sync is started.
                ShaPreferLogic.setCurrentUserId(getActivity(), id);
                String currentUserName = AppUtils.getUserInfo(getActivity(), id).getRemark();
                CareSyncHelper.syncUserData(getActivity());
                statusText.setText(getResources().getString(R.string.Meatered_when) + currentUserName);
                measureButton.setClickable(true);
                dismissDialog();
                startBp3Test();
            }
        }
    };


    /**
     * Clears the reference only after dismissing a showing dialog; a dialog that exists but is not
     * showing stays referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds a new dialog on each call. The current user id goes in as the dialog's productType,
     * and style 0 picks the default background set.
     */
    public void showDialog() {
        int id = ShaPreferLogic.getCurrentUserId(getActivity());
        dialog = new DeviceSelectDialog(getActivity(), id, resultCallback, 0);
        dialog.show();
    }

    /**
     * Called by the host on rotation. It resizes the window of an open dialog and shows its
     * matching list, and does nothing when no dialog exists.
     */
    public void switchToLandscape(){
        if(dialog!=null){
            dialog.applyLandscapeLayout(dialog.getWindow());
        }
    }

    public void switchToPortrait(){
        if(dialog!=null){
            dialog.applyPortraitLayout(dialog.getWindow());
        }
    }
}
