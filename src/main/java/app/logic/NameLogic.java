/*
 * Picks the name to show for a user id, using family data from FamilyManager and friend data from
 * FriendLogic. getDisplayName is the only entry. For a member of the same family it returns the
 * family remark. Otherwise it searches the current user's friend list and chooses between the
 * friend remark, nickname, iHealth id and family remark.
 */
package app.logic;

import android.content.Context;

import java.util.List;

import log.Logger2;
import app.model3.FamilyMember;
import app.model3.FriendInfo;

public class NameLogic {

    private Context context;

    private String tag = "NameLogic";

    private static NameLogic instance;

    private NameLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NameLogic getInstance(Context context) {
        if (instance == null) {
            instance = new NameLogic(context);
        }
        return instance;
    }

    // 获取显示名称
    public String getDisplayName(int userId) {
        // An empty string is returned when the context is null.
        String result = "";

        if (this.context == null) return result;

        Logger2.debug(tag, "获取名字");

        FamilyMember member = null;

        FamilyManager familyManager = FamilyManager.getInstance();
        FriendLogic friendLogic = FriendLogic.getInstance(context);

        // 如果有此家庭成员，则取其昵称显示
        if (familyManager.isSameFamily(context, userId)) {
            // For a same-family user the family remark is returned directly, with no friend
            // lookup.
            member = familyManager.getMemberByUser(context, userId);
            result = member.getFamilyRemark();
        }
        // 如果没有此家庭成员，则取其好友名称显示。
        else {
            List<FriendInfo> friendlist = friendLogic.getFriends();
            boolean foundFriend = false;

            // Scans the list in order and stops at the first row whose FriendUserId equals userId.
            for (int i = 0; i < friendlist.size(); i++) {
                if (friendlist.get(i).getFriendUserId() == userId) {
                    foundFriend = true;

                    member = familyManager.getMemberByUser(context, userId);

                    // When the member's family remark is the literal "我", the order is friend
                    // remark, then nickname unless it is empty or "我", then iHealth id. Example:
                    // an empty remark with nickname "我" returns the iHealth id.
                    if (member.getFamilyRemark().equals("我")) {
                        if (!friendlist.get(i).getRemark().equals("")) {
                            result = friendlist.get(i).getRemark();
                        }
                        else if (!friendlist.get(i).getNickName().equals("") && !friendlist.get(i).getNickName().equals("我")) {
                            result = friendlist.get(i).getNickName();
                        }
                        else {
                            result = friendlist.get(i).getIHealthId();
                        }
                    }
                    else {
                        // Otherwise a non-empty friend remark wins; if it is empty, the family
                        // remark is fetched again and used.
                        if (!friendlist.get(i).getRemark().equals("")) {
                            result = friendlist.get(i).getRemark();
                        }
                        else {
                            result = familyManager.getMemberByUser(context, userId).getFamilyRemark();
                        }
                    }
                    break;
                }
            }

            // Not a friend either, so the family remark is used; getMemberByUser is therefore
            // called on every branch.
            if (!foundFriend) {
                member = familyManager.getMemberByUser(context, userId);

                result = member.getFamilyRemark();
            }

        }

        return result;
    }
}
