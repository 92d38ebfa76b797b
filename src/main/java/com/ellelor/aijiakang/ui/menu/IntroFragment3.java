/*
 * Shows the third intro image inside a fragment. The layout is inflated in onCreateView and its
 * root view is kept. onViewCreated looks up the image view in that root and sets its background
 * from DrawableUtils. onDestroy gives the view back to DrawableUtils so the loaded background can
 * be released.
 */
package com.ellelor.aijiakang.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.miot.service.R;

import app.utils.DrawableUtils;

public class IntroFragment3 extends Fragment {
	private View rootView = null;
	private ImageView imageView;
	
	public IntroFragment3() {
		// Required empty public constructor
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initImage depends on rootView from onCreateView, and this callback comes after that
		// call.
		initImage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment	
		rootView =  inflater.inflate(R.layout.fragment_intro_fragment3, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initImage() {
		imageView = (ImageView) rootView.findViewById(R.id.imageview_intro3);
		imageView.setBackgroundDrawable(DrawableUtils.loadDrawable(getActivity(), R.drawable.intro_img3));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the background set in initImage, so every load on this image view is paired
		// with one release.
		DrawableUtils.releaseBackground(imageView);
	}

}
