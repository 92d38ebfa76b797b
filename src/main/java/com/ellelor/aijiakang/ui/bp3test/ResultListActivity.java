/*
 * Shows one user's blood-pressure records in a pull-to-refresh list, with an edit mode for
 * selecting and deleting them. onCreate reads the user id and the "from" extra and registers a
 * broadcast receiver. initViews then builds the views, picks one of two adapters by the "from"
 * value and starts LoadRecordsTask, whose result is shown until loadFirstPage replaces it. Both
 * fetch callbacks stage their results in fetchedRecords and post a Runnable through handler, so
 * records, the list given to the adapter, is changed on the UI thread. refreshList resets every
 * item's edit and selection flags and re-marks date headers, and it follows each wholesale change
 * to records.
 */
package com.ellelor.aijiakang.ui.bp3test;

import app.dialog.DialogActionListener;
import app.dialog.LoadingDialog;
import app.dialog.SimpleMessageDialog;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.aijiakang.baseview.myadapter.data.ResultListItem;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.logic.BpDataListLogic;
import app.logic.ShaPreferLogic;

import java.util.ArrayList;

import log.Logger2;

import app.bp.list.BpListAdapter;
import app.bp.list.BpListAdapter3;

import task.FetchTask;
import task.PagedFetchTask;

import ui.ViewStyler;

import app.util2.AnimatorHelper;

public class ResultListActivity extends BaseActivity {
	private final String tag = "ResultListActivity";

	private TextView titleText;
	private RelativeLayout backToTopLayout;
	private TextView sortByText;
	private RelativeLayout stickyHeader;
	private PullToRefreshListView listView;
	private FrameLayout bottomBar;
	private TextView editButton;
	private TextView cancelEditButton;
	private FrameLayout emptyView;
	private TextView selectAllButton;
	private TextView deleteButton;
	private ImageView backButton;
	private BroadcastReceiver itemReceiver;
	private IntentFilter itemFilter;

	/**
	 * The value 200 selects BpListAdapter3 and the blood-pressure title; onCreate sets it from the
	 * "from" extra, defaulting to 100.
	 */
	private int fromSource = 0; // from which page
	/**
	 * Set in onCreate from "selectedUserId", falling back to the current user id kept in
	 * preferences.
	 */
	private int userId = 0; // record owner

	/**
	 * Only one of adapter and bpAdapter is created, chosen in initViews by fromSource. Every
	 * notify site tries adapter first, then bpAdapter.
	 */
	private BpListAdapter adapter = null;
	private BpListAdapter3 bpAdapter = null;
	/**
	 * Staging buffer filled by the fetch callbacks and then copied into records on the UI thread. It is
	 * cleared at the start of every load.
	 */
	private ArrayList<ResultListItem> fetchedRecords = new ArrayList<ResultListItem>();
	/**
	 * Backing list for the adapter. Its last item's measure timestamp is the paging cursor for
	 * loadNextPage, so items appended later must continue that order.
	 */
	private ArrayList<ResultListItem> records = new ArrayList<ResultListItem>();

	private final int modeNormal = 0;
	private final int modeEditing = 1;

	/**
	 * Callers of refreshList must set this first, because refreshList passes editMode, not its own
	 * argument, to updateBottomBar.
	 */
	private int editMode = modeNormal; // current state
	/**
	 * Toggled by the select-all button and reset to false each time updateBottomBar runs in
	 * editing mode.
	 */
	private boolean allSelected;
	private SimpleMessageDialog deleteDialog = null;
	private Handler handler = new Handler();
	/**
	 * Lets onScroll update the sticky header only when the first visible position changes.
	 */
	private int lastFirstVisible = 0;

	private int footerHeight = 0;
	/**
	 * Blank spacer of footerHeight pixels, attached as a list footer only while editing.
	 */
	private View footerView = null;

	private LoadingDialog spinnerDialog = null;

