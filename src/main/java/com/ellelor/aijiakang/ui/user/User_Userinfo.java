/*
 * Shows one user's profile, chosen by the "userid" extra, and lets it be edited, saved, removed or
 * re-synced with the cloud account service. onCreate runs readIntentExtras, then initViews, then
 * loadUserInfo to fill the form from local stores, and then starts SyncUserTask, which downloads
 * the server copy, merges it into userInfo, saves it and reloads the form. Saving, adding and
 * deleting run on background tasks or threads that report back through onPostExecute or a Handler
 * on the UI thread, and each path ends by returning to the screen picked by fromSource. Avatar
 * changes go from the camera or gallery through the crop activity into onActivityResult, which
 * stores a circular PNG and records its name. A password prompt path runs syncRunnable, and
 * syncHandler turns its status codes into messages, a re-prompt or a logout.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionsDialog;
import app.dialog.ToastHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.utils.ExitApplication;

import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.account.AccountClient;

import log.Logger2;

import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.UserInfo;

import app.util2.FontLoader;
import app.util2.AppUtils;
import app.util2.DateUtils;

import app.database2.DatabaseManager;

/**
 * The inner tasks, runnables and handlers read and write this activity's fields directly, so
 * userId, familyMember and userInfo must be set before any of them runs. The same objects are then
 * what gets uploaded and saved.
 */
public class User_Userinfo extends BaseActivity {

	TextView tvTitle;

	private LoadingDialog loadingDialog;

	private String logTag = "User_Userinfo";

	Boolean placeholderFlag = false;

	private OptionsDialog photoSourceDialog;

	/**
	 * Holds the current time when a birthday is shown; its time-of-day text is added after the
	 * date before AppUtils.formatDateStr formats the pair.
	 */
	Date birthDate;

	/**
	 * Static, so the value is shared by every instance of this screen. Each launch of the camera,
	 * the gallery or the crop activity sets both flags, and onResume consumes resumeFromExternal
	 * on the next resume.
	 */
	private static boolean fromExternalActivity;
	private static boolean resumeFromExternal;

	AppUtils accountHelper;

	AccountClient syncClient;

	private TextView titleText;

	ImageView avatarView;

	EditText nameEdit;

	ImageView nameIcon;

	TextView maleText;

	ImageView maleIcon;
	TextView femaleText;
	ImageView femaleIcon;

	TextView heightView;

	TextView birthdayView;

	/**
	 * Date text in the form "1970-1-1". saveUserInfo turns it into seconds with
	 * AppUtils.birthDateToSeconds, so it must stay in a form that method can parse.
	 */
	String birthDateValue;

	String userAccount = "";

	TextView saveView;

	String nowDateText;

	/**
	 * Holds "male" or "female". saveUserInfo maps "female" to 2 and any other value to 1 before
	 * upload.
	 */
	String gender = "male";

	/**
	 * Suffix added after a feet/inches height. saveUserInfo checks for exactly this word as the
	 * second token, so the two must stay equal.
	 */
	String feetLabel = "feet";

	/**
	 * 0 means kilograms, 1 pounds and 2 stone; the label written for each ("kg(s)", "lb(s)", "st")
	 * is what saveUserInfo reads back. Neither unit field is changed in this class, so the cm and
	 * kg branches are the ones taken.
	 */
	int weightUnit = 0;

	int heightUnit = 0;

	Handler handler = new Handler();

	/**
	 * Base name for a newly stored avatar, taken from AppUtils.nowSeconds(); the stored logo and
	 * head image names are this text plus ".png".
	 */
	String photoName = "";
	ImageView backView;

	private Button actionButton;

	TextView weightView;

	private ProgressDialog progressDialog;

	/**
	 * Filled from the password dialog and written into the rebuilt UserInfo in syncRunnable.
	 */
	String password = "";

	int unusedCount = 0;

	boolean unusedFlag = false;

	String unusedText = "";

	Thread syncThread;

	/**
	 * These request codes must match the literal cases 16, 17 and 18 in onActivityResult, which
	 * switches on the numbers rather than on these fields.
	 */
	private final int requestGallery = 16;
	private final int requestCamera = 17;
	private final int requestCrop = 18;

	/**
	 * Read from the "from" extra. The value 1, 2 or 3 picks the screen that back, save and delete
	 * return to. With any other value (the default is 0), back is consumed but the screen stays
	 * open.
	 */
	private int fromSource = 0;

	/**
	 * Id of the profile being shown, from the "userid" extra and 0 when that extra is absent. The
	 * family/friend checks, the loads and every server call use it.
	 */
	private int userId = 0;

	/**
	 * Replaced in loadUserInfo with the stored family record for userId. Its remark and head image
	 * are what SaveUserTask uploads and saveMember stores.
	 */
	FamilyMember familyMember = new FamilyMember();

	FriendInfo memberRecord = new FriendInfo();

	/**
	 * Starts empty. loadUserInfo replaces it only when UserLogic.loadUserById succeeds, so after a
	 * failed load it keeps its earlier value.
	 */
	UserInfo userInfo = new UserInfo();

	/**
	 * Set by any successful camera, gallery or crop result, even when the image later fails to
	 * store. SaveUserTask passes it to the upload so the server knows whether a new avatar comes
	 * with it.
	 */
	private boolean avatarChanged = false;

	/**
	 * When true, the OK button in showMessage also closes the screen, and the flag is then reset.
	 */
	boolean finishOnDismiss = false;
	/**
	 * Set once the password dialog is confirmed. syncHandler reads it for codes 203 and 204, so a
	 * first failure shows the prompt again and a failure after a confirmed prompt leads to logout.
	 */
	boolean fromPasswordDialog = false;
	String emptyText = "";
	String birthDateText;

