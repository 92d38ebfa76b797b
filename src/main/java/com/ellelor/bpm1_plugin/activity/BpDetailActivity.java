/*
 * Shows one stored blood-pressure record, looked up by the "dataid" extra, and lets the user tag
 * it with a mood and a medicine choice. onCreate reads the intent, then initViews binds the views,
 * draws placeholder values and starts LoadDataTask, which reads the record from BpDataStore off
 * the main thread and fills in the readings, level icons and tags in onPostExecute. If the record
 * has no stored analysis text, the text is requested through BpDataManager and written back to the
 * local store. Each tag tap changes the on-screen state at once, shows a shared loading dialog,
 * and sends both current tag values through BpDataManager.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ihealth.library.cloud.BaseRequest;

import bpm.plugin.core.Logger;
import resourceids.ViewIds;
import resourceids.LayoutIds;
import resourceids.StringIds;
import bpm.plugin.core.util.format.BpResolver;
import bpm.plugin.core.util.format.DateFormatter;
import bpm.plugin.core.model.bp.BpRecord;
import bpm.plugin.core.data.ReminderCallback;
import bpm.plugin.core.data.remote.BpDataManager;
import bpm.plugin.core.data.local.BpDataStore;

import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import common.log.util.core.LogUtils;

import java.io.IOException;
import java.util.Calendar;

/**
 * Relies on BaseActivity for goBack, sendRequest and the onRequestSuccess/onRequestFailure hooks
 * that are overridden at the end of this class.
 */
public class BpDetailActivity extends BaseActivity {

    private Context context;

    /**
     * Stays "" until readIntent finds an extra; it is the key for the local query, both tag
     * updates, the analysis request and the analysis write-back.
     */
    private String dataId = "";
    private boolean autoVoice = false;
    /**
     * Cleared the first time a load finishes with auto_voice set, so that branch of onPostExecute
     * runs at most once per activity instance.
     */
    private boolean autoVoicePending = true;

    /**
     * Copied from the record and passed to requestAnalysis.
     */
    private int measureType = 0;

    /**
     * Not assigned anywhere in this class, so BpResolver receives 0 for every unit and formatting
     * call here.
     */
    private int unitType = 0;
    /**
     * 0 until a record loads; showBpLevel maps 1 to 6 onto one icon each and hides all icons for
     * any other value.
     */
    private int bpLevel = 0;
    private int sysValue = 0;
    private int diaValue = 0;
    private int pulseValue = 0;
    private String analysisContent = "";

    /**
     * Holds 0 (none), 1, 3 or 5, the values setMoodState accepts; any other input is stored as 0.
     */
    private int moodState = 0;
    /**
     * Holds -1 (none), 0 or 1; setMedicineState stores -1 for any other input.
     */
    private int medicineState = -1;

    /**
     * Stored tag values read by LoadDataTask off the main thread; applied in onPostExecute.
     */
    private int loadedMoodState = 0;
    private int loadedMedicineState = -1;

    /**
     * Created on the first tag tap and reused afterwards; onPostExecute also treats null as "no
     * tag tapped yet".
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activity_bpdetail_plugin);
        readIntent();

        initViews();
    }

    /**
     * Stores the state and redraws both medicine options: the chosen option gets the 50/1 switch
     * pair and the other gets 0/-1, while -1 (or any unknown value) gives both options 0/-1. The
     * medicine widgets must already be bound, so this is first called at the end of initViews.
     */
    private void setMedicineState(int state) {
        switch (state) {
            case 0:
                medicineState = 0;

                medicineHaveImage.setSwitchState(0);
                medicineHaveText.setSwitchState(-1);
                medicineNoHaveImage.setSwitchState(50);
                medicineNoHaveText.setSwitchState(1);
                break;
            case 1:
                medicineState = 1;

                medicineHaveImage.setSwitchState(50);
                medicineHaveText.setSwitchState(1);
                medicineNoHaveImage.setSwitchState(0);
                medicineNoHaveText.setSwitchState(-1);
                break;
            default:
                medicineState = -1;

                medicineHaveImage.setSwitchState(0);
                medicineHaveText.setSwitchState(-1);
                medicineNoHaveImage.setSwitchState(0);
                medicineNoHaveText.setSwitchState(-1);
                break;
        }
    }

