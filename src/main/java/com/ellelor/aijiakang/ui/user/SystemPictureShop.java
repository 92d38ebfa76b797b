/*
 * Full-screen image viewer that shows, through ImageLoader2, the image at the path given in the
 * "path" intent extra, and closes when the image is tapped. Like the other screens it saves and
 * restores the static values of AppsDeviceParameters when the activity is recreated, and it loads
 * the fonts again after restoring.
 */
package com.ellelor.aijiakang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import log.Logger2;

import image.ImageLoader2;

import app.util2.FontLoader;

public class SystemPictureShop extends BaseActivity {

    private ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because the platform throws if
        // it is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_picture_shop);
        pictureView = (ImageView) findViewById(R.id.image_system_picture_shop);

        // The path is null when the extra is missing; it is logged and passed on unchanged.
        String path = getIntent().getStringExtra("path");
        Logger2.d("Lanxi", "path = " + path);

        ImageLoader2.getInstance().loadImage(path, pictureView);

        pictureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the same keys that onSaveInstanceState writes, so the key strings must match
        // on both sides.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");

        FontLoader.loadFonts(SystemPictureShop.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }
}
