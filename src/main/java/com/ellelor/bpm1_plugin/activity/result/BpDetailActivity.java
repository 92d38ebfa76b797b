/*
 * Shows one blood pressure measurement: systolic, diastolic and pulse values, the level label and
 * icon, a personalized report text, and mood and medication tags that the user can toggle.
 * onCreate reads the record and data id from the intent, binds the views, then fills them in one
 * of two ways. In local mode the values come from the passed MeasureRecord at once and the top and
 * bottom frames are hidden. Otherwise LoadRecordTask reads the stored BpDataItem on a background
 * thread and calls refreshDisplay afterwards. Each tag tap saves both tags through
 * BpMeasureResultControl, and its network replies come back through requestCallback.
 */
package com.ellelor.bpm1_plugin.activity.result;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchTextView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import bpm.BpDataUploader;
import bpm.ResultCallback;
import common.AppLog;
import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;
import app.control.BpMeasureResultControl;
import app.measure.data.BpMeasureResultLogic;
import app.dialog2.ProgressDialog2;
import entity.BpDataItem;
import level.LevelTextProvider;
import log.Logger2;
import model.result.MeasureRecord;
import session.DeviceSession;
import app.utils.BloodPressureUtils;
import app.utils.DateFormatter;

import com.ellelor.bpm1_plugin.request.up.UpdateBPDataRequest;

import java.io.IOException;
import java.util.Calendar;

public class BpDetailActivity extends BaseActivity {

    private final String TAG = "BpDetailActivity";

    /**
     * Set to this in onCreate and used as the Context for utilities, dialogs, toasts and database
     * access, including inside async callbacks.
     */
    private Context context;

    // ================= 接口回调 =================
    private ResultCallback requestCallback;
    // Non-BPM1 devices upload the flags through this screen's request; its reply reaches requestCallback.
    private final BpDataUploader uploader = (request, url, callback) -> {
        // Only the callback of the latest upload is kept, and onRequestFailure and
        // onRequestResponse report to whichever callback was stored last.
        requestCallback = callback;
        sendRequest(request, url, UpdateBPDataRequest.TAG);
    };

    // 传递过来的数据
    private MeasureRecord record;
    /**
     * Key of the measurement; used for the database lookup, the tag save, the report query and the
     * SQL where clause.
     */
    private String dataId;

    // 显示用的数据
    private int profileId = 0;
    /**
     * Never reassigned in this class, so every unit label and formatted value uses unit type 0.
     */
    private int unitType = 0;
    private int bpLevel = 0;
    private int systolic = 0;
    private int diastolic = 0;
    private int pulse = 0;
    /**
     * An empty value makes refreshDisplay download the report; any other value is shown as it is.
     */
    private String personalText = "";
    // 心情：1、3、5，0 为未选
    private int moodState = 0;
    // 服药：1、0，-1 为未选
    private int typeState = -1;
    // LoadRecordTask 读出的心情和服药值，在 onPostExecute 中应用
    private int loadedMoodState = 0;
    private int loadedTypeState = -1;

    private ProgressDialog2 progressDialog;

    // ----------------- 界面元素 -----------------

    private TextView levelLabel;
    private ImageView levelIcon6;
    private ImageView levelIcon5;
    private ImageView levelIcon4;
    private ImageView levelIcon3;
    private ImageView levelIcon2;
    private ImageView levelIcon1;
    private TextView unitLabel;
    private TextView systolicValue;
    private TextView systolicUnitLabel;
    private TextView diastolicValue;
    private TextView pulseValue;
    private TextView personalityText;

    private FrameLayout topFrame;
    private View topDivider;

    private FrameLayout bottomFrame;
    private View bottomDivider;

    private SwitchImageView moodIcon1;
    private SwitchTextView moodText1;

    private SwitchImageView moodIcon3;
    private SwitchTextView moodText3;

    private SwitchImageView moodIcon5;
    private SwitchTextView moodText5;

    private SwitchImageView typeIcon1;
    private SwitchTextView typeText1;

