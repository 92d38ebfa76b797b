/*
 * Shows one user's blood-pressure records in a pull-to-refresh list, loading the newest page on
 * each resume or pull-down and appending more records on pull-up. Each load first asks
 * BpMeasureResultControl to download from the cloud. Whether that succeeds or fails, a worker
 * thread then reads a page of 20 records from that control and posts it to the UI thread through
 * handler, where it replaces or extends displayList. displayList is the list the adapter was built
 * on, so it is only changed in place and then followed by markFirstOfGroup and
 * notifyDataSetChanged.
 */
package com.ellelor.bpm1_plugin.activity.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ihealth.library.cloud.BaseRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.request.down.BPData;
import com.ellelor.bpm1_plugin.request.down.Data_Request_BPData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.control.BpMeasureResultControl;
import app.ui.list.BpListAdapter;
import app.utils.TouchFeedback;

import common.AppLog;
import resourceids.DimensionIds;
import common.JsonParser;
import resourceids.LayoutIds;
import resourceids.ViewIds;

import model.result.MeasureRecord;

import session.UserSession;

import entity.BpDataItem;

import app.data.model.CloudBpData;

import log.Logger2;

import bpm.ResultCallback;

import app.device.session.BpDataConverter;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultListActivity extends BaseActivity {
    private final String logTag2 = "ResultListActivity";
    private ResultCallback resultCallback;
    private Context context;
    private int selectedUserId;
    private String userDid;
    private String deviceType;
    private RelativeLayout headerLayout;
    private TextView headerText;
    private PullToRefreshListView listView;
    private BpListAdapter adapter = null;
    /**
     * Holds only the latest page fetched by a worker, not the whole list; it is copied in on the
     * UI thread just before refreshUiRunnable or noMoreDataRunnable consumes it.
     */
    private ArrayList<MeasureRecord> newestPageData = new ArrayList<>();
    /**
     * Backing list handed to BpListAdapter in initViews, and item clicks and the scroll header
     * index into it, so it must stay the same object and is only cleared and refilled.
     */
    private ArrayList<MeasureRecord> displayList = new ArrayList<>();
    /**
     * Last shown record when a load-more starts, read on the UI thread. Null when the list is empty.
     */
    private volatile MeasureRecord loadMoreFrom = null;
    /**
     * Records built from the last cloud response in onRequestResponse; refreshData empties it
     * before each download, and refreshRunnable reads its size to decide whether to call
     * refreshData again.
     */
    private ArrayList<MeasureRecord> pendingList = new ArrayList<>();
    /**
     * First visible position from the previous onScroll call, so the header is only touched when
     * that position changes.
     */
    private int lastFirstVisibleItem = 0;
    private View spacerView = null;
    /**
     * Must run before initViews because the title is chosen from selectedUserId; a missing
     * selectedUserId falls back to 1, while the two strings stay null when their extras are
     * absent.
     */
    private void initIntentExtras() {

        Intent intent = getIntent();

        selectedUserId = intent.getIntExtra("selectedUserId", 1);
        AppLog.log(logTag2, "selectedUserId = " + selectedUserId);
        userDid = intent.getStringExtra("intent_did");
        AppLog.log(logTag2, "userDid = " + userDid);

        deviceType = intent.getStringExtra("intent_device_type");
        AppLog.log(logTag2, "deviceType = " + deviceType);

    }


    private void initViews() {
        ((ImageView) findViewById(ViewIds.result_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResultListActivity.this.finishWithAnimation();
            }
        });
        TextView userIdText = (TextView) findViewById(ViewIds.result_title);
        String str = "";
        String feature = "";
        // Id 1 gets the first user's title and any other id the second user's, and
        // MainActivity.isBpm1Device picks which of two wordings each one uses.
        if (selectedUserId == 1) {
            if (!MainActivity.isBpm1Device){
                feature = "用户1的血压记录";
            } else {
                feature = "爸爸测的血压记录";
            }

        } else {
            if (!MainActivity.isBpm1Device){
                feature = "用户2的血压记录";
            } else {
                feature = "妈妈测的血压记录";
            }
        }
        str = feature;
        userIdText.setText(str);
        // Tapping the title scrolls back to the top, but only once the list has laid out child
        // views.
        new TouchFeedback().setDebouncedClick(userIdText, new TouchFeedback.ClickCallback() {
            @Override
            public void onClick(View v) {
                if (listView.getChildCount() > 0) {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }

            }
        });
        headerText = (TextView) findViewById(ViewIds.result_header_text);
        headerText.setText("");
        headerLayout = (RelativeLayout) findViewById(ViewIds.result_header_layout);
        headerLayout.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(ViewIds.result_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-down (header shown) reloads the newest page; a pull-up from the bottom
                // appends further records.
                if (refreshView.isHeaderShown()) {
                    AppLog.log(logTag2, "isHeaderShown = " + System.currentTimeMillis());
                    refreshData();
                } else {
                    loadMoreData();
                }
            }
        });

        int spacerHeight = (int)getResources().getDimension(DimensionIds.list_spacer_height);
        spacerView = new View(this);
        spacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, spacerHeight));

        adapter = new BpListAdapter(this, displayList, new BpListAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent();
                intent.setAction("com.ellelor.aijiakang.plugin.result");
                // position indexes displayList directly, and the record is also sent whole, so
                // MeasureRecord must be Serializable or the cast fails at run time.
                intent.putExtra("dataid", displayList.get(position).getDataId());
                intent.putExtra("intent_data", (Serializable) displayList.get(position));
                intent.putExtra("intent_device_type", deviceType);
                intent.putExtra("selectedUserId", selectedUserId);
                startActivity(intent);
            }

            @Override
            public void onDataChanged() {

            }
        });

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // The header shows the record just above the first visible row; for example, first
                // visible position 3 shows displayList.get(2).getText(). Position 0 hides the bar,
                // and a position at or past displayList.size() keeps the old text but still shows
                // the bar.
                if (lastFirstVisibleItem!=firstVisibleItem){
                    if (firstVisibleItem < displayList.size()) {
                        headerText.setText(displayList.get(firstVisibleItem > 0 ? firstVisibleItem - 1 : 0).getText());
                    }

                    if (firstVisibleItem == 0) {
                        headerLayout.setVisibility(View.GONE);
                    } else {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }

                lastFirstVisibleItem=firstVisibleItem;

            }
        });
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // Runs on a worker thread. The page is handed over through handler.post, and only the
            // UI thread writes newestPageData.
            final ArrayList<MeasureRecord> page = new ArrayList<>();

            // Newest page: cursor 0 and a page size of "20". If it comes back empty while the last
            // cloud response produced records, another download round is started from this worker
            // thread.
            ArrayList l = BpMeasureResultControl.getInstance().getBpDataList(context, userDid, selectedUserId, "20", 0);
            if (l.size() == 0 && pendingList.size() > 0) {
                refreshData();
            }

            AppLog.log(logTag2, "size of list = " + l.size());
            page.addAll(l);
            // Copying into newestPageData and refreshing the UI run together in one posted task,
            // so the UI never reads a half-filled page.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        newestPageData.clear();
                        newestPageData.addAll(page);
                        refreshUiRunnable.run();
                    }
                });
            }
        }
    };

    private Runnable refreshUiRunnable = new Runnable() {

        @Override
        public void run() {

            if (listView != null) {
                // Replaces the list contents with the newest page and regroups them, then stops
                // the refresh spinner before redrawing.
                displayList.clear();
                displayList.addAll(newestPageData);
                BpMeasureResultControl.getInstance().markFirstOfGroup(displayList);
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {

            final ArrayList<MeasureRecord> page = new ArrayList<>();

            // The volatile cursor is read once so the null check and the query use the same
            // record; null, set for an empty list, yields an empty page, which the UI step reports
            // as no more data.
            final MeasureRecord last = loadMoreFrom;
            if (last != null) {
                ArrayList l = BpMeasureResultControl.getInstance().getBpDataList(context, userDid, selectedUserId, "20", last.getMeasureTs());
                AppLog.log(logTag2, "size of list = " + l.size());
                page.addAll(l);
            }

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        newestPageData.clear();
                        newestPageData.addAll(page);
                        noMoreDataRunnable.run();
                    }
                });
            }
        }
    };

    private Runnable noMoreDataRunnable = new Runnable() {
        @Override
        public void run() {

            if (listView != null) {
                // An empty page shows a short toast and leaves the list unchanged; otherwise the
                // page is appended and group marks are recomputed over the whole list. The spinner
                // stops in both cases.
                if (newestPageData.size() == 0) {
                    Toast.makeText(ResultListActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();

                } else {
                    displayList.addAll(newestPageData);
                    BpMeasureResultControl.getInstance().markFirstOfGroup(displayList);
                    adapter.notifyDataSetChanged();
                }

                listView.onRefreshComplete();
            }
        }
    };

    private void loadMoreData() {

        AppLog.log(logTag2, "loadMoreData");

        // An empty list has no cursor, so the worker only reports that there is no more data.
        if (displayList.size() == 0) {
            loadMoreFrom = null;
            new Thread(loadMoreRunnable).start();
            return;
        }
        // The last displayed record supplies the cursor: its measureTs goes to the download here
        // and, via loadMoreFrom, to the query in loadMoreRunnable.
        MeasureRecord item = displayList.get(displayList.size() - 1);
        loadMoreFrom = item;
        long minTS = item.getMeasureTs();
        AppLog.log(logTag2, "minTS = " + minTS);
        // Both outcomes start loadMoreRunnable, so records already held by the control are still
        // paged in when the download fails.
        BpMeasureResultControl.getInstance().downloadBpData(2, context, selectedUserId, userDid, minTS, 20, minTS, new ResultCallback() {
            @Override
            public void onSuccess(String successValue) {

                AppLog.log(logTag2, "Download BPData success");
                Thread t = new Thread(loadMoreRunnable);
                t.start();
            }

            @Override
            public void onFailure(String failureCode, String errorMessage) {

                Thread t = new Thread(loadMoreRunnable);
                t.start();
            }
        });
    }

    private void refreshData() {

        // Cleared before the download so that pendingList only reflects this round's response.
        pendingList.clear();

        // refreshRunnable starts on success and on failure alike, so the list is reloaded even
        // without a network result.
        BpMeasureResultControl.getInstance().downloadBpDataNow(2, context, selectedUserId, userDid, 0, 20, new ResultCallback() {
            @Override
            public void onSuccess(String successValue) {
                AppLog.log(logTag2, "Download BPData success");
                Thread t = new Thread(refreshRunnable);
                t.start();
            }

            @Override
            public void onFailure(String failureCode, String errorMessage) {
                Thread t = new Thread(refreshRunnable);
                t.start();
            }
        });
    }


    /**
     * The callback is kept for onRequestResponse and onRequestFailure; a later call replaces it,
     * and responses then report to the newest callback.
     */
    public void sendRequest(BaseRequest request, String urlString, String postBody, ResultCallback callback) {
        this.resultCallback = callback;
        sendRequest(request, urlString, postBody);
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        // Reports failure with an empty code and message, which requires resultCallback to have
        // been set through sendRequest first.
        this.resultCallback.onFailure("", "");
    }

    @Override
    protected void onRequestResponse(Request request, Response response) {
        super.onRequestResponse(request, response);
        try {
            String result = response.body().string();
            Data_Request_BPData data = JsonParser.getGson().fromJson(result, Data_Request_BPData.class);
            // Only a "2000" code with at least one value is processed, and records are taken from
            // the first element's bpdata list.
            if (data != null && "2000".equals(data.iHCode) && data.iHValue.size() > 0) {

                ArrayList<BpDataItem> itemList = new ArrayList<>();
                for (BPData.BpdataBean item : data.iHValue.get(0).getBpdata()) {

                    CloudBpData bpDbData = BpDataConverter.convert(item);
                    // Each cloud entry becomes a BpDataItem tagged with its device id and the
                    // signed-in user's id; a MeasureRecord wrapper of it goes to pendingList, and
                    // the whole batch is saved before onSuccess.
                    BpDataItem dbItem = BpMeasureResultControl.getInstance().convertToRecord(item.getDeviceId(), UserSession.getInstance().getUserId(context), bpDbData);
                    itemList.add(dbItem);
                    pendingList.add(new MeasureRecord(dbItem));
                }
                BpMeasureResultControl.getInstance().saveBpRecords(context, itemList, new ArrayList<String>());
                this.resultCallback.onSuccess("");
            }
            Logger2.write("ResultListActivity", result);
        } catch (Exception e) {
            e.printStackTrace();
            this.onRequestFailure(request);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the download and request code in this class reads context.
        context = this;
        setContentView(LayoutIds.activity_result_list);

        initIntentExtras();

        initViews();


    }

    @Override
    protected void onResume() {
        // Reloads the first page every time the screen returns, for example from an activity
        // started by a row click.
        super.onResume();
        refreshData();
    }

}
