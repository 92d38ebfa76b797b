/*
 * Shows the user's latest blood-pressure and blood-oxygen readings in two tappable panels under a
 * greeting line. onViewCreated binds the views and sends the recent-data request, and the request
 * goes out again each time the fragment becomes visible. The reply is handled in
 * onRequestSucceeded or onRequestFailed, which act only on requests tagged SpoRecentRequest.TAG. A
 * payload with iHCode "2000" is kept in recentResult and drawn by showRecentData on the UI thread;
 * any other code, or a body that cannot be read, shows a failure toast instead. Tapping a panel
 * starts HostResultActivity or SpoResultRecordListActivity.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.SpoRecentRequest;
import com.ellelor.aijiakang.cloud.response.DownloadSpoResult;
import com.ellelor.aijiakang.cloud.response.SpoRecentResult;
import com.ellelor.aijiakang.ui.spo.SpoResultRecordListActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import app.api2.ApiUrls;
import app.ble.ToastHelper;
import log.Logger2;
import app.logic.UnitLogic;
import app.network.ApiClient;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.util2.AppUtils;
import app.util2.BpLevelUtils;
import app.util2.DateUtils;
import base.BaseFragment;

/**
 * 最近一次测量结果
 */

public class RecentResultFragment extends BaseFragment implements View.OnClickListener {

    private TextView greetingText, bpModeText, bpStatusText, bpTimeText, spoTimeText, bpValueText, spoValueText, bpHeartRateText, spoHeartRateText;
    private TextView modeText;

    private RelativeLayout bpLayout, spoLayout;
    /**
     * Latest successful payload; it is set in onRequestSucceeded before showRecentData reads its
     * bo and bp parts.
     */
    private SpoRecentResult.SpoRecentBean recentResult;

    /**
     * Only a non-zero oxygen value below this turns the panel red: 95 is red, while 96 and 0 both
     * stay blue.
     */
    private static int spoThreshold = 96;   // 血氧低标准值

    /**
     * 获取最近一次测量结果
     */
    private void loadRecentData() {
        SpoRecentRequest request = SpoRecentRequest.getSpoRecentRequest(getContext());
        sendRequest(request, ApiUrls.v2BodataGetRecentDataUrl, SpoRecentRequest.TAG);
    }

    /**
     * 更新问候语
     */
    private void updateGreeting() {
        // The name is looked up for the stored current user id; an empty name gives the bare
        // welcome text, otherwise the name is joined to it with 的.
        String userName = NameLogic.getInstance(context).getDisplayName(ShaPreferLogic.getCurrentUserId(context));
        if (getContext() != null) {
            greetingText.setText(TextUtils.isEmpty(userName) ? getResources().getString(R.string.result_text_welcome) :
                    userName + "的" + getResources().getString(R.string.result_text_welcome));
        }
    }

    private void bindViews(View rootView) {
        greetingText = (TextView) rootView.findViewById(R.id.recent_result_greeting_text_view);
        updateGreeting();
        bpLayout = (RelativeLayout) rootView.findViewById(R.id.hostValuesInclude);
        bpLayout.setOnClickListener(this);
        spoLayout = (RelativeLayout) rootView.findViewById(R.id.spo2ValuesInclude);
        spoLayout.setOnClickListener(this);
        bpTimeText = (TextView) rootView.findViewById(R.id.tv_last_time_host);
        spoTimeText = (TextView) rootView.findViewById(R.id.tv_last_time_spo);
        bpValueText = (TextView) rootView.findViewById(R.id.tv_host_value);
        bpHeartRateText = (TextView) rootView.findViewById(R.id.tv_heart_bp);
        spoValueText = (TextView) rootView.findViewById(R.id.tv_spo_value);
        spoHeartRateText = (TextView) rootView.findViewById(R.id.tv_heart_spo);
        modeText = (TextView) rootView.findViewById(R.id.tv_bp_units);
        bpStatusText = (TextView) rootView.findViewById(R.id.tv_low_bp);

        // The request is sent only after every panel view is found, so a reply to this call finds
        // all the views it writes into.
        loadRecentData();
    }