    private SwitchImageView typeIcon0;
    private SwitchTextView typeText0;

    // ----------------- 工具方法 -----------------

    private void readIntent(){
        // Keys "intent_data" and "dataid"; the record is read only in local mode, while dataId is
        // needed in both modes.
        Intent intent = getIntent();
        record = (MeasureRecord) intent.getSerializableExtra("intent_data");
        dataId = intent.getStringExtra("dataid");
    }

    private void initData(){

        // Placeholder values shown until real data is applied; in the remote mode they stay
        // visible while LoadRecordTask runs.
        levelLabel.setText("");
        unitLabel.setText("mmHg");
        systolicUnitLabel.setText("mmHg");
        systolicValue.setText("0");
        diastolicValue.setText("0");
        pulseValue.setText("0");
        personalityText.setText(getResources().getString(StringIds.p9bp_personalized_report));

        // At this point moodState is 0 and typeState is -1, so these calls clear every tag.
        setMoodSwitch(moodState);
        setTypeSwitch(typeState);

        // Local mode fills the fields from the intent record synchronously; the remote mode defers
        // all of this to LoadRecordTask and refreshDisplay.
        if(DeviceSession.getInstance().isLocalMode()) {
            systolic = record.getSys();
            diastolic = record.getDia();
            pulse = record.getPulse();
            bpLevel = record.getBpLevel();
            moodState = record.getMoodState();
            AppLog.log(TAG, "moodState = " + moodState);
            typeState = record.getMedicineState();
            // The prefix is put in here, so refreshDisplay's non-empty branch shows the text
            // without adding it again, and no download happens in local mode.
            personalText = getResources().getString(StringIds.p9bp_personalized_report) + LevelTextProvider.getText(context, bpLevel);

            refreshDisplay();
        }else{
            new LoadRecordTask().execute();
        }
    }

