/*
 * Runs the account settings screen for the current user. LoadSettingsTask reads the
 * remember-password and auto-login flags from TB_UserInfo off the main thread, and the switch
 * icons then edit them in memory. onDestroy writes both flags back to the table and writes the
 * auto-login flag to preferences. The settingsLoaded flag links these steps. The same screen also
 * opens the logout dialog and the change-password screen. It also requests a data-authorization
 * URL, whose reply arrives in onRequestSuccess or onRequestFailure and is shown as a web page or a
 * toast.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoginPromptDialog;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.cloud.request.GetUserDataPowerRequest;
import com.ellelor.aijiakang.cloud.response.GetDataPowerResult;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;

import app.api2.ApiUrls;

import log.Logger2;

import app.network.ApiClient;
import app.database2.DatabaseManager;
import app.utils.DrawableUtils;

public class User_AccountSetting extends BaseActivity
{
	/**
	 * Log tag passed to every Logger2 call in this class.
	 */
	private final String tag = "User_AccountSetting";
	private String userName = "";
	private Boolean rememberPassword = false;
	private Boolean autoLogin = false;
	/**
	 * Set only in LoadSettingsTask.onPostExecute. Until then the switches ignore taps and
	 * onDestroy skips saving, so the false defaults above can never overwrite the stored flags if
	 * the screen closes before the query returns.
	 */
	private boolean settingsLoaded = false;

	private ImageView backButton;
	private Button logoutButton;
	private ImageView rememberPasswordIcon;
	private ImageView autoLoginIcon;
	private RelativeLayout changePasswordLayout;
	private RelativeLayout dataPowerLayout;
	private TextView cacheSizeText;

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		// Doubling each quote keeps the value inside the quoted literal of the where-clauses built
		// below, e.g. O'Neil becomes 'O''Neil'. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private void initViews()
	{
		// Read first because the visibility check below and every TB_UserInfo where-clause in this
		// class use it.
		userName = ShaPreferLogic.getCurrentUser(this);

		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		logoutButton = findViewById(R.id.btn_exit);
		logoutButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showConfirmDialog();
			}
		});
		rememberPasswordIcon = findViewById(R.id.iv_remember_password);
		rememberPasswordIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Remember-password is locked while auto-login is on. Auto-login implies a
				// remembered password, so only the auto-login switch can change it then.
				if (settingsLoaded && !autoLogin)
				{
					rememberPassword = !rememberPassword;
					if (rememberPassword)
					{
						rememberPasswordIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_on));
					}
					else
					{
						rememberPasswordIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_off));
					}
				}
			}
		});
		autoLoginIcon = findViewById(R.id.iv_autologin);
		autoLoginIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!settingsLoaded)
					return;
				// Turning auto-login on also forces remember-password on, but turning it off
				// leaves remember-password as it was. Example: both off, tap auto gives both on;
				// tap remember is ignored; tap auto gives auto off and remember on.
				autoLogin = !autoLogin;
				if (autoLogin)
				{
					autoLoginIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_on));
					rememberPassword = true;
					rememberPasswordIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_on));

				}
				else
				{
					autoLoginIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_off));
				}
			}
		});
		changePasswordLayout = findViewById(R.id.rl_password_setting);
		changePasswordLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(User_AccountSetting.this, User_ChangePasswd.class);
				startActivity(intent);
				// This screen finishes itself here, so User_ChangePasswd returns by starting a
				// fresh User_AccountSetting from its back button and back key. The transition set
				// on the next line replaces the one finish() applies.
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		//获取用户数据授权地址
		dataPowerLayout = findViewById(R.id.rl_data_power_setting);
		dataPowerLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The reply is delivered to onRequestSuccess or onRequestFailure below, matched by
				// GetUserDataPowerRequest.TAG.
				showLoading();
				GetUserDataPowerRequest request = GetUserDataPowerRequest.getUserDataPowerRequest(context);
				String url = ApiUrls.v2UserGetDataPowerUrl;
				sendRequest(request, url, GetUserDataPowerRequest.TAG);
			}
		});
		// User names containing "@mi" get no change-password row; every other name shows it.
		if (userName.contains("@mi"))
		{
			changePasswordLayout.setVisibility(View.GONE);
		}
		else
		{
			changePasswordLayout.setVisibility(View.VISIBLE);
		}
		cacheSizeText = findViewById(R.id.tv_cache_size_text);
		// Shows the size of the member list returned for the current user's family id; an empty
		// list shows 0.
		int n = FamilyManager.getInstance().listMembersOfUserFamily(this, ShaPreferLogic.getCurrentUserId(this)).size();
		cacheSizeText.setText("" + n);
		// Started last, after every view is bound, because onPostExecute sets the icons found
		// above.
		new User_AccountSetting.LoadSettingsTask().execute();
	}

	private void openWebPage(String title, String url)
	{
		// The extras give the web screen its title and URL, hide its share action and pick its
		// opening animation.
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("webTitle", title);
		i.putExtra("webUrl", url);
		i.putExtra("hideshare", true);
		i.putExtra("OPEN_PAGE_ANIM", "SLIDE_IN_FROM_RIGHT");
		startActivity(i);
	}

	public void showConfirmDialog()
	{
		LoginPromptDialog h = new LoginPromptDialog(this, Boolean.TRUE);
		h.show();
	}

	@Override
	public void finish()
	{
		super.finish();

		// Every finish() call slides back with this transition unless a caller overrides it
		// afterwards, as the change-password click does.
		overridePendingTransition(R.anim.slide_in_left_back, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_account_setting);

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// Saving happens at destroy time, so toggles made on this screen are persisted only when
		// it closes.
		super.onDestroy();
		if (!settingsLoaded)
			return;
		DatabaseManager dbManager = DatabaseManager.getInstance(this);
		Boolean isRemember;
		if (rememberPassword)
		{
			// The flag is stored as 1 or 0 in the row whose UserName matches; the boolean result
			// only chooses the log line.
			isRemember = dbManager.updateRecords("TB_UserInfo", "UserName = '" + escapeSql(userName) + "'", "IsRememberPassword = 1");
		}
		else
		{
			isRemember = dbManager.updateRecords("TB_UserInfo", "UserName = '" + escapeSql(userName) + "'", "IsRememberPassword = 0");
		}
		if (isRemember)
		{
			Logger2.debug(tag, "User_AccountSetting记住密码修改成功 = " + rememberPassword);
		}
		else
		{
			Logger2.debug(tag, "User_AccountSetting记住密码修改失败");
		}
		Boolean isAutoLogin;
		if (autoLogin)
		{
			isAutoLogin = dbManager.updateRecords("TB_UserInfo", "UserName = '" + escapeSql(userName) + "'", "AntoLogin = 1");
		}
		else
		{
			isAutoLogin = dbManager.updateRecords("TB_UserInfo", "UserName = '" + escapeSql(userName) + "'", "AntoLogin = 0");
		}
		// Preferences get the auto-login flag whatever the table update returned.
		ShaPreferLogic.setAutoLogin(this,userName,autoLogin);
		if (isAutoLogin)
		{
			Logger2.debug(tag, "User_AccountSetting记住密码修改成功 = " + autoLogin);
		}
		else
		{
			Logger2.debug(tag, "User_AccountSetting记住密码修改失败");
		}
	}

	@Override
	protected void onRequestFailure(final Request request)
	{
		super.onRequestFailure(request);
		// Toasts are posted with runOnUiThread so they run on the main thread whichever thread
		// delivers the callback.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showToast(getString(R.string.data_power_quota_exceeded));
			}
		});
	}

	@Override
	protected void onRequestSuccess(Request request, Response response)
	{
		super.onRequestSuccess(request, response);
		try
		{
			// The body is read once into a string, which is both logged and parsed.
			String str = response.body().string();
			Logger2.log(tag, str);
			final GetDataPowerResult result = ApiClient.getGson().fromJson(str, GetDataPowerResult.class);
			if (result != null)
			{
				// Code 2000 opens the returned URL, 4100 shows the activation prompt, and any
				// other code shows "code:message". A null parse result shows nothing.
				if ("2000".equals(result.iHCode))
				{
					openWebPage(getResources().getString(R.string.data_power_title), result.iHValue.dataPowerUrl);
				}
				else if (TextUtils.equals("4100", result.iHCode))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showToast(getString(R.string.data_power_activate));
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showToast(result.iHCode + ":" + result.iHMessage);
						}
					});
				}
			}

		}
		catch (Exception e)
		{
			// Any read or JSON error ends here and shows the load-failed toast.
			Logger2.log(tag, e.toString());
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showToast(getString(R.string.data_power_load_failed));
				}
			});

		}
	}

	private class LoadSettingsTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... arg0)
		{
			DatabaseManager dbManager = DatabaseManager.getInstance(User_AccountSetting.this);
			Cursor cursor = dbManager.queryTable("TB_UserInfo", null, "UserName = '" + escapeSql(userName) + "'");
			// With no cursor or no matching row, both flags keep their false defaults.
			if (cursor == null || cursor.getCount() <= 0)
			{
			}
			else
			{
				cursor.moveToFirst();
				// Any nonzero column value counts as true.
				int rp = cursor.getInt(cursor.getColumnIndex("IsRememberPassword"));
				if (rp == 0)
				{
					rememberPassword = false;
				}
				else
				{
					rememberPassword = true;
				}
				int autoLoginFlag = cursor.getInt(cursor.getColumnIndex("AntoLogin"));
				if (autoLoginFlag == 0)
				{
					autoLogin = false;
				}
				else
				{
					autoLogin = true;
				}
			}
			// Closed on every path where a cursor exists, including the empty-result one.
			if (cursor != null)
				cursor.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the main thread, so this flag enables the switches and the save in onDestroy
			// only after the icons reflect the stored values.
			settingsLoaded = true;
			if (rememberPassword)
			{
				rememberPasswordIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_on));
			}
			else
			{
				rememberPasswordIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_off));
			}

			if (autoLogin)
			{
				autoLoginIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_on));
			}
			else
			{
				autoLoginIcon.setImageDrawable(DrawableUtils.getDrawable(User_AccountSetting.this, R.drawable.user_switch_off));
			}
		}
	}

}
