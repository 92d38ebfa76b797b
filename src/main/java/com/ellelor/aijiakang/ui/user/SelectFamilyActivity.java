/*
 * Lets the user choose which family member becomes the current user. initViews wires the title
 * buttons and the list, then starts LoadFamilyTask, which reads the members of the stored current
 * user's family off the UI thread into fetchedItems and marks the current user. onPostExecute
 * copies those items into familyItems, the list FamilyAdapter shows, and resizes the ListView to
 * the height of all its rows. Row taps move the selected flag, and confirm stores the chosen user
 * id, syncs care data if the user changed, sends two refresh broadcasts and closes. After loading,
 * both lists hold the same FamilyItem objects, so a flag set through fetchedItems shows up in the
 * adapter.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.logic.ShaPreferLogic;

import app.logic.FamilyManager;

import sync.CareSyncHelper;

import app.model3.FamilyMember;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.utils.DrawableUtils;
import app.util2.FontLoader;
import app.util2.AppUtils;

import log.Logger2;

public class SelectFamilyActivity extends BaseActivity {

    private final String logTag = "SelectFamilyActivity";

    private ListView familyList;
    /**
     * Backing list of FamilyAdapter; it stays empty until LoadFamilyTask finishes, so confirm does
     * nothing before then.
     */
    private ArrayList<FamilyItem> familyItems;
    /**
     * Filled on the background thread by LoadFamilyTask; selectItem and findPositionByUserId index
     * into it, and its items are shared with familyItems once loading ends.
     */
    private ArrayList<FamilyItem> fetchedItems;
    private FamilyAdapter familyAdapter;

    private ViewGroup.LayoutParams listParams;

    private AppsDeviceParameters appContext;

    private ImageView backButton;
    private TextView confirmButton;

    private LoadingDialog spinnerDialog;

    private AppUtils userManager;

    /**
     * Index of the checked row, valid in both lists; it starts at 0 and is set by LoadFamilyTask
     * and selectItem.
     */
    private int selectedIndex = 0;

    /**
     * Adds up the measured height of every adapter row plus one divider per row, so the ListView
     * can be sized to show all rows at once; measure(0, 0) passes unspecified specs so each row
     * reports its natural height. Example: three rows of 120 px with a 2 px divider give 3 × 122 =
     * 366 px. With no adapter the result is 0.
     */
    private int measureListHeight(ListView listView) {
        int listHeight = 0;

        if (familyAdapter != null) {
            int count = familyAdapter.getCount();

            for (int i = 0; i < count; i++) {
                View listItem = familyAdapter.getView(i, null, listView);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    listHeight += (listItem.getMeasuredHeight() + listView.getDividerHeight());
                }
            }
        }

        return listHeight;
    }

    /**
     * Linear search for the row whose user id matches; it returns -1 when no row does, and
     * LoadFamilyTask turns that into row 0.
     */
    private int findPositionByUserId(int userId) {
        Logger2.d(logTag, "userid " + userId);
        for (int i = 0; i < fetchedItems.size(); i++) {
            if (userId == fetchedItems.get(i).getUserId()) {
                return i;
            }
        }
        return -1;
    }

    private void initViews() {
        backButton = findViewById(R.id.button_title_left);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        confirmButton = findViewById(R.id.button_title_right_confirm_bogu);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the button does nothing.
                if (familyItems.size() > 0) {
                    // Only a change of user writes the new id, clears the push registration flag
                    // and starts a care sync; confirming the current user just sends the
                    // broadcasts and closes.
                    if (familyItems.get(selectedIndex).getUserId() != ShaPreferLogic.getCurrentUserId(SelectFamilyActivity.this)) {
                        Log.i(logTag, "userid " + familyItems.get(selectedIndex).getUserId());
                        ShaPreferLogic.setCurrentUserId(SelectFamilyActivity.this, familyItems.get(selectedIndex).getUserId());
                        ShaPreferLogic.setMiPushRegistered(SelectFamilyActivity.this, false);
                        CareSyncHelper.syncCare(SelectFamilyActivity.this);
                    }
                    // Both broadcasts are sent even when the user is unchanged, so receivers
                    // refresh in either case.
                    Intent intent = new Intent();
                    intent.setAction("LoveFamily_Update_UI_Action");
                    sendBroadcast(intent);

                    Intent careRefreshIntent = new Intent();
                    careRefreshIntent.setAction("Refresh_Care_Action_Event");
                    sendBroadcast(careRefreshIntent);

                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        familyList = findViewById(R.id.list_select_family_members);
        familyItems = new ArrayList<FamilyItem>();
        fetchedItems = new ArrayList<FamilyItem>();
        familyAdapter = new FamilyAdapter(SelectFamilyActivity.this, familyItems);
        familyList.setAdapter(familyAdapter);
        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // The layout params are kept so that onPostExecute can set the height measured from the
        // rows.
        listParams = familyList.getLayoutParams();
        // Loading starts last, after both lists and the adapter exist, because the task writes to
        // fetchedItems and onPostExecute uses familyAdapter, familyList and listParams.
        new LoadFamilyTask().execute();
    }

    /**
     * Clears the flag on every fetched item, sets it on the tapped one and redraws; because the
     * adapter shows the same objects, the check mark moves to the tapped row. Positions past the
     * end of the fetched list are ignored.
     */
    private void selectItem(int position) {
        if (position < fetchedItems.size()) {
            for (int i = 0; i < fetchedItems.size(); i++) {
                fetchedItems.get(i).setSelected(0);
            }
            fetchedItems.get(position).setSelected(1);
            if (familyAdapter != null) {
                familyAdapter.notifyDataSetChanged();
            }
            selectedIndex = position;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_family);

        appContext = (AppsDeviceParameters) getApplicationContext();

        initViews();

        spinnerDialog = new LoadingDialog(this, "");
        userManager = AppUtils.getInstance(SelectFamilyActivity.this);
    }

    /**
     * The back key closes the screen with the slide-out animation and reports the event as
     * handled; every other key returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    /**
     * Restores the static values of AppsDeviceParameters that onSaveInstanceState wrote, reading
     * the same keys, then loads the fonts again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");

        FontLoader.loadFonts(SelectFamilyActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves five static values of AppsDeviceParameters, and these keys must match the ones
        // read in onRestoreInstanceState.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);

        super.onSaveInstanceState(outState);
    }

    /**
     * Adapter over familyItems that uses a ViewHolder: a row is inflated only when no recycled
     * view is passed in, and its child views are looked up once and kept in the view's tag.
     */
    private class FamilyAdapter extends BaseAdapter {
        private Context context = null;
        private LayoutInflater inflater = null;

        private ArrayList<FamilyItem> items;

        public FamilyAdapter(Context mContext, ArrayList<FamilyItem> mItems) {
            this.context = mContext;
            this.items = mItems;

            inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            ImageView avatarImage;
            TextView nameText;
            ImageView checkIcon;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.family_list_item, null);
                holder = new ViewHolder();

                holder.avatarImage = convertView.findViewById(R.id.image_family_list_item_icon);

                holder.nameText = convertView.findViewById(R.id.text_family_list_item_name);

                holder.checkIcon = convertView.findViewById(R.id.image_family_list_item_checked);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Avatar not cached (or reclaimed): load it from storage and cache it
            if ((appContext.getBitmapCache().get(items.get(position).getAvatarPath()) == null) || (appContext.getBitmapCache().get(items.get(position).getAvatarPath()).get()) == null) {
                // The cache maps an avatar path to a SoftReference, so an entry can exist after
                // its bitmap has been reclaimed; both that case and a missing entry lead here,
                // where the bitmap is loaded again and a fresh reference is stored.
                Logger2.d(logTag, "Grid SD Image = " + position);
                // Loading is tried only while storage is mounted, and a failed read shows the
                // default avatar and caches nothing.
                if (AppUtils.isStorageMounted()) {
                    try {
                        Bitmap bitmap = AppUtils.loadBitmapFromStorage(SelectFamilyActivity.this, items.get(position).getAvatarPath());
                        holder.avatarImage.setImageBitmap(bitmap);
                        appContext.getBitmapCache().put(items.get(position).getAvatarPath(), new SoftReference<Bitmap>(bitmap));
                    } catch (IOException e) {
                        holder.avatarImage.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.unadded_user_avatar));
                        e.printStackTrace();
                    }
                }
            } else {
                // A cached bitmap that is still live is drawn through loadImage2, using the avatar
                // path.
                SelectFamilyActivity.this.loadImage2(context, holder.avatarImage, items.get(position).getAvatarPath());
            }

            holder.nameText.setText(items.get(position).getName());
            // selected is an int flag where 1 shows the check mark and any other value hides it; a
            // recycled row is set both ways, so an old check mark never carries over.
            if (items.get(position).isSelected() == 1) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Reads the family in doInBackground and publishes the result in onPostExecute on the UI
     * thread.
     */
    private class LoadFamilyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The list is cleared first so that running the task again does not append duplicates.
            fetchedItems.clear();
            int ownerId = ShaPreferLogic.getCurrentUserId(SelectFamilyActivity.this);
            Logger2.d(logTag, "user id " + ownerId);
            List<FamilyMember> members = FamilyManager.getInstance().listMembersOfUserFamily(SelectFamilyActivity.this, ownerId);
            for (int i = 0; i < members.size(); i++) {
                Logger2.d(logTag, "user name " + members.get(i).getFamilyRemark());
                Logger2.d(logTag, "user id " + members.get(i).getUserId());
                // Every member starts unselected; the name shown is the family remark and the
                // avatar is the head image path.
                fetchedItems.add(new FamilyItem(members.get(i).getUserId(), members.get(i).getFamilyRemark(), members.get(i).getHeadImg(), 0));
            }

            // Marks the stored current user, or the first row when that user is not among the
            // members; an empty family leaves selectedIndex unchanged.
            if (fetchedItems.size() > 0) {
                int userId = ShaPreferLogic.getCurrentUserId(SelectFamilyActivity.this);
                int position = findPositionByUserId(userId);
                selectedIndex = position >= 0 ? position : 0;
                fetchedItems.get(selectedIndex).setSelected(1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (familyAdapter != null) {
                // The shown list is replaced only here, on the UI thread, before the adapter is
                // notified and the list is resized to fit all rows.
                familyItems.clear();
                familyItems.addAll(fetchedItems);
                familyAdapter.notifyDataSetChanged();

                listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                listParams.height = measureListHeight(familyList);
                familyList.setLayoutParams(listParams);
            }
        }
    }

    /**
     * Row model for the family list, where selected is 1 for the checked row and 0 for every other
     * row, as set by LoadFamilyTask and selectItem.
     */
    private class FamilyItem {
        int userId;
        String name;
        String avatarPath;
        int selected;

        public FamilyItem(int _userId, String _name, String _avatarPath, int _selected) {
            this.userId = _userId;
            this.name = _name;
            this.avatarPath = _avatarPath;
            this.selected = _selected;
        }

        public int isSelected() {
            return selected;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getName() {
            return name;
        }

        public int getUserId() {
            return userId;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
