/*
 * Shows one stored blood-pressure measurement, lets the user toggle a mood tag and a medication
 * flag that are sent to a server, and shares the result as a long screenshot through WeChat, SMS
 * or email. onCreate reads the intent extras, binds the views and shows placeholders, then starts
 * a background database read whose completion calls bindData; bindData also fetches and caches a
 * personalized interpretation when none is stored. A toggle click first changes moodState or
 * flagState through setMoodSwitch or setFlagSwitch and then uploads; the uploader goes through
 * sendUpdateRequest, which parks the callback in uploadCallback for the onRequestSuccess and
 * onRequestFailure overrides. Sharing runs from the share menu through requestStorage (the
 * permission gate) to shareByChannel and captureScrollView, whose saved image path the email
 * branch reads again.
 */
package com.ellelor.aijiakang.plugin;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import app.dialog.ShareDialog2;
import app.dialog.ShareSelectionListener;

import app.control.BpMeasureResultControl;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.measure.data.BpMeasureResultLogic;
import app.dialog2.ProgressDialog2;
import app.share.WeChatShare;
import app.util2.AppUtils;
import app.utils.BloodPressureUtils;
import app.utils.DateFormatter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import base.ihealth.library.cloud.BaseRequest;

import bpm.BpDataUploader;
import bpm.ResultCallback;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchTextView;
import com.ellelor.bpm1_plugin.request.up.UpdateBPDataRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.AppLog;

import permission.PermissionRequest;
import permission.PermissionUtil;

import model.result.MeasureRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import entity.BpDataItem;

import log.Logger2;

import session.DeviceSession;

/**
 * 血压测量结果页面
 */
