/*
 * Reads and writes family-group data in the local database through DatabaseManager, using two
 * tables. TB_FAMILY holds one row per member, keyed by the FamilyId and UserId pair. TB_FAMILYINFO
 * holds one row per family, keyed by familyId and looked up by createrId. Most lookups take two
 * steps: they find a FamilyId, then query by that id, copy each cursor row into FamilyMember or
 * FamilyInfo objects, and close the cursor before returning. The sync methods upsert the family
 * row, delete local members missing from the incoming list, and then upsert each incoming member
 * through hasMember, updateMember and addMember.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.database2.DatabaseManager;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.util2.AppUtils;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭组逻辑处理
 *
 */
public class FamilyManager {
    /**
     * Single shared instance, built on the first getInstance call and returned as is on every
     * later call.
     */
    private static FamilyManager instance;
    private boolean verbose = true; // 调试开关
    private String TAG = "FamilyLogic"; // 当前类的调试标识
    /**
     * Private, so instances come only from getInstance.
     */
    private FamilyManager() {
        // intentionally blank
    }

    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }

        return instance;
    }

    /**
     * 保存或更新家庭成员
     *
     * @param context
     * @param p 成员信息
     * @return context 为空时返回 false，否则返回 true
     */
    public boolean saveMember(Context context, FamilyMember p) {
        // False only for a null context. A null member is skipped and still yields true. True also
        // does not mean the write worked, because the booleans from updateMember and addMember are
        // not checked.
        if(context == null) {
            return false;
        }

        if(p != null) {
            // hasMember matches on both FamilyId and UserId. A member whose UserId is stored under
            // a different FamilyId is therefore added as a new row rather than updating the old
            // one.
            if (hasMember(context, p)) {
                Logger2.info(TAG, "更新成员:" + p.getUserId());
                updateMember(context, p);
            } else {
                Logger2.info(TAG, "添加成员:" + p.getUserId());
                addMember(context, p);
            }
        }

        return true;
    }

    /**
     * 获取用户所在家庭所有成员信息
     * 
     * @param context
     * @param userId 用户ID
     *               
     * @return 所有有家庭成员信息
     */
    public List<FamilyMember> listMembersOfUserFamily(Context context, int userId) {
        List<FamilyMember> members = new ArrayList<FamilyMember>();
        
        if(context == null) {
            return members;
        }
        
        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILY", null,
                "UserId = " + userId);
        // fid stays 0 when the user has no TB_FAMILY row. The second query then runs with FamilyId
        // = 0, so the result is whatever rows are stored under family 0, or empty if there are
        // none.
        int fid = 0;
        if (c != null && c.getCount() > 0) {
            // Only the first matching row is read. If the user has rows in several families, the
            // family of whichever row the cursor returns first is used.
            c.moveToFirst();

            fid = c.getInt(c.getColumnIndex("FamilyId"));

        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭ID");
        }

        // The first cursor must be closed here because the variable c is reused for the member
        // query below and would otherwise lose its reference.
        if (c != null) {
            c.close();
            c = null;
        }

        c = db.queryTable("TB_FAMILY", null,
                "FamilyId = " + fid);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            // Every row in the family becomes one FamilyMember, including the requested user's own
            // row. The column names read here must stay in step with the ones written by
            // updateMember.
            for (; !c.isAfterLast(); c.moveToNext()) {
                FamilyMember p = new FamilyMember();
                p.setFamilyId(c.getInt(c.getColumnIndex("FamilyId")));
                p.setFamilyRemark(c.getString(c.getColumnIndex("FamilyRemark")));
                p.setHeadImg(c.getString(c.getColumnIndex("HeadImg")));
                p.setFamilyTs(c.getLong(c.getColumnIndex("FamilyTS")));
                p.setFamilyUserName(c.getString(c.getColumnIndex("FamilyUN")));
                p.setFamilyToken(c.getString(c.getColumnIndex("FamilyToken")));
                p.setUserId(c.getInt(c.getColumnIndex("UserId")));
                p.setFamilyRefreshToken(c.getString(c.getColumnIndex("FamilyRefreshToken")));

                members.add(p);
            }

        } else {
            if (verbose) Logger2.warn(TAG, "没有找到这个家庭ID的成员");
        }

        if (c != null) {
            c.close();
            c = null;
        }
        
        return members;
    }

    /**
     * 获取家庭名称
     *
     * @param context
     * @param userId 用户ID
     *
     * @return 家庭名称
     */
    public String getFamilyNameByCreator(Context context, int userId) {
        // The empty string comes back both for a null context and for a creator with no
        // TB_FAMILYINFO row, so callers cannot tell these apart.
        String family_name = "";

        if(context == null) {
            return family_name;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILYINFO", null,
                "createrId = " + userId);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // If the user created several families, only the first row's name is returned.
            family_name = c.getString(c.getColumnIndex("familyName"));
        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭名称");
        }

        if (c != null) {
            c.close();
            c = null;
        }

        return family_name;
    }


    /**
     * 通过创建人，获取家庭所有成员信息
     * 
     * @param context
     * @param userId 创建人ID
     *               
     * @return 所有有家庭成员信息
     */
    public List<FamilyMember> listMembersByCreator(Context context, int userId) {
        List<FamilyMember> members = new ArrayList<FamilyMember>();

        if(context == null) {
            return members;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILYINFO", null,
                "createrId = " + userId);
        // Same two-step lookup as listMembersOfUserFamily, but the family id comes from the
        // lower-case familyId column of the family the user created, not from the user's own
        // membership row. A miss again leaves fid at 0 and queries family 0.
        int fid = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            fid = c.getInt(c.getColumnIndex("familyId"));

        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭ID");
        }

        if (c != null) {
            c.close();
            c = null;
        }

        c = db.queryTable("TB_FAMILY", null,
                "FamilyId = " + fid);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            for (; !c.isAfterLast(); c.moveToNext()) {
                FamilyMember p = new FamilyMember();
                p.setFamilyId(c.getInt(c.getColumnIndex("FamilyId")));
                p.setFamilyRemark(c.getString(c.getColumnIndex("FamilyRemark")));
                p.setHeadImg(c.getString(c.getColumnIndex("HeadImg")));
                p.setFamilyTs(c.getLong(c.getColumnIndex("FamilyTS")));
                p.setFamilyUserName(c.getString(c.getColumnIndex("FamilyUN")));
                p.setFamilyToken(c.getString(c.getColumnIndex("FamilyToken")));
                p.setUserId(c.getInt(c.getColumnIndex("UserId")));
                p.setFamilyRefreshToken(c.getString(c.getColumnIndex("FamilyRefreshToken")));

                members.add(p);
            }

        } else {
            if (verbose) Logger2.warn(TAG, "没有找到这个家庭ID的成员");
        }

        if (c != null) {
            c.close();
            c = null;
        }
        
        return members;
    }

    /**
     * 获取好友家庭成员信息
     *
     * @param context
     * @param userId 用户ID
     *               userId=0 获取正在登录用户所创建家庭的成员，userId不为0 获取所有好友的家庭成员
     *
     * @return 所有好友家庭成员信息
     */
    public List<FamilyMember> listFriendsFamilyMembers(Context context, int userId) {
        List<FamilyMember> members = new ArrayList<FamilyMember>();

        if(context == null) {
            return members;
        }

        // A userId of 0 is a flag meaning the logged-in user, not a real user id.
        if (userId == 0) {
            // 正在登录的用户，获取创建人
            UserLogic um = UserLogic.getInstance(context);
            // The current user name from ShaPreferLogic is resolved to a user id through
            // UserLogic. The result is the members of the family that user created.
            members = listMembersByCreator(context,
                    um.getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId());

        } else {
            FriendLogic fl = FriendLogic.getInstance(context);
            List<FriendInfo> friends = fl.getFriends();
            Logger2.warn(TAG, "获取所有好友"+friends.size());
            members.clear();
            // The members of each friend's family are appended in friend order. Two friends in the
            // same family add the same rows twice, so the list can hold duplicates. A friend with
            // no family row contributes family 0's rows, as listMembersOfUserFamily does.
            for (int i = 0; i < friends.size(); i++) {
                Logger2.warn(TAG, "好友ID"+friends.get(i).getFriendUserId());
                List<FamilyMember> fm = listMembersOfUserFamily(context, friends.get(i).getFriendUserId());
                for (int j = 0; j < fm.size(); j++) {
                    members.add(fm.get(j));
                }
            }
            Logger2.warn(TAG, "获取所有好友家庭成员"+members.size());

        }

        return members;
    }

    /**
     * 根据用户ID 获取所在家庭信息
     * 
     * @param context
     * @param userId 用户ID
     *               
     * @return 所在家庭信息
     */
    public FamilyInfo getFamilyByUser(Context context, int userId) {
        // A default FamilyInfo, not null, is returned on every miss. Callers must test a field
        // instead; the sync methods read a family id of 0 as no local family.
        FamilyInfo family = new FamilyInfo();
        
        if(context == null) {
            return family;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILY", null,
                "UserId = " + userId);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            if (verbose) Logger2.info(TAG, "有家庭");

            int fid = c.getInt(c.getColumnIndex("FamilyId"));
            // The membership cursor is closed before c is reassigned to the TB_FAMILYINFO query.
            // The close at the end then handles whichever cursor c last holds: the info cursor on
            // this path, or the first cursor when no membership row was found.
            c.close();
            c = db.queryTable("TB_FAMILYINFO", null,
                    "familyId = " + fid);
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();

                // The default object is replaced only when the info row exists. A user whose
                // family has no TB_FAMILYINFO row still gets the empty FamilyInfo.
                family = new FamilyInfo();
                family.setCreaterId(c.getInt(c.getColumnIndex("createrId")));
                family.setFamilyId(c.getInt(c.getColumnIndex("familyId")));
                family.setLogo(c.getString(c.getColumnIndex("logo")));
                family.setLogoTs(c.getLong(c.getColumnIndex("logoTS")));
                family.setVoice(c.getString(c.getColumnIndex("voice")));
                family.setVoiceTs(c.getLong(c.getColumnIndex("voiceTS")));
                family.setFamilyName(c.getString(c.getColumnIndex("familyName")));
                family.setTs(c.getLong(c.getColumnIndex("TS")));
            }
        } else {
            if (verbose) Logger2.warn(TAG, "没有家庭");
        }
        
        if (c != null) {
            c.close();
            c = null;
        }
        
        return family;
    }

    /**
     * 根据创建人ID 获取家庭信息
     *
     * @param context
     * @param userId 创建人ID
     *
     * @return 家庭信息
     */
    public FamilyInfo getFamilyByCreator(Context context, int userId) {
        FamilyInfo family = new FamilyInfo();
        
        if(context == null) {
            return family;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILYINFO", null,
                "createrId = " + userId);

        // If the creator has several TB_FAMILYINFO rows, only the first one is copied.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            if (verbose) Logger2.info(TAG, "有家庭");
            
            family = new FamilyInfo();
            family.setCreaterId(c.getInt(c.getColumnIndex("createrId")));
            family.setFamilyId(c.getInt(c.getColumnIndex("familyId")));
            family.setLogo(c.getString(c.getColumnIndex("logo")));
            family.setLogoTs(c.getLong(c.getColumnIndex("logoTS")));
            family.setVoice(c.getString(c.getColumnIndex("voice")));
            family.setVoiceTs(c.getLong(c.getColumnIndex("voiceTS")));
            family.setFamilyName(c.getString(c.getColumnIndex("familyName")));
            family.setTs(c.getLong(c.getColumnIndex("TS")));
            
        } else {
            if (verbose) Logger2.warn(TAG, "没有家庭");
        }
        
        if (c != null) {
            c.close();
            c = null;
        }
        
        return family;
    }
    
    /**
     * 根据用户ID，获取所在该家庭成员信息
     * 
     * @param context
     * @param userId 用户ID
     *               
     * @return 该用户家庭成员信息
     */
    public FamilyMember getMemberByUser(Context context, int userId) {
        // An empty FamilyMember rather than null is returned when the user has no row. Unlike the
        // other lookups, this method logs nothing on a miss.
        FamilyMember member = new FamilyMember();
        
        if(context == null) {
            return member;
        }
        
        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILY", null,
                "UserId = " + userId);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            member = new FamilyMember();
            member.setFamilyId(c.getInt(c.getColumnIndex("FamilyId")));
            member.setFamilyRemark(c.getString(c.getColumnIndex("FamilyRemark")));
            member.setHeadImg(c.getString(c.getColumnIndex("HeadImg")));
            member.setFamilyTs(c.getLong(c.getColumnIndex("FamilyTS")));
            member.setFamilyUserName(c.getString(c.getColumnIndex("FamilyUN")));
            member.setFamilyToken(c.getString(c.getColumnIndex("FamilyToken")));
            member.setUserId(c.getInt(c.getColumnIndex("UserId")));
            member.setFamilyRefreshToken(c.getString(c.getColumnIndex("FamilyRefreshToken")));
            
        }
        
        if (c != null) {
            c.close();
            c = null;
        }
        
        return member;
    }

    /**
     * 获取列表中除自己外的其他家庭成员
     *
     * @param context
     * @param userId 用户ID
     *
     * @return 其他家庭成员信息
     */
    public List<FamilyMember> listOtherMembers(Context context, int userId) {
        List<FamilyMember> members = new ArrayList<FamilyMember>();

        if(context == null) {
            return members;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILY", null,
                "UserId = " + userId);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            // The second query runs while c is still open and reads the FamilyId straight from it,
            // then drops the caller's own row with UserId != userId. For example, user 7 in family
            // 3 with users 7, 8 and 9 gets 8 and 9. Unlike listMembersOfUserFamily, a user with no
            // row gets an empty list instead of family 0.
            Cursor othersCursor = db.queryTable("TB_FAMILY", null,
                    "FamilyId = " + c.getInt(c.getColumnIndex("FamilyId")) + " and UserId != " + userId);
            if (othersCursor != null && othersCursor.getCount() > 0) {
                othersCursor.moveToFirst();

                for (; !othersCursor.isAfterLast(); othersCursor.moveToNext()) {
                    FamilyMember p = new FamilyMember();
                    p.setFamilyId(othersCursor.getInt(othersCursor.getColumnIndex("FamilyId")));
                    p.setFamilyRemark(othersCursor.getString(othersCursor.getColumnIndex("FamilyRemark")));
                    p.setHeadImg(othersCursor.getString(othersCursor.getColumnIndex("HeadImg")));
                    p.setFamilyTs(othersCursor.getLong(othersCursor.getColumnIndex("FamilyTS")));
                    p.setFamilyUserName(othersCursor.getString(othersCursor.getColumnIndex("FamilyUN")));
                    p.setFamilyToken(othersCursor.getString(othersCursor.getColumnIndex("FamilyToken")));
                    p.setUserId(othersCursor.getInt(othersCursor.getColumnIndex("UserId")));
                    p.setFamilyRefreshToken(othersCursor.getString(othersCursor.getColumnIndex("FamilyRefreshToken")));

                    members.add(p);
                }
            }

            // othersCursor is closed before c, which stays open until the end of the method.
            if (othersCursor != null) {
                othersCursor.close();
            }

        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭ID");
        }

        if (c != null) {
            c.close();
            c = null;
        }


        return members;
    }

    /**
     * 获取该成员家庭是否属于当前家庭
     *
     * @param context
     * @param userId 用户ID
     *
     * @return true 是该家庭成员，false 不是该家庭成员
     */
    public boolean isMemberOfCurrentFamily(Context context, int userId) {
        if(context == null) {
            return false;
        }

        // The current user comes from ShaPreferLogic, and membership is tested by scanning that
        // user's family list.
        int currentUserId = ShaPreferLogic.getCurrentUserId(context);

        List<FamilyMember> members = listMembersOfUserFamily(context, currentUserId);

        boolean result = false;
        // The list includes the current user's own row, so passing the current user's id gives
        // true whenever that user has a family row. If the current user has no row, the list
        // scanned is family 0's.
        for(int i = 0; i < members.size(); i++) {
            if(userId == members.get(i).getUserId()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 获取该成员家庭是否属于当前家庭
     *
     * @param context
     * @param userId 成员ID
     * @return true 是该家庭成员，false 不是该家庭成员
     */
    public boolean isSameFamily(Context context, int userId) {

        if(context == null) {
            return false;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        Cursor c = db.queryTable("TB_FAMILY", null,
                "UserId = " + userId);

        // -1 marks that no row was found, which keeps a miss apart from any real FamilyId.
        int userFamilyId = -1;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            userFamilyId = c.getInt(c.getColumnIndex("FamilyId"));

        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭ID");
        }

        if (c != null) {
            c.close();
            c = null;
        }

        // The same lookup is repeated for the logged-in user. For example, user 5 in family 12
        // against a current user in family 12 gives true, and against family 13 gives false.
        c = db.queryTable("TB_FAMILY", null,
                "UserId = " + ShaPreferLogic.getCurrentUserId(context));

        int currentFamilyId = -1;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            currentFamilyId = c.getInt(c.getColumnIndex("FamilyId"));

        } else {
            if (verbose) Logger2.warn(TAG, "没有获取到家庭ID");
        }

        if (c != null) {
            c.close();
            c = null;
        }

        // Both ids start at -1. The userFamilyId check stops two users who both lack a family row from
        // counting as the same family.
        if(userFamilyId != -1 && userFamilyId == currentFamilyId) {
            Log.i(TAG, "是家人");
            return true;
        } else {
            Log.i(TAG, "不是家人");
            return false;
        }
    }

    /**
     * 同步家庭信息及其成员，第一个成员（创建人）的账号和令牌取自本地用户
     *
     * @param context
     * @param family 家庭信息
     * @param members 家庭成员信息
     * @param userId 用户ID，用于获取本地已有的家庭成员
     *
     * @return context 为空时返回 false，否则返回 true
     */
    public boolean syncFamilyWithCreator(Context context, FamilyInfo family,
                                         List<FamilyMember> members, int userId) {

        if(context == null) {
            return false;
        }

        if(family != null) {
            // Whether the family exists is judged by creator id and a nonzero familyId.
            // updateFamilyInfo then writes the row whose familyId equals the incoming family's id.
            FamilyInfo localFamily = getFamilyByCreator(context, family.getCreaterId());
            if (localFamily.getFamilyId() != 0) {
                updateFamilyInfo(context, family);
            } else {
                addFamilyInfo(context, family);
            }
        }

        if(members != null) {
            // The local side comes from listFriendsFamilyMembers. With userId 0 that is the family
            // the logged-in user created; otherwise it is the members of all friends' families.
            // Any of those whose UserId is absent from the incoming list is deleted. For example,
            // local users 1, 2 and 3 against incoming 1 and 3 delete 2.
            List<FamilyMember> localMembers = listFriendsFamilyMembers(context, userId);

            Logger2.info(TAG, "家庭成员数 " + localMembers.size());

            // Matching uses UserId alone. A local member counts as kept even if the incoming row
            // with that id has a different FamilyId.
            List<Integer> ids = new ArrayList<>();
            for(int i = 0; i < members.size(); i++) {
                ids.add(members.get(i).getUserId());
            }
            for(int i = 0; i < localMembers.size(); i++) {
                if (!ids.contains(localMembers.get(i).getUserId())){
                    Logger2.info(TAG, "删除成员:" + localMembers.get(i).getUserId());
                    deleteMember(context, localMembers.get(i));
                }
            }

            for(int i = 0; i < members.size(); i++) {
                // The incoming list must put the creator first, because index 0 is taken as the
                // creator. When loadUserById returns true, that member's user name, access token
                // and refresh token are replaced with the locally stored user's. Otherwise the
                // incoming values are kept.
                if(i == 0) {
                    Logger2.info(TAG,"家庭创建者");

                    UserLogic um = UserLogic.getInstance(context);
                    if(um.loadUserById(members.get(i).getUserId())) {
                        AppUtils uh = new AppUtils(context);
                        Logger2.info(TAG, "curUser "+ um.currentUser.getUserName());
                        members.get(i).setFamilyUserName(um.currentUser.getUserName());
                        // getUserToken is called once per token, with the same user name both
                        // times.
                        members.get(i).setFamilyToken(uh.getUserToken(um.currentUser.getUserName()).getAccessToken());
                        members.get(i).setFamilyRefreshToken(uh.getUserToken(um.currentUser.getUserName()).getRefreshToken());
                    }
                }

                // Upserts run after the deletions. A member in the incoming list is never deleted,
                // because its UserId is in ids.
                if (hasMember(context, members.get(i))) {
                    Logger2.info(TAG, "更新成员:" + members.get(i).getUserId());
                    updateMember(context, members.get(i));
                } else {
                    Logger2.info(TAG, "添加成员:" + members.get(i).getUserId());
                    addMember(context, members.get(i));
                }
            }
        }

        return true;
    }

    /**
     * 同步家庭信息及其成员
     *
     * @param context
     * @param family 家庭信息
     * @param members 家庭成员信息
     * @param userId 用户ID，用于获取本地已有的家庭成员
     *
     * @return context 为空时返回 false，否则返回 true
     */
    public boolean syncFamilyWithoutCreator(Context context, FamilyInfo family,
                                         List<FamilyMember> members, int userId) {
        if(context == null) {
            return false;
        }

        if(family != null) {
            FamilyInfo localFamily = getFamilyByCreator(context, family.getCreaterId());
            if (localFamily.getFamilyId() != 0) {
                updateFamilyInfo(context, family);
            } else {
                addFamilyInfo(context, family);
            }
        }

        if(members != null) {
            List<FamilyMember> localMembers = listFriendsFamilyMembers(context, userId);

            Logger2.info(TAG, "家庭成员数 " + localMembers.size());

            List<Integer> ids = new ArrayList<>();
            for(int i = 0; i < members.size(); i++) {
                ids.add(members.get(i).getUserId());
            }
            for(int i = 0; i < localMembers.size(); i++) {
                if (!ids.contains(localMembers.get(i).getUserId())){
                    Logger2.info(TAG, "删除成员:" + localMembers.get(i).getUserId());
                    deleteMember(context, localMembers.get(i));
                }
            }

            // Unlike syncFamilyWithCreator, every member is written with the account and token
            // fields it arrived with, the first member included.
            for(int i = 0; i < members.size(); i++) {
                if (hasMember(context, members.get(i))) {
                    Logger2.info(TAG, "更新成员:" + members.get(i).getUserId());
                    updateMember(context, members.get(i));
                } else {
                    Logger2.info(TAG, "添加成员:" + members.get(i).getUserId());
                    addMember(context, members.get(i));
                }
            }
        }

        return true;
    }

    /**
     * 删除家庭信息及成员记录
     *
     * @param context
     * @param family 家庭信息
     * @param members 家庭成员信息
     *
     * @return true 删除成功，false 删除失败
     */
    public boolean deleteRecords(Context context, FamilyInfo family,
                                                  List<FamilyMember> members) {

        if(context == null) {
            return false;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);
        // result never changes. True is reached only when every requested delete reports success.
        boolean result = true;
        if(family != null) {
            // The family row is deleted first. If that fails, the method returns at once and no
            // member rows are touched.
            if(!db.deleteRecords("TB_FAMILYINFO", "familyId = " + family.getFamilyId())) {
                return false;
            }
        }


        if(members != null) {
            // Rows are deleted one member at a time and the loop stops at the first failure. Rows
            // already deleted stay deleted.
            for(int i = 0; i < members.size(); i++) {
                if(!db.deleteRecords("TB_FAMILY", "FamilyId = " + members.get(i).getFamilyId()
                        + " and UserId = " + members.get(i).getUserId())) {
                    return false;
                }
            }
        }

        return result;
    }

    /**
     * 删除家庭成员
     *
     * @param context
     * @param p 家庭成员信息
     *
     * @return true 删除成功或成员为空，false 删除失败
     */
    public boolean deleteMember(Context context, FamilyMember p) {
        if(context == null) {
            return false;
        }

        DatabaseManager db = DatabaseManager.getInstance(context);

        boolean result = true;
        // Removes only the row matching both FamilyId and UserId. A null member is treated as
        // nothing to do and returns true.
        if(p != null) {
            return db.deleteRecords("TB_FAMILY", "FamilyId = " + p.getFamilyId()
                    + " and UserId = " + p.getUserId());
        }

        return result;
    }


    private boolean hasMember(Context context, FamilyMember p) {
        if(context == null) {
            return false;
        }

        boolean result = false;

        DatabaseManager db = DatabaseManager.getInstance(context);

        // p must be non-null because it is dereferenced without a check. Any row count above zero
        // counts as present.
        Cursor c = db.queryTable("TB_FAMILY", null,
                "FamilyId = " + p.getFamilyId() + " and UserId = " + p.getUserId());
        if (c != null && c.getCount() > 0) {
            if (verbose) Logger2.info(TAG, "有成员");
            result = true;
        } else {
            if (verbose) Logger2.warn(TAG, "没有成员");
        }

        if (c != null) {
            c.close();
            c = null;
        }

        return result;
    }
    
    private boolean addMember(Context context, FamilyMember p) {
        if(context == null) {
            return false;
        }

        // The whole object is handed to insertRecord, and DatabaseManager decides how its fields
        // map to columns. No existence check is made here; callers choose insert or update through
        // hasMember first.
        if (DatabaseManager.getInstance(context).insertRecord("TB_FAMILY", p)) {
            Logger2.info(TAG, "添加家庭成员成功");
            return true;
        } else {
            Logger2.warn(TAG, "添加家庭成员失败");
            return false;
        }
    }
    
    private boolean updateMember(Context context, FamilyMember p) {
        if(context == null) {
            return false;
        }

        // The WHERE clause uses the FamilyId and UserId key, and every non-key column is
        // rewritten. Strings pass through sqlValue, so a null becomes '' and Mom's becomes
        // 'Mom''s'. FamilyTS is written as a bare number.
        if (DatabaseManager.getInstance(context).updateRecords(
                "TB_FAMILY",
                "FamilyId = "+ p.getFamilyId() + " and UserId = " + p.getUserId(),
                "FamilyRemark = " + sqlValue(p.getFamilyRemark()) + ",HeadImg = " + sqlValue(p.getHeadImg())
                        + ",FamilyUN = " + sqlValue(p.getFamilyUserName()) + ",FamilyToken = " + sqlValue(p.getFamilyToken())
                        + ",FamilyTS = " + p.getFamilyTs() + ",FamilyRefreshToken = " + sqlValue(p.getFamilyRefreshToken()))) {
            Logger2.info(TAG, "更新家庭成员成功");
            return true;
        } else {
            Logger2.warn(TAG, "更新家庭成员失败");
            return false;
        }
    }

    private boolean addFamilyInfo(Context context, FamilyInfo f) {
        if(context == null) {
            return false;
        }

        // Inserts unconditionally. The sync methods call this only after getFamilyByCreator finds
        // no family with a nonzero id.
        if (DatabaseManager.getInstance(context).insertRecord("TB_FAMILYINFO", f)) {
            Logger2.info(TAG, "添加家庭信息成功");
            return true;
        } else {
            Logger2.warn(TAG, "添加家庭信息失败");
            return false;
        }
    }

    private boolean updateFamilyInfo(Context context, FamilyInfo f) {
        if(context == null) {
            return false;
        }

        // Rows are matched by familyId, and createrId is rewritten along with the other columns.
        // Text columns are quoted through sqlValue, while the three timestamps are written as bare
        // numbers.
        if (DatabaseManager.getInstance(context).updateRecords("TB_FAMILYINFO",
                "familyId = " + f.getFamilyId(),
                "createrId = " + f.getCreaterId()
                        + ",familyName = " + sqlValue(f.getFamilyName())
                        + ",logo = " + sqlValue(f.getLogo())
                        + ",logoTS = " + f.getLogoTs()
                        + ",voice = " + sqlValue(f.getVoice())
                        + ",voiceTS = " + f.getVoiceTs()
                        + ",TS = " + f.getTs())) {
            Logger2.info(TAG, "更新家庭信息成功");
            return true;
        } else {
            Logger2.warn(TAG, "更新家庭信息失败");
            return false;
        }
    }

    // 转义SQL字符串值中的单引号
    private static String escape(Object value) {
        // String.valueOf turns null into the text "null", so callers map null to the columns'
        // empty default through sqlValue. Doubling quotes keeps a value inside its literal, e.g. it's
        // becomes 'it''s'.
        return String.valueOf(value).replace("'", "''");
    }

    // 生成SQL值：null 写为空串（列的默认值），否则为转义后的带引号字符串
    private static String sqlValue(Object value) {
        return value == null ? "''" : "'" + escape(value) + "'";
    }
}
