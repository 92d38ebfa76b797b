package util;

import android.content.Context;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;

/**
 * Tells whether the family data of the user last logged in is still stored on the phone, so the
 * login screen can go on to the menu without the server.
 */
public class FriendDataLogic {
    private Context context;

    public FriendDataLogic(Context context) {
        this.context = context;
    }

    public boolean isFriendDataReady() {
        int userId = ShaPreferLogic.getCurrentUserId(context);
        return FamilyManager.getInstance().listMembersOfUserFamily(context, userId).size() > 0;
    }
}