public class BpDetailActivity extends BaseActivity {
    /**
     * Log tag for AppLog calls; the success path of the report query logs the downloaded text
     * under it.
     */
    private final String tag = "BpDetailActivity";
    /**
     * Set to this at the start of onCreate; dialogs, database helpers and anonymous callbacks use
     * it as their Context.
     */
    private Context context2;
    private ScrollView contentScroll;
    private ImageView shareButton;
    private TextView statusText;
    private ImageView moodIconLevel1;
    private ImageView moodIconLevel2;
    private ImageView moodIconLevel3;
    private ImageView moodIconLevel4;
    private ImageView moodIconLevel5;
    private ImageView moodIconLevel6;
    private TextView categoryValue;
    private TextView systolicValue;
    private TextView diastolicValue;
    private TextView pulseValue;
    private ImageView statusIcon;
    private TextView adviceText;
    private SwitchImageView moodSwitchImage1;
    private SwitchTextView moodSwitchText1;
    private SwitchImageView moodSwitchImage3;
    private SwitchTextView moodSwitchText3;
    private SwitchImageView moodSwitchImage5;
    private SwitchTextView moodSwitchText5;
    private SwitchImageView flagSwitchImage1;
    private SwitchTextView flagSwitchText1;
    private SwitchImageView flagSwitchImage0;
    private SwitchTextView flagSwitchText0;
    private TextView categoryLabel;
    private ProgressDialog2 loadingDialog2;
    private MeasureRecord bpItem;
    /**
     * Owner id copied from the database row; bindData passes it to the report query. It stays 0 if
     * no row is found.
     */
    private int userId = 0;
    /**
     * Unit switch for the shared text: 0 prints the stored values as they are, and any other value
     * runs systolic and diastolic through AppUtils.mmHgToKPa and uses a different unit string.
     */
    private int unitSystem = 0;
    /**
     * Level from the database row; it picks the value colors, the status text, the interpretation
     * category and which of the six mood icons is shown.
     */
    private int level = 0;
    private int systolic = 0;
    private int diastolic = 0;
    private int pulse = 0;
    private long measureTime = 0;
    /**
     * 1 selects one status drawable in bindData; every other value selects the other.
     */
    private int heartFlag = 0;
    /**
     * An empty string means no interpretation is cached yet, so bindData queries the server.
     * bindData calls equals on it, so it must be non-null when bindData runs.
     */
    private String personalizedText = "";
    /**
     * Record key from the intent. It is used for the database lookup, for both uploads and as the
     * stem of the screenshot file name.
     */
    private String dataId;
    /**
     * Mood selection: 0 means none, and 1, 3 or 5 means the matching switch is lit. setMoodSwitch
     * is the only place in this class that assigns it, apart from the database load.
     */
    private int moodState = 0;
    /**
     * Medication flag: -1 means neither option is set, and 0 or 1 marks one of the two flag
     * switches. setFlagSwitch maps any other value to -1.
     */
    private int flagState = -1;
    private FrameLayout upperSection;
    private View upperDivider;
    private FrameLayout lowerSection;
    private View lowerDivider;
    /**
     * Holds only the most recent uploader callback. An upload started before an earlier response
     * arrives replaces it, so both responses would report to the newer callback.
     */
    private ResultCallback uploadCallback;
    private ShareDialog2 shareMenu;
    /**
     * Defaults to 1 when the intent has no "selectedUserId" extra; readIntent uses it only to
     * choose userName.
     */
    private int selectedUserId = 1;
    private String userName = "";
    /**
     * Written by shareListener just before requestStorage and read by shareByChannel, which may
     * run only later, after the permission round trip.
     */
    private int shareChannel = 0; // 0：微信好友 1：微信朋友圈 2：短信 3：邮箱
    private Bitmap screenshot = null; // 长截图
    /**
     * Written by captureScrollView. shareCsvByEmail reads this field, not its own path argument,
     * to attach the screenshot.
     */
    String imagePath = "";
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Share menu callback. Each item type is copied into shareChannel with the same number, so the
     * menu order and the shareByChannel branches must agree.
     */
    private ShareSelectionListener shareListener = new ShareSelectionListener() {

        @Override
        public void onConfirm(int type) {

        }

        @Override
        public void onItemSelected(int itemType, int position) {
            switch (itemType) {
                case 0:
                    // The two WeChat items first check that the client is installed. If it is not,
                    // a toast is shown and shareChannel keeps its old value because no share
                    // starts.
                    IWXAPI api1 = WXAPIFactory.createWXAPI(context2, app.getWechatAppId(), false);
                    if(!api1.isWXAppInstalled()){
                        Toast.makeText(context2, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                    }else {
                        // Registers the app id with the SDK before the share is attempted;
                        // WeChatShare is only reached after this, through requestStorage.
                        api1.registerApp(app.getWechatAppId());
                        Logger2.debug("path", "微信注册AppKey完成");
                        shareChannel = 0;
                        requestStorage();
                    }
                    break;
                case 1:
                    IWXAPI api2 = WXAPIFactory.createWXAPI(context2, app.getWechatAppId(), false);
                    if(!api2.isWXAppInstalled()){
                        Toast.makeText(context2, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                    }else {
                        api2.registerApp(app.getWechatAppId());
                        Logger2.debug("path", "微信注册AppKey完成");
                        shareChannel = 1;
                        requestStorage();
                    }
                    break;
                // SMS and email skip the install check and go straight to the storage gate.
                case 2:
                    shareChannel = 2;
                    requestStorage();
                    break;
                case 3:
                    shareChannel = 3;
                    requestStorage();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 长截图保存本地
     */
    private String captureScrollView(ScrollView scrollView) {
        // Takes the whole content height rather than the viewport, so the bitmap covers everything
        // that scrolls. The first child must be a LinearLayout or the cast throws.
        getWindowManager().getDefaultDisplay();

        // 获取内容布局
        LinearLayout realScrollView = (LinearLayout) scrollView.getChildAt(0);

        // Example: a 1200 px tall viewport over 3000 px of content gives realHeight 3000, so the
        // bitmap is width × 3000.
        int realHeight = realScrollView.getHeight();
        Logger2.verbose("Act_BPResult", "实际高度:" + realHeight);
        Logger2.verbose("Act_BPResult", " 高度:" + scrollView.getHeight());
        Logger2.verbose("Act_BPResult", " 高度:" + realScrollView.getHeight());

        // 创建一个真实的截图
        screenshot = Bitmap.createBitmap(scrollView.getWidth(), realHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);

        // 保存，imagePath 随后指向图片的完整路径
        try {
            // The name is built from dataId, so sharing the same record again overwrites the same
            // PNG in the app's external Pictures directory.
            imagePath = dataId + "_BpDetailActivity";
            imagePath = context2.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imagePath + ".png";
            AppUtils.saveBitmapToStorage(imagePath, screenshot);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // 释放资源
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
            screenshot = null;
        }
        return imagePath;

    }

    /**
     * Reads the extras once in onCreate. dataId must be present for the later database lookup and
     * uploads.
     */
    private void readIntent() {

        Intent intent = this.getIntent();
        bpItem = (MeasureRecord)intent.getSerializableExtra("intent_data");
        dataId = intent.getStringExtra("dataid");
        selectedUserId = intent.getIntExtra("selectedUserId", 1);
        // The label depends on the session mode and selectedUserId: 1 gets the first label, and
        // any other value, such as 2 or 0, gets the second.
        if(DeviceSession.getInstance().isParentMode()){
            if(selectedUserId == 1){
                userName = "爸爸";
            }else {
                userName = "妈妈";
            }
        }else {
            if(selectedUserId == 1){
                userName = "用户1";
            }else {
                userName = "用户2";
            }
        }
    }

    /**
     * 从数据库获取血压测量结果
     */
    private void loadRecord() {

        // Placeholder texts are written before the asynchronous read so the page never shows stale
        // layout text; bindData overwrites them afterwards.
        this.statusText.setText("");
        this.categoryLabel.setText("mmHg");
        this.systolicValue.setText("mmHg");
        this.categoryValue.setText("0");
        this.diastolicValue.setText("0");
        this.pulseValue.setText("0");
        this.adviceText.setText(this.getResources().getString(2131820747));
        // At this point moodState is 0 and flagState is -1, so both calls show every toggle as
        // unselected until the record arrives.
        this.setMoodSwitch(this.moodState);
        this.setFlagSwitch(this.flagState);



        // The database read runs off the main thread; onPostExecute then calls bindData on the
        // main thread.
        AsyncTask<Void, Void, Void> task = new LoadRecordTask();
        task.execute();
    }

    /**
     * Copies the row's values into activity fields from the background thread; bindData reads them
     * only after doInBackground returns.
     */
    private class LoadRecordTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... unused) {
            BpMeasureResultLogic bpMeasureResultLogic = new BpMeasureResultLogic(context2);
            BpDataItem bpMeasureResult = bpMeasureResultLogic.queryByDataId(BpDetailActivity.this.dataId);
            // With no matching row every field keeps its default. bindData then shows zero values,
            // hides all mood icons for level 0, and still queries the interpretation because
            // personalizedText is empty.
            if (bpMeasureResult == null) {
                return null;
            } else {
                // 从数据库取出来的数值
                userId = bpMeasureResult.getUserId();
                // The int cast truncates toward zero if the stored value carries a fraction, for
                // example 120.7 becomes 120.
                systolic = (int) bpMeasureResult.getSystolic();
                diastolic = (int) bpMeasureResult.getDiastolic();
                pulse = bpMeasureResult.getPulse();
                heartFlag = bpMeasureResult.getHeartFlag();
                level = bpMeasureResult.getLevel();
                moodState = bpMeasureResult.getMoodState();
                measureTime = bpMeasureResult.getMeasureTime();
                AppLog.log(tag,"moodState = "+moodState);
                flagState = bpMeasureResult.getFlagState();
                personalizedText = bpMeasureResult.getPersonalized();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            BpDetailActivity.this.bindData();
        }
    }

    /**
     * Called last in onCreate. It only changes visibility, so the hidden sections still receive
     * their data from bindData.
     */
    private void hideSectionsIfLimited() {
        if (DeviceSession.getInstance().isSimpleMode()) {
            this.upperSection.setVisibility(View.GONE);
            this.upperDivider.setVisibility(View.GONE);
            this.lowerSection.setVisibility(View.GONE);
            this.lowerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Explains the storage need before the system prompt. Cancel does nothing, so that share
     * request is dropped.
     */
    private void showStoragePermissionDialog()  {
        RichMessageDialog dialog = new RichMessageDialog(this.context2,
                this.getString(2131821612),
                new DialogActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Records that the user accepted the explanation, so later calls to
                        // requestStorage skip this dialog and go straight to the system request.
                        ShaPreferLogic.setPermission(BpDetailActivity.this.context2, "storage",
                                Boolean.valueOf(true));
                        PermissionUtil.requestPermissions(BpDetailActivity.this,
                                BpDetailActivity.this.getString(2131821612), 129,
                                BpDetailActivity.storagePermissions);
                    }
                });
        dialog.show();
    }

    /**
     * For levels 1 to 6 exactly one matching icon is visible; any other level hides all six.
     * INVISIBLE keeps the space the icons take in the layout.
     */
    private void showMoodIcon(int level) {
        switch (level) {
            case 1:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.VISIBLE);
                return;
            case 2:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.VISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
                return;
            case 3:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.VISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
                return;
            case 4:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.VISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
                return;
            case 5:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.VISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
                return;
            case 6:
                this.moodIconLevel6.setVisibility(View.VISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
                return;
            default:
                this.moodIconLevel6.setVisibility(View.INVISIBLE);
                this.moodIconLevel5.setVisibility(View.INVISIBLE);
                this.moodIconLevel4.setVisibility(View.INVISIBLE);
                this.moodIconLevel3.setVisibility(View.INVISIBLE);
                this.moodIconLevel2.setVisibility(View.INVISIBLE);
                this.moodIconLevel1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps flagState and the two switch pairs in step; callers change the flag only by calling
     * this method. The selected option gets 50 on its image and 1 on its text, and the others get
     * 0 and -1.
     */
    private void setFlagSwitch(int state) {
        switch (state) {
            case 0:
                this.flagState = 0;
                this.flagSwitchImage1.setSwitchState(0);
                this.flagSwitchText1.setSwitchState(-1);
                this.flagSwitchImage0.setSwitchState(50);
                this.flagSwitchText0.setSwitchState(1);
                return;
            case 1:
                this.flagState = 1;
                this.flagSwitchImage1.setSwitchState(50);
                this.flagSwitchText1.setSwitchState(1);
                this.flagSwitchImage0.setSwitchState(0);
                this.flagSwitchText0.setSwitchState(-1);
                return;
            // Every value except 0 and 1 lands here, for example 2 or -1, and resets both switches
            // and flagState to -1.
            default:
                this.flagState = -1;
                this.flagSwitchImage1.setSwitchState(0);
                this.flagSwitchText1.setSwitchState(-1);
                this.flagSwitchImage0.setSwitchState(0);
                this.flagSwitchText0.setSwitchState(-1);
        }
    }

    /**
     * Same pattern as setFlagSwitch for the three mood switches. Only 1, 3 and 5 select one, and
     * any other value, for example 2, clears them all and stores 0.
     */
    private void setMoodSwitch(int state) {
        switch (state) {
            case 1:
                this.moodState = 1;
                this.moodSwitchImage1.setSwitchState(50);
                this.moodSwitchText1.setSwitchState(1);
                this.moodSwitchImage3.setSwitchState(0);
                this.moodSwitchText3.setSwitchState(-1);
                this.moodSwitchImage5.setSwitchState(0);
                this.moodSwitchText5.setSwitchState(-1);
                return;
            case 3:
                this.moodState = 3;
                this.moodSwitchImage1.setSwitchState(0);
                this.moodSwitchText1.setSwitchState(-1);
                this.moodSwitchImage3.setSwitchState(50);
                this.moodSwitchText3.setSwitchState(1);
                this.moodSwitchImage5.setSwitchState(0);
                this.moodSwitchText5.setSwitchState(-1);
                return;
            case 5:
                this.moodState = 5;
                this.moodSwitchImage1.setSwitchState(0);
                this.moodSwitchText1.setSwitchState(-1);
                this.moodSwitchImage3.setSwitchState(0);
                this.moodSwitchText3.setSwitchState(-1);
                this.moodSwitchImage5.setSwitchState(50);
                this.moodSwitchText5.setSwitchState(1);
                return;
            default:
                this.moodState = 0;
                this.moodSwitchImage1.setSwitchState(0);
                this.moodSwitchText1.setSwitchState(-1);
                this.moodSwitchImage3.setSwitchState(0);
                this.moodSwitchText3.setSwitchState(-1);
                this.moodSwitchImage5.setSwitchState(0);
                this.moodSwitchText5.setSwitchState(-1);
        }
    }

    /**
     * 分享文件
     */
    private void shareByChannel() {
        // A fresh screenshot is captured and saved on every share. shareChannel 0 and 1 go to
        // WeChat session and timeline, 2 goes to SMS, and any other value falls through to email.
        String path = captureScrollView(contentScroll);
        if (shareChannel == 0) {
            WeChatShare.shareImageFile(this, WeChatShare.TYPE_SESSION, path);
        } else if (shareChannel == 1) {
            WeChatShare.shareImageFile(this, WeChatShare.TYPE_TIMELINE, path);
        } else if (shareChannel == 2) {
            shareBySms(context2, "", "meassage", "", path);
        } else {
            shareCsvByEmail(context2, "", "email", "", path);
        }
    }

    /**
     * 上传服药标识
     */
    private void uploadBpData() {
        // The progress dialog is created lazily and reused by both uploads; each callback cancels
        // it on the UI thread.
        if (this.loadingDialog2 == null) {
            this.loadingDialog2 = new ProgressDialog2(this.context2);
        }
        this.loadingDialog2.show();
        // Sends both current states, which the click handler has already updated through
        // setFlagSwitch. The network call goes through the BpDataUploader below into
        // sendUpdateRequest.
        BpMeasureResultControl.getInstance().saveBpRecord(this.context2, this.dataId, this.moodState, this.flagState, new ResultCallback() {
            @Override
            public void onFailure(String errorId, String errorMsg) {
                // The result may arrive off the main thread, so the dialog and toast are handled
                // through runOnUiThread.
                BpDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BpDetailActivity.this.loadingDialog2.cancel();
                        Toast.makeText(BpDetailActivity.this.context2, "更新服药失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                BpDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BpDetailActivity.this.loadingDialog2.cancel();
                        Toast.makeText(BpDetailActivity.this.context2, "更新服药成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, new BpDataUploader() {
            @Override
            public void sendUpdate(UpdateBPDataRequest request, String url, ResultCallback callback) {
                BpDetailActivity.this.sendUpdateRequest(request, url, UpdateBPDataRequest.TAG, callback);
            }
        });
    }

    /**
     * 上传心情标识
     */
    private void uploadMood() {
        if (this.loadingDialog2 == null) {
            this.loadingDialog2 = new ProgressDialog2(this.context2);
        }
        this.loadingDialog2.show();
        // Differs from uploadBpData only in the control method called and the toast texts; it also
        // sends both moodState and flagState.
        BpMeasureResultControl.getInstance().updateBpRecordValue(this.context2, this.dataId, this.moodState, this.flagState, new ResultCallback() {
            @Override
            public void onFailure(String errorId, String errorMsg) {
                BpDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BpDetailActivity.this.loadingDialog2.cancel();
                        Toast.makeText(BpDetailActivity.this.context2, "更新心情失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                BpDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BpDetailActivity.this.loadingDialog2.cancel();
                        Toast.makeText(BpDetailActivity.this.context2, "更新心情成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, new BpDataUploader() {
            @Override
            public void sendUpdate(UpdateBPDataRequest request, String url, ResultCallback callback) {
                BpDetailActivity.this.sendUpdateRequest(request, url, UpdateBPDataRequest.TAG, callback);
            }
        });
    }

    /**
     * 绑定数据显示成员
     */
    private void bindData() {
        // The same label string fills both categoryLabel and categoryValue. The systolic and
        // diastolic values are formatted with unitSystem and colored by level.
        String unitLabel = BloodPressureUtils.getInstance().getSexLabel(context2, unitSystem);
        this.categoryLabel.setText(unitLabel);
        this.categoryValue.setText(unitLabel);
        this.systolicValue.setText(BloodPressureUtils.getInstance().formatValue(context2, this.systolic, unitSystem));
        this.systolicValue.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context2, this.level));
        this.diastolicValue.setText(BloodPressureUtils.getInstance().formatValue(context2, this.diastolic, unitSystem));
        this.diastolicValue.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context2, this.level));
        this.pulseValue.setText(BloodPressureUtils.getInstance().formatInt(this.context2, this.pulse));
        if (this.heartFlag == 1) {
            this.statusIcon.setImageResource(2131231119);
        } else {
            this.statusIcon.setImageResource(2131231118);
        }
        this.statusText.setText(BloodPressureUtils.getInstance().getLevelText(context2, this.level));
        this.statusText.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context2, this.level));
        // The mood icon row is driven by the measurement level, not by moodState.
        this.showMoodIcon(this.level);
        // Only an empty personalizedText triggers the server query, so once a result has been
        // stored in the database later openings read it locally.
        if (this.personalizedText.equals("")) {
            // The request carries the level name, the pulse as a string, an empty field and
            // today's date trimmed from DateFormatter.
            BpMeasureResultControl.getInstance().queryBpReport(this.context2, this.userId, this.dataId, BloodPressureUtils.getLevelName(this.level), this.pulse + "", "", new DateFormatter(Calendar.getInstance()).getDateString().trim(), new ResultCallback() {
                @Override
                public void onFailure(String errorId, String errorMsg) {
                    AppLog.log(tag, "下载个性解读失败");
                    BpDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the advice text falls back to the fixed prefix plus the
                            // local category text for the current level. Nothing is stored, so the
                            // next opening retries.
                            BpDetailActivity.this.adviceText.setText(BpDetailActivity.this.getResources().getString(2131820747) + BloodPressureUtils.getInstance().getCategoryText(context2, level));
                        }
                    });
                }

                @Override
                public void onSuccess(String data) {
                    AppLog.log(tag, "下载个性解读成功：" + data);
                    // The field is written on the callback's thread, before the UI runnable reads
                    // it.
                    BpDetailActivity.this.personalizedText = data;
                    BpDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BpDetailActivity.this.adviceText.setText(BpDetailActivity.this.getResources().getString(2131820747) + BpDetailActivity.this.personalizedText);
                            // 单引号转义，避免拼接出的 SQL 被破坏
                            String whereClause = "bpDataID = '" + String.valueOf(BpDetailActivity.this.dataId).replace("'", "''") + "'";
                            String updateParams = "personalized = '" + String.valueOf(BpDetailActivity.this.personalizedText).replace("'", "''") + "'";
                            new BpMeasureResultLogic(BpDetailActivity.this.context2).updateByWhere(whereClause, updateParams);
                        }
                    });
                }
            });
        } else {
            this.adviceText.setText(this.getResources().getString(2131820747) + this.personalizedText);
            AppLog.log(tag, "不需要下载个性解读");
        }
        // Re-applies the loaded states to the switches, for example moodState 3 lights only the
        // middle mood switch.
        this.setMoodSwitch(this.moodState);
        this.setFlagSwitch(this.flagState);
    }

