/*
 * Shows and edits the profile of the user given by the "userid" extra: nickname, remark, birthday,
 * gender, height, weight and avatar. onCreate reads the extras, and initViews then wires each row
 * to a picker dialog whose callback writes activity fields and the matching TextView. initViews
 * fills the screen from local data through refreshUserInfo, then starts LoadUserInfoTask, which
 * downloads the account data and overwrites the same fields. Membership in the current family
 * decides whether rows are editable and whether save is shown. Save and delete run as AsyncTasks,
 * and the exits pick where to go from the "from" extra.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.ConfirmDialog2;
import app.dialog.DialogActionListener;
import app.dialog.EditDialog;
import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionPickerDialog;
import app.dialog.OptionsDialog;
import app.dialog.RichMessageDialog;
import app.dialog.ToastHelper;

import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;

import app.model3.FamilyMember;
import app.model3.UserInfo;

import app.util2.AppUtils;
import app.util2.FontLoader;

import app.account.AccountClient;
import app.account.Bp3mCloudApi;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.UserBpActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import picker.ImagePicker;
import event.BusEvent;
import event.EventType;
import org.greenrobot.eventbus.EventBus;
import log.Logger2;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import picker.DatePickerDialog;
import picker.HeightPickerDialog;
import picker.WeightPickerDialog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * All screen state lives in mutable fields shared by the click listeners, the AsyncTask callbacks
 * and onActivityResult; the tasks read or write them on the main thread, except
 * LoadUserInfoTask.doInBackground, which assigns them before onPostExecute displays them.
 */
public class UserInfoActivity extends BaseActivity {
    //相机权限
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限应用到存储卡的读和写
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String tag = "UserInfoActivity";

    /**
     * Started in onPreExecute of LoadUserInfoTask and SaveUserInfoTask, and stopped at the start
     * of each task's onPostExecute.
     */
    private LoadingDialog loadingDialog;
    private TextView titleText, saveButton, deleteButton;
    private ImageView avatarEditButton, ownAvatarImage, backButton;
    private RelativeLayout otherAvatarLayout, nicknameLayout, remarkLayout, birthdayLayout, genderLayout, heightLayout, weightLayout;
    private TextView nicknameText, remarkText, birthdayText, genderText, heightText, weightText;

    private OptionsDialog photoOptionsDialog;
    private ConfirmDialog2 deleteConfirmDialog;


    /**
     * Set to true by every avatar path (album, camera, crop result, image picker) and passed as
     * the last argument of uploadFamilyMember when saving.
     */
    private boolean avatarChanged = false;
    /**
     * Set only on the camera path, from AppUtils.nowSeconds(); the stored avatar file name is this
     * value plus ".png".
     */
    String photoName = "";

    //相册和相机请求码
    private final int pickRequestCode = 0x10;
    private final int captureRequestCode = 0x11;
    /**
     * cropImage starts the crop activity with this code, and onActivityResult matches on it to
     * read back cropName.
     */
    private final int cropRequestCode = 0x12;
    /**
     * Generated by cropImage before the crop activity starts and read when its result arrives, so
     * it must not be overwritten between the two.
     */
    private String cropName = "";

    /**
     * Both come from the intent extras; fromSource 2 and 3 pick special return destinations, and
     * any other value, including a missing extra read as 0, just finishes.
     */
    private int userId = 0;
    private int fromSource = -1;
    /**
     * Working copies that the editors and avatar handlers mutate; refreshUserInfo replaces them
     * with locally stored records, and SaveUserInfoTask uploads and persists them.
     */
    FamilyMember member = new FamilyMember();
    UserInfo userInfo = new UserInfo();

    /**
     * Editable values behind the rows; the initial values are overwritten by refreshUserInfo
     * before anything shows them. Saving reads birthday and gender from these fields, but height
     * and weight from the displayed text.
     */
    private String nickname = "";
    private String displayName = "";
    private int gender = 1;
    private String avatarPath = "";
    private int birthYear = 1993;
    private int birthMonth = 9;
    private int birthDay = 15;
    private float weight = 55.5f;
    private int heightCm = 172;


    /**
     * Runs right after a full date has been written to birthdayText. It hides the row when no
     * internet timestamp is stored, keeps the written date when AppUtils.isUnderFourteen reports
     * true, and otherwise masks the date with a dash placeholder.
     */
    private void refreshBirthdayText() {

        String internetTimestamp = ShaPreferLogic.getInternetTimestamp(context);
        // An empty string or "0" counts as no stored time; the row is set to GONE and no
        // comparison is made.
        if ("".equals(internetTimestamp) || "0".equals(internetTimestamp) ){
            birthdayText.setVisibility(View.GONE);
            return;
        }
        long bday = userInfo.getBirthDay();
        // The stored timestamp is parsed with Long.valueOf, so it must be a plain integer string;
        // 24 * 60 * 60 = 86400 is subtracted before conversion, and the user's birthday comes from
        // userInfo.
        if (AppUtils.isUnderFourteen(AppUtils.toCalendar(Long.valueOf(internetTimestamp) - 24 * 60 * 60), AppUtils.toCalendar(bday))) {
            return;
        }

        birthdayText.setText("--年--月--日");

    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent "userid" gives user 0 and an absent
     * "from" takes the plain-finish branch.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        userId = bundle.getInt("userid");
        fromSource = bundle.getInt("from");
    }

