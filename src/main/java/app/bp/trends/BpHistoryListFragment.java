/*
 * Shows blood pressure records as a list grouped by day, with day keys in descending order. Once
 * the view exists, loadItems fetches the day groups from CloudBpLogic for the stored dataType and
 * flattens each group into a header row followed by one row per record. It passes the growing list
 * to showItems, which attaches a BpListItemAdapter the first time and afterwards only notifies it.
 * A pull at the top of the list is passed to the PullListener given to the constructor, if one was
 * given.
 */
package app.bp.trends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.bp.list.BpListItemAdapter;
import app.logic.CloudBpLogic;
import app.logic.UnitLogic;
import app.model3.BpRecord;
import app.util2.AppUtils;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.ChartConfig;
import com.ellelor.aijiakang.widgets.PullTopListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed for the argument constructor. When the system recreates the
 * fragment it uses the no-argument constructor: dataType comes back from the arguments, and
 * callback stays null.
 */
@SuppressLint("ValidFragment")
public class BpHistoryListFragment extends Fragment {
  private View rootView = null;
  public PullTopListview listView;
  /**
   * Rows for the adapter: type 0 entries are day headers and type 1 entries are records. The
   * adapter wraps this same list, so rows added later show up after notifyDataSetChanged.
   */
  private ArrayList<ChartConfig> items = new ArrayList<ChartConfig>();
  public Boolean isLoading = false;
  private BpListItemAdapter adapter;
  private int dataType = 0;
  /**
   * Stays null when the fragment is built with the no-argument constructor, so pulls are then
   * ignored.
   */
  private PullListener callback = null;
  private Boolean hasMore = false;
  private int pageIndex = 0;

  private void loadItems(){
    items.clear();

    listView = (PullTopListview) rootView.findViewById(R.id.lv_listitem_Listcontent);
    // Scrolling is turned off. Pulling at the top only reaches the callback.
    listView.setCanScroll(Boolean.valueOf(false));
    listView.setPullListener(new PullTopListview.PullTopListener() {
      public void onPullTop() {
        if (callback != null) {
          callback.onPull();
        }

      }
    });
    // A map from day key to that day's records. The grouping itself happens inside CloudBpLogic.
    Map<String, ArrayList<BpRecord>> recordsBYDay = CloudBpLogic.getInstance(getActivity()).getRecordsGroupedByDay(dataType, 0L);
    List<Map.Entry<String, ArrayList<BpRecord>>> units = new ArrayList<Map.Entry<String, ArrayList<BpRecord>>>(
      recordsBYDay.entrySet());

    // 按日期倒序排列
    Collections.sort(units,
      new Comparator<Map.Entry<String, ArrayList<BpRecord>>>() {
        public int compare(Map.Entry<String, ArrayList<BpRecord>> o1,
                           Map.Entry<String, ArrayList<BpRecord>> o2) {
          // Compares keys as strings in reverse, so the greater key comes first; "20240105" sorts
          // before "20240104" only because both strings have the same fixed width.
          return o2.getKey().compareTo(o1.getKey());
        }
      });

    for (Map.Entry<String, ArrayList<BpRecord>> map : units) {
      ChartConfig date = new ChartConfig(0, map.getKey());
      items.add(date);
      for(int i = 0 ; i < map.getValue().size() ; i++) {

        // Systolic and diastolic values are cut to whole numbers by the int cast. An isIhb value
        // of 1 becomes true and any other value becomes false.
        ChartConfig contents = new ChartConfig(1, map.getValue().get(i).getBpDataId(),
          map.getValue().get(i).getBpUsedUserId(),
          map.getValue().get(i).getBpLevel(),
        AppUtils.formatTime(map.getValue().get(i).getBpMeasureDate()),
          UnitLogic.getInstance(getActivity()).getBpUnit(),
          (int) map.getValue().get(i).getSys(),
                (int)map.getValue().get(i).getDia(),
          map.getValue().get(i).getPulse(),
        map.getValue().get(i).getIsIhb() == 1 ? true : false
        );
        items.add(contents);
      }

      // Runs after every day group, not once at the end. The first call creates the adapter and
      // later calls refresh it. With no day groups it never runs and the list gets no adapter.
      showItems(items);
    }



    }


  private void showItems(ArrayList<ChartConfig> chartConfigArrayList) {
    // An empty list leaves the current items and adapter untouched.
    if(chartConfigArrayList.size() == 0){
      return;
    } else {
      items = chartConfigArrayList;
    }

    if(listView != null){
      if (listView.getAdapter() == null) {
        adapter = new BpListItemAdapter(getActivity(), items);
        listView.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }

    }


  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadItems();
  }

  public BpHistoryListFragment(){
  }

  /**
   * dataType is also stored in the arguments so that a recreated fragment can read it back in
   * onCreateView.
   */
  public BpHistoryListFragment(int dataType, PullListener callback) {
    this.dataType = dataType;
    this.callback = callback;
    Bundle arguments = new Bundle();
    arguments.putInt("dataType", dataType);
    setArguments(arguments);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    if (getArguments() != null) {
      dataType = getArguments().getInt("dataType");
    }
    this.rootView = inflater.inflate(R.layout.fragment_list_item, container, false);
    return this.rootView;
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
  }

  @Override
  public void onResume() {

    super.onResume();
  }


}
