/*
 * Shows the detail of one stored blood-pressure measurement and lets the user share a picture of
 * it. onCreate reads the intent extras, loads the matching TB_BPResult row into bpRecord, and then
 * hands that record to the wave and trend views. This means readIntentExtras must run before
 * loadBpRecord, and loadBpRecord before refreshViews. When the stored wavelet is empty and the
 * device type is not BP5S, a POST fetches it, and onRequestSuccess writes the reply into bpRecord,
 * the wave view and the database. Sharing first checks storage permission, then renders the scroll
 * content to a PNG and opens the share dialog with text from buildShareText.
 */
package com.ellelor.aijiakang.ui.bp3test;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;
import app.dialog.ShareDialog;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.Trends_MoveView_Portrait;
import com.ellelor.aijiakang.baseview.Trends_View_Portrait;
import com.ellelor.aijiakang.baseview.Wave_View_Portrait;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentBPData;
import com.ellelor.aijiakang.cloud.model.NetDataReturnMessageJsonObject;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.widgets.ReboundScrollView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import app.api2.ApiUrls;
import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.network.ApiClient;
import app.util2.AppUtils;
import app.util2.FontLoader;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;

import common.JsonParser;
import log.Logger2;

public class Act_BP3M_ResultDetail extends BaseActivity {
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private DatabaseManager database;
    private String TAG = Act_BP3M_ResultDetail.class.getSimpleName();
    private BpRecord bpRecord = null;// 该测量数据
    private ImageView backButton;
    private ImageView shareButton;
    private ShareDialog shareDialog;
    private String username = "";
    private int unitBp = 0;
    /**
     * Set from the "dataid" extra and used as the bpDataID filter when the record is loaded.
     */
    private String dataId = "0";
    private int userId = 0;

    ////////////// 截图
    private ReboundScrollView scrollView;
    private Wave_View_Portrait waveView;
    private Trends_View_Portrait trendsView;
    private Trends_MoveView_Portrait trendsMoveView;

    /**
     * Holds the path of the last written screenshot; it keeps its old value when bpRecord is null,
     * and is reset to "" on a write failure.
     */
    private String savedPath = "";
    /**
     * Only lives during saveScrollShot; it is recycled and cleared before that method returns.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp3m_activity_result_detail);
        initViews();
        refreshViews();
    }

    /**
     * Renders the scroll view into a bitmap and saves it as a PNG. The height is the sum of the
     * heights of the RelativeLayout's children, so the view's child 0 must be a RelativeLayout or
     * the cast fails. Returns the saved path, or "" after an IOException, which makes
     * shareScreenshot stop.
     */
    private String saveScrollShot(ScrollView scrollView) {
        getWindowManager().getDefaultDisplay();
        RelativeLayout linearLayout = (RelativeLayout) scrollView
                .getChildAt(0);
        int childCount = scrollView.getChildCount();
        Logger2.debug("Act_BPResult", "scroll count = " + childCount);
        int h = 0;
        // the last child is left out of the captured height
        for (int i = 0; i < linearLayout.getChildCount() - 1; i++) {
            View child = linearLayout.getChildAt(i);
            h += child.getHeight();
        }
        Logger2.verbose("Act_BPResult", "实际高度:" + h);
        Logger2.verbose("Act_BPResult", " 高度:" + scrollView.getHeight());

        // If every summed child has zero height (for example, before layout), the visible scroll
        // view height is used so createBitmap never gets a height of 0.
        h = h != 0 ? h : scrollView.getHeight();
        // RGB_565 has no alpha channel, so the canvas is filled white first to give the picture a
        // solid background.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        try {
            if (bpRecord != null) {
                // File name is the record's data id plus the class's simple name, for example
                // "42_Act_BP3M_ResultDetail", so sharing the same record again reuses the same
                // file.
                savedPath = bpRecord.getBpDataId() + "_" + TAG;
                savedPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + savedPath + ".png";
                AppUtils.saveBitmapPng(savedPath, bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An empty path tells shareScreenshot not to open the share dialog.
            savedPath = "";
        }
        // The PNG is already on disk, so the pixel memory is freed at once rather than kept for
        // the activity's lifetime.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;
        }
        return savedPath;
    }

    /*
     * 生成测量结果
     */
    private void refreshViews() {
        // bpRecord must already be filled by loadBpRecord; userId comes from the intent extras.
        waveView.updateMeasurement(bpRecord);
        trendsView.setData(bpRecord, userId);
        trendsMoveView.setData(bpRecord, userId);
    }

