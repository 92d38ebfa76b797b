/*
 * Shows the current user's family: it loads the members and the family name off the UI thread,
 * lists the members with avatars, and lets the user rename the family. onCreate binds the views
 * through initViews, which starts LoadMembersTask. That task's background step fills
 * loadedMembers, familyInfo and userProfile, and its onPostExecute copies the members into the
 * list the adapter wraps, sizes the ListView to fit every row, and shows the family name. A name
 * accepted in the edit dialog is kept in editedName and uploaded by SaveNameTask, which on success
 * syncs local data and broadcasts an update action.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.account.Bp3mCloudApi;
import app.util2.AppUtils;
import app.utils.DrawableUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import log.Logger2;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * @ClassName: HomeSettingActivity
 * @Description: 家庭管理activity类
 */
public class HomeSettingActivity extends BaseActivity {

    /**
     * Prefix prepended to debug log messages from this screen.
     */
    private final String logTag = "HomeSettingActivity --> ";

    /**
     * Application object, used here for its shared bitmap cache keyed by avatar photo path.
     */
    private AppsDeviceParameters appParams;
    private FamilyManager dataManager;
    /**
     * Used only in SaveNameTask, to fetch the stored access and refresh tokens for the upload.
     */
    private AppUtils avatarStorage;

    private ImageView backButton;
    private TextView nameText;
    private ImageView editNameButton;
    private LoadingDialog savingDialog;
    private ListView memberList;
    private ImageView addMemberButton;

    private MemberAdapter adapter;
    /**
     * The exact list the adapter wraps, so it is changed only on the UI thread before
     * notifyDataSetChanged.
     */
    private ArrayList<Member> members;
    /**
     * Filled by LoadMembersTask in the background, then copied into members in onPostExecute.
     */
    private ArrayList<Member> loadedMembers;
    /**
     * Captured once from the list and reused to set an explicit height after each load.
     */
    private ViewGroup.LayoutParams listLayoutParams;
    /**
     * Family name shown on screen and prefilled in the edit dialog; set from the loaded profile
     * and replaced by validated dialog input, which SaveNameTask then reads.
     */
    private String editedName = "";
    private int selectedIndex = 0;