    /**
     * Leaves the defaults ("" and false) when the activity has no intent or no extras; it must run
     * before initViews, which starts the load that reads dataId.
     */
    private void readIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            dataId = getIntent().getExtras().getString("dataid", "");
            autoVoice = getIntent().getExtras().getBoolean("auto_voice", false);
        }
    }

    ////////////  视图部分
    private ImageView returnButton;

    private TextView bpLevelText;
    private ImageView idealImage;
    private ImageView normalImage;
    private ImageView normalHighImage;
    private ImageView littleHighImage;
    private ImageView mediumHighImage;
    private ImageView seriousHighImage;

    private TextView sysUnitText;
    private TextView diaUnitText;

    private TextView sysValueText;
    private TextView diaValueText;
    private TextView pulseValueText;

    private TextView analysisText;

    private LinearLayout moodGoodLayout;
    private SwitchImageView moodGoodImage;
    private SwitchTextView moodGoodText;

    private LinearLayout moodGeneralLayout;
    private SwitchImageView moodGeneralImage;
    private SwitchTextView moodGeneralText;

    private LinearLayout moodBadLayout;
    private SwitchImageView moodBadImage;
    private SwitchTextView moodBadText;

    private LinearLayout medicineHaveLayout;
    private SwitchImageView medicineHaveImage;
    private SwitchTextView medicineHaveText;

    private LinearLayout medicineNoHaveLayout;
    private SwitchImageView medicineNoHaveImage;
    private SwitchTextView medicineNoHaveText;


    //  初始化控件
    private void initViews() {
        returnButton = (ImageView) findViewById(ViewIds.bpdetail_return_plugin);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        bpLevelText = (TextView) findViewById(ViewIds.bpdetail_bplevel_tv_plugin);
        bpLevelText.setText("");

        idealImage = (ImageView) findViewById(ViewIds.bpdetail_ideal_plugin);
        normalImage = (ImageView) findViewById(ViewIds.bpdetail_normal_plugin);
        normalHighImage = (ImageView) findViewById(ViewIds.bpdetail_normalhigh_plugin);
        littleHighImage = (ImageView) findViewById(ViewIds.bpdetail_littlehigh_plugin);
        mediumHighImage = (ImageView) findViewById(ViewIds.bpdetail_mediumhigh_plugin);
        seriousHighImage = (ImageView) findViewById(ViewIds.bpdetail_serioushigh_plugin);

        sysUnitText = (TextView) findViewById(ViewIds.bpdetail_sys_unit_plugin);
        sysUnitText.setText("mmHg");

        sysValueText = (TextView) findViewById(ViewIds.bpdetail_sys_value_plugin);
        sysValueText.setText("0");

        diaUnitText = (TextView) findViewById(ViewIds.bpdetail_dia_unit_plugin);
        diaUnitText.setText("mmHg");

        diaValueText = (TextView) findViewById(ViewIds.bpdetail_dia_value_plugin);
        diaValueText.setText("0");

        pulseValueText = (TextView) findViewById(ViewIds.bpdetail_pulse_value_plugin);
        pulseValueText.setText("0");

        analysisText = (TextView) findViewById(ViewIds.bpdetail_analysis_tv_plugin);
        analysisText.setText(getResources().getString(StringIds.bpdetail_txt_analisys_plugin));

        //  心情布局
        moodGoodLayout = (LinearLayout) findViewById(ViewIds.bpdetail_mood_good_layout_plugin);
        // A tap on the tag that is already selected clears it to 0, while a tap on any other tag
        // selects it; the server update is sent in both cases.
        moodGoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moodState == 1) {
                    setMoodState(0);
                } else {
                    setMoodState(1);
                }
                // Created here rather than in onCreate, so its null state tells onPostExecute
                // whether the user has already changed a tag.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                // Runs after setMoodState, so the request carries the new mood together with the
                // current medicine state.
                saveMood();


            }
        });
        moodGoodImage = (SwitchImageView) findViewById(ViewIds.bpdetail_mood_good_iv_plugin);
        moodGoodText = (SwitchTextView) findViewById(ViewIds.bpdetail_mood_good_tv_plugin);

        moodGeneralLayout = (LinearLayout) findViewById(ViewIds.bpdetail_mood_general_layout_plugin);
        moodGeneralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moodState == 3) {
                    setMoodState(0);
                } else {
                    setMoodState(3);
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                saveMood();

            }
        });
        moodGeneralImage = (SwitchImageView) findViewById(ViewIds.bpdetail_mood_general_iv_plugin);
        moodGeneralText = (SwitchTextView) findViewById(ViewIds.bpdetail_mood_general_tv_plugin);

        moodBadLayout = (LinearLayout) findViewById(ViewIds.bpdetail_mood_bad_layout_plugin);
        moodBadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moodState == 5) {
                    setMoodState(0);
                } else {
                    setMoodState(5);
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                saveMood();

            }
        });
        moodBadImage = (SwitchImageView) findViewById(ViewIds.bpdetail_mood_bad_iv_plugin);
        moodBadText = (SwitchTextView) findViewById(ViewIds.bpdetail_mood_bad_tv_plugin);

        //  服药布局
        medicineHaveLayout = (LinearLayout) findViewById(ViewIds.bpdetail_medicine_have_layout_plugin);
        // Same toggle as the mood tags: tapping the selected option resets to -1, otherwise this
        // option becomes 1.
        medicineHaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medicineState == 1) {
                    setMedicineState(-1);
                } else {

                    setMedicineState(1);

                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                saveMedicine();
            }
        });
        medicineHaveImage = (SwitchImageView) findViewById(ViewIds.bpdetail_medicine_have_iv_plugin);
        medicineHaveText = (SwitchTextView) findViewById(ViewIds.bpdetail_medicine_have_tv_plugin);

        medicineNoHaveLayout = (LinearLayout) findViewById(ViewIds.bpdetail_medicine_nohave_layout_plugin);
        medicineNoHaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medicineState == 0) {
                    setMedicineState(-1);
                } else {
                    setMedicineState(0);
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                saveMedicine();
            }
        });
        medicineNoHaveImage = (SwitchImageView) findViewById(ViewIds.bpdetail_medicine_nohave_iv_plugin);
        medicineNoHaveText = (SwitchTextView) findViewById(ViewIds.bpdetail_medicine_nohave_tv_plugin);

        // Applies the default tag states (mood 0, medicine -1) before any record is loaded, so no
        // tag shows as selected.
        setMoodState(moodState);
        setMedicineState(medicineState);

        // Started last because onPostExecute writes to every view bound above.
        new LoadDataTask().execute();
    }

    /**
     * Sends both moodState and medicineState for dataId. Each callback posts to the UI thread
     * before it cancels the dialog and shows a toast; the dialog is never null here because every
     * caller creates it first.
     */
    private void saveMedicine() {
        BpDataManager.getInstance().updateMedicine(this, dataId, moodState, medicineState, new ReminderCallback() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        Toast.makeText(context, "更新服药成功", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(String orderNo, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        Toast.makeText(context, "更新服药失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Mirrors saveMedicine with updateMood and mood-specific toast text, and sends the same pair
     * of values.
     */
    private void saveMood() {
        BpDataManager.getInstance().updateMood(this, dataId, moodState, medicineState, new ReminderCallback() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        Toast.makeText(context, "更新心情成功", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(String orderNo, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        Toast.makeText(context, "更新心情失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    //  显示分级图标
    private void showBpLevel(int level) {
        switch (level) {
            case 1:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.VISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
            case 3:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.VISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
            case 4:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.VISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
            case 5:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.VISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
            case 6:
                idealImage.setVisibility(View.VISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
            default:
                idealImage.setVisibility(View.INVISIBLE);
                normalImage.setVisibility(View.INVISIBLE);
                normalHighImage.setVisibility(View.INVISIBLE);
                littleHighImage.setVisibility(View.INVISIBLE);
                mediumHighImage.setVisibility(View.INVISIBLE);
                seriousHighImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //  设置心情状态
    private void setMoodState(int state) {
        switch (state) {
            case 1:
                moodState = 1;

                moodGoodImage.setSwitchState(50);
                moodGoodText.setSwitchState(1);
                moodGeneralImage.setSwitchState(0);
                moodGeneralText.setSwitchState(-1);
                moodBadImage.setSwitchState(0);
                moodBadText.setSwitchState(-1);
                break;
            case 3:
                moodState = 3;

                moodGoodImage.setSwitchState(0);
                moodGoodText.setSwitchState(-1);
                moodGeneralImage.setSwitchState(50);
                moodGeneralText.setSwitchState(1);
                moodBadImage.setSwitchState(0);
                moodBadText.setSwitchState(-1);
                break;
            case 5:
                moodState = 5;

                moodGoodImage.setSwitchState(0);
                moodGoodText.setSwitchState(-1);
                moodGeneralImage.setSwitchState(0);
                moodGeneralText.setSwitchState(-1);
                moodBadImage.setSwitchState(50);
                moodBadText.setSwitchState(1);
                break;
            default:
                moodState = 0;

                moodGoodImage.setSwitchState(0);
                moodGoodText.setSwitchState(-1);
                moodGeneralImage.setSwitchState(0);
                moodGeneralText.setSwitchState(-1);
                moodBadImage.setSwitchState(0);
                moodBadText.setSwitchState(-1);
                break;
        }
    }

    //  转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /////////////////////////  异步加载数据
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            BpDataStore bpStore = new BpDataStore(BpDetailActivity.this);
            BpRecord record = bpStore.queryByDataId(dataId);
            // With no record every field keeps its default, yet onPostExecute still runs: it shows
            // zero readings, hides all level icons and requests analysis, because analysisContent
            // is still "".
            if (record == null) {
                return null;
            }

            measureType = record.getMeasureType();

            //  获取血压值
            sysValue = (int) record.getSys();
            diaValue = (int) record.getDia();
            pulseValue = record.getPulse();

            bpLevel = record.getBpLevel();
            // Goes into a separate field rather than moodState, so a tag the user taps while the
            // load is running is not overwritten when the result arrives.
            loadedMoodState = record.getMoodState();
            Logger.d("BpDetailActivity", "moodState = " + loadedMoodState);
            loadedMedicineState = record.getMedicineState();
            analysisContent = record.getPersonalized();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both unit labels and both pressure values are formatted with the same unitType, and
            // their colour comes from the record's level.
            sysUnitText.setText(BpResolver.getInstance().getUnitText(BpDetailActivity.this, unitType));
            diaUnitText.setText(BpResolver.getInstance().getUnitText(BpDetailActivity.this, unitType));

            sysValueText.setText(BpResolver.getInstance().formatPressure(BpDetailActivity.this, sysValue, unitType));
            sysValueText.setTextColor(BpResolver.getInstance().getLevelColor(BpDetailActivity.this, bpLevel));

            diaValueText.setText(BpResolver.getInstance().formatPressure(BpDetailActivity.this, diaValue, unitType));
            diaValueText.setTextColor(BpResolver.getInstance().getLevelColor(BpDetailActivity.this, bpLevel));

            pulseValueText.setText(BpResolver.getInstance().formatPulse(BpDetailActivity.this, pulseValue));
            bpLevelText.setText(BpResolver.getInstance().getLevelText(BpDetailActivity.this, bpLevel));
            bpLevelText.setTextColor(BpResolver.getInstance().getLevelColor(BpDetailActivity.this, bpLevel));

            showBpLevel(bpLevel);
            // An empty stored text triggers a server request with the current date and time. The
            // outcome is shown asynchronously with the analysis label as a prefix, while stored
            // text is shown as it is.
            if (analysisContent.equals("")) {
                BpDataManager.getInstance().requestAnalysis(context, measureType, dataId, BpResolver.getLevelCode(bpLevel), "" + pulseValue, "", new DateFormatter(Calendar.getInstance()).formatDateTime().trim(), new ReminderCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.d("BpDetailActivity", "下载个性解读成功：" + result);
                        analysisContent = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                analysisText.setText(getResources().getString(StringIds.bpdetail_txt_analisys_plugin) + analysisContent);
                                // key and value are SQL fragments passed to BpDataStore.update;
                                // escaping keeps embedded quotes inside the literals, e.g. dataId
                                // "x'1" gives "bpDataID = 'x''1'".
                                String key = "bpDataID = '" + escapeSql(dataId) + "'";
                                String value = "personalized = '" + escapeSql(analysisContent) + "'";
                                // Saving the downloaded text means later visits take the else
                                // branch and send no request.
                                BpDataStore bpDataStore = new BpDataStore(context);
                                bpDataStore.update(key, value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String orderNo, String message) {
                        Logger.d("BpDetailActivity", "下载个性解读失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the label falls back to the level-based text from
                                // BpResolver; nothing is written to the store, so the next visit
                                // asks again.
                                analysisText.setText(getResources().getString(StringIds.bpdetail_txt_analisys_plugin) + BpResolver.getInstance().getAnalysisText(BpDetailActivity.this, bpLevel));
                            }
                        });
                    }
                });
            } else {
                analysisText.setText(analysisContent);
                Logger.d("BpDetailActivity", "不需要下载个性解读");
            }

            // loadingDialog is only created by a tag tap, so null means the user has not chosen a
            // tag yet and the stored values may be applied.
            if (loadingDialog == null) {
                moodState = loadedMoodState;
                medicineState = loadedMedicineState;
            }
            // Runs whichever branch was taken, so the widgets always match the fields after a
            // load.
            setMoodState(moodState);
            setMedicineState(medicineState);

            if (autoVoice && autoVoicePending) {
                autoVoicePending = false;
            }
        }

    }

    //通约网络请求-回调
    private ReminderCallback requestCallback;

    /**
     * Stores the callback before sending, because the reply arrives through the
     * onRequestSuccess/onRequestFailure overrides below.
     */
    public void requestWithCallback(BaseRequest request, String path, String postContent, ReminderCallback requestCallback) {
        this.requestCallback = requestCallback;
        sendRequest(request, path, postContent);
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);

        String responseBodyString = null;
        try {
            responseBodyString = response.body().string();
            LogUtils.e("BpDetailActivity", responseBodyString);
            requestCallback.onSuccess("");
        } catch (IOException e) {
            e.printStackTrace();
            requestCallback.onFailure("", "");
        }
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);

        requestCallback.onFailure("", "");
    }

}
