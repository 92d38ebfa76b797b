/*
 * Presenter contract for the user settings screen; implementations are released through
 * Destroyable's onDestroy.
 */
package app.usersetting;

import app.api2.Destroyable;

public interface UserSettingPresenter extends Destroyable {
    void registerLogoutReceiver();
    boolean hasUpgrade();
    boolean isGuest();
    void loadUserInfo();
    boolean hasBoundDevice();
}
