/*
 * Screen for adding or editing a measurement reminder. onCreate reads the launch extras before
 * binding views; in add mode this builds a default RemindInfo under id "0" and saves it at once.
 * Each onResume reloads the record for infoId on a background task and fills the time wheel and
 * text rows from it. Leaving through the return button deletes the record whose id is "0", so an
 * add-mode draft is discarded.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.health.plugin.R;
import com.health.plugin.user.UserManager;
import com.health.plugin.data.model.RemindInfo;
import com.health.plugin.service.ReminderUtil;
import com.health.plugin.service.store.ReminderStore;

import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.TimeWheel;

/**
 * 
 * 用于添加测量提醒
 * 
 */
public class EditRemindActivity extends BaseActivity {

	private FrameLayout returnButton;
	private TextView finishButton;
	private TimeWheel timeWheel;
	private FrameLayout repeatLayout;
	private FrameLayout messageLayout;
	private FontTextView repeatText;
	private FontTextView remindText;

	private int mode = 0; // 1:编辑已有提醒，其他:添加提醒
	/**
	 * Key used to load and delete the record; it stays "0" in add mode and is replaced by the
	 * infoID extra only when mode is 1.
	 */
	private String infoId = "0";
	private Context context;
	private String repeatDesc = "";
	private String timeDesc = "";
	private String remindMessage = "";
	/**
	 * Filled by LoadRemindTask from the parsed time text, then pushed into the time wheel in
	 * onPostExecute.
	 */
	private int hour = 0;
	private int minute = 0;
	private RemindInfo remindInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before readIntent, which needs a Context for UserManager and ReminderStore.
		context = this;
		setContentView(R.layout.activity_add_testremind_plugin);
		// Runs before onResume's load, so infoId is set and any add-mode draft is already stored
		// when LoadRemindTask reads the store.
		readIntent();
		bindViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		new LoadRemindTask().execute();
	}

	private void bindViews() {
		returnButton = (FrameLayout) findViewById(R.id.add_remind_return_plugin);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});

		finishButton = (TextView) findViewById(R.id.add_remind_finish_plugin);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		timeWheel = (TimeWheel) findViewById(R.id.add_remind_time_wheel_plugin);
		repeatLayout = (FrameLayout) findViewById(R.id.add_remind_repeat_layout_plugin);
		repeatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("INFO_ID", infoId);
			}
		});
		repeatText = (FontTextView) findViewById(R.id.repeat_text_plugin);

		messageLayout = (FrameLayout) findViewById(R.id.add_remind_message_layout_plugin);
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("INFO_ID", infoId);
			}
		});
		remindText = (FontTextView) findViewById(R.id.remind_text_plugin);
	}

	private void readIntent() {
		if (getIntent() != null) {
			Bundle arg = getIntent().getExtras();
			if (arg != null) {
				// A missing mode extra counts as 0, which takes the add branch.
				mode = arg.getInt("mode", 0);
				if (1 != mode) // 处理添加提醒页面
				{
					remindInfo = new RemindInfo();
					remindInfo.setCode("0000");
					// Stored time is in whole seconds, for example 1,700,000,000,123 ms becomes
					// 1,700,000,000.
					remindInfo.setTime(System.currentTimeMillis() / 1000L);
					remindInfo.setRepeat("1234567");
					remindInfo.setInfoId(infoId);
					remindInfo.setMessage("");
					remindInfo.setUserId(UserManager.getInstance().getUserId(context));
					remindInfo.setDeviceDid(UserManager.getInstance().getDeviceDid(context));
					// Saving the draft now lets LoadRemindTask load it by infoId exactly like an
					// existing reminder.
					new ReminderStore(context).save(remindInfo);
				} else {
					// Edit mode reads the key "infoID", not "INFO_ID"; when it is absent the id
					// falls back to "0".
					infoId = arg.getString("infoID", "0");
				}
			}
		}
	}

	/**
	 * 销毁无用数据
	 */
	@Override
	public void saveAndExit() {

		// Only the record with id "0" is removed here; a reminder opened with any other id keeps
		// its stored record.
		if (infoId.equals("0")) {
			new ReminderStore(context).delete(infoId);
		}
		super.saveAndExit();
	}

	private class LoadRemindTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Runs off the UI thread; every derived field is computed here and only read later in
			// onPostExecute.
			remindInfo = new ReminderStore(context).load(infoId);
			repeatDesc = ReminderUtil.getInstance().describeRepeat(remindInfo.getRepeat());
			timeDesc = ReminderUtil.getInstance().describeTime(remindInfo.getTime());
			// Hour and minute are parsed back out of the describeTime text, not taken from the
			// stored seconds.
			hour = ReminderUtil.getInstance().parseHour(timeDesc);
			minute = ReminderUtil.getInstance().parseMinute(timeDesc);
			remindMessage = remindInfo.getMessage();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// An empty description leaves the layout's default text in place.
			if (!repeatDesc.equals("")) {
				repeatText.setText(repeatDesc);
			}
			if (!remindMessage.equals("")) {
				remindText.setText(remindMessage);
			}
			timeWheel.setPeriod(hour);
			timeWheel.setHour(hour);
			timeWheel.setMinute(minute);
		}
	}

}
