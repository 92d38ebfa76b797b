/*
 * Turns a list of blood-pressure records into ListView rows. Each row shows a time label,
 * level-colored systolic and diastolic values with pulse, the names of care senders, and a nested
 * list of chat replies. getView reuses row views through a BpItemHolder tag and binds the reading,
 * care names, chats and click handlers in turn, then collapses the action area. Care and chat data
 * come from maps keyed by each record's BP data id. Taps go back through the ResultCallback as
 * numeric codes with position, user id, data id and measure date; some taps first write static
 * AppsDeviceParameters fields.
 */
package app.bp.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;

import log.Logger2;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.model3.CareRecord;
import app.model3.ChatRecord;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.utils.DrawableUtils;
import app.util2.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class BpListAdapter2 extends BaseAdapter {
	private String TAG = "MListAdapter";
	/**
	 * Holds the caller's list itself; row positions index into it, and click handlers read it
	 * again at the moment of the tap.
	 */
	private ArrayList<BpRecord> bpRecords = new ArrayList<>();
	private ResultCallback actionListener;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Maps a BP data id to the care records whose sender names are shown, comma-separated, in that
	 * row.
	 */
	private HashMap<String, ArrayList<CareRecord>> careMap = new HashMap<String, ArrayList<CareRecord>>();
	/**
	 * Maps a BP data id to the chat records shown in that row's nested reply list.
	 */
	private HashMap<String, ArrayList<ChatRecord>> chatMap = new HashMap<String, ArrayList<ChatRecord>>();
	/**
	 * Only refers to the adapter made for the most recently bound row with chats; each row's
	 * nested ListView keeps its own.
	 */
	private ReplyListAdapter chatAdapter;
	/**
	 * bindBpData treats any value other than 0 as kPa.
	 */
	private int unitType; // 0:mmHg; 1:kpa;
	private AppUtils dataManager;
	private AppsDeviceParameters appContext = null;
	private AppsDeviceParameters deviceParams;

	/**
	 * Keeps the list and both maps by reference, without copying, so changes the caller makes to
	 * them are seen the next time rows are bound. The application context must be an
	 * AppsDeviceParameters, or the casts below throw ClassCastException.
	 */
	public BpListAdapter2(Context ctx, ArrayList<BpRecord> bpList, HashMap<String, ArrayList<ChatRecord>> chatList, HashMap<String, ArrayList<CareRecord>> careList, int type, ResultCallback listener) {

		Logger2.d(TAG, "MListAdapter -> AnimalListAdapter");
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;
		unitType = type;
		// 存入日志
		this.bpRecords = bpList;
		// 存入Chat日志
		this.chatMap = chatList;
		// 存入Care日志
		this.careMap = careList;
		if (appContext == null) {
			appContext = (AppsDeviceParameters) ctx.getApplicationContext();
		}
		// getView uses this AppUtils instance to look up each record's remind status.
		dataManager = AppUtils.getInstance(ctx);

		this.actionListener = listener;
		deviceParams = (AppsDeviceParameters) ctx.getApplicationContext();
	}

	@Override
	public int getCount() {
		return bpRecords.size();
	}

	/**
	 * 过滤掉发送者或接收人员不存在的chatRecord。
	 * 
	 * @param chatList
	 *            输入的ChatRecord列表
	 * @return 过滤后的ChatRecord列表
	 */
	private ArrayList<ChatRecord> filterValidChats(ArrayList<ChatRecord> chatList) {
		// Builds a new list in input order and leaves the caller's list unchanged; an empty input
		// gives an empty result.
		ArrayList<ChatRecord> validChatList = new ArrayList<>();

		// 遍历chatList记录列表
		for (int itemCounter = 0; itemCounter < chatList.size(); itemCounter++) {
			ChatRecord chatData = chatList.get(itemCounter);


			// 取出发送者ID和接收人ID
			int fromIdLocal = chatData.getSponsorId();
			int toIdLocal = chatData.getReceiverId();

			// 取出发送者和在系统中的用户信息
			FriendInfo senderInfo = AppUtils.getUserInfo(context, fromIdLocal);
			FriendInfo receiverInfo = AppUtils.getUserInfo(context, toIdLocal);

			// 发送者和接收者的成员信息都存在时，才添加到显示列表中。
			if (senderInfo != null && receiverInfo != null) {
				validChatList.add(chatData);
			}
		}

		return validChatList;
	}

	/**
	 * Joins the display names of care senders that AppUtils.getUserInfo knows. For example, with
	 * senders A and B known and C unknown, the result is "A,B" once the trailing comma is cut. If
	 * the map has no list for bpId, or no sender is known, the text stays empty and the care area
	 * is hidden. careText then keeps a recycled view's old text, but it is not visible.
	 */
	private void bindCareInfo(String bpId, int position, BpItemHolder holder) {

		// ---↓--- 将CareRecord提取到内部处理 ---↓---
		String careDisplayText = "";
		ArrayList<CareRecord> careList = careMap.get(bpId);
		if (careList != null && careList.size() > 0) {
			// Shown at once, but the check after the loop hides it again when no sender was known.
			holder.careLayout.setVisibility(View.VISIBLE);

			for (int innerPosition = 0; innerPosition < careList.size(); innerPosition++) {
				CareRecord careData = careList.get(innerPosition);

				// 获取CareRecord的发送者成员ID

				Logger2.d(TAG, "验证MapUser数据");
				Logger2.d(TAG, "careData.getSponsorId() = " + careData.getSponsorId());
				// 判断发送者成员是不是本地通讯录中的好友
				FriendInfo curCareMember = AppUtils.getUserInfo(context, careData.getSponsorId());
				if (curCareMember == null) {
					Logger2.d(TAG, "careData.getSponsorID()不是好友关系,跳过显示");
				} else {
					// 取出成员在通讯中的显示昵称
					careDisplayText += NameLogic.getInstance(context).getDisplayName(careData.getSponsorId()) + ",";
				}

			}
			// 非空情况下，处理最后一位为“,”的情况
			if (!careDisplayText.equals("")) {
				// Drops the last character, which is the comma appended after every name.
				careDisplayText = careDisplayText.substring(0, careDisplayText.length() - 1);
				holder.careText.setText(careDisplayText);
				Logger2.d(TAG, "解析关心昵称/备注 = " + careDisplayText);
			}
		}

		// 判断关心信息是否显示
		if (careDisplayText.equals("")) {
			holder.careLayout.setVisibility(View.GONE);
		} else {
			holder.careLayout.setVisibility(View.VISIBLE);
		}
		// ---↑--- 将CareRecord提取到内部处理 ---↑---
	}

	/**
	 * Shows the chat container and arrow only when at least one chat survives filterValidChats.
	 * Each bind attaches a fresh ReplyListAdapter, and the nested ListView's height is then set so
	 * that it fits all of its items.
	 */
	private void bindChatList(String bpId, int position, BpItemHolder holder) {
		
		ArrayList<ChatRecord> chatList = chatMap.get(bpId);
		if (chatList != null && chatList.size() > 0) {
			Logger2.d(TAG, "外层position = " + position + "传入内层聊天List条目 = " + chatList.size());
			chatList = filterValidChats(chatList);
			Logger2.d(TAG, "check后 显示的Chat数据 = " + chatList.size());
			// 在没有私聊记录时，不显示私聊显示栏
			
			if(chatList.size() == 0) {
				holder.chatContainer.setVisibility(View.GONE);
				holder.chatArrow.setVisibility(View.GONE);
			} else {
				holder.chatContainer.setVisibility(View.VISIBLE);
				holder.chatArrow.setVisibility(View.VISIBLE);
			}

			chatAdapter = new ReplyListAdapter(context, chatList);
			holder.chatList.setAdapter(chatAdapter);
			// All nested lists share the one itemClickListener, which reads the clicked ChatRecord
			// from the list it is given.
			holder.chatList.setOnItemClickListener(itemClickListener);
			Logger2.d("TextViewList", "setListViewHeight-开始");
			// 计算高度期间置位全局标志
			AppsDeviceParameters.isBound = true;
			// 根据显示的数据条数，设置ReplyList的显示窗口的高度。
			setListViewHeight(holder.chatList);
			// Cleared straight after measuring, so the static flag is true only while
			// setListViewHeight runs for this row.
			AppsDeviceParameters.isBound = false;

			Logger2.d("TextViewList", "setListViewHeight-结束");
		} else {
			// 在没有私聊记录时，不显示私聊显示栏
			holder.chatContainer.setVisibility(View.GONE);
			holder.chatArrow.setVisibility(View.GONE);
		}
	}

	// 计算文字在指定宽度内折成的行数
	private static int countTextLines(Paint paint, String textLine, float maxWidth) {
		// Asks Paint.breakText how many leading characters fit in maxWidth, cuts them off and
		// counts a row, until nothing is left. For example, 100 characters at 40 per line give 40,
		// 40 and 20, which is 3 rows. Empty text returns 0.
		int rows = 0;
		while (textLine.length() > 0) {
			// 计算指定行之内的文字内容
			int end = paint.breakText(textLine, true, maxWidth, null);
			textLine = textLine.substring(end);
			// 计数器增加
			rows++;

		}
		return rows;
	}

	// 动态的修改ListView的高度
	public void setListViewHeight(ListView listView) {
		// 获取对应的Adapter
		ReplyListAdapter listAdapter = (ReplyListAdapter) listView.getAdapter();
		// The cast above needs the list's adapter to be a ReplyListAdapter; with no adapter, the
		// height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		// 设置绘制行列
		int MaxLines = 0;

		int totalHeight = 0;

		// A new Paint has its default text size, so line breaks are computed at that size rather
		// than at the TextView's.
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);

		// 获取Adapter中的数据条目数
		int itemCount = listAdapter.getCount();
		// 循环累加每个子数据项的高度
		for (int i = 0; i < itemCount; i++) {
			// Inflates a throwaway row for each item, passing null so no view is reused, only to
			// read its text and height.
			LinearLayout subView = (LinearLayout) listAdapter.getView(i, null, listView);
			TextView rowTextView = null;

			rowTextView = (TextView) subView.findViewById(R.id.friends_details_content_context);

			// The cast requires ReplyListAdapter to set friends_details_content_context's text as a SpannedString.
			// Plain text here throws ClassCastException.
			String curItemTxt = ((SpannedString) rowTextView.getText()).toString();
			// 计算当前TextView分割多少行
			float maxWidth = 560.0f; // 计算行数的文字栏宽度
			// The line count uses the fixed 560 px width, not the TextView's real width.
			MaxLines = countTextLines(textPaint, curItemTxt, maxWidth);

			// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the view is measured with no width
			// limit, and its height is used as the height of one line.
			rowTextView.measure(0, 0);
			// Example: a 40 px line over 3 lines gives 40 * 3 + 30 = 150 px for this item.
			int curLvItemHeight = rowTextView.getMeasuredHeight() * MaxLines + 30;
			totalHeight += curLvItemHeight;
		}

		// 更新ListView布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items. For example, items of 150 and 70 px with a
		// 2 px divider give 150 + 70 + 2 = 222 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	

	/**
	 * Stores the clicked item, which must be a ChatRecord, in the static
	 * AppsDeviceParameters.chatRecord and sets bleEnabled to false. It then reports code 4 with
	 * the inner position. The other callback arguments are 0 or empty, so the chat reaches the
	 * receiver only through that static field.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			ChatRecord cur_cmd = (ChatRecord) (((ListView) l).getItemAtPosition(position));
			Logger2.d(TAG, "响应了!!!!!!内层onItemClick!!! Content = " + cur_cmd.getContent());

			AppsDeviceParameters.chatRecord = cur_cmd;
			AppsDeviceParameters.bleEnabled = false;
			actionListener.onResult(4, position, 0, "", 0);

		}
	};

	/**
	 * 检查记录所属用户的信息，并读取当前登录用户。
	 */
	private void syncUser(BpRecord bpRecord, BpItemHolder holder) {
		// Falls back to family info when the record's user is not a registered user. The current
		// user is read by name.
		int useid = bpRecord.getBpUsedUserId();
		Logger2.d(TAG, "外层Item得到usedUserID = " + useid + " 手机号 = " + bpRecord.getIHealthCloud());

		// 判断这个user是否为系统注册用户
		FriendInfo curUser = AppUtils.getUserInfo(context, useid);
		// 判断curUser是否为空
		if (curUser == null) {
			curUser = AppUtils.getFamilyInfo(context, useid);
		}

		String sessionUser = ShaPreferLogic.getCurrentUser(context);
		UserInfo loggedUser = UserLogic.getInstance(context).getUserByName(sessionUser);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Logger2.d(TAG, "MListAdapter -> getView");

		// The remind status is read for the logged-in user's id; its value picks the remind icon
		// and tap behaviour at the end of getView.
		int curUserId = ShaPreferLogic.getCurrentUserId(context);

		// 取得该条记录的提醒状态
		int display = dataManager.getRemindStatus(bpRecords.get(position).getBpDataId(), curUserId);
		Logger2.d(TAG, "remindSet " + display);
		BpItemHolder holder = null;
		// A new row inflates item_bp and keeps its child views in a BpItemHolder set as the tag. A
		// recycled row gets the same holder back, so everything below must be rebound on every
		// call.
		if (view == null) {
			// 获得控件对象
			holder = new BpItemHolder();
			view = inflater.inflate(R.layout.item_bp, null);
			// BP Header控件
			holder.headerLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
			holder.headerIcon = (ImageView) view.findViewById(R.id.item_header_icon);
			// 主血压区域控件
			holder.bpLayout = (LinearLayout) view.findViewById(R.id.bpLayout);
			holder.nameText = (TextView) view.findViewById(R.id.item_inspection_name);
			holder.levelIcon = (ImageView) view.findViewById(R.id.item_level_icon);

			holder.systolicValue = (TextView) view.findViewById(R.id.item_systolic_value);
			holder.systolicLabel = (TextView) view.findViewById(R.id.item_systolic_label);
			holder.diastolicValue = (TextView) view.findViewById(R.id.item_diastolic_value);
			holder.diastolicLabel = (TextView) view.findViewById(R.id.item_diastolic_label);

			holder.pulseValue = (TextView) view.findViewById(R.id.item_pulse);
			// Care、Chat、Action控件
			holder.careText = (TextView) view.findViewById(R.id.item_care_txt);
			holder.chatList = (ListView) view.findViewById(R.id.item_chat_list);
			holder.careLayout = (LinearLayout) view.findViewById(R.id.careLayout);
			holder.chatContainer = (LinearLayout) view.findViewById(R.id.item_chat_container);
			holder.chatArrow = (ImageView) view.findViewById(R.id.imageView1);

			holder.expandButton = (ImageView) view.findViewById(R.id.item_expand);
			holder.remindIcon = (ImageView) view.findViewById(R.id.item_reming_icon);

			// 功能按钮控件
			holder.shareLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
			holder.actionLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout2);
			holder.expandArrow = (ImageView) view.findViewById(R.id.item_expand_arrow);

			// 为了提高性能，采用缓存方法 先建好缓存对象，给holder，当holder被销毁因此holder类不能私有
			view.setTag(holder);
		} else {
			holder = (BpItemHolder) view.getTag();
		}

		// 获取某条BP记录
		BpRecord curBpRecord = bpRecords.get(position);

		String bpId = curBpRecord.getBpDataId();
		Logger2.d(TAG, "外层Item得到bpid = " + bpId + " position = " + position);

		syncUser(curBpRecord, holder);

		// The measure date goes with AppsDeviceParameters.pulseLevels to
		// AppUtils.getTimeSlotLabel, and nameText shows the label that comes back.
		long pulse_level = curBpRecord.getBpMeasureDate();
		String tempResult = AppUtils.getTimeSlotLabel(context, AppsDeviceParameters.pulseLevels, pulse_level);
		holder.nameText.setText(tempResult);

		bindBpData(curBpRecord, holder);

		// Each of these steps works only on this row's holder and on the data for bpId or
		// position.
		bindCareInfo(bpId, position, holder);
		// ---↓--- 将ChatRecord提取到内部处理 ---↓---
		bindChatList(bpId, position, holder);
		// ---↑--- 将ChatRecord提取到内部处理 ---↑---
		bindActions(position, holder);

		// Every bind collapses the share and action areas and hides the arrow with the fold
		// drawable, so a recycled row that was expanded starts collapsed.
		holder.shareLayout.setVisibility(View.GONE);
		holder.actionLayout.setVisibility(View.GONE);
		holder.expandArrow.setVisibility(View.GONE);
		holder.expandArrow.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.bpm_offline_fold));

		// Statuses 0 and 1 differ only in the icon; both report code 2 with the row's user id,
		// data id and measure date when tapped. Status 2 shows the silent icon and turns clicks
		// off. Any other value leaves the icon from the previous binding.
		if (display == 0) {
			Logger2.d(TAG, "remindSet 没有提醒");
			holder.remindIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.bpm_reminder_none));

			holder.remindIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onResult(2, position, bpRecords.get(position).getBpUsedUserId(), bpRecords.get(position).getBpDataId(), bpRecords.get(position).getBpMeasureDate());
				}
			});
		} else if (display == 1) {
			Logger2.d(TAG, "remindSet 有效提醒");
			holder.remindIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.bpm_reminder));

			holder.remindIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onResult(2, position, bpRecords.get(position).getBpUsedUserId(), bpRecords.get(position).getBpDataId(), bpRecords.get(position).getBpMeasureDate());
				}
			});
		} else if (display == 2) {
			Logger2.d(TAG, "remindSet 已经提醒");
			holder.remindIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.bpm_reminder_silent));
			holder.remindIcon.setClickable(false);
		}

		return view;
	}

	/**
	 * Maps a level from 0 to 6 to an icon, a string and a text color, with levels 0 and 1 sharing
	 * icon and color. The level must be within 0 to 6: any other value leaves levelColor empty,
	 * and Color.parseColor throws on it.
	 */
	private void bindBpData(BpRecord curBpRecord, BpItemHolder holder) {
		Logger2.d(TAG, "BPLV = " + curBpRecord.getBpLevel());

		int resIconRes = 0;
		int levelTxtRes = 0;
		String levelColor = "";
		String displayText = "";
		switch (curBpRecord.getBpLevel()) {
			case 0:
				Logger2.d(TAG, "BPLV进入0");
				resIconRes = R.drawable.bpm_history_icon6;
				levelTxtRes = R.string.bpm_bp_level7;
				levelColor = "#e55959";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 1:
				Logger2.d(TAG, "BPLV进入1");
				resIconRes = R.drawable.bpm_history_icon6;
				levelTxtRes = R.string.bpm_bp_level6;
				levelColor = "#e55959";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 2:
				Logger2.d(TAG, "BPLV进入2");
				resIconRes = R.drawable.bpm_history_icon5;
				levelTxtRes = R.string.bpm_bp_level5;
				levelColor = "#ef9057";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 3:
				Logger2.d(TAG, "BPLV进入3");
				resIconRes = R.drawable.bpm_history_icon4;
				levelTxtRes = R.string.bpm_bp_level4;
				levelColor = "#f6c660";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 4:
				Logger2.d(TAG, "BPLV进入4");
				resIconRes = R.drawable.bpm_history_icon3;
				levelTxtRes = R.string.bpm_bp_level3;
				levelColor = "#d3dc71";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 5:
				Logger2.d(TAG, "BPLV进入5");
				resIconRes = R.drawable.bpm_history_icon2;
				levelTxtRes = R.string.bpm_bp_level2;
				levelColor = "#97cb70";
				displayText = context.getResources().getString(levelTxtRes);
				break;
			case 6:
				Logger2.d(TAG, "BPLV进入6");
				resIconRes = R.drawable.bpm_history_icon1;
				levelTxtRes = R.string.bpm_bp_level1;
				levelColor = "#5c9875";
				displayText = context.getResources().getString(levelTxtRes);
				break;
		}

		holder.levelIcon.setImageDrawable(null);
		holder.levelIcon.setImageDrawable(DrawableUtils.getDrawable(context, resIconRes));

		holder.systolicValue.setTextColor(Color.parseColor(levelColor));
		holder.diastolicValue.setTextColor(Color.parseColor(levelColor));

		// Only unitType 0 shows mmHg, cast to int so the fraction is cut: 128.7 becomes "128". Any
		// other value shows the result of AppUtils.mmHgToKPa as returned.
		if (unitType == 0) {
			// mmHg
			holder.systolicValue.setText("" + (int) curBpRecord.getSys());
			holder.diastolicValue.setText("" + (int) curBpRecord.getDia());
		} else {
			// kPa
			holder.systolicValue.setText("" + AppUtils.mmHgToKPa(curBpRecord.getSys()));
			holder.diastolicValue.setText("" + AppUtils.mmHgToKPa(curBpRecord.getDia()));
		}
		// Pulse is shown as stored, whatever unitType is.
		holder.pulseValue.setText("" + curBpRecord.getPulse());

		String pressureMeasure;
		if (unitType == 0) {
			pressureMeasure = context.getString(R.string.bpm_bp_mmhg);
		} else {
			pressureMeasure = context.getString(R.string.bpm_bp_kpa);
		}
		holder.systolicLabel.setText(context.getString(R.string.bpm_bp_systolic) + "(" + pressureMeasure + ")");
		holder.diastolicLabel.setText(context.getString(R.string.bpm_bp_diastolic) + "(" + pressureMeasure + ")");
	}

	/**
	 * Sets up the row's tap targets. Each handler reads bpRecords at tap time through the captured
	 * position and reports its own code: 1 for share, 3 for the action area, 5 for the header
	 * icon. A tap on the reading opens Act_BP3M_Result instead.
	 */
	private void bindActions(int position, final BpItemHolder holder) {
		holder.expandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow's visibility is the toggle state: visible means expanded, so this
				// branch folds the row and the other one unfolds it.
				if (holder.expandArrow.getVisibility() == View.VISIBLE) {
					// The button stays disabled until onAnimationEnd, so a second tap cannot start
					// another animation part-way through.
					holder.expandButton.setEnabled(false);
					ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(holder.expandArrow, "rotationX", 0, 90);
					// 动画执行时间
					AnimatorSet animSet = new AnimatorSet();
					animSet.setDuration(300);
					animSet.playTogether(rotateAnim);
					animSet.start();

					// Adding the listener after start still works, because the 300 ms animation
					// advances on later frames and cannot end before this line runs.
					animSet.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							holder.expandButton.setEnabled(true);
							// Hidden only after the 0° to 90° flip has played.
							holder.expandArrow.setVisibility(View.GONE);
							holder.shareLayout.setVisibility(View.GONE);
							holder.actionLayout.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					});
				} else {
					holder.expandButton.setEnabled(false);
					// Made visible before the -90° to 0° flip so the turn can be seen; the share
					// and action areas appear only when it ends.
					holder.expandArrow.setVisibility(View.VISIBLE);
					ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(holder.expandArrow, "rotationX", -90, 0);
					// 动画执行时间
					AnimatorSet animSet = new AnimatorSet();
					animSet.setDuration(300);
					animSet.playTogether(rotateAnim);
					animSet.start();

					animSet.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							holder.expandButton.setEnabled(true);
							holder.shareLayout.setVisibility(View.VISIBLE);
							holder.actionLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					});
				}
			}
		});

		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onResult(1, position, bpRecords.get(position).getBpUsedUserId(), bpRecords.get(position).getBpDataId(), bpRecords.get(position).getBpMeasureDate());
			}
		});

		holder.actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Written before onResult, so whatever handles code 3 already finds this data id
				// in AppsDeviceParameters.
				AppsDeviceParameters.setSessionToken(bpRecords.get(position).getBpDataId());
				actionListener.onResult(3, position, bpRecords.get(position).getBpUsedUserId(), bpRecords.get(position).getBpDataId(), bpRecords.get(position).getBpMeasureDate());

			}
		});

		holder.headerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole BpRecord is handed to AppsDeviceParameters before code 5 is reported.
				AppsDeviceParameters.setListener(bpRecords.get(position));
				actionListener.onResult(5, position, bpRecords.get(position).getBpUsedUserId(), bpRecords.get(position).getBpDataId(), bpRecords.get(position).getBpMeasureDate());
			}
		});

		holder.bpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger2.d(TAG, "点击了BP区域 position = " + position);

				BpRecord curBpRecord = bpRecords.get(position);

				// Passes fromWhichActivity 8, the data id as a string and the record's user id to
				// the result screen.
				Intent intent = new Intent(context, Act_BP3M_Result.class);

				Bundle bundle = new Bundle();
				bundle.putInt("fromWhichActivity", 8);
				bundle.putString("ItemdataId", "" + curBpRecord.getBpDataId());
				bundle.putInt("userid", curBpRecord.getBpUsedUserId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The position is ignored and the whole record list is returned.
	 */
	@Override
	public ArrayList<BpRecord> getItem(int position) {
		Logger2.d(TAG, "MListAdapter -> getItem -> 获取List = " + bpRecords.size());

		return bpRecords;
	}

	@Override
	public long getItemId(int position) {
		Logger2.d(TAG, "MListAdapter -> getItemId");
		// The row position is used as the id, so an id follows the position, not the record, when
		// records move.
		return (long) position;
	}

	/**
	 * Caches one row's child views, found once when the row is inflated and reused through the
	 * view's tag.
	 */
	public final class BpItemHolder {
		// Header_icon
		public LinearLayout headerLayout;
		public ImageView headerIcon;

		// BP栏
		public LinearLayout bpLayout;
		public TextView nameText;
		public ImageView levelIcon;
		public TextView systolicValue;
		public TextView systolicLabel;

		public TextView diastolicValue;
		public TextView diastolicLabel;

		public TextView pulseValue;

		// Care、Chat
		public TextView careText;
		public ListView chatList;
		public LinearLayout careLayout;
		public LinearLayout chatContainer;
		public ImageView chatArrow;

		public ImageView expandButton;

		// 功能按钮档
		public RelativeLayout shareLayout;
		public ImageView remindIcon;
		public RelativeLayout actionLayout;
		public ImageView expandArrow;
	}

	/*
	 * 刷新血压单位为最新的设置值
	 */
	public void refreshUnitType() {
		// Reads the saved BP unit from UnitLogic; only rows bound after this call show the new
		// unit, so visible rows change only when the list redraws.
		unitType = UnitLogic.getInstance(context).getBpUnit();
	}
}
