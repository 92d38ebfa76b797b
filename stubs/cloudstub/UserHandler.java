package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * Stands in for the account part of the app's cloud (the user/* paths of app/api2/ApiUrls, posted
 * as forms by the app's account clients): account check, registration, login, profile download
 * and upload, password change and reset, and the family with its members. Codes: "100" done,
 * "202" account exists, "204" no such account, "205" wrong password, "206" wrong old password,
 * "207" a member of that name exists, "212" unknown token, "401" unknown SMS token, "404" no such
 * member.
 */
class UserHandler extends CloudHandler {

    UserHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) throws Exception {
        Map<String, String> p = parseForm(body);
        String un = p.get("Un");
        if ("is_exist".equals(name)) {
            return envelope(p, "100", new JsonPrimitive(store.account(un) != null ? "1" : "0"));
        }
        if ("register".equals(name)) {
            CloudStore.Account a = store.register(un, p.get("PassWord"));
            if (a == null && "1".equals(p.get("ThirdParty")) && store.account(un) != null) {
                // A WeChat or Xiaomi account registers on its first sign-in and logs in after that.
                a = store.account(un);
                if (!a.password.equals(p.get("PassWord"))) {
                    return envelope(p, "205", null);
                }
                store.issueTokens(a);
            }
            return a == null ? envelope(p, "202", null) : envelope(p, "100", loginValue(a));
        }
        if ("verify".equals(name)) {
            CloudStore.Account a = store.account(un);
            if (a == null || a.password.length() == 0) {
                return envelope(p, "204", null);
            }
            if (!a.password.equals(p.get("PassWord"))) {
                return envelope(p, "205", null);
            }
            store.issueTokens(a);
            return envelope(p, "100", loginValue(a));
        }
        if ("change_password_code".equals(name)) {
            String phone = store.useSmsToken(p.get("VerifyToken"));
            if (phone == null) {
                return envelope(p, "401", null);
            }
            CloudStore.Account a = store.account(phone);
            if (a == null) {
                return envelope(p, "204", null);
            }
            synchronized (store) {
                a.password = p.get("NewPassWord");
            }
            return envelope(p, "100", null);
        }
        if (!isCall(name)) {
            return null;
        }
        // The remaining calls act for the account whose token is sent.
        CloudStore.Account a = store.accountByToken(p.get("VerifyToken"));
        if (a == null || (un != null && un.length() > 0 && !un.equals(a.un))) {
            return envelope(p, "212", null);
        }
        if ("downloadUserInfo".equals(name)) {
            return envelope(p, "100", profileValue(a));
        }
        if ("uploadUserInfo".equals(name)) {
            store.setProfile(a, JsonParser.parseString(p.get("UploadData")).getAsJsonObject());
            return envelope(p, "100", null);
        }
        if ("change_password".equals(name)) {
            if (!a.password.equals(p.get("OldPassWord"))) {
                return envelope(p, "206", null);
            }
            synchronized (store) {
                a.password = p.get("NewPassWord");
            }
            return envelope(p, "100", null);
        }
        CloudStore.Family f = store.family(a);
        if ("familyInfoUpdate".equals(name)) {
            synchronized (store) {
                f.name = p.containsKey("FName") ? p.get("FName") : f.name;
                f.logoUrl = p.containsKey("FLogo") ? p.get("FLogo") : f.logoUrl;
                f.logoTs = p.containsKey("FLogoTs") ? parseLong(p.get("FLogoTs")) : f.logoTs;
                f.voiceUrl = p.containsKey("FVoice") ? p.get("FVoice") : f.voiceUrl;
                f.voiceTs = p.containsKey("FVoiceTs") ? parseLong(p.get("FVoiceTs")) : f.voiceTs;
                f.ts = CloudStore.nowSeconds();
            }
            return envelope(p, "100", familyValue(f));
        }
        if ("familyMemberUpdate".equals(name)) {
            return updateMember(p, a, f);
        }
        if ("1".equals(p.get("Friend"))) {
            // The friends' families (cloud.model.Data_Net_Friend_returnValue), kept by FriendHandler.
            return envelope(p, "100", FriendHandler.friendsValue(store, a));
        }
        return envelope(p, "100", familyValue(f));
    }

    private static boolean isCall(String name) {
        return "downloadUserInfo".equals(name) || "uploadUserInfo".equals(name)
                || "change_password".equals(name) || "familyAndMembersDownload".equals(name)
                || "familyInfoUpdate".equals(name) || "familyMemberUpdate".equals(name);
    }

    /** Type 1 adds a member, 2 edits member MemberId, 3 removes it; UploadData holds the profile. */
    private String updateMember(Map<String, String> p, CloudStore.Account owner, CloudStore.Family f) {
        String type = p.get("Type");
        JsonObject profile = p.get("UploadData") == null || p.get("UploadData").length() == 0 ? new JsonObject()
                : JsonParser.parseString(p.get("UploadData")).getAsJsonObject();
        JsonElement nameValue = profile.get("name");
        String nickName = nameValue == null || nameValue.isJsonNull() ? "" : nameValue.getAsString();
        CloudStore.Account m;
        synchronized (store) {
            if ("1".equals(type)) {
                if (store.memberNamed(f, nickName) != null) {
                    return envelope(p, "207", null);
                }
                m = store.addMember(owner, profile);
            } else {
                m = store.account(parseInt(p.get("MemberId")));
                if (m != null && !f.memberIds.contains(m.id) && FriendHandler.friendCall(store, owner, m, type, nickName)) {
                    return envelope(p, "100", null); // a friend, not a member: a new remark, or the friendship ends
                }
                if (m == null || !f.memberIds.contains(m.id)) {
                    return envelope(p, "404", null);
                }
                if ("3".equals(type) && m.id != f.createrId) {
                    store.removeMember(f, m);
                } else {
                    CloudStore.Account same = store.memberNamed(f, nickName);
                    if (same != null && same != m) {
                        return envelope(p, "207", null);
                    }
                    store.setProfile(m, profile);
                }
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("ID", m.id);
        v.addProperty("Un", m.un);
        v.addProperty("AccessToken", m.accessToken);
        v.addProperty("RefreshToken", m.refreshToken);
        return envelope(p, "100", v);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The login answer, as cloud.model.NetDataReturnValueUser reads it. */
    private JsonObject loginValue(CloudStore.Account a) {
        JsonObject v = new JsonObject();
        v.addProperty("ID", a.id);
        v.addProperty("AccessToken", a.accessToken);
        v.addProperty("RefreshToken", a.refreshToken);
        v.addProperty("Expires", a.tokenExpires);
        v.addProperty("RegionHost", server.baseUrl());
        return v;
    }

    /** The profile under the field names of app.model3.UserInfo. */
    private JsonObject profileValue(CloudStore.Account a) {
        JsonObject v;
        synchronized (store) {
            v = a.profile.deepCopy();
        }
        v.addProperty("userId", a.id);
        v.addProperty("userName", a.un);
        return v;
    }

    /** The family as cloud.model.Data_Net_Family_returnValue reads it. */
    private JsonObject familyValue(CloudStore.Family f) {
        JsonObject v = new JsonObject();
        synchronized (store) {
            v.addProperty("fId", f.id);
            v.addProperty("fName", f.name);
            v.addProperty("createrId", f.createrId);
            v.addProperty("fTS", f.ts);
            v.addProperty("fLogoUrl", f.logoUrl);
            v.addProperty("fLogoTs", f.logoTs);
            v.addProperty("fVoiceUrl", f.voiceUrl);
            v.addProperty("fVoiceTs", f.voiceTs);
            JsonArray members = new JsonArray();
            for (int id : f.memberIds) {
                CloudStore.Account m = store.account(id);
                JsonObject o = new JsonObject();
                o.addProperty("mberId", m.id);
                o.addProperty("mberRule", m.id == f.createrId ? "1" : "0");
                o.addProperty("memberGUID", m.un);
                o.addProperty("memberToken", m.accessToken);
                o.addProperty("memberRefreshToken", m.refreshToken);
                o.addProperty("nickName", m.profile.get("name").getAsString());
                o.addProperty("headImgUrl", m.profile.get("logo").getAsString());
                o.addProperty("headImgTs", m.profile.get("logoTs").getAsLong());
                members.add(o);
            }
            v.add("mbData", members);
        }
        return v;
    }
}
