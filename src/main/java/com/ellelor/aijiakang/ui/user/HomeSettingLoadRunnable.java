/*
 * Runs off the UI thread, reading the user id and name from preferences and the family record,
 * writing them into Home_Setting's fields, and then posting USER_LOADED so the handler shows them.
 */
package com.ellelor.aijiakang.ui.user;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.model3.FamilyMember;

/**
 * Loads the current user's id, name and avatar into Home_Setting and tells its handler (what 2).
 */
public class HomeSettingLoadRunnable implements Runnable {
    private final Home_Setting activity;

    public HomeSettingLoadRunnable(Home_Setting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int userId = ShaPreferLogic.getCurrentUserId(activity);
        activity.currentUserId = String.valueOf(userId);
        activity.currentNickname = ShaPreferLogic.getCurrentUser(activity);
        FamilyMember member = FamilyManager.getInstance().getMemberByUser(activity, userId);
        if (member != null) {
            // A non-empty family remark replaces the preference name; with no member found, the
            // name is the preference value and the avatar path keeps its previous value.
            if (member.getFamilyRemark() != null && member.getFamilyRemark().length() > 0) {
                activity.currentNickname = member.getFamilyRemark();
            }
            activity.currentAvatarPath = member.getHeadImg() == null ? "" : member.getHeadImg();
        }
        // Sent only after the fields are written, so the handler reads the finished values.
        activity.uiHandler.sendEmptyMessage(HomeSettingHandler.USER_LOADED);
    }
}
