/*
 * Builds a new family member from a form (name, gender, birth date, height, weight and an optional
 * avatar), uploads it through Bp3mCloudApi on a background task, and on success stores the member
 * and its profile locally and broadcasts a refresh. onCreate lays out the screen, runs initViews
 * to find views and wire listeners, then fillDefaultValues to seed the form and attach the current
 * user's family id. The save click turns the displayed texts into the two records and starts
 * SaveMemberTask, whose onPostExecute saves locally and navigates back according to the "from"
 * extra. Avatar choice runs from the picker dialog through camera or gallery, onActivityResult and
 * the crop intent, ending in a circular bitmap stored under a seconds-timestamp name. A second
 * path starts after the password dialog: syncRunnable downloads the account profile on its own
 * thread and posts integer codes to resultHandler, which dismisses the progress dialog and then
 * reloads the form or shows a dialog.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionsDialog;
import app.dialog.ToastHelper;

import app.account.AccountClient;
import app.account.Bp3mCloudApi;

import app.database2.DatabaseManager;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;

import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.UserInfo;

import app.util2.AppUtils;
import app.util2.DateUtils;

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
import android.graphics.Color;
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
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.utils.ExitApplication;

import log.Logger2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("deprecation")
public class HomeSettingAddFamilyPersonActivity extends BaseActivity {
	/**
	 * Set to true just before any camera, gallery or crop activity is launched; onResume reads
	 * resumeFromExternal to keep fromExternalActivity true for exactly the first resume after that
	 * return. Being static, both are shared by every instance of this screen.
	 */
	private static boolean fromExternalActivity;
	private static boolean resumeFromExternal;
	/**
	 * Created only in the password dialog's confirm handler; the resultHandler cases that dismiss
	 * it depend on that handler having run first.
	 */
	private ProgressDialog syncProgressDialog;
	/**
	 * Its spinner starts in the save click and stops in SaveMemberTask.onPostExecute, so it covers
	 * the whole upload.
	 */
	private LoadingDialog addingDialog;
	ImageView backButton;
	ImageView avatarView;
	TextView femaleLabel;
	ImageView femaleIcon;
	TextView maleLabel;
	ImageView maleIcon;
	EditText nameInput;
	TextView birthDateView;
	TextView heightView;
	TextView weightView;
	TextView saveButton;
	private String TAG = "NewAddFamilyPersonActivity";
	Boolean placeholderFlag = false;
	String userAccount = "";
	Handler mainHandler = new Handler();
	boolean unusedFlag = false;
	String unusedText = "";
	String unusedString = "";
	/**
	 * birthDate holds the plain year-month-day string passed to AppUtils.birthDateToSeconds on
	 * save; birthTime is the current clock time, appended only to build the displayed date.
	 */
	String birthDate = "";
	String birthTime = "";
	/**
	 * Holds "male" or "female"; the save click maps "female" to 1 and anything else to 0.
	 */
	String gender = "male";
	int accountMode = 0;
	/**
	 * loadMemberData picks the display unit from these: weightUnit 1 is pounds, 2 is stone, other
	 * values kg; heightUnit 0 is cm, other values feet.
	 */
	int weightUnit = 0;
	int heightUnit = 0;
	int unusedIndex = 0;
	int unusedCount = 0;
	String[] weightLabels = { "kg(s)", "lb(s)", "st" };
	String[] weightUnits = { "kg", "lbs", "st" };
	String[] heightUnits = { "feet", "cm" };
	protected boolean protectedFlag = false;
	/**
	 * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
	 */
	private final int REQUEST_PICK_IMAGE = 16;
	private final int REQUEST_CAMERA = 17;
	private final int REQUEST_CROP = 18;
	boolean isSelected = false;
	boolean isChecked = false;
	int defaultMode = 2;
	String photoName = "";
	/**
	 * Read from the "from" extra: 1 returns to New_Register_Add_Friend, 2 returns to
	 * FriendsManageActivity with the same extra; any other value leaves the screen open on back
	 * and after a save.
	 */
	private int fromSource = 0;
	/**
	 * Read from the "userid" extra; loadMemberData uses it to look up both the family record and
	 * the user profile.
	 */
	private int userId = 0;
	Date currentDate;
	String displayDate;
	/**
	 * Assigned in onCreate; both background paths read the current user's access and refresh
	 * tokens through it.
	 */
	AppUtils accountInfo;
	/**
	 * Filled with the password dialog's input and written as the password of the profile that
	 * syncRunnable rebuilds.
	 */
	String nickname = "";
	int unusedCounter = 0;
	/**
	 * userInfo is the FamilyMember record (family id, remark, head image, cloud tokens) and
	 * familyMember is the UserInfo profile (name, birthday, gender, height, weight, logo); the
	 * upload sends both together.
	 */
	FamilyMember userInfo = new FamilyMember();
	UserInfo familyMember = new UserInfo();
	private OptionsDialog photoPickerDialog;
	/**
	 * When true, closing showErrorDialog also finishes the screen and clears the flag.
	 */
	boolean exitAfterDialog = false;
	Thread syncThread;
	/**
	 * Becomes true once the password dialog is confirmed; after that, codes 203 and 204 lead to
	 * the logout dialog instead of asking for the password again.
	 */
	boolean isPasswordConfirmed = false;
	/**
	 * Copied from the cloud client's hasName after each upload; on failure it chooses between the
	 * syncing-problem toast and the generic failure toast.
	 */
	private boolean syncInProgress = false;

	// callback for the photo source picker: 0 = camera, 1 = gallery
	private OnPairSelectedListener pickerCallback = new OnPairSelectedListener() {
		@Override
		public void onPicked(int pickedValue, int action) {
			// Only pickedValue is used; the second argument is ignored and values other than 0 and
			// 1 do nothing.
			switch (pickedValue) {
			case 0: {
				openCamera();
				break;
			}
			case 1: {
				pickFromGallery();
				break;
			}
			}
		}
	};

	// show progress dialog
	private void showLoadingDialog(String msg) {
		// The isShowing guard keeps a second call from resetting a visible dialog; it is made
		// non-cancelable so only resultHandler can close it while the sync thread runs.
		if (!syncProgressDialog.isShowing()) {
			syncProgressDialog.setCanceledOnTouchOutside(false);
			syncProgressDialog.setCancelable(false);
			syncProgressDialog.setTitle("");
			syncProgressDialog.setMessage(msg);
			syncProgressDialog.show();
		}
	}

	// open camera, preferring the Samsung camera app when it is installed
	private void openCamera() {
		boolean intentLaunched = false;
		// Both flags are set before launching so that onResume treats the return from the camera
		// as a resume from an external activity.
		fromExternalActivity = true;
		resumeFromExternal = true;
		// getPackageInfo throws NameNotFoundException when that package is absent, which falls
		// through to the generic capture intent below.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.sec.android.app.camera", 0);
			Logger2.d("pi============", "" + info);
			if (info.packageName != null) {
				PackageManager packageManager = context.getPackageManager();
				Intent mainIntent = new Intent("android.intent.action.MAIN",
						null);
				mainIntent.addCategory("android.intent.category.LAUNCHER");
				mainIntent.setPackage(info.packageName);
				// Takes the first launcher activity of that package and uses its component to aim
				// the capture intent directly at it.
				ResolveInfo appInfo = packageManager
						.queryIntentActivities(mainIntent, 0).iterator().next();
				if (appInfo != null) {
					String pkgName = appInfo.activityInfo.packageName;
					String className = appInfo.activityInfo.name;
					// No output Uri is supplied, so the camera hands back a small bitmap in the
					// "data" extra, which the REQUEST_CAMERA branch reads.
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					ComponentName cn = new ComponentName(pkgName, className);
					Logger2.d("packageName+++++++++++++++++", pkgName);
					Logger2.d("className+++++++++++++++++", className);
					cameraIntent.setComponent(cn);
					startActivityForResult(cameraIntent, REQUEST_CAMERA);
					intentLaunched = true;
				} else {
					intentLaunched = false;
				}
			} else {
				intentLaunched = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			intentLaunched = false;
		}
		// Fallback when the preferred app is missing or unresolved: the system chooses any app
		// that handles image capture.
		if (intentLaunched == false) {
			startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		}
	}

	// pick photo from gallery
	private void pickFromGallery() {
		// The pick result carries a content Uri that onActivityResult passes on to cropImage.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		fromExternalActivity = true;
		resumeFromExternal = true;
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * Called at the end of onCreate; a missing extra leaves fromSource or userId at 0.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		fromSource = intent.getIntExtra("from", 0);
		userId = intent.getIntExtra("userid", 0);
		Logger2.d(TAG, "from = " + fromSource);
		Logger2.d(TAG, "now_userid = " + userId);
	}

	/**
	 * Must run after initViews because it writes to the views found there; the FamilyMember gets
	 * the current user's family id, an empty head image, the current seconds as its family
	 * timestamp and user id 0, which onPostExecute replaces with the id returned by the upload.
	 * The height and weight texts keep the "number space unit" form that the save click splits on.
	 */
	public void fillDefaultValues() {
		FamilyInfo family = FamilyManager.getInstance().getFamilyByUser(
				context, ShaPreferLogic.getCurrentUserId(context));
		userInfo.setFamilyId(family.getFamilyId());
		userInfo.setHeadImg("");
		userInfo.setFamilyTs(AppUtils.nowSeconds());
		userInfo.setUserId(0);

		avatarView.setImageResource(R.drawable.family_avatar_male_default);
		nameInput.setText(getResources().getString(R.string.shealth_default));
		maleLabel.setTextColor(Color.WHITE);
		maleIcon.setVisibility(View.VISIBLE);
		femaleLabel.setTextColor(Color.parseColor("#999999"));
		femaleIcon.setVisibility(View.GONE);
		gender = "male";
		birthDateView.setText("1970年1月1日");
		heightView.setText("170 cm");
		weightView.setText("60.0 kg(s)");
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
	 * swallowed so the call is harmless then.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	protected void initViews() {
		// The two string ids set the order of the choices, and that order gives the 0 (camera) and
		// 1 (gallery) values that pickerCallback receives.
		photoPickerDialog = new OptionsDialog(context, pickerCallback,
				new int[] { R.string.about_uploadphoto_btncamera,
						R.string.about_uploadphoto_btnpictures });

		backButton = (ImageView) findViewById(R.id.new_add_family_person_back);
		// Same routing as onKeyDown and the end of onPostExecute: finish this screen and slide
		// back to the screen chosen by fromSource.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				if (fromSource == 1) {
					Intent intent = new Intent(context,
							New_Register_Add_Friend.class);
					context.startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (fromSource == 2) {
					Intent intent = new Intent(context,
							FriendsManageActivity.class);
					intent.putExtra("from", fromSource);
					context.startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
		});

		avatarView = (ImageView) findViewById(R.id.new_add_family_person_avatar_img);
		avatarView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				photoPickerDialog.show();
			}
		});

		nameInput = (EditText) findViewById(R.id.new_add_family_person_name_inputtext);

		maleLabel = (TextView) findViewById(R.id.new_add_family_person_male_txt);
		maleIcon = (ImageView) findViewById(R.id.new_add_family_person_male_ico);
		// The chosen label turns white with its icon shown while the other turns grey with its
		// icon hidden; the gender field set here is what the save click reads.
		maleLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				maleLabel.setTextColor(Color.WHITE);
				maleIcon.setVisibility(View.VISIBLE);
				femaleLabel.setTextColor(Color.parseColor("#999999"));
				femaleIcon.setVisibility(View.GONE);
				gender = "male";
			}
		});

		femaleLabel = (TextView) findViewById(R.id.new_add_family_person_female_txt);
		femaleIcon = (ImageView) findViewById(R.id.new_add_family_person_female_ico);
		femaleLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				femaleLabel.setTextColor(Color.WHITE);
				femaleIcon.setVisibility(View.VISIBLE);
				maleLabel.setTextColor(Color.parseColor("#999999"));
				maleIcon.setVisibility(View.GONE);
				gender = "female";
			}
		});

		birthDateView = (TextView) findViewById(R.id.new_add_family_person_birth_inputtext);
		// Seeds the stored birth date and the formatted display date with AppUtils.formatDateStr
		// mode 1; loadMemberData repeats these steps for a loaded birthday.
		currentDate = new Date();
		birthDate = "1970-1-1";
		birthTime = DateUtils.formatTime(currentDate);
		String dateString = birthDate + " " + birthTime;
		displayDate = AppUtils.formatDateStr(context, dateString, 1);
		birthDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		heightView = (TextView) findViewById(R.id.new_add_family_person_height_inputtext);
		heightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});

		weightView = (TextView) findViewById(R.id.new_add_family_person_weight_inputtext);
		weightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});

		saveButton = (TextView) findViewById(R.id.new_add_family_person_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If any of the four texts is blank after trimming, a toast is shown and nothing
				// is built or sent.
				if (nameInput.getText().toString().trim().equals("")
						|| birthDateView.getText().toString().trim().equals("")
						|| heightView.getText().toString().trim().equals("")
						|| weightView.getText().toString().trim().equals("")) {
					new ToastHelper(
							context,
							getResources()
									.getString(
											R.string.about_familymanage_addmember_workedtoast)).show();
				} else {
					// The entered name becomes both the family remark and the profile name.
					userInfo.setFamilyRemark(nameInput.getText().toString().trim());
					familyMember.setName(nameInput.getText().toString().trim());
					// The birthday comes from the birthDate field, not from the displayed text.
					familyMember.setBirthDay(AppUtils
							.birthDateToSeconds(birthDate));
					int km = 0;
					if (gender.equals("female")) {
						km = 1;
					} else {
						km = 0;
					}
					familyMember.setGender(km);
					// The height text must keep the "number space unit" form: "170 cm" splits into
					// "170" and "cm" and gives 170, while a "feet" suffix sends the number part
					// through AppUtils.feetInchesToCm and truncates the result to an int.
					String height = heightView.getText().toString();
					String[] heightParts = height.split(" ");
					if (heightParts[1].equals("feet")) {
						float f = AppUtils.feetInchesToCm(heightParts[0]);
						familyMember.setHeight((int) f);
					} else {
						familyMember.setHeight(Integer.parseInt(heightParts[0]));
					}
					// "60.0 kg(s)" splits into "60.0" and "kg(s)" and stores 60.0; "lb(s)"
					// converts through poundsToKg and "st" passes the raw text to stonePoundsToKg.
					String weight = weightView.getText().toString();
					String[] weightParts = weight.split(" ");
					if (weightParts[1].equals("lb(s)")) {
						familyMember.setWeight(AppUtils.poundsToKg(Float
								.parseFloat(weightParts[0])));
					} else if (weightParts[1].equals("st")) {
						familyMember.setWeight(AppUtils
								.stonePoundsToKg(weightParts[0]));
					} else {
						familyMember.setWeight(Float.parseFloat(weightParts[0]));
					}
					// a zero sync timestamp becomes 1, otherwise the current time is used
					long synctime = familyMember.getSyncTimestamp();
					if (synctime == 0) {
						synctime = synctime + 1;
						familyMember.setSyncTimestamp(synctime);
					} else {
						synctime = AppUtils.nowSeconds();
						familyMember.setSyncTimestamp(synctime);
					}
					// The spinner is shown first; the task then uploads on a background thread and
					// reports on the UI thread.
					addingDialog.startSpinner();
					new SaveMemberTask().execute();
				}
			}
		});
	}

	// save and sync the new member

	private class SaveMemberTask extends AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Cleared at the start of each run so a previous attempt cannot change which failure
			// message is chosen.
			syncInProgress = false;
			Boolean response = false;
			// Tokens come from the current user's stored login; any exception is only printed,
			// leaving response false so onPostExecute takes the failure branch.
			Bp3mCloudApi cloudClient = Bp3mCloudApi.getInstance(context);
			try {
				String tempur = ShaPreferLogic.getCurrentUser(context);
				String accessToken = accountInfo.getUserToken(tempur).getAccessToken();
				String refreshToken = accountInfo.getUserToken(tempur).getRefreshToken();
				response = cloudClient.uploadFamilyMember(tempur, accessToken,
						refreshToken, 1, userInfo, familyMember, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Read after the call whether or not it threw, so the failure branch can still tell
			// which toast to show.
			syncInProgress = cloudClient.hasName;
			return response;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread once doInBackground returns.
			addingDialog.stopSpinner();
			if (result) {
				new ToastHelper(context, context.getResources().getString(
						R.string.about_familymanage_addmember_successtoast))
						.show();
				Logger2.d(TAG,
						Bp3mCloudApi.getInstance(context).memberUn);
				// Copies the id, user name and tokens that the cloud client singleton holds after
				// the upload onto the FamilyMember before saving it through FamilyManager.
				userInfo.setUserId(Bp3mCloudApi
						.getInstance(context).memberUserId);
				userInfo.setFamilyUserName(Bp3mCloudApi
						.getInstance(context).memberUn);
				userInfo.setFamilyToken(Bp3mCloudApi
						.getInstance(context).memberToken);
				userInfo.setFamilyRefreshToken(Bp3mCloudApi
						.getInstance(context).memberRefreshToken);
				FamilyManager.getInstance().saveMember(context, userInfo);
				UserLogic userLogic = UserLogic.getInstance(context);
				List<UserInfo> userInfoList = new ArrayList<>();
				// The profile gets the same id so the local family record and user record refer to
				// one user.
				familyMember.setUserId(Bp3mCloudApi
						.getInstance(context).memberUserId);
				userInfoList.add(familyMember);
				userLogic.saveUserList(userInfoList);

				// Listeners registered for this action can refresh their family lists.
				Intent intent = new Intent();
				intent.setAction("LoveFamily_Update_UI_Action");
				context.sendBroadcast(intent);
			} else {
				if (syncInProgress) {
					new ToastHelper(
							context,
							context.getResources()
									.getString(
											R.string.about_familymanage_addmember_syncingproblem))
							.show();
				} else {
					new ToastHelper(context, context.getResources().getString(
							R.string.about_familymanage_addmember_failedtoast))
							.show();
				}
			}
			// Navigation happens after both success and failure, so a failed save also leaves the
			// screen.
			if (fromSource == 1) {
				Intent intent = new Intent(context,
						New_Register_Add_Friend.class);
				context.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent intent = new Intent(context,
						FriendsManageActivity.class);
				intent.putExtra("from", fromSource);
				context.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}

	}

	/**
	 * The title is empty when the message is the modified-email toast string and otherwise uses
	 * the logout dialog title; closing also finishes the screen when exitAfterDialog is set.
	 */
	public void showErrorDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context, 5);
		dialog.setIcon(getResources().getDrawable(
				android.R.drawable.ic_dialog_info));
		if (msg.equals(getResources().getString(
				R.string.about_userset_modifiedemailtoast))) {
			dialog.setTitle("");
		} else {
			dialog.setTitle(getResources().getString(
					R.string.about_maindrawer_logoutdialogtitle));
		}
		dialog.setMessage(msg);
		dialog.setNegativeButton(
				getResources().getString(R.string.alertdialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (exitAfterDialog) {
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							exitAfterDialog = false;
						}
					}
				});
		dialog.create().show();
	}

	// 密码登录
	public void showPasswordDialog(String msg) {
		// The dialog is shown before its content view is set on its window, and it is made
		// non-cancelable so only its two buttons close it.
		final Dialog dialog = new Dialog(HomeSettingAddFamilyPersonActivity.this,
				R.style.DialogNoTitleTheme);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_session_expired_dialog_password);
		((TextView) window
				.findViewById(R.id.layout_session_expired_dialog_password_problem_txt))
				.setText(msg);
		final EditText passwordInput = (EditText) window
				.findViewById(R.id.layout_session_expired_dialog_input_password);
		Button okButton = (Button) window
				.findViewById(R.id.layout_session_expired_dialog_ok);
		Button forgetPasswordButton = (Button) window
				.findViewById(R.id.layout_session_expired_dialog_forget_password);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set before the thread starts so that a second 203 or 204 result from the new
				// attempt goes to the logout dialog.
				isPasswordConfirmed = true;
				dialog.dismiss();
				hideKeyboard();
				nickname = passwordInput.getText().toString();
				// The progress dialog is created here the first time, which is what later makes
				// resultHandler's dismiss calls work.
				if (syncProgressDialog == null) {
					syncProgressDialog = new ProgressDialog(context, 5);
				}
				showLoadingDialog(getResources().getString(
						R.string.about_userset_modifiedemailwatingtoast));
				// 开始请求网络并更新数据库 并且重新加载这些数据 重新生成一个单线程来处理数据
				syncThread = new Thread(syncRunnable);
				syncThread.start();

			}
		});

		// Closes the dialog and opens the password recovery page in a browser through ACTION_VIEW.
		forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				hideKeyboard();
				Uri passwordFindUri = Uri
						.parse("https://cloud.example/System/password_find.aspx");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, passwordFindUri);
				startActivity(browserIntent);
			}
		});
		dialog.setCancelable(false);
	}

	// clears the account and returns to the login screen once confirmed
	public void showLogoutDialog(String msg) {
		// Confirming clears the stored current user, finishes every activity tracked by
		// ExitApplication and opens User_Login.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context, 5);
		dialog.setIcon(getResources().getDrawable(
				android.R.drawable.ic_dialog_info));
		dialog.setTitle("");
		dialog.setMessage(msg);
		dialog.setNegativeButton(
				getResources().getString(R.string.alertdialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DatabaseManager.getInstance(context);
						ShaPreferLogic.setCurrentUser(context, "");
						ExitApplication.getInstance().finishAll();
						Intent intent = new Intent();
						intent.setClass(context, User_Login.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		dialog.create().show();
	}

	// result codes posted by syncRunnable
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 100 is the only one that reloads the form, using loadMemberData.
			case 100:
				syncProgressDialog.dismiss();
				loadMemberData();
				break;
			case 111:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			// Sends the user-info broadcast, then finishes this screen.
			case 200:
				syncProgressDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction("");
				intent.setAction("LoveFamily_From_UserInfo_Action");
				sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				break;
			case 201:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_ranking_logfailuretoast));
				break;
			case 202:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_getfamilyfailuretoast));
				break;
			case 203:
				syncProgressDialog.dismiss();
				// Codes 203 and 204 first ask for the password; once isPasswordConfirmed is true
				// they show the logout dialog instead.
				if (isPasswordConfirmed) {
					showLogoutDialog(getResources().getString(
							R.string.about_userset_porlogtoast4));
				} else {
					showPasswordDialog(getResources().getString(
							R.string.about_userset_porlogtoast4));
				}
				break;
			case 204:
				syncProgressDialog.dismiss();
				if (isPasswordConfirmed) {
					showLogoutDialog(getResources().getString(
							R.string.about_userset_porlogtoast4));
				} else {
					showPasswordDialog(getResources().getString(
							R.string.about_userset_porlogtoast4));
				}
				break;
			// Codes 205, 206, 207 and 209 each go straight to the logout dialog, each with its own
			// message.
			case 205:
				syncProgressDialog.dismiss();
				showLogoutDialog(getResources().getString(
						R.string.about_userset_porlogtoast3));
				break;
			case 206:
				syncProgressDialog.dismiss();
				showLogoutDialog(getResources().getString(
						R.string.about_userset_porlogtoast2));
				break;
			case 207:
				syncProgressDialog.dismiss();
				showLogoutDialog(getResources().getString(
						R.string.about_userset_porlogtoast));
				break;
			case 209:
				syncProgressDialog.dismiss();
				showLogoutDialog(getResources()
						.getString(
								R.string.about_userset_servernoresponsetoast4));
				break;
			case 211:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			case 214:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			case 215:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			case 222:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_servertimeouttoast));
				break;
			case 299:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			// Codes 300 and 333 do not dismiss the progress dialog before acting.
			case 300:
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				break;
			case 333:
				showErrorDialog(getResources().getString(
						R.string.about_userset_servertimeouttoast));
				break;
			case 404:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			case 500:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			case 901:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_maindrawer_networktimeouttoast));
				break;
			case 902:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_maindrawer_nicknametoast));
				break;
			case 999:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources()
						.getString(
								R.string.about_userset_modifiedemailfailtoast_3));
				break;
			// Any code without its own case, including server codes passed through unchanged by
			// syncRunnable, closes the progress dialog and shows the generic failure message.
			default:
				syncProgressDialog.dismiss();
				showErrorDialog(getResources().getString(
						R.string.about_userset_modifiedemailfailuretoast));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns the
	 * active network's isAvailable result.
	 */
	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null) {
				return net.isAvailable();
			}
		}
		return false;
	}

	// downloads the account profile and stores it in the local database
	Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			AccountClient accountClient = AccountClient
					.getInstance(context);

			try {
			
				// Without a network it posts 902 and skips the request.
				if (!isNetworkAvailable(context)) {
					resultHandler.sendEmptyMessage(902);
					return;
				}

				String tempur = ShaPreferLogic.getCurrentUser(context);
				// downloadUserInfo returns a code; 100 means the profile was fetched into
				// accountClient.userInfo, and any other code is forwarded unchanged to
				// resultHandler.
				int resultcode = accountClient.downloadUserInfo(
						userAccount, accountInfo.getUserToken(tempur).getAccessToken(),
						accountInfo.getUserToken(tempur).getRefreshToken());

				if (resultcode == 100) {
					Logger2.d("tutu", "同步用户数据成功");
					UserInfo user = new UserInfo();
					user.setUserName(userAccount);
					user.setPassWord(nickname);
					user.setUserId(accountClient.userInfo.getUserId());

					// Missing or marker values from the server are replaced by fixed defaults:
					// gender 0, isSporter 2, height 175, weight 85.0 and userCloud 1; the birthday
					// value -2208988800 becomes -189417600.
					if (("" + accountClient.userInfo.getBirthDay()).equals("")) {
						user.setBirthDay(-189417600);
					} else if (("" + accountClient.userInfo.getBirthDay()).equals("-2208988800")) {
						user.setBirthDay(-189417600);
					} else {
						user.setBirthDay(accountClient.userInfo.getBirthDay());
					}
					if (("" + accountClient.userInfo.getGender()).equals("")
							|| accountClient.userInfo.getGender() == -1) {
						user.setGender(0);
					} else {
						user.setGender(accountClient.userInfo.getGender());
					}
					if (("" + accountClient.userInfo.getIsSporter()).equals("")
							|| accountClient.userInfo.getIsSporter() == -1) {
						user.setIsSporter(2);
					} else {
						user.setIsSporter(accountClient.userInfo.getIsSporter());
					}
					// An empty server name falls back to the user id as text, so id 42 gives the
					// name "42".
					if (accountClient.userInfo.getName().equals("")) {
						user.setName(""+user.getUserId());
					} else {
						user.setName(accountClient.userInfo.getName());
					}
					if (("" + accountClient.userInfo.getHeight()).equals("")
							|| accountClient.userInfo.getHeight() == -1) {
						user.setHeight(175);
					} else {
						user.setHeight(accountClient.userInfo.getHeight());
					}
					if (("" + accountClient.userInfo.getWeight()).equals("")
							|| accountClient.userInfo.getWeight() == -1) {
						user.setWeight(85.0f);
					} else {
						user.setWeight(accountClient.userInfo.getWeight());
					}
					user.setNation(accountClient.userInfo.getNation());
					user.setLanguage(accountClient.userInfo.getLanguage());
					if (accountClient.userInfo.getUserCloud() == -1) {
						user.setUserCloud(1);
					} else {
						user.setUserCloud(accountClient.userInfo.getUserCloud());
					}
					// When the sync timestamp equals the marker value, the timestamp becomes now
					// and the logo resets to "0.png" with logoTs 0; otherwise the logo name is
					// built from logoTs, so 12345 gives "12345.png".
					if (("" + accountClient.userInfo.getSyncTimestamp()).equals("-2208988800")) {
						user.setSyncTimestamp(AppUtils.nowSeconds());
						user.setLogo("0.png");
						user.setLogoTs(0);
					} else {
						user.setSyncTimestamp(accountClient.userInfo.getSyncTimestamp());
						user.setLogo(accountClient.userInfo.getLogoTs() + ".png");
						user.setLogoTs(accountClient.userInfo.getLogoTs());
					}
					// Fetches the avatar image whenever the server reports a non-empty logo.
					if (!accountClient.userInfo.getLogo().equals("")) {
						AppUtils.downloadImageIfMissing(accountClient.userInfo.getLogo()
								, ""+accountClient.userInfo.getLogoTs());
					}
					user.setActivityLevel(accountClient.userInfo.getActivityLevel());
					// Only a successful local update leads to code 100; a failed update posts 111.
					if (UserLogic.getInstance(context).updateUser(user)) {
						int id = UserLogic.getInstance(context).getUserByName(
								tempur).getUserId();
						FriendInfo friendInfo = new FriendInfo();
						friendInfo.setUserId(id);
						friendInfo.setNickName(user.getName());
						friendInfo.setNickName(user
								.getName());
						friendInfo.setHeadImg(user.getLogo());
						friendInfo.setTs(user
								.getSyncTimestamp());
						friendInfo.setIHealthId(tempur);
						Logger2.d("tutu", "update成功");
						resultHandler
								.sendEmptyMessage(100);
					} else {
						Logger2.d("tutu", "update失败");
						resultHandler.sendEmptyMessage(111);
					}
				} else {
					Logger2.d("tutu", "update失败");
					resultHandler.sendEmptyMessage(resultcode);
				}
			} catch (ConnectTimeoutException ect) {
				ect.printStackTrace();
				resultHandler
						.sendEmptyMessage(901);
			} catch (SocketTimeoutException ect2) {
				ect2.printStackTrace();
				resultHandler
						.sendEmptyMessage(901);
			} catch (Exception e2) {
				e2.printStackTrace();
				resultHandler.sendEmptyMessage(111);
			}
		}
	};

	/**
	 * Asks a crop activity for a square 256 by 256 result returned inline in the "data" extra,
	 * which the REQUEST_CROP branch reads; the flags mark the coming resume as a return from
	 * outside.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		fromExternalActivity = true;
		resumeFromExternal = true;
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.e("LL", "onActivityResult ");
		if (resultCode != RESULT_OK) {
			Logger2.e("LL", "error 1");
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// The gallery Uri is cropped before use, so its image arrives later through
			// REQUEST_CROP.
			cropImage(data.getData());
			break;
		case REQUEST_CAMERA:
			Bitmap photo = null;
			// The camera thumbnail from the "data" extra; a null thumbnail only shows an error
			// toast.
			photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				System.out.println("开始点我截图片啦1！！！！！！！！！！！！");
				Logger2.d("tutu", data.getData() + "photo");
				// With no Uri, the center 100 by 100 square is cut directly: a 320 by 240
				// thumbnail gives x = 110 and y = 70. A bitmap smaller than 100 in either
				// dimension gives a negative offset, and the exception from createBitmap lands in
				// the generic catch below with a toast.
				if (data.getData() == null) {
					try {
						long local_timestamp = AppUtils.nowSeconds();
						photoName = "" + local_timestamp;
						if (AppUtils.isStorageMounted()) {
							Bitmap circleBitmap;
							int myx = photo.getWidth() / 2 - 50;
							int myy = photo.getHeight() / 2 - 50;
							Bitmap zoombitmap_temp = Bitmap
									.createBitmap(photo, myx, myy, 100,
											100);
							circleBitmap = AppUtils
									.toCircleBitmap(zoombitmap_temp);
							zoombitmap_temp.recycle();

							// The file name is the current seconds value; name plus ".png" goes
							// into both records and the same seconds value becomes the logo
							// timestamp.
							AppUtils.saveBitmapToStorage(photoName, circleBitmap);
							avatarView.setImageBitmap(circleBitmap);
							userInfo.setHeadImg(photoName + ".png");
							familyMember.setLogo(photoName + ".png");
							familyMember.setLogoTs(local_timestamp);
						} else {
							Toast.makeText(
									context,
									getResources()
											.getString(
													R.string.about_userset_edittoast4),
									Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						Logger2.e("LL",
								"error IOException(红米无SD卡无权限)");
						e.printStackTrace();
						Toast.makeText(
								context,
								getResources().getString(
										R.string.about_userset_edittoast4),
								Toast.LENGTH_SHORT).show();
						return;
					} catch (Exception e) {
						Logger2.e("LL", "error 4");
						Toast.makeText(
								context,
								getResources()
										.getString(
												R.string.about_familymanage_person_edittoast2),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// When the camera also returned a Uri, that image goes through the crop
					// activity instead.
					cropImage(data.getData());
				}
				System.out.println("开始点我截图片啦2！！！！！！！！！！！！");
			} else {
				Logger2.e("LL", "error 3");
				Toast.makeText(
						context,
						getResources().getString(
								R.string.about_familymanage_person_edittoast2),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_CROP:
			// The cropped bitmap arrives in the extras because cropImage requested return-data.
			Bundle extras = data.getExtras();
			Bitmap croppedPhoto = null;
			if (extras != null) {
				croppedPhoto = (Bitmap) extras.getParcelable("data");
			}
			if (croppedPhoto != null) {
				try {
					long local_timestamp = AppUtils.nowSeconds();
					photoName = "" + local_timestamp;
					if (AppUtils.isStorageMounted()) {
						Bitmap circleBitmap;
						circleBitmap = AppUtils
								.toCircleBitmap(croppedPhoto);
						// The source bitmap is recycled once the circular copy exists, since only
						// the copy is shown and saved.
						croppedPhoto.recycle();
						AppUtils.saveBitmapToStorage(photoName, circleBitmap);
						avatarView.setImageBitmap(circleBitmap);
						userInfo.setHeadImg(photoName + ".png");
						familyMember.setLogo(photoName + ".png");
						familyMember.setLogoTs(local_timestamp);
					} else {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.about_userset_edittoast4),
								Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
					Logger2.e("LL",
							"error IOException(红米无SD卡无权限)");
					e.printStackTrace();
					Toast.makeText(
							context,
							getResources().getString(
									R.string.about_userset_edittoast4),
							Toast.LENGTH_SHORT).show();
					return;
				} catch (Exception e) {
					Logger2.e("LL", "error 4");
					e.printStackTrace();
					Toast.makeText(
							context,
							getResources().getString(
									R.string.about_familymanage_person_edittoast),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Logger2.e("LL", "error 5");
				Toast.makeText(
						context,
						getResources().getString(
								R.string.about_familymanage_person_edittoast),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_sha_add_family_person_layout);
		addingDialog = new LoadingDialog(context, "添加中");
		initViews();
		fillDefaultValues();
		if (ShaPreferLogic.getCurrentUser(context).equals("Guest")) {
			avatarView.setEnabled(true);
			nameInput.setEnabled(true);
			maleLabel.setEnabled(true);
			femaleLabel.setEnabled(true);
			birthDateView.setEnabled(true);
			heightView.setEnabled(true);
			weightView.setEnabled(true);
			saveButton.setEnabled(true);
			accountMode = 2;
		}

		// accountInfo and the extras are set after the listeners are wired, which works because
		// those listeners only read them when clicked.
		accountInfo = AppUtils.getInstance(context);
		readIntentExtras();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			if (fromSource == 1) {
				Intent intent = new Intent(context,
						New_Register_Add_Friend.class);
				context.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else if (fromSource == 2) {
				Intent intent = new Intent(context,
						FriendsManageActivity.class);
				intent.putExtra("from", fromSource);
				context.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A logged-in user gets an information dialog whose confirm button only closes it; otherwise
	 * the session-expired dialog is shown.
	 */
	public void LogOutClick(View v) {
		if (AppsDeviceParameters.isLoggedIn) {
			new AlertDialog.Builder(context, 5)
					.setTitle(
							getResources().getString(
									R.string.about_maindrawer_nickdialogtitle))
					.setMessage(
							getResources().getString(
									R.string.about_maindrawer_logoutdialogtip_2))
					.setPositiveButton(
							getResources().getString(
									R.string.alertdialog_sure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialoginterface, int i) {

								}
							}).create().show();
		} else {// 弹出对话框告诉你 正在退出 然后清空账号数据 进入到登陆界面
			showSessionExpiredDialog();
		}
	}

	// session 退出界面
	public void showSessionExpiredDialog() {
		// Re-login clears the current user, finishes every tracked activity and opens User_Login;
		// cancel only closes the non-cancelable dialog.
		final Dialog dialog = new Dialog(HomeSettingAddFamilyPersonActivity.this,
				R.style.DialogNoTitleTheme);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_sessionout);
		Button okButton = (Button) window
				.findViewById(R.id.activity_sessionout_relogin);
		Button cancleButton = (Button) window
				.findViewById(R.id.activity_sessionout_cancle);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DatabaseManager.getInstance(context);
				ShaPreferLogic.setCurrentUser(context, "");
				ExitApplication.getInstance().finishAll();
				Intent intent = new Intent();
				intent.setClass(context, User_Login.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
		dialog.setCancelable(false);
	}

	// reloads the member's stored profile into the form
	public void loadMemberData() {
		// userInfo is replaced even when the lookup returns null, and in that case the form is
		// left untouched.
		FamilyMember member = FamilyManager.getInstance().getMemberByUser(
				context, userId);
		userInfo = member;
		if (member != null) {
			nameInput.setText(member.getFamilyRemark());
			nameInput.setSelection(userInfo.getFamilyRemark().length());
			UserLogic userLogic = UserLogic.getInstance(context);
			// familyMember is replaced only when loadUserById succeeds; otherwise the profile
			// already held is shown.
			if (userLogic.loadUserById(userId)) {
				familyMember = userLogic.currentUser;
			}
			if (familyMember != null) {
				try {
					avatarView.setImageBitmap(AppUtils
							.loadBitmapFromStorage(context, familyMember.getLogo()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (familyMember.getGender() == 0) {
					maleLabel.setTextColor(Color.WHITE);
					maleIcon.setVisibility(View.VISIBLE);
					femaleLabel.setTextColor(Color.parseColor("#999999"));
					femaleIcon.setVisibility(View.GONE);
					gender = "male";
				} else if (familyMember.getGender() == 1) {
					femaleLabel.setTextColor(Color.WHITE);
					femaleIcon.setVisibility(View.VISIBLE);
					maleLabel.setTextColor(Color.parseColor("#999999"));
					maleIcon.setVisibility(View.GONE);
					gender = "female";
				}
				birthDate = AppUtils.formatDate(familyMember.getBirthDay());
				currentDate = new Date();
				birthTime = DateUtils.formatTime(currentDate);
				String dateString = birthDate + " " + birthTime;
				displayDate = AppUtils.formatDateStr(context, dateString, 1);
				birthDateView.setText(displayDate);
				// A stored height of 0 shows as 170 and a weight of 0 as 60; the texts keep the
				// "number space unit" form that the save click parses.
				int height = familyMember.getHeight();
				if (height == 0) {
					height = 170;
				}
				if (heightUnit == 0) {
					heightView.setText(height + " cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("" + height)
							+ " feet");
				}
				float weight = familyMember.getWeight();
				if (weight == 0) {
					weight = 60;
				}
				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(weight) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(weight) + " st");
				} else {
					weightView.setText(weight + " kg(s)");
				}
			} else {
				// Reached only when no profile object is held; it writes the same defaults as a
				// new member, in the chosen units.
				maleLabel.setTextColor(Color.WHITE);
				maleIcon.setVisibility(View.VISIBLE);
				femaleLabel.setTextColor(Color.parseColor("#999999"));
				femaleIcon.setVisibility(View.GONE);
				gender = "male";
				birthDateView.setText("1970-1-1");
				if (heightUnit == 0) {
					heightView.setText("170 cm");
				} else {
					heightView.setText(AppUtils.cmToFeetInches("170") + " feet");
				}

				if (weightUnit == 1) {
					weightView.setText(AppUtils.kgToPounds(60.0f) + " lb(s)");
				} else if (weightUnit == 2) {
					weightView.setText(AppUtils.kgToStonePounds(60.0f) + " st");
				} else {
					weightView.setText("60 kg(s)");
				}
			}
		}
	}

	@Override
	protected void onPause() {
		Logger2.i("life", "User_Userinfo onPause 被调用");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger2.i("life", "User_Userinfo onResume 被调用");
		// After a return from an external activity, fromExternalActivity stays true for this one
		// resume; a later ordinary resume sets it to false.
		if (resumeFromExternal) {
			resumeFromExternal = false;
			fromExternalActivity = true;
		} else
			fromExternalActivity = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		Logger2.i("life", "User_Userinfo onStop 被调用");
		super.onStop();
	}
}
