/*
 * Shows the account's family members: the first member returned by FamilyManager fills the header
 * name and avatar, and the rest fill a list. The list reloads on every onResume through
 * LoadFriendsTask, which fills a scratch list in the background and copies it into the adapter's
 * list on the main thread. Tapping the header or a row opens User_Userinfo for that member, the
 * add row opens AddFamilyPersonActivity and the menu text goes to Act_Menu. Each of these closes
 * this screen, and the back key is swallowed.
 */
package com.ellelor.aijiakang.ui.user;

import app.logic.FamilyManager;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import app.bp.list.IconTextAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.ListItemData;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.register.AddFamilyPersonActivity;
import com.miot.service.R;

import java.util.ArrayList;
import java.util.List;

import ui.ViewStyler;

public class New_Register_Add_Friend extends BaseActivity
{
    /**
     * Layout params of the list; after each load the height is set from getListViewHeight.
     */
    private ViewGroup.LayoutParams lp;
    private TextView menuText;
    private ListView listView;
    private IconTextAdapter adapter;
    private RelativeLayout addLayout;
    private String avatar = "";
    private String nickName = "";
    private RelativeLayout rl_set_info;
    /**
     * Id of the first member from the last load; it stays 0 until a load finds at least one
     * member.
     */
    private int primaryUserID = 0;
    private ImageView headpic_pri;
    private TextView username;
    /**
     * data backs the adapter and is changed only in onPostExecute on the main thread; tmpdata is
     * filled in the background and copied into data there.
     */
    private ArrayList<ListItemData> data = new ArrayList<ListItemData>();
    private ArrayList<ListItemData> tmpdata = new ArrayList<ListItemData>();

    private void initViews()
    {
        headpic_pri = (ImageView) findViewById(R.id.headpic_prim);
        username = (TextView) findViewById(R.id.username);
        username.setText("");
        rl_set_info = (RelativeLayout) findViewById(R.id.rl_set_info);
        rl_set_info.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, User_Userinfo.class);
                // Passes from=1 and the header member's id, which is still 0 if no load has
                // completed.
                intent.putExtra("from", 1);
                intent.putExtra("userid", primaryUserID);
                context.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        listView = (ListView) findViewById(R.id.family_list);
        lp = listView.getLayoutParams();
        addLayout = (RelativeLayout) findViewById(R.id.add_family_layout);
        addLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, AddFamilyPersonActivity.class);
                intent.putExtra("userId", 0);
                intent.putExtra("from", 1);
                context.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        menuText = (TextView) findViewById(R.id.family_menu_text);
        ViewStyler.applyStyle(menuText);
        menuText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets a static flag before going to the menu; NEW_TASK with CLEAR_TOP removes any
                // activities above an existing menu instance.
                AppsDeviceParameters.scanning = Boolean.TRUE;
                Intent i = new Intent();
                i.setClass(context, Act_Menu.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 2);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(context, User_Userinfo.class);
                intent.putExtra("from", 1);
                // A row position maps straight into data because the header member is never added
                // to it.
                intent.putExtra("userid", data.get(position).getUserId());
                context.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_add_new);
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads each time the screen comes to the front.
        new LoadFriendsTask().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is consumed and does nothing, so the screen is left only through its own
            // buttons.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }

    private class LoadFriendsTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Cleared first so repeated resumes don't stack duplicate rows.
            tmpdata.clear();
            List<FamilyMember> tmp = FamilyManager.getInstance().listFriendsFamilyMembers(context, 0);
            for (int i = 0; i < tmp.size(); i++)
            {
                // Index 0 becomes the header; with an empty result the header fields keep their
                // earlier values.
                if (i == 0)
                {
                    primaryUserID = tmp.get(i).getUserId();
                    nickName = tmp.get(i).getFamilyRemark();
                    avatar = tmp.get(i).getHeadImg();
                    continue;
                }
                tmpdata.add(new ListItemData(tmp.get(i).getUserId(),
                        tmp.get(i).getHeadImg(), tmp.get(i).getFamilyRemark()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            data.clear();
            data.addAll(tmpdata);
            if (listView != null && lp != null)
            {
                // The adapter is created only on the first load; later loads notify it that data
                // has new contents.
                if (listView.getAdapter() == null)
                {
                    adapter = new IconTextAdapter(context, data);
                    listView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
                // The height is measured only after the adapter holds the new data, so it matches
                // the current rows.
                lp.height = AppUtils.getListViewHeight(listView, adapter);
                listView.setLayoutParams(lp);
            }
            if (username != null)
            {
                username.setText(nickName);
            }
            if (headpic_pri != null)
            {
                // The avatar drawable is loaded from the cache for the stored avatar value.
                headpic_pri.setBackground(AppUtils.loadCachedDrawable(context, avatar));
            }
        }

    }
}
