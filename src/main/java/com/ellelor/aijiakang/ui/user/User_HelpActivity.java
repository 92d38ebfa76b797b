/*
 * Shows the help menu. The back button and back key close it, one row opens
 * SettingIntroductryPagers with extra "from_which" set to 0, and another opens Contact_Us. The new
 * screens are started on top, so this one stays in the back stack.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.Contact_Us;
import com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers;
import com.miot.service.R;

public class User_HelpActivity extends BaseActivity
{
	private ImageView backButton;
	private RelativeLayout introductionLayout;
	private RelativeLayout contactUsLayout;

	private void initViews()
	{
		backButton = (ImageView) findViewById(R.id.user_back_btn);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		introductionLayout = (RelativeLayout) findViewById(R.id.rl_top_info);
		introductionLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(User_HelpActivity.this, SettingIntroductryPagers.class);
				intent.putExtra("from_which", 0);
				startActivity(intent);
			}
		});
		contactUsLayout = (RelativeLayout) findViewById(R.id.rl_top_contact_us);
		contactUsLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(User_HelpActivity.this, Contact_Us.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_help);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed by finishing. Other keys return false without calling super, so this
		// activity gives them no default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		else
		{
			return false;
		}
	}
}
