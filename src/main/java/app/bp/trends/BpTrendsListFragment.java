/*
 * Shows a user's blood pressure readings in a list grouped by calendar month; groupByMode can also
 * group by week. reloadData reads the user's displayed readings from the TB_BPResult table in
 * ascending date order and converts pressures to kPa when that unit is selected. It then splits
 * the readings into groups, reorders the groups and posts them to the UI thread, where they
 * replace the contents of groupedData and the adapter is notified. It runs on a LoadDataTask
 * started in onActivityCreated when no device is paired, and again on each
 * Refresh_Week_Month_Action broadcast.
 */
package app.bp.trends;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bp.list.WeekTrendsListAdapter;
import app.database2.IHealthDatabaseHelper;
import app.logic.UnitLogic;
import app.model3.BpRecord;
import app.util2.AppUtils;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.individual.BpResultList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import log.Logger2;

public class BpTrendsListFragment extends Fragment {
    /**
     * Readings loaded by loadBpResults, oldest first; cleared at the start of each reload because
     * loadBpResults only appends.
     */
    private ArrayList<BpRecord> bpDataList = new ArrayList();
    /**
     * Group keys of the latest grouping, collected from the grouping map's key set and walked in
     * reverse to build orderedGroups.
     */
    private ArrayList<Integer> groupKeys = new ArrayList();
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, ArrayList<BpRecord>> groupedData = new HashMap();
    /**
     * Grouping handed to groupByMode: 0 groups by week, 1 by month; reloadData always sets 1.
     */
    private int groupMode;
    private int userId;
    /**
     * Pressure unit from UnitLogic; the value 1 makes loadBpResults convert sys and dia with
     * mmHgToKPa.
     */
    private int unitType;
    private WeekTrendsListAdapter adapter;
    private ListView listView;
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    private View rootView;
    private AppUtils bpManager;
    private LoadDataTask loadTask;
    /**
     * Groups keyed by display position, filled by reloadData on its calling thread and copied
     * before being posted to the UI.
     */
    private HashMap<Integer, ArrayList<BpRecord>> orderedGroups = new HashMap();
    private ArrayList<Integer> pendingKeys = new ArrayList();

