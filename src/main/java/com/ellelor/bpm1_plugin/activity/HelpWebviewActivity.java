/*
 * Shows a FAQ web page in a CustomWebView, choosing one of two pages by the static
 * MainActivity.isBpm1Device flag, with a return icon that calls saveAndExit.
 */
package com.ellelor.bpm1_plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.health.plugin.R;

import com.ellelor.bpm1_plugin.aijiakang.widgets.CustomWebView;

public class HelpWebviewActivity extends BaseActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_plugin);
		bindViews();
	}
	
	private void bindViews(){

		ImageView returnButton = (ImageView) findViewById(R.id.setting_return_plugin);
		CustomWebView webView = (CustomWebView) findViewById(R.id.custom_webview_plugin);
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		
		
		// The flag is written by MainActivity.readUserFromIntent from the Device_Type extra and
		// starts as true, so it reflects the most recent MainActivity creation.
		if(MainActivity.isBpm1Device){
			webView.loadUrl("https://docs.example/bpm1_FAQ/index.html");
		}else{
			webView.loadUrl("https://docs.example/5907_FAQ/index.html");
		}
	}
	
}
