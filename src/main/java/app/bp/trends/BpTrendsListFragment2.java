/*
 * Lists one user's displayed blood pressure readings in groups by week, latest group first.
 * onViewCreated finds the ListView. onActivityCreated then binds a CareWeekTrendsAdapter to the
 * groupedRecords map, registers a receiver for the refresh action and, unless
 * AppsDeviceParameters.isPaired is set, runs reloadData on an AsyncTask. reloadData takes the user
 * id from the hosting BpResultList and reads the rows from the local SQLite table in measure-date
 * order. It then splits them into consecutive groups and reverses their numbering. The adapter's
 * map is only cleared and refilled inside runnables posted to the ListView; the background work
 * builds separate maps and publishes a copy.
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

import app.bp.list.CareWeekTrendsAdapter;
import app.database2.IHealthDatabaseHelper;
import log.Logger2;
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
import java.util.Locale;
import java.util.Map;

/**
 * 周、月趋势历史记录对应的fragment
 */
public class BpTrendsListFragment2 extends Fragment {
    private String logTag = "V1_5beta_BpTrendsWeek";
    /** fragment对应的view*/
    private View rootView;

    /**
     * Set to null in onDestroy. Dropping the reference does not cancel a task that is still
     * running.
     */
    private LoadTask loadTask;

    /** 接收刷新数据广播*/
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;

    private CareWeekTrendsAdapter adapter;
    private int userId;
    private int groupType;
    /**
     * The current user's readings in ascending measure-date order. reloadData clears the list
     * before loadRecords refills it, so repeated reloads do not stack duplicates.
     */
    private ArrayList<BpRecord> records = new ArrayList<>();
    /**
     * Shared with the adapter by reference, and keyed 0..n-1 with index 0 holding the latest
     * period. It is only changed on the UI thread, through posts to listView.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<BpRecord>> groupedRecords = new HashMap<>();
    /**
     * Built by the loading thread. It is copied before publishing, because the next reload clears
     * it.
     */
    private HashMap<Integer, ArrayList<BpRecord>> sortedGroups = new HashMap<>();
    private ArrayList<Integer> groupKeys = new ArrayList<Integer>();
    private ArrayList<Integer> keyBuffer = new ArrayList<Integer>();
    /**
     * A value of 1 makes loadRecords convert systolic and diastolic with AppUtils.mmHgToKPa.
     */
    private int unitType;

    private ListView listView;

    private AppUtils unitHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->onCreateView");
        rootView = inflater.inflate(R.layout.fragment_bp_trend_week, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadTask = null;
        // onDestroyView has normally already unregistered the receiver and set it to null, so this
        // branch is skipped. Unregistering the same receiver twice would throw
        // IllegalArgumentException.
        if (refreshReceiver != null) {
            Logger2.d(logTag, "注销week广播");
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated. Setting the field to null keeps
        // onDestroy from unregistering a second time.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    /**
     * Must run before onActivityCreated, which sets the adapter on this ListView.
     */
    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.bp_trend_week_lv);
    }

