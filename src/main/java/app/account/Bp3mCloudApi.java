/*
 * Sends family, friend, task, reminder, report and measurement requests to the cloud and leaves
 * their results in fields of one shared instance. Each method builds the common form with
 * AccountClient.baseParams, adds its own fields and posts through call. call stores resultMessage
 * and returns the answer only when the code is 100. Parsed results replace the list and object
 * fields as a whole; some methods clear them before checking the answer and others keep the
 * previous values on failure, as noted at each method. A caller should read a result before
 * another request on this instance overwrites it.
 */
package app.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ellelor.aijiakang.cloud.model.Data_Net_Family_member;
import com.ellelor.aijiakang.cloud.model.Data_Net_Family_returnValue;
import com.ellelor.aijiakang.cloud.model.Data_Net_Friend_data;
import com.ellelor.aijiakang.cloud.model.Data_Net_Friend_mbData;
import com.ellelor.aijiakang.cloud.model.Data_Net_Friend_returnValue;
import com.ellelor.aijiakang.cloud.model.Data_Net_Phone_ReturnValue;
import com.ellelor.aijiakang.cloud.model.Data_Net_Task_ReturnValue;
import com.ellelor.aijiakang.cloud.model.NetDataBPWarning;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentAppConfig;
import com.ellelor.aijiakang.cloud.model.NetDataReturnValueBPAge;
import com.ellelor.aijiakang.cloud.modelReturn.ModelUnreadMonthReport;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskAddFriend;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskEvalApp;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskUpAPP;
import com.ellelor.aijiakang.cloud.model.NetDataReturnValueBPAge;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiUrls;
import app.cloudmodel.BpUploadRecord;
import app.logic.ShaPreferLogic;
import app.model3.Am8Info;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.util2.AppUtils;

/**
 * 家庭、家人、好友、任务与提醒相关的云端接口, 与 AccountClient 同样以表单方式提交到 ApiUrls 的地址,
 * 结果 (ResultMessage 为 100 时成功) 保存在下面的公开字段中。One shared instance serves every caller;
 * the public result fields are overwritten by each request.
 */
public class Bp3mCloudApi {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static Bp3mCloudApi instance;
    private final String logTag = "Bp3mCloudApi";
    /**
     * One Gson with default settings does all parsing and writing. With those settings null fields
     * are left out of the JSON, which uploadFamilyMember relies on.
     */
    private final Gson gson = new Gson();
    /**
     * The application context, used by reportStayTime and downloadUnreadReport to read the current
     * user and the stored tokens.
     */
    private Context context;

    /**
     * ResultMessage of the last request made through call, or 0 when there was no JSON answer.
     */
    public int resultMessage = 0;

    /** downloadFamily */
    public FamilyInfo family;
    /**
     * downloadFamily replaces this only on success, and every member in it carries the family id
     * of family.
     */
    public List<FamilyMember> familyMemberList = new ArrayList<FamilyMember>();

    /** uploadFamilyMember: the account the cloud made for a new member, and whether the name was taken. */
    public String memberUn = "";
    public int memberUserId = 0;
    public String memberToken = "";
    public String memberRefreshToken = "";
    /**
     * Set by every updateMember call, so remark edits and deletions also reset it, not only
     * additions.
     */
    public boolean hasName = false;

    /** downloadFamilyMembersVersion: friends, the members of their families, and their profiles. */
    public ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * friends, members and friendDetails line up by index: entry i of each list comes from the
     * same family member.
     */
    public List<FamilyMember> members = new ArrayList<FamilyMember>();
    public List<UserInfo> friendDetails = new ArrayList<UserInfo>();

    /** downloadTasks: index-aligned task lists. */
    public List<String> taskTypes = new ArrayList<String>();
    /**
     * Holds the same values as taskTypes, in a separate list.
     */
    public List<String> taskTypeList = new ArrayList<String>();
    public List<Integer> taskIds = new ArrayList<Integer>();
    public List<Integer> taskStates = new ArrayList<Integer>();
    public List<String> taskContents = new ArrayList<String>();
    public List<NetDataReturnContentTaskAddFriend> taskAddFriends = new ArrayList<NetDataReturnContentTaskAddFriend>();
    public NetDataReturnContentTaskUpAPP taskUpApp;
    public NetDataReturnContentTaskEvalApp taskEvalApp;

