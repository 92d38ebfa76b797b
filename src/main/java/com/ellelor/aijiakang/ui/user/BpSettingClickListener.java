package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_List;

/**
 * The blood-pressure-monitor row of Home_Setting: opens the list of the user's monitors.
 */
public class BpSettingClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public BpSettingClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Act_BP3M_List.class);
        activity.startActivity(intent);
    }
}
