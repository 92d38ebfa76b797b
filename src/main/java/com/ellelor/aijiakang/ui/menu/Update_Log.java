/*
 * Shows update notes that arrive in the "log" intent extra and offers a button that downloads the
 * file named by the "url" extra through ApkDownloader. Back, from the button or the key, finishes
 * the screen with a slide animation. Several static AppsDeviceParameters fields are written to the
 * saved state and read back on restore, so they survive if the process is recreated.
 */
package com.ellelor.aijiakang.ui.menu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.download.ApkDownloader;
import app.util2.FontLoader;
import log.Logger2;

public class Update_Log extends BaseActivity {

	private ImageView backButton;
	private ImageView downloadButton;
	private TextView logTextView;
	private String logText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.update_log);

		// 将转义的换行符还原为真正的换行;
		logText = getIntent().getExtras().getString("log").replaceAll("\\\\n", "\n");

		backButton = (ImageView) findViewById(R.id.aboutihealth_back);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Update_Log.this.finish();
				Update_Log.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		logTextView = (TextView) findViewById(R.id.aboutihealth_log);
		logTextView.setText(logText);
		
		downloadButton = (ImageView) findViewById(R.id.aboutihealth_download);
		downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String hrefUrl = getIntent().getExtras().getString("url");
				// An empty url skips the download. A missing "url" extra gives null, and equals
				// would then be called on null.
				if (!hrefUrl.equals("")) {
					new ApkDownloader(getApplicationContext(), hrefUrl,
							"下载爱家康中...", "/iHealthAiJiaKang/", hrefUrl.split("/")[hrefUrl.split("/").length-1], false);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes with the slide animation, then still returns the superclass result instead
			// of consuming the key.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each key must match the one written in onSaveInstanceState. The keys differ from the
		// field names: usbflag holds isLoggedIn, whichopen holds deviceCount and testUserId holds
		// retryCount.
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
		AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
		AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
		// Fonts are reloaded here because restore can follow process recreation.
		FontLoader.loadFonts(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Puts the static fields into the bundle before the superclass saves the view state.
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
		outState.putInt("testUserId", AppsDeviceParameters.retryCount);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		// Only logs a lifecycle message before normal stop handling.
		Logger2.log("life", "AboutIHealthActivity onStop 被调用");
		super.onStop();
	}
}