    /** downloadNewspaper: the morning newspaper card. */
    public Am8Info newspaper;
    /** uploadInterpretation: the cloud's reading of the result. */
    public String interpretation = "";
    /** verifyAddressBook: the accounts behind the phone numbers. */
    public List<Data_Net_Phone_ReturnValue> phoneContacts = new ArrayList<Data_Net_Phone_ReturnValue>();
    /**
     * Reset at the start of each checkBpWarning and read through getBpWarnings, like warningText.
     */
    private List<NetDataBPWarning> bpWarnings = new ArrayList<NetDataBPWarning>();
    private String warningText = "";
    /**
     * Keeps the configs from the last successful requestAppConfig.
     */
    private List<NetDataReturnContentAppConfig> appConfigs = new ArrayList<NetDataReturnContentAppConfig>();
    /**
     * Starts as an empty report, so getUnreadReport has an object before any download. Only a
     * successful download replaces it.
     */
    private ModelUnreadMonthReport unreadReport = new ModelUnreadMonthReport();

    /** Per member sync times, filled while BP data of the members is synchronised. */
    public HashMap<Integer, Long> memberStayTimes = new HashMap<Integer, Long>();
    public HashMap<Integer, Long> memberRemindTimes = new HashMap<Integer, Long>();
    public HashMap<Integer, Long> memberLastTimes = new HashMap<Integer, Long>();

    /**
     * Synchronized so that concurrent first calls build one instance. Contexts passed by later
     * calls are ignored.
     */
    public static synchronized Bp3mCloudApi getInstance(Context c) {
        if (instance == null) {
            // Keeps only the application context, so the singleton never holds an activity.
            instance = new Bp3mCloudApi(c.getApplicationContext());
        }
        return instance;
    }

    private Bp3mCloudApi(Context c) {
        context = c;
    }

    /**
     * Every request passes through here. AccountClient posts and parses the answer, resultMessage
     * is set, and any code other than 100 becomes null. An error such as 207 is therefore seen
     * only in resultMessage, never in the returned object.
     */
    private JSONObject call(String url, Map<String, String> params) {
        JSONObject answer = AccountClient.post(logTag, url, params);
        resultMessage = AccountClient.resultOf(answer);
        return resultMessage == 100 ? answer : null;
    }

    /**
     * 下载家庭信息及家人列表到 family 和 familyMemberList。
     */
    public boolean downloadFamily(String un, String accessToken, String refreshToken) throws ConnectTimeoutException, SocketTimeoutException {
        // Without a Friend parameter this URL returns the user's own family;
        // downloadFamilyMembersVersion calls the same URL with Friend set to 1.
        JSONObject answer = call(ApiUrls.userFamilyAndMembersDownloadUrl, AccountClient.baseParams(un, accessToken, refreshToken));
        if (answer == null || answer.optJSONObject("ReturnValue") == null) {
            return false;
        }
        // ReturnValue is parsed into the net model and then copied field by field into FamilyInfo
        // and FamilyMember.
        Data_Net_Family_returnValue value = gson.fromJson(answer.optJSONObject("ReturnValue").toString(), Data_Net_Family_returnValue.class);
        FamilyInfo info = new FamilyInfo();
        info.setFamilyId(value.getfId());
        info.setCreaterId(value.getCreaterId());
        info.setFamilyName(value.getfName());
        info.setLogo(value.getfLogoUrl());
        info.setLogoTs(value.getfLogoTs());
        info.setVoice(value.getfVoiceUrl());
        info.setVoiceTs(value.getfVoiceTs());
        info.setTs(value.getfTS());
        // The members are built in a local list and assigned only at the end. If parsing throws
        // part way, the earlier family and members stay as they were.
        List<FamilyMember> list = new ArrayList<FamilyMember>();
        if (value.getMbData() != null) {
            for (Data_Net_Family_member m : value.getMbData()) {
                FamilyMember member = new FamilyMember();
                // Each member carries the family's id, not an id taken from the member entry.
                member.setFamilyId(value.getfId());
                member.setUserId(m.getMberId());
                member.setFamilyRemark(m.getNickName());
                member.setHeadImg(m.getHeadImgUrl());
                member.setFamilyUserName(m.getMemberGUID());
                member.setFamilyToken(m.getMemberToken());
                member.setFamilyRefreshToken(m.getMemberRefreshToken());
                // The member's timestamp is taken from the head image timestamp.
                member.setFamilyTs(m.getHeadImgTs());
                list.add(member);
            }
        }
        family = info;
        familyMemberList = list;
        return true;
    }

