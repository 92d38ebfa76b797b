/*
 * Lists blood pressure readings grouped in a map keyed by row position, one row per group. For
 * each row, getView counts the readings at each level from 1 to 6, turns the most frequent level
 * into a summary sentence, shows the calendar month of the group's first reading, and hands the
 * readings to a Trends_MoveView chart. The summary and header are hidden while the profile of the
 * user given to the constructor still matches fixed default values, and a button leads to the
 * profile screen.
 */
package app.bp.list;

import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.util2.AppUtils;
import log.Logger2;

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

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.individual.Trends_MoveView;
import com.ellelor.aijiakang.ui.user.User_Userinfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeekTrendsListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<BpRecord> dayItems;
    private ArrayList<BpRecord> cachedDays = new ArrayList<>();
    private Activity activity;
    private DatabaseManager userStore;
    AppUtils dataManager;

    /**
     * Holds the user id passed to the constructor; isDefaultUser loads that user's profile with
     * it.
     */
    private int viewType = 0;

    /**
     * Keys are row positions: getCount counts them, and getView and getItem look each position up
     * directly, so the keys need to run from 0 to count-1, and getView also needs at least one
     * reading in each group.
     */
    private HashMap<Integer, ArrayList<BpRecord>> weekMap;

    /**
     * Profile values cached by isDefaultUser from the last successful load; before any load they
     * are zero.
     */
    private long lastMeasuredAt = 0L;
    private int countA = 0;
    private int countB = 0;
    private float weight = 0.0f;

    /**
     * These view fields are overwritten by every getView call and refer to the row built last.
     */
    private Trends_MoveView trendsView;
    private RelativeLayout headerLayout;
    private TextView monthRangeView;
    private TextView emptyView;
    private TextView settingsButton;

    public WeekTrendsListAdapter(Activity activity, HashMap<Integer, ArrayList<BpRecord>> hash, int mode, int userId) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;

        this.viewType = userId;

        this.weekMap = hash;
        userStore = DatabaseManager.getInstance(activity);
        dataManager = AppUtils.getInstance(activity);
    }

    /**
     * Picks the level with the highest count by scanning 1 to 6 and replacing the choice only on a
     * strictly greater count, so ties go to the lower level and all-zero counts give level 1.
     * Example: counts 1:2, 2:5, 3:5 and the rest 0 give level 2. Levels 1 to 4 prefix their
     * sentence with the level-1 count; 5 and 6 use their sentence alone. The map needs all six
     * keys, as getView fills them.
     */
    private String summarizeWeek(Map<Integer, Integer> hash) {
        String str = "";
        int count = 0;
        for (int i = 1; i < 7; i++) {
            if (count == 0) {
                count = 1;
            } else {
                if (hash.get(i) > hash.get(count)) {
                    count = i;
                }
            }
        }

        switch (count) {
            case 1:
                str = String.format(activity.getString(R.string.week_trends_ideal_count_format), hash.get(1)) + activity.getResources().getString(R.string.week_trends_mostly_ideal);
                break;
            case 2:
                str = String.format(activity.getResources().getString(R.string.week_trends_ideal_count_format), hash.get(1)) + activity.getResources().getString(R.string.week_trends_mostly_normal);
                break;
            case 3:
                str = String.format(activity.getResources().getString(R.string.week_trends_ideal_count_format), hash.get(1)) + activity.getResources().getString(R.string.week_trends_mostly_high_normal);
                break;
            case 4:
                str = String.format(activity.getResources().getString(R.string.week_trends_ideal_count_format), hash.get(1)) + activity.getResources().getString(R.string.week_trends_mostly_mild);
                break;
            case 5:
                str = activity.getResources().getString(R.string.week_trends_mostly_moderate);
                break;
            case 6:
                str = activity.getResources().getString(R.string.week_trends_mostly_severe);
                break;

            default:
                break;
        }
        return str;
    }

    // True when the user still has the default profile values.
    private boolean isDefaultUser() {
        UserLogic userLogic = UserLogic.getInstance(activity);
        boolean bParam = false;
        // If the load fails, the previously cached values are compared instead.
        if (userLogic.loadUserById(viewType)) {
            lastMeasuredAt = userLogic.currentUser.getBirthDay();
            countA = userLogic.currentUser.getGender();
            countB = userLogic.currentUser.getHeight();
            weight = userLogic.currentUser.getWeight();
        }

        // The profile counts as default only when birthday, gender, height and weight all equal
        // these fixed values.
        if (lastMeasuredAt == -189417600 && countA == 0 && countB == 175 && weight == 85) {
            return true;
        }
        return false;
    }

    /**
     * Formats the first and last day of the month that contains the given millisecond time, under
     * the keys monthF and monthL. getActualMaximum follows the real month length, e.g. 30 for a
     * 30-day month.
     */
    public Map monthRange(long mDiff) {
        Map<String, String> maps = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        calendar.setTimeInMillis(mDiff);
        calendar.set(calendar.DAY_OF_MONTH, calendar.getActualMinimum(calendar.DAY_OF_MONTH));
        maps.put("monthF", dateFormat.format(calendar.getTime()));
        calendar.set(calendar.DAY_OF_MONTH, calendar.getActualMaximum(calendar.DAY_OF_MONTH));
        maps.put("monthL", dateFormat.format(calendar.getTime()));

        return maps;
    }

    @Override
    public int getCount() {
        int iSize = 0;

        Logger2.d("week", "CareSingleWeekTrendsListAdapter -> getCount");
        // The row count is the number of keys in weekMap, one per group.
        Set<Integer> sets = weekMap.keySet();
        for (Integer i : sets) {
            iSize++;
        }

        return iSize;
    }

    @Override
    public ArrayList<BpRecord> getItem(int position) {
        return weekMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.d("alexm", "CareSingleWeekTrendsListAdapter -> getView");
        // Stored in a field, so dayItems always holds the group of the row built last.
        dayItems = weekMap.get(position);

        int bpLevel1 = 0;
        int bpLevel2 = 0;
        int bpLevel3 = 0;
        int bpLevel4 = 0;
        int bpLevel5 = 0;
        int bpLevel6 = 0;

        Iterator<BpRecord> items = dayItems.iterator();
        while (items.hasNext()){
            BpRecord _ms = items.next();
            // Readings whose level is outside 1 to 6 are not counted at any level.
            switch (_ms.getBpLevel()) {
                case 1:
                    bpLevel1++;
                    break;
                case 2:
                    bpLevel2++;
                    break;
                case 3:
                    bpLevel3++;
                    break;
                case 4:
                    bpLevel4++;
                    break;
                case 5:
                    bpLevel5++;
                    break;
                case 6:
                    bpLevel6++;
                    break;
            }
        }

        Map<Integer, Integer> hash = new HashMap<>();
        hash.put(1, bpLevel1);
        hash.put(2, bpLevel2);
        hash.put(3, bpLevel3);
        hash.put(4, bpLevel4);
        hash.put(5, bpLevel5);
        hash.put(6, bpLevel6);

        String summary = summarizeWeek(hash);

        // A new row is inflated on every call, so convertView is not reused.
        convertView = inflater.inflate(R.layout.item_week_trends, null);
        monthRangeView = (TextView) convertView.findViewById(R.id.trends_list_item_monthrange);
        emptyView = (TextView) convertView.findViewById(R.id.trends_list_default_txt);
        headerLayout = (RelativeLayout) convertView.findViewById(R.id.trends_list_content_relat);

        settingsButton = (TextView) convertView.findViewById(R.id.trends_list_item_setbutton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String currentUserName = ShaPreferLogic.getCurrentUser(activity);
                int userId = UserLogic.getInstance(activity).getUserByName(currentUserName).getUserId();
                Intent intent = new Intent(activity, User_Userinfo.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 11);
                bundle.putInt("Trends_userID", userId);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // The current activity is finished after the profile screen starts. The user id
                // sent comes from the current user's name, not from the id given to the
                // constructor.
                activity.finish();
            }
        });

        // A default profile hides both the summary text and the header; nothing sets them back to
        // visible because each row is freshly inflated.
        if (isDefaultUser()) {
            emptyView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }

        // The group's first reading sets the month. Its measure date is multiplied by the long
        // literal 1000L, so seconds become milliseconds in long arithmetic without int overflow.
        Map maps = monthRange(dayItems.get(0).getBpMeasureDate() * 1000L);
        monthRangeView.setText(maps.get("monthF") + " - " + maps.get("monthL"));
        activity.getResources().getString(R.string.week_trends_title);

        emptyView.setText(summary);

        Logger2.d("connnn", "set data !!! ");
        trendsView = (Trends_MoveView) convertView.findViewById(R.id.trends_list_lineview_relat);
        trendsView.setData(dayItems);
        return convertView;
    }
}
