/*
 * Shows one user's blood-pressure records in a pull-to-refresh list, together with the care marks
 * and chat messages attached to each record by its BP data id. Loaders fill the staging
 * collections bpResults, careResults and chatResults, either with the user's full history when
 * startTs and endTs are both zero or with a time range otherwise. Those results are then copied
 * into bpList, careMap and chatMap, which the adapter holds. Taps in the adapter come back through
 * actionListener as numbered actions: care toggles and chats rewrite JSON columns of TB_BPResult
 * and queue rows in TB_CARE or TB_CHAT, while reminders call the cloud API on a worker thread and
 * report back through uiHandler. Pull-down, broadcasts and unread records each trigger a sync with
 * BpDataSyncThread followed by a reload.
 */
package com.ellelor.aijiakang.ui.menu;

import app.account.Bp3mCloudApi;
import app.bp.list.BpListAdapter2;
import app.cloud.BpDataSyncThread;
import app.database2.DatabaseManager;
import dialog.EmptyCallback;
import app.dialog.LoadingDialog;
import app.dialog.ToastHelper;
import app.logic.CloudBpLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.BpReading;
import app.model3.BpRecord;
import app.model3.CareRecord;
import app.model3.ChatRecord;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import app.util2.ResultCallback;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.individual.BpResultList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * The adapter keeps references to bpList, careMap and chatMap, so every reload clears and refills
 * those same objects instead of assigning new ones. When Android recreates the fragment it uses
 * the no-argument constructor, which the lint suppression allows alongside the argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class CareFragment extends Fragment {
    /**
     * Id of the user whose records are listed; a broadcast carrying a non-zero "userid" extra
     * replaces it.
     */
    private int userId;
    /**
     * When both startTs and endTs are zero, loadBpDataForUser is used; otherwise
     * loadRecordsInRange loads only this window.
     */
    private long startTs;
    private long endTs;
    private String tag = "Menu_Care_Fragment";
    private PullToRefreshListView listView;
    /**
     * Adapter-bound collections, keyed by BP data id for care and chat; they are touched only on
     * the main thread.
     */
    private ArrayList<BpRecord> bpList;
    private HashMap<String, ArrayList<CareRecord>> careMap;
    private HashMap<String, ArrayList<ChatRecord>> chatMap;
    private BpListAdapter2 adapter = null;
    /**
     * Staging collections that the loaders fill, possibly off the main thread in RefreshTask,
     * before their contents are copied into the adapter-bound ones.
     */
    private ArrayList<BpRecord> bpResults;
    private HashMap<String, ArrayList<CareRecord>> careResults;
    private HashMap<String, ArrayList<ChatRecord>> chatResults;
    private View rootView;

    /**
     * Stores the target user and optional time window; the view and data are built later, in
     * onViewCreated.
     */
    public CareFragment(int userId, long startTs, long endTs) {
        this.userId = userId;
        this.startTs = startTs;
        this.endTs = endTs;
    }

    /**
     * Leaves userId, startTs and endTs at zero, so the full-history loading path is taken.
     */
    public CareFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*
     * 提取顶部全局变量
     */
    public LinearLayout inputLayout; // 输入框布局
    /**
     * Shared chat input row; the chat-button and chat-item actions show it, and scrolling or
     * sending hides it.
     */
    private EditText inputText;
    private Button sendButton;
    private InputMethodManager inputMethodManager;
    private AppUtils recordDao;
    /**
     * Holds the most recently started BpDataSyncThread from either background task.
     */
    private Thread syncThread;
    private BroadcastReceiver receiver;
    private IntentFilter refreshFilter;
    private RefreshTask refreshTask;
    private LoadCareTask loadTask;
    private LoadingDialog loadingDialog;

    private AppsDeviceParameters appParams;
    /**
     * Reply target recorded by the chat-button action and read by sendClickListener when
     * chatFromButton is true.
     */
    private String chatBpId = "";
    /**
     * True after the chat-button action and false after the chat-item action; it decides where the
     * send handler takes its target and CID from.
     */
    private boolean chatFromButton = false;
    private int chatUserId = 0; // 点击按钮时的用户ID
    /**
     * Measure time written into each new chat; both chat actions set it before the input row
     * opens.
     */
    private long measureTs = 0;
    private Bitmap bitmap = null;
    private String chatText = "";
    /**
     * Passed to the adapter when the adapter is built, which happens before onViewCreated reads
     * getBpUnit, so later assignments change only this field.
     */
    private int careCount = 0;
    /**
     * Set true in onDestroyView and reset in onViewCreated; RefreshTask checks it before loading
     * and before copying results.
     */
    private Boolean destroyed = Boolean.FALSE;
    private EmptyCallback emptyListener = new EmptyCallback() {
    };

    /* 初始化数据 */
    private void initViews() {
        // Must run after onCreateView has set rootView, because every view is looked up from it;
        // onViewCreated calls it before the adapter is attached.
        Logger2.d(tag, "看结果页面初始化显示数据");
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_result);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.input_layout);
        inputText = (EditText) rootView.findViewById(R.id.input_text);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);

        // The input manager is taken from the EditText's context and reused by the send handler
        // and the chat-button action.
        inputMethodManager = (InputMethodManager) inputText.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        listView.setOnRefreshListener(refreshListener);

        // 滑动时隐藏输入布局和软键盘
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // A touch scroll or fling closes the chat input row, but only when it is visible, so
            // ordinary scrolling with no input open does nothing.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            inputLayout.setVisibility(View.GONE);
                            // peekDecorView returns null while the window has no decor yet; in
                            // that case only the layout is hidden and the keyboard is left alone.
                            View decorView = getActivity().getWindow().peekDecorView();
                            if (decorView != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Sending is the only way a chat typed here reaches chatMap and the database.
        sendButton.setOnClickListener(sendClickListener);
    }

    // 发布点击事件
    View.OnClickListener sendClickListener = new View.OnClickListener() {
        // Builds a ChatRecord for the current target, appends it to that record's in-memory chat
        // list, and rewrites the whole list as the record's Content_Json. It then queues the
        // single new chat in TB_CHAT.
        public void onClick(View v) {

            // The current user is always stored as the sponsor of the new chat, whichever branch
            // picks the target.
            final int myUserId = ShaPreferLogic.getCurrentUserId(getActivity());
            Logger2.d("send", "获得测量时时间 chatBtn_MeasureTS = " + measureTs);

            String CONTENT = inputText.getText().toString();

            // The trimmed check alone catches both empty and whitespace-only text, for example "
            // ", and these show a toast without changing anything.
            if (CONTENT.trim().equals("") || CONTENT.length() == 0) {
                // 如果文字为空，不能提交
                Logger2.d("wz", "叮咛回复是空的,不能发送");
                Toast.makeText(getActivity(), R.string.please_input_content, Toast.LENGTH_SHORT).show();
            } else {
                // 定义变量
                int userid = 0;
                // bpid is the key into chatMap and also the row key for the TB_BPResult update
                // below.
                String bpid = "";
                int sponsorUserID = 0;
                ArrayList<ChatRecord> chatList = null;
                ChatRecord chat = null;

                // Which target to reply to depends on the last input request. Action 3 (the chat
                // button) sets chatFromButton true and fills chatBpId, chatUserId and measureTs.
                // Action 4 (tapping a chat item) sets it false and leaves the target in
                // AppsDeviceParameters.chatRecord.
                if (chatFromButton) { // 点击按钮
                    userid = chatUserId;
                    bpid = chatBpId;
                    sponsorUserID = myUserId;
                    Logger2.d("wz", "点击叮咛按钮进入的输入界面 - > userid = " + userid + " bpid = " + bpid);
                } else { // Item
                    // Requires AppsDeviceParameters.chatRecord to hold the tapped chat; its
                    // sponsor becomes the CID of the reply.
                    bpid = AppsDeviceParameters.chatRecord.getPhoneDataId();
                    userid = AppsDeviceParameters.chatRecord.getUserId();
                    sponsorUserID = AppsDeviceParameters.chatRecord.getSponsorId();
                    /*
                     * Item发送的叮咛 sponsorUserID 为所点击条目发起者的用户ID
                     */
                    Logger2.d("wz", "点击Item进入的输入界面 - > userid = " + userid + " bpid = " + bpid + " sponsorUserID = " + sponsorUserID);
                }

                // 进行根据BPID 从chatMap取List操作
                chatList = chatMap.get(bpid);

                //添加到原数据列表
                if (chatList == null || chatList.size() == 0) {
                    // No chats exist yet for this record, so a new list is created and registered
                    // in chatMap; the adapter then sees it through the shared map.
                    Logger2.d("wz", "bpid对应的聊天数据量 = null(0)");
                    // 首次添加叮咛数据
                    Logger2.d("Cloud", "首次添加叮咛数据");
                    chatList = new ArrayList<ChatRecord>();
                    chat = new ChatRecord();
                    chat.setUserId(userid); // 用户ID
                    chat.setPhoneDataId(bpid); // BPID
                    chat.setContent(CONTENT); // 叮咛内容
                    chat.setSponsorId(myUserId);
                    // Chat timestamps are whole seconds since the epoch, for example 1700000000123
                    // ms gives 1700000000.
                    chat.setTs(System.currentTimeMillis() / 1000);
                    chat.setMeasureTs(measureTs); // 测量时间
                    // A chat from the button gets CID 0, while a reply to an item gets the tapped
                    // chat's sponsor id as CID.
                    if (chatFromButton) {
                        //点击按钮CID为 0
                        chat.setCid(0);
                    } else {
                        chat.setCid(sponsorUserID);
                    }
                    chatList.add(chat);
                    chatMap.put(bpid, chatList);
                } else { // 非首次添加叮咛数据
                    // The existing list already sits in chatMap, so appending to it in place is
                    // enough to update what the adapter shows.
                    Logger2.d("Cloud", "非首次添加叮咛数据");
                    Logger2.d("wz", "bpid对应的聊天数据量 = " + chatList.size());
                    chat = new ChatRecord();
                    chat.setUserId(userid);
                    chat.setPhoneDataId(bpid);
                    chat.setContent(CONTENT);
                    chat.setSponsorId(myUserId);
                    chat.setTs(System.currentTimeMillis() / 1000);
                    chat.setMeasureTs(measureTs);
                    if (chatFromButton) {
                        //点击按钮CID为 0
                        chat.setCid(0);
                    } else {
                        chat.setCid(sponsorUserID);
                    }
                    chatList.add(chat);
                }

                // 关闭输入键盘,清空输入框
                if (inputMethodManager.isActive()) {
                    // The keyboard is toggled, and the input cleared and hidden, only when the
                    // input method reports itself active; otherwise the typed text stays in the
                    // box.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    inputText.clearFocus();
                    inputText.setText("");
                    inputLayout.setVisibility(View.GONE);
                }

                // 将List<Chat> 转换为 Chat_Json
                JSONArray json = new JSONArray();
                // Every chat in the list is serialized, not only the new one; two stored chats
                // plus the new one give an array with indices 0, 1 and 2 that replaces the whole
                // column.
                try {
                    if (chatList.size() > 0) {

                        for (int i = 0; i < chatList.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("PhoneDataID", chatList.get(i).getPhoneDataId());
                            jsonObject.put("UserId", chatList.get(i).getUserId());
                            jsonObject.put("SponsorID", chatList.get(i).getSponsorId());
                            // ReceiverID is written as whatever each record holds; this handler
                            // never sets it on new chats.
                            jsonObject.put("ReceiverID", chatList.get(i).getReceiverId());
                            jsonObject.put("Content", chatList.get(i).getContent());
                            jsonObject.put("CID", chatList.get(i).getCid());
                            jsonObject.put("TS", chatList.get(i).getTs());
                            jsonObject.put("MeasureTS", chatList.get(i).getMeasureTs());// 测量时间
                            json.put(i, jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty list would serialize to "[]", but at this point the list always holds
                // at least the new chat.
                String chat_Json = json.toString();
                System.out.println("叮咛 List->Json = " + chat_Json);
                Logger2.d("Cloud", "转换前的 chatList = " + chatList.size());
                Logger2.d("Cloud", "转换后的 chat_Json = " + chat_Json);
                // 将新的Json数据更新到BP记录> CHAT_JSON
                String bpId = "bpDataID = '" + bpid.replace("'", "''") + "'"; //WHERE
                // 单引号转义, 以免用户输入破坏SQL语句
                String contentValue = "Content_Json = '" + chat_Json.replace("'", "''") + "'"; // SET

                DatabaseManager dm = DatabaseManager.getInstance(getActivity());
                // updateRecords takes the table, a WHERE fragment and a SET fragment; its result
                // is only logged.
                Boolean isUpdate = dm.updateRecords("TB_BPResult", bpId, contentValue);
                // The list refreshes from the in-memory maps whether or not the database update
                // succeeded.
                adapter.notifyDataSetChanged();
                if (!isUpdate) {
                    Logger2.d("Cloud", "更新chat_Json失败");
                } else {
                    Logger2.d("Cloud", "更新chat_Json成功");
                }

                // 添加本次叮咛的细节到待上传表
                if (!dm.insertRecord("TB_CHAT", chat)) {
                    // The TB_CHAT insert is attempted even when the Content_Json update failed,
                    // and a failure is only logged.
                    Logger2.d("Cloud", "更新CID到待上传库失败");
                } else {
                    Logger2.d("Cloud", "更新chat到待上传库成功");
                }
            }
        }
    };

    /**
     * 构建关心Json
     */
    public String buildCareJson(ArrayList<CareRecord> recordList) {
        // A null or empty list yields "[]". Each entry keeps PhoneDataID, UserId, SponsorID, TS
        // and MeasureTS, and a JSONException leaves whatever entries were already added.
        JSONArray json = new JSONArray();

        if (recordList != null) {
            try {
                if (recordList.size() > 0) {
                    JSONObject jsonObject;
                    for (int i = 0; i < recordList.size(); i++) {
                        jsonObject = new JSONObject();
                        jsonObject.put("PhoneDataID", recordList.get(i).getPhoneDataId());
                        jsonObject.put("UserId", recordList.get(i).getUserId());
                        jsonObject.put("SponsorID", recordList.get(i).getSponsorId());
                        jsonObject.put("TS", recordList.get(i).getTs());
                        jsonObject.put("MeasureTS", recordList.get(i).getMeasureTs());
                        json.put(i, jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /* 点赞关心回调监听器 */
    private ResultCallback actionListener = new ResultCallback() {
        // Dispatches adapter taps by action code: 1 toggles care, 2 sends a reminder, 3 and 4 open
        // the chat input, 5 sets a global flag, 7 opens the result list, and 8 only refreshes.
        // After every action, including unknown ones, the adapter is notified.
        @Override
        public void onResult(int action, int result, int userId, String bpId, long ts) {
            switch (action) {
                case 1:

                    // 捕捉关心点击手势(分为已关心、未关心两种情况)
                    final int myUserId = ShaPreferLogic.getCurrentUserId(getActivity());
                    // Care is keyed by the logged-in user's id, so a second tap by the same user
                    // removes their mark instead of adding another.
                    Logger2.d(tag, "care userId " + myUserId);
                    Logger2.d("wz", "接收到关心handler!!! bpid = " + bpId + " userid = " + userId);

                    ArrayList<CareRecord> careList = careMap.get(bpId);
                    Boolean isCared = Boolean.FALSE;
                    // The loop runs to the end, so careIndex ends on the last matching entry; with
                    // sponsors [5, 9, 5] and the current user 5, only index 2 is removed.
                    int careIndex = 0;
                    // 遍历所有的关心,取出CareList
                    if (careList != null && careList.size() > 0) {
                        // 循环判断哪些是自己关心过的
                        for (int i = 0; i < careList.size(); i++) {
                            if (careList.get(i).getSponsorId() == myUserId) {
                                isCared = Boolean.TRUE;
                                Logger2.d("modify", "捕捉到重复关心,调用接口,删除关心");
                                careIndex = i;
                            }
                        }
                    } else {
                        // In the add path this fresh list reaches careMap only after the database
                        // row is found below.
                        careList = new ArrayList<CareRecord>();
                        Logger2.d("modify", "当前关心List==null 需要首次添加new");
                    }

                    if (isCared) {
                        // 已关心过: 删除关心, 更新数据库并加入待上传表
                        CareRecord cris = careList.get(careIndex);
                        // Removing from the list that careMap holds updates the display directly;
                        // the removed record is kept so it can be queued.
                        careList.remove(careIndex);
                        adapter.notifyDataSetChanged();
                        // Care_Json is rebuilt from the remaining entries, so removing the last
                        // mark stores "[]".
                        String careValue = "Care_Json = '" + buildCareJson(careList).replace("'", "''") + "'";
                        String bpDataID = "bpDataID = '" + bpId.replace("'", "''") + "'";

                        DatabaseManager dm = DatabaseManager.getInstance(getActivity());
                        Boolean isUpdate = dm.updateRecords("TB_BPResult", bpDataID, careValue);

                        Logger2.d("deletecare", "更新BP结果表 成功? = " + isUpdate);

                        // The removed record is queued in TB_CARE only when the Care_Json update
                        // succeeded.
                        if (isUpdate) {
                            Logger2.d("modify", "二次关心更新BP数据的care_Json成功");

                            // 添加本次关心的细节到待上传表
                            Logger2.d("deletecare", "添加到待上传库 成功? = " + dm.insertRecord("TB_CARE", cris));
                        } else {
                            Logger2.d("modify", "更新care_Json失败");
                        }
                    } else {
                        DatabaseManager dm = DatabaseManager.getInstance(getActivity());
                        // 查询数据
                        String bpDataId = "bpDataID = '" + bpId.replace("'", "''") + "'"; // 条件
                        // The stored Care_Json decides whether the in-memory list is reset or
                        // extended, so the row is read first.
                        Cursor cursor = dm.queryTable("TB_BPResult", null, bpDataId);
                        Logger2.d("Cloud", "从数据库读取BP数据");
                        Logger2.d("Cloud", "conditionStr = " + bpDataId);

                        // With no matching row, no care is added and careMap stays unchanged.
                        if (cursor != null && cursor.getCount() > 0) { // BP结果
                            cursor.moveToFirst();
                            String CareJson = cursor.getString(cursor.getColumnIndex("Care_Json"));
                            CareRecord careRecord;
                            // A null, empty or "[]" column starts a new single-entry list that
                            // replaces any in-memory list; any other value appends to the list
                            // taken from careMap.
                            if ((CareJson == null) || CareJson.equals("") || CareJson.length() == 0 || CareJson.equals("[]")) {
                                Logger2.d("deletecare", "首次添加关心数据");
                                careList = new ArrayList<CareRecord>();
                                careRecord = new CareRecord();
                                careRecord.setPhoneDataId(bpId);
                                Logger2.d("care", "来自数据库的 bpid = " + bpId);
                                careRecord.setSponsorId(myUserId);
                                careRecord.setTs(System.currentTimeMillis());
                                careRecord.setUserId(userId);
                                careRecord.setTs(System.currentTimeMillis() / 1000);
                                // The measure time comes from the callback's ts argument.
                                careRecord.setMeasureTs(ts);
                                careList.add(careRecord);
                                Logger2.d("modify", "加入第一条赞后的CARELIST = " + careList.size());
                                careMap.put(careRecord.getPhoneDataId(), careList);
                            } else {
                                Logger2.d("deletecare", "非首次添加关心数据");
                                careRecord = new CareRecord();
                                careRecord.setPhoneDataId(bpId);
                                careRecord.setSponsorId(myUserId);
                                careRecord.setTs(System.currentTimeMillis());
                                careRecord.setUserId(userId);
                                careRecord.setTs(System.currentTimeMillis() / 1000);
                                careRecord.setMeasureTs(ts);
                                careList.add(careRecord);
                                careMap.put(careRecord.getPhoneDataId(), careList);
                            }

                            adapter.notifyDataSetChanged();
                            String Care_value = "Care_Json = '" + buildCareJson(careList).replace("'", "''") + "'";
                            // As with removal, the new record is queued in TB_CARE only when this
                            // update succeeds.
                            boolean isUpdate = dm.updateRecords("TB_BPResult", bpDataId, Care_value);

                            if (isUpdate) {
                                Logger2.d("modify", "更新care_Json成功");

                                // 添加这次关心的细节数据
                                dm.insertRecord("TB_CARE", careRecord);
                            } else {
                                Logger2.d("modify", "更新care_Json失败");
                            }
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;

                case 2:
                    // The spinner stays up until uiHandler handles one of messages 101, 102 or 103
                    // from the worker thread.
                    loadingDialog.startSpinner();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger2.w("remind", "提醒-BP测量时间 TS = " + ts + ", 转化为String = " + AppUtils.formatDateTime(ts));
                                Logger2.w("remind", "提醒-点击按钮时间 TS = " + System.currentTimeMillis() / 1000 + ", 转化为String = " + AppUtils.formatDateTime(System.currentTimeMillis() / 1000));
                                long measure_ts = ts;

                                // The cloud call needs the current user's family account name,
                                // token and refresh token.
                                FamilyMember familyMember = FamilyManager.getInstance().getMemberByUser(getActivity(), ShaPreferLogic.getCurrentUserId(getActivity()));
                                String myUn = familyMember.getFamilyUserName();
                                String myToken = familyMember.getFamilyToken();
                                String myRefreshToken = familyMember.getFamilyRefreshToken();

                                Bp3mCloudApi api = Bp3mCloudApi.getInstance(getActivity());
                                // Status 1 becomes message 101, status 2 becomes 102, and status 3
                                // becomes 103; any other status posts nothing, so the spinner
                                // keeps running.
                                int status = api.setRemind(myUn, myToken, myRefreshToken, userId, bpId, System.currentTimeMillis() / 1000, measure_ts, 1);
                                if (status == 1) {
                                    Message msg = new Message();
                                    msg.what = 101;
                                    Bundle bd = new Bundle();
                                    bd.putInt("userid", userId);
                                    bd.putString("bpid", bpId);
                                    bd.putLong("ts", ts);
                                    msg.setData(bd);
                                    uiHandler.sendMessage(msg);
                                } else if (status == 2) {
                                    Message msg = new Message();
                                    msg.what = 102;
                                    uiHandler.sendMessage(msg);
                                } else if (status == 3) {

                                    Message msg = new Message();
                                    msg.what = 103;
                                    Bundle bd = new Bundle();
                                    bd.putInt("userid", userId);
                                    bd.putString("bpid", bpId);
                                    bd.putLong("ts", ts);
                                    msg.setData(bd);
                                    uiHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                // Any exception, including a null family member, is reported as
                                // message 102, the failure toast.
                                Logger2.w("remind", "异常");
                                Message msg = new Message();
                                msg.what = 102;
                                uiHandler.sendMessage(msg);
                                // 出现异常处理
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    break;

                case 3:
                    Logger2.d("handler", "接收到handler--点击叮咛按钮");
                    // Opens the input row and keyboard for a new chat on the tapped BP record.
                    inputLayout.setVisibility(View.VISIBLE);
                    inputText.setVisibility(View.VISIBLE);
                    inputText.setFocusable(true);
                    inputText.setFocusableInTouchMode(true);
                    inputText.requestFocus();
                    inputText.setHint("请输入叮咛:");
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        inputMethodManager.showSoftInput(inputText, 0);
                    }

                    // These values stay until the next chat action and are read when Send is
                    // pressed.
                    chatBpId = bpId;
                    chatUserId = userId;
                    measureTs = ts;
                    chatFromButton = true;
                    break;

                case 4:

                    Logger2.d("handler", "接收到handler--点击叮咛Item");
                    Logger2.d("running", "接收到handler--点击叮咛Item");
                    // Opens the input for a reply to the chat held in
                    // AppsDeviceParameters.chatRecord, with the sponsor's nickname in the hint.
                    inputLayout.setVisibility(View.VISIBLE);
                    inputText.setFocusable(true);
                    inputText.setFocusableInTouchMode(true);
                    inputText.requestFocus();
                    String CHAT_NICK = AppUtils.getUserInfo(getActivity(), AppsDeviceParameters.chatRecord.getSponsorId()).getNickName();
                    if ((CHAT_NICK == null) || CHAT_NICK.equals("")) {
                        CHAT_NICK = AppUtils.getUserInfo(getActivity(), AppsDeviceParameters.chatRecord.getSponsorId()).getNickName();
                    }
                    inputText.setHint("回复" + CHAT_NICK + ":");

                    inputMethodManager = (InputMethodManager) inputText.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(inputText, 0);

                    // For item replies the measure time comes from the tapped chat record rather
                    // than from the callback's ts.
                    measureTs = AppsDeviceParameters.chatRecord.getMeasureTs();
                    // Makes the send handler take its target and CID from
                    // AppsDeviceParameters.chatRecord.
                    chatFromButton = false;
                    break;

                case 5:
                    // Only sets the shared static flag; nothing else happens here.
                    AppsDeviceParameters.callbackFlag = true;
                    break;
                case 7:
                    // Skipped when the fragment is detached, since there is no activity to start
                    // from.
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BpResultList.class);
                        // The result list receives the tapped user's friend user id, not the raw
                        // userId.
                        intent.putExtra("userid", AppUtils.getUserInfo(getActivity(), userId).getFriendUserId());
                        getActivity().startActivity(intent);
                    }
                    break;
                case 8:

                    Logger2.d("AAA", "Hander 更新发送");
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
            // For action 2 this runs before the worker thread has finished, so the reminder result
            // appears only after the handler's own refresh.
            adapter.notifyDataSetChanged();
        }
    };

    /* 提醒接口返回结果,处理UI */
    private Handler uiHandler = new Handler() {
        // Handles cloud reminder results on the handler's looper thread, where the dialog, toasts
        // and adapter can be used.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:

                    /* 1.提醒成功 */
                    loadingDialog.stopSpinner();

                    // On success a type-1 reading is stored locally with the sponsor set to the
                    // current user and the time in seconds.
                    BpReading br = new BpReading();
                    br.setBpId(msg.getData().getString("bpid"));
                    br.setUserId(msg.getData().getInt("userid"));
                    br.setSponsorId(ShaPreferLogic.getCurrentUserId(getActivity()));
                    br.setTs(System.currentTimeMillis() / 1000);
                    br.setMeasureTs(msg.getData().getLong("ts"));
                    br.setType(1);

                    if (recordDao.insertRemind(br)) {
                        Logger2.d(tag, "添加提醒到数据库成功");
                    } else {
                        Logger2.w(tag, "添加提醒到数据库失败");
                    }
                    // The label is split on a double space and its second piece, with spaces
                    // removed, is placed between the two message strings.
                    String Remind_MeasureTs = AppUtils.getTimeSlotLabel(getActivity(), AppsDeviceParameters.pulseLevels, msg.getData().getLong("ts"));
                    Logger2.d(tag, "time " + Remind_MeasureTs);
                    // The closing string depends on whether the reminded user is the logged-in
                    // user or another member.
                    if (msg.getData().getInt("userid") == UserLogic.getInstance(getActivity()).getUserByName(ShaPreferLogic.getCurrentUser(getActivity())).getUserId()) {
                        ToastHelper pt = new ToastHelper(getActivity(), getActivity().getResources().getString(R.string.remind_mySucc) + Remind_MeasureTs.split("  ")[1].replaceAll(" ", "") + getActivity().getResources().getString(R.string.remind_mySucc2));
                        pt.show();
                    } else {
                        ToastHelper pt = new ToastHelper(getActivity(), getActivity().getResources().getString(R.string.remind_mySucc) + Remind_MeasureTs.split("  ")[1].replaceAll(" ", "") + getActivity().getResources().getString(R.string.remind_mySucc1));
                        pt.show();
                    }
                    adapter.notifyDataSetChanged();

                    break;

                case 102:
                    loadingDialog.stopSpinner();
                    // Covers both a failure status and an exception raised in the worker thread.
                    ToastHelper pt = new ToastHelper(getActivity(), getActivity().getResources().getString(R.string.remind_mySucc0));
                    pt.show();
                    break;

                case 103:
                    loadingDialog.stopSpinner();

                    // Builds the same reading as on success, then passes it to hasRemind for the
                    // cancelled reminder.
                    BpReading cancelledReading = new BpReading();
                    cancelledReading.setBpId(msg.getData().getString("bpid"));
                    cancelledReading.setUserId(msg.getData().getInt("userid"));
                    cancelledReading.setSponsorId(ShaPreferLogic.getCurrentUserId(getActivity()));
                    cancelledReading.setTs(System.currentTimeMillis() / 1000);
                    cancelledReading.setMeasureTs(msg.getData().getLong("ts"));
                    cancelledReading.setType(1);

                    if (recordDao.hasRemind(cancelledReading)) {
                        Logger2.d(tag, "删除（取消）提醒成功");
                    } else {
                        Logger2.w(tag, "删除（取消）提醒失败");
                    }
                    AppUtils.getTimeSlotLabel(getActivity(), AppsDeviceParameters.pulseLevels, System.currentTimeMillis() / 1000);

                    ToastHelper cancelToast = new ToastHelper(getActivity(), getActivity().getResources().getString(R.string.remind_cancel));
                    cancelToast.show();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    // ListView 监听Chat和Care下拉刷新
    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // Each pull starts a new RefreshTask; a sync already in progress is detected inside the
        // task.
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshTask = new RefreshTask();
            refreshTask.execute();
        }
    };

    // 下拉刷新最新数据的异步任务
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Waits for any sync to finish, then reloads into the staging collections off the main
         * thread; onPostExecute copies them into the adapter's collections.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // A Guest user skips the sync and only waits one second, so the refresh indicator
            // still shows briefly.
            if (ShaPreferLogic.getCurrentUser(getActivity()).equals("Guest")) {
                try {
                    Logger2.d(tag, "Guset用户,下拉刷新只延时,不取数");
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {
                }
            } else {
                // A new sync starts only when none is running; either way the poll below waits
                // until the flag clears, checking every 10 ms.
                if (!BpDataSyncThread.isSyncing) {
                    syncThread = new BpDataSyncThread(getActivity(), userId);
                    syncThread.start();
                    try { syncThread.join(); } catch (InterruptedException e) { } // isSyncing is set only once the thread runs
                } else {
                    Logger2.d(tag, "由于上次下拉触发的后台请求未执行完毕,忽略本次...");
                }
                // 等待同步线程执行完毕
                while (true) {
                    try {
                        SystemClock.sleep(10);
                        if (!BpDataSyncThread.isSyncing) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            // Loading is skipped once the view has been destroyed, leaving the staging collections
            // as they were.
            if (!destroyed) {
                recordDao.markUserRead(getActivity(), userId);
                if (startTs == 0 && endTs == 0) {
                    recordDao.loadBpDataForUser(userId, bpResults, careResults, chatResults);
                } else {
                    final CloudBpLogic manager = CloudBpLogic.getInstance(getActivity());
                    // load afresh
                    manager.loadRecordsInRange(userId, startTs, endTs, bpResults, careResults, chatResults);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // All view work needs both the activity and the inflated view; if either is missing,
            // the refresh indicator is never completed.
            if (getActivity() != null && rootView != null) {
                if (!destroyed) {
                    // The copy happens on the main thread, so the adapter never sees a half-filled
                    // list.
                    bpList.clear();
                    bpList.addAll(bpResults);
                    careMap.clear();
                    careMap.putAll(careResults);
                    chatMap.clear();
                    chatMap.putAll(chatResults);
                }
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                listView.requestFocusFromTouch();
                // One Intent is reused, with only its action changed between sends. The last
                // action is also in this fragment's own filter, so the receiver handles it too:
                // with no "userid" extra it reloads without starting another task.
                Intent intent = new Intent();
                intent.setAction("Refresh_Week_Month_Action");
                getActivity().sendBroadcast(intent);
                // 通知爱家人
                intent.setAction("LoveFamily_Update_UI_Action");
                getActivity().sendBroadcast(intent);
                // 通知结果页
                intent.setAction("Refresh_Care_Action_Result");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Runs the same sync-and-wait as RefreshTask without a Guest check, but does its loading in
     * onPostExecute on the main thread and then stops the loading spinner.
     */
    private class LoadCareTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A sync already in progress is waited for instead of being started again.
            if (!BpDataSyncThread.isSyncing) {
                syncThread = new BpDataSyncThread(getActivity(), userId);
                syncThread.start();
                try { syncThread.join(); } catch (InterruptedException e) { } // isSyncing is set only once the thread runs
            } else {
                Logger2.d(tag, "由于上次下拉触发的后台请求未执行完毕,忽略本次...");
            }
            // 等待同步线程执行完毕
            while (true) {
                try {
                    SystemClock.sleep(10);
                    if (!BpDataSyncThread.isSyncing) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && rootView != null) {
                // Every collection and the DAO are checked for null, because the task can finish
                // after the view state has changed.
                if (recordDao != null && bpResults != null && careResults != null && chatResults != null) {
                    recordDao.markUserRead(getActivity(), userId);
                    if (startTs == 0 && endTs == 0) {
                        recordDao.loadBpDataForUser(userId, bpResults, careResults, chatResults);
                    } else {
                        final CloudBpLogic manager = CloudBpLogic.getInstance(getActivity());

                        // load afresh
                        manager.loadRecordsInRange(userId, startTs, endTs, bpResults, careResults, chatResults);
                    }

                    if (bpList != null && careMap != null && chatMap != null) {
                        bpList.clear();
                        bpList.addAll(bpResults);
                        careMap.clear();
                        careMap.putAll(careResults);
                        chatMap.clear();
                        chatMap.putAll(chatResults);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The spinner started by the broadcast receiver or by onViewCreated is stopped
                // here.
                if (loadingDialog != null) {
                    loadingDialog.stopSpinner();
                }

                // The same three actions as RefreshTask are sent; the last one reaches this
                // fragment's receiver through its userid-0 path.
                Intent intent = new Intent();
                intent.setAction("Refresh_Week_Month_Action");
                getActivity().sendBroadcast(intent);
                // 通知爱家人
                intent.setAction("LoveFamily_Update_UI_Action");
                getActivity().sendBroadcast(intent);
                // 通知结果页
                intent.setAction("Refresh_Care_Action_Result");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /* 快速滑动时收起键盘和输入布局 */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // A fling sets the static isFlinging flag and closes the keyboard and input row; idle and
        // touch-scroll states only log, and nothing here clears the flag.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    Logger2.d(tag, "scrollListener-->SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    Logger2.d(tag, "scrollListener-->SCROLL_STATE_TOUCH_SCROLL");
                    break;
                case SCROLL_STATE_FLING:
                    Logger2.d(tag, "scrollListener-->SCROLL_STATE_FLING");
                    AppsDeviceParameters.isFlinging = true;
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    inputLayout.setVisibility(View.GONE); // 输入布局消失
                    break;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /* Fragment时相关操作 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /*
         * Menu_Care_Fragment onCreate --> Menu_Care_Fragment onCreateView
		 */
        Logger2.e("life", "Menu_Care_Fragment onCreate");
        // All setup waits for onViewCreated, so only the superclass runs here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.e("life", "Menu_Care_Fragment onCreateView");
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_menu_care, container, false);
        inflater.inflate(R.layout.activity_main, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger2.e("life", "Menu_Care_Fragment onDestroy -->");
        // Pairs with the registerReceiver call in onViewCreated; the receiver field is null only
        // when no view was ever created.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        // Dropping the reference does not cancel a task that is already running.
        refreshTask = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyOptionsMenu() {
        Logger2.e("life", "Menu_Care_Fragment onDestroyOptionsMenu -->");
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        Logger2.e("life", "Menu_Care_Fragment onDestroyView -->");
        super.onDestroyView();
        // Set after the superclass returns, so RefreshTask from now on skips loading and copying
        // into the old view's collections.
        destroyed = Boolean.TRUE;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.e("life", "Menu_Care_Fragment onHiddenChanged -->" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Logger2.e("life", "Menu_Care_Fragment onPause -->");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.e("life", "Menu_Care_Fragment onResume");
        // Restores the DAO when it is missing, for example when the fragment resumes after its
        // fields were cleared.
        if (recordDao == null) {
            recordDao = AppUtils.getInstance(getActivity());
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.e("life", "Menu_Care_Fragment onSaveInstanceState -->");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger2.e("life", "Menu_Care_Fragment onStart -->");
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the whole screen: views, receiver, collections, adapter, the first load, and an
        // optional sync when unread records exist.
        super.onViewCreated(view, savedInstanceState);
        // Cleared again because the same fragment can get a new view after onDestroyView.
        destroyed = Boolean.FALSE;

        // Without an activity nothing can be inflated or registered, so setup stops here.
        if (getActivity() == null) {
            return;
        }
        // The application object is cast to AppsDeviceParameters, which is the app's Application
        // class.
        appParams = ((AppsDeviceParameters) getActivity().getApplicationContext());
        // 初始化Views
        initViews();
        Logger2.d("dddd", "onCreate Menu_Care_Fragment.this.getActivity() = " + getActivity());
        recordDao = AppUtils.getInstance(getActivity());

        loadingDialog = new LoadingDialog(getActivity(), "加载中");

        // The receiver is created once per fragment instance and reused for each new view.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both the external refresh action and the result action that this fragment
                    // broadcasts itself lead to a reload.
                    if (intent.getAction().equals("Refresh_Care_Action") || intent.getAction().equals("Refresh_Care_Action_Result")) {
                        Logger2.d(tag, "收到广播～～～");
                        // A non-zero "userid" switches the shown user and also starts a sync with
                        // the spinner; a missing extra reads as 0 and only reloads the current
                        // user.
                        int userid = intent.getIntExtra("userid", 0);
                        if (userid != 0) {
                            userId = userid;
                            recordDao.refreshExpiredReminders();

                            UnitLogic unitLogic = UnitLogic.getInstance(getActivity());
                            // Only the field changes here; the adapter reads the unit setting
                            // itself through refreshUnitType.
                            careCount = unitLogic.getBpUnit();
                            adapter.refreshUnitType();
                            if (startTs == 0 && endTs == 0) {
                                recordDao.loadBpDataForUser(userId, bpResults, careResults, chatResults);
                            } else {
                                final CloudBpLogic manager = CloudBpLogic.getInstance(getActivity());
                                // load afresh
                                manager.loadRecordsInRange(userId, startTs, endTs, bpResults, careResults, chatResults);
                            }
                            // The reload runs synchronously on the main thread before the adapter
                            // is notified.
                            bpList.clear();
                            bpList.addAll(bpResults);
                            careMap.clear();
                            careMap.putAll(careResults);
                            chatMap.clear();
                            chatMap.putAll(chatResults);

                            adapter.notifyDataSetChanged();
                            loadingDialog.startSpinner();
                            loadTask = new LoadCareTask();
                            loadTask.execute();
                        } else {
                            recordDao.refreshExpiredReminders();

                            UnitLogic unitLogic = UnitLogic.getInstance(getActivity());
                            careCount = unitLogic.getBpUnit();
                            adapter.refreshUnitType();
                            if (startTs == 0 && endTs == 0) {
                                recordDao.loadBpDataForUser(userId, bpResults, careResults, chatResults);
                            } else {
                                final CloudBpLogic manager = CloudBpLogic.getInstance(getActivity());
                                // load afresh
                                manager.loadRecordsInRange(userId, startTs, endTs, bpResults, careResults, chatResults);
                            }

                            bpList.clear();
                            bpList.addAll(bpResults);
                            careMap.clear();
                            careMap.putAll(careResults);
                            chatMap.clear();
                            chatMap.putAll(chatResults);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
        // The filter is built once and covers the same two actions the receiver checks.
        if (refreshFilter == null) {
            refreshFilter = new IntentFilter();
            refreshFilter.addAction("Refresh_Care_Action");
            refreshFilter.addAction("Refresh_Care_Action_Result");
        }
        getActivity().registerReceiver(receiver, refreshFilter);

        // Broadcasts are delivered on the main thread, so the receiver cannot run before these
        // collections exist.
        bpList = new ArrayList<BpRecord>();
        careMap = new HashMap<String, ArrayList<CareRecord>>();
        chatMap = new HashMap<String, ArrayList<ChatRecord>>();
        bpResults = new ArrayList<BpRecord>();
        careResults = new HashMap<String, ArrayList<CareRecord>>();
        chatResults = new HashMap<String, ArrayList<ChatRecord>>();
        // 初始化适配器
        adapter = new BpListAdapter2(getActivity(), bpList, chatMap, careMap, careCount, actionListener);

        listView.setAdapter(adapter);

        if (getActivity() != null) {

            // Expired reminders are refreshed before loading, so the first display reflects them.
            recordDao.refreshExpiredReminders();

        /* 提醒 & 单位设置 */
            UnitLogic unitLogic = UnitLogic.getInstance(getActivity());
            careCount = unitLogic.getBpUnit();
            adapter.refreshUnitType();

            // The first load uses the same choice between full history and time range as every
            // other reload.
            if (startTs == 0 && endTs == 0) {
                recordDao.loadBpDataForUser(userId, bpResults, careResults, chatResults);
            } else {
                final CloudBpLogic manager = CloudBpLogic.getInstance(getActivity());
                // load afresh
                manager.loadRecordsInRange(userId, startTs, endTs, bpResults, careResults, chatResults);
            }
            bpList.clear();
            bpList.addAll(bpResults);
            careMap.clear();
            careMap.putAll(careResults);
            chatMap.clear();
            chatMap.putAll(chatResults);
            adapter.notifyDataSetChanged();
        }

        // When unread records exist, the static isPaired flag is set and a sync is started with
        // the spinner; otherwise the flag is cleared and no sync runs.
        if (AppUtils.countUnreadBp(getActivity(), userId) > 0) {
            AppsDeviceParameters.isPaired = true;
            loadingDialog.startSpinner();
            loadTask = new LoadCareTask();
            loadTask.execute();
        } else {
            AppsDeviceParameters.isPaired = false;
        }
    }

}