    /**
     * 展示最近一次结果
     */
    private void showRecentData() {
        // Either part may be null; each null part is filled with the no-data string.
        DownloadSpoResult.SpoDataBean spoData = recentResult.bo;
        SpoRecentResult.BpDataBean bpData = recentResult.bp;

        int bpUnit = UnitLogic.getInstance(getActivity()).getBpUnit();

        // A unit setting of 1 selects kPa and any other value selects mmHg; the same test below
        // decides how the pressures are drawn.
        if (bpUnit == 1) {
            modeText.setText(getResources().getString(R.string.history_bp_unit_kpa));
        } else {
            modeText.setText(getResources().getString(R.string.history_bp_unit_mmhg));
        }

        if (bpData != null) {
            bpLayout.setBackgroundResource(BpLevelUtils.getInstance().getLevelBackground(context, bpData.who));
            bpStatusText.setText(BpLevelUtils.getInstance().getLevelText(context, bpData.who));
            bpTimeText.setText(DateUtils.formatDateTimeString(context, bpData.measure_time));
            String bo;
            // In kPa mode both pressures are converted from mmHg and drawn at size 50 with 7 px
            // top and bottom padding; mmHg values are shown as stored at size 54 with no padding.
            // For example, 120 and 80 show as "120/80" in mmHg mode.
            if (bpUnit == 1) {
                bo = AppUtils.mmHgToKPa(bpData.high_bp) + "/" + AppUtils.mmHgToKPa(bpData.low_bp);
                bpValueText.setTextSize(50);
                bpValueText.setPadding(0, 7, 0, 7);
            } else {
                bo = bpData.high_bp + "/" + bpData.low_bp;
                bpValueText.setTextSize(54);
                bpValueText.setPadding(0, 0, 0, 0);
            }

            bpValueText.setText(bo);
            bpHeartRateText.setText(bpData.heart_rate + "");
        } else {
            // With no reading, the background comes from BpLevelUtils for level value 6, and every
            // text shows the no-data string; the value shows it twice around a slash.
            bpLayout.setBackgroundResource(BpLevelUtils.getInstance().getLevelBackground(context, 6));
            bpStatusText.setText(getResources().getString(R.string.home_bp_notes_no_data));
            bpTimeText.setText(getResources().getString(R.string.home_bp_notes_no_data));

            String bo = getResources().getString(R.string.home_bp_notes_no_data) + "/" + getResources().getString(R.string.home_bp_notes_no_data);
            bpValueText.setText(bo);

            bpHeartRateText.setText(getResources().getString(R.string.home_bp_notes_no_data));
        }

        if (spoData != null) {

            // spoData.value must be a whole-number string; parseInt throws NumberFormatException
            // otherwise, and that happens inside the UI-thread runnable.
            int value = Integer.parseInt(spoData.value);
            if (value < spoThreshold && value != 0) {
                spoLayout.setBackgroundResource(R.drawable.item_radius_background_red);
            } else {
                spoLayout.setBackgroundResource(R.drawable.item_radius_background_blue);
            }
            // The oxygen time shows the date only, while the blood-pressure time above uses date
            // and time.
            spoTimeText.setText(DateUtils.formatDateOnly(context, spoData.measure_time));

            spoValueText.setText(spoData.value);

            spoHeartRateText.setText(spoData.heart_rate);

        } else {
            spoLayout.setBackgroundResource(R.drawable.item_radius_background_blue);
            spoTimeText.setText(getResources().getString(R.string.home_bp_notes_no_data));

            spoValueText.setText(getResources().getString(R.string.home_bp_notes_no_data));

            spoHeartRateText.setText(getResources().getString(R.string.home_bp_notes_no_data));
        }

    }

    @Override
    protected void onRequestFailed(Request request) {
        super.onRequestFailed(request);
        // The fragment may be detached by the time the reply or the failure arrives.
        if (SpoRecentRequest.TAG.equals(request.tag()) && getActivity() != null) {
            // The toast is posted to the UI thread, so it shows whichever thread called this
            // method.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast("获取数据失败");
                }
            });
        }
    }

    @Override
    protected void onRequestSucceeded(Request request, Response response) {
        super.onRequestSucceeded(request, response);
        if (SpoRecentRequest.TAG.equals(request.tag())) {
            try {
                // Reading the body can throw IOException, which the catch below sends down the
                // failure path.
                String result = response.body().string();
                Logger2.d("king", result);
                SpoRecentResult spoResult = ApiClient.getGson().fromJson(result, SpoRecentResult.class);
                // A refused request (any iHCode but "2000", a guest's "4003") is handled as a failed one.
                if (!"2000".equals(spoResult.iHCode)) {
                    onRequestFailed(request);
                    return;
                }
                // Stored before the activity check, so the data is kept even when the fragment has
                // detached and nothing is drawn.
                recentResult = spoResult.iHValue;
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRecentData();
                    }
                });
            } catch (IOException e) {
                new SpoRecentResult();
                onRequestFailed(request);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each panel's layout id picks the activity to start; clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.hostValuesInclude:
                startActivity(new Intent(context, HostResultActivity.class));
                break;
            case R.id.spo2ValuesInclude:
                startActivity(new Intent(context, SpoResultRecordListActivity.class));
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_host_monitor;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment turns visible it fetches again and rebuilds the greeting, so the
        // panels show the newest reading; becoming hidden triggers nothing.
        if (isVisibleToUser) {
            loadRecentData();
            updateGreeting();
        }
    }
}
