/*
 * Uploads one blood-pressure measurement to the cloud on a background thread and, on success,
 * starts follow-up work. run() calls uploadMeasure, which picks the owner's credentials and
 * uploads the record. On success it starts the push thread and, for levels below 4, posts message
 * 100 to the handler, which may start the warning-check thread. The credential fields and
 * uploadRecord are written by uploadMeasure before those threads start and are read by them
 * afterwards. On failure the record goes to the pending table and the retry timer is restarted.
 */
package app.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellelor.aijiakang.temporary.MeasureRecord;
import com.ellelor.aijiakang.temporary.RecordList;

import app.account.BpCloudSync;
import app.account.Bp3mCloudApi;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;
import app.cloudmodel.BpUploadRecord;
import app.database2.DatabaseManager;
import log.Logger2;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.util2.AppUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 上传血压测量的异步线程，用于处理血压上传到云端、推送、查询功能
 *
 */
public class UploadBpTask extends Thread {

	private final String tag = "UploadBPDataAfterMeasure";

	private Context context;

	private BpRecord measureData;

	// 推送
	private BpUploadRecord uploadRecord;
	// 查询预警结果
	Handler handler;
	/**
	 * Credentials and display name of the account that owns the measurement; uploadMeasure sets
	 * them and both runnables read them, so they must be set before either runnable starts.
	 */
	String userName = "";
	String token = "";
	String refreshToken = "";
	String ownerName = "";
	/**
	 * Receives the warning-check result on the thread running resultRunnable; it is never called
	 * if that check throws.
	 */
	private ResultCallback callback = null;