    /**
     * Order matters: both dialogs are built first because listeners reference them, every view is
     * looked up before refreshUserInfo writes to it, and LoadUserInfoTask starts last so the
     * network result overwrites the local values.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(context, "");
        photoOptionsDialog = new OptionsDialog(context
                , photoSourceListener
                , new int[]{R.string.common_take_a_picture, R.string.common_select_from_album});

        deleteConfirmDialog = new ConfirmDialog2(context, getResources().getString(R.string.user_delete_user),
                deleteConfirmListener);

        //返回
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as onKeyDown and SaveUserInfoTask: 2 reopens FriendsManageActivity
                // with "from" 2, 3 reopens UserBpActivity for this userId, and anything else only
                // finishes; each uses the same slide-out animation.
                if (fromSource == 2) {
                    Intent intent = new Intent(context, FriendsManageActivity.class);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else if (fromSource == 3) {
                    Intent intent = new Intent(context, UserBpActivity.class);
                    intent.putExtra("userid", userId);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }

            }
        });
        //标题
        titleText = (TextView) findViewById(R.id.info_title_text);

        //头像编辑按钮
        avatarEditButton = (ImageView) findViewById(R.id.edit_avatar_button);
        avatarEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option's index arrives in photoSourceListener.onPicked.
                photoOptionsDialog.show();
            }
        });

        //用户头像
        ownAvatarImage = (ImageView) findViewById(R.id.user_avatar_image);
        otherAvatarLayout = (RelativeLayout) findViewById(R.id.other_avatar_layout);

        //用户昵称
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改用户昵称
                EditDialog editDialog = new EditDialog(context, userId, 0
                        , getResources().getString(R.string.user_edit_nickname)
                        , nickname
                        , new EditDialog.ValueListener() {
                    @Override
                    public void onValueConfirmed(String newValue) {
                        nickname = newValue;
                        nicknameText.setText(newValue);
                        titleText.setText(nickname + getResources().getString(R.string.user_info));
                    }
                });
                editDialog.show();
            }
        });

        nicknameText = (TextView) findViewById(R.id.nickname_text);
        nicknameText.setText("");

        //备注
        remarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Mode 1 of EditDialog, seeded with the remark row's current text.
                // SaveUserInfoTask later reads remarkText as the saved name, so whatever this
                // callback writes there is what gets uploaded.
                EditDialog editDialog = new EditDialog(context, userId, 1
                        , getResources().getString(R.string.user_edit_remark)
                        , remarkText.getText().toString()
                        , new EditDialog.ValueListener() {
                    @Override
                    public void onValueConfirmed(String newValue) {
                        nickname = newValue;
                        remarkText.setText(nickname);
                        titleText.setText(nickname + getResources().getString(R.string.user_info));

                    }
                });
                editDialog.show();
            }
        });

        remarkText = (TextView) findViewById(R.id.remark_text);

        //生日
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改生日
                DatePickerDialog datePickerDialog = new DatePickerDialog(context
                        , birthYear
                        , birthMonth
                        , birthDay
                        , new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        birthYear = year;
                        birthMonth = month;
                        birthDay = day;
                        birthdayText.setText(year + getResources().getString(R.string.user_year) + month + getResources().getString(R.string.user_month) + day + getResources().getString(R.string.user_day));
                    }
                });
                datePickerDialog.show();
            }
        });
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        birthdayText.setText("");

        //性别
        genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //修改性别
                new OptionPickerDialog(context, gender,
                        new OptionPickerDialog.OnOptionSelectedListener() {
                            @Override
                            public void onSelected(int value) {
                                gender = value;
                                if (gender == 1) {
                                    genderText.setText(getResources().getString(R.string.man));
                                } else {
                                    genderText.setText(getResources().getString(R.string.woman));
                                }

                            }
                        }
                ).show();


            }
        });
        genderText = (TextView) findViewById(R.id.gender_text);
        genderText.setText("");

        //身高
        heightLayout = (RelativeLayout) findViewById(R.id.height_layout);
        heightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改身高
                new HeightPickerDialog(context, heightCm,
                        new HeightPickerDialog.HeightSetListener() {
                            @Override
                            public void onHeightSet(int value) {
                                heightCm = value;

                                heightText.setText(heightCm + getResources().getString(R.string.user_cm));
                            }
                        }
                ).show();

            }
        });
        heightText = (TextView) findViewById(R.id.height_text);
        heightText.setText("");

        //体重
        weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改体重
                new WeightPickerDialog(context, weight,
                        new WeightPickerDialog.WeightSetListener() {
                            @Override
                            public void onWeightSet(float value) {
                                weight = value;

                                weightText.setText(weight + getResources().getString(R.string.user_kg));
                            }
                        }
                ).show();
            }
        });
        weightText = (TextView) findViewById(R.id.weight_text);
        weightText.setText("");

        //删除用户
        deleteButton = (TextView) findViewById(R.id.delete_user_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog's listener decides between removing from the family and
                // deleting a friend.
                deleteConfirmDialog.show();
            }
        });

        UserLogic userLogic = UserLogic.getInstance(context);
        // The logged-in account's own user id is looked up by the stored current user name; when
        // it equals userId, the delete button is hidden, so this screen cannot delete that
        // account.
        if (userId == userLogic.getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId()) {
            deleteButton.setVisibility(View.GONE);
        }
        //保存按钮
        saveButton = (TextView) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-members never reach this listener in practice, because their save button is
                // hidden below; the check keeps SaveUserInfoTask limited to family members.
                boolean isMember = FamilyManager.getInstance().isMemberOfCurrentFamily(context, userId);
                if (isMember) {
                    //保存好友信息
                    new SaveUserInfoTask().execute();
                }

            }
        });

        // Members get the own-avatar image and editable rows; others get the other-avatar layout,
        // locked rows and no save button. The delete button stays clickable in both cases, and
        // nicknameLayout is not toggled, so it keeps its listener either way.
        boolean isMember = FamilyManager.getInstance().isMemberOfCurrentFamily(context, userId);
        if (isMember) {
            otherAvatarLayout.setVisibility(View.GONE);
            ownAvatarImage.setVisibility(View.VISIBLE);

            avatarEditButton.setClickable(true);
            remarkLayout.setClickable(true);
            birthdayLayout.setClickable(true);
            genderLayout.setClickable(true);
            heightLayout.setClickable(true);
            weightLayout.setClickable(true);
            deleteButton.setClickable(true);
        } else {
            otherAvatarLayout.setVisibility(View.VISIBLE);
            ownAvatarImage.setVisibility(View.GONE);
            otherAvatarLayout.setClickable(true);
            deleteButton.setClickable(true);

            avatarEditButton.setClickable(false);
            remarkLayout.setClickable(false);
            birthdayLayout.setClickable(false);
            genderLayout.setClickable(false);
            heightLayout.setClickable(false);
            weightLayout.setClickable(false);

            saveButton.setVisibility(View.GONE);
        }

        // Local data is shown first without waiting; the download then replaces it when it
        // succeeds.
        refreshUserInfo();
        new LoadUserInfoTask().execute();
    }

    /**
     * Glide is bound to the application context, so the request is not tied to this activity's
     * lifecycle; the default avatar serves as placeholder, as the error image and as the fallback
     * for a null url.
     */
    private void loadAvatar(String url, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.ic_common_default_avatar)
                .placeholder(R.drawable.ic_common_default_avatar)
                .fallback(R.drawable.ic_common_default_avatar)
                .into(imageView);
    }

    /**
     * Downloads the member's account profile with that member's own family tokens, copies it into
     * userInfo and the activity fields in the background, saves it locally, and displays the
     * result in onPostExecute.
     */
    private class LoadUserInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadingDialog.startSpinner();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FamilyManager familyManager = FamilyManager.getInstance();
            FamilyMember familyMember = familyManager.getMemberByUser(context, userId);
            // Without a family record for this user nothing is downloaded, yet onPostExecute still
            // runs and redraws the rows from userInfo and the current fields.
            if (familyMember == null) {
                return null;
            }
            String name = familyMember.getFamilyUserName();
            String accessToken = familyMember.getFamilyToken();
            String refreshToken = familyMember.getFamilyRefreshToken();

            // status stays 0 when downloadUserInfo throws, since all three catch blocks only print
            // the trace; only 100 is treated as success.
            int status = 0;
            AccountClient accountClient = AccountClient.getInstance(context);
            try {
                status = AccountClient.getInstance(context).downloadUserInfo(name, accessToken, refreshToken);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status == 100) {
                // Resets the displayed values once the download succeeds. Fields the account
                // leaves unset keep these defaults (2000-01-01, 170 cm, 60 kg, gender 1), which
                // onPostExecute writes to the screen.
                displayName = "";
                avatarPath = "";
                gender = 1;
                birthYear = 2000;
                birthMonth = 1;
                birthDay = 1;
                heightCm = 170;
                weight = 60;
                //更新数据库
                UserInfo useretailInfo = userInfo;
                // Logo and name are copied without any unset check, unlike the fields below, which
                // keep their defaults when the account reports -1.
                useretailInfo.setLogo(accountClient.userInfo.getLogo());
                useretailInfo.setName(accountClient.userInfo.getName());

                String hasGender = accountClient.userInfo.getGender() + "";
                if (!hasGender.equals("") && accountClient.userInfo.getGender() != -1) {
                    useretailInfo.setGender(accountClient.userInfo.getGender());
                    gender = accountClient.userInfo.getGender();
                }

                String hasBday = accountClient.userInfo.getBirthDay() + "";

                // A birthday equal to this fixed value counts as unset, like an empty one. In that
                // case the 2000-01-01 defaults set above stay.
                if (!hasBday.equals("") && !hasBday.equals("-2208988800")) {
                    // formatDate's output is split on "-" and read as year, month, day, so it must
                    // be hyphen-separated with the year first; for example "1985-07-20" yields
                    // 1985, 7 and 20.
                    useretailInfo.setBirthDay(accountClient.userInfo.getBirthDay());
                    String bdayStr = AppUtils.formatDate(useretailInfo.getBirthDay());
                    birthYear = Integer.parseInt(bdayStr.split("-")[0]);
                    birthMonth = Integer.parseInt(bdayStr.split("-")[1]);
                    birthDay = Integer.parseInt(bdayStr.split("-")[2]);
                }

                String hasHeight = accountClient.userInfo.getHeight() + "";
                if (!hasHeight.equals("") && accountClient.userInfo.getHeight() != -1) {
                    useretailInfo.setHeight(accountClient.userInfo.getHeight());
                    heightCm = accountClient.userInfo.getHeight();
                }

                String hasWeight = accountClient.userInfo.getWeight() + "";
                if (!hasWeight.equals("") && accountClient.userInfo.getWeight() != -1) {
                    useretailInfo.setWeight(accountClient.userInfo.getWeight());
                    weight = accountClient.userInfo.getWeight();
                }

                UserLogic userLogic = UserLogic.getInstance(context);
                List<UserInfo> userInfoUpdate = new ArrayList<>();
                userInfoUpdate.add(useretailInfo);
                // The updated record is saved as a one-element list; this runs on the background
                // thread, before onPostExecute touches any view.
                userLogic.saveUserList(userInfoUpdate);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingDialog.stopSpinner();

            String title = "";
            // An empty or null account name falls back to the generic user_other_info title.
            if (TextUtils.isEmpty(userInfo.getName())) {
                title = getResources().getString(R.string.user_other_info);
            } else {
                title = userInfo.getName() + getResources().getString(R.string.user_info);
            }
            titleText.setText(title);

            avatarPath = userInfo.getLogo();
            Log.i(tag, "下载完成");
            Log.i(tag, avatarPath);

            // The remark row is overwritten with the account name, replacing the family remark
            // that refreshUserInfo put there.
            displayName = userInfo.getName();
            remarkText.setText(displayName);
            birthdayText.setText(birthYear + getResources().getString(R.string.user_year) + birthMonth + getResources().getString(R.string.user_month) + birthDay + getResources().getString(R.string.user_day));

            refreshBirthdayText();

            if (gender == 1) {
                genderText.setText(getResources().getString(R.string.man));
            } else {
                genderText.setText(getResources().getString(R.string.woman));
            }
            heightText.setText(heightCm + getResources().getString(R.string.user_cm));
            weightText.setText(weight + getResources().getString(R.string.user_kg));

        }
    }

    /**
     * Fills the screen from local data in two ways. For family members, the nickname comes from
     * NameLogic and the remark from the family record. For others, title, avatar and remark come
     * from the family record when one exists. In both branches the stored UserInfo, when found,
     * then supplies name, avatar, gender, birthday, height and weight.
     */
    public void refreshUserInfo() {
        FamilyManager familyManager = FamilyManager.getInstance();

        boolean isMember = familyManager.isMemberOfCurrentFamily(context, userId);
        if (isMember) {
            member = familyManager.getMemberByUser(context, userId);
            nickname = NameLogic.getInstance(context).getDisplayName(userId);
            displayName = FamilyManager.getInstance().getMemberByUser(context, userId).getFamilyRemark();
            titleText.setText(nickname + getResources().getString(R.string.user_info));
            nicknameText.setText(nickname);

            remarkText.setText(displayName);


            UserLogic userLogic = UserLogic.getInstance(context);
            // When loadUserById returns false, userInfo keeps its previous object; the else branch
            // below runs only when the loaded currentUser is null.
            if (userLogic.loadUserById(userId)) {
                userInfo = userLogic.currentUser;
            }
            if (userInfo != null) {

                remarkText.setText(userInfo.getName());

                avatarPath = userInfo.getLogo();
                // The avatar goes into avatarEditButton, the same view the camera, crop and picker
                // paths update.
                loadImage2(this, avatarEditButton, avatarPath);

                gender = userInfo.getGender();
                if (gender == 1) {
                    genderText.setText(getResources().getString(R.string.man));
                } else {
                    genderText.setText(getResources().getString(R.string.woman));
                }


                String bdayStr = AppUtils.formatDate(userInfo.getBirthDay());
                birthYear = Integer.parseInt(bdayStr.split("-")[0]);
                birthMonth = Integer.parseInt(bdayStr.split("-")[1]);
                birthDay = Integer.parseInt(bdayStr.split("-")[2]);
                birthdayText.setText(birthYear + getResources().getString(R.string.user_year) + birthMonth + getResources().getString(R.string.user_month) + birthDay + getResources().getString(R.string.user_day));

                refreshBirthdayText();

                heightCm = userInfo.getHeight();
                // A stored height below 1, such as 0, is replaced by 170; likewise a weight below
                // 1 becomes 60. These substitutes are shown and later saved from the text.
                if (heightCm < 1) {
                    heightCm = 170;
                }
                heightText.setText(heightCm + getResources().getString(R.string.user_cm));

                weight = userInfo.getWeight();
                if (weight < 1) {
                    weight = 60;
                }
                weightText.setText(weight + getResources().getString(R.string.user_kg));
            } else {
                // With no stored user, the rows show fixed defaults of man, 1970-01-01, 170 cm and
                // 55.5 kg, and refreshBirthdayText is not called.
                gender = 1;
                birthYear = 1970;
                birthMonth = 1;
                birthDay = 1;
                heightCm = 170;
                weight = 55.5f;
                genderText.setText(getResources().getString(R.string.man));
                birthdayText.setText(birthYear + getResources().getString(R.string.user_year) + birthMonth + getResources().getString(R.string.user_month) + birthDay + getResources().getString(R.string.user_day));
                heightText.setText(heightCm + getResources().getString(R.string.user_cm));
                weightText.setText(weight + getResources().getString(R.string.user_kg));

            }
        } else {
            member = familyManager.getMemberByUser(context, userId);
            // member may be null here for a non-member with no family record; in that case the
            // title and remark come only from the stored user below.
            if (member != null) {
                titleText.setText(member.getFamilyRemark() + "的信息");

                avatarPath = member.getHeadImg();
                Log.i(tag, avatarPath);
                loadImage2(this, avatarEditButton, avatarPath);

                displayName = member.getFamilyRemark();
                remarkText.setText(displayName);
            }


            UserLogic userLogic = UserLogic.getInstance(context);
            if (userLogic.loadUserById(userId)) {
                userInfo = userLogic.currentUser;
            }
            if (userInfo != null) {
                // The title is built from the stored name plus the literal "的信息" rather than a
                // string resource, and it replaces the title built from the family remark just
                // above.
                titleText.setText(userInfo.getName() + "的信息");

                avatarPath = userInfo.getLogo();
                Log.i(tag, avatarPath);
                loadImage2(this, avatarEditButton, avatarPath);

                displayName = userInfo.getName();
                remarkText.setText(displayName);
                gender = userInfo.getGender();
                if (gender == 1) {
                    genderText.setText(getResources().getString(R.string.man));
                } else {
                    genderText.setText(getResources().getString(R.string.woman));
                }
                String bdayStr = AppUtils.formatDate(userInfo.getBirthDay());
                birthYear = Integer.parseInt(bdayStr.split("-")[0]);
                birthMonth = Integer.parseInt(bdayStr.split("-")[1]);
                birthDay = Integer.parseInt(bdayStr.split("-")[2]);
                birthdayText.setText(birthYear + getResources().getString(R.string.user_year) + birthMonth + getResources().getString(R.string.user_month) + birthDay + getResources().getString(R.string.user_day));

                refreshBirthdayText();

                heightCm = userInfo.getHeight();
                if (heightCm < 1) {
                    heightCm = 170;
                }
                heightText.setText(heightCm + getResources().getString(R.string.user_cm));

                weight = userInfo.getWeight();
                if (weight < 1) {
                    weight = 60;
                }
                weightText.setText(weight + getResources().getString(R.string.user_kg));
            } else {
                gender = 1;
                birthYear = 1970;
                birthMonth = 1;
                birthDay = 1;
                heightCm = 170;
                weight = 55.5f;
                genderText.setText(getResources().getString(R.string.man));
                birthdayText.setText(birthYear + getResources().getString(R.string.user_year) + birthMonth + getResources().getString(R.string.user_month) + birthDay + getResources().getString(R.string.user_day));
                heightText.setText(heightCm + getResources().getString(R.string.user_cm));
                weightText.setText(weight + getResources().getString(R.string.user_kg));

            }
        }

    }

    /**
     * Indices follow the option array given to OptionsDialog: 0 is the take-picture entry and goes
     * through the camera permission path, 1 is the album entry and goes through the storage
     * permission path. Other values do nothing.
     */
    private OnPairSelectedListener photoSourceListener = new OnPairSelectedListener() {
        @Override
        public void onPicked(int source, int action) {
            switch (source) {

                case 0:
                    //使用照相机
                    cameraTask();
                    break;
                case 1:
                    //从相册选照片
                    requestStorage();
                    break;
            }
        }
    };

    private ConfirmDialog2.OnConfirmListener deleteConfirmListener = new ConfirmDialog2.OnConfirmListener() {
        @Override
        public void onResult(Boolean isOk) {
            // Cancelling does nothing. Family members are removed with an upload that carries the
            // delete flag; anyone else is deleted as a friend by user id.
            if (isOk) {
                boolean isMember = FamilyManager.getInstance().isMemberOfCurrentFamily(context, userId);
                if (isMember) {//从家庭中移除好友
                    new RemoveFromFamilyTask().execute();

                } else {
                    //删除好友
                    new DeleteFriendTask().execute();
                }
            }
        }
    };

    /**
     * Removes the member from the family in the cloud using the logged-in account's tokens, not
     * the member's own; it sends action code 3, the current member and userInfo objects, and true
     * as the flag.
     */
    private class RemoveFromFamilyTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result = false;
            Bp3mCloudApi bp3mCloudApi = Bp3mCloudApi.getInstance(context);
            AppUtils appUtils = AppUtils.getInstance(context);
            // getUserToken is called twice and any exception, including a missing token, ends with
            // result false, which shows the failure toast.
            try {
                String userName = ShaPreferLogic.getCurrentUser(context);
                String cubeToken = appUtils.getUserToken(userName).getAccessToken();
                String careToken = appUtils.getUserToken(userName).getRefreshToken();
                boolean del = true;
                result = bp3mCloudApi.uploadFamilyMember(userName, cubeToken, careToken, 3, member, userInfo, del);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            loadingDialog.stopSpinner();

            if (aBoolean) {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.family_delete_done));
                toastHelper.show();

                FamilyManager familyManager = FamilyManager.getInstance();
                List<FamilyMember> familyMemberList = new ArrayList<>();
                familyMemberList.add(member);
                // Only on success is the local family record deleted, userInfo passed to
                // userExists, and both refresh broadcasts sent to other screens.
                familyManager.deleteRecords(context, null, familyMemberList);

                UserLogic userLogic = UserLogic.getInstance(context);
                userLogic.userExists(userInfo);

                Intent familyUpdateIntent = new Intent();
                familyUpdateIntent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(familyUpdateIntent);

                Intent intent = new Intent();
                intent.setAction("Refresh_Result");
                context.sendBroadcast(intent);
            } else {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.family_delete_failed));
                toastHelper.show();
            }

            // Runs whether or not the removal succeeded: if the removed member was the selected
            // current user id, selection falls back to the logged-in account's own id.
            if (member.getUserId() == ShaPreferLogic.getCurrentUserId(context)) {
                UserLogic userLogic = UserLogic.getInstance(context);
                ShaPreferLogic.setCurrentUserId(context, userLogic.getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId());
            }

            if (fromSource == 2) {
                Intent intent = new Intent(context, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (fromSource == 3) {
                // After a deletion, from 3 returns to Act_Menu with NEW_TASK and CLEAR_TOP flags
                // and "mipush" 1, rather than to UserBpActivity as the back button does.
                Intent intent = new Intent(context, Act_Menu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mipush", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Deletes a non-member friend in the cloud by userId with the logged-in account's tokens, then
     * removes the friend from the local store on success. Routing afterwards matches
     * RemoveFromFamilyTask.
     */
    private class DeleteFriendTask extends AsyncTask<Void, Boolean, Boolean> {


        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result = false;
            Bp3mCloudApi bp3mCloudApi = Bp3mCloudApi.getInstance(context);
            AppUtils appUtils = AppUtils.getInstance(context);
            try {
                String userName = ShaPreferLogic.getCurrentUser(context);
                String cubeToken = appUtils.getUserToken(userName).getAccessToken();
                String careToken = appUtils.getUserToken(userName).getRefreshToken();
                result = bp3mCloudApi.deleteMember(userName, cubeToken, careToken, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            loadingDialog.stopSpinner();

            if (aBoolean) {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.family_delete_done));
                toastHelper.show();

                //删除本地数据库中的好友
                FriendLogic friendLogic = FriendLogic.getInstance(context);
                // The local removal result is only logged; the success toast and broadcasts are
                // issued regardless of it.
                if (friendLogic.removeFriend(userId)) {
                    Logger2.logDebug(tag, "删除亲友成功 ");
                } else {
                    Logger2.logDebug(tag, "删除亲友失败 ");
                }

                Intent familyUpdateIntent = new Intent();
                familyUpdateIntent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(familyUpdateIntent);

                Intent intent = new Intent();
                intent.setAction("Refresh_Result");
                context.sendBroadcast(intent);
            } else {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.family_delete_failed));
                toastHelper.show();
            }
            if (fromSource == 2) {
                Intent intent = new Intent(context, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (fromSource == 3) {
                Intent intent = new Intent(context, Act_Menu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mipush", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

    /**
     * onPreExecute copies the screen into member and userInfo on the main thread before
     * doInBackground runs, so the upload always carries the edited values. The upload uses the
     * member's own family tokens with action code 2 and the avatarChanged flag.
     */
    private class SaveUserInfoTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result = false;
            Bp3mCloudApi bp3mCloudApi = Bp3mCloudApi.getInstance(context);
            try {
                FamilyManager familyManager = FamilyManager.getInstance();
                // A null family record makes getFamilyUserName throw; the catch turns that into
                // result false and the failure toast.
                FamilyMember familyMember = familyManager.getMemberByUser(context, userId);
                String name = familyMember.getFamilyUserName();
                String accessToken = familyMember.getFamilyToken();
                String refreshToken = familyMember.getFamilyRefreshToken();

                Logger2.logDebug(tag, "current user " + name);
                Logger2.logDebug(tag, "current user " + member.getFamilyRemark());
                Logger2.logDebug(tag, "current user " + userInfo.getUserName());
                result = bp3mCloudApi.uploadFamilyMember(name, accessToken, refreshToken, 2, member, userInfo, avatarChanged);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            loadingDialog.stopSpinner();

            if (aBoolean) {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.user_update_done));
                toastHelper.show();

                // On success the member and user records are saved locally, two broadcasts go out,
                // and an EventBus USER_INFO_UPDATED event is posted; on failure nothing is
                // persisted locally. Either way the screen then closes by the "from" routing.
                FamilyManager.getInstance().saveMember(context, member);

                // 添加好友本地数据库(修改已存在userInfo)
                UserLogic userLogic = UserLogic.getInstance(context);
                List<UserInfo> userInfoUpdate = new ArrayList<>();
                userInfoUpdate.add(userInfo);
                userLogic.saveUserList(userInfoUpdate);

                Intent familyUpdateIntent = new Intent();
                familyUpdateIntent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(familyUpdateIntent);


                Intent intent = new Intent();
                intent.setAction("Refresh_Care_Action_Result");
                context.sendBroadcast(intent);


                EventBus.getDefault().post(new BusEvent(EventType.USER_INFO_UPDATED));

            } else {
                ToastHelper toastHelper = new ToastHelper(context, context.getResources().getString(R.string.user_update_failed));
                toastHelper.show();
            }

            if (fromSource == 2) {
                Intent intent = new Intent(context, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (fromSource == 3) {
                Intent intent = new Intent(context, UserBpActivity.class);
                intent.putExtra("userid", userId);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.startSpinner();

            Logger2.logDebug(tag, "name " + remarkText.getText().toString().trim());

            // The trimmed remark text becomes both the family remark and the user name, so the
            // remark row is the single source for both.
            member.setFamilyRemark(remarkText.getText().toString().trim());
            userInfo.setName(remarkText.getText().toString().trim());
            Logger2.logDebug(tag, "生日:" + birthYear + "-" + birthMonth + "-" + birthDay);
            // Built without zero padding; a birthday of 1990, 5, 3 is passed as "1990-5-3".
            userInfo.setBirthDay(AppUtils.birthDateToSeconds(birthYear + "-" + birthMonth + "-" + birthDay));
            userInfo.setGender(gender);

            String heightstr = heightText.getText().toString().replace("厘米", "");
            userInfo.setHeight(Integer.parseInt(heightstr));
            String weightstr = weightText.getText().toString().replace("公斤", "");
            userInfo.setWeight(Float.parseFloat(weightstr));

            // 修改任何信息后,更新同步时间
            long syncTimestamp = userInfo.getSyncTimestamp();
            if (syncTimestamp == 0) {
                userInfo.setSyncTimestamp(syncTimestamp + 1);
            } else {
                userInfo.setSyncTimestamp(AppUtils.nowSeconds());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, with the same routing as the back button; other keys
        // return false and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (fromSource == 2) {
                Intent intent = new Intent(context, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (fromSource == 3) {
                Intent intent = new Intent(context, UserBpActivity.class);
                intent.putExtra("userid", userId);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }

            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and readIntentExtras before
        // initViews, which depends on userId and fromSource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userinfo_layout);
        readIntentExtras();
        initViews();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logInfo(tag, "onActivityResult ");

        // A cancelled or failed result leaves avatarChanged and the avatar untouched.
        if (resultCode != RESULT_OK) {
            Logger2.logInfo(tag, "error 1");
            return;
        }

        switch (requestCode) {
            case pickRequestCode:// 如果是直接从相册获取
                avatarChanged = true;
                // An album pick is not applied directly; it is sent to the crop activity, and the
                // crop result sets the avatar.
                cropImage(data.getData());
                break;
            case captureRequestCode:// 如果是调用相机拍照时
                avatarChanged = true;
                // Reads the bitmap from the "data" extra; a null bitmap shows the save error and
                // stops, though avatarChanged is already true by then.
                Bitmap photo = data.getParcelableExtra("data");
                if (photo == null) {
                    Logger2.logInfo(tag, "error 3");
                    Toast.makeText(context, getResources().getString(R.string.common_save_picture_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Logger2.logDebug(tag, data.getData() + "photo");

                    // With no content uri the returned bitmap is processed here; with a uri the
                    // image goes through cropImage like an album pick.
                    if (data.getData() == null) {

                        try {
                            long ts = AppUtils.nowSeconds();
                            photoName = ts + "";

                            // Takes a 100x100 square centred on the photo. For a 160x120 photo x
                            // is 30 and y is 10. When a side is under 100 (width / 2 - 50 < 0,
                            // e.g. width 80), that axis starts at 0 and keeps its full length.
                            if (AppUtils.isStorageMounted()) {
                                // 从中心裁出100x100的头像
                                Bitmap cutPhoto = Bitmap.createBitmap(photo,
                                        photo.getWidth() / 2 - 50 < 0 ? 0 : photo.getWidth() / 2 - 50,
                                        photo.getHeight() / 2 - 50 < 0 ? 0 : photo.getHeight() / 2 - 50,
                                        photo.getWidth() / 2 - 50 < 0 ? photo.getWidth() : 100, photo.getHeight() / 2 - 50 < 0 ? photo.getHeight() : 100);
                                Log.i("上传t", "压缩后图片的大小" + cutPhoto.getByteCount() / 1024 + "KB宽度为" + cutPhoto.getWidth() + "高度为" + cutPhoto.getHeight());

                                // The square is turned into a circle and saved under photoName;
                                // the ".png" name is what avatarPath, member and userInfo record
                                // and what loadCachedDrawable reads back.
                                photo = AppUtils.toCircleBitmap(cutPhoto);
                                cutPhoto.recycle();
                                AppUtils.saveBitmapToStorage(photoName, photo);
                                avatarPath = photoName + ".png";

                                avatarEditButton.setImageDrawable(AppUtils.loadCachedDrawable(context, avatarPath));
                                member.setHeadImg(photoName + ".png");
                                userInfo.setLogo(photoName + ".png");
                                userInfo.setLogoTs(ts);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.common_insert_card), Toast.LENGTH_LONG).show();
                            }


                        } catch (IOException e) {
                            Logger2.logInfo(tag, "error IOException(红米无SD卡无权限)");

                            e.printStackTrace();

                            Toast.makeText(context, getResources().getString(R.string.common_insert_card), Toast.LENGTH_SHORT).show();
                            return;
                        } catch (Exception e) {
                            Logger2.logInfo(tag, "error 4");
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.common_save_picture_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {

                        cropImage(data.getData());

                    }

                }

                break;

            // cropName was set by cropImage before launching, so the crop output file is known
            // without reading data. Only the bare name, without the directory, is recorded.
            case cropRequestCode:
                //设置裁剪后的头像
                avatarChanged = true;
                long ts = AppUtils.nowSeconds();
                avatarPath = cropName;
                avatarEditButton.setImageDrawable(AppUtils.loadCachedDrawable(context, avatarPath));
                member.setHeadImg(cropName);
                userInfo.setLogo(cropName);
                userInfo.setLogoTs(ts);
                break;
        }
    }

    /**
     * Despite being reached from the take-picture option, this opens ImagePicker.pickImage; the
     * first returned item's crop url becomes the avatar, so the list must have at least one item.
     */
    private void pickAvatar() {
        ImagePicker.pickImage(context, new OnImagePickCompleteListener() {


            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {

                applyPickedImage(items.get(0).getCropUrl());

            }

        });


    }

    /**
     * Reached from the album option once storage permission is held; as with pickAvatar, only the
     * first item is used.
     */
    private void pickAvatarWithCrop() {

        ImagePicker.pickAndCrop(context, new OnImagePickCompleteListener() {

            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {

                applyPickedImage(items.get(0).getCropUrl());
            }
        });

    }

    /**
     * Shared end point of both picker paths: the image is shown through Glide, and member and
     * userInfo get the path plus a logo timestamp of the current second.
     */
    private void applyPickedImage(String imagePath) {
        avatarChanged = true;
        long timestamp = AppUtils.nowSeconds();
        loadAvatar(imagePath, avatarEditButton);
        member.setHeadImg(imagePath);
        userInfo.setLogo(imagePath);
        userInfo.setLogoTs(timestamp);
    }

    @AfterPermissionGranted(126)
    public void cameraTask() {
        // 相机和读取存储卡权限相关
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            //调用相机
            pickAvatar();
        } else {
            if (ShaPreferLogic.getPermission(context, "camera")) {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 126, cameraPermissions);
            } else {
                showCameraPermissionDialog();
            }
        }

    }

    /**
     * 申请摄像头权限
     */
    private void showCameraPermissionDialog() {
        RichMessageDialog richMessageDialog = new RichMessageDialog(context, getString(R.string.rationale_camera), new DialogActionListener() {
            @Override
            public void onConfirm() {
                // The flag is set only on confirm; cancelling leaves it false, so the explanation
                // dialog shows again next time.
                ShaPreferLogic.setPermission(context, "camera", true);
                EasyPermissions.requestPermissions(UserInfoActivity.this, getString(R.string.rationale_camera), 126, cameraPermissions);
            }

            @Override
            public void onCancel() {

            }
        });

        richMessageDialog.show();
    }

    /**
     * 存储权限
     */
    @AfterPermissionGranted(129)
    public void requestStorage() {

        if (EasyPermissions.hasPermissions(this, storagePermissions)) {

            pickAvatarWithCrop();

        } else {

            if (ShaPreferLogic.getPermission(context, "storage")) {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 129, storagePermissions);
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    /**
     * 申请存储卡权限
     */
    private void showStoragePermissionDialog() {

        RichMessageDialog richMessageDialog = new RichMessageDialog(context, getString(R.string.rationale_storage), new DialogActionListener() {
            @Override
            public void onConfirm() {

                // Confirming records the "storage" flag, so later attempts skip this dialog and go
                // straight to the system request.
                ShaPreferLogic.setPermission(context, "storage", true);
                EasyPermissions.requestPermissions(UserInfoActivity.this, getString(R.string.rationale_storage), 129, storagePermissions);
            }

            @Override
            public void onCancel() {

            }
        });
        richMessageDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Five static AppsDeviceParameters values are stored under fixed keys so they can be put
        // back after process recreation resets static fields; the keys must match those in
        // onRestoreInstanceState exactly.
        savedInstanceState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        savedInstanceState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        savedInstanceState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        savedInstanceState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        savedInstanceState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        // Fonts are reloaded as part of restoring the shared device state.
        FontLoader.loadFonts(this);
    }

    /**
     * Builds the system crop intent for a 1:1 crop. The output is written to AppUtils.photoDir as
     * "<currentTimeMillis>_image.jpg" in JPEG, and return-data false means the result is the file,
     * not an inline bitmap. cropName is set before launching so onActivityResult can read it.
     */
    public void cropImage(Uri sourceUri) {

        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("circleCrop", false);

        cropName = System.currentTimeMillis() + "_image.jpg";
        // 图片的输出地址
        Uri uri = Uri.fromFile(new File(AppUtils.photoDir + "/" + cropName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true); // 取消面部识别

        intent.putExtra("return-data", false);
        startActivityForResult(intent, cropRequestCode);
    }
}
