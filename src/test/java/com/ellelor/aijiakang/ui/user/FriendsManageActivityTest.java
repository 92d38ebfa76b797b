/*
 * Drives the friends screens end to end through Robolectric, against a CloudServer started once
 * for the whole class. Each test seeds accounts, profiles, friendships or friend requests straight
 * into the server's store and logs in through FamilyLogin. It then taps views and builds each next
 * activity from the intent the previous one started, settling the main looper so server replies
 * are handled. Results are checked both in the server's store and in rebuilt lists. The store
 * outlives each test, so every test uses its own phone numbers.
 */
package com.ellelor.aijiakang.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.CloudServer;
import cloudstub.CloudStore;
import cloudstub.FriendHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, from the main menu of a user logged in through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsManageActivityTest {
    /**
     * Shared by every test and static helper. It is set in startCloud before any test runs and
     * stopped after the last, so its store keeps the accounts that earlier tests registered.
     */
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /**
     * Inflates each adapter row with a null convertView and joins the friend_item_name texts as
     * "name;name;", so an empty list gives an empty string. The separator after each name lets a
     * contains check such as "Granny;" require the name to end there. openProfile splits this same
     * text to find a row's position.
     */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.friend_item_name)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void acceptingARequestAddsTheFriend() throws Exception {
        // Only the other account logs in, so this account's password is never typed.
        CloudStore.Account bob = cloud.store().register("13900000002", "x");
        cloud.store().setProfile(bob, com.google.gson.JsonParser.parseString("{\"name\":\"Bob\"}").getAsJsonObject());
        // Registered with the same hashed password that FamilyLogin.login types. Login therefore
        // finds the account and skips its own registration.
        cloud.store().register("13900000001", "e5e86212b9af265ceaa0d65f329d0f32");
        // The request is filed directly in the friend book, so it is already waiting when the menu
        // first fetches requests.
        FriendHandler.Task request = FriendHandler.book(cloud.store()).request(bob.id, cloud.store().account("13900000001").id);

        // The menu fetches the request at its start; the me tab's friends row shows it, the inbox button opens it.
        FriendsManageActivity friends = openFriends("13900000001");
        assertEquals("1", ((TextView) friends.findViewById(R.id.app_message_badge)).getText().toString());
        friends.findViewById(R.id.app_message_button).performClick();
        // Robolectric does not launch the started activity by itself, so the inbox is built from
        // the intent the friends screen started.
        FriendMessActivity inbox = Robolectric.buildActivity(FriendMessActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        ListView requests = inbox.findViewById(R.id.ffr_user_list);
        assertEquals(1, requests.getAdapter().getCount());
        View row = requests.getAdapter().getView(0, null, requests);
        row.findViewById(R.id.request_accept).performClick();
        // More rounds than elsewhere, so the accept call reaches the server and its reply is
        // handled before the request's state is read.
        FamilyLogin.settle(40);
        assertEquals(1, request.state);

        // Back to the friends list: Bob is there.
        inbox.findViewById(R.id.ffr_back_button).performClick();
        // The back button starts a friends list again. A new FriendsManageActivity built from that
        // intent loads the friends afresh, so the accepted friend must appear in it.
        Intent back = shadowOf(inbox).getNextStartedActivity();
        friends = Robolectric.buildActivity(FriendsManageActivity.class, back).setup().get();
        FamilyLogin.settle(20);
        String rows = rows((ListView) friends.findViewById(R.id.manage_family_user_list));
        assertTrue(rows, rows.contains("Bob;"));
    }

    @Test
    public void editingAProfileChangesTheList() throws Exception {
        // An owner with a member added under it; the member's profile object is the one the server
        // updates on save.
        CloudStore.Account owner = cloud.store().register("13900000003", "e5e86212b9af265ceaa0d65f329d0f32");
        CloudStore.Account grandma = cloud.store().addMember(owner, com.google.gson.JsonParser.parseString("{\"name\":\"Grandma\"}").getAsJsonObject());
        UserInfoActivity profile = openProfile(openFriends(owner.un), "Grandma");

        // The remark row opens the edit dialog; the new name goes to the server and the list.
        profile.findViewById(R.id.remark_layout).performClick();
        // The latest dialog is the edit dialog that the remark row has just shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.dia_edit_input)).setText("Grandmother-of-the-family1"); // 26 characters: refused
        edit.findViewById(R.id.dia_edit_confirm).performClick();
        // A refused name leaves the dialog open and shows a toast.
        assertTrue(edit.isShowing());
        assertEquals("The name is too long (25 characters at most)", toast());
        ((TextView) edit.findViewById(R.id.dia_edit_input)).setText("Granny");
        edit.findViewById(R.id.dia_edit_confirm).performClick();
        FamilyLogin.settle(30);
        // Read from the server's own account object, so this proves the new name was sent.
        assertEquals("Granny", grandma.profile.get("name").getAsString());
        assertEquals("Saved", toast());
        profile.findViewById(R.id.back_button).performClick();
        FriendsManageActivity friends = Robolectric.buildActivity(FriendsManageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        String rows = rows((ListView) friends.findViewById(R.id.manage_family_user_list));
        // The old name must be gone as well, so the row was renamed rather than a second row
        // added.
        assertTrue(rows, rows.contains("Granny;") && !rows.contains("Grandma;"));
    }

    /** The phone's address book: one contact, Carol, with her picture and the number given. */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. Each test sets it to a
         * registered phone before creating the provider.
         */
        static String number;

        @Override public boolean onCreate() { return true; }
        /**
         * The cursor is built with the caller's own projection. MatrixCursor refuses a row whose
         * length differs from its column count, so the app's queries must ask for one column on
         * the photo path and four otherwise.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // A path ending in /photo gets one row holding the bytes of a blank 8 by 8 PNG; every
            // other query gets the single contact row.
            if (uri.getPath().endsWith("/photo")) { // her picture
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
                c.addRow(new Object[]{png.toByteArray()});
                return c;
            }
            // The number carries a +86 prefix and a space, and the lookup in
            // contactsAreLookedUpAndARequestSent still finds the account from this form.
            c.addRow(new Object[]{"Carol", "Carol", 1, "+86 " + number});
            return c;
        }
        /**
         * Nothing is written through this provider: these calls return null or zero.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsAreLookedUpAndARequestSent() throws Exception {
        CloudStore.Account carol = cloud.store().register("13900000006", "x");
        Contacts.number = carol.un;
        // Registers the provider under the contacts authority, so the app's contacts queries in
        // this test resolve to Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // This phone is not registered beforehand; FamilyLogin.login registers it with its default
        // password.
        FriendsManageActivity friends = openFriends("13900000005");
        ListView contacts = openContacts(friends);
        assertEquals(1, contacts.getAdapter().getCount());

        // Tapping Carol looks her number up on the server; the dialog's add button sends the request.
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        // Lets the lookup of the contact's number reach the server and its result dialog appear.
        FamilyLogin.settle(20);
        Dialog found = ShadowDialog.getLatestDialog();
        // The dialog shows the account id the server found for the contact's number.
        assertEquals(String.valueOf(carol.id), ((TextView) found.findViewById(R.id.add_friend_account)).getText().toString());
        found.findViewById(R.id.add_friend_add).performClick();
        FamilyLogin.settle(20);
        // The newest task in the book's list is taken to be the request just sent.
        FriendHandler.Task sent = FriendHandler.book(cloud.store()).tasks.get(FriendHandler.book(cloud.store()).tasks.size() - 1);
        assertEquals(carol.id, sent.toId);
        assertEquals(cloud.store().account("13900000005").id, sent.fromId);
    }

    @Test
    public void aContactRowShowsItsAvatarAndItsAddButton() throws Exception {
        // The contact's number belongs to a registered account before the list is loaded.
        Contacts.number = cloud.store().register("13900000014", "x").un;
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ListView contacts = openContacts(openFriends("13900000013"));
        View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_avatar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_status).getVisibility());
    }

    /** Opens the phone contacts from the friends list: the contacts row asks for the contacts permission first
     * (rationale, then the system's request), which is granted. */
    static ListView openContacts(FriendsManageActivity friends) throws Exception {
        friends.findViewById(R.id.manage_family_account).performClick();
        // Confirms the rationale dialog, after which the activity must have asked for
        // READ_CONTACTS.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(android.Manifest.permission.READ_CONTACTS,
                shadowOf(friends).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the shadow application, and the granted result is then
        // handed to onRequestPermissionsResult directly, with 128 as the request code.
        shadowOf(friends.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        friends.onRequestPermissionsResult(128, new String[]{android.Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        AddFriendsFromPhone phone = Robolectric.buildActivity(AddFriendsFromPhone.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        // Gives the contacts screen rounds to read the provider and fill its list before the list
        // is returned.
        FamilyLogin.settle(30);
        return phone.findViewById(R.id.add_friends_from_phone_listView);
    }

    /** Logs in, looks at the family tab (which fetches the friends) and opens the friends list from the me tab. */
    static FriendsManageActivity openFriends(String phone) throws Exception {
        Act_Menu menu = FamilyLogin.login(cloud, phone);
        FamilyLogin.openTab(menu, 2);
        FamilyLogin.openTab(menu, 3);
        menu.findViewById(R.id.usersetting_friends).performClick();
        FriendsManageActivity friends = Robolectric.buildActivity(FriendsManageActivity.class,
                FamilyLogin.waitForStart(menu, FriendsManageActivity.class)).setup().get();
        FamilyLogin.settle(20);
        return friends;
    }

    /** The text of the last toast the app's ToastHelper showed. */
    static String toast() {
        // Looks up textview1 in the latest toast's custom view, so it reads only toasts shown with
        // that layout.
        return ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.textview1)).getText().toString();
    }

    /** Taps the row of that name in the list and returns the profile it opens. */
    static UserInfoActivity openProfile(FriendsManageActivity friends, String name) throws Exception {
        ListView list = friends.findViewById(R.id.manage_family_user_list);
        // split drops the trailing empty part, so each index equals an adapter position. A
        // duplicate name gives the first row, and a missing name gives -1.
        int at = java.util.Arrays.asList(rows(list).split(";")).indexOf(name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // The profile is built from the intent that the row click started.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        return profile;
    }

    @Test
    public void rejectingARequestAddsNoFriend() throws Exception {
        // Same setup as the accepting test but with fresh numbers, since the store still holds
        // that test's accounts.
        CloudStore.Account dan = cloud.store().register("13900000008", "x");
        cloud.store().setProfile(dan, com.google.gson.JsonParser.parseString("{\"name\":\"Dan\"}").getAsJsonObject());
        CloudStore.Account me = cloud.store().register("13900000007", "e5e86212b9af265ceaa0d65f329d0f32");
        FriendHandler.Task request = FriendHandler.book(cloud.store()).request(dan.id, me.id);
        FriendsManageActivity friends = openFriends(me.un);
        friends.findViewById(R.id.app_message_button).performClick();
        FriendMessActivity inbox = Robolectric.buildActivity(FriendMessActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        ListView requests = inbox.findViewById(R.id.ffr_user_list);
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.request_reject).performClick();
        FamilyLogin.settle(30);
        // state is the task's value on the server. This test expects 3 after a rejection, where
        // the accepting test expects 1.
        assertEquals(3, request.state);
        // No friendship is recorded for the user who rejected.
        assertTrue(FriendHandler.book(cloud.store()).friendsOf(me.id).isEmpty());
        // The inbox now shows the request as rejected (no accept/reject buttons).
        View row = requests.getAdapter().getView(0, null, requests);
        assertEquals(View.GONE, row.findViewById(R.id.request_actions).getVisibility());
    }

    @Test
    public void aFriendsProfileGivesThemANameOrRemovesThem() throws Exception {
        CloudStore.Account eve = cloud.store().register("13900000010", "x");
        cloud.store().setProfile(eve, com.google.gson.JsonParser.parseString("{\"name\":\"Eve\"}").getAsJsonObject());
        CloudStore.Account me = cloud.store().register("13900000009", "e5e86212b9af265ceaa0d65f329d0f32");
        // The friendship is written both ways straight into the book, without any request.
        FriendHandler.book(cloud.store()).friendsOf(me.id).add(eve.id);
        FriendHandler.book(cloud.store()).friendsOf(eve.id).add(me.id);

        // The nickname row of a friend sets the name this user gives her.
        UserInfoActivity profile = openProfile(openFriends(me.un), "Eve");
        profile.findViewById(R.id.nickname_layout).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.dia_edit_input)).setText("Evie");
        edit.findViewById(R.id.dia_edit_confirm).performClick();
        FamilyLogin.settle(30);
        // Back from the profile starts a friends list. It is rebuilt here so the nickname is among
        // the rows that the next openProfile searches.
        profile.findViewById(R.id.back_button).performClick();
        FriendsManageActivity friends = Robolectric.buildActivity(FriendsManageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);

        // Delete ends the friendship on the server and in the list.
        profile = openProfile(friends, "Evie");
        profile.findViewById(R.id.delete_user_button).performClick();
        // yes confirms the deletion dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        FamilyLogin.settle(30);
        assertTrue(FriendHandler.book(cloud.store()).friendsOf(me.id).isEmpty());
        // Deleting also makes the profile start a friends list, built here to check that the row
        // is gone.
        friends = Robolectric.buildActivity(FriendsManageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        String rows = rows((ListView) friends.findViewById(R.id.manage_family_user_list));
        assertTrue(rows, !rows.contains("Evie;"));
    }

    @Test
    public void thePickersSetWhatTheProfileSaves() throws Exception {
        CloudStore.Account owner = cloud.store().register("13900000011", "e5e86212b9af265ceaa0d65f329d0f32");
        CloudStore.Account kid = cloud.store().addMember(owner, com.google.gson.JsonParser.parseString("{\"name\":\"Kid\"}").getAsJsonObject());
        UserInfoActivity profile = openProfile(openFriends(owner.un), "Kid");
        // Each layout opens a picker dialog; pick turns its wheel and presses OK before the next
        // row is tapped.
        profile.findViewById(R.id.height_layout).performClick();
        pick("182");
        profile.findViewById(R.id.weight_layout).performClick();
        pick("45.0");
        // The height row already shows the picked value before anything is saved.
        assertEquals("182厘米", ((TextView) profile.findViewById(R.id.height_text)).getText().toString());
        profile.findViewById(R.id.save_button).performClick();
        FamilyLogin.settle(30);
        // Values are read from the server's profile after the save, with a small tolerance for the
        // float weight.
        assertEquals(182, kid.profile.get("height").getAsInt());
        assertEquals(45f, kid.profile.get("weight").getAsFloat(), 0.01f);
    }

    @Test
    public void aProfileOpenedOfflineShowsTheStoredHeight() throws Exception {
        CloudStore.Account owner = cloud.store().register("13900000015", "e5e86212b9af265ceaa0d65f329d0f32");
        // The height is stored on the server when the member is added, so the first opening can
        // show it from the server.
        cloud.store().addMember(owner, com.google.gson.JsonParser.parseString("{\"name\":\"Kid\",\"height\":182}").getAsJsonObject());
        FriendsManageActivity friends = openFriends(owner.un);
        assertEquals("182厘米", ((TextView) openProfile(friends, "Kid").findViewById(R.id.height_text)).getText().toString());
        // With the server stopped, the second opening has to show the height without a server
        // reply.
        cloud.stop();
        try {
            UserInfoActivity profile = openProfile(friends, "Kid");
            assertEquals("182厘米", ((TextView) profile.findViewById(R.id.height_text)).getText().toString());
        } finally {
            // Restarted in finally because later tests share this server.
            cloud.restart();
        }
    }

    /** Turns the shown picker dialog's wheel to the label and presses OK. */
    static void pick(String label) throws Exception {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.NumberPicker wheel = find((android.view.ViewGroup) dialog.getWindow().getDecorView());
        String[] labels = wheel.getDisplayedValues();
        // A wheel without displayed values takes the number itself, as 182 gives value 182. A
        // wheel with displayed values takes the label's index: if "45.0" is the label at index i,
        // the value is i, and a missing label gives -1.
        wheel.setValue(labels == null ? Integer.parseInt(label) : java.util.Arrays.asList(labels).indexOf(label));
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
    }

    /**
     * Depth-first search of the dialog's view tree. It returns the first NumberPicker met in child
     * order, or null when there is none.
     */
    static android.widget.NumberPicker find(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof android.widget.NumberPicker) return (android.widget.NumberPicker) v;
            if (v instanceof android.view.ViewGroup && find((android.view.ViewGroup) v) != null) return find((android.view.ViewGroup) v);
        }
        return null;
    }
}
