package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the storage of the app's own cloud (which can't be had here): the accounts with
 * their passwords, profiles and tokens, the SMS codes sent to phones, the families and the
 * policy consent, all kept in memory for as long as the server runs.
 */
public class CloudStore {

    /** The profile fields the app uploads and downloads (the names of app.model3.UserInfo). */
    static final String[] PROFILE_KEYS = {"birthDay", "email", "gender", "isSporter", "name", "height",
            "weight", "nation", "language", "userCloud", "syncTimestamp", "logo", "logoTs", "activityLevel"};

    /** The app's own "not set" date (1900-01-01 in seconds), which its login screen checks for. */
    static final long UNSET_TIME = -2208988800L;

    static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    public static class Account {
        public final int id;
        public final String un;
        public String password;
        /** Profile fields under the names of PROFILE_KEYS. */
        public final JsonObject profile = new JsonObject();
        public int familyId;
        /** The newest tokens issued to the account (what the family list hands out for a member). */
        public String accessToken;
        public String refreshToken;
        public long tokenExpires;
        public boolean policyAgreed;

        Account(int id, String un, String password) {
            this.id = id;
            this.un = un;
            this.password = password;
            profile.addProperty("birthDay", UNSET_TIME);
            profile.addProperty("email", "");
            profile.addProperty("gender", -1);
            profile.addProperty("isSporter", -1);
            profile.addProperty("name", "");
            profile.addProperty("height", -1);
            profile.addProperty("weight", -1);
            profile.addProperty("nation", "");
            profile.addProperty("language", "");
            profile.addProperty("userCloud", -1);
            profile.addProperty("syncTimestamp", UNSET_TIME);
            profile.addProperty("logo", "");
            profile.addProperty("logoTs", 0);
            profile.addProperty("activityLevel", 0);
        }
    }

    public static class Family {
        public final int id;
        public final int createrId;
        public String name = "";
        public String logoUrl = "";
        public long logoTs;
        public String voiceUrl = "";
        public long voiceTs;
        public long ts;
        /** Member account ids, the creator first. */
        public final List<Integer> memberIds = new ArrayList<Integer>();

        Family(int id, int createrId) {
            this.id = id;
            this.createrId = createrId;
        }
    }

    static class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Account> accountsByUn = new LinkedHashMap<String, Account>();
    private final Map<Integer, Account> accountsById = new HashMap<Integer, Account>();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();
    private final Map<Integer, Family> families = new HashMap<Integer, Family>();
    private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    /** SMS tokens handed out for a checked code: token -> phone. Each may reset one password. */
    private final Map<String, String> smsTokens = new HashMap<String, String>();
    /** SpO2 readings uploaded through SpoHandler, in upload order (fields as the app's SpoDataBean). */
    public final List<JsonObject> spoReadings = new ArrayList<JsonObject>();
    /** BP readings uploaded through BpDataHandler (the uploaded fields plus OwnerId and TS, the server's change time). */
    public final List<JsonObject> bpReadings = new ArrayList<JsonObject>();
    /** App config key/values (AppType, Key, Value, TS) that config/getAppConfig hands out. */
    public final List<JsonObject> appConfigs = new ArrayList<JsonObject>();
    /** Result pushes a member's family was sent (push/pushMessage): DataID, HP, LP, HR, OwnerName, FromUserId. */
    public final List<JsonObject> pushes = new ArrayList<JsonObject>();
    /** Unread monthly reports by account id (accounts with reports only), counted by report/getUnreadReport. */
    public final Map<Integer, Integer> unreadReports = new HashMap<Integer, Integer>();
    /** Feedback posted through IssueHandler, in order (id, userId, details, bpType, deviceType, photos, picNBytes). */
    public final List<JsonObject> issues = new ArrayList<JsonObject>();
    private Release latestRelease;
    /** Files served for download by UpdateFileHandler (upgrade/file/<name>): name -> bytes. */
    public final Map<String, byte[]> updateFiles = new HashMap<String, byte[]>();
    /** Push aliases the app uploaded (push/setAlias, PushAliasHandler): iHUserId -> alias. */
    public final Map<String, String> pushAliases = new HashMap<String, String>();

    /** A version of the app published for download (what UpgradeHandler offers). */
    public static class Release {
        public final String version, appUrl, notes, imageUrl;

        Release(String version, String appUrl, String notes, String imageUrl) {
            this.version = version;
            this.appUrl = appUrl;
            this.notes = notes;
            this.imageUrl = imageUrl;
        }
    }

