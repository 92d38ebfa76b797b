/*
 * Collects a family member's birthday, gender, height and weight, and submits them with one stored
 * blood pressure reading to get a blood-pressure-age report. On create it reads the user id,
 * reading id and source from the intent. It then wires four picker rows, whose callbacks write the
 * birth, gender, height and weight fields and the row labels, and starts LoadUserInfoTask to copy
 * the cloud profile into mediageUser. Submitting first checks that no row still shows its
 * placeholder. SubmitAgeTask then builds the profile from the fields and labels and calls the
 * cloud API on a background thread. On success it saves the profile, sends two broadcasts and
 * opens the report in WebViewActivity.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;
import app.dialog.OptionPickerDialog;
import app.dialog.ToastHelper;
import app.logic.CloudBpLogic;
import app.logic.FamilyManager;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.account.AccountClient;
import app.account.Bp3mCloudApi;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.util2.FontLoader;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.cloud.model.NetDataReturnValueBPAge;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import picker.DatePickerDialog;
import picker.HeightPickerDialog;
import picker.WeightPickerDialog;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import log.Logger2;

public class Mediage_UserInfo extends BaseActivity
{
    /**
     * Reading looked up by dataId in SubmitAgeTask; its measure date and systolic and diastolic
     * values go into the report request.
     */
    BpRecord dataRecord;
    /**
     * One spinner shared by both tasks: each task starts it in onPreExecute and stops it in
     * onPostExecute.
     */
    private LoadingDialog spinnerDialog;
    private ImageView backButton;
    private TextView userNameView;
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    private RelativeLayout genderLayout;
    private TextView genderText;
    private RelativeLayout heightLayout;
    private TextView heightText;
    private RelativeLayout weightLayout;
    private TextView weightText;
    private TextView submitButton;
    private String logTag = "Mediage_UserInfo";
    private boolean initialized = false;
    String extraText = "";
    private int userId = 0;              //接收从Intent传来的要显示的用户的ID
    private String dataId = "";
    private int fromSource = -1;
    /**
     * Refreshed by refreshUserInfo; SubmitAgeTask only logs its remark and fetches a fresh member
     * for the request itself.
     */
    FamilyMember currentUser = new FamilyMember();
    FriendInfo userProfile = new FriendInfo();
    /**
     * Profile record shared by both tasks: loaded from UserLogic by id, given cloud values by
     * LoadUserInfoTask, rebuilt from the pickers in SubmitAgeTask.onPreExecute and saved back on
     * success.
     */
    UserInfo mediageUser = new UserInfo();
    private String pendingName = "";
    private String displayName = "";            //在用户界面显示的昵称
    private String lastLoadedName = "";

    /**
     * Picker state: each picker opens at these values and its callback stores the choice here.
     * SubmitAgeTask reads birth date and gender from these fields, but reads height and weight
     * from the row labels.
     */
    private int birthYear = 1993;
    private int birthMonth = 9;
    private int birthDay = 15;
    private int heightCm = 172;
    private float weightKg = (float)55.5;
    private int gender = 0;
    /**
     * Submit gate: set false when any row still shows its placeholder at submit time, and set true
     * again by any picker callback.
     */
    private boolean dataValid = true;
    /**
     * Filled by SubmitAgeTask in the background and read in its onPostExecute to launch the report
     * page.
     */
    private String reportUrl = "";
    private String reportTitle = "";

    /**
     * getExtras() returns null when the intent carries no extras, and getInt yields 0 for an
     * absent key, so a missing userid becomes 0.
     */
    private void loadIntentExtras()
    {
        userId = getIntent().getExtras().getInt("userid");
        mediageUser = UserLogic.getInstance(getApplicationContext()).getUserById(userId);
        dataId = getIntent().getExtras().getString("dataid");
        fromSource = getIntent().getExtras().getInt("from");
    }

    private void initViews()
    {
        // Created before any task runs, because both tasks start this spinner in onPreExecute.
        spinnerDialog = new LoadingDialog(context, "");

        backButton = (ImageView) findViewById(R.id.btn_back_1x_toggle1);
        // Same exit and slide animation as the hardware back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        userNameView = (TextView) findViewById(R.id.btn_username);
        userNameView.setText("");
        birthdayLayout = (RelativeLayout) findViewById(R.id.user_info_birthday_layout);
        birthdayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens at the current fields, so opening it again shows the last
                // chosen date.
                new DatePickerDialog(context, birthYear, birthMonth, birthDay, new DatePickerDialog.DateSetListener()
                {
                    @Override
                    public void onDateSet(int year, int month, int day)
                    {
                        birthYear = year;
                        birthMonth = month;
                        birthDay = day;
                        dataValid = true;
                        birthdayText.setTextColor(Color.BLACK);
                        // The label has no zero padding: 1993, 9, 15 shows as 1993, year suffix,
                        // 9, month suffix, 15, day suffix. Replacing the placeholder here is what
                        // lets the submit check pass for this row.
                        birthdayText.setText(year + getResources().getString(R.string.year) + month + getResources().getString(R.string.month)
                                + day + getResources().getString(R.string.day));
                    }
                }).show();
            }
        });
        birthdayText = (TextView) findViewById(R.id.user_info_birthday_text_id);
        // Placeholder text; the submit handler compares each row label with this exact string to
        // detect unset rows.
        birthdayText.setText("请填写");
        genderLayout = (RelativeLayout) findViewById(R.id.user_info_gender_layout);
        genderLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                new OptionPickerDialog(context, gender, new OptionPickerDialog.OnOptionSelectedListener()
                {
                    @Override
                    public void onSelected(int gen)
                    {
                        gender = gen;
                        dataValid = true;
                        genderText.setTextColor(Color.BLACK);
                        // Only 1 maps to the male label; 0 and every other value show female.
                        if (gender == 1)
                        {
                            genderText.setText(getResources().getString(R.string.male));
                        }
                        else
                        {
                            genderText.setText(getResources().getString(R.string.female));
                        }
                    }
                }).show();
            }
        });
        genderText = (TextView) findViewById(R.id.user_info_gender_text_id);
        genderText.setText("请填写");
        heightLayout = (RelativeLayout) findViewById(R.id.user_info_height_layout);
        heightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new HeightPickerDialog(context, heightCm, new HeightPickerDialog.HeightSetListener()
                {
                    @Override
                    public void onHeightSet(int h)
                    {
                        heightCm = h;
                        dataValid = true;
                        heightText.setTextColor(Color.BLACK);
                        // SubmitAgeTask later strips a fixed unit string from this label and
                        // parses the rest as the height, so the label format and that parsing must
                        // stay in step.
                        heightText.setText(h + getResources().getString(R.string.cm));
                    }
                }).show();
            }
        });
        heightText = (TextView) findViewById(R.id.user_info_height_text_id);
        heightText.setText("请填写");
        weightLayout = (RelativeLayout) findViewById(R.id.user_info_weight_layout);
        weightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new WeightPickerDialog(context, weightKg, new WeightPickerDialog.WeightSetListener()
                {
                    @Override
                    public void onWeightSet(float w)
                    {
                        weightKg = w;
                        dataValid = true;
                        weightText.setTextColor(Color.BLACK);
                        // Shown as the float's string form plus the unit, for example 55.5 becomes
                        // "55.5" followed by the suffix; SubmitAgeTask parses the weight back out
                        // of this label.
                        weightText.setText(w + getResources().getString(R.string.jin));
                    }
                }).show();
            }
        });
        weightText = (TextView) findViewById(R.id.user_info_weight_text_id);
        weightText.setText("请填写");
        submitButton = (TextView) findViewById(R.id.user_info_submit_text_id);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every row is checked rather than stopping at the first gap, so all unset rows
                // turn red at once.
                if (birthdayText.getText().toString().equals("请填写"))
                {
                    birthdayText.setTextColor(Color.RED);
                    dataValid = false;
                }
                if (genderText.getText().toString().equals("请填写"))
                {
                    genderText.setTextColor(Color.RED);
                    dataValid = false;
                }
                if (heightText.getText().toString().equals("请填写"))
                {
                    heightText.setTextColor(Color.RED);
                    dataValid = false;
                }
                if (weightText.getText().toString().equals("请填写"))
                {
                    weightText.setTextColor(Color.RED);
                    dataValid = false;
                }
                // The task starts only when dataValid is still true after the checks; it reads the
                // profile fields in its onPreExecute.
                if (dataValid) new SubmitAgeTask().execute();
            }
        });
        // setOnClickListener above already made each row clickable, so this check must come after
        // it to take effect. Rows accept taps only for a user in the same family; the submit
        // button stays active either way.
        if (FamilyManager.getInstance().isSameFamily(context, userId))
        {
            birthdayLayout.setClickable(true);
            genderLayout.setClickable(true);
            heightLayout.setClickable(true);
            weightLayout.setClickable(true);
        }
        else
        {
            birthdayLayout.setClickable(false);
            genderLayout.setClickable(false);
            heightLayout.setClickable(false);
            weightLayout.setClickable(false);
        }
        // The header name is filled from local data first, and the cloud load then runs in the
        // background.
        refreshUserInfo();
        new LoadUserInfoTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(1);   //去掉标题栏
        setContentView(R.layout.mediage_userinfo_layout);
        loadIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed so the slide-out animation can be applied; other keys return false
        // without reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{

		super.onRestoreInstanceState(savedInstanceState);
		// Restores static device parameters from the bundle; each key must match the one written
		// in onSaveInstanceState exactly.
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
   	 	AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
   	 	AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
		FontLoader.loadFonts(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
		outState.putInt("testUserId", AppsDeviceParameters.retryCount);
		super.onSaveInstanceState(outState);
	}

    public void refreshUserInfo()
    {
        // Both lookups use userId, so loadIntentExtras must run first; the header shows the name
        // followed by a fixed suffix string.
        currentUser = FamilyManager.getInstance().getMemberByUser(context,userId);
        displayName = NameLogic.getInstance(context).getDisplayName(userId);
        userNameView.setText(displayName + getResources().getString(R.string.baopansuffix));
    }

    //从云端下载用户资料并保存到本地
    private class LoadUserInfoTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Resets the picker fields to fixed defaults on the background thread. The cloud
            // values below go only into mediageUser, not into these fields or the labels.
            pendingName = "";
            lastLoadedName = "";
            gender = 0;
            birthYear = 1991;
            birthMonth = 9;
            birthDay = 3;
            heightCm = 173;
            weightKg = (float)55.6;
            int result = 0;

            // The cloud request uses the user name and tokens stored on the family member for
            // userId.
            FamilyMember mMemberByUser = FamilyManager.getInstance().getMemberByUser(Mediage_UserInfo.this.context, Mediage_UserInfo.this.userId);
            String current = mMemberByUser.getFamilyUserName();
            String token = mMemberByUser.getFamilyToken();
            String refreshToken = mMemberByUser.getFamilyRefreshToken();
            AccountClient accountClient = AccountClient.getInstance(context);
            // Every exception is logged and swallowed, leaving result at 0 so nothing is copied or
            // saved.
            try
            {
                result = AccountClient.getInstance(context).downloadUserInfo(current, token, refreshToken);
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
            // Only code 100 counts as success; the downloaded profile is then read from the
            // client's userInfo field.
            if (result == 100)
            {
                String gender = "" + accountClient.userInfo.getGender();
                // Gender, height and weight are copied only when they differ from -1, so unset
                // cloud values keep the local ones.
                if (!gender.equals("") && accountClient.userInfo.getGender() != -1)
                {
                    Mediage_UserInfo.this.mediageUser.setGender(accountClient.userInfo.getGender());
                }
                //-2208988800 对应 1900-01-01，视为未设置
                String birthday = "" + accountClient.userInfo.getBirthDay();
                if (!birthday.equals("") && !birthday.equals("-2208988800"))
                {
                    Mediage_UserInfo.this.mediageUser.setBirthDay(accountClient.userInfo.getBirthDay());
                }
                String height = "" + accountClient.userInfo.getHeight();
                if (!height.equals("") && accountClient.userInfo.getHeight() != -1)
                {
                    Mediage_UserInfo.this.mediageUser.setHeight(accountClient.userInfo.getHeight());
                }
                String weight = ("" + accountClient.userInfo.getWeight());
                if (!weight.equals("") && accountClient.userInfo.getWeight() != -1.0)
                {
                    Mediage_UserInfo.this.mediageUser.setWeight(accountClient.userInfo.getWeight());
                }
                UserLogic userManager = UserLogic.getInstance(context);
                List<UserInfo> list = new ArrayList<>();
                list.add(Mediage_UserInfo.this.mediageUser);
                userManager.saveUserList(list);
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            spinnerDialog.startSpinner();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            spinnerDialog.stopSpinner();
        }
    }

    /**
     * onPreExecute copies UI state into mediageUser on the main thread. doInBackground sends it
     * with the reading and returns whether a report URL came back. onPostExecute saves the profile
     * and navigates only on success.
     */
    private class SubmitAgeTask extends AsyncTask<Void, Boolean, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean res = false;
            Bp3mCloudApi cloudApi = Bp3mCloudApi.getInstance(getApplicationContext());
            NetDataReturnValueBPAge QueryUIDTemp;
            try
            {
                // If this lookup returns null, the dataRecord calls below throw, the catch logs it
                // and the task returns false.
                dataRecord = CloudBpLogic.getInstance(getApplicationContext()).getBpRecordByDataId(dataId);
                FamilyMember mMemberByUser = FamilyManager.getInstance().getMemberByUser(getApplicationContext(), userId);
                String current = mMemberByUser.getFamilyUserName();
                String token = mMemberByUser.getFamilyToken();
                String refreshToken = mMemberByUser.getFamilyRefreshToken();
                Logger2.d(logTag, "current user " + current);
                Logger2.d(logTag, "current user " + currentUser.getFamilyRemark());
                Logger2.d(logTag, "current user " + mediageUser.getUserName());
                Logger2.d(logTag, "current user getGender ＝ " + mediageUser.getGender());
                // Tokens are logged only as "null" or a mask, never as their values.
                Logger2.d(logTag, "current user token ＝ " + (token == null ? "null" : "***"));
                Logger2.d(logTag, "current user refreshToken ＝ " + (refreshToken == null ? "null" : "***"));
                Logger2.d(logTag, "mediage userid = " + mediageUser.getUserId());
                // Pressures are cast to int, so 128.7 is sent as 128. Gender is sent as a string
                // and the unit is fixed to mmHg.
                QueryUIDTemp = cloudApi.downloadBpAge(current, token, refreshToken,
                        mMemberByUser.getUserId(), mediageUser.getGender() + "", mediageUser.getBirthDay(),
                        mediageUser.getHeight(), mediageUser.getWeight(),
                        dataRecord.getBpMeasureDate(), (int)dataRecord.getSys(), (int)dataRecord.getDia(), "mmHg",
                        mMemberByUser.getFamilyRemark(), "cn", 1);

                // Success needs both a non-zero uid and a non-empty report URL; if either is
                // missing, res stays false.
                if (QueryUIDTemp.getUid() == 0 || QueryUIDTemp.getHtmUrl().equals(""))
                {
                    Logger2.d(logTag, "更新失败");
                }
                else
                {
                    Logger2.d(logTag, "更新成功 url = " + QueryUIDTemp.getHtmUrl());
                    // The remark is URL-encoded in UTF-8, so a space becomes + and non-ASCII
                    // characters become percent escapes, and it is joined to the returned URL with
                    // &.
                    reportUrl = QueryUIDTemp.getHtmUrl() + "&name=" + URLEncoder.encode(mMemberByUser.getFamilyRemark(), "UTF-8");
                    reportTitle = mMemberByUser.getFamilyRemark() + "的血压年龄";
                    res = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            spinnerDialog.stopSpinner();
            // The profile is saved locally only on success; a failed submit keeps the activity
            // open with the entered values.
            if (result)
            {
                new ToastHelper(context, context.getResources().getString(R.string.user_modify_success)).show();
                UserLogic userManager = UserLogic.getInstance(context);
                List<UserInfo> list = new ArrayList<UserInfo>();
                list.add(mediageUser);
                userManager.saveUserList(list);
                Intent intent = new Intent();
                intent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(intent);

                intent = new Intent();
                intent.setAction("Refresh_Care_Action_Result");
                context.sendBroadcast(intent);

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webUrl", reportUrl);
                intent.putExtra("webTitle", reportTitle);
                intent.putExtra("webDescription", "");
                intent.putExtra("hideshare", true);
                context.startActivity(intent);
                // Sets the media flag to true for this user id, passed as a string, before the
                // activity closes.
                ShaPreferLogic.setMediaFlag(context, userId + "", true);
                finish();
            }
            else
            {
                new ToastHelper(context, context.getResources().getString(R.string.user_modify_failed)).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            spinnerDialog.startSpinner();
            Logger2.d(logTag, "生日:" + birthYear + "-" + birthMonth + "-" + birthDay);
            // The birth date is passed as an unpadded string such as 1993-9-15 and converted to
            // seconds.
            mediageUser.setBirthDay(AppUtils.birthDateToSeconds(birthYear + "-" + birthMonth + "-" + birthDay));
            mediageUser.setGender(gender);
            // Height and weight come from the row labels, not the picker fields, after a fixed
            // unit string is removed.
            String heightStr = heightText.getText().toString().replace("厘米", "");
            mediageUser.setHeight(Integer.parseInt(heightStr));
            String weightStr = weightText.getText().toString().replace("公斤", "");
            mediageUser.setWeight(Float.parseFloat(weightStr));
            long sync = mediageUser.getSyncTimestamp();
            // Sync timestamp: 0 becomes 1, and any other value is replaced with the current time
            // in seconds.
            if (sync == 0)
            {
                mediageUser.setSyncTimestamp(sync + 1);
            }
            else
            {
                mediageUser.setSyncTimestamp(AppUtils.nowSeconds());
            }
        }
    }

}
