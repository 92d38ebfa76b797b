/*
 * Retries blood-pressure records that failed to upload, as a singleton driven by a
 * java.util.Timer. startTimer schedules a task that first fires after one second and then every
 * minute, calling uploadPending unless a pass is flagged as running. Each pass walks the current
 * user's family members and uploads up to five pending rows per member from TB_BPResult_up.
 * Uploaded rows are deleted, and at most one push per member is sent on a separate thread. A pass
 * that finds no pending rows for any member stops the timer; UploadBpTask restarts it after its
 * next failed upload.
 */
package app.cloud;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.communication.manager.iHealthDevicesManager;

import app.account.BpCloudSync;
import app.account.Bp3mCloudApi;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;
import app.cloudmodel.BpUploadRecord;
import app.database2.DatabaseManager;
import event.BusEvent;
import org.greenrobot.eventbus.EventBus;
import event.EventType;
import log.Logger2;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import appsupport.RegionHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;

public class UploadBpTimer {

	private final String tag = "UploadBPDataTimer";
	private Context context;

	private static UploadBpTimer instance = null;
	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static UploadBpTimer getInstance() {
		if (instance == null) {
			instance = new UploadBpTimer();
		}
		return instance;
	}

	private UploadBpTimer() {
	}

	private Timer timer;
	private TimerTask timerTask;
	//推送
	private BpUploadRecord uploadRecord;
	/**
	 * Credentials and owner name of the member being processed; uploadPending overwrites them for
	 * each member.
	 */
	String userName = "";
	String token = "";
	String refreshToken = "";
	String ownerName = "";
	ArrayList<BpRecord> pendingList = new ArrayList<BpRecord>();
	/**
	 * Raised for the length of uploadPending, so a tick that finds it true skips the pass;
	 * stopTimer clears it.
	 */
	private boolean uploading = false;
	public void startTimer(final Context context) {
		// Outside the default region no timer is scheduled, so pending rows stay in the table.
		if (!RegionHelper.isDefaultRegion()) {
			return;
		}
		this.context = context;
		// An existing timer and task are reused, so calling again while running adds no second
		// schedule.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// context is the final parameter of startTimer; when it is null the timer is
					// cancelled instead of running a pass.
					if (context == null) {
						Logger2.debug(tag, "timer context == null");
						timer.cancel();
						timer = null;
						return;
					}
					if (!uploading) {
						Logger2.debug(tag, "读取待上传的数据");
						uploadPending(context);
					}
				}
			};
			// First run after 1000 ms, then every 60 * 1000 = 60000 ms.
			timer.schedule(timerTask, 1000, 60 * 1000);
		}
	}

	/**
	 * Nulls both timer and task, so the next startTimer builds a fresh pair and schedules it.
	 */
	public void stopTimer() {
		Logger2.debug(tag, "StopTimer");
		uploading = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public void uploadPending(Context context) {
		uploading = true;
		boolean uploadFlag = false;
        // Counts members that had at least one pending row, whether or not their upload succeeded.
        // If it is still 0 at the end the timer stops; for example, three members with no pending
        // rows leave it at 0.
        int uploadCount = 0 ;
		DatabaseManager mDBMgr = DatabaseManager.getInstance(context);
		ArrayList<FamilyMember> familyMembers = (ArrayList<FamilyMember>) FamilyManager
				.getInstance().listMembersOfUserFamily(context,
						ShaPreferLogic.getCurrentUserId(context));
		for (int i = 0; i < familyMembers.size(); i++) {
			pendingList.clear();
			Logger2.debug(tag, "familyMembers id =" + familyMembers.get(i).getUserId());
			// The main account uses its stored tokens and its user name as owner name. Other
			// members use their own family credentials and remark.
			if (UserLogic.getInstance(context)
					.getUserById(familyMembers.get(i).getUserId()).getName()
					.equals(ShaPreferLogic.getCurrentUser(context))) {
				Logger2.info(tag, "家庭主账号");
				userName = ShaPreferLogic.getCurrentUser(context);
				token = new AppUtils(context).getUserToken(userName).getAccessToken();
				refreshToken = new AppUtils(context).getUserToken(userName).getRefreshToken();
				ownerName = userName;
			} else {
				userName = familyMembers.get(i).getFamilyUserName();
				token = familyMembers.get(i).getFamilyToken();
				ownerName = familyMembers.get(i).getFamilyRemark();
				refreshToken = familyMembers.get(i).getFamilyRefreshToken();
			}
			// A remark of "我" is replaced with the member's user name.
			if (ownerName.equals("我")) {
				ownerName = UserLogic.getInstance(context)
						.getUserById(familyMembers.get(i).getUserId()).getName();
			}

			Cursor cursor = null;
			// The selection text adds ordering by bpMeasureDate descending and limit 5 after the
			// user filter. For example, a member with seven pending rows sends the five newest now
			// and the other two on later ticks.
			cursor = mDBMgr.queryTable("TB_BPResult_up", null,
					"bpUsedUserid = " + familyMembers.get(i).getUserId() + " order by bpMeasureDate desc limit 5");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// Each row is copied column by column, so these names must match the
						// TB_BPResult_up columns exactly.
						BpRecord measureResult = new BpRecord();
						measureResult.setBpmDeviceId(cursor
								.getString(cursor
								.getColumnIndex("bpmDeviceID")));
						measureResult.setIHealthCloud(cursor
								.getString(cursor
								.getColumnIndex("iHealthCloud")));
						measureResult.setSys(cursor
								.getFloat(cursor.getColumnIndex("sys")));
						measureResult.setDia(cursor
								.getFloat(cursor.getColumnIndex("dia")));
						measureResult.setPulse(cursor
								.getInt(cursor.getColumnIndex("pulse")));
						measureResult
								.setBpLevel(cursor
										.getInt(cursor.getColumnIndex("bpLevel")));
						measureResult.setIsIhb(cursor.getInt(cursor
								.getColumnIndex("isIHB")));
						measureResult
								.setWavelet(cursor.getString(cursor
										.getColumnIndex("wavelet")));
						measureResult.setMeasureType(cursor.getInt(cursor
								.getColumnIndex("measureType")));
						measureResult.setBpMeasureDate(cursor.getLong(cursor
								.getColumnIndex("bpMeasureDate")));
						measureResult.setBpNote(cursor.getString(cursor
								.getColumnIndex("bpNote")));
						measureResult.setDeviceType(cursor.getString(cursor
								.getColumnIndex("deviceType")));
						measureResult.setBpmDeviceId(cursor.getString(cursor
								.getColumnIndex("bpmDeviceID")));
						measureResult.setWho(cursor.getInt(cursor
								.getColumnIndex("wHO")));
						measureResult.setChangeType(cursor.getInt(cursor
								.getColumnIndex("changeType")));
						measureResult.setLastChangeTime(cursor.getLong(cursor
								.getColumnIndex("lastChangeTime")));
						measureResult.setBpDataId(cursor.getString(cursor
								.getColumnIndex("bpDataID")));
						measureResult.setDataCreatTime(cursor.getLong(cursor
								.getColumnIndex("dataCreatTime")));
						measureResult.setLat(cursor.getLong(cursor
								.getColumnIndex("lat")));
						measureResult.setLon(cursor.getLong(cursor
								.getColumnIndex("lon")));
						measureResult.setTimeZone(cursor.getLong(cursor
								.getColumnIndex("timeZone")));
						measureResult.setBpMood(cursor.getInt(cursor
								.getColumnIndex("bpMood")));

						measureResult.setTemp(cursor.getString(cursor
								.getColumnIndex("temp")));
						measureResult.setWeather(cursor.getString(cursor
								.getColumnIndex("weather")));
						measureResult.setHumidity(cursor.getString(cursor
								.getColumnIndex("humidity")));
						measureResult.setVisibility(cursor.getString(cursor
								.getColumnIndex("visibility")));

						measureResult.setBpActivity(cursor.getInt(cursor
								.getColumnIndex("bpActivity")));

						measureResult.setBpUsedUserId(cursor.getInt(cursor
								.getColumnIndex("bpUsedUserid")));

						measureResult.setNoteChangeTime(cursor.getLong(cursor
								.getColumnIndex("NoteChangeTime")));
						measureResult.setTakePill(cursor.getInt(cursor
								.getColumnIndex("takePill")));
						measureResult.setPersonalized(cursor.getString(cursor
								.getColumnIndex("personalized")));
						measureResult.setIsDisplay(cursor.getInt(cursor
								.getColumnIndex("isDisplay")));

						pendingList.add(measureResult);

						cursor.moveToNext();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			Logger2.debug(tag, "读到需要上传的数据 size = " + pendingList.size());

			ArrayList<ModelBPData> bpResultUp = new ArrayList<ModelBPData>();
			for (int j = 0; j < pendingList.size(); j++) {
				bpResultUp.add(EntityConverter.toBpEntity(pendingList.get(j)));
			}

			if (bpResultUp.size() > 0) {

				Logger2.debug(tag, "bpResultUp size = " + bpResultUp.size());
				// Any exception counts as a failed batch for this member, and the loop moves on to
				// the next member.
				try {
					uploadFlag = BpCloudSync.getInstance(context).uploadBp(
							userName, token, refreshToken, bpResultUp);
				} catch (Exception e) {
					e.printStackTrace();
					uploadFlag = false;
				}

				if (uploadFlag) {
					Logger2.debug(tag, "上传云成功");
					try {
					    // Queries the offline data count of the BP5S control registered under
					    // AppsDeviceParameters.userName. An exception here is printed and does not
					    // stop the deletes or the push.
					    iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).getOfflineDataNum();
                    } catch (Exception e) {
					    e.printStackTrace();
                    }

					boolean sendPush = false;
					for (int j = 0; j < bpResultUp.size(); j++) {
						// Deletes run one bpDataID at a time. A failed delete is only logged, so
						// that row stays pending and is uploaded again on a later pass.
						boolean deleteFlag = mDBMgr
								.deleteRecords(
										"TB_BPResult_up",
										"bpDataID"
												+ " = '"
												+ bpResultUp.get(j).getBpDataID()
												+ "'");
						if (deleteFlag) {
							Logger2.debug(tag, "BPDataID = "
									+ bpResultUp.get(j).getBpDataID()
									+ "  上云成功,待上传库已删除");

						} else {
							Logger2.debug(tag, "BPDataID = "
									+ bpResultUp.get(j).getBpDataID()
									+ "  上云成功,待上传库删除失败");
						}

						// Only the first record with changeType 0, wHO -1 and a measureType other
						// than 2 is pushed; sendPush blocks further pushes for this member.
						if (bpResultUp.get(j).getChangeType() == 0
								&& bpResultUp.get(j).getwHO() == -1
								&& bpResultUp.get(j).getMeasureType() != 2
								&& !sendPush) {
							uploadRecord = new BpUploadRecord();
							uploadRecord.setDataId(bpResultUp.get(j)
									.getBpDataID());
							uploadRecord.setSys(bpResultUp
									.get(j).getSys());
							uploadRecord.setDia(bpResultUp.get(j)
									.getDia());
							uploadRecord.setPulse(bpResultUp.get(j)
									.getPulse());
							uploadRecord.setOwnerName(ownerName);

							// Copies are captured because the fields are overwritten for the next
							// member while the push thread may still run.
							final String pushUserName = userName;
							final String pushToken = token;
							final String pushRefreshToken = refreshToken;
							final BpUploadRecord pushRecord = uploadRecord;
							new Thread(new Runnable() {
								@Override
								public void run() {
									pushResult(pushUserName, pushToken, pushRefreshToken, pushRecord);
								}
							}).start();

							sendPush = true;
						}
					}
				} else {
					// A failed batch leaves its rows in the table and posts UPLOAD_FAILED on the
					// default EventBus.
					EventBus.getDefault().post(new BusEvent(EventType.UPLOAD_FAILED));
				}
				uploadCount++;
			}
		}
		if (uploadCount == 0) {
			stopTimer();
		}
		uploading = false;
	}

	// push result
	private void pushResult(String userName, String token, String refreshToken,
			BpUploadRecord uploadRecord) {
		// Uses the context saved by startTimer, not the one passed to uploadPending; the outcome
		// is only logged.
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
}
