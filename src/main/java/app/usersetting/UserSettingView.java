/*
 * Callback the presenter uses to hand a loaded family member to the screen.
 */
package app.usersetting;

import app.model3.FamilyMember;

public interface UserSettingView {
    void showUserInfo(FamilyMember user);
}
