/*
 * Runs a five-step form for adding a family member (name, birth date, gender, height, weight),
 * where each step is a layout that slides over the previous one, plus a picker for the member's
 * photo icon. onCreate calls initData first so a preset nickname exists, then collects the step
 * layouts into stepViews in display order and wires every step button, the back button and the
 * field editors. The step buttons, the back key, slide and slideBack share currentStep and the
 * isAnimating flag, so only one transition runs at a time. Each field opens its own editor
 * activity, and a photo from the camera or gallery may pass through a system crop before it is
 * saved as an icon. uiHandler enables or greys the step buttons according to whether their fields
 * hold text.
 */
package com.ellelor.aijiakang.ui.user;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.data.model.FamilyMember;
import com.ellelor.aijiakang.data.model.User;
import com.ellelor.aijiakang.data.model.UserInfo;
import com.ellelor.aijiakang.dialog.LoadingDialog;
import com.ellelor.aijiakang.dialog.PhotoDialog;
import com.ellelor.aijiakang.dialog.PhotoDialogListener;
import log.Logger2;
import com.ellelor.aijiakang.manager.DatabaseManager;
import com.ellelor.aijiakang.manager.UserInfoManager;
import com.ellelor.aijiakang.manager.UserSession;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.utils.PhotoUtils;

import iHealth.AiJiaKang.MI.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加成员
 */

public class AddFamilyPersonActivity extends BaseActivity {
	
	private ImageView backButton;
	TextView titleText;
	/**
	 * Set by slide and slideBack while a transition runs and cleared when the outgoing view's
	 * animation ends; every step button and the back key check it so a second move cannot start
	 * mid-transition.
	 */
	Boolean isAnimating = false;
	/**
	 * Index into stepViews of the visible step; step buttons add one after starting slide, the
	 * back key subtracts one after starting slideBack.
	 */
	int currentStep = 0;
	/**
	 * Filled in onCreate as name, birth, gender, height, weight, so indexes 0 to 4 follow the
	 * form's order.
	 */
	ArrayList<View> stepViews = new ArrayList<View>();
	LinearLayout nameLayout;
	LinearLayout birthLayout;
	LinearLayout genderLayout;
	LinearLayout heightLayout;
	LinearLayout weightLayout;
	TextView nameNextStep;
	TextView birthNextStep;
	TextView genderNextStep;
	TextView heightNextStep;
	TextView weightNextStep;
	// userIcon

	private ImageView userIcon;
	// nickname
	private RelativeLayout nicknameClickLayout;
	TextView nicknameText;
	// birth
	private RelativeLayout birthClickLayout;
	TextView birthText;
	// gender
	private RelativeLayout genderClickLayout;
	TextView genderText;
	// height
	private RelativeLayout heightClickLayout;
	TextView heightText;
	// weight
	private RelativeLayout weightClickLayout;
	TextView weightText;
	/**
	 * Start values handed to the birthday, height, weight and gender editors as their current
	 * selection.
	 */
	int birthYear = 1970;
	int birthMonth = 1;
	int birthDay = 1;

	int height = 170;
	float weight = 70;
	int gender = 0;
	/**
	 * Built in initData with owner, empty photo name, creation time and type 0; the photo name is
	 * replaced once a photo is saved.
	 */
	FamilyMember familyMember = new FamilyMember();

	/**
	 * Names of the members returned by getFamilyMembers(this, 0), collected in initData.
	 */
	List<String> memberNames = new ArrayList<String>();

	/**
	 * Comes from the launching intent; a nonzero value makes initData load that profile and its
	 * nickname.
	 */
	private int userId = 0;
	/**
	 * Launch mode from the intent: 0 hides the back button, 1 starts the nickname editor for
	 * result and makes back at the first step open New_Register_Add_Friend, 2 makes leaving return
	 * to FriendsManageActivity.
	 */
	int from = 0;

