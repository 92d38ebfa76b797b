/*
 * Shows a blood-pressure summary for one user, built from a serialized CoordinateData passed in
 * the intent extras. onCreate runs its steps in a fixed order: set the layout, then readIntentData
 * picks the title and bpData, then bindViews finds the views, loads the status texts and colors
 * and sets placeholders. After that, computeStatistics derives the averages, peaks and risk
 * counts, and updateViews pushes them into the chart and labels. updateViews depends on the
 * colors, texts and view references that bindViews loads and on the numbers from
 * computeStatistics, so that order must be kept.
 */
package com.ellelor.bpm1_plugin.activity.discover;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.aijiakang.comm.DisCoverCoordinate;

import resourceids.ViewIds;
import resourceids.LayoutIds;
import resourceids.StringIds;

import resourceids.ColorIds;

import model.result.CoordinateData;
import model.result.BpLevelItem;

import java.util.ArrayList;

import app.api.RiskScorer;
import app.dialog2.OneKeyDialog;

public class DisCoverActivity extends BaseActivity {
    private final String className;
    /**
     * The value used when the extras carry no User_ID; 1 selects the first title pair.
     */
    private int userId = 1;
    private String recordTitle = "";
    private ImageView backButton;
    private DisCoverCoordinate coordinateView;
    private TextView titleView;
    private TextView severeCountView;
    private TextView mildCountView;
    private TextView systolicStatusView;
    private TextView systolicValueView;
    private TextView diastolicStatusView;
    private TextView diastolicValueView;
    private TextView averageStatusView;
    private TextView averageValueView;
    private TextView pulsePressureStatusView;
    private TextView pulsePressureValueView;

    private LinearLayout hiddenLayout;
    private TextView helpLinkView;
    private TextView pulseView;
    private ImageView helpButton;
    /**
     * Filled from the "User_Data" extra. computeStatistics reads it without a null check, so a
     * caller must supply that extra.
     */
    private CoordinateData bpData;
    /**
     * Assigned a fresh empty list in computeStatistics.
     */
    private ArrayList<ArrayList<BpLevelItem>> sessionData;
    private String abnormalText;
    private String highText;
    private String normalText;
    private String lowText;
    private int abnormalColor;
    private int normalColor;
    private int severeCount;
    private int mildCount;
    private int systolicPeak;
    private int diastolicPeak;
    private int systolicAverage;
    private int diastolicAverage;
    private int pulsePressure;
    private Context context;
    /**
     * Kept so that a second tap on the help button does not open another dialog while one is
     * showing.
     */
    private OneKeyDialog tipDialog;

    public DisCoverActivity() {
        super();
        className = "DisCoverActivity";
        userId = 1;
        recordTitle = "";
        backButton = null;
        coordinateView = null;
        titleView = null;
        severeCountView = null;
        mildCountView = null;
        systolicStatusView = null;
        systolicValueView = null;
        diastolicStatusView = null;
        diastolicValueView = null;
        averageStatusView = null;
        averageValueView = null;
        pulsePressureStatusView = null;
        pulsePressureValueView = null;
        hiddenLayout = null;
        helpLinkView = null;
        pulseView = null;
        helpButton = null;
        sessionData = null;
        abnormalText = "";
        highText = "";
        normalText = "";
        lowText = "";
        abnormalColor = 0;
        normalColor = 0;
        severeCount = 0;
        mildCount = 0;
        systolicPeak = 0;
        diastolicPeak = 0;
        systolicAverage = 0;
        diastolicAverage = 0;
        pulsePressure = 0;
    }

    private String resolveAverageStatus(View yValue, int xValue, int zValue) {
        String averageStatusText;
        // Normal only when both averages are within range: 139/89 is normal, while 140/80 or
        // 130/90 is abnormal.
        if ((xValue <= 139) && (zValue <= 89)) {
            yValue.setBackgroundColor(normalColor);
            averageStatusText = normalText;
        } else {
            yValue.setBackgroundColor(abnormalColor);
            averageStatusText = abnormalText;
        }
        return averageStatusText;
    }

