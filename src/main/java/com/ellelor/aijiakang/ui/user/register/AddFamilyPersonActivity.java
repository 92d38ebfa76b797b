/*
 * Runs a five-step wizard that collects a new family member's name, birth date, gender, height and
 * weight, with each step a layout that slides in over the previous one. Values chosen in picker
 * dialogs are kept in activity fields and copied into two shared records, userInfo (a
 * FamilyMember) and familyPerson (a UserInfo), as each step's next button is tapped. When the
 * "from" extra is 0, the submit button runs saveRunnable on a worker thread, and messageHandler
 * chains it to loadFamilyRunnable before moving to New_Register_Add_Friend. For any other source,
 * SaveFamilyTask uploads the member and returns to the calling screen. An optional avatar comes
 * from the camera or gallery after runtime permission checks, and onCreate must fill the fields in
 * readIntentExtras and initData before initViews reads them.
 */
package com.ellelor.aijiakang.ui.user.register;

import app.account.AccountClient;
import app.account.Bp3mCloudApi;
import app.cloud.EntityConverter;
import app.dialog.DialogActionListener;
import app.dialog.EditDialog;
import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionPickerDialog;
import app.dialog.OptionsDialog;
import app.dialog.RichMessageDialog;
import app.dialog.ToastHelper;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.UserInfo;
import app.util2.AppUtils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.FriendsManageActivity;
import com.ellelor.aijiakang.ui.user.New_Register_Add_Friend;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import picker.ImagePicker;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import picker.DatePickerDialog;
import picker.HeightPickerDialog;
import picker.WeightPickerDialog;

import org.apache.http.conn.ConnectTimeoutException;

