/*
 * Changes the logged-in user's password. Text watchers keep a validity flag per input, and the
 * confirm button checks those flags. It then checks that the typed old password matches the one
 * loaded by loadUserData, that the new one differs and that the confirmation matches. Only after
 * these checks does it start changePasswordTask on a worker thread. That task calls
 * AccountClient.resetPassword and posts result codes to messageHandler, which runs on the main
 * thread. There the handler updates the local user row, stops the spinner and shows a toast. The
 * success path also clears the session token, finishes all activities and opens the login screen.
 * loadUserData must run before initViews and any click, since the checks compare against
 * oldPassword.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.ToastHelper;
import app.dialog.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.utils.ExitApplication;
import com.miot.service.R;

import app.logic.ShaPreferLogic;
import com.ellelor.aijiakang.AppsDeviceParameters;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.AccountClient;

import app.database2.DatabaseManager;

import app.logic.UserLogic;

public class User_ChangePasswd extends BaseActivity implements OnClickListener
{
	/**
	 * Created once in initViews and started just before the worker thread is launched. Each
	 * handler case that ends the request stops it.
	 */
	private LoadingDialog spinnerDialog = null;
	private DatabaseManager dbHelper = DatabaseManager.getInstance(this);
	private AccountClient passwordService = null;
	private ImageView backButton;
	private TextView confirmButton;//确定
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private String userName = "";
	private String oldPassword = "";
	private String newPassword = "";
	/**
	 * 用户id
	 */
	private int userId = 0;
	/**
	 * Updated by the text watchers in initViews; all three must be true before the confirm button
	 * compares any text.
	 */
	private Boolean oldPasswordValid = false;
	private Boolean newPasswordValid = false;
	private Boolean confirmPasswordValid = false;
	/**
	 * Never reassigned in this class, so case 0 in messageHandler always forwards to case 2.
	 */
	private Boolean localMode = true;

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread.
	 * Messages sent from the worker therefore run here, where views and toasts may be touched.
	 */
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 0: 服务器修改成功 1: 修改失败 2: 更新本地密码并重新登录 3: 网络不可用 4: 修改成功
			switch (msg.what)
			{
				case 0:
				{
					if (localMode)
					{
						messageHandler.sendEmptyMessage(2);
					}
					else
					{
						// This branch matches rows by the old password value rather than by user
						// name.
						String oldDBPassword = "PassWord='" + escapeSql(oldPassword) + "'";
						String updateDBPassword = "PassWord='" + escapeSql(newPassword) + "'";
						UserLogic userLogic = UserLogic.getInstance(User_ChangePasswd.this);
						boolean b = userLogic.updateUserByCondition(oldDBPassword, updateDBPassword);
						if (b)
						{
							Log.i("Robin", "Change Password Success!");
							messageHandler.sendEmptyMessage(4);
						}
						else
						{
							Log.i("Robin", "Change Password failed!");
							messageHandler.sendEmptyMessage(1);
						}
					}
					break;
				}
				case 1:
				{
					if (spinnerDialog != null) spinnerDialog.stopSpinner();
					new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_failed)).show();
					break;
				}
				case 2:
				{
					if (spinnerDialog != null) spinnerDialog.stopSpinner();
					// Matches the row by user name, so only this user's stored password changes.
					String updateDBPassword = "PassWord='" + escapeSql(newPassword) + "'";
					String whereClause = "UserName='" + escapeSql(userName) + "'";
					UserLogic userLogic = UserLogic.getInstance(User_ChangePasswd.this);
					if (userLogic.updateUserByCondition(whereClause, updateDBPassword))
					{
						Log.i("Robin", "Change Password Success!");
					}
					else
					{
						Log.i("Robin", "Change Password failed!");
					}
					// The success toast shows even if the local update failed. Clearing the
					// session token and finishing all activities forces a new sign-in with the new
					// password.
					new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_succeed)).show();
					AppsDeviceParameters.setSessionToken("");
					ExitApplication.getInstance().finishAll();
					Intent intent = new Intent(User_ChangePasswd.this, User_Login.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				}
				case 3:
				{
					if (spinnerDialog != null) spinnerDialog.stopSpinner();
					new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.login_no_network)).show();
					break;
				}
				case 4:
				{
					if (spinnerDialog != null) spinnerDialog.stopSpinner();
					new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_succeed)).show();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				}
				default:
					break;
			}
		}
	};

	private Runnable changePasswordTask = new Runnable()
	{

		@Override
		public void run()
		{
			// Without an active network the server is not contacted and code 3 is posted.
			if (!isNetworkAvailable(User_ChangePasswd.this))
			{
				messageHandler.sendEmptyMessage(3);
				return;
			}
			// Any exception leaves result false, so timeouts and other errors all post code 1.
			Boolean result = false;
			try
			{
				result = passwordService.resetPassword(userName, oldPassword, newPassword);
			}
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (result)
			{
				messageHandler.sendEmptyMessage(0);
			}
			else
			{
				messageHandler.sendEmptyMessage(1);
			}
		}
	};

	private void loadUserData()
	{
		String sessionUserName = ShaPreferLogic.getCurrentUser(this);
		UserLogic userLogic = UserLogic.getInstance(this);

		// If no user loads, userName and oldPassword stay empty. A typed old password of at least
		// 6 characters can then never match, so confirm shows the wrong-old-password toast.
		if (userLogic.loadUserByName(sessionUserName))
		{
			userName = userLogic.currentUser.getUserName();

			userId = userLogic.currentUser.getUserId();
			oldPassword = userLogic.currentUser.getPassWord();
		}
		passwordService = AccountClient.getInstance(this);
	}

	private void initViews()
	{
		if (spinnerDialog == null)
		{
			// Guarded so the dialog is built once even if initViews runs again.
			spinnerDialog = new LoadingDialog(User_ChangePasswd.this, getResources().getString(R.string.change_password_saving));
		}
		backButton = findViewById(R.id.change_password_back);
		backButton.setOnClickListener(this);
		confirmButton = findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		oldPasswordInput = findViewById(R.id.old_pwd);
		oldPasswordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Length only; the old password is compared against the stored one when confirm is
				// pressed.
				if (s.toString().length() < 6)
				{
					oldPasswordValid = false;
				}
				else
				{
					oldPasswordValid = true;
				}
			}
		});
		newPasswordInput = findViewById(R.id.new_pwd);
		newPasswordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.toString().length() < 6)
				{
					newPasswordValid = false;
				}
				else
				{
					newPasswordValid = true;
				}
			}
		});
		confirmPasswordInput = findViewById(R.id.again_pwd);
		confirmPasswordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The confirmation must be 6 to 128 characters, e.g. 5 or 129 fails. The new
				// password must equal it, so it is held to the same range.
				if (s.toString().length() < 6 || s.toString().length() > 128)
				{
					confirmPasswordValid = false;
				}
				else
				{
					confirmPasswordValid = true;
				}
			}
		});
	}

	private boolean isNetworkAvailable(Context context)
	{
		// A null context or no active network both give false.
		if (context != null)
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null)
			{
				return networkinfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.change_password_back:
			{
				// Hides the soft keyboard first if the window has a decor view.
				View view = getWindow().peekDecorView();
				if (view != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// User_AccountSetting finished itself when it opened this screen, so going back
				// means starting it again.
				Intent intent = new Intent(this, User_AccountSetting.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			}
			case R.id.btn_ok:
			{
				View view = getWindow().peekDecorView();
				if (view != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Checks run in order: old password correct, new differs from old, confirmation
				// matches. Only the first failure is reported. Example: old "abc123" typed
				// correctly, new "abc123" shows the same-as-old toast.
				if (oldPasswordValid && newPasswordValid && confirmPasswordValid)
				{
					if (!oldPasswordInput.getText().toString().equals(oldPassword))
					{
						new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_old_wrong)).show();
					}
					else
					{
						if (newPasswordInput.getText().toString().equals(oldPassword))
						{
							new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_same_as_old)).show();
						}
						else
						{
							if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))
							{
								// Captured before the thread starts because changePasswordTask
								// reads the field, not the input.
								newPassword = newPasswordInput.getText().toString();
								spinnerDialog.startSpinner();
								new Thread(changePasswordTask).start();
							}
							else
							{
								new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_not_matching)).show();
							}
						}
					}
				}
				else
				{
					new ToastHelper(User_ChangePasswd.this, getResources().getString(R.string.change_password_invalid)).show();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_change_password);

		loadUserData();
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops references held by the activity once it is destroyed.
		dbHelper = null;
		passwordService = null;
		spinnerDialog = null;
		oldPasswordInput = null;
		newPasswordInput = null;
		confirmPasswordInput = null;
		confirmButton = null;
		backButton = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key acts like the back button, minus the keyboard hiding.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this, User_AccountSetting.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		else
		{
			return false;
		}
	}
}
