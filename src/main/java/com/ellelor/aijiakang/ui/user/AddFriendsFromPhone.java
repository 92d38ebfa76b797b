/*
 * Lists the device's phone contacts whose numbers pass a phone-number check, filters them by
 * number prefix as the user types, and looks up a chosen or typed number on the cloud service to
 * show an add-friend dialog. ContactsLoadTask reads contacts off the main thread into its own
 * lists, then replaces allContacts and filteredContacts on the UI thread. SearchUserTask reads
 * searchPhone, which callers set before execute, and fills addStatus, userId, avatarDrawable and
 * statusMessage, which its onPostExecute hands to AddFriendsManageDialog. The dialog's callback
 * runs SendRequestTask, which sends a request for the userId left by the last search. The back key
 * and the back arrow both return to FriendsManageActivity with "from" set to 2.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;
import dialogs.AddFriendsManageDialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.Bp3mCloudApi;
import app.bp.list.PhoneContactAdapter;
import app.logic.FriendLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.util2.FontLoader;
import app.util2.ItemClickListener;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.MediaItem;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import log.Logger2;
import ui.ViewStyler;

import java.util.ArrayList;

public class AddFriendsFromPhone extends BaseActivity{
    /**
     * Tag for Logger2 output.
     */
    private String TAG = "AddFriendsFromPhone";

    private ListView contactList; // 联系人记录显示列表
    /**
     * Built over filteredContacts, so it shows whatever that list holds after
     * notifyDataSetChanged.
     */
    private PhoneContactAdapter contactAdapter;

    /**
     * Normalised numbers in the same order as allContacts, copied in by ContactsLoadTask.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();

    /**
     * Full contact list and the source for every filter pass; getPath holds the display name and
     * getUrl the normalised number.
     */
    private ArrayList<MediaItem> allContacts = new ArrayList<MediaItem>();
    /**
     * The same list instance the adapter holds, so it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<MediaItem> filteredContacts = new ArrayList<MediaItem>();

    private EditText searchEdit; // 搜索框

    private RelativeLayout searchRow; // 按搜索框输入的内容搜索
    private TextView searchKeyText;

    /**
     * Set by SearchUserTask from the cached image named by imageFileName.
     */
    private Drawable avatarDrawable;
    private ImageView backButton, clearButton;

    private int addStatus = 0; // 0：未找到用户，1：可添加，2：已是好友或本人
    /**
     * Holds the found user's ID as a string, or the string_account text when nobody is found;
     * passed to the dialog and sent by SendRequestTask.
     */
    private String userId = ""; // 作为搜索到的用户的一些内容

    private String searchPhone = ""; // 输入的需要查询的手机号码
    private String statusMessage = ""; // 不同用户状态时的提示信息

    /**
     * Last URL path segment with ".png" and ".jpg" removed and ".png" appended, e.g.
     * ".../img/u42.jpg" becomes "u42.png"; empty when the user has no image.
     */
    private String imageFileName = "";

    /**
     * Rebuilt by SearchUserTask for each found user.
     */
    FriendInfo friendInfo = new FriendInfo();
    UserInfo friendEntity=new UserInfo();


    /**
     * Shared by all three tasks: started before each one runs and stopped in its onPostExecute.
     */
    private LoadingDialog spinnerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views by ID.
        setContentView(R.layout.bp_activity_add_friends_from_phone);
        initViews();

    }

    // 本方法用来控制点击 编辑框以外的区域时关闭软键盘。
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked, so the keyboard is hidden once per touch, not on every
        // move.
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (AppUtils.isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touched view still gets it.
        return super.dispatchTouchEvent(ev);
    }

    // 控制返回键点击事件，使其跟返回箭头点击事件一样。
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it acts like the back arrow; any other key returns false,
        // unhandled, without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finish() comes before overridePendingTransition so the slide-out-right exit
                // animation applies to this activity closing.
                Intent intent = new Intent(AddFriendsFromPhone.this, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }

        return false;
    }

    private void initViews() {

        // Created before ContactsLoadTask starts, since its onPreExecute uses it.
        spinnerDialog = new LoadingDialog(this, "");

        backButton = (ImageView) findViewById(R.id.add_friends_from_phone_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(AddFriendsFromPhone.this, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        clearButton = (ImageView)findViewById(R.id.search_clear);
        // Hidden until text is typed; onTextChanged toggles it from then on.
        clearButton.setVisibility(View.GONE);
        ViewStyler.applyStyle(clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Filtering with "" keeps every contact. setText("") also fires onTextChanged,
                // which repeats the same filtering and hides this button.
                filterContacts("");
                searchEdit.setText("");
                searchKeyText.setText("");
                if(contactAdapter != null)
                    contactAdapter.notifyDataSetChanged();
                // The search row appears only when no contact matches, offering a server lookup of
                // the typed number instead.
                if(filteredContacts.size() > 0) {
                    contactList.setSelection(0);
                    searchRow.setVisibility(View.GONE);
                }else{
                    searchRow.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.add_friems_from_phone_edite_text);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Search and Send all trigger a lookup; returning false leaves the editor's
                // default handling of the action in place.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    // The field must be set before execute, because SearchUserTask reads
                    // searchPhone, not its keyword.
                    searchPhone = searchEdit.getText().toString().trim();
                    if (AppUtils.isValidPhone(searchPhone)) {
                        // The keyword is the dialog_title text plus the number, used only as text
                        // in the result dialog.
                        SearchUserTask sT = new SearchUserTask(getResources().getString(R.string.dialog_title) + searchPhone);
                        sT.execute();
                    } else {
                        Toast.makeText(AddFriendsFromPhone.this, getResources().getString(R.string.string_phone_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each change refilters from allContacts; typing "138" keeps only numbers that
                // start with 138.
                filterContacts(s.toString());
                searchKeyText.setText(s.toString());
                if(contactAdapter != null)
                    contactAdapter.notifyDataSetChanged();
                // Scrolling to the first row keeps the top match in view.
                if(filteredContacts.size() > 0) {
                    contactList.setSelection(0);
                    searchRow.setVisibility(View.GONE);
                }else{
                    searchRow.setVisibility(View.VISIBLE);
                }

                // The clear button shows only while the field holds text.
                if(s.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The listeners above use searchRow and searchKeyText, which are assigned here before any
        // text change can reach them.
        searchRow = (RelativeLayout)findViewById(R.id.relativeLayout_search);
        searchKeyText = (TextView)findViewById(R.id.text_search_num);
        // Tapping the row runs the same check and lookup as the keyboard action.
        searchRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchPhone = searchEdit.getText().toString().trim();
                if (AppUtils.isValidPhone(searchPhone)) {
                    SearchUserTask sT = new SearchUserTask(getResources().getString(R.string.dialog_title) + searchPhone);
                    sT.execute();
                } else {
                    Toast.makeText(AddFriendsFromPhone.this, getResources().getString(R.string.string_phone_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        contactList = (ListView) findViewById(R.id.add_friends_from_phone_listView);
        // The adapter's own click callback does nothing; row taps go through the ListView listener
        // below.
        contactAdapter=new PhoneContactAdapter(this, filteredContacts,new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> list, View view, int position,
                                    long id) {
                // position indexes the current filtered list. No validity check is needed, since
                // loadPhoneContacts keeps only numbers that passed isValidPhone.
                searchPhone = filteredContacts.get(position).getUrl();
                SearchUserTask sT = new SearchUserTask(getResources().getString(R.string.dialog_title) + searchPhone);
                sT.execute();
            }
        });

        // The list stays empty until this task's onPostExecute fills it.
        ContactsLoadTask cT = new ContactsLoadTask();
        cT.execute();

    }

    /**
     * Collects into its own lists in the background so the shared lists and adapter are only
     * touched on the UI thread.
     */
    private class ContactsLoadTask extends AsyncTask<Void, Void, Void> {

        private final ArrayList<MediaItem> loadedContacts = new ArrayList<MediaItem>();
        private final ArrayList<String> loadedNumbers = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            if (spinnerDialog != null)
                spinnerDialog.startSpinner();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adds a fixed 500 ms delay before the query, while the spinner is showing.
            SystemClock.sleep(500L);
            loadPhoneContacts(AddFriendsFromPhone.this, loadedContacts, loadedNumbers);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Contents are replaced in place so the adapter's reference stays valid; the filtered
            // list restarts as the full list, whatever text is in the search box.
            allContacts.clear();
            allContacts.addAll(loadedContacts);
            phoneNumbers.clear();
            phoneNumbers.addAll(loadedNumbers);

            filteredContacts.clear();
            for (int i = 0; i < allContacts.size(); i++) {
                filteredContacts.add(allContacts.get(i));
            }
            if(contactAdapter != null)
                contactAdapter.notifyDataSetChanged();

            if (spinnerDialog != null)
                spinnerDialog.stopSpinner();

        }

    }

    // 按号码前缀筛选联系人
    private void filterContacts(String searchString) {
        // Prefix match: a contact is kept when its number is at least as long as the search and
        // each search character equals the one at the same index. Search "139" keeps "13912345678"
        // and drops "13812345678", which differs at index 2. An empty search keeps every contact.
        char[] search = searchString.toCharArray();

        filteredContacts.clear();
        for (int i = 0; i < allContacts.size(); i++) {
            char[] contact = allContacts.get(i).getUrl().toCharArray();
            // The length check keeps contact[f] within bounds.
            if (search.length <= contact.length) {
                Boolean isAMatch = true;
                for (int f = 0; f < search.length; f++) {
                    if (search[f] != contact[f])
                        isAMatch = false;
                }
                if (isAMatch)
                    filteredContacts.add(allContacts.get(i));
            }
        }
    }

    /**
     * Clears both output lists, then fills them in step, one entry per valid number. An exception
     * is printed and leaves whatever was added so far. Called from ContactsLoadTask's background
     * thread.
     */
    public void loadPhoneContacts(Activity act, ArrayList<MediaItem> contactEntity, ArrayList<String> phoneNumberArr) {
        contactEntity.clear();
        phoneNumberArr.clear();

        Cursor cursor = null;
        try{
            // Phone rows are sorted by sort_key; a contact with several numbers gives one row per
            // number and can appear more than once.
            cursor = act.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.NUMBER}, null, null, "sort_key");

            if (cursor != null){
                Logger2.d(TAG, "phone count = " + cursor.getCount());
                if(cursor.moveToFirst())
                {
                    do{
                        MediaItem ce = new MediaItem();

                        String phoneNum = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        // Index 0 is DISPLAY_NAME, the first column in the projection.
                        String contactName = cursor.getString(0);
                        int conId = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));

                        // Every "+86" and every space is removed: "+86 139 1234 5678" becomes
                        // "13912345678". Other separators are left in place.
                        if(phoneNum.contains("+86")) phoneNum = phoneNum.replace("+86", "");
                        if(phoneNum.contains(" ")) phoneNum = phoneNum.replace(" ", "");

                        if(AppUtils.isValidPhone(phoneNum)) {
                            ce.setPath(contactName);
                            ce.setUrl(phoneNum);
                            ce.setContactId(conId);
                            // The photo is looked up by contact ID; when no bitmap is decoded the
                            // thumbnail stays null.
                            Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, conId);
                            Bitmap contactPhotoBitmap = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(act.getContentResolver(),
                                    personUri));
                            if (contactPhotoBitmap != null) {
                                ce.setThumbnail(AppUtils.toCircleBitmap(contactPhotoBitmap));
                            }else{
                                ce.setThumbnail(null);
                            }

                            // Both lists are added to together, so their indexes line up.
                            contactEntity.add(ce);
                            phoneNumberArr.add(phoneNum);
                        }

                    }while(cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even after an exception.
            if(cursor != null){
                cursor.close();
            }
        }

    }

    /**
     * Looks up searchPhone as it stands when the task runs, writes the result into activity
     * fields, then shows the dialog on the UI thread.
     */
    private class SearchUserTask extends AsyncTask<Void, Void, Void> {

        private String keyword;

        public SearchUserTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected void onPreExecute() {
            if (spinnerDialog != null)
                spinnerDialog.startSpinner();
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean isAdded = false;

            Bp3mCloudApi aApi = Bp3mCloudApi.getInstance(AddFriendsFromPhone.this);

            // The same stored value is compared with searchPhone below to detect a search for
            // one's own number.
            String customerToken = ShaPreferLogic.getCurrentUser(AddFriendsFromPhone.this);
            // The access and refresh tokens come from the stored token for the current user.
            String uid = AppUtils.getInstance(AddFriendsFromPhone.this).getUserToken(customerToken).getAccessToken();
            String sk = AppUtils.getInstance(AddFriendsFromPhone.this).getUserToken(customerToken).getRefreshToken();

            String []phoneArr = {searchPhone};
            try {
                    // A false result or an exception leaves isAdded false, which takes the
                    // not-found branch.
                    isAdded = aApi.verifyAddressBook(customerToken, uid, sk, phoneArr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAdded) {
                Logger2.d(TAG, "下载成功");
                // Only the first entry of aApi.phoneContacts is used.
                if (aApi.phoneContacts.size() > 0) {

                    FriendLogic logic= FriendLogic.getInstance(AddFriendsFromPhone.this);
                    // Status 2 means the number is one's own or already a friend; any other match
                    // gets 1.
                    if(searchPhone.equals(ShaPreferLogic.getCurrentUser(AddFriendsFromPhone.this))){
                        addStatus = 2;
                    }else if(logic.hasFriend(aApi.phoneContacts.get(0).getUserID())){
                        addStatus = 2;
                    }else{
                        addStatus = 1;
                    }

                    userId = aApi.phoneContacts.get(0).getUserID() + "";

                    imageFileName = "";
                    if(!aApi.phoneContacts.get(0).getUserImg().equals("")) {
                        String []itmp = aApi.phoneContacts.get(0).getUserImg().split("/");
                        String fileName = itmp[itmp.length-1].replace(".png", "").replace(".jpg", "");
                        Logger2.d(TAG, fileName);
                        AppUtils.downloadImageIfMissing(aApi.phoneContacts.get(0).getUserImg(),
                                fileName + "");

                        // ".png" is appended whatever the source extension was.
                        imageFileName = fileName + ".png";
                    }

                    avatarDrawable = AppUtils.loadCachedDrawable(AddFriendsFromPhone.this, imageFileName);

                    statusMessage = "";

                    // New objects are built on each search, so nothing from an earlier result
                    // carries over.
                    friendInfo = new FriendInfo();
                    friendInfo.setUserId(UserLogic.getInstance(AddFriendsFromPhone.this).getUserByName(ShaPreferLogic.getCurrentUser(AddFriendsFromPhone.this))
                            .getUserId());
                    friendInfo.setFriendUserId(aApi.phoneContacts.get(0).getUserID());
                    friendInfo.setHeadImg(imageFileName);
                    friendInfo.setIHealthId(aApi.phoneContacts.get(0).getPhone());
                    friendInfo.setNickName(aApi.phoneContacts.get(0).getNickName());
                    friendInfo.setRemark("");
                    friendInfo.setTs(AppUtils.nowSeconds());

                    friendEntity=new UserInfo();
                    friendEntity.setUserId(aApi.phoneContacts.get(0).getUserID());
                    friendEntity.setName(aApi.phoneContacts.get(0).getNickName());
                    friendEntity.setLogo(imageFileName);
                    friendEntity.setSyncTimestamp(AppUtils.nowSeconds());

                } else {

                    // Not found: userId holds display text, not an ID.
                    userId = getResources().getString(R.string.string_account);
                    addStatus = 0;

                    imageFileName = "";
                    avatarDrawable = AppUtils.loadCachedDrawable(AddFriendsFromPhone.this, imageFileName);

                    statusMessage = "";

                }

            } else {

                userId = getResources().getString(R.string.string_account);
                addStatus = 0;

                imageFileName = "";
                avatarDrawable = AppUtils.loadCachedDrawable(AddFriendsFromPhone.this, imageFileName);

                statusMessage = "";

            }

            // The message follows the status. A search for one's own number also has status 2, so
            // it is overridden just below.
            switch (addStatus) {
                case 0:
                    statusMessage = getResources().getString(R.string.dialog_status_info_2);
                    break;

                case 1:
                    statusMessage = getResources().getString(R.string.dialog_status_info_1);
                    break;

                case 2:
                    statusMessage = getResources().getString(R.string.dialog_status_info_3);
                    break;

                default:
                    break;
            }

            if(searchPhone.equals(ShaPreferLogic.getCurrentUser(AddFriendsFromPhone.this))){
                statusMessage = getResources().getString(R.string.dialog_status_info_4);
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread, so the dialog can be shown; dialogCallback starts the friend
            // request.
            AddFriendsManageDialog dialog = new AddFriendsManageDialog(AddFriendsFromPhone.this, addStatus, userId,
                    avatarDrawable, keyword, statusMessage, dialogCallback);
            dialog.show();

            if (spinnerDialog != null)
                spinnerDialog.stopSpinner();

        }

    }

    /**
     * The position argument is ignored. The spinner starts here because SendRequestTask has no
     * onPreExecute.
     */
    private ItemClickListener dialogCallback = new ItemClickListener() {

        @Override
        public void onItemClick(int position) {

            spinnerDialog.startSpinner();

            SendRequestTask sT = new SendRequestTask();
            sT.execute();

        }
    };

    /**
     * Sends a request for the userId left by the last SearchUserTask and returns the server's
     * status code.
     */
    private class SendRequestTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays 0 if an exception is thrown, which leads to the failure toast.
            int status = 0;

            Bp3mCloudApi aApi = Bp3mCloudApi.getInstance(AddFriendsFromPhone.this);

            String customerToken = ShaPreferLogic.getCurrentUser(AddFriendsFromPhone.this);
            try {
                String uid = AppUtils.getInstance(AddFriendsFromPhone.this).getUserToken(customerToken).getAccessToken();
                String sk = AppUtils.getInstance(AddFriendsFromPhone.this).getUserToken(customerToken).getRefreshToken();

                // app_key is the current user's ID as text; the operation type, the {0} array and
                // the trailing arguments are fixed values.
                String app_key = ShaPreferLogic.getCurrentUserId(AddFriendsFromPhone.this)+"";
                String operationType = "2";

                int[] userIDs = {0};

                status = aApi.uploadTasks(customerToken, uid, sk, app_key, operationType, userIDs, userId, 1, "");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 100 shows the success toast, 256 the already-sent toast, and any other value,
            // including 0, the failure toast.
            if (result == 100) {
                Toast.makeText(AddFriendsFromPhone.this, "请求成功", Toast.LENGTH_SHORT).show();
            } else if (result == 256) {
                Toast.makeText(AddFriendsFromPhone.this, "已经发送请求", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddFriendsFromPhone.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            if (spinnerDialog != null)
                spinnerDialog.stopSpinner();

        }

    }

    /**
     * Restores the static AppsDeviceParameters fields from the keys written in
     * onSaveInstanceState, then reloads fonts. Key names differ from field names, e.g. "usbflag"
     * holds isLoggedIn.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppsDeviceParameters.screenWidth=savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight=savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn=savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount=savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount=savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(AddFriendsFromPhone.this);

    }

    /**
     * Each key here must match the one read back in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState ) {

        outState.putInt("screenwidth",AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight",AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag",AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen",AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

}
