/*
 * Lists a user's stored SpO2 records, fetched page by page from the server. requestRecords asks
 * for pageSize records starting at lastTimestamp. onRequestSuccess moves lastTimestamp to the last
 * record's time and gives each record a date-only sort key. On the main handler it then appends
 * the page and flags the first record of each date. Pull-down reloads from now and pull-up loads
 * the next page, while a floating date header follows the scroll position and tapping a row opens
 * SpoResultActivity.
 */
package com.ellelor.aijiakang.ui.spo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.DownloadSpoRequest;
import com.ellelor.aijiakang.cloud.response.DownloadSpoResult;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.api2.ApiUrls;
import app.logic.ShaPreferLogic;
import app.network.ApiClient;
import app.ble.ToastHelper;
import app.logic.NameLogic;
import app.util2.AppUtils;
import app.util2.DateUtils;
import ui.adapter.BpHistoryAdapter;

import log.Logger2;
import ui.ViewStyler;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpoResultRecordListActivity extends BaseActivity {
    private final String logTag = "ResultListActivity";

    private ImageView backImage;
    private RelativeLayout titleLayout, dateHeaderLayout;
    private PullToRefreshListView listView;
    private TextView titleText, dateHeaderText;

    /**
     * Read from the intent extra selectedUserId, defaulting to the current user, and used for the
     * title.
     */
    private int selectedUserId = 0;

    private BpHistoryAdapter adapter = null;
    /**
     * The adapter shares this list, so changes show only after notifyDataSetChanged.
     */
    private ArrayList<DownloadSpoResult.SpoDataBean> records = new ArrayList<>();

    private Handler handler = new Handler();

    private int lastFirstVisibleItem = 0;  // 帮助更新日期顶栏的变量
    private int headerHeight = 0;   // 日期顶栏的高度
    private View spacerView = null; // 用于留出空白的View

    private int pageSize = 20;  // 一次加载的数据数目
    /**
     * Paging cursor in seconds since the epoch. It starts at the current time and moves to the
     * measure_time of the last record of each loaded page.
     */
    private long lastTimestamp = System.currentTimeMillis() / 1000; // 基于当前时间，分页向后加载

    private void requestRecords(boolean rightNow) {
        // A fresh load resets the cursor and empties the list first, so pull-down replaces the
        // rows instead of appending to them.
        if (rightNow) { // 加载最新的数据
            lastTimestamp = System.currentTimeMillis() / 1000;
            records.clear();
            adapter.notifyDataSetChanged();
        }

        DownloadSpoRequest downloadSpoRequest = DownloadSpoRequest.getDownloadSpoRequest(this);
        downloadSpoRequest.iHParams.counts = String.valueOf(pageSize);
        downloadSpoRequest.iHParams.startTs = lastTimestamp;
        sendRequest(downloadSpoRequest, ApiUrls.v2BodataDownloadBoDataUrl, DownloadSpoRequest.TAG);
    }

    /**
     * 标记日期header：每个日期的第一条记录显示日期
     *
     * @param source 需要标记的数据源
     */
    private void markDateHeaders(List<DownloadSpoResult.SpoDataBean> source) {
        // 获取修改源数据
        String lastDateInfo = "";
        // Walks the whole list each time, so a date that continues from the previous page is not
        // flagged again. Example: sort keys A, A, B set flags on the first and third records.
        // Flags are only ever set here, never cleared.
        for (int i = 0; i < source.size(); i++) {
            // 如果与最后一个不同
            if (!source.get(i).getSortBy().equals(lastDateInfo)) {
                // 记录当前日期
                lastDateInfo = source.get(i).getSortBy();
                source.get(i).setShowDate(true); //修改元数据
            }
        }
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.image_spo_dynamic_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            }
        });

        titleText = (TextView) findViewById(R.id.tv_spo_history_title);
        String user = NameLogic.getInstance(context).getDisplayName(selectedUserId);

        // With no display name the title is just the record text; otherwise it is the name,
        // followed by 的 and the record text.
        titleText.setText(TextUtils.isEmpty(user) ? getResources().getString(R.string.watch_record) : user
                + "的" + getResources().getString(R.string.watch_record));

        titleLayout = (RelativeLayout) findViewById(R.id.rl_spo_history_title_bar);

        new ViewStyler().setClickListener(titleLayout, new ViewStyler.OnClickCallback() {
            @Override
            public void onClick(View view) {
                // Tapping the title bar scrolls back to the top, but only when the list has child
                // views.
                if (listView.getChildCount() > 0) {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        });

        // 日期更新
        dateHeaderText = (TextView) findViewById(R.id.text_spo_result_date);
        dateHeaderText.setText("");
        dateHeaderLayout = (RelativeLayout) findViewById(R.id.rl_spo_history_header);
        dateHeaderLayout.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findViewById(R.id.listView_spo_history);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isHeaderShown tells a pull-down, which reloads, from a pull-up, which fetches
                // the next page.
                if (refreshView.isHeaderShown()) {
                    // 下拉刷新最新数据
                    requestRecords(true);
                } else {
                    // 上拉加载更多
                    requestRecords(false);
                }
            }
        });

        // 创建头时需要占位的view（用于留空白）
        headerHeight = (int) getResources().getDimension(R.dimen.list_header_date_height);
        spacerView = new View(this);
        spacerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        adapter = new BpHistoryAdapter(this, records, new BpHistoryAdapter.BpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转到测量结果显示界面
                Intent i = new Intent(SpoResultRecordListActivity.this, SpoResultActivity.class);
                i.putExtra("data", (Serializable) records.get(position));
                startActivity(i);
                overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        listView.setAdapter(adapter);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.spo_record_empty, null, false);
        listView.setEmptyView(emptyView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                Logger2.d(logTag, "firstVisibleItem->" + firstVisibleItem);

                // 日期更新
                if (lastFirstVisibleItem != firstVisibleItem) {
                    if (firstVisibleItem < records.size()) {
                        dateHeaderText.setText(records.get(firstVisibleItem - 1 < 0 ? 0 : (firstVisibleItem - 1)).getSortBy());
                    }

                    if (firstVisibleItem == 0) {
                        dateHeaderLayout.setVisibility(View.GONE);
                    } else {    // firstVisibleItem > 0
                        dateHeaderLayout.setVisibility(View.VISIBLE);
                    }
                }

                lastFirstVisibleItem = firstVisibleItem;
            }
        });

        // The first load runs only after the adapter is set, because requestRecords(true) calls
        // notifyDataSetChanged on it.
        requestRecords(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo_result_record_list);

        selectedUserId = getIntent().getIntExtra("selectedUserId",
                ShaPreferLogic.getCurrentUserId(this));
        initViews();
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);

        // The tag object is compared with DownloadSpoRequest.TAG by equals.
        if (DownloadSpoRequest.TAG.equals(request.tag())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    ToastHelper.showToast("获取数据失败");
                }
            });
        }
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);

        if (DownloadSpoRequest.TAG.equals(request.tag())) {
            try {
                String resultJson = response.body().string();

                DownloadSpoResult result = ApiClient.getGson().fromJson(resultJson, DownloadSpoResult.class);

                // 添加记录
                if (result.iHValue.size() > 0) {
                    final List<DownloadSpoResult.SpoDataBean> newSpoDataBeanList = result.iHValue;
                    // The page's last record sets the cursor, so the next pull-up continues from
                    // its measure_time.
                    lastTimestamp = newSpoDataBeanList.get(newSpoDataBeanList.size() - 1).measure_time;

                    // 生成sortBy
                    for (DownloadSpoResult.SpoDataBean sdb : newSpoDataBeanList) {
                        sdb.setSortBy(DateUtils.formatDateOnly(context, sdb.measure_time));
                    }

                    // This post and the one below go in order to the same handler, so the rows are
                    // added before notifyDataSetChanged runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            records.addAll(newSpoDataBeanList);
                            markDateHeaders(records);
                        }
                    });
                }

                // Runs even for an empty page, ending the refresh spinner without adding rows.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (IOException e) {
                // If reading the body fails, the spinner stops and a toast shows, and
                // lastTimestamp stays unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastHelper.showToast("获取数据失败");
                    }
                });
            }
        }
    }
}