	String nickname = "";
	/**
	 * Snapshot of the nickname text taken when the name step's button is pressed; nickname is the
	 * value preloaded from a profile.
	 */
	private String pendingNickname = "";

	LoadingDialog loadingDialog;

	PhotoDialog photoDialog;

	/**
	 * Replaced by the loaded profile when userId is nonzero; the photo handlers write the saved
	 * photo name and time into it.
	 */
	UserInfo userInfo = new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfamilypersonactivity);

		// getInt falls back to 0 when a key is missing, so an absent userId skips profile loading.
		userId = getIntent().getExtras().getInt("userId", 0);
		from = getIntent().getExtras().getInt("from");
		Logger2.debug("", "userId " + userId);
		// Must run before the name button state and nicknameText are set below, since both read
		// the nickname it loads.
		initData();

		loadingDialog = new LoadingDialog(this, "");
		photoDialog = new PhotoDialog(AddFamilyPersonActivity.this, photoListener,
				new int[] { R.string.user_take_photo_take,
						R.string.user_take_photo_choose });

		titleText = (TextView) this
				.findViewById(R.id.add_family_person_title_txt);
		titleText.setText(getResources().getString(
				R.string.add_family_person_area_name));
		backButton = (ImageView) this.findViewById(R.id.add_family_person_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only mode 2 reopens the friends screen; every mode finishes this activity.
				if (from == 2) {
					Intent intent = new Intent(AddFamilyPersonActivity.this,
							FriendsManageActivity.class);
					intent.putExtra("from", from);
					startActivity(intent);
				}
				finish();
			}
		});
		if (from == 0) {
			backButton.setVisibility(View.GONE);
		}
		nameLayout = (LinearLayout) this
				.findViewById(R.id.add_family_person_name_layout);
		birthLayout = (LinearLayout) this
				.findViewById(R.id.add_family_person_birth_layout);
		genderLayout = (LinearLayout) this
				.findViewById(R.id.add_family_person_gender_layout);
		heightLayout = (LinearLayout) this
				.findViewById(R.id.add_family_person_height_layout);
		weightLayout = (LinearLayout) this
				.findViewById(R.id.add_family_person_weight_layout);
		// Order here defines step order; the index arithmetic in the step buttons and onKeyDown
		// depends on it.
		stepViews.add(nameLayout);
		stepViews.add(birthLayout);
		stepViews.add(genderLayout);
		stepViews.add(heightLayout);
		stepViews.add(weightLayout);

		nameNextStep = (TextView) this
				.findViewById(R.id.add_family_person_name_next_step);
		nameNextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so it sees whatever the nickname editor or a
				// refresh put there.
				pendingNickname = ((TextView) nicknameText).getText()
						.toString();
				if (pendingNickname.equals("")) {
					// Duration 0 is Toast.LENGTH_SHORT. An empty name stops here before the
					// animation check, so the hint shows even mid-transition.
					Toast.makeText(AddFamilyPersonActivity.this,
							R.string.name_hint, 0).show();
					return;
				}
				if (isAnimating) {
					return;
				}
				// The incoming layout is brought to the front so it draws above the outgoing one;
				// currentStep is raised only after slide, so slide's title switch sees the step
				// being left.
				View currentView = stepViews.get(currentStep);
				View nextView = stepViews.get(currentStep + 1);
				nextView.bringToFront();
				slide(nextView, currentView);
				currentStep++;
			}
		});
		// Initial state of the name button: enabled only when initData found a nickname.
		if (!nickname.equals("")) {
			nameNextStep
					.setBackgroundResource(R.drawable.userinfo_delete_bg);
			nameNextStep.setClickable(true);
		} else {
			nameNextStep
					.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
			nameNextStep.setClickable(false);
		}
		birthNextStep = (TextView) this
				.findViewById(R.id.add_family_person_birth_next_step);
		birthNextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnimating) {
					return;
				}
				View currentView = stepViews.get(currentStep);
				View nextView = stepViews.get(currentStep + 1);
				nextView.bringToFront();
				slide(nextView, currentView);
				currentStep++;
			}
		});
		// setOnClickListener makes a view clickable, so setClickable(false) must come after it; in
		// the other order the grey button would still react.
		birthNextStep
				.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
		birthNextStep.setClickable(false);
		genderNextStep = (TextView) this
				.findViewById(R.id.add_family_person_gender_next_step);
		genderNextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnimating) {
					return;
				}
				View currentView = stepViews.get(currentStep);
				View nextView = stepViews.get(currentStep + 1);
				nextView.bringToFront();
				slide(nextView, currentView);
				currentStep++;
			}
		});
		genderNextStep
				.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
		genderNextStep.setClickable(false);
		heightNextStep = (TextView) this
				.findViewById(R.id.add_family_person_height_next_step);
		heightNextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnimating) {
					return;
				}
				View currentView = stepViews.get(currentStep);
				View nextView = stepViews.get(currentStep + 1);
				nextView.bringToFront();
				slide(nextView, currentView);
				currentStep++;
			}
		});
		heightNextStep
				.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
		heightNextStep.setClickable(false);
		weightNextStep = (TextView) this
				.findViewById(R.id.add_family_person_weight_next_step);
		// Same advance logic as the earlier step buttons.
		weightNextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isAnimating) {
					return;
				}
				View currentView = stepViews.get(currentStep);
				View nextView = stepViews.get(currentStep + 1);
				nextView.bringToFront();
				slide(nextView, currentView);
				currentStep++;

			}
		});
		weightNextStep
				.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
		weightNextStep.setClickable(false);

		// userIcon
		userIcon = (ImageView) this
				.findViewById(R.id.add_family_person_usericon);
		// Placeholder icon until a photo is saved; tapping it opens the take/choose dialog whose
		// callbacks are photoListener.
		userIcon.setImageResource(R.drawable.result_photo);
		userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.show();
			}
		});

		// nickname
		nicknameClickLayout = (RelativeLayout) this
				.findViewById(R.id.add_family_person_nickname_click_layout);
		nicknameClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFamilyPersonActivity.this,
						NicknameActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("nickname", nickname);
				// Only mode 1 waits for a result; in other modes the editor is started without
				// one.
				if (from == 1) {
					startActivityForResult(intent, 1);
				} else {
					startActivity(intent);
				}
			}
		});

		nicknameText = (TextView) this
				.findViewById(R.id.add_family_person_nickname);
		nicknameText.setText(nickname);
		// birth
		birthClickLayout = (RelativeLayout) this
				.findViewById(R.id.add_family_person_birth_click_layout);
		birthClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFamilyPersonActivity.this,
						BirthdayActivity.class);
				intent.putExtra("year", birthYear);
				intent.putExtra("month", birthMonth);
				intent.putExtra("day", birthDay);
				// Request codes 10, 20, 30 and 40 identify the birthday, gender, height and weight
				// editors.
				startActivityForResult(intent, 10);
			}
		});
		birthText = (TextView) this
				.findViewById(R.id.add_family_person_birth);
		birthText.setText("");
		// gender
		genderClickLayout = (RelativeLayout) this
				.findViewById(R.id.add_family_person_gender_click_layout);
		genderClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFamilyPersonActivity.this,
						GenderActivity.class);
				intent.putExtra("gender", gender);
				startActivityForResult(intent, 20);
			}
		});

		genderText = (TextView) this
				.findViewById(R.id.add_family_person_gender);
		// Gender is reset and its text cleared so the gender step starts with no choice shown.
		gender = 0;
		genderText.setText("");
		// height
		heightClickLayout = (RelativeLayout) this
				.findViewById(R.id.add_family_person_height_click_layout);
		heightClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFamilyPersonActivity.this,
						HeightActivity.class);
				intent.putExtra("height", height);
				startActivityForResult(intent, 30);
			}
		});

		heightText = (TextView) this
				.findViewById(R.id.add_family_person_height);
		heightText.setText("");
		// weight
		weightClickLayout = (RelativeLayout) this
				.findViewById(R.id.add_family_person_weight_click_layout);
		weightClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFamilyPersonActivity.this,
						WeightActivity.class);
				intent.putExtra("weight", weight);
				startActivityForResult(intent, 40);
			}
		});

		weightText = (TextView) this
				.findViewById(R.id.add_family_person_weight);
		weightText.setText("");

	}

	/**
	 * Prepares the new member's defaults, gathers existing member names and, for a nonzero userId,
	 * loads that profile and its nickname.
	 */
	private void initData() {
		nickname = "";
		DatabaseManager dbManager = DatabaseManager.getInstance();
		// This local User shadows the userInfo field, which is why the profile below is assigned
		// through this.userInfo.
		User userInfo = dbManager.getUser(this, UserSession.getCurrentUser(this));
		familyMember.setOwnerId(userInfo.getId());
		familyMember.setPhotoName("");
		familyMember.setCreateTime(PhotoUtils.getTimestamp());
		familyMember.setType(0);
		// Each returned member contributes its name; an empty list leaves memberNames empty.
		List<FamilyMember> familyMembers = dbManager.getFamilyMembers(this, 0);
		for (int i = 0; i < familyMembers.size(); i++) {
			memberNames.add(familyMembers.get(i).getName());
		}
		if(userId!=0) {
			this.userInfo = UserInfoManager.getInstance(this).getUserInfo(userId);
			nickname = this.userInfo.getNickname();
		}
	}

	// 优先调用三星相机，找不到时使用系统默认相机
	private void takePhoto() {
		// First tries a camera app from one fixed package; if it is not installed or has no
		// launcher activity, falls back to any app that handles IMAGE_CAPTURE.
		boolean launched;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which the
			// catch turns into the fallback.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.sec.android.app.camera", 0);
			if (packageInfo.packageName != null) {
				PackageManager packageManager = getPackageManager();
				// A MAIN/LAUNCHER query limited to that package finds its launcher activity, whose
				// component then receives the capture intent.
				Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
				launcherIntent.addCategory("android.intent.category.LAUNCHER");
				launcherIntent.setPackage(packageInfo.packageName);
				ResolveInfo info = packageManager
						.queryIntentActivities(launcherIntent, 0).iterator().next();
				if (info != null) {
					String packageName = info.activityInfo.packageName;
					String className = info.activityInfo.name;
					Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					ComponentName componentName = new ComponentName(packageName, className);
					Logger2.debug("packageName+++++++++++++++++", packageName);
					Logger2.debug("className+++++++++++++++++", className);
					captureIntent.setComponent(componentName);
					startActivityForResult(captureIntent, requestCamera);
					launched = true;
				} else {
					launched = false;
				}
			} else {
				launched = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			launched = false;
		}
		if (!launched) {
			startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), requestCamera);
		}
	}

	private void choosePhoto() {
		// Opens a picker over external image storage; the chosen URI returns under requestPick and
		// goes on to cropping.
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestPick);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info("LL", "onActivityResult ");
		// Canceled or failed results only log; a photo is recorded only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestPick:// 直接从相册获取
				// 调用系统裁剪功能
				cropPhoto(data.getData());
				break;
			case requestCamera:// 调用照相机
				// A capture without an output target returns a thumbnail bitmap in the "data"
				// extra.
				Bitmap photo_camera = data.getParcelableExtra("data");
				if (photo_camera != null) {
					System.out.println("开始点我截图片啦1！！！！！！！！！！！！");
					Logger2.debug("tutu", data.getData() + "photo");
					// With no URI the thumbnail is center-cropped here; when a URI is returned it
					// goes through the system crop instead.
					if (data.getData() == null) {
						try {

							long time = PhotoUtils.getTimestamp();

							photoName = time + "";

							if (PhotoUtils.hasSdCard()) {
								// Cuts a centered 100-pixel square, clamped per axis: a 160x120
								// thumbnail gives x 30, y 10, size 100x100; an 80x120 one gives x
								// 0 with full width 80, y 10, height 100.
								int length_camera = 100;

								Bitmap layer3_camera = Bitmap
										.createBitmap(
												photo_camera,
												(photo_camera.getWidth() / 2 - (length_camera / 2)) < 0 ? (0)
														: photo_camera.getWidth() / 2 - (length_camera / 2),
												(photo_camera.getHeight() / 2 - (length_camera / 2)) < 0 ? (0)
														: photo_camera.getHeight() / 2 - (length_camera / 2),
												(photo_camera.getWidth() / 2 - (length_camera / 2)) < 0 ? (photo_camera
														.getWidth())
														: length_camera,
												(photo_camera.getHeight() / 2 - (length_camera / 2)) < 0 ? (photo_camera
														.getHeight())
														: length_camera);

								final Bitmap layer4_camera = PhotoUtils
										.toIconBitmap(layer3_camera);
								// The intermediate square is recycled once toIconBitmap has
								// produced the icon.
								layer3_camera.recycle();

								// File is saved under the timestamp name; the member and profile
								// records store that name plus ".png".
								PhotoUtils.saveBitmap(photoName,
										layer4_camera);

								userIcon.setImageBitmap(layer4_camera);

								familyMember.setPhotoName(photoName + ".png");

								userInfo.setPhotoName(photoName + ".png");

								userInfo.setPhotoTime(time);
							} else {

								Toast.makeText(
										AddFamilyPersonActivity.this,
										getResources()
												.getString(
														R.string.user_userinfo_nosdcard),
										Toast.LENGTH_LONG).show();
							}
						} catch (IOException e) {
							Logger2.info("LL",
									"error IOException(红米无SD卡无权限)");
							e.printStackTrace();
							Toast.makeText(
									AddFamilyPersonActivity.this,
									getResources().getString(
											R.string.user_userinfo_nosdcard),
									Toast.LENGTH_SHORT).show();
							// Leaves the switch at once, skipping the trace print below.
							break;
						} catch (Exception e) {
							Logger2.info("LL", "error 4");
							Toast.makeText(
									AddFamilyPersonActivity.this,
									getResources().getString(
											R.string.user_userinfo_takephoneError_take_failed),
									Toast.LENGTH_SHORT).show();
							break;
						}
					} else {
						// 裁剪图片
						cropPhoto(data.getData());
					}
					System.out.println("开始点我截图片啦2！！！！！！！！！！！！");
				} else {
					Logger2.info("LL", "error 3");
					Toast.makeText(
							AddFamilyPersonActivity.this,
							getResources().getString(
									R.string.user_userinfo_takephoneError_take_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case requestCrop:// 系统裁剪完成
				// The crop activity returns its bitmap in the "data" extra because cropPhoto asked
				// for return-data.
				Bundle extras1 = data.getExtras();
				Bitmap photo = null;
				if (extras1 != null) {
					photo = extras1.getParcelable("data");
				}
				if (photo != null) {
					try {
						long time = PhotoUtils.getTimestamp();
						photoName = time + "";

						if (PhotoUtils.hasSdCard()) {
							final Bitmap layer4 = PhotoUtils.toIconBitmap(photo);
							// The crop bitmap is recycled after conversion; only layer4 is shown
							// and saved.
							photo.recycle();
							PhotoUtils.saveBitmap(photoName, layer4);

							userIcon.setImageBitmap(layer4);

							familyMember.setPhotoName(photoName + ".png");

							userInfo.setPhotoName(photoName + ".png");

							userInfo.setPhotoTime(time);
						} else {

							Toast.makeText(
									AddFamilyPersonActivity.this,
									getResources().getString(
											R.string.user_userinfo_nosdcard),
									Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						Logger2.info("LL",
								"error IOException(红米无SD卡无权限)");
						e.printStackTrace();
						Toast.makeText(
								AddFamilyPersonActivity.this,
								getResources().getString(
										R.string.user_userinfo_nosdcard),
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger2.info("LL", "error 4");
						e.printStackTrace();
						Toast.makeText(
								AddFamilyPersonActivity.this,
								getResources().getString(
										R.string.user_userinfo_takephoneError_cut_failed),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Logger2.info("LL", "error 5");
					Toast.makeText(
							AddFamilyPersonActivity.this,
							getResources().getString(
									R.string.user_userinfo_takephoneError_cut_failed),
							Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		} else {
			Logger2.info("LL", "error 1");
		}
	}

	/**
	 * final fields with constant initializers are compile-time constants, which lets
	 * onActivityResult use them as case labels.
	 */
	private final int requestPick = 16; // 手机相册
	private final int requestCamera = 17; // 相机
	private final int requestCrop = 18; // 裁剪

	String photoName = "";

	/**
	 * Dialog callbacks start the camera or gallery flow; both report false to the dialog.
	 */
	private PhotoDialogListener photoListener = new PhotoDialogListener() {

		@Override
		public boolean onPhotoTake(View view) {
			takePhoto();
			return false;
		}

		@Override
		public boolean onPhotoChoose(View view) {
			choosePhoto();
			return false;
		}
	};

	/**
	 * Called for a gallery pick and for a camera result that carries a URI; the crop comes back
	 * under requestCrop.
	 */
	private void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP"); // Action属性
		intent.setDataAndType(uri, "image/*"); // 设置数据源
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256); // outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true); // 设置为true直接返回bitmap，设置false的话不返回值
		startActivityForResult(intent, requestCrop);// 采用ForResult打开
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even while animating, so a mid-transition press is dropped;
		// other keys return false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isAnimating) {
				// At the first step back leaves the form, going to a screen picked by from; later
				// steps go back one step.
				if (currentStep == 0) {
					if (from == 2) {
						Intent intent = new Intent(
								AddFamilyPersonActivity.this,
								FriendsManageActivity.class);
						intent.putExtra("from", from);
						startActivity(intent);
					} else if(from ==1) {
						Intent intent = new Intent(AddFamilyPersonActivity.this, New_Register_Add_Friend.class);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
				} else {
					// The previous step slides in from the left while the current one slides out
					// to the right.
					View currentView = stepViews.get(currentStep - 1);
					View nextView = stepViews.get(currentStep);
					slideBack(currentView, nextView);
					currentStep--;
				}
			}
			handled = true;
		}
		return handled;
	}

	// 新步骤从右侧滑入，当前步骤向左滑出
	private void slide(final View incomingView, final View outgoingView) {
		// Ignored while a transition runs. The title switch sets the same string for steps 0 to 4
		// and clears it for any other value.
		if (!isAnimating) {
			switch (currentStep) {
			case 0:
				titleText.setText(getResources().getString(
						R.string.add_family_person_area_name));
				break;
			case 1:
				titleText.setText(getResources().getString(
						R.string.add_family_person_area_name));
				break;
			case 2:
				titleText.setText(getResources().getString(
						R.string.add_family_person_area_name));
				break;
			case 3:
				titleText.setText(getResources().getString(
						R.string.add_family_person_area_name));
				break;
			case 4:
				titleText.setText(getResources().getString(
						R.string.add_family_person_area_name));
				break;
			default:
				titleText.setText("");
				break;
			}
			// Raised before the animators start and cleared only in the outgoing view's end
			// callback.
			isAnimating = true;
			incomingView.setVisibility(View.VISIBLE);
			// getAlpha below reads this 0, so the zero-length fade jumps to fully opaque as the
			// slide starts.
			incomingView.setAlpha(0);
			// Starts one view-width to the right and moves to 0 over 500 ms, matching the outgoing
			// set's 500 ms.
			ObjectAnimator layoutSlide = ObjectAnimator.ofFloat(incomingView,
					"translationX", incomingView.getWidth(), 0).setDuration(500);
			ObjectAnimator layoutFade = ObjectAnimator.ofFloat(incomingView,
					"alpha", incomingView.getAlpha(), 1f).setDuration(0);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(layoutSlide, layoutFade);

			ObjectAnimator layoutSlideOut = ObjectAnimator.ofFloat(outgoingView,
					"translationX", 0, -outgoingView.getWidth());
			AnimatorSet setOut = new AnimatorSet();
			setOut.setDuration(500);
			setOut.playTogether(layoutSlideOut);
			// Only the outgoing set has a listener, so its end decides when the next move may
			// start.
			setOut.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Hiding the old step and resetting its offset leaves it at its origin, ready
					// for slideBack to slide it in again.
					outgoingView.setVisibility(View.INVISIBLE);
					outgoingView.setTranslationX(0);
					isAnimating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			set.start();
			setOut.start();
		}
	}

	/**
	 * Mirror of slide: currentView enters from one width left, nextView exits to the right, and
	 * nextView's end callback clears isAnimating.
	 */
	final void slideBack(final View currentView, final View nextView) {
		if (!isAnimating) {
			isAnimating = true;
			currentView.setVisibility(View.VISIBLE);
			currentView.setAlpha(0);
			ObjectAnimator layoutSlide = ObjectAnimator.ofFloat(currentView,
					"translationX", -currentView.getWidth(), 0).setDuration(500);
			ObjectAnimator layoutFade = ObjectAnimator.ofFloat(currentView,
					"alpha", currentView.getAlpha(), 1f).setDuration(0);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(layoutSlide, layoutFade);

			ObjectAnimator layoutSlideNext = ObjectAnimator.ofFloat(nextView,
					"translationX", 0, nextView.getWidth());
			AnimatorSet setNext = new AnimatorSet();
			setNext.setDuration(500);
			setNext.playTogether(layoutSlideNext);
			setNext.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					nextView.setVisibility(View.INVISIBLE);
					nextView.setTranslationX(0);
					isAnimating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			set.start();
			setNext.start();
		}
	}

	/**
	 * When run, clears flag.
	 */
	Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			flag = false;
		}
	};
	boolean flag = false;

	/**
	 * When run, posts message 1 to uiHandler, which recomputes the step button states on the
	 * handler's thread.
	 */
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			Bundle data = new Bundle();
			Message msg = new Message();
			msg.setData(data);
			msg.what = 1; // 刷新界面
			uiHandler.sendMessage(msg);
		}
	};

	/**
	 * Created without a looper argument on the thread that builds the activity, so its messages
	 * are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 刷新界面
				// Each of the name, birth and gender buttons is enabled with the active background
				// when its field has text, and greyed and disabled when the field is empty.
				CharSequence nameValue = ((TextView) nicknameText).getText();
				String name = nameValue.toString();
				if (!name.equals("")) {
					nameNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_bg);
					nameNextStep.setClickable(true);
				} else {
					nameNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
					nameNextStep.setClickable(false);
				}
				
				if (!birthText.getText().toString().equals("")) {
					birthNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_bg);
					birthNextStep.setClickable(true);
				} else {
					birthNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
					birthNextStep.setClickable(false);
				}

				if (!genderText.getText().toString().equals("")) {
					genderNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_bg);
					genderNextStep.setClickable(true);
				} else {
					genderNextStep
							.setBackgroundResource(R.drawable.userinfo_delete_grey_bg);
					genderNextStep.setClickable(false);
				}	
				break;
			}
		}
	};

}