    /** Publishes a release of the app; the update check offers it to older versions. */
    public synchronized void publishRelease(String version, String appUrl, String notes, String imageUrl) {
        latestRelease = new Release(version, appUrl, notes, imageUrl);
    }

    public synchronized Release latestRelease() {
        return latestRelease;
    }
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextFamilyId = 1;
    private long codeLifetimeMillis = 5 * 60 * 1000L;

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized Account account(String un) {
        return un == null ? null : accountsByUn.get(un);
    }

    public synchronized Account account(int id) {
        return accountsById.get(id);
    }

    /** The account an unexpired access token belongs to, or null. */
    public synchronized Account accountByToken(String accessToken) {
        Long expires = accessToken == null ? null : tokenExpiry.get(accessToken);
        if (expires == null || expires < nowSeconds()) {
            return null;
        }
        return accountsByToken.get(accessToken);
    }

    /** A new account with its own family (the account as creator), or null when the name is taken. */
    public synchronized Account register(String un, String password) {
        if (un == null || un.length() == 0 || accountsByUn.containsKey(un)) {
            return null;
        }
        Account a = newAccount(un, password == null ? "" : password);
        Family f = new Family(nextFamilyId++, a.id);
        f.ts = nowSeconds();
        f.memberIds.add(a.id);
        families.put(f.id, f);
        a.familyId = f.id;
        return a;
    }

    private Account newAccount(String un, String password) {
        Account a = new Account(nextUserId++, un, password);
        accountsByUn.put(un, a);
        accountsById.put(a.id, a);
        issueTokens(a);
        return a;
    }

    /** Gives the account a fresh access and refresh token; earlier tokens stay valid. */
    public synchronized void issueTokens(Account a) {
        a.accessToken = UUID.randomUUID().toString().replace("-", "");
        a.refreshToken = UUID.randomUUID().toString().replace("-", "");
        a.tokenExpires = nowSeconds() + TOKEN_LIFETIME_SECONDS;
        accountsByToken.put(a.accessToken, a);
        tokenExpiry.put(a.accessToken, a.tokenExpires);
    }

    public synchronized Family family(Account a) {
        return families.get(a.familyId);
    }

    /** The member of the family whose nickname is the given one, or null. */
    public synchronized Account memberNamed(Family f, String name) {
        for (int id : f.memberIds) {
            Account m = accountsById.get(id);
            if (m != null && name.equals(m.profile.get("name").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** A sub-account (no password of its own) added to the owner's family. */
    public synchronized Account addMember(Account owner, JsonObject profile) {
        Family f = families.get(owner.familyId);
        int id = nextUserId;
        Account m = newAccount(owner.un + "_" + id, "");
        setProfile(m, profile);
        m.familyId = f.id;
        f.memberIds.add(m.id);
        f.ts = nowSeconds();
        return m;
    }

    public synchronized void removeMember(Family f, Account m) {
        f.memberIds.remove(Integer.valueOf(m.id));
        f.ts = nowSeconds();
    }

    /** Copies the known profile fields that the upload carries; others stay as they were. */
    public synchronized void setProfile(Account a, JsonObject upload) {
        for (String key : PROFILE_KEYS) {
            JsonElement v = upload.get(key);
            if (v != null && !v.isJsonNull()) {
                a.profile.add(key, v);
            }
        }
        Family f = families.get(a.familyId);
        if (f != null) {
            f.ts = nowSeconds();
        }
    }

    /** A new 6-digit code for the phone, valid for the code lifetime; it replaces an older one. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + codeLifetimeMillis));
        lastCodes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone (also after it was used or expired), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void setCodeLifetimeMillis(long millis) {
        codeLifetimeMillis = millis;
    }

    /**
     * Checks a code: "100" and an SMS token (in token[0]) when it is the phone's current code,
     * "402" when that code has expired, "401" otherwise. A checked code can't be used again.
     */
    public synchronized String checkSmsCode(String phone, String code, String[] token) {
        SmsCode sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            return "401";
        }
        smsCodes.remove(phone);
        if (sent.expiresAt < System.currentTimeMillis()) {
            return "402";
        }
        token[0] = UUID.randomUUID().toString().replace("-", "");
        smsTokens.put(token[0], phone);
        return "100";
    }

    /** The phone an unused SMS token was given for, which uses it up; null when unknown. */
    public synchronized String useSmsToken(String token) {
        return token == null ? null : smsTokens.remove(token);
    }
}
