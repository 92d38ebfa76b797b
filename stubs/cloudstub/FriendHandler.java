package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the friends part of the app's cloud (task/* and user/verifyAddressBook of
 * app/account/Bp3mCloudApi, posted as forms): looking phone numbers up, friend requests (tasks of
 * type "2") sent, listed, accepted (state 2) or rejected (state 3), and the friends' families that
 * user/familyAndMembersDownload hands out with Friend=1 (see friendsValue). Friends and tasks are
 * kept in memory in the store's friend book. Codes: "100" done, "212" unknown token, "256" request
 * already sent, "404" no such user or task.
 */
public class FriendHandler extends CloudHandler {

    /**
     * A friend request from one account to another, with its state as the app's inbox reads it:
     * 0 waiting, 1 accepted, 3 rejected (the app uploads 1 to send, 2 to accept, 3 to reject).
     */
    public static class Task {
        public final int id;
        public final int fromId;
        public final int toId;
        public int state = 0;
        final long ts = CloudStore.nowSeconds();

        Task(int id, int fromId, int toId) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    /** The friend requests and friendships the stand-in holds (friendships both ways). */
    public static class FriendBook {
        public final List<Task> tasks = new ArrayList<Task>();
        /** The name an account gave a friend ("owner/friend" -> remark). */
        final Map<String, String> remarks = new java.util.HashMap<String, String>();
        final Map<Integer, Set<Integer>> friends = new java.util.HashMap<Integer, Set<Integer>>();
        int nextTaskId = 1;
        /** Accounts the cloud asks to rate the app (a task of type "3" in downloadTask). */
        public final Set<Integer> askedToRate = new LinkedHashSet<Integer>();

        /** A new friend request from one account to another (what uploadTask with state 1 records). */
        public Task request(int fromId, int toId) {
            Task t = new Task(nextTaskId++, fromId, toId);
            tasks.add(t);
            return t;
        }

        public Set<Integer> friendsOf(int id) {
            Set<Integer> set = friends.get(id);
            if (set == null) {
                set = new LinkedHashSet<Integer>();
                friends.put(id, set);
            }
            return set;
        }
    }

    private static final Map<CloudStore, FriendBook> BOOKS = new java.util.WeakHashMap<CloudStore, FriendBook>();

    /** The friend book of a store (a test reads or sets up what the stand-in holds through it). */
    public static FriendBook book(CloudStore store) {
        synchronized (BOOKS) {
            FriendBook book = BOOKS.get(store);
            if (book == null) {
                book = new FriendBook();
                BOOKS.put(store, book);
            }
            return book;
        }
    }

    FriendHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String path, String body, HttpExchange exchange) throws Exception {
        Map<String, String> p = parseForm(body);
        // The call is the last part of the path (user/verifyAddressBook is registered as a whole).
        String name = exchange.getRequestURI().getPath().substring(exchange.getRequestURI().getPath().lastIndexOf('/') + 1);
        if (!"downloadTask".equals(name) && !"uploadTask".equals(name) && !"verifyAddressBook".equals(name)) {
            return null;
        }
        CloudStore.Account a = store.accountByToken(p.get("VerifyToken"));
        if (a == null) {
            return envelope(p, "212", null);
        }
        FriendBook book = book(store);
        synchronized (store) {
            if ("verifyAddressBook".equals(name)) {
                JsonArray found = new JsonArray();
                for (com.google.gson.JsonElement phone : JsonParser.parseString(p.get("Phones")).getAsJsonArray()) {
                    CloudStore.Account u = store.account(phone.getAsString());
                    if (u != null && u.password.length() > 0) {
                        JsonObject o = new JsonObject();
                        o.addProperty("UserID", u.id);
                        o.addProperty("Phone", u.un);
                        o.addProperty("NickName", u.profile.get("name").getAsString());
                        o.addProperty("UserImg", u.profile.get("logo").getAsString());
                        found.add(o);
                    }
                }
                return envelope(p, "100", found);
            }
            if ("downloadTask".equals(name)) {
                JsonArray list = new JsonArray();
                if (book.askedToRate.contains(a.id)) {
                    JsonObject rate = new JsonObject();
                    rate.addProperty("TId", 0);
                    rate.addProperty("TType", "3");
                    rate.addProperty("TState", 1);
                    rate.add("TContent", new JsonObject());
                    list.add(rate);
                }
                for (Task t : book.tasks) {
                    if (t.toId == a.id) {
                        list.add(taskValue(t));
                    }
                }
                return envelope(p, "100", list);
            }
            // uploadTask: state 1 sends a request to the account FId; 2 or 3 answers the task UserIds[0].
            int state = Integer.parseInt(p.get("TState"));
            if (state == 1) {
                CloudStore.Account to = store.account(parseInt(p.get("FId")));
                if (to == null || to.id == a.id) {
                    return envelope(p, "404", null);
                }
                for (Task t : book.tasks) {
                    if (t.fromId == a.id && t.toId == to.id && t.state == 0) {
                        return envelope(p, "256", null);
                    }
                }
                book.request(a.id, to.id);
                return envelope(p, "100", null);
            }
            int taskId = JsonParser.parseString(p.get("UserIds")).getAsJsonArray().get(0).getAsInt();
            for (Task t : book.tasks) {
                if (t.id == taskId && t.toId == a.id) {
                    t.state = state == 2 ? 1 : state;
                    if (state == 2) {
                        book.friendsOf(t.fromId).add(t.toId);
                        book.friendsOf(t.toId).add(t.fromId);
                    }
                    return envelope(p, "100", null);
                }
            }
            return envelope(p, "404", null);
        }
    }

