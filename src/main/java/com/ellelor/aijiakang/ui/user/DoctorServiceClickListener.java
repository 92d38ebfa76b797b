/*
 * Opens DoctorServiceActivity from the Home_Setting activity the listener holds whenever the
 * family-doctor row is clicked, passing no extras in the intent it starts.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * The family-doctor row of Home_Setting: opens the family-doctor service screen.
 */
public class DoctorServiceClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public DoctorServiceClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DoctorServiceActivity.class);
        activity.startActivity(intent);
    }
}
