package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.view.View;
import com.ellelor.aijiakang.ui.menu.Act_About;

/**
 * The about row of Home_Setting: opens the about screen, telling it whether an update is waiting.
 */
public class AboutClickListener implements View.OnClickListener {
    private final Home_Setting activity;

    public AboutClickListener(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Act_About.class);
        intent.putExtra("newverson_isshow", activity.updateAvailable);
        intent.putExtra("newverson_txt", "");
        intent.putExtra("log", "");
        intent.putExtra("url", "");
        activity.startActivity(intent);
    }
}