    private JsonObject taskValue(Task t) {
        CloudStore.Account from = store.account(t.fromId);
        JsonObject content = new JsonObject();
        content.addProperty("FromUser", String.valueOf(from.id));
        content.addProperty("FromName", from.profile.get("name").getAsString());
        content.addProperty("FromHeadImg", from.profile.get("logo").getAsString());
        content.addProperty("ToUser", String.valueOf(t.toId));
        content.addProperty("Msg", "");
        content.addProperty("TS", t.ts);
        JsonObject o = new JsonObject();
        o.addProperty("TId", t.id);
        o.addProperty("TType", "2");
        o.addProperty("TState", t.state);
        o.add("TContent", content);
        return o;
    }

    /**
     * The friends of the account as cloud.model.Data_Net_Friend_returnValue reads it: one entry
     * per friend, owned by the account (UserId), whose member is the friend with their profile.
     */
    static JsonObject friendsValue(CloudStore store, CloudStore.Account a) {
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (int id : book(store).friendsOf(a.id)) {
                CloudStore.Account f = store.account(id);
                JsonObject m = new JsonObject();
                m.addProperty("MberId", f.id);
                m.addProperty("MberRule", "1");
                m.addProperty("MemberGUID", f.un);
                m.addProperty("iHealthID", f.un);
                m.addProperty("MemberToken", "");
                m.addProperty("MemberRefreshToken", "");
                m.addProperty("NickName", f.profile.get("name").getAsString());
                m.addProperty("HeadImgUrl", f.profile.get("logo").getAsString());
                m.addProperty("HeadImgTS", f.profile.get("logoTs").getAsLong());
                m.addProperty("Gender", f.profile.get("gender").getAsInt());
                m.addProperty("Height", f.profile.get("height").getAsFloat());
                m.addProperty("Weight", f.profile.get("weight").getAsFloat());
                m.addProperty("IsSporter", f.profile.get("isSporter").getAsInt());
                m.addProperty("ActivityLevel", f.profile.get("activityLevel").getAsInt());
                JsonArray members = new JsonArray();
                members.add(m);
                JsonObject d = new JsonObject();
                d.addProperty("FId", f.familyId);
                d.addProperty("UserId", a.id);
                String remark = book(store).remarks.get(a.id + "/" + f.id);
                d.addProperty("Remark", remark == null ? "" : remark);
                d.addProperty("TS", CloudStore.nowSeconds());
                d.add("MbData", members);
                data.add(d);
            }
        }
        JsonObject v = new JsonObject();
        v.add("Data", data);
        return v;
    }

    /**
     * familyMemberUpdate for a friend of the account rather than a member: type 2 sets the
     * account's remark for the friend, type 3 ends the friendship (both ways). False when the two
     * are not friends.
     */
    static boolean friendCall(CloudStore store, CloudStore.Account a, CloudStore.Account friend, String type, String name) {
        synchronized (store) {
            FriendBook book = book(store);
            if (!book.friendsOf(a.id).contains(friend.id)) {
                return false;
            }
            if ("3".equals(type)) {
                book.friendsOf(a.id).remove(friend.id);
                book.friendsOf(friend.id).remove(a.id);
            } else {
                book.remarks.put(a.id + "/" + friend.id, name);
            }
            return true;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