	/**
	 * Reads records through BpDataListLogic off the UI thread, shows them in onPostExecute, then
	 * starts a fetch of the first page.
	 */
	private class LoadRecordsTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<ResultListItem> loaded = new ArrayList<ResultListItem>();
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The local copy is filled in the background and handed to records only in
			// onPostExecute, which runs on the UI thread.
			loaded.clear();
			BpDataListLogic logic = BpDataListLogic.getInstance();
			ArrayList<ResultListItem> entries = logic.loadBpListItems(
					ResultListActivity.this, userId, "11", 0);
			Logger2.debug(tag, "size of list = " + entries.size());
			for (int i = 0; i < entries.size(); i++) {
				loaded.add(entries.get(i));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			records.clear();
			records.addAll(loaded);
			refreshList(editMode == modeEditing);
			// The fetch result later replaces these records wholesale in refreshDoneTask.
			loadFirstPage();
		}
	}

	/**
	 * Removes only the first item whose data id matches, then stops; an unknown id changes
	 * nothing. Unlike refreshList, it keeps the other items' edit and selection flags and re-marks
	 * only the date headers.
	 */
	private void removeRecord(String dataId) {
		for (int i = 0; i < records.size(); i++) {
			ResultListItem item = records.get(i);
			if (item.getDataId().equals(dataId)) {
				records.remove(i);
				BpDataListLogic.getInstance().markSortDateHeaders(records);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else if (bpAdapter != null) {
					bpAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Handles "Result_List_Item" broadcasts: mode 2 removes the record named by the data id extra,
	 * and mode 1 or any other mode is ignored. The receiver is unregistered in onDestroy.
	 */
	private void registerItemReceiver() {
		itemReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context mContext, Intent intent) {
				String action = intent.getAction();
				if (action.equals("Result_List_Item")) {
					int mode = intent.getExtras().getInt(
							"Result_List_Item_Mode");

					if (mode != 1) {
						if (mode == 2) {
							String dataId = intent.getExtras().getString(
									"Result_List_Item_dataid");
							removeRecord(dataId);
						}
					}
				}
			}
		};
		itemFilter = new IntentFilter();
		itemFilter.addAction("Result_List_Item");
		registerReceiver(itemReceiver, itemFilter);
	}

	/**
	 * Pages from the timestamp of the last shown record. With no records it skips the fetch and
	 * posts loadMoreDoneTask with an empty buffer, so the pull-up still completes and shows the
	 * no-data toast.
	 */
	private void loadNextPage() {
		if (records.size() > 0) {
			long timestamp = records.get(records.size() - 1).getMeasureTs();
			PagedFetchTask task = new PagedFetchTask(this, userId, timestamp,
					new PagedFetchTask.Callback() {
						@Override
						public void onLoaded(ArrayList<ResultListItem> items) {
							// The callback writes only the staging buffer; records is changed
							// later, inside the posted loadMoreDoneTask.
							fetchedRecords.clear();
							for (int i = 0; i < items.size(); i++) {
								fetchedRecords.add(items.get(i));
							}
							if (handler != null) {
								handler.post(loadMoreDoneTask);
							}
						}
					});
			task.start();
		} else {
			fetchedRecords.clear();
			if (handler != null) {
				handler.post(loadMoreDoneTask);
			}
		}
	}

	/**
	 * Fetches from offset 0; refreshDoneTask then replaces all of records with the result.
	 */
	private void loadFirstPage() {
		FetchTask task = new FetchTask(this, userId, 0, new FetchTask.Callback() {
			@Override
			public void onLoaded(ArrayList<ResultListItem> items) {
				fetchedRecords.clear();
				for (int i = 0; i < items.size(); i++) {
					fetchedRecords.add(items.get(i));
				}
				if (handler != null) {
					handler.post(refreshDoneTask);
				}
			}
		});
		task.start();
	}

	/**
	 * Swaps the fetched page in for the whole list, clears selections through refreshList, then
	 * stops the refresh indicator.
	 */
	private Runnable refreshDoneTask = new Runnable() {
		@Override
		public void run() {
			if (listView != null) {
				records.clear();
				records.addAll(fetchedRecords);
				refreshList(editMode == modeEditing);
				listView.onRefreshComplete();
			}
		}
	};

	/**
	 * Appends the fetched page. For example, 20 records plus a 10-item fetch gives 30, while an
	 * empty fetch keeps 20 and shows a toast. refreshList runs in both cases, so any selection is
	 * cleared.
	 */
	private Runnable loadMoreDoneTask = new Runnable() {
		@Override
		public void run() {
			if (listView != null) {
				if (fetchedRecords.size() == 0) {
					Toast.makeText(ResultListActivity.this, "\u6ca1\u6709\u6570\u636e\u4e86", Toast.LENGTH_SHORT).show();
				} else {
					records.addAll(fetchedRecords);
				}
				refreshList(editMode == modeEditing);
				listView.onRefreshComplete();
			}
		}
	};

	/**
	 * Sets the mode before refreshList so that updateBottomBar shows the editing controls. It adds
	 * the spacer footer, turns off pulling and animates the bottom bar to translation 0 on both
	 * axes.
	 */
	private void enterEditMode() {
		editMode = modeEditing;
		listView.getRefreshableView().addFooterView(footerView);
		refreshList(true);
		// With pulling off, no fetch can replace records while items are selected; exitEditMode
		// restores BOTH.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// slide the bottom bar back to its resting position
		float outof = bottomBar.getTranslationX();
		float into = 0;
		AnimatorHelper.getInstance().animateTranslationX(bottomBar, outof, into, 200, new DecelerateInterpolator());
		ObjectAnimator slideUp = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, bottomBar.getTranslationY(), into);
		slideUp.setDuration(200);
		slideUp.setInterpolator(new DecelerateInterpolator());
		slideUp.start();
	}

	/**
	 * Reverses enterEditMode: removes the footer, clears the edit flags, re-enables pulling and
	 * slides the bar down by its own height dimension.
	 */
	private void exitEditMode() {
		editMode = modeNormal;
		listView.getRefreshableView().removeFooterView(footerView);
		refreshList(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// slide the bottom bar out by its height
		float into = getResources().getDimension(R.dimen.bp3_result_list_bottombar_height);
		float outof = bottomBar.getTranslationY();
		ObjectAnimator slideDown = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, outof, into);
		slideDown.setDuration(200);
		slideDown.setInterpolator(new DecelerateInterpolator());
		slideDown.start();
	}

	/**
	 * In normal mode the edit button shows only when records is non-empty. Each entry into editing
	 * resets the select-all state and its label.
	 */
	private void updateBottomBar(int mode) {
		if (mode == modeNormal) {
			emptyView.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.GONE);
			if (records.size() > 0) {
				editButton.setVisibility(View.VISIBLE);
			} else {
				editButton.setVisibility(View.GONE);
			}
		} else if (mode == modeEditing) {
			emptyView.setVisibility(View.VISIBLE);
			allSelected = false;
			selectAllButton.setText(getResources().getString(R.string.select_all));
			editButton.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The argument sets every item's edit flag, and every selection is cleared.
	 */
	private void refreshList(boolean value) {
		if (records == null) {
			return;
		}
		updateBottomBar(editMode);
		for (int i = 0; i < records.size(); i++) {
			records.get(i).setEdit(value);
			records.get(i).setSelect(false);
		}
		BpDataListLogic.getInstance().markSortDateHeaders(records);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else if (bpAdapter != null) {
			bpAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing while a delete dialog is showing or when no item is selected. The selected ids
	 * are captured now and passed to DeleteRecordsTask only if the user confirms.
	 */
	private void confirmDelete() {
		if (records == null) {
			return;
		}
		if (deleteDialog != null) {
			if (deleteDialog.isShowing()) {
				return;
			}
		}
		final ArrayList<String> selectedIds = BpDataListLogic.getInstance().collectSelectedIds(records);
		if (selectedIds.size() <= 0) {
			return;
		}
		deleteDialog = new SimpleMessageDialog(this, true, getResources().getString(R.string.delete_question),
				new DialogActionListener() {
					@Override
					public void onConfirm() {
						new DeleteRecordsTask(selectedIds).execute();
					}

					@Override
					public void onCancel() {

					}
				});
		deleteDialog.show();
	}

	/**
	 * Marks the chosen ids through markBpDataForUpload in the background, then drops the selected
	 * items from the shown list.
	 */
	private class DeleteRecordsTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> dataIds;

		public DeleteRecordsTask(ArrayList<String> ids) {
			dataIds = ids;
		}

		@Override
		protected void onPreExecute() {
			// spinnerDialog is created in initViews, so this task can only run after it.
			spinnerDialog.startSpinner();
		}

		@Override
		protected Void doInBackground(Void... params) {
			BpDataListLogic.getInstance().markBpDataForUpload(
					ResultListActivity.this, dataIds, userId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			spinnerDialog.stopSpinner();
			// Removal goes by each item's selection flag, not by dataIds.
			BpDataListLogic.getInstance().removeSelected(records);
			if (records.size() == 0) {
				// exitEditMode also runs refreshList, which hides the edit button because records
				// is now empty.
				exitEditMode();
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else if (bpAdapter != null) {
					bpAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected void initViews() {
		// Created before anything else so that DeleteRecordsTask can use it.
		spinnerDialog = new LoadingDialog(this, "");
		backButton = (ImageView) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ResultListActivity.this.finish();
				overridePendingTransition(R.anim.bp2537s_slide_in_left, R.anim.slide_out_right);
			}
		});
		titleText = (TextView) findViewById(R.id.title_name_txt);
		if (fromSource != 200) {
			titleText.setText(getResources().getString(R.string.sdk_test_record));
		} else {
			titleText.setText(getResources().getString(R.string.bloodpressure));
		}
		backToTopLayout = (RelativeLayout) findViewById(R.id.title_name_layout);
		final ViewStyler backToTopStyler = new ViewStyler();
		backToTopStyler.bind(backToTopLayout, new ViewStyler.ClickCallback() {
			@Override
			public void onClick(View view) {
				// Scrolls to the top only when the list has child views.
				if (listView.getChildCount() > 0) {
					ListView realListView = listView.getRefreshableView();
					realListView.smoothScrollToPosition(0);
				}
			}
		});
		sortByText = (TextView) findViewById(R.id.sortby);
		sortByText.setText("");
		stickyHeader = (RelativeLayout) findViewById(R.id.layout_sticky_header);
		stickyHeader.setVisibility(View.GONE);
		bottomBar = (FrameLayout) findViewById(R.id.layout_bottombar);
		editButton = (TextView) findViewById(R.id.button_edit);
		editButton.setVisibility(View.GONE);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editMode == modeNormal) {
					if (records.size() == 0) {
						return;
					}
					enterEditMode();
				}
			}
		});
		cancelEditButton = (TextView) findViewById(R.id.button_cancel_edit);
		cancelEditButton.setVisibility(View.GONE);
		cancelEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editMode == modeEditing) {
					exitEditMode();
				}
			}
		});
		emptyView = (FrameLayout) findViewById(R.id.layout_empty_view);
		selectAllButton = (TextView) findViewById(R.id.selectall);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (allSelected) {
					selectAllButton.setText(getResources().getString(R.string.select_all));
				} else {
					selectAllButton.setText(getResources().getString(R.string.deselect_all));
				}
				allSelected = !allSelected;
				BpDataListLogic.getInstance().setAllSelected(records, allSelected);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else if (bpAdapter != null) {
					bpAdapter.notifyDataSetChanged();
				}
			}
		});
		deleteButton = (TextView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDelete();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both buttons are hidden while loading; the done Runnables call refreshList,
				// whose updateBottomBar shows the edit button again when records is non-empty.
				editButton.setVisibility(View.GONE);
				cancelEditButton.setVisibility(View.GONE);

				// A pull on the header reloads the first page, and a pull on the footer appends
				// the next one.
				if (refreshView.isHeaderShown()) {
					loadFirstPage();
				} else {
					loadNextPage();
				}
			}
		});
		footerHeight = (int) getResources().getDimension(R.dimen.bp3_result_list_footer_height);
		footerView = new View(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
		if (fromSource != 200) {
			adapter = new BpListAdapter(this, records, new BpListAdapter.ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// The position indexes records directly. The result screen gets the user id,
					// the data id, the device type and a fromWhichActivity value of 8.
					Intent intent = new Intent(ResultListActivity.this, Act_BP3M_Result.class);
					intent.putExtra("userid", userId);
					intent.putExtra("ItemdataId", records.get(position).getDataId());
					intent.putExtra("fromWhichActivity", 8);
					intent.putExtra("deviceType", records.get(position).getDeviceType());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			listView.setAdapter(adapter);
		} else {
			bpAdapter = new BpListAdapter3(this, records, new BpListAdapter3.OnItemCheckListener() {
				@Override
				public void onItemCheck(final int position) {
					Intent intent = new Intent(ResultListActivity.this, Act_BP3M_Result.class);
					intent.putExtra("userid", userId);
					intent.putExtra("ItemdataId", records.get(position).getDataId());
					intent.putExtra("fromWhichActivity", 8);
					intent.putExtra("deviceType", records.get(position).getDeviceType());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			listView.setAdapter(bpAdapter);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Logger2.debug(tag, "firstVisibleItem->" + firstVisibleItem);
				// The sticky header shows the sort label of the item one above the first visible
				// position, clamped at 0. For example, position 3 shows records[2] and position 0
				// shows records[0] with the header hidden. Positions at or past records.size()
				// leave the text unchanged.
				if (lastFirstVisible != firstVisibleItem) {
					if (firstVisibleItem < records.size()) {
						sortByText.setText(records.get(firstVisibleItem - 1 < 0 ? 0 : firstVisibleItem - 1).getSortBy());
					}
					if (firstVisibleItem == 0) {
						stickyHeader.setVisibility(View.GONE);
					} else {
						stickyHeader.setVisibility(View.VISIBLE);
					}
				}
				lastFirstVisible = firstVisibleItem;
			}
		});

		new LoadRecordsTask().execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bp3m_list);
		userId = getIntent().getIntExtra("selectedUserId", ShaPreferLogic.getCurrentUserId(this));
		fromSource = getIntent().getIntExtra("from", 100);
		Logger2.debug(tag, "from = " + fromSource);
		// Registered before initViews, which starts the loads.
		registerItemReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(itemReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode the back key only leaves edit mode and does not finish the activity.
			if (editMode == modeEditing) {
				exitEditMode();
			} else {
				ResultListActivity.this.finish();
				overridePendingTransition(R.anim.bp2537s_slide_in_left, R.anim.slide_out_right);
			}
			return true;
		}
		return false;
	}
}