	public UploadBpTask(Context context, BpRecord measureData, ResultCallback callback) {
		// A Handler built with no arguments binds to the Looper of the constructing thread. The
		// task must therefore be created on a thread with a Looper, and message 100 is handled
		// there rather than on this worker thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					if (FamilyDoctorChecker.getInstance(context).isServiceActive()) {
						new Thread(resultRunnable).start();
					}
				}
			}
		};

		this.context = context;
		this.measureData = measureData;
		this.callback = callback;
	}

	/**
	 * Uploads the single record converted from measureData. Timeouts and any other exception from
	 * the upload count as a failed upload, so those cases take the pending-table path.
	 */
	public void uploadMeasure(BpRecord measureData) {
		DatabaseManager mDBMgr = DatabaseManager.getInstance(context);
		ArrayList<ModelBPData> records = new ArrayList<ModelBPData>();
		records.clear();

		records.add(EntityConverter.toBpEntity(measureData));

		if (records.size() > 0) {

			// If the record's user is the logged-in user, the main account's stored tokens are
			// used and ownerName keeps its empty initial value. Otherwise the family member's own
			// user name, tokens and remark are used.
			if (UserLogic.getInstance(context).getUserById(records.get(0).getUsedUserID()).getName()
					.equals(ShaPreferLogic.getCurrentUser(context))) {
				Logger2.info(tag, "家庭主账号");
				userName = ShaPreferLogic.getCurrentUser(context);
				token = new AppUtils(context).getUserToken(userName).getAccessToken();
				refreshToken = new AppUtils(context).getUserToken(userName).getRefreshToken();
			} else {
				FamilyMember member = FamilyManager.getInstance().getMemberByUser(context,
						records.get(0).getUsedUserID());
				userName = member.getFamilyUserName();
				token = member.getFamilyToken();
				ownerName = member.getFamilyRemark();
				refreshToken = member.getFamilyRefreshToken();
			}
			// A remark of "我" is replaced with the user's own name before it is used as the pushed
			// owner name.
			if (ownerName.equals("我")) {
				ownerName = UserLogic.getInstance(context).getUserById(records.get(0).getUsedUserID()).getName();
			}

			Logger2.info(tag, "un " + userName);

			boolean uploadFlag;
			try {
				BpCloudSync mBpCloudSync = BpCloudSync.getInstance(context);
				uploadFlag = mBpCloudSync.uploadBp(userName, token, refreshToken, records);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				uploadFlag = false;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				uploadFlag = false;
			} catch (Exception e) {
				e.printStackTrace();
				uploadFlag = false;
			}

			if (uploadFlag) {

				Logger2.debug(tag, "BPDataID = " + records.get(0).getBpDataID()
						+ "  上云成功");

				// The push payload copies id, systolic, diastolic and pulse from the uploaded
				// entity; uploadRunnable reads it later.
				uploadRecord = new BpUploadRecord();
				uploadRecord.setDataId(records.get(0).getBpDataID());
				uploadRecord.setSys(records.get(0).getSys());
				uploadRecord.setDia(records.get(0).getDia());
				uploadRecord.setPulse(records.get(0).getPulse());
				uploadRecord.setOwnerName(ownerName);

				new Thread(uploadRunnable).start();

				// Only levels 0 to 3 request the warning check.
				if (records.get(0).getBpLevel() < 4) {
					handler.sendEmptyMessage(100);
				}

			} else {

				Logger2.debug(tag, "BPDataID = " + records.get(0).getBpDataID()
						+ "  上云失败");
				// Failed uploads are kept in TB_BPResult_up, which UploadBpTimer drains. Stopping
				// before starting resets the schedule, so the first retry comes about one second
				// later.
				boolean resultFlag = mDBMgr.insertRecord("TB_BPResult_up", measureData);
				if (resultFlag) {
					Logger2.debug("BPMeasureResult", "写入待上传库-->成功");
				} else {
					Logger2.debug("BPMeasureResult", "写入待上传库-->失败");
				}
				UploadBpTimer.getInstance().stopTimer();
				UploadBpTimer.getInstance().startTimer(context);
			}
		}
	}

	// check result
	private Runnable resultRunnable = new Runnable() {

		// Fetches the warning flag, then builds the notice from measureData plus the warning list
		// and text read from Bp3mCloudApi after the check, and hands both to the callback. Any
		// exception ends the thread without a callback.
		@Override
		public void run() {
			try {
				Bp3mCloudApi mBpCloudSync = Bp3mCloudApi.getInstance(context);
				int flag = 0;
				flag = mBpCloudSync.checkBpWarning(userName, token, refreshToken,
						measureData.getBpUsedUserId(), measureData.getBpDataId(), measureData.getBpMeasureDate(),
						(int) measureData.getSys(), (int) measureData.getDia(),
						measureData.getBpLevel());

				RecordList warningInfo = new RecordList();
				// Levels 0 and 1 share the severe title, 2 is moderate, 3 mild and 4 high-normal;
				// any other level leaves the title unset.
				if (measureData.getBpLevel() == 0
						|| measureData.getBpLevel() == 1) {
					warningInfo.setTitle("家庭医生提醒您：\n本次测量血压为重度高血压");
				} else if (measureData.getBpLevel() == 2) {
					warningInfo.setTitle("家庭医生提醒您：\n本次测量血压为中度高血压");
				} else if (measureData.getBpLevel() == 3) {
					warningInfo.setTitle("家庭医生提醒您：\n本次测量血压为轻度高血压");
				} else if (measureData.getBpLevel() == 4) {
					warningInfo.setTitle("家庭医生提醒您：\n本次测量血压为正常偏高血压");
				}
				// RecordList fields are reused as carriers: page size holds the BP unit, page
				// index the systolic value and total count the diastolic value.
				warningInfo.setPageSize(UnitLogic.getInstance(context)
						.getBpUnit());
				warningInfo.setPageIndex((int) measureData.getSys());
				warningInfo.setTotalCount((int) measureData.getDia());
				String warningText = Bp3mCloudApi
						.getInstance(context).getWarningText();
				warningInfo.setMessage(warningText);

				ArrayList<MeasureRecord> itemData = new ArrayList<MeasureRecord>();
				// Entry 0 of the warning list is skipped. Entries 1 to 3 each become one item, and
				// any further entries are ignored.
				for (int index = 1; index < Bp3mCloudApi
						.getInstance(context).getBpWarnings().size(); index++) {
					if (index == 1) {
						// Compares this entry's HP with the next entry's HP. The result is 1 if
						// higher, -1 if lower, and 0 if they are equal or there is no next entry.
						// Example: HP 150 at index 1 and 140 at index 2 gives 1, and a list of
						// size 2 gives 0.
						int rangeType = Bp3mCloudApi
								.getInstance(context).getBpWarnings().size() > 2
								&& Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(1)
								.getHP() != Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(2)
								.getHP() ? (Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(1)
								.getHP()
								- Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(2)
								.getHP() > 0 ? 1 : -1)
								: 0;
						MeasureRecord data = new MeasureRecord(UnitLogic
								.getInstance(context).getBpUnit(), rangeType,
								Bp3mCloudApi.getInstance(context).getBpWarnings()
										.get(1).getHP(), Bp3mCloudApi.getInstance(context)
										.getBpWarnings().get(1).getLP(),
								AppUtils.formatMonthDayMinute(Bp3mCloudApi
										.getInstance(context).getBpWarnings().get(1)
										.getMeasureTime()));
						itemData.add(data);
					}

					if (index == 2) {
						int rangeType = Bp3mCloudApi
								.getInstance(context).getBpWarnings().size() > 3
								&& Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(2)
								.getHP() != Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(3)
								.getHP() ? (Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(2)
								.getHP()
								- Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(3)
								.getHP() > 0 ? 1 : -1)
								: 0;
						MeasureRecord data = new MeasureRecord(UnitLogic
								.getInstance(context).getBpUnit(), rangeType,
								Bp3mCloudApi.getInstance(context).getBpWarnings()
										.get(2).getHP(), Bp3mCloudApi.getInstance(context)
										.getBpWarnings().get(2).getLP(),
								AppUtils.formatMonthDayMinute(Bp3mCloudApi
										.getInstance(context).getBpWarnings().get(2)
										.getMeasureTime()));
						itemData.add(data);
					}

					if (index == 3) {
						int rangeType = Bp3mCloudApi
								.getInstance(context).getBpWarnings().size() > 4
								&& Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(3)
								.getHP() != Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(4)
								.getHP() ? (Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(3)
								.getHP()
								- Bp3mCloudApi
								.getInstance(context).getBpWarnings().get(4)
								.getHP() > 0 ? 1 : -1)
								: 0;
						MeasureRecord data = new MeasureRecord(UnitLogic
								.getInstance(context).getBpUnit(), rangeType,
								Bp3mCloudApi.getInstance(context).getBpWarnings()
										.get(3).getHP(), Bp3mCloudApi.getInstance(context)
										.getBpWarnings().get(3).getLP(),
								AppUtils.formatMonthDayMinute(Bp3mCloudApi
										.getInstance(context).getBpWarnings().get(3)
										.getMeasureTime()));
						itemData.add(data);
					}
				}

				int dataSize = itemData.size();

				Logger2.debug(tag, "itemData.size() " + dataSize);

				// The notice always ends with three items. For example, a warning list of size 2
				// yields one real item, so two blank records in the current unit are added.
				if (dataSize < 3) {
					for (int i = 0; i < (3 - dataSize); i++) {
						MeasureRecord data = new MeasureRecord(UnitLogic
								.getInstance(context).getBpUnit());
						itemData.add(data);
					}
				}

				warningInfo.setItems(itemData);

				callback.onResult(flag, warningInfo);

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// push result
	private Runnable uploadRunnable = new Runnable() {

		// Sends the push built in uploadMeasure with the same credentials; the outcome is only
		// logged.
		@Override
		public void run() {

			boolean resultFlag = false;
			try {
				Bp3mCloudApi mBpCloudSync = Bp3mCloudApi.getInstance(context);
				resultFlag = mBpCloudSync.pushMessage(userName, token, refreshToken,
						uploadRecord);

				if (resultFlag) {
					Logger2.debug(tag, "结果推送成功");
				} else {
					Logger2.debug(tag, "结果推送失败");
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Any exception escaping uploadMeasure is printed, so the thread ends quietly.
	 */
	@Override
	public void run() {
		try {
			// 将测量值上传到云端
			uploadMeasure(measureData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
