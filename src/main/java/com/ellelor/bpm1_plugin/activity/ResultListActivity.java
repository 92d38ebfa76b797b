/*
 * Shows one user's blood pressure records as a pull-to-refresh list, with a floating date header
 * and a select mode for deleting records. A pull-down refresh calls BpDataManager.downloadBpData
 * from timestamp 0. On success, downloadRunnable loads the first 20 local records on a new thread
 * and posts them to handler, where they replace items. A pull-up load-more does the same from the
 * last shown item's timestamp and appends what it finds instead. downloadedItems is the hand-off
 * between worker and UI thread and is touched only in the posted runnables. requestData and
 * onRequestSuccess parse a server response into BpRecords, save them, collect them in
 * downloadedRecords and then notify the callback stored by requestData.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ihealth.library.cloud.BaseRequest;

import common.base.util.log.LogUtil;

import lib.bpm.plugin.GsonProvider;
import lib.bpm.plugin.Logger;
import lib.bpm.plugin.R;
import lib.bpm.plugin.convert.BpDataConverter;
import lib.bpm.plugin.db.entity.BpRecord;
import lib.bpm.plugin.manager.ReminderCallback;
import lib.bpm.plugin.manager.ReminderUtil;
import lib.bpm.plugin.manager.net.BpDataManager;
import lib.bpm.plugin.ui.adapter.ResultListAdapter;
import lib.bpm.plugin.ui.item.ResultItem;
import lib.bpm.plugin.ui.util.AnimationHelper;
import lib.bpm.plugin.ui.util.ClickHelper;
import lib.bpm.plugin.user.UserManager;
import lib.bpm.sdk.data.model.BpMeasurement;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.ConfirmDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.request.down.BPData;
import com.ellelor.bpm1_plugin.request.down.Data_Request_BPData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

public class ResultListActivity extends BaseActivity {

	private static final String TAG = "ResultListActivity";
	
	private Context context;
	
	private TextView titleView;

	private PullToRefreshListView listView;
	private ResultListAdapter adapter = null;
	private ArrayList<ResultItem> items = new ArrayList<ResultItem>();
	private TextView dateView;
	private ImageView returnButton;

	private RelativeLayout dateLayout;
	/**
	 * Read from the intent with a default of 100 and only logged here.
	 */
	private int from = 0;
	/**
	 * Selects whose records are loaded; 1, the default, chooses the first title, and any other
	 * value chooses the second.
	 */
	private int userId = 0;
	/**
	 * Lets onScroll update the date header only when the first visible row changes.
	 */
	private int lastScrollPosition = 0;

	// 以下是选择操作的一些参数和控件
	private FrameLayout listLayout;
	private TextView selectAllView, deleteView;
	//判断当前是否是选择状态
	private int mode = 0;
	private ConfirmDialog deleteDialog = null;
	/**
	 * Tracks the select-all toggle; the button label always offers the opposite action.
	 */
	private boolean allSelected = false;
	/**
	 * Height in pixels of the spacer footer, taken from the bottom layout dimension.
	 */
	private int bottomHeight = 0;
	private View footerView = null;
	/**
	 * One loading dialog, shown around each DeleteRecordsTask.
	 */
	private LoadingDialog progressDialog = null;
	 /**
	  * Shared by refresh and load-more. Only the UI thread writes it, from the page a worker hands
	  * over, and it is copied into items inside the posted runnables.
	  */
	 private ArrayList<ResultItem> downloadedItems = new ArrayList<ResultItem>();
	 /**
	  * Last shown item when a load-more starts, set on the UI thread. Null when the list is empty.
	  */
	 private volatile ResultItem loadMoreFrom = null;

	/**
	 * Runs on its own thread after a successful refresh download and reads the first page of 20
	 * records starting from timestamp 0.
	 */
	private Runnable downloadRunnable = new Runnable() {

		@Override
		public void run() {
			// Built on the worker thread and captured as final, so the posted runnable copies a
			// list that no other thread changes.
			final ArrayList<ResultItem> page = new ArrayList<ResultItem>();
			ArrayList<ResultItem> list = BpDataManager
					.getInstance()
					.loadRecords(context,
							UserManager.getInstance().getUserName(
									context), userId, "20", 0);
			// When the local query is empty but onRequestSuccess collected records, a new refresh
			// starts; refreshData clears downloadedRecords first, so this repeats only while each
			// new response adds records again.
			if (list.size() == 0 && downloadedRecords.size() > 0) {
				refreshData();
			}
			Logger.log(TAG, "size of list = " + list.size());
			page.addAll(list);
			// Without a handler, the page is dropped and onRefreshComplete is not called.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing and filling happen on the UI thread, just before
						// showResultsRunnable reads the list.
						downloadedItems.clear();
						downloadedItems.addAll(page);
						showResultsRunnable.run();
					}
				});
			}
		}
	};
	/**
	 * Replaces the whole list with the new page; updateSelection then unchecks every row and shows
	 * the checkboxes only in select mode.
	 */
	private Runnable showResultsRunnable = new Runnable() {

		@Override
		public void run() {
			if (listView != null) {
				items.clear();
				items.addAll(downloadedItems);
				updateSelection(mode != 0);
				// Ends the pull indicator that started this refresh.
				listView.onRefreshComplete();
			}
		}
	};
	/**
	 * Runs on its own thread for a load-more and reads up to 20 records, using the cursor item
	 * that loadMore stored.
	 */
	private Runnable loadMoreRunnable = new Runnable() {

		@Override
		public void run() {
			final ArrayList<ResultItem> page = new ArrayList<ResultItem>();
			// With an empty list no query runs and the page stays empty, so showMoreRunnable
			// shows the no-data toast.
			final ResultItem last = loadMoreFrom;
			if (last != null) {
				// The last shown item's timestamp is passed where downloadRunnable passes 0.
				ArrayList<ResultItem> list = BpDataManager
						.getInstance()
						.loadRecords(context,
								UserManager.getInstance().getUserName(
										context), userId, "20",
								last.getTimestamp());
				Logger.log(TAG, "size of list = " + list.size());
				page.addAll(list);
			}
			// As in downloadRunnable, a missing handler drops the page.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadedItems.clear();
						downloadedItems.addAll(page);
						showMoreRunnable.run();
					}
				});
			}
		}
	};
	/**
	 * Appends the page to the list, or shows a "no more data" toast when the page is empty.
	 */
	private Runnable showMoreRunnable = new Runnable() {

		@Override
		public void run() {
			if (listView != null) {
				if (downloadedItems.size() == 0) {
					Toast.makeText(ResultListActivity.this, "没有数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					items.addAll(downloadedItems);
				}
				// This unchecks every row, including rows checked before the load-more in select
				// mode.
				updateSelection(mode != 0);
				listView.onRefreshComplete();
			}
		}
	};
	/**
	 * Filled by onRequestSuccess, cleared at the start of each refreshData, and read only for its
	 * size in downloadRunnable.
	 */
	private ArrayList<ResultItem> downloadedRecords = new ArrayList<ResultItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		this.setContentView(R.layout.activity_resultlist_plugin);
		// Missing extras default to user 1.
		userId = getIntent().getIntExtra("selectedUserId", 1);
		Logger.log(TAG, "selectedUserId = " + userId);
		//这里要获取他是从哪个界面跳过来的
		from = getIntent().getIntExtra("from", 100);
		Logger.log(TAG, "from = " + from);

		// Runs after userId is read, because the title depends on it.
		initViews();
	}

	// =================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In select mode, back leaves that mode instead of closing the screen; either way the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 1) {
				exitSelectMode();
			} else {
				exit();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts a refresh, so returning from BpDetailActivity reloads the first page
		// and drops rows added by load-more.
		refreshData();
	}

	// =================================================================
	/** 初始化控件 */
	private void initViews() {
		// A single dialog, reused by every delete.
		progressDialog = new LoadingDialog(this);
		returnButton = (ImageView) findViewById(R.id.resultlist_return_plugin);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		titleView = (TextView) findViewById(R.id.resultlist_title_tv_plugin);
		String title = "";
		// userId 1 gets the first pair of titles and any other value gets the second;
		// MainActivity.isBpm1Device picks the wording within each pair.
		if (userId == 1) {
			title = MainActivity.isBpm1Device ? "爸爸测的血压记录" : "用户1的血压记录";
		} else {
			title = MainActivity.isBpm1Device ? "妈妈测的血压记录" : "用户2的血压记录";
		}
		titleView.setText(title);

		new ClickHelper().bind(
				titleView, new ClickHelper.ClickCallback() {

					@Override
					public void onClick(View view) {
						// Tapping the title scrolls to the top only when the list has rows.
						if (listView.getChildCount() > 0) {
							ListView lv = listView.getRefreshableView();
							lv.smoothScrollToPosition(0);
						}
					}
				});

		dateView = (TextView) findViewById(R.id.resultlist_top_date_plugin);
		dateView.setText("");
		dateLayout = (RelativeLayout) findViewById(R.id.resultlist_top_date_layout_plugin);
		// The date header starts empty and hidden; onScroll fills and shows it.
		dateLayout.setVisibility(View.GONE);

		// 选项布局
		listLayout = (FrameLayout) findViewById(R.id.resultlist_listlayout_plugin);
		FrameLayout selectLayout = (FrameLayout) findViewById(R.id.result_list_select_layout_plugin);

		selectAllView = (TextView) findViewById(R.id.result_list_select_tv_plugin);
		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label is switched before the flag flips, so it names the action the next tap
				// will perform.
				if (allSelected) {
					selectAllView.setText(getResources().getString(
							R.string.resultlist_all_select_plugin));
				} else {
					selectAllView.setText(getResources().getString(
							R.string.resultlist_all_unselect_plugin));
				}
				allSelected = !allSelected;
				// The new state is applied to every item, and the adapter then redraws the rows.
				BpDataManager.getInstance().selectAll(items, allSelected);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		deleteView = (TextView) findViewById(R.id.result_list_delete_tv_plugin);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.resultlist_listview_plugin);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top refreshes the list; a pull from the bottom loads more.
				if (refreshView.isHeaderShown()) { // 下拉同步
					int currentUserId = userId;
					Logger.log(TAG,"isHeaderShown = " + System.currentTimeMillis());
					refreshData();

				} else { // 上拉加载
					loadMore();
				}
			}
		});
		FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) listView
				.getLayoutParams();
		// getDimension returns pixels as a float, and the cast truncates, so 56.7 becomes 56.
		bottomHeight = (int) getResources().getDimension(
				R.dimen.resultlist_bottom_layout_height_plugin);
		footerView = new View(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, bottomHeight));
		// The adapter shares the items list, so each change to items shows after
		// notifyDataSetChanged.
		adapter = new ResultListAdapter(
				this, items, new ResultListAdapter.ItemListener() {

					@Override
					public void onItemClick(int index) {
						Intent intent = new Intent(
								ResultListActivity.this,
								BpDetailActivity.class);
						// The detail screen gets the data ID of the tapped row.
						intent.putExtra("dataid", items
								.get(index).getDataId());
						ResultListActivity.this.startActivity(intent);
					}

					@Override
					public void onItemLongClick() {
					}
				});
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The row shown in the header is the one before the first visible position,
				// clamped at 0; positions 0 and 1 both show items[0], and position 5 shows
				// items[4], but only while the position is below items.size().
				if (lastScrollPosition != firstVisibleItem) {
					if (firstVisibleItem < items.size()) {
						dateView.setText(items.get(
								firstVisibleItem - 1 < 0 ? 0
										: firstVisibleItem - 1).getDateText());
					}
					// At the very top the header is hidden.
					if (firstVisibleItem == 0) {
						dateLayout.setVisibility(View.GONE);
					} else {
						dateLayout.setVisibility(View.VISIBLE);
					}
				}
				lastScrollPosition = firstVisibleItem;

			}
		});

	}

	private void loadMore() {
		Logger.log(TAG, "loadMoreData");
		// An empty list has no cursor, so the worker only reports that there is no more data.
		if (items.size() == 0) {
			loadMoreFrom = null;
			new Thread(loadMoreRunnable).start();
			return;
		}
		// The cursor is set here on the UI thread, before the download starts, so the worker later
		// reads the same item.
		loadMoreFrom = items.get(items.size() - 1);
		long minTS = loadMoreFrom.getTimestamp();
		Logger.log(TAG, "minTS = " + minTS);
		// Asks for 20 records from the last item's timestamp, then loads them locally on success.
		BpDataManager
				.getInstance()
				.downloadBpData(2, context, userId,
						UserManager.getInstance().getUserName(context),
						minTS, 20,
						new ReminderCallback() {

							@Override
							public void onSuccess(String response) {
								Logger.log(TAG,
										"Download BPData success");
								new Thread(loadMoreRunnable).start();
							}

							@Override
							public void onFailure(
									String errorMsg, String errorCode) {
								// On failure only the pull indicator ends, posted through
								// runOnUiThread so the view is touched on the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										listView.onRefreshComplete();
									}
								});
							}
						});
	}

	/**
	 * 刷新数据
	 * 下拉同步数据
	 */
	//==================================================================
	private void refreshData()
	{
		// Cleared first, so downloadedRecords holds only records parsed for this refresh.
		downloadedRecords.clear();
		BpDataManager
				.getInstance()
				.downloadBpData(2, context, userId,
						UserManager.getInstance().getUserName(context),
						0, 20,
						new ReminderCallback() {

							@Override
							public void onSuccess(String response) {
								Logger.log(TAG,
										"Download BPData success");
								new Thread(downloadRunnable).start();
							}

							@Override
							public void onFailure(
									String errorMsg, String errorCode) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										listView.onRefreshComplete();
									}
								});
							}
						});
	}
	//==================================================================
	/**
	 * 选择操作 相关
	 */
	//==================================================================
	private void exitSelectMode() {
		// Leaves select mode: hides and unchecks the checkboxes, re-enables pulling from both
		// ends, and slides the list back to its margin over 200 ms.
		mode = 0;
		listView.getRefreshableView().removeFooterView(footerView);
		updateSelection(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		float endX = getResources().getDimension(
				R.dimen.resultlist_listview_margin_plugin);
		AnimationHelper.getInstance().translateX(listLayout,
				listLayout.getTranslationX(), endX,
				200, new DecelerateInterpolator());
	}

	/** 选择删除 */
	private void deleteSelected() {
		if (items == null) {
			return;
		}
		// A second confirm dialog is not opened while one is showing.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			return;
		}

		final ArrayList<String> selectedItems = BpDataManager.getInstance().getSelectedIds(items);
		// With nothing checked, no dialog appears.
		if (selectedItems.size() <= 0) {
			return;
		}
		deleteDialog = new ConfirmDialog(this, 200,
				new ConfirmDialog.DialogListener() {

					@Override
					public void cancel() {

					}

					@Override
					public void onConfirm() {
						// The task deletes the IDs that were collected when the dialog opened.
						new DeleteRecordsTask(selectedItems).execute();
					}
				});
		deleteDialog.setContent("", getResources().getString(
				R.string.resultlist_isdelete_plugin));
		deleteDialog.show();
	}

	/**
	 * 多选：更新列表项的显示和选择状态
	 */
	private void updateSelection(boolean show) {
		if (items == null) {
			return;
		}
		// Every item is unchecked here, so each call also clears the current selection.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setShowCheckbox(show);
			items.get(i).setChecked(false);
		}
		ReminderUtil.getInstance().updateItems(items);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deletes the given record IDs on a worker thread behind the progress dialog, then removes the
	 * checked rows from the list.
	 */
	private class DeleteRecordsTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<String> itemsToDelete = null;

		public DeleteRecordsTask(ArrayList<String> items) {
			itemsToDelete = items;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so the storage work does not block the screen.
			BpDataManager.getInstance().deleteRecords(ResultListActivity.this, itemsToDelete);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// 更新UI
			BpDataManager.getInstance().removeSelected(items);
			// An emptied list also ends select mode.
			if (items.size() == 0) {
				exitSelectMode();
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	//==================================================================
	/**
	 * 请求网络数据
	 */
	//==================================================================
	//回调
	ReminderCallback requestCallback;

	/**
	 * Stores the callback in a shared field before sending, so each new call replaces it and only
	 * the latest callback is notified.
	 */
	public void requestData(BaseRequest request, String nodeId, String sessionId, ReminderCallback callback)
	{

		requestCallback = callback;
		//访问网络
		sendRequest(request, nodeId, sessionId);
	}

	@Override
	protected void onRequestSuccess(Request request, Response response) {
		super.onRequestSuccess(request, response);
		try {
			// The body is read once into a string, which is used for both parsing and logging.
			String entity = response.body().string();
			Data_Request_BPData parser = GsonProvider.getGson().fromJson(entity,
					Data_Request_BPData.class);
			// Only a response whose iHCode is "2000" and that has at least one value is processed,
			// and only the first element of iHValue is read.
			if (parser != null && "2000".equals(parser.iHCode)) {
				if (parser.iHValue.size() > 0) {
					ArrayList<BpRecord> recordsToSave = new ArrayList<BpRecord>();
					for (BPData.BpdataBean data : parser.iHValue.get(0)
							.getBpdata()) {
						BpMeasurement iHRecord = BpDataConverter
								.convert(data);
						// Each record is built from the data's device ID, the logged-in user's ID
						// and the converted measurement.
						BpRecord newRecord = BpDataManager
								.getInstance()
								.createRecord(
										data.getDeviceId(),
										UserManager.getInstance()
												.getUserId(context),
										iHRecord);
						recordsToSave.add(newRecord);
						// The same record is also added to downloadedRecords, which
						// downloadRunnable checks.
						downloadedRecords.add(new ResultItem(
								newRecord));
					}
					BpDataManager.getInstance().saveRecords(context, recordsToSave,
							new ArrayList<String>());

					//通知回调
					requestCallback.onSuccess("");


				}
			}
			// The body is logged for every response; responses with another code or no values are
			// only logged, and no callback method runs for them.
			LogUtil.e(TAG, entity);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading, parsing or saving is treated as a failed request.
			this.onRequestFailure(request);
		}
	}

	@Override
	protected void onRequestFailure(Request request) {
		// Failures are passed on to the stored callback with empty message and code.
		super.onRequestFailure(request);
		//通知回调
		requestCallback.onFailure("", "");
	}

}
