/*
 * Shows an available app update, with content text and an image taken from the launching intent.
 * It downloads the package only after a network check. checkAndUpdate starts the download at once
 * on Wi-Fi, asks first through a confirm dialog on mobile data, and closes the screen when
 * offline. startUpdate hands the URL to UpdateDialog and finishes this screen when that dialog
 * reports confirm or cancel.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.DialogActionListener;
import app.dialog.ConfirmDialog3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import appsupport.UpdateDialog;

import app.net.NetworkStatus;

public class VersionUpdateActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Built on first use on mobile data and reused on later taps. Both of its buttons dismiss it
	 * before acting.
	 */
	private ConfirmDialog3 updateDialog;
	private String updateUrl = "";
	private String updateContent = "";
	private String updateImageUrl = "";

	private void checkAndUpdate()
	{
		// With no connection it shows a toast and closes instead of attempting a download.
		if (!NetworkStatus.isConnected(this))
		{
			showToast(getString(R.string.update_no_download_url));
			finish();
			return;
		}
		// A connection that is neither Wi-Fi nor mobile falls through both branches, and nothing
		// happens.
		if (NetworkStatus.isWifi(this))
		{
			startUpdate();
		}
		else if (NetworkStatus.isMobile(this))
		{
			if (updateDialog == null)
				updateDialog = new ConfirmDialog3(this, new DialogActionListener()
				{
					@Override
					public void onConfirm()
					{
						if (updateDialog != null && updateDialog.isShowing())
							updateDialog.dismiss();
						startUpdate();
					}

					@Override
					public void onCancel()
					{
						if (updateDialog != null && updateDialog.isShowing())
							updateDialog.dismiss();
						finish();
					}
				});
			updateDialog.show();
		}
	}

	private void initUpdateImage()
	{
		ImageView updateImage = findViewById(R.id.iv_update);
		updateImage.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(updateImageUrl, updateImage);
	}

	private void readIntentExtras()
	{
		updateUrl = getIntent().getStringExtra("app_update_url");
		updateContent = getIntent().getStringExtra("app_update_content");
		updateImageUrl = getIntent().getStringExtra("app_update_img_url");
	}

	private void showContent()
	{
		TextView content = findViewById(R.id.tv_app_update_content);

		if (!TextUtils.isEmpty(updateContent))
		{
			content.setText(updateContent);
		}
	}

	private void startUpdate()
	{
		showToast(getResources().getString(R.string.update_downloading));
		// The update buttons are hidden so a second tap cannot start another download.
		findViewById(R.id.layout_update_buttons).setVisibility(View.GONE);
		UpdateDialog.getInstance(this).startDownload(updateUrl);
		// Whether the user confirms or cancels in the download dialog, this screen finishes.
		UpdateDialog.getInstance(this).setListener(new DialogActionListener()
		{
			@Override
			public void onConfirm()
			{
				finish();
			}

			@Override
			public void onCancel()
			{
				finish();
			}
		});
	}

	protected void initViews()
	{
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.view_close).setOnClickListener(this);
		showContent();
		initUpdateImage();
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			// The close button and the close view share one handler.
			case R.id.view_close:
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_update:
				checkAndUpdate();
				break;
			case R.id.iv_update:
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);

		// Extras are read before initViews because showContent and initUpdateImage use the fields
		// they fill.
		readIntentExtras();
		initViews();
	}
}