import log.Logger2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class AddFamilyPersonActivity extends BaseActivity {
    /**
     * Holds this activity so anonymous listeners, runnables and the AsyncTask can pass it as a
     * Context or start activities without writing AddFamilyPersonActivity.this.
     */
    private AddFamilyPersonActivity a = this;

        //动画中间标志
        private Boolean animating = false;
        //定义输入步骤标志
        private int stepIndex = 0;
        //定义步骤列表
        private ArrayList<View> stepLayouts = new ArrayList<>();

        // 窗口动画
        private void slideToPreviousStep(final View slideLayout, final View hidePageLayout) {
                // Slides slideLayout in from the left while hidePageLayout slides out to the
                // right, the mirror of slideToNextStep. The early return drops a request while
                // another slide is still running, so two transitions never overlap.
                if (animating) {
                        return;
                }
                // Set here and cleared only in the slide-out set's onAnimationEnd, so the flag
                // stays true for the whole 500 ms slide and blocks back navigation and further
                // slides during it.
                animating = true;
                slideLayout.setVisibility(View.VISIBLE);
                // The incoming layout is made visible but transparent so it cannot show at its old
                // position before the animator moves it to its start offset.
                slideLayout.setAlpha(0f);
                
                // Starts one full width to the left and ends at 0; a layout 1080 px wide moves
                // from -1080 to 0 over 500 ms. A layout that has not been measured yet reports
                // width 0 and simply appears in place.
                ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(slideLayout, "translationX", -slideLayout.getWidth(), 0f);
                slideInAnimator.setDuration(500);
                
                // getAlpha() reads the 0 just set, so with duration 0 this jumps to fully opaque
                // as soon as the set starts, after the slide has begun from its off-screen offset.
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(slideLayout, "alpha", slideLayout.getAlpha(), (float) 1);
                fadeInAnimator.setDuration(0);
                
                final AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(slideInAnimator, fadeInAnimator);
                
                // The outgoing page moves right by its own width, the opposite direction from
                // slideToNextStep.
                ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(hidePageLayout, "translationX", 0f, hidePageLayout.getWidth());
                final AnimatorSet slideOutSet = new AnimatorSet();
                // A duration set on the AnimatorSet overrides the durations of its child
                // animators, so the slide-out also lasts 500 ms.
                slideOutSet.setDuration(500);
                slideOutSet.playTogether(slideOutAnimator);
                slideOutSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // The outgoing page is left VISIBLE and only moved to a fixed
                                // -1000 px offset. A later slide-in starts from its own computed
                                // width, not from this value.
                                hidePageLayout.setTranslationX(-1000);
                                animating = false;
                                // Callers decrement stepIndex right after starting the slide, so
                                // by the time this end callback runs the switch sees the step
                                // being returned to. Cases 0 to 4 all set the same title, and only
                                // an out-of-range index clears it.
                                switch (stepIndex) {
                                case 0:
                                        titleText.setText(getResources().getString(R.string.addfamilyperson));
                                        break;
                                case 1:
                                        titleText.setText(getResources().getString(R.string.addfamilyperson));
                                        break;
                                case 2:
                                        titleText.setText(getResources().getString(R.string.addfamilyperson));
                                        break;
                                case 3:
                                        titleText.setText(getResources().getString(R.string.addfamilyperson));
                                        break;
                                case 4:
                                        titleText.setText(getResources().getString(R.string.addfamilyperson));
                                        break;
                                default :
                                        titleText.setText("");
                                }
                                
                                
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                });
                // Both sets are started back to back so the incoming and outgoing pages move at
                // the same time.
                animSet.start();
                slideOutSet.start();
        }

        /**
         * Slides slideLayout in from the right while hidePageLayout leaves to the left. Each
         * caller assigns the destination stepIndex before calling, so the title switch below sees
         * the new step, unlike slideToPreviousStep where the title is set after the animation.
         */
        private void slideToNextStep(final View slideLayout, final View hidePageLayout) {
                if (animating) {
                        return;
                }
                switch (stepIndex) {
        case 0: titleText.setText(getResources().getString(R.string.addfamilyperson));break;
        case 1: titleText.setText(getResources().getString(R.string.addfamilyperson));break;
        case 2: titleText.setText(getResources().getString(R.string.addfamilyperson));break;
        case 3: titleText.setText(getResources().getString(R.string.addfamilyperson));break;
        case 4: titleText.setText(getResources().getString(R.string.addfamilyperson));break;
        default: titleText.setText("");break;
                }
                animating = true;
                slideLayout.setVisibility(View.VISIBLE);
                
                slideLayout.setAlpha(0f);
                
                // Starts one width to the right (positive offset) and ends at 0.
                ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(slideLayout, "translationX", slideLayout.getWidth(), 0f);
                slideInAnimator.setDuration(500);
                
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(slideLayout, "alpha", slideLayout.getAlpha(), (float) 1);
                fadeInAnimator.setDuration(0);
                
                final AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(slideInAnimator, fadeInAnimator);
                
                // The outgoing page moves left by its own width while the new one enters from the
                // right.
                ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(hidePageLayout, "translationX", 0f, -hidePageLayout.getWidth());
                final AnimatorSet slideOutSet = new AnimatorSet();
                slideOutSet.setDuration(500);
                slideOutSet.playTogether(slideOutAnimator);
                slideOutSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // Same parking offset as in slideToPreviousStep. Clearing
                                // animating here is what re-enables the next buttons' slides and
                                // back navigation.
                                hidePageLayout.setTranslationX(-1000);
                                animating = false;
                                
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                });
                animSet.start();
                slideOutSet.start();
                
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // requestWindowFeature has to be called before setContentView, otherwise Android
                // throws when the feature is requested after content is added.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.activity_add_family_person_layout);
                // The order matters. readIntentExtras sets userId and fromSource, initData uses
                // userId to load the person and name, and initViews reads name and fromSource to
                // set the first button's state and the back button's visibility.
                readIntentExtras();
                initData();
                initViews();
              
        }
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is consumed (returns true) even while a slide is running, so
                // presses during an animation are dropped instead of reaching the default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {   
                        if (!animating) {
                                // On the first step the activity finishes for every source. It
                                // opens FriendsManageActivity for source 2,
                                // New_Register_Add_Friend for source 1, and no new screen for
                                // source 0.
                                if (stepIndex == 0) {
                                        
                                        if (fromSource == 2) {
                                                Intent intent = new Intent(a, FriendsManageActivity.class);
                                                intent.putExtra("from", fromSource);
                                                a.startActivity(intent);
                                        }else if (fromSource == 1) {
                                                Intent intent = new Intent(a, New_Register_Add_Friend.class);
                                                a.startActivity(intent);
                                        }
                 finish();
                 // The exit transition is applied right after finish() so it replaces the default
                 // animation for this close.
                 overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
                                } else {                        
                                        // stepIndex n means stepLayouts.get(n) is on screen. For
                                        // example, at stepIndex 3 the layout at index 2 slides
                                        // back in over the one at index 3, and stepIndex then
                                        // becomes 2 before onAnimationEnd reads it.
                                        slideToPreviousStep(stepLayouts.get(stepIndex - 1), stepLayouts.get(stepIndex));
                                        stepIndex--;
                                }        
                        } 
                        return true;
                }
                return false;
        }

        private void readIntentExtras() {
        // The starting intent must carry an extras bundle. userId defaults to 0, meaning no stored
        // user is loaded in initData, and from defaults to 0, which selects the saveRunnable path
        // on submit.
        userId = getIntent().getExtras().getInt("userId", 0);
        fromSource = getIntent().getExtras().getInt("from");
                Logger2.debug("", "userId "+userId);
        }

        /**
         * Set by both slide methods on each step change.
         */
        private TextView titleText;
        private TextView nextButtonName;
        private TextView nextButtonBirthday;
        private TextView nextButtonGender;
        private TextView nextButtonHeight;
        /**
         * This is the weight step's next button. It is enabled only after a weight is picked, and
         * a tap starts the save.
         */
        private TextView submitButton;
        private RelativeLayout rowName;
        private ImageView avatarImage;
        private RelativeLayout rowBirthday;
        private TextView birthdayText;
        private RelativeLayout rowGender;
        private TextView genderText;
        private RelativeLayout rowHeight;
        private TextView heightText;
        private RelativeLayout rowWeight;
        private TextView weightText;
        private ImageView backButton;
        private TextView nameText;
        private LinearLayout layoutName;
        private LinearLayout layoutRelation;
        private LinearLayout layoutBirthday;
        private LinearLayout layoutGender;
        private LinearLayout layoutHeight;
        /**
         * Started on submit and stopped either in messageHandler (codes 102, 103, 909 and 999) or
         * in SaveFamilyTask.onPostExecute.
         */
        private LoadingDialog savingDialog;
        
        /**
         * Offers two options. The index of the chosen one reaches permissionCallback as its left
         * value: 0 for camera, 1 for gallery.
         */
        private OptionsDialog photoPickerDialog;

        /**
         * Looks up every view and wires its listeners. Each step's next button starts greyed out
         * and not clickable, and is enabled only when its picker dialog returns a value, so a step
         * cannot be left before a value is chosen. The name button is the exception: its initial
         * state depends on whether initData found a name.
         */
        private void initViews() {
        savingDialog = new LoadingDialog(this,"");
        photoPickerDialog = new OptionsDialog(this, permissionCallback,
                new int[] { R.string.take_photo, R.string.select_from_gallery });
                titleText = (TextView) findViewById(R.id.tv_title);
                titleText.setText(getResources().getString(R.string.addfamilyperson));
                backButton = (ImageView) findViewById(R.id.back_btn);
                backButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                                // This mirrors onKeyDown. At step 0 the button only acts for
                                // sources 1 and 2, and for source 0 the button is hidden below
                                // anyway.
                                if (!animating) {
                                        if (stepIndex == 0) {
                                                if (fromSource == 2) {
                                                        Intent intent = new Intent(a, FriendsManageActivity.class);
                                                        intent.putExtra("from", fromSource);
                                                        a.startActivity(intent);
                                                        
                                                        finish();
                                                        // The reverse transition is applied after finish()
                                                        // so the closing screen slides out to the right.
                                                        overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
                                                }else if (fromSource == 1) {
                                                        Intent intent = new Intent(a, New_Register_Add_Friend.class);
                                                        a.startActivity(intent);
                                                        
                                                        finish();
                                                        overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
                                                }
                                                
                                        }else {                                                
                                                // stepIndex is decremented after the call so the
                                                // slide's end callback sees the step being returned
                                                // to.
                                                slideToPreviousStep(stepLayouts.get(stepIndex - 1), stepLayouts.get(stepIndex));
                                                stepIndex--;        
                                        }
                                }
                        }
                });
                if (fromSource == 0) {
                        // With source 0 there is no visible back control, but the hardware back
                        // key still reaches onKeyDown, which finishes the activity at step 0.
                        backButton.setVisibility(View.GONE);
                }
                
                layoutName = (LinearLayout) findViewById(R.id.layout_name);
                layoutRelation = (LinearLayout) findViewById(R.id.layout_relation);
                layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
                layoutGender = (LinearLayout) findViewById(R.id.layout_gender);
                layoutHeight = (LinearLayout) findViewById(R.id.layout_height);
                
                // The insertion order defines the index-to-layout mapping used by back navigation.
                // It must match the stepIndex values the next buttons assign: name 0, relation 1,
                // birthday 2, gender 3, height 4.
                stepLayouts.add(layoutName);
                stepLayouts.add(layoutRelation);
                stepLayouts.add(layoutBirthday);
                stepLayouts.add(layoutGender);
                stepLayouts.add(layoutHeight);
                
                // 姓名
                nextButtonName = (TextView) findViewById(R.id.tv_name_next);
                nextButtonName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The name is compared exactly, case included, against the remarks
                                // of the existing members collected in initData. A match shows a
                                // toast and keeps the wizard on the first step.
                                if (existingNames.contains(name)) {
                                        new ToastHelper(a,a.getResources().getString(R.string.addfamilyperson_namerepeat)).show();
                                }else {
                                        // stepIndex is assigned before the slide so the title
                                        // switch in slideToNextStep sees step 1.
                                        stepIndex = 1;
                                        slideToNextStep(layoutRelation, layoutName);
                                        // The same name goes into both records: as the family
                                        // remark on the membership record and as the display name
                                        // on the profile.
                                        userInfo.setFamilyRemark(name);
                                        familyPerson.setName(name);
                                }
                        }
                });
                // name is empty unless a userId extra made initData load a stored user, in which
                // case the first step can be passed without editing.
                if (name.equals("")) {
                        nextButtonName.setBackgroundResource(R.drawable.green_button_disable_2);
                        nextButtonName.setClickable(false);
                }else {        
                        nextButtonName.setBackgroundResource(R.drawable.green_button);
                        nextButtonName.setClickable(true);
                }
        
                // 出生年月日
                nextButtonBirthday = (TextView) findViewById(R.id.tv_birthday_next);
                nextButtonBirthday.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Tapping this button moves from the layout at index 1 to the one
                                // at index 2.
                                stepIndex = 2;
                                slideToNextStep(layoutBirthday, layoutRelation);
                                // The date is joined as year-month-day without zero padding, so
                                // year 1985, month 3, day 7 becomes "1985-3-7" before
                                // AppUtils.birthDateToSeconds converts it. The 1970-1-1 defaults
                                // are never sent, because the button stays disabled until the date
                                // picker fires.
                                familyPerson.setBirthDay(AppUtils.birthDateToSeconds(birthYear + "-" + birthMonth + "-" + birthDay));
                        }
                });
                // Disabled until the date picker's onDateSet enables it.
                nextButtonBirthday.setBackgroundResource(R.drawable.green_button_disable_2);
                nextButtonBirthday.setClickable(false);
        
                // 性别
                nextButtonGender = (TextView) findViewById(R.id.tv_gender_next);
                nextButtonGender.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                stepIndex = 3;
                                slideToNextStep(layoutGender, layoutBirthday);
                                // The gender value is copied as the picker returned it, with no
                                // mapping.
                                familyPerson.setGender(gender);
                        }
                });
                nextButtonGender.setBackgroundResource(R.drawable.green_button_disable_2);
                nextButtonGender.setClickable(false);
        
                // 身高
                nextButtonHeight = (TextView) findViewById(R.id.tv_height_next);
                nextButtonHeight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                stepIndex = 4;
                                slideToNextStep(layoutHeight, layoutGender);
                                // heightCm is read at tap time, so any later change in the picker
                                // before this tap is what gets stored.
                                familyPerson.setHeight(heightCm);
                        }
                });
                nextButtonHeight.setBackgroundResource(R.drawable.green_button_disable_2);
                nextButtonHeight.setClickable(false);
        
                // 体重
                submitButton = (TextView) findViewById(R.id.tv_weight_next);
                submitButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The weight is copied here because this button performs the save
                                // itself instead of advancing to another step.
                                familyPerson.setWeight(weightKg);
                                long timestamp = familyPerson.getSyncTimestamp();
                                // A record whose timestamp is 0 gets 1, and any nonzero timestamp
                                // is replaced with the current time in seconds. The saveRunnable
                                // path later sets its own timestamp on the uploaded copy.
                                if(timestamp == 0){
                                        familyPerson.setSyncTimestamp(timestamp+1);
                                }else{
                                        familyPerson.setSyncTimestamp(AppUtils.nowSeconds());
                                }
                                // The spinner stays up across the whole chain: for source 0,
                                // through both runnables until messageHandler stops it.
                                savingDialog.startSpinner();
                                if (fromSource == 0) {//服务器注册
                                        // A plain thread is enough here because saveRunnable
                                        // reports back through messageHandler instead of a return
                                        // value.
                                        new Thread(saveRunnable).start();
                                }else {//添加
                                        // Sources 1 and 2 both take this path. SaveFamilyTask
                                        // handles its own result on the main thread in
                                        // onPostExecute.
                                        new SaveFamilyTask().execute();     
                                }
                        }
                });
              
                submitButton.setBackgroundResource(R.drawable.green_button_disable_2);
                submitButton.setClickable(false);
                
                // 头像
                avatarImage = (ImageView) findViewById(R.id.iv_avatar);
                // The default portrait is shown until a picked or cropped image replaces it.
                avatarImage.setImageResource(R.drawable.portrait);
                avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                    photoPickerDialog.show();
                        }
                });
              
                rowName = (RelativeLayout) findViewById(R.id.row_name);
                rowName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The dialog is prefilled with the current name. The two integer
                                // arguments are passed through unchanged to EditDialog.
                                new EditDialog(a, 0,
                                                2,
                                                getResources().getString(R.string.editname),name,
                                        new EditDialog.ValueListener() {
                                                @Override
                                                public void onValueConfirmed(String value) {
                                                        Logger2.debug("", value);
                                                        name = value;
                                                        nameText.setText(name);
                                                        // Confirming an empty value disables the first
                                                        // step's button again, so an empty name can never be
                                                        // submitted.
                                                        if (!name.equals("")) {
                                                                nextButtonName.setBackgroundResource(R.drawable.green_button);
                                                                nextButtonName.setClickable(true);
                                                        }else {
                                                                nextButtonName.setBackgroundResource(R.drawable.green_button_disable_2);
                                                                nextButtonName.setClickable(false);
                                                        }
                                                }
                                        }
                                ).show();
                        }
                });
                nameText = (TextView) findViewById(R.id.tv_name);
                nameText.setText(name);
                
                // 生日
                rowBirthday = (RelativeLayout) findViewById(R.id.row_birthday);
                rowBirthday.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The picker is seeded with the current fields so reopening it
                                // shows the last chosen date, or 1970-1-1 the first time.
                                new DatePickerDialog(a, birthYear, birthMonth, birthDay,
                                        new DatePickerDialog.DateSetListener() {

                                                @Override
                                                public void onDateSet(int year, int month, int day) {
                                                        birthYear = year;
                                                        birthMonth = month;
                                                        birthDay = day;
                                                        // The label is built from the raw numbers and
                                                        // localized unit strings, again without zero
                                                        // padding.
                                                        birthdayText.setText(year
                                                                + getResources().getString(R.string.year)
                                                                + month
                                                                + getResources().getString(R.string.month)
                                                                + day
                                                                + getResources().getString(R.string.day));
                                                        nextButtonBirthday.setBackgroundResource(R.drawable.green_button);
                                                        nextButtonBirthday.setClickable(true);
                                                }
                                        }
                                ).show();
                        }
                });
                birthdayText = (TextView) findViewById(R.id.tv_birthday);
                birthdayText.setText("");
                
                // 性别
                rowGender = (RelativeLayout) findViewById(R.id.row_gender);
                rowGender.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                new OptionPickerDialog(a, gender, new OptionPickerDialog.OnOptionSelectedListener() {
                                                
                                                @Override
                                                public void onSelected(int value) {
                                                        gender = value;
                                                        // Only the value 1 shows the man label; every other
                                                        // value shows woman.
                                                        if (gender == 1) {
                                                                genderText.setText(getResources().getString(R.string.man));
                                                        }else {
                                                                genderText.setText(getResources().getString(R.string.woman));
                                                        }
                                                        nextButtonGender.setBackgroundResource(R.drawable.green_button);
                                                        nextButtonGender.setClickable(true);
                                                }
                                        }
                                ).show();
                        }
                });
                genderText = (TextView) findViewById(R.id.tv_gender);
                genderText.setText("");
                // Set after the label is cleared, so the picker opens on 1 while the label stays
                // blank until the user actually picks.
                gender = 1;
                
                // 身高
                rowHeight = (RelativeLayout) findViewById(R.id.row_height);
                rowHeight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Seeded with heightCm, which starts at 170, or with the last
                                // height chosen.
                                new HeightPickerDialog(a, heightCm, new HeightPickerDialog.HeightSetListener() {

                                        @Override
                                        public void onHeightSet(int cm) {
                                                heightCm = cm;
                                                heightText.setText(cm + getResources().getString(R.string.cm));
                                                nextButtonHeight.setBackgroundResource(R.drawable.green_button);
                                                nextButtonHeight.setClickable(true);
                                        }
                                }).show();
                        }
                });
                heightText = (TextView) findViewById(R.id.tv_height);
                heightText.setText("");
        
                // 体重
                rowWeight = (RelativeLayout) findViewById(R.id.row_weight);
                rowWeight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Seeded with weightKg, which starts at 70.0, or with the last
                                // weight chosen.
                                new WeightPickerDialog(a, weightKg, new WeightPickerDialog.WeightSetListener() {

                                        @Override
                                        public void onWeightSet(float kg) {
                                                weightKg = kg;
                                                // A float concatenates with its decimal part, so
                                                // 65.5 shows as "65.5" followed by the unit string.
                                                weightText.setText(kg + getResources().getString(R.string.kg));
                                                // Picking a weight is the only thing that enables
                                                // the submit button.
                                                submitButton.setBackgroundResource(R.drawable.green_button);
                                                submitButton.setClickable(true);
                                        }
                                }).show();
                        }
                });
                weightText = (TextView) findViewById(R.id.tv_weight);
                weightText.setText("");
                
        }

        private void loadAvatar(String avatarKey, ImageView imageView) {
        // Glide is bound to the application context, so the load is not tied to this activity's
        // lifecycle. The portrait drawable shows while loading, on a failed load, and when the URL
        // is null.
        Glide.with(a.getApplicationContext()).load(avatarKey).centerCrop().error(R.drawable.portrait).placeholder(
                R.drawable.portrait).fallback(R.drawable.portrait).into(imageView);
        }

        /**
         * Set in SaveFamilyTask from the API's hasName field after the upload. A failed save with
         * this flag true shows the duplicate-name toast instead of the generic server failure.
         */
        private boolean serverFlag = false;
        
        /**
         * Used only for source 0. It builds a UserInfo copy of familyPerson, uploads it through
         * AccountClient with the tokens stored for familyPerson's user name, and only then updates
         * the local user. Success posts 101, which makes messageHandler start loadFamilyRunnable;
         * any exception posts 999.
         */
        Runnable saveRunnable = new Runnable() {
                
                @Override
                public void run() {
                        AccountClient cl = AccountClient.getInstance(a);
                try {
        
                                // A fresh object is filled field by field, so only the fields
                                // listed here are uploaded.
                                UserInfo user = new UserInfo();
                                user.setUserId(familyPerson.getUserId());
                                user.setBirthDay(familyPerson.getBirthDay());
                                user.setEmail("");
                                user.setGender(familyPerson.getGender());
                                user.setIsSporter(familyPerson.getIsSporter());
                                user.setName(familyPerson.getName());
                                user.setHeight(familyPerson.getHeight());
                                user.setWeight(familyPerson.getWeight());
                                user.setNation(familyPerson.getNation());
                                user.setLanguage(familyPerson.getLanguage());
                                // userCloud is fixed to 1 and the sync timestamp set to now for
                                // the uploaded copy. familyPerson itself keeps the timestamp set
                                // by the submit button.
                                user.setUserCloud(1);
                                user.setSyncTimestamp(AppUtils.nowSeconds());
                                user.setLogo(familyPerson.getLogo());
                                user.setLogoTs(familyPerson.getLogoTs());
                                user.setActivityLevel(familyPerson.getActivityLevel());
                                
                        // The token pair is looked up under familyPerson's user name, not the
                        // current session user used by SaveFamilyTask.
                        cl.uploadUserInfo(familyPerson.getUserName(),
                                          AppUtils.getInstance(a)
                                                  .getUserToken(familyPerson.getUserName())
                                                  .getAccessToken(),
                                          AppUtils.getInstance(a)
                                                  .getUserToken(familyPerson.getUserName())
                                                  .getRefreshToken(),
                                          EntityConverter.toSecondaryEntity(user));
                        
                                // The local update runs only if uploadUserInfo returned without
                                // throwing, so the local record is not changed on a failed upload.
                                UserLogic.getInstance(a).updateUser(familyPerson); 
                        
                        messageHandler.sendEmptyMessage(101);
                        } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(999);
                        } catch (SocketTimeoutException e){
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(999);
                        } catch (Exception e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(999); 
        
                        }
                }
        };
        
        /**
         * Runs after a successful saveRunnable upload. If a family created by this user already
         * exists locally with members, it posts 103 with no network call. Otherwise it downloads
         * the family, syncs it, saves every member except the user, and posts 102 on success or
         * 909 on any failed step.
         */
        Runnable loadFamilyRunnable = new Runnable() {
                
                @Override
                public void run() {
                        Boolean bRet = false;
                // ui is the local user id found by familyPerson's user name; it is used as the
                // creator id for the family lookups below.
                int ui = UserLogic.getInstance(a).getUserByName(familyPerson.getUserName()).getUserId();
        
                        FamilyManager fm = FamilyManager.getInstance();

                // All three conditions must hold to skip the download: a family is found, its id
                // is positive, and the member list is not empty.
                if (fm.getFamilyByCreator(a, ui) != null && fm.getFamilyByCreator(a, ui).getFamilyId() > 0 && fm.listMembersOfUserFamily(a, ui).size() > 0) {
                                Logger2.debug("", " 有家人数据");
                                messageHandler.sendEmptyMessage(103);
                } else {
                        Logger2.debug("", " 无家人数据");
                        Bp3mCloudApi api = Bp3mCloudApi.getInstance(a);
                                try {
                                // An exception here leaves bRet false, so it ends in the same 909
                                // message as an unsuccessful download.
                                bRet = api.downloadFamily(
                                                                                  familyPerson.getUserName(),
                                                                                  AppUtils.getInstance(a)
                                                                                          .getUserToken(familyPerson.getUserName())
                                                                                          .getAccessToken(),
                                                                                  AppUtils.getInstance(a)
                                                                                          .getUserToken(familyPerson.getUserName())
                                                                                          .getRefreshToken());

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                if (bRet) {
                                        Logger2.debug("", "下载用户家人表成功");
                                        // The downloaded family and member list are read from
                                        // fields on the same Bp3mCloudApi instance that performed
                                        // the download.
                                        if (fm.syncFamilyWithCreator(a, api.family, api.familyMemberList, 0)) {
                                                List<UserInfo> userinfos = new ArrayList<UserInfo>();
                                                //下载下来的列表中包含了自己的数据
                                                Logger2.debug("", "userName " + familyPerson.getUserName());
                                                // The downloaded list includes the user's own entry,
                                                // so the loop compares each entry against this id.
                                                // For example, a list of three entries that includes
                                                // the user saves two.
                                                int selfUserId = UserLogic.getInstance(a).getUserByName(familyPerson.getUserName()).getUserId();
                                                for (int i = 0; i < api.familyMemberList.size(); i++) {
                                                        if (api.familyMemberList.get(i).getUserId() != selfUserId) {
                                                                Logger2.debug("", api.familyMemberList.get(i).getUserId()+" ui "+selfUserId);
                                                                UserInfo targetInfo = new UserInfo();
                                                                // Only user name, user id, head image and family
                                                                // timestamp are copied into each saved UserInfo.
                                                                targetInfo.setUserName(api.familyMemberList.get(i).getFamilyUserName());
                                                                targetInfo.setUserId(api.familyMemberList.get(i).getUserId());
                                                                targetInfo.setLogo(api.familyMemberList.get(i).getHeadImg());
                                                                targetInfo.setLogoTs(api.familyMemberList.get(i).getFamilyTs());
                                                                userinfos.add(targetInfo);  
                                                        } else {
                                                                Logger2.debug("", "此用户已经存在");
                                                        }
                                                }  
                                                // A failed local save is reported with the same 909
                                                // code as a failed download.
                                                if (UserLogic.getInstance(a).saveUserList(userinfos)) {
                                                        messageHandler.sendEmptyMessage(102);
                                                } else {
                                                        messageHandler.sendEmptyMessage(909);
                                                }
                                        } else {
                                                messageHandler.sendEmptyMessage(909);
                                        }
                                } else {
                                        Logger2.debug("", "下载用户家人表失败");
                                        messageHandler.sendEmptyMessage(909);
                                }
                        }
                }
        };

        private void initData() {
        // Reset so that name stays empty unless a stored user is loaded below.
        name = "";
        
                //取到当前用户所在家庭的ID
        FamilyManager fm = FamilyManager.getInstance();
        // Requires the current user to belong to a family, because the family id is read from the
        // result with no null check.
        FamilyInfo targetFi = fm.getFamilyByUser(a,ShaPreferLogic.getCurrentUserId(a));
        
        userInfo.setFamilyId(targetFi.getFamilyId());
        userInfo.setFamilyTs(AppUtils.nowSeconds());
        // The member's user id stays 0 until SaveFamilyTask copies the server-assigned id after a
        // successful upload.
        userInfo.setUserId(0);
                //已有家庭成员列表
        List<FamilyMember> friendList = fm.listFriendsFamilyMembers(a, 0);
        for (int i = 0; i < friendList.size(); i++) {
                        existingNames.add(friendList.get(i).getFamilyRemark());
                }
        
        // A nonzero userId replaces the blank profile with the stored user and prefills the name
        // with that user's user name.
        if (userId != 0) {//从user 表里查找被添加人的资料
                familyPerson = UserLogic.getInstance(a).getUserById(userId);
                        name = familyPerson.getUserName();
                }
        }

        private int userId = 0;
        /**
         * 0 selects the server-registration save through saveRunnable. 1 and 2 select
         * SaveFamilyTask and decide which screen back navigation and a successful save open.
         */
        private int fromSource = 0;
        
        private String name = "";
        private String placeholderText = "";
        
        /**
         * These defaults seed the date, height and weight pickers. Only values confirmed in a
         * picker are ever copied into the records.
         */
        private int birthYear = 1970;
        private int birthMonth = 1;
        private int birthDay = 1;
        
        private int heightCm = 170;
        
        private float weightKg = 70.0f;
        
        /**
         * gender is reset to 1 in initViews. The picker reports 1 for man and other values for
         * woman, as handled in its listener.
         */
        private int gender = 1;
        
        /**
         * The membership record: the family id and timestamp come from initData, the remark from
         * the name step, the head image from the avatar, and the server ids and tokens from
         * SaveFamilyTask.
         */
        FamilyMember userInfo = new FamilyMember();
        /**
         * The profile record: it is filled step by step, uploaded by saveRunnable or
         * SaveFamilyTask, and saved locally afterwards.
         */
        UserInfo familyPerson = new UserInfo();
        
        /**
         * Filled in initData and checked only by the first step's button.
         */
        private List<String> existingNames = new ArrayList<>();

    /**
     * These must stay final with constant initializers to be usable as case labels in
     * onActivityResult. requestCrop is the code cropImage starts with.
     */
    private final int requestPickPhoto = 16;
    private final int requestCamera = 17;
    private final int requestCrop = 18;
    /**
     * Set to the current time in seconds when a camera or crop result is saved, and used as both
     * the stored file name and the record's image name.
     */
    String photoName = "";
    /**
     * Both camera and storage write access are requested together, since the camera result is
     * saved to storage.
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public void cropImage(Uri uri) {
        // This asks the system crop activity for a square 256 by 256 image. With return-data true,
        // the bitmap comes back in the "data" extra, which the requestCrop case reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCrop);
    }

    @AfterPermissionGranted(126)
    public void cameraTask() {
        String[] perms = cameraPermissions;
        if (EasyPermissions.hasPermissions(this, perms)) {
            pickImageFromCamera();
        } else {
            // Do not have permissions, request them now
            boolean notice = ShaPreferLogic.getPermission(a, "camera");
            // The flag is stored once the user confirms the explanation dialog. Until then, the
            // dialog is shown first and it makes the request.
            if (notice) {
                EasyPermissions
                        .requestPermissions(this, getString(R.string.notice_camera),
                                126, perms);
            } else {
                showCameraPermissionDialog();
            }
        }
    }

    private void showCameraPermissionDialog() {
        // Confirming stores the camera flag so later attempts request directly. Cancelling leaves
        // the flag unset, so the dialog appears again next time.
        RichMessageDialog dlg = new RichMessageDialog(a, getString(R.string.notice_camera),
                new DialogActionListener() {

                    @Override
                    public void onConfirm() {
                        ShaPreferLogic.setPermission(a, "camera", true);
                        EasyPermissions.requestPermissions(AddFamilyPersonActivity.this,
                                getString(R.string.notice_camera), 126,
                                cameraPermissions);
                    }

                    @Override
                    public void onCancel() {
                    }

                });
        dlg.show();
    }

    /**
     * 选择了照片
     */
    private void setAvatar(String url) {
        // Shows the picked image through Glide and stores its URL in both records, with the
        // current time in seconds as the logo timestamp.
        long timestamp = AppUtils.nowSeconds();
        loadAvatar(url, avatarImage);
        userInfo.setHeadImg(url);
        familyPerson.setLogo(url);
        familyPerson.setLogoTs(timestamp);
    }

    @AfterPermissionGranted(129)
    public void requestStorage() {
        String[] perms = storagePermissions;
        if (EasyPermissions.hasPermissions(this, perms)) {
            pickImageFromStorage();
        } else {
            // Do not have permissions, request them now
            boolean notice = ShaPreferLogic.getPermission(a, "storage");
            if (notice) {
                EasyPermissions.requestPermissions(this, getString(R.string.notice_storage),
                        129, perms);
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    private void showStoragePermissionDialog() {
        // Confirming stores the storage flag and then requests the permissions under the same code
        // 129 that requestStorage is annotated with.
        RichMessageDialog dlg = new RichMessageDialog(a, getString(R.string.notice_storage),
                new DialogActionListener() {

                    @Override
                    public void onConfirm() {
                        ShaPreferLogic.setPermission(a, "storage", true);
                        EasyPermissions.requestPermissions(AddFamilyPersonActivity.this,
                                getString(R.string.notice_storage), 129,
                                storagePermissions);
                    }

                    @Override
                    public void onCancel() {
                    }

                });
        dlg.show();
    }

    private void pickImageFromStorage() {
        // Only the first returned item's crop URL is used, so the callback relies on at least one
        // item being returned.
        ImagePicker.openGallery(a, new OnImagePickCompleteListener() {


            @Override
            public void onImagePickComplete(ArrayList<ImageItem> imageItems) {
                setAvatar(imageItems.get(0).getCropUrl());
            }

        });
    }

    private void pickImageFromCamera() {
        // Same as the gallery path: the first item's crop URL becomes the avatar.
        ImagePicker.openCamera(a, new OnImagePickCompleteListener() {


            @Override
            public void onImagePickComplete(ArrayList<ImageItem> imageItems) {
                setAvatar(imageItems.get(0).getCropUrl());
            }

        });
    }

    /**
     * Maps the photo dialog's chosen index to a permission flow: 0 goes to the camera, 1 to the
     * gallery, and any other value does nothing. The right value is not used.
     */
    private OnPairSelectedListener permissionCallback = new OnPairSelectedListener() {

        @Override
        public void onPicked(int left, int right) {
            switch (left) {
                case 0:
                    cameraTask();
                    break;

                case 1:
                    requestStorage();
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("LL", "onActivityResult ");
        // Any cancelled or failed result is ignored after logging, so the avatar and records stay
        // unchanged.
        if (resultCode != RESULT_OK) {
            Logger2.info("LL", "error 1");
            return;
        }
        Bitmap photo = null;
        Uri photoUri = null;
        switch (requestCode) {
            case requestPickPhoto:
                // A gallery URI is passed straight to the system crop activity, and the cropped
                // bitmap is handled under requestCrop.
                photoUri = data.getData();
                cropImage(photoUri);
                break;
            case requestCamera:
                // A camera thumbnail arrives in the "data" extra. If the result also carries a
                // URI, that URI goes to the crop activity instead of cropping the thumbnail here.
                photo = (Bitmap) data.getParcelableExtra("data");
                if (photo != null) {
                    System.out.println("开始点我截图片啦1！！！！！！！！！！！！");
                    Logger2.debug("tutu", data.getData() + "photo");
                    if (data.getData() == null) {
                        try {
                            long timestamp = AppUtils.nowSeconds();
                            photoName = timestamp + "";
                            if (AppUtils.isStorageMounted()) {

                                //裁剪图片
                                int left = ((photo.getWidth() / 2 - 50) < 0) ? 0 : (photo.getWidth() / 2 - 50);
                                int top = ((photo.getHeight() / 2 - 50) < 0) ? 0 : (photo.getHeight() / 2 - 50);
                                int width = ((photo.getWidth() / 2 - 50) < 0) ? photo.getWidth() : 100;
                                int height = ((photo.getHeight() / 2 - 50) < 0) ? photo.getHeight() : 100;
                                Bitmap temp = Bitmap.createBitmap(photo, left, top, width, height);
                                // The circular copy is what gets saved and shown, so the
                                // intermediate square is recycled once it has been used.
                                Bitmap cropPhoto = AppUtils.toCircleBitmap(temp);
                                temp.recycle();

                                //将图片缓存到本地，名称为时间戳
                                AppUtils.saveBitmapToStorage(photoName, cropPhoto);
                                avatarImage.setImageBitmap(cropPhoto);

                                //设置图片路径名称
                                userInfo.setHeadImg(photoName + ".png");
                                familyPerson.setLogo(photoName + ".png");
                                familyPerson.setLogoTs(timestamp);
                            } else {
                                Toast.makeText(a, getResources().getString(R.string.no_sd_card),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            // An IOException while saving shows the no-storage toast and leaves
                            // the records unchanged.
                            Logger2.info("LL", "error IOException(红米无SD卡无权限)");
                            e.printStackTrace();
                            Toast.makeText(a, getResources().getString(R.string.no_sd_card),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } catch (Exception e) {
                            Logger2.info("LL", "error 4");
                            Toast.makeText(a, getResources().getString(R.string.photo_attach_failed),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        cropImage(data.getData());
                    }
                    System.out.println("开始点我截图片啦2！！！！！！！！！！！！");
                } else {
                    Logger2.info("LL", "error 3");
                    Toast.makeText(a, getResources().getString(R.string.photo_attach_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case requestCrop:
                photo = null;
                // The cropped bitmap is read from the extras only if a bundle is present. A
                // missing bundle or bitmap falls through to the save_failed toast.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                }
                if (photo != null) {
                    try {
                        long timestamp = AppUtils.nowSeconds();
                        photoName = timestamp + "";
                        if (AppUtils.isStorageMounted()) {
                            //裁剪图片
                            int left = ((photo.getWidth() / 2 - 50) < 0) ? 0 : (photo.getWidth() / 2 - 50);
                            int top = ((photo.getHeight() / 2 - 50) < 0) ? 0 : (photo.getHeight() / 2 - 50);
                            int width = ((photo.getWidth() / 2 - 50) < 0) ? photo.getWidth() : 100;
                            int height = ((photo.getHeight() / 2 - 50) < 0) ? photo.getHeight() : 100;
                            Bitmap temp = Bitmap.createBitmap(photo, left, top, width, height);
                            Bitmap cropPhoto = AppUtils.toCircleBitmap(temp);
                            temp.recycle();
                            //缓存
                            AppUtils.saveBitmapToStorage(photoName, cropPhoto);
                            avatarImage.setImageBitmap(cropPhoto);
                            //设置图片路径名称

                            userInfo.setHeadImg(photoName + ".png");
                            familyPerson.setLogo(photoName + ".png");
                            familyPerson.setLogoTs(timestamp);
                        } else {
                            Toast.makeText(a, getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        Logger2.info("LL", "error IOException(红米无SD卡无权限)");
                        e.printStackTrace();
                        Toast.makeText(a, getResources().getString(R.string.no_sd_card),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger2.info("LL", "error 4");
                        e.printStackTrace();
                        // Unlike the camera case, other failures here show save_failed rather than
                        // photo_attach_failed.
                        Toast.makeText(a, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Logger2.info("LL", "error 5");
                    Toast.makeText(a, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private class SaveFamilyTask extends AsyncTask<Void, Boolean, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bRet = false;
            Bp3mCloudApi api = Bp3mCloudApi.getInstance(a);

            // Reset first so a flag left over from an earlier attempt cannot pick the wrong
            // failure toast.
            serverFlag = false;
            AppUtils  appUtils = AppUtils.getInstance(a);
            try {

                String un = ShaPreferLogic.getCurrentUser(a);
                String t = appUtils.getUserToken(un).getAccessToken();
                String r = appUtils.getUserToken(un).getRefreshToken();

                // The integer 1 and the flag true are passed through unchanged together with both
                // records.
                bRet = api.uploadFamilyMember(un, t, r,
                        1, userInfo, familyPerson, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read from the shared API instance after the call, whether or not the upload threw.
            serverFlag = api.hasName;
            return bRet;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so the spinner and toasts can be touched directly.
            savingDialog.stopSpinner();
            if (result) {
                new ToastHelper(a, a.getResources().getString(R.string.save_succeed)).show();
                Logger2.debug("", Bp3mCloudApi.getInstance(a).memberUn);
                // The server-assigned id, user name and tokens are read from the Bp3mCloudApi
                // instance's member fields and stored on the membership record before it is saved
                // locally.
                userInfo.setUserId(Bp3mCloudApi.getInstance(a).memberUserId);
                userInfo.setFamilyUserName(Bp3mCloudApi.getInstance(a).memberUn);
                userInfo.setFamilyToken(Bp3mCloudApi.getInstance(a).memberToken);
                userInfo.setFamilyRefreshToken(Bp3mCloudApi.getInstance(a).memberRefreshToken);
                FamilyManager.getInstance().saveMember(a, userInfo);

                UserLogic ul = UserLogic.getInstance(a);
                List<UserInfo> userInfoList = new ArrayList<UserInfo>(); 
                // The profile is saved locally under the same server-assigned id and user name, so
                // both local records refer to the same member.
                familyPerson.setUserId(Bp3mCloudApi.getInstance(a).memberUserId);
                familyPerson.setUserName(Bp3mCloudApi.getInstance(a).memberUn);
                userInfoList.add(familyPerson);  
                ul.saveUserList(userInfoList);

                Intent athletesIntent = new Intent();
                // This broadcast lets any receiver registered for that action string refresh its
                // view of the family.
                athletesIntent.setAction("LoveFamily_Update_UI_Action");
                a.sendBroadcast(athletesIntent);
                
                
                // Only sources 1 and 2 navigate away. This task is never started for source 0, and
                // any other source stays on this screen after the success toast.
                if (fromSource == 2) {//添加
                        Intent intent = new Intent(a, FriendsManageActivity.class);
                        intent.putExtra("from", fromSource);
                        a.startActivity(intent);
                        
                        finish();
                        overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
                }else if (fromSource == 1) {//添加
                        Intent intent = new Intent(a, New_Register_Add_Friend.class);
                        a.startActivity(intent);
                        
                        finish();
                        overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
                }
                } else {
                        // On failure the only signal is serverFlag: true shows the duplicate-name
                        // toast, anything else the generic server failure.
                        if (serverFlag) {
                                new ToastHelper(a, a.getResources().getString(R.string.addfamilyperson_namerepeat)).show();
                        }else {
                                new ToastHelper(a, a.getResources().getString(R.string.save_server_failed)).show();
                        }
                }
        }
    }


  /*-------------------handler处理消息机制----------------------------*/
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is constructed on the main thread, so
            // messages posted from the worker runnables are handled here on the main thread.
            int what = msg.what;
            switch (what) {
                // 102 comes from loadFamilyRunnable after the family list was saved; 103 when the
                // family was already present locally.
                case 102:
                case 103:
                        savingDialog.stopSpinner();
                        
                        // Only source 0 starts the runnables that post these codes, so this always
                        // opens New_Register_Add_Friend.
                        Intent intent = new Intent(a, New_Register_Add_Friend.class);//从服务器注册，跳转到添加人界面
                        startActivity(intent);
                        
                        AddFamilyPersonActivity.this.finish();
                        AddFamilyPersonActivity.this.overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                case 101:
                        // After a successful upload, the spinner keeps running while the family
                        // check starts on a new worker thread.
                        new Thread(loadFamilyRunnable).start();
                        break;
                // 909 covers every failure in loadFamilyRunnable; 999 a failed upload in saveRunnable.
                case 909:
                case 999:
                        savingDialog.stopSpinner();
                        // Both failure codes show the same message and leave the user on the last
                        // step, where submit can be tapped again.
                        new ToastHelper(a, a.getResources().getString(R.string.save_error_later)).show();
                        break;
                default:
                        break;
            }
            super.handleMessage(msg);
        }
    };
    
    
    
    
}
