/*
 * Tests the family tab of the main menu: adding a member with a picture, the family photo from the
 * camera or the gallery, a member's BP page counts, and removing a member. Each test logs in to
 * the shared local cloud server with its own account. Results the app expects back from the
 * camera, gallery and crop screens are delivered by hand with receiveResult. Cloud-side effects
 * are checked by reading the server's store directly. The names helper lists the grid's cell
 * titles so a member's position can be looked up by name.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.CloudStore;
import com.ellelor.aijiakang.ui.bp3test.UserBpActivity;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.HomeSettingAddFamilyPersonActivity;
import com.ellelor.aijiakang.ui.user.UserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family tab of the main menu, for a user logged in through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewLoveFamilyFragmentTest {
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
     * Titles are joined with a trailing ';', so a check such as contains("Grandma;") matches a
     * whole name and not a longer one.
     */
    static String names(GridView grid) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            text.append(((TextView) cell.findViewById(R.id.title)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void addingAMemberShowsItInTheTab() throws Exception {
        Act_Menu menu = FamilyLogin.login(cloud, "13800000001");
        FamilyLogin.openTab(menu, 2);
        // The family photo (none taken yet: the default picture) and the grid, whose last cell adds a member.
        assertNotNull(((android.widget.ImageView) menu.findViewById(R.id.love_family_image)).getDrawable());
        GridView grid = menu.findViewById(R.id.love_family_member_gv);
        // The add cell is the grid's last cell, so its index is the count minus one.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent add = shadowOf(menu).getNextStartedActivity();
        assertEquals(HomeSettingAddFamilyPersonActivity.class.getName(), add.getComponent().getClassName());
        HomeSettingAddFamilyPersonActivity screen = Robolectric.buildActivity(HomeSettingAddFamilyPersonActivity.class, add).setup().get();
        ((TextView) screen.findViewById(R.id.new_add_family_person_name_inputtext)).setText("Grandma");
        screen.findViewById(R.id.new_add_family_person_female_txt).performClick();
        // Her picture: from the gallery, then the crop screen's result (the phone's storage is mounted).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.new_add_family_person_avatar_img).performClick();
        android.widget.ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // Option 1 in the dialog is the gallery choice. The gallery's result, a content uri, is
        // delivered first, and that leads the app to start the crop screen.
        options.getAdapter().getView(1, null, options).findViewById(R.id.label).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888);
        // The crop screen's result carries the bitmap in the "data" extra, which the add screen
        // saves as the member's picture.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", cropped));
        screen.findViewById(R.id.new_add_family_person_save).performClick();
        FamilyLogin.settle(40);
        // The member is looked up through the account's family on the server, so this confirms the
        // save reached the cloud.
        CloudStore.Account grandma = cloud.store().memberNamed(cloud.store().family(cloud.store().account("13800000001")), "Grandma");
        assertNotNull(grandma);
        assertEquals(1, grandma.profile.get("gender").getAsInt());
        // The test never sets a height, yet the saved profile carries 170.
        assertEquals(170, grandma.profile.get("height").getAsInt());
        assertTrue(grandma.profile.get("logo").getAsString().endsWith(".png"));
        assertTrue(names(grid), names(grid).contains("Grandma;"));
        // The member's grid position is her index in the split names. It is used below both to
        // find her picture and to open her page.
        int at = java.util.Arrays.asList(names(grid).split(";")).indexOf("Grandma");
        // Her cell shows her picture, the file the add screen saved under the name the cloud keeps.
        assertTrue(new java.io.File(app.util2.AppUtils.photoDir, grandma.profile.get("logo").getAsString()).exists());
        android.widget.ImageView picture = grid.getAdapter().getView(at, null, grid).findViewById(R.id.badge);
        // The picture is loaded after the cell is built, so the looper is settled before its
        // drawable is checked.
        FamilyLogin.settle(20);
        assertTrue(String.valueOf(picture.getDrawable()), picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // Her cell opens her BP page: her name, no readings yet.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        Intent bp = FamilyLogin.waitForStart(menu, UserBpActivity.class);
        assertEquals(grandma.id, bp.getIntExtra("userid", 0));
        UserBpActivity page = Robolectric.buildActivity(UserBpActivity.class, bp).setup().get();
        FamilyLogin.settle(20);
        assertEquals("Grandma", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // otherView holds the count of all readings, and a new member has none.
        assertEquals("0", ((TextView) page.findViewById(R.id.otherView)).getText().toString());
    }

    @Test
    public void aMemberAddedWhereTheAddCellWasShowsNoAddIcon() throws Exception {
        Act_Menu menu = FamilyLogin.login(cloud, "13800000005");
        FamilyLogin.openTab(menu, 2);
        GridView grid = menu.findViewById(R.id.love_family_member_gv);
        int last = grid.getAdapter().getCount() - 1;
        // getChildAt needs the grid to have laid out its cells. After the save, this index is
        // where the new member is expected to appear.
        grid.performItemClick(grid.getChildAt(last), last, last);
        HomeSettingAddFamilyPersonActivity screen = Robolectric.buildActivity(HomeSettingAddFamilyPersonActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((TextView) screen.findViewById(R.id.new_add_family_person_name_inputtext)).setText("Grandpa");
        screen.findViewById(R.id.new_add_family_person_save).performClick();
        FamilyLogin.settle(40);
        // The grid lays its cells out again, and the new member's cell is the one the add cell was.
        int at = java.util.Arrays.asList(names(grid).split(";")).indexOf("Grandpa");
        // The new member takes the index the add cell held, and the add cell moves one place on.
        assertEquals(last, at);
        android.widget.ImageView icon = grid.getChildAt(at).findViewById(R.id.icon);
        // The cell's view is reused from the add cell, so this checks that its add icon was
        // replaced.
        assertTrue(shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.ic_person_add_white_36dp);
    }

    /** Writes a small picture of one colour where the given uri points, as the camera, gallery or crop screen would. */
    static void writePicture(android.content.Context context, android.net.Uri uri, int colour) throws Exception {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(90, 64, android.graphics.Bitmap.Config.ARGB_8888);
        // One uniform colour means any pixel identifies the picture shown, which shownColour
        // relies on.
        picture.eraseColor(colour);
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Quality 100 has no effect on PNG, which is lossless, so the colour comes back exact.
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Long-presses the family photo, picks camera (0) or gallery (1), and returns what the app then starts. */
    static Intent pickFamilyPhoto(Act_Menu menu, int option) throws Exception {
        menu.findViewById(R.id.love_family_image).performLongClick();
        android.widget.ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        options.getAdapter().getView(option, null, options).findViewById(R.id.label).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static int shownColour(Act_Menu menu) throws Exception {
        FamilyLogin.settle(40);
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) menu.findViewById(R.id.love_family_image)).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.BitmapDrawable);
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        // Only the centre pixel is read; with one-colour pictures it stands for the whole image.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theFamilyPhotoShowsAPictureFromTheCameraOrTheGallery() throws Exception {
        Act_Menu menu = FamilyLogin.login(cloud, "13800000004");
        shadowOf(menu.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FamilyLogin.openTab(menu, 2);
        // The camera writes its photo where the app asks.
        Intent camera = pickFamilyPhoto(menu, 0);
        // The app passes the place to write the photo in EXTRA_OUTPUT. The test writes there, then
        // returns an empty OK result, just as a camera would.
        writePicture(menu, (android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), android.graphics.Color.RED);
        shadowOf(menu).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(android.graphics.Color.RED, shownColour(menu));
        // A picture from the gallery, then what the crop screen makes of it.
        android.content.ContentValues image = new android.content.ContentValues();
        image.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        image.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        android.net.Uri inGallery = menu.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The gallery image is blue, but what should finally show is the crop screen's green
        // output, not the original.
        writePicture(menu, inGallery, android.graphics.Color.BLUE);
        shadowOf(menu).receiveResult(pickFamilyPhoto(menu, 1), android.app.Activity.RESULT_OK, new Intent().setData(inGallery));
        Intent crop = shadowOf(menu).getNextStartedActivity();
        // The crop intent must carry the picked gallery uri as its data.
        assertEquals(inGallery, crop.getData());
        writePicture(menu, (android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), android.graphics.Color.GREEN);
        shadowOf(menu).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(android.graphics.Color.GREEN, shownColour(menu));
    }

    @Test
    public void theBpPageCountsTodayDaysInARowAndAll() throws Exception {
        Act_Menu menu = FamilyLogin.login(cloud, "13800000002");
        int me = cloud.store().account("13800000002").id;
        // Readings as measuring leaves them: today, yesterday, the day before, and five days ago.
        long now = System.currentTimeMillis() / 1000;
        for (int daysAgo : new int[]{0, 1, 2, 5}) {
            android.content.ContentValues row = new android.content.ContentValues();
            // Each row is written straight into the table, as a saved measurement would be, with
            // isDisplay 1 and changeType 0 so that it counts as shown and not deleted.
            row.put("bpDataID", "r" + daysAgo);
            row.put("bpUsedUserid", me);
            row.put("isDisplay", 1);
            row.put("changeType", 0);
            row.put("bpMeasureDate", now - daysAgo * 86400L);
            row.put("lastChangeTime", now - daysAgo * 86400L);
            row.put("sys", 120);
            row.put("dia", 80);
            row.put("pulse", 70);
            app.database2.IHealthDatabaseHelper.getDatabase(menu).insert("TB_BPResult", null, row);
        }
        FamilyLogin.openTab(menu, 2);
        GridView grid = menu.findViewById(R.id.love_family_member_gv);
        // Cell 0 is taken to be the logged-in account's own page, since the rows above carry its
        // id.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UserBpActivity page = Robolectric.buildActivity(UserBpActivity.class,
                FamilyLogin.waitForStart(menu, UserBpActivity.class)).setup().get();
        FamilyLogin.settle(20);
        // Of readings made 0, 1, 2 and 5 days ago: today gives 1; days in a row give 3, because 0,
        // 1 and 2 are consecutive and the gap before day 5 breaks the run; all readings give 4.
        assertEquals("1", ((TextView) page.findViewById(R.id.highView)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.lowView)).getText().toString());
        assertEquals("4", ((TextView) page.findViewById(R.id.otherView)).getText().toString());
    }

    @Test
    public void aMemberRemovedFromTheirProfileLeavesTheTab() throws Exception {
        CloudStore.Account owner = cloud.store().register("13800000003", "e5e86212b9af265ceaa0d65f329d0f32");
        // The member is created on the server before login, so the tab lists her on its first
        // load.
        CloudStore.Account kid = cloud.store().addMember(owner, com.google.gson.JsonParser.parseString("{\"name\":\"Kid\"}").getAsJsonObject());
        Act_Menu menu = FamilyLogin.login(cloud, owner.un);
        FamilyLogin.openTab(menu, 2);
        GridView grid = menu.findViewById(R.id.love_family_member_gv);
        int at = java.util.Arrays.asList(names(grid).split(";")).indexOf("Kid");
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        UserBpActivity page = Robolectric.buildActivity(UserBpActivity.class,
                FamilyLogin.waitForStart(menu, UserBpActivity.class)).setup().get();
        FamilyLogin.settle(20);
        page.findViewById(R.id.userinfo_layout).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        FamilyLogin.settle(20);
        profile.findViewById(R.id.delete_user_button).performClick();
        // The delete button asks for confirmation, and the dialog's yes button carries out the
        // removal.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        FamilyLogin.settle(30);
        assertTrue(!cloud.store().family(owner).memberIds.contains(kid.id));
        // After removal the profile screen goes back to the main menu.
        assertEquals(Act_Menu.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        FamilyLogin.settle(20);
        // The grid is reread from the same menu after settling, which shows the tab refreshed
        // without being reopened.
        assertTrue(names(grid), !names(grid).contains("Kid;"));
    }
}
