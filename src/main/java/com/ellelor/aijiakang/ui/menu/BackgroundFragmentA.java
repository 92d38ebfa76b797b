/*
 * Shows one background image in a RelativeLayout and picks it by screen orientation: landscape
 * gets the fixed background_a_land drawable, and portrait gets the image id given to newInstance.
 * onAttach reads the arguments before onViewCreated runs, so imageResId is already set when
 * setupBackground builds the first background. resetBackground and applyBackground let a host
 * force the landscape or the portrait image later. Each path hands any existing background to
 * DrawableUtils.recycleBackground before setting the new one.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.aijiakang.R;

import app.utils.DrawableUtils;
import base.BaseFragment;

public class BackgroundFragmentA extends BaseFragment {
String bleType;
    /**
     * Portrait drawable id from the arguments; getInt gives 0 when the key is absent.
     */
    int imageResId;

    private RelativeLayout backgroundLayout;

    /**
     * Finds the layout in the root view and sets the image for the current orientation; any
     * orientation other than landscape or portrait leaves the background unchanged.
     */
    private void setupBackground(View backgroundLayout) {
        this.backgroundLayout = (RelativeLayout) backgroundLayout.findViewById(R.id.background_a_fragment_relative_parent);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.backgroundLayout.getBackground() != null) {
                DrawableUtils.recycleBackground(this.backgroundLayout);
            }
            Drawable background = DrawableUtils.createBackground(getActivity(), R.drawable.background_a_land);
            this.backgroundLayout.setBackground(background);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.backgroundLayout.getBackground() != null) {
                DrawableUtils.recycleBackground(this.backgroundLayout);
            }
            Drawable background = DrawableUtils.createBackground(getActivity(), imageResId);
            this.backgroundLayout.setBackground(background);
        }
    }

    /**
     * The values travel in the arguments Bundle so they are restored when the framework re-creates
     * the fragment; onAttach reads the same two keys back.
     */
    public static BackgroundFragmentA newInstance(String bleType, int imageResId) {
        BackgroundFragmentA fragment = new BackgroundFragmentA();
        Bundle bundle = new Bundle();
        bundle.putString("PARAMETER_INTENT_BLE_TYPE", bleType);
        bundle.putInt("PARAMETER_INTENT_FRAGMENT_IMG", imageResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forces the landscape image whatever the real orientation is; it is skipped before the view
     * is set up or while no activity is attached.
     */
    public void resetBackground() {
        if (backgroundLayout != null && getActivity() != null) {
            if (backgroundLayout.getBackground() != null) {
                DrawableUtils.recycleBackground(backgroundLayout);
            }
            Drawable background = DrawableUtils.createBackground(getActivity(), R.drawable.background_a_land);
            backgroundLayout.setBackground(background);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs the arguments set by newInstance; without them getArguments is null and this line
        // throws.
        bleType = getArguments().getString("PARAMETER_INTENT_BLE_TYPE");
        imageResId = getArguments().getInt("PARAMETER_INTENT_FRAGMENT_IMG");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrawableUtils.recycleBackground(backgroundLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_background_a;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBackground(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void applyBackground() {
        if (backgroundLayout != null && getActivity() != null) {
            if (backgroundLayout.getBackground() != null) {
                DrawableUtils.recycleBackground(backgroundLayout);
            }
            Drawable background = DrawableUtils.createBackground(getActivity(), imageResId);
            backgroundLayout.setBackground(background);
        }
    }
}
