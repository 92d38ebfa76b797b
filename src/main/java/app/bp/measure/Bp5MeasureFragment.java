/*
 * Runs the start screen for a BP5S blood pressure device, on the same layout and member-selection
 * flow as the BP3 screen. The start button picks a member through the selection dialog, the
 * current user, or the guest id 0. resultCallback then either refuses guests with a login notice,
 * or makes the member current, syncs, and asks the BP5S control for its offline record count. Bus
 * events swap the start button image, close the dialog, or raise an upload-failure dialog whose
 * choices disconnect the device or restart the upload timer.
 */
package app.bp.measure;

import callback.DeviceCallback;
import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import event.BusEvent;
import event.EventType;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.model3.FamilyMember;
import sync.CareSyncHelper;
import ui.ViewStyler;
import app.cloud.UploadBpTimer;
import app.util2.AppUtils;
import base.BaseFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers;
import com.ellelor.communication.manager.iHealthDevicesManager;

import java.util.List;

/**
 * 血压开始测量
 */
public class Bp5MeasureFragment extends BaseFragment implements View.OnClickListener {

    private ImageView measureButton;//测量按钮
    private ImageView settingButton;//帮助按钮

    private TextView statusText;//状态

    /**
     * Member selection dialog; non-null from showDeviceDialog until a dismissDialog call finds it
     * showing.
     */
    private DeviceSelectDialog dialog;


    private String tag = "Act_BP3M_Start";
    /**
     * Holds the stored user name, or "Guest" when none is stored; loaded on each view creation.
     */
    private String userName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bp3m;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        ViewStyler.applyStateImage(getActivity(), measureButton, R.drawable.bpm5_start_fg, R.drawable.bpm5_start_unfg);

        statusText = rootView.findViewById(R.id.Act_BP3M_Start_statusText);


        settingButton = (ImageView) rootView.findViewById(R.id.Act_BP3M_Start_SettingBtn);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //帮助界面
                Intent intent = new Intent(getActivity(), SettingIntroductryPagers.class);
                // Unlike the BP3 screen, the help page is always opened with from_which 0.
                intent.putExtra("from_which", 0);
                intent.putExtra("PARAMETER_INTENT_BLE_TYPE", "BP5S");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
            }
        });
        ViewStyler.applyTouchFeedback(settingButton);
    }

    private void loadUserName() {
        userName = ShaPreferLogic.getCurrentUser(getActivity());
        if (TextUtils.isEmpty(userName)) {
            userName = "Guest";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Act_BP3M_Start_StartBtn) {
            List<FamilyMember> familyMembers = FamilyManager.getInstance().listFriendsFamilyMembers(getActivity(), 0);
            // Same three-way choice as the BP3 screen, but the guest flag depends on
            // AppsDeviceParameters.isVibrate. Example: one member in the default region passes the
            // current user id straight to resultCallback.
            if (familyMembers.size() > 1 && appsupport.RegionHelper.isDefaultRegion()) {
                if (AppsDeviceParameters.isVibrate) {
                    Act_Menu.guestSelectFlag = true;
                }

                showDeviceDialog();
            } else if (familyMembers.size() == 1 && appsupport.RegionHelper.isDefaultRegion()) {
                int id = ShaPreferLogic.getCurrentUserId(getActivity());
                if (AppsDeviceParameters.isVibrate) {
                    Act_Menu.guestSelectFlag = true;
                }

                resultCallback.onResult(id);
            } else {
                if (AppsDeviceParameters.isVibrate) {
                    Act_Menu.guestSelectFlag = true;
                }

                resultCallback.onResult(0);
            }
        }
    }

    @Override
    public void onMessageEvent(BusEvent event) {
        // BP5_UPDATE_IMAGE_ON switches the start button to the timing image; the normal images
        // return only through a call to updateBp5Image(false).
        if (event.getType() == EventType.BP5_UPDATE_IMAGE_ON) {
            updateBp5Image(true);
        } else if (event.getType() == EventType.BP5_MEASURE_STOP || event.getType() == EventType.MEASURE_CANCEL) {
            dismissDialog();
        } else if (event.getType() == EventType.UPLOAD_FAILED) {
            showUploadFailedDialog();
        }
    }

    /**
     * Offers cancel or retry after a failed upload. The dialog is a local, so dismissDialog
     * neither tracks nor closes it.
     */
    private void showUploadFailedDialog() {
        RichMessageDialog dialog = new RichMessageDialog(context,
                Boolean.FALSE,
                "上传失败",
                new SpannableStringBuilder(getString(R.string.UploadFailed)),
                "取消",
                "重试", new DialogActionListener() {
            @Override
            public void onCancel() {
                try {
                    // Cancelling disconnects the BP5S control registered for
                    // AppsDeviceParameters.userName; any exception, including one from a missing
                    // control, is caught and printed.
                    iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirm() {
                // Retry stops the shared upload timer and then starts it again with this
                // fragment's context.
                UploadBpTimer.getInstance().stopTimer();
                UploadBpTimer.getInstance().startTimer(context);
            }
        });
        dialog.show();
    }

    /**
     * With true, both touch states use the same timing image; with false, the normal pressed and
     * unpressed images are restored.
     */
    public void updateBp5Image(boolean shortCut) {
        if (shortCut) {
            ViewStyler.applyStateImage(getActivity(), measureButton, R.drawable.bpm_start_timing, R.drawable.bpm_start_timing);
        } else {
            ViewStyler.applyStateImage(getActivity(), measureButton, R.drawable.bpm5_start_fg, R.drawable.bpm5_start_unfg);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDeviceDialog() {
        int id = ShaPreferLogic.getCurrentUserId(getActivity());
        dialog = new DeviceSelectDialog(getActivity(), id, resultCallback, 0);
        dialog.show();
    }

    /**
     * Result handler shared by the dialog and the direct paths. Id 0 only shows a login notice and
     * never starts a measurement; a negative id changes nothing beyond retryCount.
     */
    private DeviceCallback resultCallback = new DeviceCallback() {
        @Override
        public void onResult(int id) {
            // Unlike the BP3 screen, the guest id 0 is stored here as is.
            AppsDeviceParameters.retryCount = id;
            if (id == 0) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getResources().getString(R.string.Act_User_Guest))
                        .setMessage("当前未登陆账户不能同步数据，请登录后再试。")
                        .setPositiveButton(getResources().getString(R.string.Alarm_Ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Confirming the notice closes any open selection dialog.
                                        dismissDialog();
                                    }
                                }).create().show();
            } else if (id > 0) {
                // The chosen member becomes the stored current user, and its remark is shown in
                // the status line.
                ShaPreferLogic.setCurrentUserId(getActivity(), id);
                String currentUserName = AppUtils.getUserInfo(getActivity(), id).getRemark();
                CareSyncHelper.syncUserData(getActivity());
                statusText.setText(getActivity().getResources().getString(R.string.Meatered_when) + currentUserName);
                measureButton.setClickable(true);
                dismissDialog();

                // The offline record count is requested only when isVibrate is set and a BP5S
                // control exists for the stored device user name; the control is looked up again
                // for the call itself.
                if (AppsDeviceParameters.isVibrate &&
                        iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName) != null) {
                    iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).getOfflineDataNum();
                }

            }
        }
    };
}