    /**
     * Non-null defaults so the fields hold objects until LoadMembersTask replaces them.
     */
    private FamilyMember familyInfo = new FamilyMember();
    private FamilyInfo userProfile = new FamilyInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_setting);

        // The cast requires the app's Application class to be AppsDeviceParameters, otherwise it
        // throws ClassCastException.
        appParams = (AppsDeviceParameters) getApplicationContext();
        dataManager = FamilyManager.getInstance();
        avatarStorage = AppUtils.getInstance(this);

        initViews();
    }

    private void initViews() {
        savingDialog = new LoadingDialog(this, "");
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HomeSettingActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nameText = (TextView) findViewById(R.id.name_text);
        // editedName is still empty at this point; the real name is set when LoadMembersTask
        // finishes.
        nameText.setText(editedName);

        editNameButton = (ImageView) findViewById(R.id.edit_name_button);
        editNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog(selectedIndex, editedName);
            }
        });

        addMemberButton = (ImageView) findViewById(R.id.add_family_member);
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeSettingActivity.this,HomeSettingAddFamilyPersonActivity.class);
                startActivity(i);
                // This screen finishes after starting the next one, so it is not kept on the back
                // stack.
                HomeSettingActivity.this.finish();
                HomeSettingActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        memberList = (ListView) findViewById(R.id.member_list);
        members = new ArrayList<>();
        loadedMembers = new ArrayList<>();

        adapter = new MemberAdapter(this, members);
        memberList.setAdapter(adapter);

        // These params are mutated and reapplied in onPostExecute rather than rebuilt.
        listLayoutParams = memberList.getLayoutParams();

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent it = new Intent(HomeSettingActivity.this,User_Userinfo.class);
                // Position i indexes members directly because the adapter shows items in list
                // order; the member's user id is passed as the "userid" extra.
                it.putExtra("userid",members.get(i).getId());
                startActivity(it);
                HomeSettingActivity.this.finish();
                HomeSettingActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Started last, after the adapter is attached, so the notify in onPostExecute reaches the
        // list.
        new LoadMembersTask().execute();
    }

    /**
     * Opens a dialog prefilled with oldName. Save trims the input and accepts only 2 to 10
     * characters, e.g. "  Li  " becomes "Li" (length 2, accepted), while a single character shows
     * a toast and leaves the dialog open.
     */
    private void showEditNameDialog(int position, final String oldName) {
        final Dialog dialog = new Dialog(HomeSettingActivity.this, R.style.MyDialog);
        // The dialog is shown first and its window content set afterwards, so its views are looked
        // up from that window rather than the activity.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_edit_noname_bp);

        final TextView saveButton = (TextView) window.findViewById(R.id.tv_save);
        final TextView cancelButton = (TextView) window.findViewById(R.id.tv_cancle);
        final EditText photoName = (EditText) window.findViewById(R.id.et_noname);
        photoName.setText(oldName);
        // Puts the cursor at the end of the prefilled text; oldName must be non-null, which
        // onPostExecute ensures by falling back to "".
        photoName.setSelection(oldName.length());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = photoName.getText().toString().trim();
                Logger2.d("Jiaqi", logTag + "photoname = " + s);
                if (s.length() < 2 || s.length() > 10) {
                    Toast.makeText(HomeSettingActivity.this, getResources().getString(R.string.toast_new_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                // SaveNameTask reads this field, so it must be set before the task is executed.
                editedName = s;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(photoName.getWindowToken(), 0);
                dialog.dismiss();
                // The spinner is stopped in SaveNameTask.onPostExecute for both success and
                // failure.
                savingDialog.startSpinner();
                new SaveNameTask().execute();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(photoName.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    /**
     * Row model holding the member's user id, display name and avatar path; the path also serves
     * as the bitmap cache key.
     */
    private class Member {

        int id;
        String name;
        String photoPath;

        public Member(int id, String name, String photoPath) {
            this.id = id;
            this.name = name;
            this.photoPath = photoPath;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Keeps a reference to the passed list rather than a copy, so changes to members show after
     * notifyDataSetChanged.
     */
    private class MemberAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private Context context;
        private ArrayList<Member> memberItems;

        public MemberAdapter(Context context, ArrayList<Member> items) {
            super();
            this.context = context;
            memberItems = items;

            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return memberItems.size();
        }

        @Override
        public Object getItem(int position) {
            return memberItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and its holder only when no recycled view is given; otherwise it
            // reuses the holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.member_item_bp, null);
                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.member_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.member_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cache maps a path to a SoftReference, so both the entry and its referent are
            // checked; the garbage collector can clear the referent while the entry remains.
            if(appParams.getBitmapCache().get(memberItems.get(position).getPhotoPath())!=null&& appParams.getBitmapCache().get(memberItems.get(position).getPhotoPath()).get()!=null){
                holder.avatarView.setImageBitmap( appParams.getBitmapCache().get(memberItems.get(position).getPhotoPath()).get());
            }else {
                Logger2.d("Jiaqi", "Grid SD Image = " + position);
                // The file is read only when storage is mounted; the decoded bitmap is cached
                // under the same path so later calls hit the cache.
                if (AppUtils.isStorageMounted()) {
                    try {
                        Bitmap bp = AppUtils.loadBitmapFromStorage(HomeSettingActivity.this, memberItems.get(position).getPhotoPath());
                        holder.avatarView.setImageBitmap(bp );
                        appParams.getBitmapCache().put(memberItems.get(position).getPhotoPath(), new SoftReference<>(bp));
                    } catch (IOException e) {
                        // On a read error the default avatar is shown and nothing is cached, so
                        // the next getView tries the file again.
                        holder.avatarView.setImageDrawable(DrawableUtils.loadBitmapDrawable(context,R.drawable.unloginavatar));
                        e.printStackTrace();
                    }
                }
            }
            holder.nameView.setText(memberItems.get(position).getName());
            return convertView;
        }
        class ViewHolder {
            ImageView avatarView;
            TextView nameView;
        }
    }

    private class LoadMembersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Logger2.d(logTag, "user name " + ShaPreferLogic.getCurrentUser(HomeSettingActivity.this));
            Logger2.d(logTag, "user Id " + ShaPreferLogic.getCurrentUserId(HomeSettingActivity.this));

            // Cleared first so that a repeated load does not append duplicates.
            loadedMembers.clear();
            int userId = ShaPreferLogic.getCurrentUserId(HomeSettingActivity.this);
            List<FamilyMember> imembers = dataManager.listMembersOfUserFamily(HomeSettingActivity.this, userId);

            for (int i = 0; i < imembers.size(); i++) {
                // Each FamilyMember maps to a row: user id, family remark as the name, and head
                // image as the photo path.
                loadedMembers.add(new Member(imembers.get(i).getUserId(), imembers.get(i).getFamilyRemark(), imembers.get(i).getHeadImg()));
            }

            familyInfo = dataManager.getMemberByUser(HomeSettingActivity.this, userId);
            // The family is looked up by creator: the current user name is resolved to a user, and
            // that user's id is used.
            userProfile = dataManager.getFamilyByCreator(HomeSettingActivity.this, UserLogic.getInstance(HomeSettingActivity.this).getUserByName(ShaPreferLogic.getCurrentUser(HomeSettingActivity.this)).getUserId());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter wraps this same list, so it is refilled here on the UI thread right
            // before notifyDataSetChanged.
            members.clear();
            members.addAll(loadedMembers);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (memberList != null) {
                // The list gets an explicit height equal to the sum of its rows, so every row is
                // laid out at full size.
                listLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                listLayoutParams.height = measureListHeight(memberList);
                memberList.setLayoutParams(listLayoutParams);
            }
            // Falls back to "" so the edit dialog always gets a non-null string; nameText receives
            // the raw value.
            editedName = userProfile.getFamilyName() != null ? userProfile.getFamilyName() : "";
            nameText.setText(userProfile.getFamilyName());
        }
    }

    /**
     * Sums each row's measured height plus one divider per row, e.g. three rows of 120 px with a 2
     * px divider give 366. Each row is built through getView with no recycled view, so avatars are
     * also loaded and cached here.
     */
    private int measureListHeight(ListView listview) {
        int h = 0;
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(i, null, listview);
                if (view != null) {
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    h += view.getMeasuredHeight() + listview.getDividerHeight();
                }
            }
        }
        return h;
    }

    private class SaveNameTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // This local variable shadows the field and gets the same singleton.
            FamilyManager dataManager = FamilyManager.getInstance();
            // The family to rename is looked up by the current user id, not by creator as in
            // LoadMembersTask.
            FamilyInfo profile = dataManager.getFamilyByUser(HomeSettingActivity.this, ShaPreferLogic.getCurrentUserId(HomeSettingActivity.this));
            profile.setFamilyName(editedName);
            // The timestamp is set to the negated constant, i.e. -2208988800.
            profile.setTs(-1L * Long.parseLong("2208988800"));

            Bp3mCloudApi apiService = Bp3mCloudApi.getInstance(HomeSettingActivity.this);
            // The value comes from getCurrentUser; it is passed as the first argument and used as
            // the key for the stored tokens.
            String accessToken = ShaPreferLogic.getCurrentUser(HomeSettingActivity.this);

            boolean success = false;
            try {
                success = apiService.uploadFamilyInfo(
                        accessToken
                        , avatarStorage.getUserToken(accessToken).getAccessToken()
                        , avatarStorage.getUserToken(accessToken).getRefreshToken()
                        , 2, profile
                );
            } catch (ConnectTimeoutException e) {
                success = false;
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                success = false;
                e.printStackTrace();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }

            if (success) {
                // Local data is synced only after the upload succeeds, so a failed save leaves the
                // stored family unchanged.
                dataManager.syncFamilyWithCreator(HomeSettingActivity.this, profile, null, 1);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread; on success it updates the label and sends the update action
            // so registered receivers can refresh.
            if (success) {
                Toast.makeText(HomeSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                nameText.setText(editedName);
                Intent intent = new Intent();
                intent.setAction("LoveFamily_Update_UI_Action");
                HomeSettingActivity.this.sendBroadcast(intent);
            } else {
                Toast.makeText(HomeSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
            // Called in both branches so the spinner started by Save is always dismissed.
            savingDialog.stopSpinner();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button, finishing with the reverse slide; other keys
        // return false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            HomeSettingActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            return true;
        }
        return false;
    }
}