    /*
     * bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies static AppsDeviceParameters values into the bundle so they survive process
        // recreation; the keys are paired one to one with the reads in onRestoreInstanceState.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes the saved values back into the static fields using the same keys as
        // onSaveInstanceState, then reloads fonts.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * intent传参
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // All four values come from the launching intent; getExtras() must not be null, so the
        // caller has to supply these extras.
        userId = bd.getInt("userid");
        dataId = bd.getString("dataid");
        username = bd.getString("username");
        unitBp = bd.getInt("unitbp");
    }

    /*
     * 初始化各种组件
     */
    private void initViews() {
        // Runs first because loadBpRecord needs dataId, and buildShareText needs userId, username
        // and unitBp.
        readIntentExtras();

        backButton = (ImageView) findViewById(R.id.include_bp_result_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (ImageView) findViewById(R.id.include_bp_result_click);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStorage();
            }
        });

        scrollView = (ReboundScrollView) findViewById(R.id.share_layout_new);
        waveView = (Wave_View_Portrait) findViewById(R.id.bp3m_new_detail_wave_view);
        trendsView = (Trends_View_Portrait) findViewById(R.id.bp3m_new_detail_trends_bpmonth_view);
        trendsMoveView = (Trends_MoveView_Portrait) findViewById(R.id.bp3m_new_detail_trends_bpmove_view);
        // Loads the record last, after every view field is bound, because the BP5S branch in it
        // looks up and hides a layout.
        loadBpRecord();
    }


    /**
     * EasyPermissions calls this method again by itself once request 129 is granted, so a share
     * tap that triggers the prompt continues to the screenshot after the user allows access.
     */
    @AfterPermissionGranted(129)
    public void requestStorage() {
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            shareScreenshot();
        }else {
            // The "storage" preference flag decides between asking the system straight away and
            // first showing the explanatory dialog, which sets the flag on confirm.
            if (ShaPreferLogic.getPermission(context, "storage")) {
                EasyPermissions.requestPermissions(this, getString(R.string.permission_storage), 129, storagePermissions);
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    private void showStoragePermissionDialog() {
        new RichMessageDialog(context, getString(R.string.permission_storage),
                new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // Remembers the confirmation so later share taps skip this dialog and go
                        // straight to the system request.
                        ShaPreferLogic.setPermission(context, "storage", true);
                        EasyPermissions.requestPermissions(Act_BP3M_ResultDetail.this, getString(R.string.permission_storage),
                                129, storagePermissions);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }


    private void showShareDialog(String filePath) {
        // The dialog is created once and reused, so repeated taps update its content instead of
        // stacking new dialogs.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        // Shares the image file, with the measurement summary supplied as the SMS body.
        shareDialog.setTitle("").setText("").setImagePath(filePath).setShareType("SHARE_TYPE_IMG").setSmsBody(buildShareText());
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void shareScreenshot() {
        String filePath = saveScrollShot(scrollView);
        // An empty path means the PNG was not written (or bpRecord was null on the first try), so
        // no dialog is shown.
        if (filePath.length() == 0) {
            return;
        }
        showShareDialog(filePath);
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);

        try {
            String responseBody = response.body().string();
            Logger2.dump(TAG, responseBody);
            NetDataReturnMessageJsonObject returnMessage = JsonParser.fromJson(
                    responseBody, NetDataReturnMessageJsonObject.class);
            // A result message that parses to 100 counts as success; anything else, or a
            // non-numeric message, leaves the record unchanged (the latter via the catch).
            if (Float.parseFloat(returnMessage.getResultMessage()) == 100) {
                NetDataReturnContentBPData content = new NetDataReturnContentBPData();

                String wavelet = returnMessage.getReturnValue().get("wavelet").toString();
                // Turns the JSON array text into an "A"-separated list. For example, [1,2,3] loses
                // its brackets to give 1,2,3, which has no ", " or quotes, and then becomes 1A2A3.
                String replaceAll = wavelet.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\, ", "A").replace("\"", "").replace(",", "A");
                Logger2.dump(TAG, replaceAll);
                // Single quotes are doubled so the values stay inside the SQL string literals, for
                // example a'b becomes a''b.
                String where = "bpDataID = '" + String.valueOf(bpRecord.getBpDataId()).replace("'", "''") + "'";
                String newWave = "wavelet = '" + replaceAll.replace("'", "''") + "'";
                bpRecord.setWavelet(replaceAll);
                // The wave view is redrawn through runOnUiThread, so the view is touched on the
                // main thread whichever thread delivers this callback.
                Act_BP3M_ResultDetail.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waveView.updateMeasurement(bpRecord);
                    }
                });
                // Persists the downloaded wavelet, so the next open of this record finds a
                // non-empty wavelet and skips the download.
                database.updateRecords("TB_BPResult", where, newWave);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String buildShareText() {
        StringBuilder shareText = new StringBuilder();
        // Style 3 of formatDateStr is applied to the measurement time; sys and dia are truncated
        // to whole numbers below.
        String timezone = AppUtils.formatDateStr(this, AppUtils.formatDateTime(bpRecord.getBpMeasureDate()), 3);
        int highValue = (int) bpRecord.getSys();
        int lowValue = (int) bpRecord.getDia();
        int pulse = bpRecord.getPulse();
        String unitPulse = getString(R.string.bpm);
        String username_normal = ShaPreferLogic.getCurrentUser(this);
        int UserID_Normal = UserLogic.getInstance(this)
                .getUserByName(username_normal).getUserId();
        // Compares the record's user from the intent with the logged-in user: a match gets the
        // self label, otherwise the family member's name is used.
        if (userId == UserID_Normal) {// 个人user
            shareText.append(getString(R.string.user_ego));
        } else {
            shareText.append("[" + username + getString(R.string.user_families));
        }

        String bpUnitText;
        // Unit 0 shows mmHg values as stored; any other unit converts systolic and diastolic with
        // mmHgToKPa, while pulse stays in bpm in both branches.
        if (unitBp == 0) {
            bpUnitText = getString(R.string.mmhg);
            shareText.append("\n").append(getString(R.string.login_time_txt))
                    .append(": ").append(timezone).append("\n")
                    .append(getString(R.string.highvalue))
                    .append(": ").append(highValue).append(" ")
                    .append(bpUnitText).append("\n")
                    .append(getString(R.string.lowvalue))
                    .append(": ").append(lowValue).append(" ")
                    .append(bpUnitText).append("\n")
                    .append(getString(R.string.connectState))
                    .append(":  ").append(pulse).append(" ")
                    .append(unitPulse).append("\n\n");
        } else {
            bpUnitText = getString(R.string.kpa);
            shareText.append("\n").append(getString(R.string.login_time_txt))
                    .append(": ").append(timezone).append("\n")
                    .append(getString(R.string.highvalue))
                    .append(": ").append(AppUtils.mmHgToKPa(highValue)).append(" ")
                    .append(bpUnitText).append("\n")
                    .append(getString(R.string.lowvalue))
                    .append(": ").append(AppUtils.mmHgToKPa(lowValue)).append(" ")
                    .append(bpUnitText).append("\n")
                    .append(getString(R.string.connectState))
                    .append(":  ").append(pulse).append(" ")
                    .append(unitPulse).append("\n\n");
        }
        return shareText.toString();
    }

    public void loadBpRecord() {
        database = DatabaseManager.getInstance(this);
        bpRecord = new BpRecord();
        // Filters on the escaped dataId, and when several rows match, moveToLast makes the last
        // one win.
        Cursor cursor = database.queryFiltered("TB_BPResult", null, "bpDataID== '" + String.valueOf(dataId).replace("'", "''") + "' ", true);
        Logger2.debug("Mood", "str_dataID = " + dataId);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                bpRecord.setBpMeasureId(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
                bpRecord.setIHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
                bpRecord.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
                bpRecord.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
                bpRecord.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
                bpRecord.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
                bpRecord.setIsIhb(cursor.getInt(cursor.getColumnIndex("isIHB")));
                bpRecord.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
                bpRecord.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
                bpRecord.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
                bpRecord.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
                bpRecord.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
                bpRecord.setBpmDeviceId(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
                bpRecord.setWho(cursor.getInt(cursor.getColumnIndex("wHO")));
                bpRecord.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
                bpRecord.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));
                bpRecord.setBpDataId(cursor.getString(cursor.getColumnIndex("bpDataID")));
                bpRecord.setBpUsedUserId(cursor.getInt(cursor.getColumnIndex("bpUsedUserid")));
                bpRecord.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
                bpRecord.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                bpRecord.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
                bpRecord.setTimeZone(cursor.getFloat(cursor.getColumnIndex("timeZone")));
                bpRecord.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
                bpRecord.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                bpRecord.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                bpRecord.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                bpRecord.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
                bpRecord.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
                bpRecord.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));
                bpRecord.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        // If no row matched, bpRecord keeps whatever defaults BpRecord gives for device type and
        // wavelet.
        if (!bpRecord.getDeviceType().equals("BP5S") && (bpRecord.getWavelet().length() == 0)) {//如果主波形数据为空的话,下载主波形数据
            showLoading();
            String api = ApiUrls.bpDownloadWaveletInfoUrl;
            JsonObject params = new JsonObject();
            params.addProperty("DataId", bpRecord.getBpDataId());
            params.addProperty("UserId", bpRecord.getBpUsedUserId());
            Gson gson = new Gson();
            String data = gson.toJson(params);
            RequestBody requestBody = RequestBody.create(ApiClient.JSON, data);
            Logger2.info(TAG, "url = " + api + "  params = " + data);
            // The request is tagged with this class's canonical name; the reply is read in
            // onRequestSuccess, which pulls "wavelet" from the return value.
            Request request = new Request.Builder()
                    .url(api)
                    .tag(this.getClass().getCanonicalName())
                    .post(requestBody)
                    .build();
            // showLoading is called before this; no matching hide appears in this class.
            this.enqueueRequest(request);
        } else if (bpRecord.getDeviceType().equals("BP5S")) {
            // Records of type BP5S never download a wavelet, so the whole wave section is hidden
            // instead.
            RelativeLayout bpdetail_result_wave_top_layout = (RelativeLayout) findViewById(R.id.bpdetail_result_wave_top_layout);
            bpdetail_result_wave_top_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
    }
}
