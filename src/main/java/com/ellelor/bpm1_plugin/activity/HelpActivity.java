/*
 * Help menu screen: two rows open the usage introduction and the FAQ web page through
 * BaseActivity.openActivity, and the return icon leaves via saveAndExit.
 */
package com.ellelor.bpm1_plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.health.plugin.R;

/**
 * 帮助--设置界面
 * 
 */
public class HelpActivity extends BaseActivity {
	LinearLayout howToUseLayout;
	LinearLayout faqLayout;
	ImageView returnButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_plugin);
		bindViews();
	}

	/**
	 * Must run after setContentView in onCreate, since the views are looked up in that layout.
	 */
	private void bindViews() {
		howToUseLayout = (LinearLayout) findViewById(R.id.howToUse_plugin);
		faqLayout = (LinearLayout) findViewById(R.id.FAQ_plugin);
		returnButton = (ImageView) findViewById(R.id.setting_return_plugin);

		howToUseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// HelpActivity.this is needed because inside the listener a plain this is the
				// anonymous OnClickListener.
				openActivity(HelpActivity.this, UseIntroduce.class);
			}
		});
		
		faqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openActivity(HelpActivity.this, HelpWebviewActivity.class);
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
	}

}
