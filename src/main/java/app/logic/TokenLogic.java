/*
 * Builds the Credentials used to act as a given user. The main account's tokens come from
 * AppUtils, and a family member's tokens come from its FamilyMember record. The single instance
 * holds no state, so each call reads UserLogic, ShaPreferLogic, AppUtils and FamilyManager afresh.
 */
package app.logic;

import android.content.Context;

import app.auth.Credentials;
import log.Logger2;
import app.model3.FamilyMember;
import app.util2.AppUtils;

public class TokenLogic {

    private static TokenLogic instance;

    private String tag = "TokenLogic";

    private TokenLogic() {

    }

    public static TokenLogic getInstance() {
        if (instance == null) {
            instance = new TokenLogic();
        }
        return instance;
    }

    // 创建登录信息
    public Credentials buildLoginInfo(Context context, int userId) {
        // An empty Credentials is returned when the context is null.
        Credentials credentials = new Credentials();

        if (context == null) return credentials;

        UserLogic userManager = UserLogic.getInstance(context);

        String curUser = ShaPreferLogic.getCurrentUser(context);

        String userToken;
        String userName;
        String userSecret;

        // 判断是否是家庭主账号
        if (userManager.getUserById(userId).getUserName().equals(curUser)) {
            Logger2.warn(tag, "家庭主账号");

            // Reached when the user id's name equals the stored current user name. The access and
            // refresh tokens come from separate getUserToken calls for that name.
            userName = curUser;
            userToken = new AppUtils(context).getUserToken(userName).getAccessToken();
            userSecret = new AppUtils(context).getUserToken(userName).getRefreshToken();

            credentials.setUserName(userName);
            credentials.setToken(userToken);
            credentials.setSecret(userSecret);
        }
        // 子账号
        else {
            // Any other user id is treated as a family member, whose name and both tokens are read
            // from its FamilyMember record.
            FamilyMember member = FamilyManager.getInstance().getMemberByUser(context, userId);
            userName = member.getFamilyUserName();
            userToken = member.getFamilyToken();
            userSecret = member.getFamilyRefreshToken();

            credentials.setUserName(userName);
            credentials.setToken(userToken);
            credentials.setSecret(userSecret);
        }
        return credentials;
    }

}
