/*
 * Shows an about screen with the app version, a new-version entry shown only when the launching
 * intent asks for it, and entries for introduction, contact and log export, each with its own
 * listener object. Its text, flags and URL come from the intent extras, read once in onCreate.
 * When AppConfig enables tracking, onResume and onPause bracket the page visit in MiStatInterface.
 * A successful activity result hands its URI to WeChatShare.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ConfirmDialog3;
import app.dialog.DialogActionListener;
import app.dialog.LoadingDialog;
import app.logic.AppConfig;
import app.share.WeChatShare;
import app.util2.VersionHelper;
import log.Logger2;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

public class Act_About extends BaseActivity
{
	private ImageView backButton;
	private TextView  versionText;
	private TextView      newVersionText;
	private RelativeLayout introLayout;
	private RelativeLayout contactLayout;
	private RelativeLayout    newVersionLayout;
	RelativeLayout    outputLogLayout;
	LoadingDialog loadingDialog;

	/**
	 * These fields are filled from intent extras in onCreate.
	 */
	private Boolean    hasNewVersion    = false;
	private String     newVersionMessage = "";
	String     logFileName      = "";
	String     updateUrl        = "";

	/**
	 * Built at field initialization from the external storage root, so the path ends with
	 * "/iHealthAiJiaKang/debug/".
	 */
	final String debugLogDir = Environment.getExternalStorageDirectory().getAbsolutePath()
							   + "/iHealthAiJiaKang" + "/debug/";
	/**
	 * The Runnable and listener objects below are given this activity instance and can reach its
	 * fields.
	 */
	int logState = 0;
	Runnable dismissTask = new DismissTask(this);
	Runnable logTask = new LogTask(this);

	private DialogActionListener dialogCallback = new DialogCallbackImpl(this);
	private ConfirmDialog3 popupDialog    = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_about);
		// getExtras() must return a bundle here, so the launching intent has to carry extras. An
		// absent key reads as false for the boolean and null for the strings.
		hasNewVersion = getIntent().getExtras().getBoolean("newverson_isshow");
		newVersionMessage = getIntent().getExtras().getString("newverson_txt");
		logFileName = getIntent().getExtras().getString("log");
		updateUrl = getIntent().getExtras().getString("url");

		backButton = (ImageView) this.findViewById(R.id.act_about_back);
		backButton.setOnClickListener(new BackClickListener(this));

		versionText = (TextView) this.findViewById(R.id.act_about_version);
		versionText.setText(VersionHelper.getInstance().getVersionName(this));

		newVersionLayout = (RelativeLayout) this.findViewById(R.id.user_help_new_verson_layout);
		newVersionLayout.setOnClickListener(new NewVersionClickListener(this));
		newVersionText = (TextView) this.findViewById(R.id.user_help_new_verson_txt);
		newVersionText.setText(newVersionMessage);
		if (hasNewVersion)
		{
			newVersionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			newVersionLayout.setVisibility(View.GONE);
		}

		introLayout = (RelativeLayout) this.findViewById(R.id.user_help_introductry);
		introLayout.setOnClickListener(new IntroClickListener(this));

		contactLayout = (RelativeLayout) this.findViewById(R.id.user_help_contact);
		contactLayout.setOnClickListener(new ContactClickListener(this));

		loadingDialog = new LoadingDialog(this, "请等待..");
		outputLogLayout = (RelativeLayout) this.findViewById(R.id.user_help_output_log);
		// The log export entry starts hidden, whatever the extras say.
		outputLogLayout.setVisibility(View.GONE);
		outputLogLayout.setOnClickListener(new OutputLogClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result with a non-null Intent is shared; cancelled or empty results
		// are ignored.
		if(resultCode == RESULT_OK && data != null) {
			WeChatShare.shareUri(this, data.getData());
		}
	}

	@Override
	protected void onPause()
	{
		Logger2.log("life", "Act_About onPause 被调用");
		super.onPause();
		// The page end is recorded under the same AppConfig check as the page start in onResume,
		// so the two calls stay paired.
		if (AppConfig.getInstance().isMiStateEnabled(this))
		{
			MiStatInterface.recordPageEnd();
		}
	}
	@Override
	protected void onResume()
	{
		Logger2.log("life", "Act_About onResume 被调用");
		super.onResume();
		if (AppConfig.getInstance().isMiStateEnabled(this))
		{
			MiStatInterface.recordPageStart(this, "关于爱家康页");
		}

	}

	@Override
	protected void onStop()
	{
		Logger2.log("life", "Act_About onStop 被调用");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen with an animation, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