	/**
	 * Confirm dialog for the action button. After confirm it starts the spinner and runs
	 * DeleteFriendTask when userId is a friend, and AddFriendTask otherwise. Each task's
	 * onPostExecute stops the spinner.
	 */
	private void showDeleteFriendDialog() {

		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.show();

		// The content view is set on the window only after show(), so the buttons are looked up
		// from the window and not from the activity.
		android.view.Window window = dialog.getWindow();
		window.setContentView(R.layout.delete_friend_dialog);

		Button deleteBtn = (Button) window.findViewById(R.id.delete_btn);
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		TextView infoText = (TextView) window.findViewById(R.id.info);
		infoText.setText(getResources().getString(R.string.user_confirm_message));

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loadingDialog.startSpinner();
				if (FriendLogic.getInstance(User_Userinfo.this).hasFriend(userId)) {
					// delete friend
					DeleteFriendTask task = new DeleteFriendTask();
					task.execute();
				} else {
					AddFriendTask task = new AddFriendTask();
					task.execute();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Cancelable, so back dismisses the dialog without starting any task.
		dialog.setCancelable(true);
	}

	/**
	 * The isShowing guard keeps repeated calls from resetting an open dialog. The dialog cannot be
	 * cancelled, so it stays up until syncHandler dismisses it. The caller must create
	 * progressDialog first, as showPasswordDialog does.
	 */
	private void showProgress(String message) {
		if (!progressDialog.isShowing()) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("");
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * The index follows the order of the options passed to OptionsDialog in initViews: 0 is
	 * camera, 1 is gallery, and any other index is ignored.
	 */
	private OnPairSelectedListener pickerListener = new OnPairSelectedListener() {
		@Override
		public void onPicked(int index, int value) {
			switch (index) {
			case 0:
				openCamera();
				break;
			case 1:
				openGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tries to send the capture intent straight to the launcher activity of one named camera
	 * package. If that package is not installed, or no usable activity is found, it falls back to
	 * a plain image-capture intent. Both paths use request code 17.
	 */
	private void openCamera() {
		boolean hasPackage = false;

		// Set before launching so that onResume, which runs when the camera returns, knows the
		// resume came from an outside activity.
		fromExternalActivity = true;
		resumeFromExternal = true;

		try {
			PackageInfo pi = getPackageManager().getPackageInfo("com.sec.android.app.camera", 0);
			Logger2.debug("pi============", "" + pi);
			if (pi.packageName != null) {
				PackageManager pManager = getPackageManager();
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);
				// Lists the package's launcher activities. Only the first match is used as the
				// component for the capture intent.
				List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

				ResolveInfo ri = apps.iterator().next();
				if (ri != null) {
					String packageName = ri.activityInfo.packageName;
					String className = ri.activityInfo.name;

					// go ahead and set activity package / classname
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					ComponentName cn = new ComponentName(packageName, className);
					Logger2.debug("packageName+++++++++++++++++", packageName);
					Logger2.debug("className+++++++++++++++++", className);
					cameraIntent.setComponent(cn);
					startActivityForResult(cameraIntent, requestCamera);
					hasPackage = true;
				} else {
					hasPackage = false;
				}
			} else {
				hasPackage = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			hasPackage = false;
		}

		// Reached when the package lookup threw NameNotFoundException or gave no usable match; the
		// system then picks any app that handles image capture.
		if (!hasPackage) {
			// app not present, do normal camera
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(cameraIntent, requestCamera);
		}
	}

	/**
	 * Opens a picker over external image storage. The chosen image comes back with code 16, and
	 * onActivityResult passes its URI to cropImage.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		fromExternalActivity = true;
		resumeFromExternal = true;
		startActivityForResult(intent, requestGallery);
	}

	/**
	 * Has two paths. For a friend only the name remark is sent, on a plain thread running
	 * saveRunnable. Otherwise the trimmed name must be non-empty and shorter than 32 characters
	 * (31 passes, 32 fails). The form is then copied into familyMember and userInfo and
	 * SaveUserTask uploads both.
	 */
	public void saveUserInfo() {
		hideKeyboard();
		if (FriendLogic.getInstance(this).hasFriend(userId)) {
			loadingDialog.startSpinner();
			new Thread(saveRunnable).start();
		} else {
			// Checks the trimmed text, so a name of only spaces passes the caller's untrimmed
			// check but fails here and shows the length error.
			if (!nameEdit.getText().toString().trim().equals("") && nameEdit.getText().toString().trim().length() < 32) {
				loadingDialog.startSpinner();
				Logger2.debug(logTag, "name " + nameEdit.getText().toString().trim());
				familyMember.setFamilyRemark(nameEdit.getText().toString().trim());
				userInfo.setName(nameEdit.getText().toString().trim());
				userInfo.setBirthDay(AppUtils.birthDateToSeconds(birthDateValue));
				int gender = 1;
				if (this.gender.equals("female")) {
					gender = 2;
				}
				userInfo.setGender(gender);

				// Height text is "value unit" as written by loadUserInfo, for example "170 cm"
				// splits to ["170", "cm"] and parses to 170. The text needs a space, or index 1
				// does not exist.
				String[] height = heightView.getText().toString().split(" ");
				if (height[1].equals("feet")) {
					// feet
					float cm = AppUtils.feetInchesToCm(height[0]);
					userInfo.setHeight((int) cm);
				} else {
					int cm = Integer.parseInt(height[0]);
					userInfo.setHeight(cm);
				}

				// Weight text is parsed the same way: "60.0 kg(s)" splits to ["60.0", "kg(s)"],
				// falls into the kilogram branch and is stored as 60.0. "lb(s)" and "st" values
				// are first converted to kilograms.
				String[] weight = weightView.getText().toString().split(" ");
				if (weight[1].equals("lb(s)")) {
					float weightLb = Float.parseFloat(weight[0]);
					userInfo.setWeight(AppUtils.poundsToKg(weightLb));
				} else if (weight[1].equals("st")) {
					userInfo.setWeight(AppUtils.stonePoundsToKg(weight[0]));
				} else {// kg
					userInfo.setWeight(Float.parseFloat(weight[0]));
				}

				// A stored timestamp of 0 becomes 1, and any other value is replaced by the
				// current time in seconds from AppUtils.nowSeconds().
				long syncTimestamp = userInfo.getSyncTimestamp();
				if (syncTimestamp == 0) {
					userInfo.setSyncTimestamp(syncTimestamp + 1);
				} else {
					userInfo.setSyncTimestamp(AppUtils.nowSeconds());
				}
				SaveUserTask saveTask = new SaveUserTask();
				saveTask.execute();
			} else {
				showMessage(getResources().getString(R.string.user_name_length_error));
			}
		}
	}

	/**
	 * Runs off the UI thread and uses the logged-in account's tokens from accountHelper to change
	 * the remark the current user keeps for userId. Timeouts and any other exception fall through
	 * to the failure message.
	 */
	Runnable saveRunnable = new Runnable() {
		@Override
		public void run() {
			Bp3mCloudApi api = Bp3mCloudApi.getInstance(User_Userinfo.this);
			try {
				String email = ShaPreferLogic.getCurrentUser(User_Userinfo.this);
				if (api.updateMemberRemark(email, accountHelper.getUserToken(email).getAccessToken(),
						accountHelper.getUserToken(email).getRefreshToken(), userId, nameEdit.getText()
						.toString().trim())) {
					// 100 is posted only when the server confirms the remark; 101 is posted on
					// every other path.
					resultHandler.sendEmptyMessage(100);
					return;
				}
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			resultHandler.sendEmptyMessage(101);
		}
	};

	/**
	 * When AppsDeviceParameters.isLoggedIn is true, this only shows an informational dialog whose
	 * OK button does nothing more. Otherwise it opens the logout confirmation.
	 */
	public void LogOutClick(View v) {
		if (AppsDeviceParameters.isLoggedIn) {
			new AlertDialog.Builder(User_Userinfo.this, 5)
					.setTitle(getResources().getString(R.string.advice_label))
					.setMessage(getResources().getString(R.string.no_exit))
					.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		} else {
			showLogoutDialog();
		}
	}

	/** show message */
	public void showMessage(String message) {
		// Save-success text gets an empty title; every other message gets the prompt title.
		AlertDialog.Builder builder = new AlertDialog.Builder(User_Userinfo.this, 5);
		builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info));
		if (message.equals(getResources().getString(R.string.user_account_save_success))) {
			builder.setTitle("");
		} else {
			builder.setTitle(getResources().getString(R.string.account_prompt));
		}
		builder.setMessage(message);

		builder.setNegativeButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishOnDismiss) {
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finishOnDismiss = false;
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The confirm button stores the typed password, marks that the prompt was used, creates the
	 * progress dialog if needed and starts syncRunnable on syncThread. Cancel opens the account
	 * password-recovery page in a browser. The dialog cannot be cancelled, so one of the two
	 * buttons must be pressed.
	 */
	public void showPasswordDialog(String message) {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.show();

		android.view.Window window = dialog.getWindow();
		window.setContentView(R.layout.password_dialog);

		TextView promptText = (TextView) window.findViewById(R.id.prompt_info);
		promptText.setText(message);

		final EditText input = (EditText) window.findViewById(R.id.password_input);
		Button confirmButton = (Button) window.findViewById(R.id.confirm_button);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_button);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromPasswordDialog = true;
				dialog.dismiss();
				hideKeyboard();
				password = input.getText().toString();
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(User_Userinfo.this, 5);
				}
				showProgress(getResources().getString(R.string.login_login_progress));
				syncThread = new Thread(syncRunnable);
				syncThread.start();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideKeyboard();
				Uri uri = Uri.parse("https://cloud.vendor.example/System/password_find.aspx");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		dialog.setCancelable(false);
	}

	/**
	 * Unlike showMessage, OK here always logs out. It clears the current user to an empty name,
	 * closes every activity tracked by ExitApplication, and opens the login screen.
	 */
	public void showLogoutMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(User_Userinfo.this, 5);
		builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info));
		builder.setTitle("");
		builder.setMessage(message);

		builder.setNegativeButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DatabaseManager.getInstance(User_Userinfo.this);
				ShaPreferLogic.setCurrentUser(User_Userinfo.this, "");
				ExitApplication.getInstance().finishAll();

				Intent intent = new Intent();
				intent.setClass(User_Userinfo.this, User_Login.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The confirm button runs the same logout sequence as showLogoutMessage. Cancel only closes
	 * the dialog.
	 */
	public void showLogoutDialog() {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.show();

		android.view.Window window = dialog.getWindow();
		window.setContentView(R.layout.logout_dialog);
		Button confirmButton = (Button) window.findViewById(R.id.logout_confirm_button);
		Button cancelButton = (Button) window.findViewById(R.id.logout_cancel_button);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DatabaseManager.getInstance(User_Userinfo.this);
				ShaPreferLogic.setCurrentUser(User_Userinfo.this, "");
				ExitApplication.getInstance().finishAll();

				Intent intent = new Intent();
				intent.setClass(User_Userinfo.this, User_Login.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
	}

	/**
	 * Must run before initViews and loadUserInfo, because both decide what to show from userId and
	 * fromSource.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		fromSource = intent.getIntExtra("from", 0);
		userId = intent.getIntExtra("userid", 0);
	}

	/**
	 * getCurrentFocus() returns null when no view has focus. The NullPointerException that follows
	 * is swallowed, so the call then does nothing.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * Wires every control, then applies access rules. The action button is hidden when userId is
	 * the logged-in account. For anyone outside the family, all edit controls are disabled. For a
	 * friend the action button becomes "delete friend"; for anyone else it is hidden.
	 */
	protected void initViews() {
		photoSourceDialog = new OptionsDialog(this, pickerListener, new int[] { R.string.photo_from_camera,
				R.string.photo_from_gallery });
		titleText = (TextView) findViewById(R.id.title_com);
		// 返回
		backView = (ImageView) findViewById(R.id.back_view_userinfo);
		// The back arrow returns to the screen given by fromSource, the same mapping used by
		// onKeyDown and the save and delete tasks.
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideKeyboard();
				if (fromSource == 1) {
					Intent intent = new Intent(User_Userinfo.this, New_Register_Add_Friend.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else if (fromSource == 2) {
					Intent friendsManageIntent = new Intent(User_Userinfo.this, FriendsManageActivity.class);
					friendsManageIntent.putExtra("from", 2);
					startActivity(friendsManageIntent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else if (fromSource == 3) {
					Intent personalHostIntent = new Intent(User_Userinfo.this, NewPersonnalHost.class);
					personalHostIntent.putExtra("userid", userId);
					startActivity(personalHostIntent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		});

		avatarView = (ImageView) findViewById(R.id.user_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				photoSourceDialog.show();
			}
		});

		nameIcon = (ImageView) findViewById(R.id.pencil_icon);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		nameEdit = (EditText) findViewById(R.id.user_edit);

		maleText = (TextView) findViewById(R.id.male_text);
		maleIcon = (ImageView) findViewById(R.id.male_icon);
		// The two gender labels act as a toggle. The chosen one turns white and shows its icon,
		// the other turns grey and hides its icon, and the gender field is updated for
		// saveUserInfo.
		maleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				maleText.setTextColor(0xffffffff);
				maleIcon.setVisibility(View.VISIBLE);
				femaleText.setTextColor(0xff999999);
				femaleIcon.setVisibility(View.GONE);
				gender = "male";
			}
		});
		femaleText = (TextView) findViewById(R.id.female_text);
		femaleIcon = (ImageView) findViewById(R.id.female_icon);
		femaleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				femaleText.setTextColor(0xffffffff);
				femaleIcon.setVisibility(View.VISIBLE);
				maleText.setTextColor(0xff999999);
				maleIcon.setVisibility(View.GONE);
				gender = "female";
			}
		});