    /**
     * Appends one BpRecord per matching row to bpDataList and does nothing when the fragment is
     * detached. Rows come sorted by bpMeasureDate ascending, which groupByMode relies on to get
     * one contiguous run per period.
     */
    private void loadBpResults() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        SQLiteDatabase database = IHealthDatabaseHelper.getDatabase(activity);
        // Selects only this user's rows that are shown and whose changeType is not 2.
        String where = "bpUsedUserid = " + this.userId + " and isDisplay = 1 and changeType != 2";
        Logger2.d("BP_select", where);
        Cursor cursor = database.query("TB_BPResult", null, where, null, null, null, "bpMeasureDate asc");
        // An empty result only closes the cursor and leaves bpDataList as it was.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BpRecord record = new BpRecord();
                record.setBpmDeviceId(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
                record.setIHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
                record.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
                record.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
                record.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
                record.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
                record.setIsIhb(cursor.getInt(cursor.getColumnIndex("isIHB")));
                record.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
                record.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
                record.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
                record.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
                record.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
                record.setBpmDeviceId(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
                record.setWho(cursor.getInt(cursor.getColumnIndex("wHO")));
                record.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
                // Records whose changeType is 2 are kept out of bpDataList even if the query
                // returned them.
                boolean flage = record.getChangeType() != 2;
                record.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));
                record.setBpDataId(cursor.getString(cursor.getColumnIndex("bpDataID")));
                record.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
                record.setLat(cursor.getLong(cursor.getColumnIndex("lat")));
                record.setLon(cursor.getLong(cursor.getColumnIndex("lon")));
                record.setTimeZone(cursor.getLong(cursor.getColumnIndex("timeZone")));
                record.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
                record.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                record.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                record.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                record.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
                record.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
                record.setBpUsedUserId(cursor.getInt(cursor.getColumnIndex("bpUsedUserid")));
                record.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));
                record.setCareJson(cursor.getString(cursor.getColumnIndex("Care_Json")));
                record.setContentJson(cursor.getString(cursor.getColumnIndex("Content_Json")));
                record.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));
                record.setPersonalized(cursor.getString(cursor.getColumnIndex("personalized")));
                record.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isDisplay")));
                // Converting once at load time means grouping and the adapter both see values in
                // the selected unit.
                if (this.unitType == 1) {
                    Logger2.d("BP_select", "当前单位 = 1 重新计算高压低压");
                    record.setSys(AppUtils.mmHgToKPa(record.getSys()));
                    record.setDia(AppUtils.mmHgToKPa(record.getDia()));
                }
                if (flage) {
                    this.bpDataList.add(record);
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Rebuilds the grouped list from the database. Synchronized because it runs both on the
     * LoadDataTask worker and from the broadcast receiver, and both paths share the list and map
     * fields. The UI-facing map is emptied first and refilled at the end, each time through
     * listView.post.
     */
    private synchronized void reloadData() {
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->getData");
        this.bpDataList.clear();
        this.orderedGroups.clear();
        this.groupKeys = new ArrayList();
        this.groupKeys.clear();
        // Posting keeps the adapter's map and notifyDataSetChanged on the UI thread, since this
        // method may be running off it.
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                BpTrendsListFragment.this.groupedData.clear();
                BpTrendsListFragment.this.adapter.notifyDataSetChanged();
            }
        });
        // A detached fragment stops here, after the visible list has already been emptied.
        BpResultList activity = (BpResultList) getActivity();
        if (activity == null) {
            return;
        }
        // The user whose readings are shown comes from the hosting BpResultList activity.
        this.userId = activity.userId;

        this.groupMode = 1;
        this.unitType = UnitLogic.getInstance(activity).getBpUnit();
        loadBpResults();
        groupByMode(this.groupMode);
        this.groupKeys.clear();
        HashMap<Integer, ArrayList<BpRecord>> groups = groupByMode(this.groupMode);
        Iterator<Integer> iterator = groups.keySet().iterator();
        while (iterator.hasNext()) {
            this.groupKeys.add(iterator.next());
        }
        if ((this.groupKeys != null) && (this.groupKeys.size() > 0)) {
            int position = 0;
            // Walks the collected keys from last to first: with keys collected as 0,1,2,
            // orderedGroups gets group 2 at position 0, group 1 at 1 and group 0 at 2, so groups
            // that groupByMode numbered oldest first appear newest first.
            for (int i = this.groupKeys.size() - 1; i >= 0; i--) {
                this.orderedGroups.put(position, groups.get(this.groupKeys.get(i)));
                position++;
            }
        }
        // A copy is posted so the UI thread never reads orderedGroups while a later reload is
        // clearing it.
        final HashMap<Integer, ArrayList<BpRecord>> result = new HashMap(this.orderedGroups);
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                BpTrendsListFragment.this.groupedData.clear();
                BpTrendsListFragment.this.groupedData.putAll(result);
                BpTrendsListFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, ArrayList<BpRecord>> groupByMode(int mode) {
        HashMap<Integer, ArrayList<BpRecord>> grouped = new HashMap();
        Logger2.d("Data", "取到bpDataList = " + this.bpDataList.size());
        ArrayList<BpRecord> currentGroup = null;
        if (mode == 0) {
            Map<Long, Long> seen = new HashMap();
            seen.clear();
            int position = 0;
            for (int i = 0; i < this.bpDataList.size(); i++) {
                long measureDate = this.bpDataList.get(i).getBpMeasureDate();
                Calendar cal = Calendar.getInstance();
                // bpMeasureDate holds seconds, while Calendar takes milliseconds.
                cal.setTimeInMillis(measureDate * 1000L);
                cal.setFirstDayOfWeek(2);
                // Moves the date back to the Monday of its Monday-start week, so a Wednesday
                // becomes the Monday two days earlier and all readings of that week share one key.
                cal.set(7, 2);
                String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(cal.getTime());
                // The Monday's yyyyMMdd digits parsed as a long serve as the week key.
                long rawOffset = Long.parseLong(day);
                if (seen.get(rawOffset) == null) {
                    if (currentGroup != null) {
                        grouped.put(position, currentGroup);
                        position++;
                    }
                    seen.put(rawOffset, rawOffset);
                    currentGroup = new ArrayList();
                    currentGroup.add(this.bpDataList.get(i));
                } else {
                    currentGroup.add(this.bpDataList.get(i));
                }
            }
            // Stores the final group, which the loop only saves when the next new key appears.
            if (currentGroup != null) {
                grouped.put(position, currentGroup);
            }
        } else if (mode == 1) {
            Map<Integer, Integer> seen = new HashMap();
            seen.clear();
            int position = 0;
            for (int i = 0; i < this.bpDataList.size(); i++) {
                long measureDate = this.bpDataList.get(i).getBpMeasureDate();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(measureDate * 1000L);
                // Month key is (year - 2000) * 100 + month, where Calendar months count from 0; a
                // year 23 past 2000 in month index 2 gives 23 * 100 + 3 = 2303.
                int rawOffset = (cal.get(1) - 2000) * 100 + (cal.get(2) + 1);
                if (seen.get(rawOffset) == null) {
                    if (currentGroup != null) {
                        grouped.put(position, currentGroup);
                        position++;
                    }
                    seen.put(rawOffset, rawOffset);
                    currentGroup = new ArrayList();
                    currentGroup.add(this.bpDataList.get(i));
                } else {
                    currentGroup.add(this.bpDataList.get(i));
                }
            }
            if (currentGroup != null) {
                grouped.put(position, currentGroup);
            }
        }
        return grouped;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bpManager = AppUtils.getInstance(getActivity());

        // Drops a receiver left from an earlier onActivityCreated before registering a new one, so
        // only one is active.
        if (this.refreshReceiver != null) {
            getActivity().unregisterReceiver(this.refreshReceiver);
        }
        this.refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores broadcasts once detached or before the view exists. Here reloadData runs
                // on the main thread, so the database read happens synchronously.
                if ((BpTrendsListFragment.this.getActivity() != null) && (BpTrendsListFragment.this.rootView != null)) {
                    Logger2.d("", "收到广播 绘制趋势图～～");
                    BpTrendsListFragment.this.reloadData();
                    BpTrendsListFragment.this.adapter.notifyDataSetChanged();
                }
            }
        };

        this.refreshFilter = new IntentFilter();
        this.refreshFilter.addAction("Refresh_Week_Month_Action");
        getActivity().registerReceiver(this.refreshReceiver, this.refreshFilter);
        // The adapter gets the groupedData instance itself, so the in-place updates posted by
        // reloadData reach it; groupMode and userId are the values held at this moment.
        this.adapter = new WeekTrendsListAdapter(getActivity(), this.groupedData, this.groupMode, this.userId);

        this.listView.setAdapter(this.adapter);
        // The first load runs only when no device is paired; otherwise the list stays empty until
        // a refresh broadcast.
        if ((getActivity() != null) && (!AppsDeviceParameters.isPaired)) {
            this.loadTask = new LoadDataTask();
            this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->onCreateView");
        this.rootView = inflater.inflate(R.layout.fragment_bp_trends_list, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending load from reaching onPostExecute after the fragment is gone.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = null;
        if (this.refreshReceiver != null) {
            Logger2.d("Jiaqi", "注销Month广播");
            getActivity().unregisterReceiver(this.refreshReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * Called from onViewCreated, which runs before onActivityCreated, so listView is set before
     * its adapter is attached.
     */
    private void bindViews() {
        this.listView = (ListView) this.rootView.findViewById(R.id.fbtl_list_view);
    }

    /**
     * Runs reloadData off the main thread; reloadData posts its own UI updates, and onPostExecute
     * only notifies the adapter again if the fragment still has a view and an activity.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        private LoadDataTask() {
        }

        @Override
        protected void onPostExecute(Void result) {
            if ((BpTrendsListFragment.this.rootView != null) && (BpTrendsListFragment.this.getActivity() != null)) {
                BpTrendsListFragment.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            BpTrendsListFragment.this.reloadData();
            return null;
        }
    }
}
