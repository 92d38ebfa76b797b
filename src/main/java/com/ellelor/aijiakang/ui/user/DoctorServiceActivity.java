/*
 * A screen with two doctor services. The call button starts an AlarmRegisterThread and then opens
 * the dialer filled with the doctor_service_call_nums number. The underlined link opens
 * WebViewActivity with title, URL and an empty description as extras. The back key and the back
 * arrow both finish with a slide-out-right animation.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cloud.AlarmRegisterThread;

import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

public class DoctorServiceActivity extends BaseActivity{
	
	private ImageView backButton;
	
	private TextView callDoctorView,webLinkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_service);
		initViews();
		
	}
	
	//控制返回键点击事件，使其跟返回箭头点击事件一样。
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike onKeyDown in AddFriendsFromPhone, every key, back included, also goes on to
		// super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.action_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		callDoctorView = (TextView)findViewById(R.id.call_doctor);
		callDoctorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The thread is started before the dialer opens, on every tap.
				AlarmRegisterThread rThread = new AlarmRegisterThread(DoctorServiceActivity.this, "1", "双十一电话医生打电话");
				rThread.start();
	        	Uri uri = Uri.parse("tel:"+getResources().getString(R.string.doctor_service_call_nums));      
	        	// ACTION_DIAL only fills in the dialer; the user still places the call.
	        	Intent intent = new Intent(Intent.ACTION_DIAL,uri);       startActivity(intent);
			}
		});
		
		webLinkView = (TextView)findViewById(R.id.web_doctor);
		// Wrapping the text in <u> underlines it so it reads as a link.
		webLinkView.setText(Html.fromHtml("<u>"+getResources().getString(R.string.doctor_service_web_string)+"</u>"));
		webLinkView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Title, URL and an empty description are passed as the extras "webTitle",
				// "webUrl" and "webDescription".
				Intent intent = new Intent(DoctorServiceActivity.this, WebViewActivity.class);
				intent.putExtra("webTitle", getResources().getString(R.string.doctor_service_web_string));
				intent.putExtra("webUrl", "https://api.clinic.example:8443/h5/DoctorQuestions.htm");
				intent.putExtra("webDescription", "");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

}