    /**
     * 加载数据库中的数据
     */
    private void loadRecords() {
        // 从数据库取
        Context activity = getActivity();
        // A detached fragment has no context for opening the database, so records stays empty.
        if (activity == null) {
            return;
        }
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(activity);

        // userId is an int, so joining it into the selection string yields a plain number. Rows
        // must be displayed and must not have changeType 2.
        String select = "bpUsedUserid = " + userId
                + " and isDisplay = 1 and changeType != 2";
        Logger2.d("BP_select", select);

        // Ascending order matters: groupRecords only starts a new group when a key first appears,
        // so each week's rows have to be adjacent.
        Cursor cursor = db.query("TB_BPResult", null,
                select, null, null, null,
                "bpMeasureDate asc");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                BpRecord record = new BpRecord();
                record.setBpmDeviceId(cursor.getString(cursor
                        .getColumnIndex("bpmDeviceID")));
                record.setIHealthCloud(cursor.getString(cursor
                        .getColumnIndex("iHealthCloud")));
                record.setSys(cursor.getFloat(cursor
                        .getColumnIndex("sys")));

                record.setDia(cursor.getFloat(cursor
                        .getColumnIndex("dia")));

                record.setPulse(cursor.getInt(cursor
                        .getColumnIndex("pulse")));
                record.setBpLevel(cursor.getInt(cursor
                        .getColumnIndex("bpLevel")));
                record.setIsIhb(cursor.getInt(cursor
                        .getColumnIndex("isIHB")));
                record.setWavelet(cursor.getString(cursor
                        .getColumnIndex("wavelet")));
                record.setMeasureType(cursor.getInt(cursor
                        .getColumnIndex("measureType")));
                record.setBpMeasureDate(cursor.getLong(cursor
                        .getColumnIndex("bpMeasureDate")));
                record.setBpNote(cursor.getString(cursor
                        .getColumnIndex("bpNote")));
                record.setDeviceType(cursor.getString(cursor
                        .getColumnIndex("deviceType")));
                record.setBpmDeviceId(cursor.getString(cursor
                        .getColumnIndex("bpmDeviceID")));
                record.setWho(cursor.getInt(cursor
                        .getColumnIndex("wHO")));
                record.setChangeType(cursor.getInt(cursor
                        .getColumnIndex("changeType")));
                // The query already excludes changeType 2; this check also keeps such a row out of
                // records if one were returned.
                boolean show = true;
                if (record.getChangeType() == 2) {
                    show = false;
                }
                record.setLastChangeTime(cursor.getLong(cursor
                        .getColumnIndex("lastChangeTime")));// 每条记录最近一次修改的时间
                record.setBpDataId(cursor.getString(cursor
                        .getColumnIndex("bpDataID")));
                record.setDataCreatTime(cursor.getLong(cursor
                        .getColumnIndex("dataCreatTime")));
                record.setLat((cursor.getLong(cursor
                        .getColumnIndex("lat"))));
                record.setLon(cursor.getLong(cursor
                        .getColumnIndex("lon")));
                record.setTimeZone(cursor.getLong(cursor
                        .getColumnIndex("timeZone")));
                record.setBpMood(cursor.getInt(cursor
                        .getColumnIndex("bpMood")));
                record.setTemp(cursor.getString(cursor
                        .getColumnIndex("temp")));
                record.setWeather(cursor.getString(cursor
                        .getColumnIndex("weather")));
                record.setHumidity(cursor.getString(cursor
                        .getColumnIndex("humidity")));
                record.setVisibility(cursor.getString(cursor
                        .getColumnIndex("visibility")));
                record.setBpActivity(cursor.getInt(cursor
                        .getColumnIndex("bpActivity")));
                record.setBpUsedUserId(cursor.getInt(cursor
                        .getColumnIndex("bpUsedUserid")));

                record.setNoteChangeTime(cursor.getLong(cursor
                        .getColumnIndex("NoteChangeTime")));
                record.setCareJson(cursor.getString(cursor
                        .getColumnIndex("Care_Json")));
                record.setContentJson(cursor.getString(cursor
                        .getColumnIndex("Content_Json")));
                record.setTakePill(cursor.getInt(cursor
                        .getColumnIndex("takePill")));

                record.setPersonalized(cursor.getString(cursor
                        .getColumnIndex("personalized")));
                record.setIsDisplay(cursor.getInt(cursor
                        .getColumnIndex("isDisplay")));

                // The conversion happens while loading, so every record in one reload uses the
                // same unit.
                if (unitType == 1) {
                    Logger2.d("BP_select", "当前单位 = 1 重新计算高压低压");

                    record.setSys(AppUtils.mmHgToKPa(record.getSys()));
                    record.setDia(AppUtils.mmHgToKPa(record.getDia()));
                }

                if (show) {
                    records.add(record);
                }

                cursor.moveToNext();
            }
        }

        // The cursor is closed even when it returned no rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 重新加载新的userid数据
     */
    private synchronized void reloadData() {
        // synchronized on the fragment, so a refresh broadcast cannot run while LoadTask's worker
        // thread is rebuilding the shared lists, and the reverse. The first post clears the
        // visible groups on the UI thread before the new data arrives.
        Logger2.d("Trends", "进入周,月报BpTrendsList_Frag->getData");


        sortedGroups.clear();
        groupKeys = new ArrayList<Integer>();
        groupKeys.clear();
        keyBuffer.clear();
        records.clear();
        listView.post(new Runnable() {
            @Override
            public void run() {
                groupedRecords.clear();
                adapter.notifyDataSetChanged();
            }
        });
        // The cast assumes the host is a BpResultList; its userId field picks the readings.
        BpResultList activity = (BpResultList) getActivity();
        if (activity == null) {
            return;
        }
        userId = activity.userId;

        // 默认周
        groupType = 0;
        // Read again on every reload, so a unit change takes effect on the next refresh.
        unitType = UnitLogic.getInstance(activity).getBpUnit();
        loadRecords();
        groupKeys.clear();

        HashMap<Integer, ArrayList<BpRecord>> groups = groupRecords(groupType);


        // The loop copies the group indexes into groupKeys in the order the key set returns them.
        for (Integer i : groups.keySet()) {
            groupKeys.add(i);
        }
        if (groupKeys != null && groupKeys.size() > 0) {
            int m = 0;
            // Reads groupKeys from its end and numbers from 0. With keys listed 0,1,2 (oldest week
            // first), sortedGroups gets 0→week 2, 1→week 1 and 2→week 0, so the newest week sits
            // at index 0.
            for (int i = groupKeys.size() - 1; i >= 0; i--) {


                sortedGroups.put(m, groups.get(groupKeys.get(i)));
                m++;
            }
        }
        // A snapshot copy, so the map the adapter reads is not changed by the next reload's
        // clearing of sortedGroups.
        final HashMap<Integer, ArrayList<BpRecord>> published = new HashMap<>(sortedGroups);
        listView.post(new Runnable() {
            @Override
            public void run() {
                groupedRecords.clear();
                groupedRecords.putAll(published);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Splits records into groups of consecutive readings that share a period key and numbers the
     * groups 0, 1, 2… in the order they first appear. groupType 0 groups by week, 1 by month, and
     * any other value returns an empty map. Because a group is closed as soon as a new key
     * appears, the input must be ordered by time.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<BpRecord>> groupRecords(int groupType) {

        // 按周/月生成对应的分组信息
        HashMap<Integer, ArrayList<BpRecord>> groups = new HashMap<Integer, ArrayList<BpRecord>>();
        ArrayList<BpRecord> list = null;
        // 按周检索
        if (groupType == 0) {
            // The keys seen so far. The key is boxed as Long on both put and get, so lookups
            // match.
            Map map = new HashMap();
            map.clear();
            int index = 0;
            for (int i = 0; i < records.size(); i++) {
                long measureData = records.get(i).getBpMeasureDate();
                Logger2.d(logTag, "measureData " + measureData);
                Calendar calendar = Calendar.getInstance();
                // bpMeasureDate is in seconds; Calendar expects milliseconds.
                calendar.setTimeInMillis(measureData * 1000);
                // 设置周日为一周的第一天
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                // 定位到该周的周日
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // 设置日期格式
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                        Locale.getDefault());
                String dateStr = formatter.format(calendar.getTime());
                Logger2.d(logTag, "dateStr " + dateStr);
                // A reading taken on a Wednesday is moved back to that week's Sunday. Every
                // reading from that Sunday to the next Saturday then shares one yyyyMMdd number,
                // such as 20240107.
                long time = Long.parseLong(dateStr);
                // On a new week, the previous list is saved under the current index before a fresh
                // list starts.
                if (map.get(time) == null) {
                    if (list != null) {
                        groups.put(index, list);
                        index++;
                    }
                    map.put(time, time);

                    list = new ArrayList<BpRecord>();
                    list.add(records.get(i));

                } else {
                    list.add(records.get(i));
                }

            }
            // The last list is never followed by a new key, so it is saved here.
            if (list != null) {
                groups.put(index, list);
            }
            // 按月检索
        } else if (groupType == 1) {

            Map map = new HashMap();
            map.clear();
            int index = 0;
            for (int i = 0; i < records.size(); i++) {
                long measureData = records.get(i).getBpMeasureDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(measureData * 1000);

                // Year and month packed into one number: a YEAR of 2025 with MONTH 2 (the third
                // month) gives 25*100+3 = 2503.
                int time = (calendar.get(Calendar.YEAR) - 2000) * 100
                        + (calendar.get(Calendar.MONTH) + 1);

                if (map.get(time) == null) {
                    if (list != null) {
                        groups.put(index, list);
                        index++;
                    }
                    map.put(time, time);

                    list = new ArrayList<BpRecord>();
                    list.add(records.get(i));

                } else {
                    list.add(records.get(i));
                }

            }
            if (list != null) {
                groups.put(index, list);
            }

        }
        return groups;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        unitHelper = AppUtils.getInstance(getActivity());


        // 注册广播接收器
        refreshReceiver = new BroadcastReceiver() {

            // Runs when a record change sends "Refresh_Week_Month_Action". It is skipped until the
            // view is inflated.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 注册一个广播监听修改记录之后刷新列表的操作
                if (context == null || rootView == null) {
                    return;
                }
                // Reloads on the thread that delivers the broadcast. The groups still appear only
                // when the posted runnable runs.
                reloadData();
                adapter.notifyDataSetChanged();
            }
        };
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("Refresh_Week_Month_Action");
        // This registration is undone in onDestroyView.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);

        // The adapter receives groupedRecords itself, so the runnables that refill that map change
        // what it shows.
        adapter = new CareWeekTrendsAdapter(getActivity(), groupedRecords, groupType,
                userId);
        listView.setAdapter(adapter);
        // While a device is paired, no initial load starts here; the list then fills only after a
        // refresh broadcast.
        if (getActivity() != null && !AppsDeviceParameters.isPaired) {

            loadTask = new LoadTask();
            loadTask.execute();
        }
    }

    /**
     * Loads and groups the records off the UI thread. onPostExecute refreshes the adapter, but
     * only if the view and activity still exist.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {


            reloadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (rootView == null || getActivity() == null) {
                return;
            }
            adapter.notifyDataSetChanged();

        }

    }

}