    /**
     * Must store the callback before sendRequest, because the base activity delivers the response
     * through onRequestSuccess and onRequestFailure, and those read uploadCallback.
     */
    public void sendUpdateRequest(BaseRequest request, String url, String tag, ResultCallback callback) {
        this.uploadCallback = callback;
        this.sendRequest(request, url, tag);
    }

    public void closeActivity() {
        this.finish();
        // Called right after finish so the activity closes with the given exit animation pair.
        this.overridePendingTransition(2130772031, 2130772039);
    }

    /**
     * The click listeners refer to switch fields assigned later in this method; this works because
     * clicks can only happen after onCreate returns.
     */
    protected void bindViews() {
        ((ImageView) this.findViewById(R.id.close_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BpDetailActivity.this.closeActivity();
            }
        });
        this.statusText = (TextView) this.findViewById(R.id.status_text);
        this.moodIconLevel6 = (ImageView) this.findViewById(R.id.mood_icon_level_6);
        this.moodIconLevel5 = (ImageView) this.findViewById(R.id.mood_icon_level_5);
        this.moodIconLevel4 = (ImageView) this.findViewById(R.id.mood_icon_level_4);
        this.moodIconLevel3 = (ImageView) this.findViewById(R.id.mood_icon_level_3);
        this.moodIconLevel2 = (ImageView) this.findViewById(R.id.mood_icon_level_2);
        this.moodIconLevel1 = (ImageView) this.findViewById(R.id.mood_icon_level_1);
        this.categoryLabel = (TextView) this.findViewById(R.id.category_label);
        this.systolicValue = (TextView) this.findViewById(R.id.systolic_value);
        this.categoryValue = (TextView) this.findViewById(R.id.category_value);
        this.diastolicValue = (TextView) this.findViewById(R.id.diastolic_value);
        this.statusIcon = (ImageView) this.findViewById(R.id.status_icon);
        this.pulseValue = (TextView) this.findViewById(R.id.pulse_value);
        this.adviceText = (TextView) this.findViewById(R.id.advice_text);
        this.upperSection = (FrameLayout) this.findViewById(R.id.upper_section);
        this.upperDivider = this.findViewById(R.id.divider_1);
        this.lowerSection = (FrameLayout) this.findViewById(R.id.lower_section);
        this.lowerDivider = this.findViewById(R.id.divider_2);
        ((LinearLayout) this.findViewById(R.id.mood_switch_1)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the lit mood clears it, and tapping another one selects it. For example,
                // state 3 then tapping 5 gives 5, and tapping 5 again gives 0; each tap uploads.
                if (moodState == 1) {
                    BpDetailActivity.this.setMoodSwitch(0);
                } else {
                    BpDetailActivity.this.setMoodSwitch(1);
                }

                BpDetailActivity.this.uploadMood();
            }
        });
        this.moodSwitchImage1 = (SwitchImageView) this.findViewById(R.id.mood_switch_image_1);
        this.moodSwitchText1 = (SwitchTextView) this.findViewById(R.id.mood_switch_text_1);
        ((LinearLayout) this.findViewById(R.id.mood_switch_3)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moodState == 3) {
                    BpDetailActivity.this.setMoodSwitch(0);
                } else {
                    BpDetailActivity.this.setMoodSwitch(3);
                }

                BpDetailActivity.this.uploadMood();
            }
        });
        this.moodSwitchImage3 = (SwitchImageView) this.findViewById(R.id.mood_switch_image_3);
        this.moodSwitchText3 = (SwitchTextView) this.findViewById(R.id.mood_switch_text_3);
        ((LinearLayout) this.findViewById(R.id.mood_switch_5)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moodState == 5) {
                    BpDetailActivity.this.setMoodSwitch(0);
                } else {
                    BpDetailActivity.this.setMoodSwitch(5);
                }

                BpDetailActivity.this.uploadMood();
            }
        });
        this.moodSwitchImage5 = (SwitchImageView) this.findViewById(R.id.mood_switch_image_5);
        this.moodSwitchText5 = (SwitchTextView) this.findViewById(R.id.mood_switch_text_5);
        ((LinearLayout) this.findViewById(R.id.flag_switch_1)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the set flag option returns it to -1, and tapping the other option sets
                // it; either way the new state is uploaded.
                if (flagState == 1) {
                    BpDetailActivity.this.setFlagSwitch(-1);
                } else {
                    BpDetailActivity.this.setFlagSwitch(1);
                }
                BpDetailActivity.this.uploadBpData();
            }
        });
        this.flagSwitchImage1 = (SwitchImageView) this.findViewById(R.id.flag_switch_image_1);
        this.flagSwitchText1 = (SwitchTextView) this.findViewById(R.id.flag_switch_text_1);
        ((LinearLayout) this.findViewById(R.id.flag_switch_2)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag_switch_2 views are bound to the flagSwitch*0 fields and stand for state
                // 0.
                if (flagState == 0) {
                    BpDetailActivity.this.setFlagSwitch(-1);
                } else {
                    BpDetailActivity.this.setFlagSwitch(0);
                }
                BpDetailActivity.this.uploadBpData();
            }
        });
        // These fields must be bound before loadRecord calls setFlagSwitch, which onCreate ensures
        // by calling bindViews first.
        this.flagSwitchImage0 = (SwitchImageView) this.findViewById(R.id.flag_switch_image_2);
        this.flagSwitchText0 = (SwitchTextView) this.findViewById(R.id.flag_switch_text_2);
        this.contentScroll = (ScrollView) findViewById(R.id.contentScroll);
        this.shareButton = (ImageView)findViewById(R.id.share_btn);
        shareMenu = new ShareDialog2(BpDetailActivity.this, shareListener);
        this.shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second tap from reopening the menu while it is showing; the
                // confirm button is hidden after each show.
                if (null != shareMenu && !shareMenu.isShowing()) {
                    shareMenu.show();
                    shareMenu.setConfirmVisible(false);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: context2 is used by later calls, views exist only after setContentView,
        // and loadRecord needs both the bound views and dataId from readIntent.
        super.onCreate(savedInstanceState);
        this.context2 = this;
        this.setContentView(2131492903);
        this.readIntent();
        this.bindViews();
        this.loadRecord();
        this.hideSectionsIfLimited();
    }

    public void shareCsvByEmail(Context context, String subject,
                                String body, String cc, String savepath) {
        // Builds a CSV with one header line and one data row, plus a plain-text body, then offers
        // both through mail clients only.
        String[] email = new String[1];
        String sysunit = "";
        String disunit = "";
        String fmeasuretime = AppUtils.formatDateTime(measureTime);
        String displaytime = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureTime), 3);
        String displaydate = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureTime), 2);
        String displaymonth = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureTime), 1);
        int sys = systolic;
        int dis = diastolic;
        int pls = pulse;
        String systolicTip = getString(2131820814);
        String diastolicTip = getString(2131820813);
        String time = getString(2131820804);
        String pulseTip = getString(2131820812);
        String pulseUnit = getString(2131820834);

        StringBuilder emailBuilder = new StringBuilder();

        String remark = emailBuilder.append(getString(2131820814)).append(", ").append(getString(2131820813))
                .append(", ").append(getString(2131820804)).append(", ").append(getString(2131820812)).append("\n").toString();
        String homePage = "[" + userName + getString(2131820840);
        // In the raw-unit branch, with sys 120, dis 80 and pulse 72, the row reads
        // time,120<unit>,80<unit>,72<pulse unit> with no spaces between numbers and units, while
        // the body puts a space between them.
        if (unitSystem == 0) {
            disunit = getString(2131820830);
            homePage += "\n" + getString(2131820814) + ": " + displaytime + "\n"
                    + getString(2131820813) + ": " + sys + " " + disunit + "\n"
                    + getString(2131820804) + ": " + dis + " " + disunit + "\n"
                    + getString(2131820812) + ":  " + pls + " " + pulseUnit + "\n"
                    + "\n";
            String deatilRecord = remark + fmeasuretime + "," + sys + disunit + "," + dis + disunit
                    + "," + pls + pulseUnit + "\n";
            remark = deatilRecord;
        }else {
            disunit = getString(2131820832);
            homePage += "\n" + getString(2131820814) + ": " + displaytime + "\n"
                    + getString(2131820813) + ": " + AppUtils.mmHgToKPa(sys) + " " + disunit + "\n"
                    + getString(2131820804) + ": " + AppUtils.mmHgToKPa(dis) + " " + disunit + "\n"
                    + getString(2131820812) + ":  " + pls + " " + pulseUnit + "\n"
                    + "\n";
            String deatilRecord = remark + fmeasuretime + "," + AppUtils.mmHgToKPa(sys) + disunit + "," + AppUtils.mmHgToKPa(dis) + disunit
                    + "," + pls + pulseUnit + "\n";
            remark = deatilRecord;

        }
        String csvFileName = "";
        File sdCardDir = null;
        if (AppUtils.isStorageMounted()) {
            // Both branches build the same name from a resource string and the current
            // milliseconds, so each share writes a new CSV file under AppUtils.photoDir.
            csvFileName = AppUtils.photoDir + "/" + getResources().getString(2131820814) + "_" + String.valueOf(System.currentTimeMillis()) + ".csv";
            sdCardDir = new File(csvFileName);
        } else {
            csvFileName = AppUtils.photoDir + "/" + getResources().getString(2131820814) + "_" + String.valueOf(System.currentTimeMillis()) + ".csv";
            sdCardDir = new File(csvFileName);
        }
        File file = sdCardDir;
        //输出流
        OutputStreamWriter osw;
        // If the file cannot be opened or written, the method returns before any intent is built,
        // so nothing is shared.
        try {
            // false：覆盖文件中原有的内容
            osw = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            osw.write(remark);
            osw.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Finds every activity that can handle ACTION_SEND_MULTIPLE with text/plain. If there is
        // none, the method ends silently without a toast.
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                ArrayList<Uri> attachments = new ArrayList<Uri>();
                // The screenshot is attached only if captureScrollView actually wrote it; the CSV
                // is always attached. Both go through the FileProvider authority packageName +
                // ".provider", which the manifest must declare.
                File shareFile = new File(imagePath);
                if(shareFile.exists() && shareFile.isFile()){
                    Uri photoUri16 = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", shareFile);
                    attachments.add(photoUri16);
                }

                Uri piUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", sdCardDir);
                attachments.add(piUri);
                targeted.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
                targeted.putExtra(Intent.EXTRA_TEXT, homePage);
                Logger2.info("Act_BP3M_Result", "activityInfo.packageName=" + activityInfo.packageName);
                // Only three fixed mail-client packages are kept. The list holds a reference to
                // the intent, so the EXTRA_EMAIL added afterwards still applies.
                if (activityInfo.packageName.equals("com.htc.android.mail") || activityInfo.packageName.equals("com.google.android.gm") || activityInfo.packageName.equals("com.android.email")) {
                    targeted.setPackage(activityInfo.packageName);
                    targetedShareIntents.add(targeted);
                    targeted.putExtra(Intent.EXTRA_EMAIL, email);
                }
            }
            Intent chooserIntent;
            // If no listed mail client matched, a toast is shown and the method returns. Otherwise
            // the first intent becomes the chooser's main target and the rest are offered as
            // initial intents; for example, two matches give one main target and one extra.
            if (targetedShareIntents.size() == 0) {
                Logger2.info("", "targetedShareIntents size is 0");
                Toast.makeText(this, getResources().getString(2131821725), Toast.LENGTH_SHORT).show();
                chooserIntent = null;
            } else {
                Logger2.info("", "targetedShareIntents size is not 0");
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(2131821730));
            }
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getResources().getString(2131821725), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the same text body as the email branch and opens the SMS app with it as sms_body. No
     * file is attached.
     */
    public void shareBySms(Context context, String subject,
                           String body, String cc, String savepath) {
        String content = "";
        String displaytime = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureTime), 3);
        int sys = systolic;
        int dis = diastolic;
        int pls = pulse;
        String pulseUnit = getString(2131820834);
        String userName = ShaPreferLogic.getCurrentUser(context2);
        UserLogic.getInstance(context).getUserByName(userName).getUserName();
        // Uses the userName field set in readIntent; the local userName above holds the stored
        // current-user name instead.
        String homePage = "[" + this.userName + getString(2131820840);
        if (unitSystem == 0) {
            String disunit = getString(2131820830);
            homePage += "\n" + getString(2131820814) + ": " + displaytime + "\n"
                    + getString(2131820813) + ": " + sys + " " + disunit + "\n"
                    + getString(2131820804) + ": " + dis + " " + disunit + "\n"
                    + getString(2131820812) + ":  " + pls + " " + pulseUnit + "\n"
                    + "\n";
        }else {
            String disunit = getString(2131820832);
            homePage += "\n" + getString(2131820814) + ": " + displaytime + "\n"
                    + getString(2131820813) + ": " + AppUtils.mmHgToKPa(sys) + " " + disunit + "\n"
                    + getString(2131820804) + ": " + AppUtils.mmHgToKPa(dis) + " " + disunit + "\n"
                    + getString(2131820812) + ":  " + pls + " " + pulseUnit + "\n"
                    + "\n";
        }
        // An empty smsto: recipient leaves the number for the user to fill in; request code 1002
        // identifies the result.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(
                android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", homePage);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 1002);
    }

    /**
     * Three paths: if the permissions are already held, share now; if the user accepted the
     * explanation before, go straight to the system request with code 129; otherwise show the
     * explanation dialog first.
     */
    @PermissionRequest(129)
    public void requestStorage() {
        if (PermissionUtil.hasPermissions(this,
                storagePermissions)) {
            shareByChannel();
        } else if (ShaPreferLogic.getPermission(context2, "storage")) {
            PermissionUtil.requestPermissions(this, getString(2131821612), 129, storagePermissions);
        } else {
            showStoragePermissionDialog();
        }
    }

    /**
     * A network failure is passed on with empty id and message, which triggers the upload's
     * failure toast and cancels its dialog.
     */
    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        uploadCallback.onFailure("", "");
    }

    /**
     * The body is read once and only logged. Success is reported after the local record is
     * updated, whatever the body says.
     */
    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        try
        {
            String json = response.body().string();
            BpMeasureResultLogic bpMeasureResultLogic = new BpMeasureResultLogic(context2);
            BpDataItem bpMeasureResult = bpMeasureResultLogic.queryByDataId(BpDetailActivity.this.dataId);
            if (bpMeasureResult != null) {
                // The local row gets the states that were just sent and a change time in seconds,
                // for example 1700000000123 ms becomes 1700000000.
                bpMeasureResult.setFlagState(flagState);
                bpMeasureResult.setMoodState(moodState);
                bpMeasureResult.setChangeTime(System.currentTimeMillis()/1000);
                bpMeasureResultLogic.save(bpMeasureResult);
            }

            Logger2.print("BpDetailActivity",json);
            uploadCallback.onSuccess("");
        } catch (IOException e)
        {
            e.printStackTrace();
            uploadCallback.onFailure("", "");
        }
    }

}
