/*
 * Shows the FAQ page in a CustomWebView and picks one of two pages from the static
 * MainActivity.isBpm1Device flag when the screen is created. The back arrow closes the screen.
 */
package com.ellelor.bpm1_plugin.activity.setting.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.CustomWebView;

import resourceids.LayoutIds;
import resourceids.ViewIds;

/**
 * 常见问题界面，使用webview显示
 */
public class HelpWebviewActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityHelpWebview);
        initViews();
    }


    private void initViews() {

        ImageView backButton = (ImageView) findViewById(ViewIds.backButton);
        CustomWebView customWebView = (CustomWebView) findViewById(ViewIds.webView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        String url;
        // The flag is read only once here, so a later change does not reload the page; true
        // selects the bpm1 FAQ and false the 5907 one.
        if (MainActivity.isBpm1Device) {
            url = "https://docs.example/bpm1_FAQ/index.html";
        } else {
            url = "https://docs.example/5907_FAQ/index.html";
        }
        customWebView.loadUrl(url);
    }
}