    /**
     * 上传家庭信息 (名称、头像、语音)。
     */
    public boolean uploadFamilyInfo(String un, String accessToken, String refreshToken, int changeType, FamilyInfo info) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        // ChangeType picks what the cloud updates. Name, logo, voice and both timestamps are sent
        // every time, with numbers as decimal strings.
        params.put("ChangeType", String.valueOf(changeType));
        params.put("FName", info.getFamilyName());
        params.put("FLogo", info.getLogo());
        params.put("FLogoTs", String.valueOf(info.getLogoTs()));
        params.put("FVoice", info.getVoice());
        params.put("FVoiceTs", String.valueOf(info.getVoiceTs()));
        return call(ApiUrls.userFamilyInfoUpdateUrl, params) != null;
    }

    private JSONObject updateMember(String un, String accessToken, String refreshToken, int type, int memberId, String uploadData) {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("Type", String.valueOf(type));
        params.put("MemberId", String.valueOf(memberId));
        params.put("UploadData", uploadData);
        JSONObject answer = call(ApiUrls.userFamilyMemberUpdateUrl, params);
        // 207: a member of that name is already in the family.
        hasName = resultMessage == 207;
        return answer;
    }

    /**
     * 添加 (1)、修改 (2) 或删除 (3) 家人; 新家人的账号和 token 保存在 member* 字段, 名字已被使用时 hasName 为 true。
     */
    public boolean uploadFamilyMember(String un, String accessToken, String refreshToken, int changeType,
                                      FamilyMember member, UserInfo profile, boolean withLogo) throws ConnectTimeoutException, SocketTimeoutException {
        UserInfo data = profile;
        if (!withLogo) {
            // Without the logo, a Gson round trip makes a copy, so the caller's profile keeps its
            // logo. Gson's default settings then leave the null logo out of the JSON.
            data = gson.fromJson(gson.toJson(profile), UserInfo.class);
            data.setLogo(null);
        }
        // changeType goes out as Type and the member's user id as MemberId, whatever value the
        // caller's FamilyMember holds.
        JSONObject answer = updateMember(un, accessToken, refreshToken, changeType, member.getUserId(), gson.toJson(data));
        if (answer == null) {
            return false;
        }
        JSONObject value = answer.optJSONObject("ReturnValue");
        // Only an answer with a ReturnValue object refreshes the member fields. A success without
        // one still returns true, with the earlier account values left in place.
        if (value != null) {
            memberUn = value.optString("Un");
            memberUserId = value.optInt("ID");
            memberToken = value.optString("AccessToken");
            memberRefreshToken = value.optString("RefreshToken");
        }
        return true;
    }

    /**
     * 修改家人的备注名。
     */
    public boolean updateMemberRemark(String un, String accessToken, String refreshToken, int memberId, String remark) throws ConnectTimeoutException, SocketTimeoutException {
        // Only the name: a whole UserInfo would also send its zero profile fields.
        JsonObject data = new JsonObject();
        data.addProperty("name", remark);
        // Type 2 is the modify change. For example, the remark "Mum" sends UploadData
        // {"name":"Mum"}.
        return updateMember(un, accessToken, refreshToken, 2, memberId, data.toString()) != null;
    }

    /**
     * 从家庭中删除家人。
     */
    public boolean deleteMember(String un, String accessToken, String refreshToken, int memberId) throws ConnectTimeoutException, SocketTimeoutException {
        // Type 3 is deletion. Only an empty UploadData is sent, with no member data.
        return updateMember(un, accessToken, refreshToken, 3, memberId, "") != null;
    }

    /**
     * 下载好友家庭的家人及资料到 friends、members 和 friendDetails。
     */
    public boolean downloadFamilyMembersVersion(String un, String accessToken, String refreshToken) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        // Setting Friend to 1 asks the family endpoint for the families of friends instead of the
        // user's own.
        params.put("Friend", "1");
        JSONObject answer = call(ApiUrls.userFamilyAndMembersDownloadUrl, params);
        if (answer == null || answer.optJSONObject("ReturnValue") == null) {
            return false;
        }
        Data_Net_Friend_returnValue value = gson.fromJson(answer.optJSONObject("ReturnValue").toString(), Data_Net_Friend_returnValue.class);
        ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
        List<FamilyMember> memberList = new ArrayList<FamilyMember>();
        List<UserInfo> details = new ArrayList<UserInfo>();
        if (value.getData() != null) {
            for (Data_Net_Friend_data d : value.getData()) {
                // A friend entry without members adds nothing to any of the three lists.
                if (d.getMbData() == null) {
                    continue;
                }
                // Each member entry adds one item to each list, which keeps the three aligned. For
                // example, two friends with three and two members give five entries in each list.
                for (Data_Net_Friend_mbData m : d.getMbData()) {
                    FriendInfo friend = new FriendInfo();
                    // User id, remark and TS come from the friend entry and the rest from the
                    // member, so all members of one friend share these three values.
                    friend.setUserId(d.getUserId());
                    friend.setFriendUserId(m.getMberId());
                    friend.setRemark(d.getRemark());
                    friend.setNickName(m.getNickName());
                    friend.setHeadImg(m.getHeadImgUrl());
                    friend.setTs(d.getTS());
                    friend.setIHealthId(m.getiHealthID());
                    friendList.add(friend);

                    FamilyMember member = new FamilyMember();
                    member.setFamilyId(d.getFId());
                    member.setUserId(m.getMberId());
                    member.setFamilyRemark(m.getNickName());
                    member.setHeadImg(m.getHeadImgUrl());
                    member.setFamilyUserName(m.getMemberGUID());
                    member.setFamilyToken(m.getMemberToken());
                    member.setFamilyRefreshToken(m.getMemberRefreshToken());
                    member.setFamilyTs(m.getHeadImgTS());
                    memberList.add(member);

                    UserInfo user = new UserInfo();
                    user.setUserId(m.getMberId());
                    // The iHealthID serves as the user name in the profile and as IHealthId in
                    // FriendInfo.
                    user.setUserName(m.getiHealthID());
                    user.setName(m.getNickName());
                    user.setGender(m.getGender());
                    // Height passes through an int cast before it is stored.
                    user.setHeight((int) m.getHeight());
                    user.setWeight(m.getWeight());
                    user.setIsSporter(m.getIsSporter());
                    user.setActivityLevel(m.getActivityLevel());
                    user.setLogo(m.getHeadImgUrl());
                    user.setLogoTs(m.getHeadImgTS());
                    details.add(user);
                }
            }
        }
        // All three lists are replaced together, and only after every entry has been built.
        friends = friendList;
        members = memberList;
        friendDetails = details;
        return true;
    }

    /**
     * 下载给定分类的任务 (1 应用升级, 2 添加好友, 3 评价应用); 返回各任务的类型, 其余内容在 task* 字段。
     */
    public List<String> downloadTasks(String un, String accessToken, String refreshToken, int[] categories) {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        JSONArray taskTypeArray = new JSONArray();
        for (int category : categories) {
            taskTypeArray.put(category);
        }
        // The categories go as a JSON array: {1, 2} sends "[1,2]", and an empty array sends "[0]"
        // instead of "[]".
        params.put("TaskType", (categories.length > 0 ? taskTypeArray : new JSONArray().put(0)).toString());
        JSONObject answer = call(ApiUrls.baseUrl + "task/downloadTask", params);
        // Every task result is cleared before the answer is checked. After a failure the lists are
        // therefore empty and the two task objects are null, rather than left over from the last
        // call.
        taskTypes = new ArrayList<String>();
        taskTypeList = new ArrayList<String>();
        taskIds = new ArrayList<Integer>();
        taskStates = new ArrayList<Integer>();
        taskContents = new ArrayList<String>();
        taskAddFriends = new ArrayList<NetDataReturnContentTaskAddFriend>();
        taskUpApp = null;
        taskEvalApp = null;
        if (answer == null || answer.optJSONArray("ReturnValue") == null) {
            // Returns null, not an empty list, when the request fails or ReturnValue is not an
            // array.
            return null;
        }
        List<Data_Net_Task_ReturnValue> tasks = gson.fromJson(answer.optJSONArray("ReturnValue").toString(),
                new TypeToken<List<Data_Net_Task_ReturnValue>>() {
                }.getType());
        for (Data_Net_Task_ReturnValue task : tasks) {
            // The content is kept as a string and, for types 1 to 3, parsed again into the model
            // of that type. Missing content becomes "".
            String content = task.getTContent() == null ? "" : task.getTContent().toString();
            taskTypes.add(task.getTType());
            taskTypeList.add(task.getTType());
            taskIds.add(task.getTId());
            taskStates.add(task.getTState());
            taskContents.add(content);
            // Holds null for every task that is not type 2, so taskAddFriends stays index-aligned
            // with taskIds and the other lists.
            taskAddFriends.add("2".equals(task.getTType()) ? gson.fromJson(content, NetDataReturnContentTaskAddFriend.class) : null);
            if ("1".equals(task.getTType())) {
                // Only one upgrade task and one evaluation task are kept; when several tasks share
                // a type, the last one in the answer wins.
                taskUpApp = gson.fromJson(content, NetDataReturnContentTaskUpAPP.class);
            } else if ("3".equals(task.getTType())) {
                taskEvalApp = gson.fromJson(content, NetDataReturnContentTaskEvalApp.class);
            }
        }
        // Returns a copy, so changes made by the caller do not touch taskTypes.
        return new ArrayList<String>(taskTypes);
    }

    /**
     * 回复或完成任务 (例如同意添加好友); 返回服务端的 ResultMessage, 100 为成功。
     */
    public int uploadTasks(String un, String accessToken, String refreshToken, String fromUserId, String taskType,
                               int[] userIds, String familyId, int state, String content) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        JSONArray ids = new JSONArray();
        for (int id : userIds) {
            ids.put(id);
        }
        params.put("FromUserId", fromUserId);
        params.put("TType", taskType);
        // User ids go as a JSON array string: {5, 9} becomes "[5,9]".
        params.put("UserIds", ids.toString());
        params.put("FId", familyId);
        params.put("TState", String.valueOf(state));
        params.put("TContent", content);
        // The answer is not read. The outcome is the code that call stored, and it is returned
        // even when it is not 100.
        call(ApiUrls.baseUrl + "task/uploadTask", params);
        return resultMessage;
    }

    /**
     * 上报登录信息 (登录方式、版本、位置)。
     */
    public boolean uploadUserInfo(String un, String accessToken, String refreshToken, int loginType, String appVersion,
                                  double longitude, double latitude, String city, String flag) throws ConnectTimeoutException, SocketTimeoutException {
        // Posted to userUploadInfoCopyUrl, not to the profile upload path that AccountClient uses,
        // carrying login details instead of profile data.
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("LoginType", String.valueOf(loginType));
        params.put("LoginVersion", appVersion);
        // Coordinates are sent in Java's default double-to-string form.
        params.put("Lon", String.valueOf(longitude));
        params.put("Lat", String.valueOf(latitude));
        params.put("City", city);
        params.put("Flag", flag);
        return call(ApiUrls.userUploadInfoCopyUrl, params) != null;
    }

    /**
     * 通过短信验证得到的 token 设置新密码 (密码已编码)。
     */
    public boolean findPassword(String smsVerifyToken, String password) throws ConnectTimeoutException, SocketTimeoutException {
        // The SMS verification token goes as VerifyToken with an empty user name. The password is
        // put in unchanged, so the caller must encode it first.
        Map<String, String> params = AccountClient.baseParams("", smsVerifyToken, "");
        params.put("NewPassWord", password);
        return call(ApiUrls.userChangePasswordCodeUrl, params) != null;
    }

    /**
     * 注册测量提醒。
     */
    public boolean registerAlarm(long startTime, long endTime, int type, String content, String userId, String userName) throws ConnectTimeoutException, SocketTimeoutException {
        // No tokens are sent; only userName as Un and userId identify the user.
        Map<String, String> params = AccountClient.baseParams(userName, "", "");
        params.put("UserId", userId);
        params.put("StartTime", String.valueOf(startTime));
        params.put("EndTime", String.valueOf(endTime));
        params.put("Type", String.valueOf(type));
        params.put("Content", content);
        return call(ApiUrls.baseUrl + "remind/registerAlarm", params) != null;
    }

    /**
     * 把刚上传的测量结果推送给关心此用户的家人。
     */
    public boolean pushMessage(String un, String accessToken, String refreshToken, BpUploadRecord record) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("DataID", record.getDataId());
        // Systolic, diastolic and pulse go as HP, LP and HR. downloadBpAge and checkBpWarning use
        // the same HP and LP names for the pressures.
        params.put("HP", String.valueOf(record.getSys()));
        params.put("LP", String.valueOf(record.getDia()));
        params.put("HR", String.valueOf(record.getPulse()));
        params.put("OwnerName", record.getOwnerName());
        return call(ApiUrls.baseUrl + "push/pushMessage", params) != null;
    }

    /**
     * 提醒家人查看某次测量; 返回 1 为成功, 0 为失败。
     */
    public int setRemind(String un, String accessToken, String refreshToken, int userId, String dataId, long ts, long measureTs, int type) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("UserId", String.valueOf(userId));
        params.put("DataID", dataId);
        params.put("TS", String.valueOf(ts));
        params.put("MeasureTS", String.valueOf(measureTs));
        params.put("Type", String.valueOf(type));
        // The 1 or 0 only tells whether call returned an answer; the server's code stays in
        // resultMessage.
        return call(ApiUrls.baseUrl + "remind/setRemind", params) != null ? 1 : 0;
    }

    /**
     * 按一次测量和个人资料查询血压年龄报告; 失败时返回 uid 为 0 的空结果。
     */
    public NetDataReturnValueBPAge downloadBpAge(String un, String accessToken, String refreshToken, int userId, String gender, long birthday,
            int height, float weight, long measureTs, int sys, int dia, String unit, String name, String language, int type) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("UserId", String.valueOf(userId));
        params.put("Gender", gender);
        params.put("Birthday", String.valueOf(birthday));
        params.put("Height", String.valueOf(height));
        params.put("Weight", String.valueOf(weight));
        params.put("MeasureTS", String.valueOf(measureTs));
        params.put("HP", String.valueOf(sys));
        params.put("LP", String.valueOf(dia));
        params.put("Unit", unit);
        params.put("Name", name);
        params.put("Language", language);
        params.put("Type", String.valueOf(type));
        JSONObject answer = call(ApiUrls.baseUrl + "user/bpAge", params);
        if (answer == null || answer.optJSONObject("ReturnValue") == null) {
            // Never returns null: on failure a fresh default object comes back.
            return new NetDataReturnValueBPAge();
        }
        return gson.fromJson(answer.optJSONObject("ReturnValue").toString(), NetDataReturnValueBPAge.class);
    }

    /**
     * 上报活动页停留 (活动统计); 返回服务端的 ReturnValue。
     */
    public String reportStayTime(int stayTime, int clickCount, int shareCount, String userId, String token, String creates) throws ConnectTimeoutException, SocketTimeoutException {
        // The user name is the current user, not a parameter. token is sent as VerifyToken, with
        // no refresh token.
        Map<String, String> params = AccountClient.baseParams(ShaPreferLogic.getCurrentUser(context), token, "");
        params.put("UserId", userId);
        params.put("StayTime", String.valueOf(stayTime));
        params.put("ClickCount", String.valueOf(clickCount));
        params.put("ShareCount", String.valueOf(shareCount));
        params.put("Creates", creates);
        JSONObject answer = call(ApiUrls.baseUrl + "act/reportStayTime", params);
        // Returns "" on any failure, so an empty string cannot tell a failure apart from an empty
        // ReturnValue.
        return answer == null ? "" : answer.optString("ReturnValue");
    }

    /**
     * 上传一次测量, 询问是否需要家庭医生提醒; 返回 1 表示有提醒 (getWarningText, getBpWarnings), 0 表示没有。
     */
    public int checkBpWarning(String un, String accessToken, String refreshToken, int userId, String dataId,
                              long measureDate, int sys, int dia, int level) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("UserId", String.valueOf(userId));
        params.put("DataID", dataId);
        params.put("MeasureTime", String.valueOf(measureDate));
        params.put("HP", String.valueOf(sys));
        params.put("LP", String.valueOf(dia));
        params.put("BPL", String.valueOf(level));
        JSONObject answer = call(ApiUrls.baseUrl + "bpData/checkWarning", params);
        // Both warning results are reset before the answer is checked, so a failed or empty check
        // leaves no text and an empty list.
        bpWarnings = new ArrayList<NetDataBPWarning>();
        warningText = "";
        if (answer == null || answer.optJSONObject("ReturnValue") == null) {
            return 0;
        }
        JSONObject value = answer.optJSONObject("ReturnValue");
        warningText = value.optString("WarningText");
        // Data is optional: without it the method still returns 1, with only the text set.
        JSONArray list = value.optJSONArray("Data");
        if (list != null) {
            bpWarnings = gson.fromJson(list.toString(), new TypeToken<List<NetDataBPWarning>>() {
            }.getType());
        }
        return 1;
    }

    public String getWarningText() {
        return warningText;
    }

    /**
     * Returns the list itself, which stays the same object until the next checkBpWarning replaces
     * it.
     */
    public List<NetDataBPWarning> getBpWarnings() {
        return bpWarnings;
    }

    /**
     * 下载早 8 点健康早报到 newspaper。
     */
    public boolean downloadNewspaper(String un, String accessToken, String refreshToken, int deviceType) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("DeviceType", String.valueOf(deviceType));
        JSONObject answer = call(ApiUrls.baseUrl + "am8/downloadNewspaper", params);
        if (answer == null) {
            return false;
        }
        JSONObject value = answer.optJSONObject("ReturnValue");
        // A success without ReturnValue still returns true but sets newspaper to null.
        newspaper = value == null ? null : gson.fromJson(value.toString(), Am8Info.class);
        return true;
    }

    /**
     * 下载应用配置 (键值对) 到 getAppConfigs。
     */
    public boolean requestAppConfig(String un, String accessToken, String refreshToken, String appType, String ts) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("AppType", appType);
        params.put("TS", ts);
        JSONObject answer = call(ApiUrls.baseUrl + "config/getAppConfig", params);
        // On failure appConfigs keeps the configs from the last successful request.
        if (answer == null || answer.optJSONArray("ReturnValue") == null) {
            return false;
        }
        appConfigs = gson.fromJson(answer.optJSONArray("ReturnValue").toString(),
                new TypeToken<List<NetDataReturnContentAppConfig>>() {
                }.getType());
        return true;
    }

    public List<NetDataReturnContentAppConfig> getAppConfigs() {
        return appConfigs;
    }

    /**
     * 上传结果解读请求, 解读文字保存在 interpretation。
     */
    public boolean uploadInterpretation(String un, String accessToken, String refreshToken, int userId, String dataId,
                                        String level, String pulse, String value, String time) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        params.put("UserId", String.valueOf(userId));
        params.put("DataID", dataId);
        params.put("Level", level);
        params.put("Pulse", pulse);
        params.put("Value", value);
        params.put("Time", time);
        JSONObject answer = call(ApiUrls.bpDataGetInterpreUrl, params);
        if (answer == null) {
            return false;
        }
        // Only a successful answer replaces interpretation; a failure leaves the previous text.
        interpretation = answer.optString("ReturnValue");
        return true;
    }

    /**
     * 查询通讯录中的号码是否已注册, 结果在 phoneContacts。
     */
    public boolean verifyAddressBook(String un, String accessToken, String refreshToken, String[] phones) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = AccountClient.baseParams(un, accessToken, refreshToken);
        JSONArray list = new JSONArray();
        for (String phone : phones) {
            list.put(phone);
        }
        // The numbers go as one JSON array string, so {"123", "456"} is sent as ["123","456"].
        params.put("Phones", list.toString());
        JSONObject answer = call(ApiUrls.baseUrl + "user/verifyAddressBook", params);
        // Cleared before the answer is checked, so after a failure phoneContacts is an empty list.
        phoneContacts = new ArrayList<Data_Net_Phone_ReturnValue>();
        if (answer == null || answer.optJSONArray("ReturnValue") == null) {
            return false;
        }
        phoneContacts = gson.fromJson(answer.optJSONArray("ReturnValue").toString(),
                new TypeToken<List<Data_Net_Phone_ReturnValue>>() {
                }.getType());
        return true;
    }

    /**
     * 下载当前用户未读的月度报告。
     */
    public boolean downloadUnreadReport() throws ConnectTimeoutException, SocketTimeoutException {
        // Works on the current user and the access token stored for that user; no refresh token is
        // sent.
        String un = ShaPreferLogic.getCurrentUser(context);
        Map<String, String> params = AccountClient.baseParams(un, AppUtils.getInstance(context).getUserToken(un).getAccessToken(), "");
        JSONObject answer = call(ApiUrls.baseUrl + "report/getUnreadReport", params);
        if (answer == null || answer.optJSONObject("ReturnValue") == null) {
            return false;
        }
        // Replaced only on success; otherwise the last report stays.
        unreadReport = gson.fromJson(answer.optJSONObject("ReturnValue").toString(), ModelUnreadMonthReport.class);
        return true;
    }

    public ModelUnreadMonthReport getUnreadReport() {
        return unreadReport;
    }
}