		birthdayView = (TextView) findViewById(R.id.user_birthday);
		birthDate = new Date();
		// Defaults the birth date to "1970-1-1" so that a save before any load still has a date
		// birthDateToSeconds can parse.
		birthDateValue = "1970-1-1";
		nowDateText = DateUtils.formatTime(birthDate);
		birthDateText = birthDateValue + " " + nowDateText;
		birthDateText = AppUtils.formatDateStr(User_Userinfo.this, birthDateText, 1);

		birthdayView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		heightView = (TextView) findViewById(R.id.user_height);

		heightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		weightView = (TextView) findViewById(R.id.user_weight);

		weightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		actionButton = (Button) findViewById(R.id.user_history_but);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDeleteFriendDialog();
			}
		});
		// Compares userId with the id of the account stored as current in ShaPreferLogic, so the
		// action button cannot be used on one's own profile.
		if (userId == UserLogic.getInstance(this).getUserByName(ShaPreferLogic.getCurrentUser(this)).getUserId()) {
			actionButton.setVisibility(View.GONE);
		}

		saveView = (TextView) findViewById(R.id.get_code_button);
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks only the untrimmed text; saveUserInfo applies the trimmed length rule.
				if (!nameEdit.getText().toString().equals("")) {
					saveUserInfo();
				} else {
					new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_name_null)).show();
				}
			}
		});

		// A family member stays editable. The two other cases differ only in what happens to the
		// action button.
		if (!FamilyManager.getInstance().isSameFamily(this, userId)) {
			if (FriendLogic.getInstance(this).hasFriend(userId)) {
				// friends
				saveView.setVisibility(View.GONE);
				avatarView.setEnabled(false);
				nameIcon.setVisibility(View.INVISIBLE);

				nameEdit.setEnabled(false);

				weightView.setEnabled(false);
				heightView.setEnabled(false);
				birthdayView.setEnabled(false);
				maleText.setEnabled(false);
				femaleText.setEnabled(false);

				actionButton.setText(getResources().getString(R.string.user_delete_friend));
			} else {
				// others
				saveView.setVisibility(View.GONE);
				avatarView.setEnabled(false);
				nameIcon.setVisibility(View.INVISIBLE);

				nameEdit.setEnabled(false);

				weightView.setEnabled(false);
				heightView.setEnabled(false);
				birthdayView.setEnabled(false);
				maleText.setEnabled(false);
				femaleText.setEnabled(false);

				actionButton.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Returns false when the context is null or there is no active network. Otherwise it returns
	 * whether the active network reports itself available.
	 */
	public boolean isNetworkAvailable(Context mContext) {
		if (mContext != null) {
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Asks the crop activity for a square 256 by 256 image returned inside the result intent
	 * ("return-data"). Case 18 in onActivityResult reads it from the "data" extra.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		int cropWidth = 256;
		int cropHeight = 256;
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		intent.putExtra("return-data", true);
		fromExternalActivity = true;
		resumeFromExternal = true;
		startActivityForResult(intent, requestCrop);
	}

	/**
	 * Fills the form in one of two ways. For a non-family user, the name and title come from
	 * NameLogic and the avatar from the user's logo. For a family member, they come from the
	 * family remark and head image. Both ways then show gender, birthday, height and weight from
	 * userInfo, or fixed defaults when no user record is available.
	 */
	public void loadUserInfo() {
		FamilyManager manager = FamilyManager.getInstance();
		if (!manager.isSameFamily(this, userId)) {
			// 不是家人
			familyMember = manager.getMemberByUser(this, userId);
			String displayName = NameLogic.getInstance(this).getDisplayName(userId);
			// The title is the display name followed by a fixed suffix.
			titleText.setText(displayName + "的信息");
			nameEdit.setText(displayName);
			nameEdit.setSelection(displayName.length());
			UserLogic logic = UserLogic.getInstance(this);
			if (logic.loadUserById(userId)) {
				userInfo = logic.currentUser;
			}
			if (userInfo != null) {
				try {
					avatarView.setImageBitmap(AppUtils.loadBitmapFromStorage(this, userInfo.getLogo()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Gender 1 selects male and 2 female. Any other stored value leaves the toggle and
				// the gender field as they were.
				if (userInfo.getGender() == 1) {
					maleText.setTextColor(0xffffffff);
					maleIcon.setVisibility(View.VISIBLE);
					femaleText.setTextColor(0xff999999);
					femaleIcon.setVisibility(View.GONE);
					gender = "male";
				} else if (userInfo.getGender() == 2) {
					femaleText.setTextColor(0xffffffff);
					femaleIcon.setVisibility(View.VISIBLE);
					maleText.setTextColor(0xff999999);
					maleIcon.setVisibility(View.GONE);
					gender = "female";
				}
				String birth = AppUtils.formatDate(userInfo.getBirthDay());

				birthDate = new Date();

				birthDateValue = birth;
				nowDateText = DateUtils.formatTime(birthDate);
				birthDateText = birthDateValue + " " + nowDateText;

				birthDateText = AppUtils.formatDateStr(User_Userinfo.this, birthDateText, 1);
				birthdayView.setText(birthDateText);
				int heightCm = userInfo.getHeight();
				// Heights below 1 are shown as the default: a stored 0 becomes "170 cm" in
				// centimetre mode.
				if (heightCm < 1) {
					heightCm = 170;
				}
				if (heightUnit == 0) {
					heightView.setText(heightCm + " cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("" + heightCm) + " " + feetLabel);
				}

				float weightKg = userInfo.getWeight();
				// Weights below 1 are replaced the same way: a stored 0.5 shows as "60.0 kg(s)",
				// which saveUserInfo later parses back to 60.0.
				if (weightKg < 1) {
					weightKg = 60;
				}
				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(weightKg) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(weightKg) + " st");
				} else {
					weightView.setText(weightKg + " kg(s)");
				}
			} else {
				maleText.setTextColor(0xffffffff);
				maleIcon.setVisibility(View.VISIBLE);
				femaleText.setTextColor(0xff999999);
				femaleIcon.setVisibility(View.GONE);
				gender = "male";

				birthdayView.setText("1970-1-1");

				if (heightUnit == 0) {
					heightView.setText("170 cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("170") + " " + feetLabel);
				}

				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(60) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(60) + " st");
				} else {
					weightView.setText("60 kg(s)");
				}
			}
		} else {
			Logger2.debug(logTag, "是家人");
			// 是家人
			familyMember = manager.getMemberByUser(this, userId);
			// When there is no family record, the title, avatar and name keep whatever they showed
			// before.
			if (familyMember != null) {
				titleText.setText(familyMember.getFamilyRemark() + "的信息");
				try {
					avatarView.setImageBitmap(AppUtils.loadBitmapFromStorage(this, familyMember.getHeadImg()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				nameEdit.setText(familyMember.getFamilyRemark());
				nameEdit.setSelection(familyMember.getFamilyRemark().length());
			}

			UserLogic logic = UserLogic.getInstance(this);
			if (logic.loadUserById(userId)) {
				userInfo = logic.currentUser;
			}
			// Same field filling as the non-family branch above, with the same defaults of 170 cm
			// and 60 kg.
			if (userInfo != null) {

				if (userInfo.getGender() == 1) {
					maleText.setTextColor(0xffffffff);
					maleIcon.setVisibility(View.VISIBLE);
					femaleText.setTextColor(0xff999999);
					femaleIcon.setVisibility(View.GONE);
					gender = "male";
				} else if (userInfo.getGender() == 2) {
					femaleText.setTextColor(0xffffffff);
					femaleIcon.setVisibility(View.VISIBLE);
					maleText.setTextColor(0xff999999);
					maleIcon.setVisibility(View.GONE);
					gender = "female";
				}
				String birth = AppUtils.formatDate(userInfo.getBirthDay());

				birthDate = new Date();

				birthDateValue = birth;
				nowDateText = DateUtils.formatTime(birthDate);
				birthDateText = birthDateValue + " " + nowDateText;

				birthDateText = AppUtils.formatDateStr(User_Userinfo.this, birthDateText, 1);
				birthdayView.setText(birthDateText);
				int heightCm = userInfo.getHeight();
				if (heightCm < 1) {
					heightCm = 170;
				}
				if (heightUnit == 0) {
					heightView.setText(heightCm + " cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("" + heightCm) + " " + feetLabel);
				}

				float weightKg = userInfo.getWeight();
				if (weightKg < 1) {
					weightKg = 60;
				}
				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(weightKg) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(weightKg) + " st");
				} else {
					weightView.setText(weightKg + " kg(s)");
				}
			} else {
				maleText.setTextColor(0xffffffff);
				maleIcon.setVisibility(View.VISIBLE);
				femaleText.setTextColor(0xff999999);
				femaleIcon.setVisibility(View.GONE);
				gender = "male";

				birthdayView.setText("1970-1-1");

				if (heightUnit == 0) {
					heightView.setText("170 cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("170") + " " + feetLabel);
				}

				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(60) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(60) + " st");
				} else {
					weightView.setText("60 kg(s)");
				}
			}
		}
	}

	/**
	 * Downloads the profile with the target member's own stored credentials from the family
	 * record, not the logged-in account's. It copies gender, birthday, height and weight into
	 * userInfo, skipping -1 and one fixed birthday value the code treats as unset. The record is
	 * then saved locally. onPostExecute reloads the form only on success and always stops the
	 * spinner that onCreate started.
	 */
	private class SyncUserTask extends AsyncTask<Void, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean operationSuccess = false;
			FamilyManager manager = FamilyManager.getInstance();
			FamilyMember member = manager.getMemberByUser(User_Userinfo.this, userId);
			String email = member.getFamilyUserName();
			String accessToken = member.getFamilyToken();
			String refreshToken = member.getFamilyRefreshToken();

			syncClient = AccountClient.getInstance(User_Userinfo.this);
			int statusResult = 0;
			// A timeout or any other exception leaves statusResult at 0, so the merge is skipped
			// and the task reports failure.
			try {
				statusResult = syncClient.downloadUserInfo(email, accessToken, refreshToken);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (statusResult == 100) {
				operationSuccess = true;
				Logger2.debug(logTag, "同步用户数据成功");
				if (!("" + syncClient.userInfo.getGender()).equals("") && syncClient.userInfo.getGender() != -1) { // 男女
					userInfo.setGender(syncClient.userInfo.getGender());
				}
				if (!("" + syncClient.userInfo.getBirthDay()).equals("")
						&& !("" + syncClient.userInfo.getBirthDay()).equals("-2208988800")) {
					// 生日
					userInfo.setBirthDay(syncClient.userInfo.getBirthDay());
				}
				if (!("" + syncClient.userInfo.getHeight()).equals("") && syncClient.userInfo.getHeight() != -1) { // 身高
					userInfo.setHeight(syncClient.userInfo.getHeight());
				}
				if (!("" + syncClient.userInfo.getWeight()).equals("") && syncClient.userInfo.getWeight() != -1.0) { // 体重
					userInfo.setWeight(syncClient.userInfo.getWeight());
				}
				UserLogic userLogic = UserLogic.getInstance(User_Userinfo.this);
				List<UserInfo> infoList = new ArrayList<UserInfo>();
				infoList.add(userInfo);
				userLogic.saveUserList(infoList);
			}
			return operationSuccess;
		}

		protected void onPostExecute(Boolean result) {

			if (result) {
				loadUserInfo();
			}
			loadingDialog.stopSpinner();
		}

	}

	/**
	 * On code 100 the local remark is updated, two refresh broadcasts are sent and the screen
	 * returns to where it came from. Code 101 stops the spinner and reports the failure.
	 */
	private Handler resultHandler = new Handler() {
		// Runs on the UI thread because the handler is created while the activity is built. The
		// local remark changes only after the server has confirmed it, and the two broadcasts let
		// other screens reload their family and care lists.
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				FriendLogic friendLogic = FriendLogic.getInstance(User_Userinfo.this);
				friendLogic.updateRemark(userId, nameEdit.getText().toString().trim());
				Intent familyUpdateIntent = new Intent();
				familyUpdateIntent.setAction("LoveFamily_Update_UI_Action");
				sendBroadcast(familyUpdateIntent);
				Intent updateIntent = new Intent();
				updateIntent.setAction("Refresh_Care_Action_Result");
				sendBroadcast(updateIntent);
				loadingDialog.stopSpinner();
				if (fromSource == 1) {
					Intent intent = new Intent(User_Userinfo.this, New_Register_Add_Friend.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else if (fromSource == 2) {
					Intent friendsManageIntent = new Intent(User_Userinfo.this, FriendsManageActivity.class);
					friendsManageIntent.putExtra("from", 2);
					startActivity(friendsManageIntent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else if (fromSource == 3) {
					Intent personalHostIntent = new Intent(User_Userinfo.this, NewPersonnalHost.class);
					personalHostIntent.putExtra("userid", userId);
					startActivity(personalHostIntent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			} else if (msg.what == 101) {
				loadingDialog.stopSpinner();
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_account_save_fail)).show();
			}
		}
	};

	/**
	 * Uploads familyMember and userInfo as member type 2, using the target member's own tokens and
	 * the avatarChanged flag. Any exception, including a missing family record, yields false.
	 */
	private class SaveUserTask extends AsyncTask<Void, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean operationSuccess = false;
			Bp3mCloudApi api = Bp3mCloudApi.getInstance(User_Userinfo.this);
			try {

				FamilyManager manager = FamilyManager.getInstance();
				FamilyMember member = manager.getMemberByUser(User_Userinfo.this, userId);

				String email = member.getFamilyUserName();
				String accessToken = member.getFamilyToken();
				String refreshToken = member.getFamilyRefreshToken();
				Logger2.debug(logTag, "current user " + email);
				Logger2.debug(logTag, "current user " + familyMember.getFamilyRemark());
				Logger2.debug(logTag, "current user " + userInfo.getUserName());
				int memberType = 2;
				operationSuccess = api.uploadFamilyMember(email, accessToken, refreshToken, memberType, familyMember, userInfo,
						avatarChanged);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return operationSuccess;
		}

		/**
		 * Local records are saved and the refresh broadcasts sent only when the upload succeeded.
		 * The screen is left the same way in either case.
		 */
		protected void onPostExecute(Boolean result) {
			loadingDialog.stopSpinner();
			if (result) {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_account_save_success)).show();
				FamilyManager manager = FamilyManager.getInstance();
				manager.saveMember(User_Userinfo.this, familyMember);
				UserLogic userLogic = UserLogic.getInstance(User_Userinfo.this);
				List<UserInfo> infoList = new ArrayList<UserInfo>();
				infoList.add(userInfo);
				userLogic.saveUserList(infoList);
				Intent intent = new Intent();
				intent.setAction("LoveFamily_Update_UI_Action");
				sendBroadcast(intent);
				Intent updateIntent = new Intent();
				updateIntent.setAction("Refresh_Care_Action_Result");
				sendBroadcast(updateIntent);
			} else {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_account_save_fail)).show();
			}
			if (fromSource == 1) {
				Intent intent = new Intent(User_Userinfo.this, New_Register_Add_Friend.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent friendsManageIntent = new Intent(User_Userinfo.this, FriendsManageActivity.class);
				friendsManageIntent.putExtra("from", 2);
				startActivity(friendsManageIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 3) {
				Intent personalHostIntent = new Intent(User_Userinfo.this, NewPersonnalHost.class);
				personalHostIntent.putExtra("userid", userId);
				startActivity(personalHostIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}

		}
	}

	/**
	 * Chosen by the action dialog when userId is not a friend. It uploads the member as type 3
	 * with the head image marked as changed, using the logged-in account's tokens.
	 */
	private class AddFriendTask extends AsyncTask<Void, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean operationSuccess = false;
			Bp3mCloudApi api = Bp3mCloudApi.getInstance(User_Userinfo.this);
			try {
				String email = ShaPreferLogic.getCurrentUser(User_Userinfo.this);
				String accesstoken = accountHelper.getUserToken(email).getAccessToken();
				String refreshToken = accountHelper.getUserToken(email).getRefreshToken();
				boolean headImgChanged = true;
				operationSuccess = api.uploadFamilyMember(email, accesstoken, refreshToken, 3, familyMember, userInfo,
						headImgChanged);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return operationSuccess;
		}

		/**
		 * On success it deletes the local family record for familyMember, passes userInfo to
		 * UserLogic.userExists and broadcasts a family refresh. The messages shown are the delete
		 * texts.
		 */
		protected void onPostExecute(Boolean result) {
			loadingDialog.stopSpinner();
			if (result) {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_delete_success)).show();

				FamilyManager manager = FamilyManager.getInstance();
				List<FamilyMember> list = new ArrayList<FamilyMember>();
				list.add(familyMember);
				manager.deleteRecords(User_Userinfo.this, null, list);

				UserLogic userlogic = UserLogic.getInstance(User_Userinfo.this);
				userlogic.userExists(userInfo);

				Intent familyUpdateIntent = new Intent();
				familyUpdateIntent.setAction("LoveFamily_Update_UI_Action");
				sendBroadcast(familyUpdateIntent);

			} else {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_delete_fail)).show();
			}
			// If the removed member was stored as the current user id, that id is reset to the
			// logged-in account's own id.
			if (familyMember.getUserId() == ShaPreferLogic.getCurrentUserId(User_Userinfo.this)) {
				ShaPreferLogic.setCurrentUserId(
						User_Userinfo.this,
						UserLogic.getInstance(User_Userinfo.this).getUserByName(
								ShaPreferLogic.getCurrentUser(User_Userinfo.this)).getUserId());
			}
			// For source 3 it goes to the main menu with new-task and clear-top flags and a
			// "mipush" extra of 1, instead of the per-user screen the other paths use.
			if (fromSource == 1) {
				Intent intent = new Intent(User_Userinfo.this, New_Register_Add_Friend.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent friendsManageIntent = new Intent(User_Userinfo.this, FriendsManageActivity.class);
				friendsManageIntent.putExtra("from", 2);
				startActivity(friendsManageIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 3) {
				Intent menuIntent = new Intent(User_Userinfo.this, Act_Menu.class);
				menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				menuIntent.putExtra("mipush", 1);
				startActivity(menuIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	/**
	 * Asks the server to delete userId with the logged-in account's tokens. Any exception yields
	 * false.
	 */
	private class DeleteFriendTask extends AsyncTask<Void, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean operationSuccess = false;
			Bp3mCloudApi api = Bp3mCloudApi.getInstance(User_Userinfo.this);
			try {
				String email = ShaPreferLogic.getCurrentUser(User_Userinfo.this);
				String accesstoken = accountHelper.getUserToken(email).getAccessToken();
				String refreshToken = accountHelper.getUserToken(email).getRefreshToken();
				operationSuccess = api.deleteMember(email, accesstoken, refreshToken, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return operationSuccess;
		}

		/**
		 * Local friend removal is attempted only after the server reported success, and its result
		 * is only logged. The refresh broadcasts follow either way.
		 */
		protected void onPostExecute(Boolean result) {
			loadingDialog.stopSpinner();
			if (result) {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_delete_success)).show();
				FriendLogic friendLogic = FriendLogic.getInstance(User_Userinfo.this);
				if (friendLogic.removeFriend(userId)) {
					Logger2.debug(logTag, "删除亲友成功 ");
				} else {
					Logger2.debug(logTag, "删除亲友失败 ");
				}
				Intent intent = new Intent();
				intent.setAction("LoveFamily_Update_UI_Action");
				sendBroadcast(intent);
				Intent updateIntent = new Intent();
				updateIntent.setAction("Refresh_Care_Action_Result");
				sendBroadcast(updateIntent);
			} else {
				new ToastHelper(User_Userinfo.this, getResources().getString(R.string.user_delete_fail)).show();
			}
			if (fromSource == 1) {
				Intent intent = new Intent(User_Userinfo.this, New_Register_Add_Friend.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent friendsManageIntent = new Intent(User_Userinfo.this, FriendsManageActivity.class);
				friendsManageIntent.putExtra("from", 2);
				startActivity(friendsManageIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 3) {
				Intent menuIntent = new Intent(User_Userinfo.this, Act_Menu.class);
				menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				menuIntent.putExtra("mipush", 1);
				startActivity(menuIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	/**
	 * Runs on syncThread after the password prompt. Every outcome becomes a message code for
	 * syncHandler: 902 with no network, 901 on a timeout, 111 on any other exception or a failed
	 * local update, 100 on success, and any other server status is forwarded unchanged.
	 */
	Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {

			AccountClient client = AccountClient.getInstance(User_Userinfo.this);

			try {
				if (!isNetworkAvailable(User_Userinfo.this)) {
					syncHandler.sendEmptyMessage(902);// 无网络连接
				} else {
					String email = ShaPreferLogic.getCurrentUser(User_Userinfo.this);
					String accesstoken = accountHelper.getUserToken(email).getAccessToken();
					String refreshToken = accountHelper.getUserToken(email).getRefreshToken();
					// Downloads the profile for userAccount using the logged-in account's tokens.
					int statusResult = client.downloadUserInfo(userAccount, accesstoken, refreshToken);

					if (statusResult == 100) {
						Logger2.debug("tutu", "同步用户数据成功");
						// Rebuilds the whole local record from the download, with a fallback for
						// each unset value: a fixed default birthday, gender 0, sporter 2, the
						// user id as name, height 175, weight 85.0 and cloud flag 1.
						UserInfo newUser = new UserInfo();
						newUser.setUserName(userAccount);
						newUser.setPassWord(password);
						newUser.setUserId(client.userInfo.getUserId());
						// The birthday is replaced by the default both when its text is empty and
						// when it equals the fixed value also filtered in SyncUserTask.
						if ((client.userInfo.getBirthDay() + "").equals("")) {
							newUser.setBirthDay(-189417600L);
						} else {
							if ((client.userInfo.getBirthDay() + "").equals("-2208988800")) {
								newUser.setBirthDay(-189417600L);// birthday
							} else {
								newUser.setBirthDay(client.userInfo.getBirthDay());// birthday
							}
						}
						if (!(client.userInfo.getGender() + "").equals("") && client.userInfo.getGender() != -1) {
							newUser.setGender(client.userInfo.getGender()); // gender
						} else {
							newUser.setGender(0);
						}
						if (!(client.userInfo.getIsSporter() + "").equals("") && client.userInfo.getIsSporter() != -1) {
							newUser.setIsSporter(client.userInfo.getIsSporter()); // sporter
						} else {
							newUser.setIsSporter(2);
						}
						// An empty name falls back to the id as text, for example user id 42
						// becomes the name "42".
						if (client.userInfo.getName().equals("")) {
							newUser.setName(newUser.getUserId() + "");
						} else {
							newUser.setName(client.userInfo.getName());// name
						}
						if (!(client.userInfo.getHeight() + "").equals("") && client.userInfo.getHeight() != -1) {
							newUser.setHeight(client.userInfo.getHeight());// height
						} else {
							newUser.setHeight(175);
						}
						if (!(client.userInfo.getWeight() + "").equals("") && client.userInfo.getWeight() != -1.0) {
							newUser.setWeight(client.userInfo.getWeight());// weight
						} else {
							newUser.setWeight(85.0F);
						}
						newUser.setNation(client.userInfo.getNation());
						newUser.setLanguage(client.userInfo.getLanguage());
						if (client.userInfo.getUserCloud() == -1) {
							newUser.setUserCloud(1);
						} else {
							newUser.setUserCloud(client.userInfo.getUserCloud());
						}
						// When the sync timestamp has the fixed unset value, the timestamp becomes
						// now and the logo resets to "0.png" with time 0. Otherwise the logo name
						// is built from the logo time, so a logoTs of 1234 gives "1234.png".
						if ((client.userInfo.getSyncTimestamp() + "").equals("-2208988800")) {
							newUser.setSyncTimestamp(Long.valueOf(AppUtils.nowSeconds()));
							newUser.setLogo("0.png");
							newUser.setLogoTs(0L);
						} else {
							newUser.setSyncTimestamp(client.userInfo.getSyncTimestamp());
							newUser.setLogo(client.userInfo.getLogoTs() + ".png");
							newUser.setLogoTs(client.userInfo.getLogoTs());
						}
						// The image is fetched only when the server gave a non-empty logo
						// reference, keyed by its logo time.
						if (!client.userInfo.getLogo().equals("")) {
							AppUtils.downloadImageIfMissing(client.userInfo.getLogo(), client.userInfo.getLogoTs() + "");
						}
						newUser.setActivityLevel(client.userInfo.getActivityLevel());

						UserLogic logic = UserLogic.getInstance(User_Userinfo.this);
						if (logic.updateUser(newUser)) {
							int loginUserId = UserLogic.getInstance(User_Userinfo.this).getUserByName(email).getUserId();
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setUserId(loginUserId);
							friendInfo.setNickName(newUser.getName());
							friendInfo.setRemark(newUser.getName());
							friendInfo.setHeadImg(newUser.getLogo());
							friendInfo.setTs(newUser.getSyncTimestamp());
							friendInfo.setIHealthId(email);
							Logger2.debug("tutu", "update成功");
							syncHandler.sendEmptyMessage(100);
						} else {
							Logger2.debug("tutu", "update失败");
							syncHandler.sendEmptyMessage(111);
						}

					} else {
						Logger2.debug("tutu", "update失败");
						syncHandler.sendEmptyMessage(statusResult);
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				syncHandler.sendEmptyMessage(901);// 请求超时
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				syncHandler.sendEmptyMessage(901);// 请求超时
			} catch (Exception e) {
				e.printStackTrace();
				syncHandler.sendEmptyMessage(111);
			}
		}
	};

	/**
	 * Maps status codes from syncRunnable to UI actions. 100 reloads the form and 200 broadcasts
	 * and closes the screen. 203 and 204 re-prompt for the password the first time and log out
	 * after a confirmed prompt. 205, 206, 207 and 209 always log out. Unlisted codes show the
	 * generic save-failure text.
	 */
	private Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 902:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_notnet));
				break;

			case 901:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_connect_timeout));
				break;
			case 100:
				progressDialog.dismiss();
				loadUserInfo();
				break;
			case 200:
				progressDialog.dismiss();
				Intent immyfamilyIntent = new Intent();
				immyfamilyIntent.setAction("");
				immyfamilyIntent.setAction("LoveFamily_From_UserInfo_Action");
				sendBroadcast(immyfamilyIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case 111:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));
				break;
			case 201:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_login_error));
				break;
			case 333:
				showMessage(getResources().getString(R.string.user_account_data_wrong));
				break;
			case 202:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_incorrect));
				break;
			case 203:
				progressDialog.dismiss();
				if (fromPasswordDialog) {
					showLogoutMessage(getResources().getString(R.string.user_account_updated_by_2));
				} else {
					showPasswordDialog(getResources().getString(R.string.user_account_updated_by_2));
				}
				break;
			case 204:
				progressDialog.dismiss();
				if (fromPasswordDialog) {
					showLogoutMessage(getResources().getString(R.string.user_account_updated_by_2));
				} else {
					showPasswordDialog(getResources().getString(R.string.user_account_updated_by_2));
				}
				break;
			case 205:
				progressDialog.dismiss();
				showLogoutMessage(getResources().getString(R.string.user_account_updated_by_1));
				break;
			case 206:
				progressDialog.dismiss();
				showLogoutMessage(getResources().getString(R.string.user_account_updated_by_3));
				break;
			case 207:
				progressDialog.dismiss();
				showLogoutMessage(getResources().getString(R.string.user_account_updated_by_4));
				break;
			case 209:
				progressDialog.dismiss();
				showLogoutMessage(getResources().getString(R.string.user_account_account_not_exist));
				break;
			case 214:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));
				break;
			case 215:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));
				break;

			case 211:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));
				break;
			case 222:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_data_wrong));
				break;
			case 299:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));
				break;
			case 300:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case 999:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_server_error));
				break;
			default:
				progressDialog.dismiss();
				showMessage(getResources().getString(R.string.user_account_save_fail));

				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Only RESULT_OK results are handled; anything else is just logged. Gallery results go on to
	 * cropping. Camera results are either stored from the returned thumbnail or sent to cropping
	 * when a URI is present. Crop results are turned into a circular image and stored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.error(logTag, "onActivityResult ");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 16: // gallery
				avatarChanged = true;
				Uri uri = data.getData();
				cropImage(uri);
				break;
			case 17: // camera
				avatarChanged = true;
				// The camera returns its thumbnail in the "data" extra. Without it the user sees
				// an error and nothing changes.
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				if (photo == null) {
					Logger2.error(logTag, "error 3");
					Toast.makeText(this, getResources().getString(R.string.misake), Toast.LENGTH_SHORT).show();
					return;
				}
				Logger2.debug(logTag, data.getData() + "photo");
				if (data.getData() == null) {
					try {
						long curr_time_seconds = AppUtils.nowSeconds();
						photoName = "" + curr_time_seconds;
						if (AppUtils.isStorageMounted()) {
							// Cuts a 100 by 100 square from the centre: for a 640 by 480 thumbnail
							// the centre is (320, 240), so the cut starts at (270, 190). A
							// thumbnail smaller than 100 pixels on a side makes
							// Bitmap.createBitmap throw, which the generic catch turns into an
							// error toast.
							int rw = photo.getWidth() / 2;
							int rh = photo.getHeight() / 2;
							int size = 100;
							Bitmap rectBitmap = Bitmap.createBitmap(photo, rw - size / 2, rh - size / 2, size, size);
							Bitmap circleBitmap = AppUtils.toCircleBitmap(rectBitmap);
							rectBitmap.recycle();
							// The image is stored under the seconds-based name, and the same name
							// plus ".png" goes into familyMember and userInfo so the next upload
							// refers to it.
							AppUtils.saveBitmapToStorage(photoName, circleBitmap);
							avatarView.setImageBitmap(circleBitmap);
							familyMember.setHeadImg(photoName + ".png");
							userInfo.setLogo(photoName + ".png");
							userInfo.setLogoTs(curr_time_seconds);
						} else {
							Toast.makeText(this, getResources().getString(R.string.add_device_store), Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						Logger2.error(logTag, "error IOException(红米无SD卡无权限)");
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.add_device_store), Toast.LENGTH_SHORT).show();
						return;
					} catch (Exception e) {
						Logger2.error(logTag, "error 4");
						Toast.makeText(this, getResources().getString(R.string.misake), Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					cropImage(data.getData());
				}
				break;
			case 18: // crop photo
				avatarChanged = true;
				// The cropped bitmap comes from the "data" extra requested by cropImage. A result
				// without extras or without that bitmap is reported and ignored.
				Bundle extras = data.getExtras();
				Bitmap croppedPhoto = null;
				if (extras != null) {
					croppedPhoto = (Bitmap) extras.getParcelable("data");
				}
				if (croppedPhoto == null) {
					Logger2.error(logTag, "error 5");
					Toast.makeText(this, getResources().getString(R.string.photo_get_no), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					long curr_time_seconds = AppUtils.nowSeconds();
					photoName = "" + curr_time_seconds;
					// Stored and recorded the same way as the camera thumbnail, but the whole
					// cropped image is made circular with no centre cut.
					if (AppUtils.isStorageMounted()) {
						Bitmap circleBitmap = AppUtils.toCircleBitmap(croppedPhoto);
						croppedPhoto.recycle();
						AppUtils.saveBitmapToStorage(photoName, circleBitmap);
						avatarView.setImageBitmap(circleBitmap);
						familyMember.setHeadImg(photoName + ".png");
						userInfo.setLogo(photoName + ".png");
						userInfo.setLogoTs(curr_time_seconds);
					} else {
						Toast.makeText(this, getResources().getString(R.string.add_device_store), Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
					Logger2.error(logTag, "error IOException(红米无SD卡无权限)");
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.add_device_store), Toast.LENGTH_SHORT).show();
					return;
				} catch (Exception e) {
					Logger2.error(logTag, "error 4");
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.photo_get_no), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
		} else {
			Logger2.error(logTag, "error 1");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_userinfo);
		// The loading dialog is created before any task can start, since every task stops its
		// spinner.
		loadingDialog = new LoadingDialog(this, "");
		readIntentExtras();
		initViews();
		loadUserInfo();
		// For the "Guest" account, all edit controls are re-enabled after initViews may have
		// disabled them.
		if (ShaPreferLogic.getCurrentUser(User_Userinfo.this).equals("Guest")) {
			avatarView.setEnabled(true);
			nameEdit.setEnabled(true);
			maleText.setEnabled(true);
			femaleText.setEnabled(true);
			birthdayView.setEnabled(true);
			heightView.setEnabled(true);
			weightView.setEnabled(true);
		}
		// accountHelper must be set before any add, delete, remark or password sync runs, since
		// they all read tokens from it.
		accountHelper = AppUtils.getInstance(User_Userinfo.this);
		loadingDialog.startSpinner();
		SyncUserTask syncTask = new SyncUserTask();
		syncTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It hides the keyboard and goes to the screen chosen by
		// fromSource; with no matching source the screen stays open. Other keys return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hideKeyboard();
			if (fromSource == 1) {
				Intent intent = new Intent(this, New_Register_Add_Friend.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent friendsManageIntent = new Intent(this, FriendsManageActivity.class);
				friendsManageIntent.putExtra("from", 2);
				startActivity(friendsManageIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (fromSource == 3) {
				Intent personalHostIntent = new Intent(this, NewPersonnalHost.class);
				personalHostIntent.putExtra("userid", userId);
				startActivity(personalHostIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		Logger2.info("life", "User_Userinfo onPause 被调用");

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the global device parameters from the keys onSaveInstanceState wrote; the key
		// names must stay paired, for example "usbflag" with isLoggedIn. Fonts are then loaded
		// again.
		super.onRestoreInstanceState(savedInstanceState);
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
		AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
		AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
		FontLoader.loadFonts(this);
	}

	@Override
	protected void onResume() {
		Logger2.info("life", "User_Userinfo onResume 被调用");
		// The first resume after an outside activity clears resumeFromExternal and keeps
		// fromExternalActivity true. Any later resume sets fromExternalActivity back to false.
		if (resumeFromExternal) {
			resumeFromExternal = false;
			fromExternalActivity = true;
		} else {
			fromExternalActivity = false;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the global device parameters so that onRestoreInstanceState can put them back
		// after the process is recreated.
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
		outState.putInt("testUserId", AppsDeviceParameters.retryCount);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Logger2.info("life", "User_Userinfo onStop 被调用");
		super.onStop();
	}

}
