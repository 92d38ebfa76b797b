/*
 * Turns a map of weekly blood-pressure records, keyed by list position, into one row per week.
 * getView counts each week's records by getBpLevel into six counts. buildSummary then picks the
 * most frequent level and turns it into the hint string. formatWeekRange builds the
 * Sunday-to-Saturday date range from the week's first record, and Trends_MoveView draws the
 * records. isDefaultProfile reloads the user's stored profile into the adapter's fields, and when
 * it matches a fixed profile the hint and no-data layouts are hidden; the row's button opens
 * User_Userinfo for the current user and finishes the host activity.
 */
package app.bp.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database2.DatabaseManager;
import log.Logger2;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.util2.AppUtils;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.individual.Trends_MoveView;
import com.ellelor.aijiakang.ui.user.User_Userinfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CareWeekTrendsAdapter extends BaseAdapter {

    private String logTag = "CareWeekTrendsListAdapter";
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Keyed by row position: getCount counts the keys, and getItem and getView look a week up with
     * the position itself. The keys are therefore expected to run from 0 to size-1; with any other
     * key set, get returns null.
     */
    private HashMap<Integer, ArrayList<BpRecord>> recordsByWeek = null;
    private Trends_MoveView trendsView;

    /**
     * Holds the records of the most recently built row; getView replaces it on every call, as it
     * does the view fields below.
     */
    private ArrayList<BpRecord> dayEntries;
    private TextView hintText;
    private RelativeLayout noDataLayout;
    private TextView dateRangeText;
    private ArrayList<BpRecord> records = new ArrayList<BpRecord>();
    private TextView userInfoButton;
    private DatabaseManager dataStore;
    /**
     * Profile fields filled by isDefaultProfile; when the user cannot be loaded they keep their
     * previous values, which start at zero.
     */
    private int userId = 0;
    private long birthTime = 0;
    private int gender = 0;
    private int height = 0;
    private float weight = 0.0f;
    AppUtils helper;

    /**
     * Keeps the caller's map by reference and fetches the database and utility singletons once.
     */
    public CareWeekTrendsAdapter(Activity activity,
                                 HashMap<Integer, ArrayList<BpRecord>> recordsByWeek, int begin, int userId) {
        super();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.userId = userId;
        this.recordsByWeek = recordsByWeek;
        dataStore = DatabaseManager.getInstance(activity);
        helper = AppUtils.getInstance(activity);

    }

    /**
     * count must hold keys 1 to 6, or unboxing a missing value throws NullPointerException. The
     * loop sets maximum to 1 on the first pass and only moves it on a strictly larger count, so
     * ties keep the lower level: counts {1:2, 2:5, 3:5, 4:0, 5:0, 6:0} give 2.
     */
    private String buildSummary(Map<Integer, Integer> count) {
        int maximum = 0;
        // all stays 1, so every formatted case inserts the level-1 count.
        int all = 1;
        for (int i = 1; i < 7; i ++) {
            if (maximum == 0) {
                maximum = i;
            } else {
                if (count.get(i) > count.get(maximum))
                    maximum = i;
            }
        }
        String result = "";
        // Levels 1 to 4 join the formatted has_low string with a level-specific string, while
        // levels 5 and 6 use a single string each. An all-zero tally still resolves to level 1.
        switch (maximum) {
            case 1:
                result = String.format(activity.getString(R.string.bp_group_summary_has_low), count.get(all));
                result += activity.getResources().getString(R.string.bp_group_summary_has_normal);
                break;
            case 2:
                result += String.format(activity.getResources().getString(R.string.bp_group_summary_has_low), count.get(all));
                result += activity.getResources().getString(R.string.bp_group_summary_has_mid);
                break;
            case 3:
                result += String.format(activity.getResources().getString(R.string.bp_group_summary_has_low), count.get(all));
                result += activity.getResources().getString(R.string.bp_group_summary_has_high);
                break;
            case 4:
                result += String.format(activity.getResources().getString(R.string.bp_group_summary_has_low), count.get(all));
                result += activity.getResources().getString(R.string.bp_group_summary_has_hype);
                break;
            case 5:
                result = activity.getResources().getString(R.string.bp_group_summary_has_acute_low);
                break;
            case 6:
                result = activity.getResources().getString(R.string.bp_group_summary_has_crisis_high);
                break;
        }
        return result;
    }

    /**
     * 是否默认的用户信息
     */
    private boolean isDefaultProfile() {
        UserLogic um = UserLogic.getInstance(activity);

        // Copies the loaded profile into the adapter's fields, so each call sees the latest stored
        // values.
        if (um.loadUserById(userId)) {
            birthTime = um.currentUser.getBirthDay();
            gender = um
                    .currentUser.getGender();
            height = um
                    .currentUser.getHeight();
            weight = um
                    .currentUser.getWeight();
        }
        // Needs an exact match on all four fixed values; the float weight is equal only when it is
        // exactly 85.
        if (birthTime == -189417600 && gender == 0 && height == 175
                && weight == 85)
            return true;
        return false;
    }

    /**
     * Returns an untyped map: its "mon" key holds the formatted Sunday and its "sun" key the
     * Saturday of the week that contains time.
     */
    public Map formatWeekRange(long time) {
        Map<String, String> res = new HashMap<>();
        Calendar c = Calendar.getInstance();
        // With Sunday as the first day, the two DAY_OF_WEEK sets below stay in the week of time: a
        // Wednesday gives the Sunday before it and the Saturday after it.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTimeInMillis(time);

        // Year, month, day pattern, using the default locale and time zone.
        DateFormat mf = new SimpleDateFormat("yyyy年MM月dd日"); // 设置时间格式
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        res.put("mon", mf.format(c.getTime()));

        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        res.put("sun", mf.format(c.getTime()));

        return res;
    }

    @Override
    public int getCount() {
        Logger2.d("week","CareSingleWeekTrendsListAdapter -> getCount");
        int total = 0;
        // Counts the keys one by one, which gives the same result as recordsByWeek.size().
        for (Object key:recordsByWeek.keySet()) {
            total ++;
        }
        return total;
    }

    @Override
    public ArrayList<BpRecord> getItem(int position) {
        return this.recordsByWeek.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.d("Rowan","CareSingleWeekTrendsListAdapter -> getView");
        // The week list must not be empty, because the date range below reads its first record.
        this.dayEntries = recordsByWeek.get(position);
        HashMap<Integer, Integer> counts = new HashMap();
        // One counter for each level from 1 to 6; levels outside that range are not counted.
        int a1 = 0, a2 = 0, b1 = 0, b2 = 0, c = 0, last_b2 = 0;
        for (BpRecord r: dayEntries) {
            switch (r.getBpLevel()) {
                case 1:
                    a1 ++;
                    break;
                case 2:
                    a2 ++;
                    break;
                case 3:
                    b1 ++;
                    break;
                case 4:
                    b2 ++;
                    break;
                case 5:
                    c ++;
                    break;
                case 6:
                    last_b2 ++;
                    break;
            }
        }

        counts.put(1, a1);
        counts.put(2, a2);
        counts.put(3, b1);
        counts.put(4, b2);
        counts.put(5, c);
        counts.put(6, last_b2);
        String summary = buildSummary(counts);
        // A new row is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.item_care_single_week, null);
        dateRangeText = (TextView) convertView
                .findViewById(R.id.singleweek_date);
        hintText = (TextView) convertView
                .findViewById(R.id.singleweek_hint);
        noDataLayout = (RelativeLayout) convertView
                .findViewById(R.id.singleweek_no_data);
        userInfoButton = (TextView) convertView
                .findViewById(R.id.singleweek_no_data_btn);

        // The local userId comes from the user name saved in preferences, not from the adapter's
        // userId field.
        userInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentUser = ShaPreferLogic.getCurrentUser(activity);
                UserLogic um = UserLogic.getInstance(activity);
                int userId = um
                        .getUserByName(currentUser).getUserId();
                Intent intent = new Intent(activity, User_Userinfo.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 11);
                bundle.putInt("Trends_userID", userId);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Finishing closes the trends screen once the profile screen has been started.
                activity.finish();
            }
        });
        // A matching profile hides both the hint and the no-data layout; otherwise both keep their
        // inflated visibility.
        if (isDefaultProfile()) {
            hintText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
        Logger2.d(logTag, "position " + position);
        // The stored date is multiplied by 1000 to turn seconds into milliseconds; the long
        // literal keeps the product from overflowing int.
        Map weekRange = formatWeekRange(dayEntries.get(0).getBpMeasureDate() * 1000L);
        dateRangeText.setText((String) weekRange.get("mon") + " - " + (String) weekRange.get("sun"));
        activity.getResources().getString(R.string.trends_week_summary);
        hintText.setText(summary);

        Logger2.d("connnn", "set data !!! " );
        trendsView = (Trends_MoveView) convertView.findViewById(R.id.trends_movebar);
        // Passes the same list that the counts were taken from.
        trendsView.setData(this.dayEntries);

        return convertView;
    }

}