    private String resolvePulsePressureStatus(View yValue, int xValue) {
        String pulseStatusText;
        // Below 20 is labelled low but keeps the normal color, so only a high pulse pressure is
        // colored abnormal. For example, 15 gives low, 45 gives normal and 61 gives high.
        if (xValue < 20) {
            yValue.setBackgroundColor(normalColor);
            pulseStatusText = lowText;
        } else if (xValue > 60) {
            yValue.setBackgroundColor(abnormalColor);
            pulseStatusText = highText;
        } else {
            yValue.setBackgroundColor(normalColor);
            pulseStatusText = normalText;
        }
        return pulseStatusText;
    }

    private String resolveDiastolicStatus(View yValue, int xValue) {
        String diastolicStatusText;
        // Anything above 89 is abnormal, so 89 is normal and 90 is abnormal.
        if (xValue > 89) {
            yValue.setBackgroundColor(abnormalColor);
            diastolicStatusText = abnormalText;
        } else {
            yValue.setBackgroundColor(normalColor);
            diastolicStatusText = normalText;
        }
        return diastolicStatusText;
    }

    private String resolveSystolicStatus(View yValue, int xValue) {
        String systolicStatusText;
        // Anything above 139 is abnormal, so 139 is normal and 140 is abnormal.
        if (xValue > 139) {
            yValue.setBackgroundColor(abnormalColor);
            systolicStatusText = abnormalText;
        } else {
            yValue.setBackgroundColor(normalColor);
            systolicStatusText = normalText;
        }
        return systolicStatusText;
    }

    /**
     * Marks the highest reading in the list and returns its value.
     */
    private int selectPeakReading(ArrayList<BpLevelItem> yValue) {
        int maxValue = 0;
        int indexNumber = 0;
        for (int i = 0; i < yValue.size(); i++) {
            // Every item is cleared first, so only the peak is left selected after the loop.
            yValue.get(i).setSelected(false);
            // With a strict greater-than, the first of equal peaks wins. For [120, 135, 135, 110]
            // the item at index 1 is selected and 135 is returned.
            if (yValue.get(i).getValue() > maxValue) {
                maxValue = yValue.get(i).getValue();
                indexNumber = i;
            }
        }
        // An empty list selects nothing and returns 0. If no value is above 0, index 0 is still
        // selected and 0 is returned.
        if (yValue.size() > 0) {
            yValue.get(indexNumber).setSelected(true);
        }
        return maxValue;
    }

    private int computeAverage(ArrayList<BpLevelItem> yValue) {
        int totalValue = 0;
        int average = 0;
        for (int i = 0; i < yValue.size(); i++) {
            totalValue += yValue.get(i).getValue();
        }
        if (yValue.size() > 0) {
            // Integer division truncates: [121, 122] sums to 243, and 243 / 2 gives 121. An empty
            // list averages to 0.
            average = totalValue / yValue.size();
        }
        return average;
    }

