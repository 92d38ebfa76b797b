/*
 * Centres an inflated loading layout, an image and a text that starts empty, inside this layout at
 * a fixed 90 dp square, and takes clicks so they go no further.
 */
package com.ellelor.aijiakang.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

import log.Logger2;

import util.DensityUtil;

/**
 * Loading页面的layout
 *
 *
 */
public class LoadingBar extends LinearLayout {
	
	private int loadingSize=0;
	private LayoutInflater inflater = null;
	private ImageView loadingImage = null;
	private TextView loadingText = null;
	private ObjectAnimator animator = null;
	
	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 90 dp in pixels, the side of the square the loading view is given.
		loadingSize = DensityUtil.dp2px(context, 90);
		inflater = LayoutInflater.from(context);
		View loadingView = inflater.inflate(R.layout.loadingbar_layout, null);
		loadingImage = (ImageView)loadingView.findViewById(R.id.processbar_img);
		loadingText = (TextView)loadingView.findViewById(R.id.processbar_txt);
		loadingText.setText("");
		// The empty listener makes the bar clickable, so taps on it are consumed rather than
		// passed to views below.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		Logger2.debug("Jiaqi", "loadingSize = "+loadingSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(loadingSize, loadingSize);
		setGravity(Gravity.CENTER);
		addView(loadingView, params);
	}

}