    private void hideExtraViews(){
        // Called after initData; outside local mode the frames keep their layout visibility.
        if(DeviceSession.getInstance().isLocalMode()) {
            //top/bottom
            topFrame.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);

            bottomFrame.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    private void bindViews(){
        ((ImageView) findViewById(ViewIds.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        //level
        levelLabel = (TextView) findViewById(ViewIds.level_label);
        levelIcon6 = (ImageView) findViewById(ViewIds.level_icon_6);
        levelIcon5 = (ImageView) findViewById(ViewIds.level_icon_5);
        levelIcon4 = (ImageView) findViewById(ViewIds.level_icon_4);
        levelIcon3 = (ImageView) findViewById(ViewIds.level_icon_3);
        levelIcon2 = (ImageView) findViewById(ViewIds.level_icon_2);
        levelIcon1 = (ImageView) findViewById(ViewIds.level_icon_1);

        //three values
        unitLabel = (TextView) findViewById(ViewIds.unit_label);
        systolicValue = (TextView) findViewById(ViewIds.systolic_value);
        systolicUnitLabel = (TextView) findViewById(ViewIds.systolic_unit_label);
        diastolicValue = (TextView) findViewById(ViewIds.diastolic_value);
        pulseValue = ((TextView) findViewById(ViewIds.pulse_value));

        //personality
        personalityText = (TextView) findViewById(ViewIds.personality_text);

        //top
        topFrame = (FrameLayout) findViewById(ViewIds.top_frame);
        topDivider = findViewById(ViewIds.top_divider);

        //bottom
        bottomFrame = (FrameLayout) findViewById(ViewIds.bottom_frame);
        bottomDivider = findViewById(ViewIds.bottom_divider);

        ((LinearLayout) findViewById(ViewIds.mood_button_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected mood clears it to 0, and tapping another mood selects it;
                // the save then sends both the mood and the current medication state.
                if(moodState == 1) {
                    setMoodSwitch(0);
                }else{
                    setMoodSwitch(1);
                }
                updateMood();
            }
        });
        // The listeners above read these fields only on a tap, which happens after bindViews has
        // assigned them.
        moodIcon1 = (SwitchImageView) findViewById(ViewIds.mood_icon_1);
        moodText1 = (SwitchTextView) findViewById(ViewIds.mood_text_1);

        ((LinearLayout) findViewById(ViewIds.mood_button_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moodState == 3) {
                    setMoodSwitch(0);
                }else{
                    setMoodSwitch(3);
                }
                updateMood();
            }
        });
        moodIcon3 = (SwitchImageView) findViewById(ViewIds.mood_icon_3);
        moodText3 = (SwitchTextView) findViewById(ViewIds.mood_text_3);

        ((LinearLayout) findViewById(ViewIds.mood_button_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moodState == 5) {
                    setMoodSwitch(0);
                }else{
                    setMoodSwitch(5);
                }
                updateMood();
            }
        });
        moodIcon5 = (SwitchImageView) findViewById(ViewIds.mood_icon_5);
        moodText5 = (SwitchTextView) findViewById(ViewIds.mood_text_5);

        ((LinearLayout) findViewById(ViewIds.type_button_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Medication uses -1 for unselected, so tapping the selected option returns to -1
                // rather than 0.
                if(typeState == 1) {
                    setTypeSwitch(-1);
                }else{
                    setTypeSwitch(1);
                }
                updateMedication();
            }
        });
        typeIcon1 = (SwitchImageView) findViewById(ViewIds.type_icon_1);
        typeText1 = (SwitchTextView) findViewById(ViewIds.type_text_1);

        ((LinearLayout) findViewById(ViewIds.type_button_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeState == 0) {
                    setTypeSwitch(-1);
                }else{
                    setTypeSwitch(0);
                }
                updateMedication();
            }
        });
        typeIcon0 = (SwitchImageView) findViewById(ViewIds.type_icon_0);
        typeText0 = (SwitchTextView) findViewById(ViewIds.type_text_0);
    }

    private void showLevelIcon(int level){
        // Levels 1 to 6 make exactly one icon visible; any other value, such as 0 from an empty
        // record, hides all six. INVISIBLE keeps each icon's layout space.
        switch (level){
            case 6:
                levelIcon6.setVisibility(View.VISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
            case 5:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.VISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
            case 4:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.VISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
            case 3:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.VISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.VISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.VISIBLE);
                break;
            default:
                levelIcon6.setVisibility(View.INVISIBLE);
                levelIcon5.setVisibility(View.INVISIBLE);
                levelIcon4.setVisibility(View.INVISIBLE);
                levelIcon3.setVisibility(View.INVISIBLE);
                levelIcon2.setVisibility(View.INVISIBLE);
                levelIcon1.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // 选中时图标为 50、文字为 1；未选时图标为 0、文字为 -1
    private void setTypeSwitch(int type){
        // The default branch catches every value except 0 and 1 and normalizes typeState to -1;
        // for example a stored medicine state of 7 shows no selection and is saved as -1 on the
        // next tap.
        switch (type){
            default:
                typeState = -1;
                typeIcon1.setSwitchState(0);
                typeText1.setSwitchState(-1);
                typeIcon0.setSwitchState(0);
                typeText0.setSwitchState(-1);
                break;
            case 0:
                typeState = 0;
                typeIcon1.setSwitchState(0);
                typeText1.setSwitchState(-1);
                typeIcon0.setSwitchState(50);
                typeText0.setSwitchState(1);
                break;
            case 1:
                typeState = 1;
                typeIcon1.setSwitchState(50);
                typeText1.setSwitchState(1);
                typeIcon0.setSwitchState(0);
                typeText0.setSwitchState(-1);
                break;

        }
    }

    private void setMoodSwitch(int mood){
        // Values other than 1, 3 and 5 fall to the default branch and become 0; for example a
        // stored mood of 2 shows no selection and is later saved as 0.
        switch (mood){
            default:
                moodState = 0;
                moodIcon1.setSwitchState(0);
                moodText1.setSwitchState(-1);
                moodIcon3.setSwitchState(0);
                moodText3.setSwitchState(-1);
                moodIcon5.setSwitchState(0);
                moodText5.setSwitchState(-1);
                break;
            case 1:
                moodState = 1;
                moodIcon1.setSwitchState(50);
                moodText1.setSwitchState(1);
                moodIcon3.setSwitchState(0);
                moodText3.setSwitchState(-1);
                moodIcon5.setSwitchState(0);
                moodText5.setSwitchState(-1);
                break;
            case 3:
                moodState = 3;
                moodIcon1.setSwitchState(0);
                moodText1.setSwitchState(-1);
                moodIcon3.setSwitchState(50);
                moodText3.setSwitchState(1);
                moodIcon5.setSwitchState(0);
                moodText5.setSwitchState(-1);
                break;
            case 5:
                moodState = 5;
                moodIcon1.setSwitchState(0);
                moodText1.setSwitchState(-1);
                moodIcon3.setSwitchState(0);
                moodText3.setSwitchState(-1);
                moodIcon5.setSwitchState(50);
                moodText5.setSwitchState(1);
                break;
        }
    }

    private void updateMedication(){
        // The dialog is created lazily on the first tag tap and reused; LoadRecordTask also checks
        // whether it exists to tell whether the user has already tapped a tag.
        if(progressDialog == null) progressDialog = new ProgressDialog2(context);
        progressDialog.show();
        // Both tag states are sent together, so a medication save also rewrites the current mood;
        // uploader carries the request over this activity's network layer.
        BpMeasureResultControl.getInstance().saveBpRecordSimple(context, dataId, moodState, typeState, new ResultCallback() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                // The callback may arrive off the UI thread, so the dialog and the toast are
                // handled through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(context, "更新服药失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String targetValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(context, "更新服药成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, uploader);
    }

    private void updateMood(){
        if(progressDialog == null) progressDialog = new ProgressDialog2(context);
        progressDialog.show();
        // Same call as updateMedication; only the toast texts differ.
        BpMeasureResultControl.getInstance().saveBpRecordSimple(context, dataId, moodState, typeState, new ResultCallback() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(context, "更新心情失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String targetValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(context, "更新心情成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, uploader);
    }

    private void refreshDisplay(){
        // One label string from unitType is used for both unit labels, and the same level color is
        // used for both pressure values and the level label.
        String unitStr = BloodPressureUtils.getInstance().getSexLabel(context, unitType);
        unitLabel.setText(unitStr);
        systolicUnitLabel.setText(unitStr);
        systolicValue.setText(BloodPressureUtils.getInstance().formatValue(context, systolic, unitType));
        systolicValue.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context, bpLevel));
        diastolicValue.setText(BloodPressureUtils.getInstance().formatValue(context, diastolic, unitType));
        diastolicValue.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context, bpLevel));
        pulseValue.setText(BloodPressureUtils.getInstance().formatInt(context, pulse));

        levelLabel.setText(BloodPressureUtils.getInstance().getLevelText(context, bpLevel));
        levelLabel.setTextColor(BloodPressureUtils.getInstance().getLevelColor(context, bpLevel));
        showLevelIcon(bpLevel);

        if(personalText.equals("")){
            // The query sends the profile, the data id, the level name, the pulse as text, an
            // empty string and the current time as a trimmed formatted string.
            BpMeasureResultControl.getInstance().queryBpReport(context, profileId, dataId, BloodPressureUtils.getLevelName(bpLevel), "" + pulse, "", new DateFormatter(Calendar.getInstance()).format().trim(), new ResultCallback() {
                @Override
                public void onFailure(String errCode, String errMsg) {
                    // On failure the generic category text for the level is shown and nothing is
                    // stored, so the download is tried again the next time this runs with an empty
                    // personalText.
                    AppLog.log(TAG, "下载个性解读失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            personalityText.setText(getResources().getString(StringIds.p9bp_personalized_report) + BloodPressureUtils.getInstance().getCategoryText(context, bpLevel));
                        }
                    });
                }

                @Override
                public void onSuccess(String targetValue) {
                    AppLog.log(TAG, "下载个性解读成功：" + targetValue);
                    // Kept in the field so the database write below and later refreshes use the
                    // downloaded text.
                    personalText = targetValue;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            personalityText.setText(getResources().getString(StringIds.p9bp_personalized_report) + personalText);

                            // 单引号转义，避免拼接 SQL 出错
                            String whereClause = "bpDataID = '"+dataId.replace("'", "''")+"'";
                            String valuesClause = "personalized = '"+personalText.replace("'", "''")+"'";
                            // Stores the text with the record, so a later LoadRecordTask reads it
                            // back as non-empty and skips the download.
                            new BpMeasureResultLogic(context).updateByWhere(whereClause, valuesClause);

                        }
                    });
                }
            });
        }else{
            // Shown without adding the report prefix; local-mode text already starts with it,
            // while text read from the database is the downloaded text on its own.
            personalityText.setText(personalText);
            AppLog.log(TAG, "不需要下载个性解读");
        }

        // Reapplies the tags so values set by initData or LoadRecordTask appear on the switches.
        setMoodSwitch(moodState);
        setTypeSwitch(typeState);
    }

    // ================= 网络回调 ===========

    //网络请求失败
    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        // Reports failure with empty code and message to the callback stored by uploader; this
        // expects an upload to have set requestCallback.
        requestCallback.onFailure("", "");
    }

    //网络请求响应成功
    @Override
    protected void onRequestResponse(Request request, Response response) {
        super.onRequestResponse(request, response);
        try {
            // The body can be read only once; its content is logged but not checked, so any
            // response that can be read counts as success.
            Logger2.log(TAG, response.body().string());
            requestCallback.onSuccess("");
        } catch (IOException e) {
            e.printStackTrace();
            // An error while reading the body is reported as a failed update.
            requestCallback.onFailure("", "");
        }
    }

    // ================= 生命周期 =================

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Assigned first because initData and every later callback use context.
        context = this;

        // The layout must be set before bindViews, because findViewById only finds views in the
        // inflated layout.
        setContentView(LayoutIds.activity_bp_detail);

        readIntent();

        //绑定界面元素
        bindViews();

        //show view
        initData();

        // Runs after initData so the local-mode check hides the frames once the content is set.
        hideExtraViews();

    }

    /**
     * Reads the stored record off the UI thread into this activity's fields, and onPostExecute
     * applies them on the UI thread.
     */
    private class LoadRecordTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // A new BpMeasureResultLogic is built with the activity context for this lookup by
            // dataId.
            BpDataItem dataItem = new BpMeasureResultLogic(context).queryByDataId(dataId);
            // With no stored item the fields stay as they were, and onPostExecute still calls
            // refreshDisplay, which shows zeros with no level icon.
            if(dataItem == null) return null;
            profileId = dataItem.getMeasureUser();
            // The cast drops any fractional part of the stored values.
            systolic = (int) dataItem.getSys();
            diastolic = (int) dataItem.getDia();
            pulse = dataItem.getPulse();
            bpLevel = dataItem.getBpLevel();
            // Held in separate fields so that onPostExecute can ignore them if the user has tapped
            // a tag while the query ran.
            loadedMoodState = dataItem.getMoodState();
            AppLog.log(TAG, "moodState = " + loadedMoodState);
            loadedTypeState = dataItem.getMedicineState();
            // Replaces the empty default; when this value is empty, refreshDisplay downloads the
            // report and stores it.
            personalText = dataItem.getPersonalized();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // refreshDisplay touches views, so it runs here on the UI thread rather than in
            // doInBackground.
            // progressDialog is only created by a tag tap, so null means the user has not chosen a
            // tag yet and the stored values may be applied.
            if (progressDialog == null) {
                moodState = loadedMoodState;
                typeState = loadedTypeState;
            }
            refreshDisplay();
        }
    }

}