    private void readIntentData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                userId = bundle.getInt("User_ID", 1);
                // User 1 gets the first title and any other id gets the second; each is then
                // replaced by a generic numbered title when MainActivity.isBpm1Device is false.
                if (userId == 1) {
                    recordTitle = "爸爸测的血压记录";
                    if (!MainActivity.isBpm1Device) {
                        recordTitle = "用户1的血压记录";
                    }
                } else {
                    recordTitle = "妈妈测的血压记录";
                    if (!MainActivity.isBpm1Device) {
                        recordTitle = "用户2的血压记录";
                    }
                }
                // bpData stays null when there are no extras.
                bpData = (CoordinateData) bundle.getSerializable("User_Data");
                Log.e("qxl","bpData"+bpData.toString());
            }
        }
    }

    /**
     * Computes averages, peaks and the count of readings per risk level.
     */
    private void computeStatistics() {
        severeCount = 0;
        mildCount = 0;
        int maxValue = 0;
        sessionData = new ArrayList<ArrayList<BpLevelItem>>();
        // List 0 is treated as systolic and list 1 as diastolic: the systolic peak and average
        // come from vValue, and the diastolic ones from jValue.
        ArrayList<BpLevelItem> vValue = bpData.getValues().get(0);
        ArrayList<BpLevelItem> jValue = bpData.getValues().get(1);
        ArrayList<Integer> average = new ArrayList<Integer>();
        systolicAverage = computeAverage(vValue);
        average.add(systolicAverage);
        diastolicAverage = computeAverage(jValue);
        average.add(diastolicAverage);
        // Pulse pressure is taken from the averages: 130 systolic and 85 diastolic give 45, which
        // is shown as normal.
        pulsePressure = systolicAverage - diastolicAverage;
        // The averages are written back into bpData in systolic, diastolic order before the chart
        // receives bpData in updateViews.
        bpData.setAveValues(average);
        systolicPeak = selectPeakReading(vValue);
        diastolicPeak = selectPeakReading(jValue);
        // Readings are paired by index over the systolic list, so the diastolic list must be at
        // least as long.
        for (int i = 0; i < vValue.size(); i++) {
            maxValue = RiskScorer.getInstance().minLevel(jValue.get(i).getValue(), vValue.get(i).getValue());
            // A level of 0 counts in neither total, 1 to 3 counts as mild and 4 or more counts as
            // severe. For example, levels [0, 2, 4, 5] give one mild and two severe.
            if (maxValue > 0) {
                if (maxValue >= 4) {
                    severeCount++;
                } else {
                    mildCount++;
                }
            }
        }
    }

    private void bindViews() {
        abnormalText = getResources().getString(StringIds.statusAbnormal);
        highText = getResources().getString(StringIds.statusHigh);
        lowText = getResources().getString(StringIds.statusLow);
        normalText = getResources().getString(StringIds.statusNormal);
        abnormalColor = getResources().getColor(ColorIds.textAbnormal);
        normalColor = getResources().getColor(ColorIds.textNormal);
        backButton = (ImageView) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishWithAnimation();
            }
        });
        coordinateView = (DisCoverCoordinate) findViewById(ViewIds.coordinate);
        titleView = (TextView) findViewById(ViewIds.title);
        titleView.setText(recordTitle);
        severeCountView = (TextView) findViewById(ViewIds.severeCount);
        // Until updateViews runs, the counts show "0", the value labels are empty and the status
        // labels are GONE.
        severeCountView.getPaint().setFakeBoldText(true);
        severeCountView.setText("0");
        mildCountView = (TextView) findViewById(ViewIds.mildCount);
        mildCountView.getPaint().setFakeBoldText(true);
        mildCountView.setText("0");
        systolicStatusView = (TextView) findViewById(ViewIds.systolicStatus);
        systolicStatusView.setVisibility(View.GONE);
        systolicValueView = (TextView) findViewById(ViewIds.systolicValue);
        systolicValueView.getPaint().setFakeBoldText(true);
        systolicValueView.setText("");
        diastolicStatusView = (TextView) findViewById(ViewIds.diastolicStatus);
        diastolicStatusView.setVisibility(View.GONE);
        diastolicValueView = (TextView) findViewById(ViewIds.diastolicValue);
        diastolicValueView.getPaint().setFakeBoldText(true);
        diastolicValueView.setText("");
        averageStatusView = (TextView) findViewById(ViewIds.averageStatus);
        averageStatusView.setVisibility(View.GONE);
        averageValueView = (TextView) findViewById(ViewIds.averageValue);
        averageValueView.getPaint().setFakeBoldText(true);
        averageValueView.setText("");
        pulsePressureStatusView = (TextView) findViewById(ViewIds.pulsePressureStatus);
        pulsePressureStatusView.setVisibility(View.GONE);
        pulsePressureValueView = (TextView) findViewById(ViewIds.pulsePressureValue);
        pulsePressureValueView.getPaint().setFakeBoldText(true);
        pulsePressureValueView.setText("");
        hiddenLayout = (LinearLayout) findViewById(ViewIds.hiddenLayout);
        hiddenLayout.setVisibility(View.GONE);
        // Setting a click listener makes the layout clickable, so taps on it are consumed and do
        // not reach the views beneath it.
        hiddenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // no-op
            }
        });
        helpLinkView = (TextView) findViewById(ViewIds.helpLink);
        helpLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pulseView = (TextView) findViewById(ViewIds.pulse);
        pulseView.setVisibility(View.INVISIBLE);
        pulseView.setText("0");
        helpButton = (ImageView) findViewById(ViewIds.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While a dialog is still showing, extra taps are ignored instead of stacking more
                // dialogs.
                if ((tipDialog != null) && tipDialog.isShowing()) {
                    return;
                }
                // The confirm callback is empty, so confirming only closes the dialog.
                tipDialog = new OneKeyDialog(context,
                        getResources().getString(StringIds.tipTitle),
                        getResources().getString(StringIds.tipMessage),
                        new OneKeyDialog.OneKeyListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }
                );
                tipDialog.show();
            }
        });
    }

    private void updateViews() {
        String statusText;
        // The chart gets bpData after computeStatistics has marked each peak as selected and
        // stored the averages.
        coordinateView.setData(bpData);

        severeCountView.setText("" + severeCount);
        mildCountView.setText("" + mildCount);

        statusText = resolveSystolicStatus(systolicStatusView, systolicPeak);
        systolicStatusView.setText(statusText);
        // The value color follows the returned status text, so the abnormal and normal resource
        // strings must differ for the color to change.
        if (statusText.equals(abnormalText)) {
            systolicValueView.setTextColor(abnormalColor);
        } else {
            systolicValueView.setTextColor(normalColor);
        }
        systolicValueView.setText(formatValue(systolicPeak, 0));
        // A peak of 0, as with an empty list, leaves the status label INVISIBLE, so it keeps its
        // space without showing a verdict.
        if (systolicPeak > 0) {
            systolicStatusView.setVisibility(View.VISIBLE);
        } else {
            systolicStatusView.setVisibility(View.INVISIBLE);
        }

        statusText = resolveDiastolicStatus(diastolicStatusView, diastolicPeak);
        diastolicStatusView.setText(statusText);
        if (statusText.equals(abnormalText)) {
            diastolicValueView.setTextColor(abnormalColor);
        } else {
            diastolicValueView.setTextColor(normalColor);
        }
        diastolicValueView.setText(formatValue(diastolicPeak, 0));
        if (diastolicPeak > 0) {
            diastolicStatusView.setVisibility(View.VISIBLE);
        } else {
            diastolicStatusView.setVisibility(View.INVISIBLE);
        }

        statusText = resolveAverageStatus(averageStatusView, systolicAverage, diastolicAverage);
        averageStatusView.setText(statusText);
        if (statusText.equals(abnormalText)) {
            averageValueView.setTextColor(abnormalColor);
        } else {
            averageValueView.setTextColor(normalColor);
        }
        // Shown as systolic over diastolic, for example "128/82".
        averageValueView.setText(formatValue(systolicAverage, 0) + "/" + formatValue(diastolicAverage, 0));
        // The average label needs both averages above 0 before it is shown.
        if ((systolicAverage > 0) && (diastolicAverage > 0)) {
            averageStatusView.setVisibility(View.VISIBLE);
        } else {
            averageStatusView.setVisibility(View.INVISIBLE);
        }

        statusText = resolvePulsePressureStatus(pulsePressureStatusView, pulsePressure);
        pulsePressureStatusView.setText(statusText);
        // Only the high text turns the value abnormal-colored; low and normal both use the normal
        // color.
        if (statusText.equals(highText)) {
            pulsePressureValueView.setTextColor(abnormalColor);
        } else {
            pulsePressureValueView.setTextColor(normalColor);
        }
        pulsePressureValueView.setText(formatValue(pulsePressure, 0));
        // A pulse pressure of 0 or below hides the status label but still shows the number.
        if (pulsePressure > 0) {
            pulsePressureStatusView.setVisibility(View.VISIBLE);
        } else {
            pulsePressureStatusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A second title-bar request after super.onCreate is harmless because no content has been
        // set yet.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // The layout must be set before bindViews looks up views by id.
        setContentView(LayoutIds.activityDisCover);
        readIntentData();
        bindViews();
        computeStatistics();
        updateViews();
    }

    private String formatValue(int xValue, int dValue) {
        // The second argument is ignored; the value is printed as a plain decimal integer, for
        // example 135 becomes "135".
        return xValue + "";
    }
}
